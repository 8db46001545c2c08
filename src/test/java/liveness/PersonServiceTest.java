/*
 * Drives the person, image, group and search calls of the service that the SDK singleton hands
 * out, against the face server run by FaceServerTest, whose `server.url()`, `face(...)` and
 * `await` these tests use. Every request is passed as a lambda that receives a ResponseCallback.
 * answer() turns whichever callback fires into an array whose length separates success (one slot)
 * from error (two slots), and ok() and failure() assert that shape. Each test then chains creates,
 * reads, pages, updates and deletes, checking ids, URLs, paging totals and the server's error
 * texts.
 */
package liveness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Base64;

import com.ralnevio.facesdk.FaceSdk;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import callback.ResponseCallback;
import core.ServiceProvider;
import data.model.CapturedGroup;
import data.model.Group;
import data.model.ImageFile;
import data.model.ImageMatch;
import data.model.NamedEntity;
import data.model.PagedResult;

/** FaceSdk.getService against the face server stand-in: persons, their images, groups, search. */
public class PersonServiceTest extends FaceServerTest {
    private ServiceProvider service;

    @Before
    public void getService() {
        service = FaceSdk.getInstance().getService(RuntimeEnvironment.getApplication());
    }

    /** What reached the callback: {result} or {null, error}. */
    private static Object[] answer(Consumer<ResponseCallback> request) throws InterruptedException {
        // Holds the outcome for the inherited await. Wrapping it in an array keeps a successful
        // null result, as deletes give, in a one-slot array, so it cannot be mistaken for an
        // error, whose array has two slots with the first left null.
        AtomicReference<Object[]> answer = new AtomicReference<>();
        request.accept(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                answer.set(new Object[]{result});
            }

            @Override
            public void onError(String error) {
                answer.set(new Object[]{null, error});
            }
        });
        return await(answer);
    }

    @SuppressWarnings("unchecked")
    private static <T> T ok(Consumer<ResponseCallback> request) throws InterruptedException {
        Object[] answer = answer(request);
        // A length of 2 means onError fired, so the message reads "no error" when the request
        // unexpectedly failed.
        assertEquals("no error", 1, answer.length);
        // T is inferred from the caller's assignment target, so a result of the wrong type
        // surfaces as a ClassCastException at the caller, not here.
        return (T) answer[0];
    }

    private static String failure(Consumer<ResponseCallback> request) throws InterruptedException {
        Object[] answer = answer(request);
        assertEquals("an error", 2, answer.length);
        return (String) answer[1];
    }

    private Group person(String name) throws InterruptedException {
        // Builder with only a name set, so these persons carry no metadata.
        return ok(cb -> service.createPerson(new Group.GroupBuilder().withName(name), cb));
    }

    /**
     * Quality 100 JPEG bytes. The same ImageFile is later compared with the stored copy through
     * its JSON "content", so these exact bytes are what must come back.
     */
    private static ImageFile jpeg(Bitmap picture) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return new ImageFile(out.toByteArray(), "image/jpeg");
    }

    private static List<String> names(PagedResult<? extends Group> page) {
        List<String> names = new ArrayList<>();
        // Reads only the items of the page passed in, not the whole collection.
        for (Group person : page.getItems()) names.add(person.getName());
        return names;
    }

    @Test
    public void personsAndTheirImagesArePagedReadBackUpdatedAndDeleted() throws Exception {
        JSONObject metadata = new JSONObject().put("city", "Oslo");
        Group ann = ok(cb -> service.createPerson(new Group.GroupBuilder().withName("Ann").withMetadata(metadata), cb));
        Group bob = person("Bob");
        ImageFile picture = jpeg(face(100, 90, 40, 55, false));
        ImageFile image = ok(cb -> service.addPersonImage(ann.getId(), picture, cb));
        assertEquals("image/jpeg", image.getContentType());
        assertEquals(server.url() + "/api/persons/" + ann.getId() + "/images/" + image.getId(), image.getUrl());

        // Page size 1: page 1 and page 2 each hold one person, while getTotal still counts both
        // (2). This relies on the server listing persons in creation order.
        PagedResult<Group> first = ok(cb -> service.getPersons(1, 1, cb));
        PagedResult<Group> second = ok(cb -> service.getPersons(2, 1, cb));
        assertEquals(2, first.getTotal());
        assertEquals(List.of("Ann", "Bob"), List.of(names(first).get(0), names(second).get(0)));

        Group back = ok(cb -> service.getPerson(ann.getId(), cb));
        assertEquals("Oslo", back.getMetadata().getString("city"));
        // Allows 10 000 ms between the server's creation time and now. The message prints the date
        // if the check fails.
        assertTrue(back.getCreatedAt().toString(), Math.abs(back.getCreatedAt().getTime() - System.currentTimeMillis()) < 10000);
        PagedResult<ImageFile> images = ok(cb -> service.getPersonImages(ann.getId(), 1, 10, cb));
        assertEquals(image.getId(), images.getItems().get(0).getId());
        byte[] content = ok(cb -> service.getPersonImage(ann.getId(), image.getId(), cb));
        // Encodes the downloaded bytes to Base64 with NO_WRAP so they can be compared as one
        // unbroken string with the uploaded content.
        assertEquals(picture.toJson().getString("content"), Base64.encodeToString(content, Base64.NO_WRAP));
        // A successful delete reaches onSuccess with a null result.
        assertNull(ok(cb -> service.deletePersonImage(ann.getId(), image.getId(), cb)));
        assertEquals(0, ((PagedResult<?>) ok(cb -> service.getPersonImages(ann.getId(), 1, 10, cb))).getTotal());

        Group anna = ok(cb -> service.updatePerson(ann.getId(), new Group.GroupBuilder().withName("Anna"), cb));
        assertEquals("Anna", anna.getName());
        assertNull(ok(cb -> service.deletePerson(bob.getId(), cb)));
        // The exact error text from the server, with the id embedded, is what failure() returns.
        assertEquals("Person " + bob.getId() + " not found", failure(cb -> service.getPerson(bob.getId(), cb)));

        // without a callback the request still runs
        service.deletePerson(anna.getId(), null);
        // With a null callback nothing signals completion, so the test polls up to 100 times, 10
        // ms apart (about one second), while getPerson still succeeds (array length 1).
        for (int i = 0; i < 100 && answer(cb -> service.getPerson(anna.getId(), cb)).length == 1; i++) Thread.sleep(10);
        assertEquals("Person " + anna.getId() + " not found", failure(cb -> service.getPerson(anna.getId(), cb)));
    }

    @Test
    public void groupsHoldThePersonsPutIntoThem() throws Exception {
        // Both persons are created before the group, so the ids passed to editGroupPersons already
        // exist.
        Group ann = person("Ann"), bob = person("Bob");
        NamedEntity team = ok(cb -> service.createGroup(new NamedEntity.NamedEntityBuilder().withName("Team"), cb));
        // The third argument is the remove list; null here, while the second argument adds both
        // ids.
        ok(cb -> service.editGroupPersons(team.getId(), new String[]{ann.getId(), bob.getId()}, null, cb));
        assertEquals(List.of("Ann", "Bob"), names(ok(cb -> service.getGroupPersons(team.getId(), 1, 10, cb))));
        PagedResult<NamedEntity> annGroups = ok(cb -> service.getPersonGroups(ann.getId(), 1, 10, cb));
        assertEquals("Team", annGroups.getItems().get(0).getName());
        // Membership shows up on the person too: the group's id is in getGroups of the person read
        // back.
        assertArrayEquals(new String[]{team.getId()}, ((Group) ok(cb -> service.getPerson(ann.getId(), cb))).getGroups());

        // Now the add list is null and the person is removed, leaving only the second member.
        ok(cb -> service.editGroupPersons(team.getId(), null, new String[]{ann.getId()}, cb));
        assertEquals(List.of("Bob"), names(ok(cb -> service.getGroupPersons(team.getId(), 1, 10, cb))));
        ok(cb -> service.updateGroup(team.getId(), new NamedEntity.NamedEntityBuilder().withName("Crew"), cb));
        assertEquals("Crew", ((NamedEntity) ok(cb -> service.getGroup(team.getId(), cb))).getName());
        // Only one group is created in this test, so the first page of 10 holds exactly one.
        assertEquals(1, ((PagedResult<?>) ok(cb -> service.getGroups(1, 10, cb))).getItems().size());

        assertNull(ok(cb -> service.deleteGroup(team.getId(), cb)));
        assertEquals("Group " + team.getId() + " not found", failure(cb -> service.getGroup(team.getId(), cb)));
        // Deleting the group also drops it from the remaining member's group list.
        assertEquals(0, ((PagedResult<?>) ok(cb -> service.getPersonGroups(bob.getId(), 1, 10, cb))).getItems().size());
    }

    @Test
    public void searchWithAPictureOfAStoredFaceFindsThatPersonFirst() throws Exception {
        Group ann = person("Ann"), bob = person("Bob");
        ok(cb -> service.addPersonImage(ann.getId(), jpeg(face(100, 90, 40, 55, false)), cb));
        ok(cb -> service.addPersonImage(bob.getId(), jpeg(face(120, 100, 50, 60, true)), cb));
        NamedEntity team = ok(cb -> service.createGroup(new NamedEntity.NamedEntityBuilder().withName("Team"), cb));
        ok(cb -> service.editGroupPersons(team.getId(), new String[]{ann.getId()}, null, cb));

        // A null filter searches every person. The probe picture is drawn with different numbers
        // than either stored face, and the first hit is expected to be the person whose stored
        // face used the same last argument.
        List<CapturedGroup> found = ok(cb -> service.searchPersons(jpeg(face(140, 110, 60, 80, false)), null, cb));
        assertEquals(ann.getId(), found.get(0).getId());
        assertArrayEquals(new String[]{team.getId()}, found.get(0).getGroups());
        ImageMatch match = (ImageMatch) found.get(0).getImages().get(0);
        // Similarity above 0.9, and distance must equal 1 − similarity within 1e-9, e.g. 0.95
        // gives 0.05.
        assertTrue("similarity " + match.getSimilarity(), match.getSimilarity() > 0.9);
        assertEquals(1 - match.getSimilarity(), match.getDistance(), 1e-9);
        // The detected region's left edge must be within 2 pixels of 80.
        assertEquals(80, found.get(0).getDetection().getRoi().left, 2);

        // The filter names only the team, whose sole member is not the person whose stored picture
        // this probe repeats exactly, and the search is expected to return nothing.
        List<?> inTeam = ok(cb -> service.searchPersons(jpeg(face(120, 100, 50, 60, true)), new String[]{team.getId()}, cb));
        assertEquals(0, inTeam.size());
    }
}
