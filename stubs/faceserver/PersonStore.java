package faceserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import faceserver.FaceServer.Answer;
import faceserver.FaceServer.Call;

/**
 * Part of the face server stand-in (FaceServer): the person and group database, in memory.
 * Persons, their images and groups are served in pages of the stored items (?page=1&size=n, pages
 * from 1; without them all in one page); a person names its groups, and a group's persons are the
 * persons that name it, which only the group's persons call changes. Search finds the face on the
 * given picture (FaceFinder) and answers the persons with stored images of a face alike, most
 * alike first. Errors answer {"statusCode", "msg"}. Routes run one at a time on the server thread.
 */
final class PersonStore {
    private static final double ALIKE = 0.75;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'")
            .withZone(ZoneOffset.UTC);

    private final Map<String, JSONObject> persons = new LinkedHashMap<>(), groups = new LinkedHashMap<>();
    // person id -> image id -> image; image id -> picture
    private final Map<String, Map<String, JSONObject>> images = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();

    PersonStore(FaceServer server) {
        String id = "/([^/]+)";
        server.route("GET", "/api/persons", call -> page(call, persons.values()));
        server.route("POST", "/api/persons", call -> create(persons, call, true));
        server.route("GET", "/api/persons" + id, call -> read(persons, "Person", call));
        server.route("PUT", "/api/persons" + id, call -> update(persons, "Person", call));
        server.route("DELETE", "/api/persons" + id, this::deletePerson);
        server.route("GET", "/api/persons" + id + "/images", this::imagesOf);
        server.route("POST", "/api/persons" + id + "/images", this::addImage);
        server.route("GET", "/api/persons" + id + "/images" + id, this::picture);
        server.route("DELETE", "/api/persons" + id + "/images" + id, this::deleteImage);
        server.route("GET", "/api/persons" + id + "/groups", this::groupsOf);
        server.route("GET", "/api/groups", call -> page(call, groups.values()));
        server.route("POST", "/api/groups", call -> create(groups, call, false));
        server.route("GET", "/api/groups" + id, call -> read(groups, "Group", call));
        server.route("PUT", "/api/groups" + id, call -> update(groups, "Group", call));
        server.route("DELETE", "/api/groups" + id, this::deleteGroup);
        server.route("GET", "/api/groups" + id + "/persons", this::members);
        server.route("PUT", "/api/groups" + id + "/persons", this::editMembers);
        server.route("POST", "/api/search", this::search);
    }

    private static Answer error(int status, String message) {
        Map<String, Object> body = new HashMap<>();
        body.put("statusCode", status);
        body.put("msg", message);
        return new Answer(status, new JSONObject(body));
    }

    private static Answer missing(String kind, String id) {
        return error(404, kind + " " + id + " not found");
    }

    private static Answer done() {
        return new Answer(200, new JSONObject());
    }

    private static Answer page(Call call, Collection<JSONObject> items) throws JSONException {
        List<JSONObject> all = new ArrayList<>(items);
        String sizeParam = call.query.get("size");
        int size = sizeParam == null ? Math.max(1, all.size()) : Integer.parseInt(sizeParam);
        int page = Integer.parseInt(call.query.getOrDefault("page", "1"));
        if (page < 1 || size < 1) return error(400, "Pages and their size count from 1");
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.put(all.get(i));
        return new Answer(200, new JSONObject().put("items", list).put("page", page)
                .put("totalPages", (all.size() + size - 1) / size));
    }

    private static Answer read(Map<String, JSONObject> store, String kind, Call call) {
        JSONObject item = store.get(call.path.group(1));
        return item == null ? missing(kind, call.path.group(1)) : new Answer(200, item);
    }

    private static JSONObject edit(JSONObject item, JSONObject request) throws JSONException {
        JSONObject metadata = request.optJSONObject("metadata");
        return item.put("name", request.optString("name")).put("metadata", metadata == null ? new JSONObject() : metadata)
                .put("updatedAt", TIME.format(Instant.now()));
    }

