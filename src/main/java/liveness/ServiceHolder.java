/*
 * Turns each person and group operation into a FaceRequestParams that holds a numeric request
 * code, an optional id, a JSON body and paging, and hands it with an answer type to a new
 * ResponseParser. Every call goes through send, which reads serverRequest at call time, so the
 * field has to be set before any call. Image operations join the person and image ids into one id.
 * Results reach the caller only through the ResponseCallback.
 */
package liveness;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import callback.ResponseCallback;
import core.ServiceProvider;
import data.model.Group;
import data.model.ImageFile;
import data.model.NamedEntity;

/**
 * The person and group database behind FaceSdk.getService: each call is one PersonApi request
 * code, sent through serverRequest (FaceSdk renews it on each getService) and read by
 * ResponseParser as the answer type of its resource.
 */
public final class ServiceHolder implements ServiceProvider {
    // ResponseParser answer types; NONE reads no answer
    private static final int PERSON = 0, PERSONS = 1, IMAGES = 2, IMAGE = 3, GROUPS = 4, GROUP = 5,
            FOUND = 6, CONTENT = 7, NONE = -1;

    /**
     * Read on every send, so replacing it affects later requests but not ones already handed to a
     * ResponseParser.
     */
    public ServerRequest serverRequest;

    /**
     * page and size are boxed so that requests without paging pass null instead of 0.
     */
    private void send(int code, String id, String data, Integer page, Integer size, int type, ResponseCallback callback) {
        FaceRequestParams params = new FaceRequestParams();
        params.code = code;
        params.id = id;
        params.data = data;
        params.page = page;
        params.size = size;
        // A new ResponseParser is made per call, so each request carries its own answer type and
        // callback.
        new ResponseParser(type, serverRequest).execute(params, callback);
    }

    private static JSONArray ids(String[] ids) {
        // A null array becomes an empty JSON array, so the edit body always carries both keys.
        return new JSONArray(ids == null ? Arrays.asList() : Arrays.asList(ids));
    }

    @Override
    public void getPersons(int page, int size, ResponseCallback callback) {
        // The number is the PersonApi request code and is the only thing that tells the requests
        // apart.
        send(0, null, null, page, size, PERSONS, callback);
    }

    @Override
    public void getPerson(String personId, ResponseCallback callback) {
        send(1, personId, null, null, null, PERSON, callback);
    }

    @Override
    public void createPerson(Group.GroupBuilder person, ResponseCallback callback) {
        send(2, null, person.buildJson(), null, null, PERSON, callback);
    }

    @Override
    public void updatePerson(String personId, Group.GroupBuilder person, ResponseCallback callback) {
        send(3, personId, person.buildJson(), null, null, PERSON, callback);
    }

    @Override
    public void deletePerson(String personId, ResponseCallback callback) {
        // NONE: the answer body is not parsed into a resource.
        send(4, personId, null, null, null, NONE, callback);
    }

    @Override
    public void getPersonImages(String personId, int page, int size, ResponseCallback callback) {
        send(5, personId, null, page, size, IMAGES, callback);
    }

    @Override
    public void addPersonImage(String personId, ImageFile image, ResponseCallback callback) {
        send(6, personId, image.toJsonString(), null, null, IMAGE, callback);
    }

    @Override
    public void getPersonImage(String personId, String imageId, ResponseCallback callback) {
        // Person and image ids share the single id slot as personId_imageId, e.g. p1 and i9 give
        // p1_i9.
        send(7, personId + "_" + imageId, null, null, null, CONTENT, callback);
    }

    @Override
    public void deletePersonImage(String personId, String imageId, ResponseCallback callback) {
        send(8, personId + "_" + imageId, null, null, null, NONE, callback);
    }

    @Override
    public void getPersonGroups(String personId, int page, int size, ResponseCallback callback) {
        send(9, personId, null, page, size, GROUPS, callback);
    }

    @Override
    public void getGroups(int page, int size, ResponseCallback callback) {
        send(10, null, null, page, size, GROUPS, callback);
    }

    @Override
    public void getGroupPersons(String groupId, int page, int size, ResponseCallback callback) {
        // The answer is read as a list of persons, as in getPersons.
        send(11, groupId, null, page, size, PERSONS, callback);
    }

    @Override
    public void createGroup(NamedEntity.NamedEntityBuilder group, ResponseCallback callback) {
        send(12, null, group.buildJson(), null, null, GROUP, callback);
    }

    @Override
    public void updateGroup(String groupId, NamedEntity.NamedEntityBuilder group, ResponseCallback callback) {
        send(13, groupId, group.buildJson(), null, null, GROUP, callback);
    }

    @Override
    public void deleteGroup(String groupId, ResponseCallback callback) {
        send(14, groupId, null, null, null, NONE, callback);
    }

    @Override
    public void getGroup(String groupId, ResponseCallback callback) {
        send(15, groupId, null, null, null, GROUP, callback);
    }

    @Override
    public void editGroupPersons(String groupId, String[] addPersonIds, String[] removePersonIds, ResponseCallback callback) {
        Map<String, Object> body = new HashMap<>();
        // The body is {"addItems": [...], "deleteItems": [...]}, with both keys always present and
        // possibly empty.
        body.put("addItems", ids(addPersonIds));
        body.put("deleteItems", ids(removePersonIds));
        send(16, groupId, new JSONObject(body).toString(), null, null, NONE, callback);
    }

    @Override
    public void searchPersons(ImageFile image, String[] groupIds, ResponseCallback callback) {
        Map<String, Object> body = new HashMap<>();
        // toJson nests the image as a JSON object rather than as a string.
        body.put("image", image.toJson());
        // groupIds is left out entirely when null, unlike editGroupPersons, which sends empty
        // arrays.
        if (groupIds != null) body.put("groupIds", ids(groupIds));
        send(17, null, new JSONObject(body).toString(), null, null, FOUND, callback);
    }
}