    private static Answer create(Map<String, JSONObject> store, Call call, boolean person) throws JSONException {
        JSONObject item = edit(new JSONObject(), call.json());
        item.put("id", UUID.randomUUID().toString()).put("createdAt", item.get("updatedAt"));
        if (person) item.put("groups", new JSONArray());
        store.put(item.getString("id"), item);
        return new Answer(200, item);
    }

    private static Answer update(Map<String, JSONObject> store, String kind, Call call) throws JSONException {
        JSONObject item = store.get(call.path.group(1));
        return item == null ? missing(kind, call.path.group(1)) : new Answer(200, edit(item, call.json()));
    }

    private Answer deletePerson(Call call) {
        String id = call.path.group(1);
        if (persons.remove(id) == null) return missing("Person", id);
        Map<String, JSONObject> own = images.remove(id);
        if (own != null) pictures.keySet().removeAll(own.keySet());
        return done();
    }

    private Map<String, JSONObject> imagesOf(String personId) {
        return images.computeIfAbsent(personId, k -> new LinkedHashMap<>());
    }

    private Answer imagesOf(Call call) throws JSONException {
        String id = call.path.group(1);
        return persons.containsKey(id) ? page(call, imagesOf(id).values()) : missing("Person", id);
    }

    private Answer addImage(Call call) throws JSONException {
        String personId = call.path.group(1);
        if (!persons.containsKey(personId)) return missing("Person", personId);
        JSONObject request = call.json();
        if (FaceServer.picture(request.optString("content")) == null) return error(400, "The image is empty or not a picture");
        String id = UUID.randomUUID().toString(), path = "api/persons/" + personId + "/images/" + id;
        JSONObject metadata = request.optJSONObject("metadata");
        JSONObject image = new JSONObject().put("id", id).put("path", path).put("url", "/" + path)
                .put("contentType", request.optString("contentType")).put("createdAt", TIME.format(Instant.now()))
                .put("metadata", metadata == null ? new JSONObject() : metadata);
        imagesOf(personId).put(id, image);
        pictures.put(id, Base64.getDecoder().decode(request.getString("content")));
        return new Answer(200, image);
    }

    /**
     * The image's content, base64-encoded.
     */
    private Answer picture(Call call) {
        String id = call.path.group(2);
        Map<String, JSONObject> own = images.get(call.path.group(1));
        if (own == null || !own.containsKey(id)) return missing("Image", id);
        return new Answer(200, Base64.getEncoder().encodeToString(pictures.get(id)));
    }

    private Answer deleteImage(Call call) {
        String id = call.path.group(2);
        Map<String, JSONObject> own = images.get(call.path.group(1));
        if (own == null || own.remove(id) == null) return missing("Image", id);
        pictures.remove(id);
        return done();
    }

    private static int indexOf(JSONArray ids, String id) {
        for (int i = 0; i < ids.length(); i++) {
            if (id.equals(ids.optString(i))) return i;
        }
        return -1;
    }

    private Answer groupsOf(Call call) throws JSONException {
        JSONObject person = persons.get(call.path.group(1));
        if (person == null) return missing("Person", call.path.group(1));
        List<JSONObject> list = new ArrayList<>();
        JSONArray ids = person.getJSONArray("groups");
        for (int i = 0; i < ids.length(); i++) list.add(groups.get(ids.getString(i)));
        return page(call, list);
    }

    private Answer members(Call call) throws JSONException {
        String id = call.path.group(1);
        if (!groups.containsKey(id)) return missing("Group", id);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject person : persons.values()) {
            if (indexOf(person.getJSONArray("groups"), id) >= 0) list.add(person);
        }
        return page(call, list);
    }

    /**
     * Puts the persons of "addItems" into the group and takes those of "deleteItems" out; nothing
     * changes when one of them is unknown.
     */
    private Answer editMembers(Call call) throws JSONException {
        String id = call.path.group(1);
        if (!groups.containsKey(id)) return missing("Group", id);
        JSONObject request = call.json();
        JSONArray add = request.optJSONArray("addItems"), remove = request.optJSONArray("deleteItems");
        add = add == null ? new JSONArray() : add;
        remove = remove == null ? new JSONArray() : remove;
        for (JSONArray ids : new JSONArray[]{add, remove}) {
            for (int i = 0; i < ids.length(); i++) {
                if (!persons.containsKey(ids.getString(i))) return missing("Person", ids.getString(i));
            }
        }
        for (int i = 0; i < add.length(); i++) {
            JSONArray own = persons.get(add.getString(i)).getJSONArray("groups");
            if (indexOf(own, id) < 0) own.put(id);
        }
        for (int i = 0; i < remove.length(); i++) {
            JSONArray own = persons.get(remove.getString(i)).getJSONArray("groups");
            if (indexOf(own, id) >= 0) own.remove(indexOf(own, id));
        }
        return done();
    }

    private Answer deleteGroup(Call call) throws JSONException {
        String id = call.path.group(1);
        if (groups.remove(id) == null) return missing("Group", id);
        for (JSONObject person : persons.values()) {
            JSONArray own = person.getJSONArray("groups");
            if (indexOf(own, id) >= 0) own.remove(indexOf(own, id));
        }
        return done();
    }

    /**
     * The persons (of "groupIds" only, when given) with stored images whose face is alike the
     * picture's largest face, each with those images (similarity, distance = 1 - similarity) and
     * where the face was found, the most alike person first.
     */
    private Answer search(Call call) throws Exception {
        JSONObject request = call.json();
        JSONObject image = request.optJSONObject("image");
        BufferedImage picture = image == null ? null : FaceServer.picture(image.optString("content"));
        if (picture == null) return error(400, "The image is empty or not a picture");
        List<FaceFinder.Face> faces = FaceFinder.find(picture);
        if (faces.isEmpty()) return error(400, "No face on the image");
        FaceFinder.Face face = faces.get(0);
        ByteArrayOutputStream crop = new ByteArrayOutputStream();
        ImageIO.write(picture.getSubimage(face.left, face.top, face.width, face.height), "png", crop);
        JSONObject detection = FaceServer.face(face, 0).put("crop", Base64.getEncoder().encodeToString(crop.toByteArray()));

        JSONArray only = request.optJSONArray("groupIds");
        List<Object[]> found = new ArrayList<>();
        for (JSONObject person : persons.values()) {
            boolean inGroups = only == null;
            for (int i = 0; only != null && i < only.length(); i++) {
                inGroups |= indexOf(person.getJSONArray("groups"), only.getString(i)) >= 0;
            }
            if (!inGroups) continue;
            JSONArray alike = new JSONArray();
            double best = 0;
            for (JSONObject stored : imagesOf(person.getString("id")).values()) {
                byte[] content = pictures.get(stored.getString("id"));
                List<FaceFinder.Face> storedFaces = FaceFinder.find(ImageIO.read(new ByteArrayInputStream(content)));
                double similarity = storedFaces.isEmpty() ? 0 : FaceFinder.similarity(face, storedFaces.get(0));
                if (similarity < ALIKE) continue;
                alike.put(new JSONObject(stored.toString()).put("similarity", similarity).put("distance", 1 - similarity));
                best = Math.max(best, similarity);
            }
            if (alike.length() > 0) {
                found.add(new Object[]{best, new JSONObject(person.toString()).put("images", alike).put("detection", detection)});
            }
        }
        found.sort((a, b) -> Double.compare((Double) b[0], (Double) a[0]));
        JSONArray list = new JSONArray();
        for (Object[] person : found) list.put(person[1]);
        return new Answer(200, new JSONObject().put("persons", list));
    }
}
