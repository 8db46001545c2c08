package faceserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the face server the SDK calls: an HTTP server on
 * 127.0.0.1 at a free port, for tests and the example (FaceSdk.setServiceUrl(server.url())).
 * Every answer is computed from the request: faces from the picture's pixels (FaceFinder),
 * similarity from comparing the faces, a liveness verdict from the session and the package.
 * Errors answer {"code", "msg"} in the processing error codes of liveness.ProcessingErrorCodes
 * (1 image empty, 2 no face, 203 request not readable). A package that does not pass answers
 * status 1 with the code of its reason (app.face.FaceViolation: 246 no face on the portrait, 252
 * aborted, 256 sent before, 257 not readable). A liveness session times out after
 * livenessTimeoutMs, which the session's config tells the core. More services join with route();
 * the person and group database is PersonStore's.
 */
public final class FaceServer {
    /**
     * One request as a route sees it; group(n) gives the path's n-th pattern group.
     */
    public static final class Call {
        public final String method;
        public final Matcher path;
        public final Map<String, String> query = new HashMap<>();
        public final Headers headers;
        public final byte[] body;

        Call(HttpExchange exchange, Matcher path) throws IOException {
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.headers = exchange.getRequestHeaders();
            this.body = exchange.getRequestBody().readAllBytes();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }

        public JSONObject json() throws JSONException {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        }
    }

    /**
     * What a route answers: an HTTP status and a JSON body (or plain text).
     */
    public static final class Answer {
        final int status;
        final String body;

        public Answer(int status, JSONObject body) {
            this.status = status;
            this.body = body.toString();
        }

        public Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Route {
        Answer answer(Call call) throws Exception;
    }

    private final HttpServer server;
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    private final Set<String> packages = ConcurrentHashMap.newKeySet();
    public volatile int livenessTimeoutMs = 60000;

    public FaceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
        route("POST", "/api/detect", this::detect);
        route("POST", "/api/match", this::match);
        route("POST", "/api/v2/liveness/start", this::startSession);
        route("POST", "/api/v2/liveness", this::judgePackage);
        route("POST", "/api/v2/liveness/video", call -> video(call, session(call) != null));
        route("POST", "/api/liveness", call -> video(call, true));
        new PersonStore(this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Serves method on the paths that match pathPattern (a regular expression).
     */
    public void route(String method, String pathPattern, Route route) {
        routes.add(new Object[]{method, Pattern.compile(pathPattern), route});
    }

    public static Answer error(int status, int code, String message) {
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        body.put("msg", message);
        return new Answer(status, new JSONObject(body));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            answer = error(404, 202, "No service at " + exchange.getRequestURI().getPath());
            for (Object[] route : routes) {
                Matcher path = ((Pattern) route[1]).matcher(exchange.getRequestURI().getPath());
                if (route[0].equals(exchange.getRequestMethod()) && path.matches()) {
                    answer = ((Route) route[2]).answer(new Call(exchange, path));
                    break;
                }
            }
        } catch (JSONException e) {
            answer = error(400, 203, "Request not readable: " + e.getMessage());
        } catch (Exception e) {
            answer = error(500, 7, String.valueOf(e));
        }
        byte[] body = answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static BufferedImage picture(String base64) {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    static JSONObject face(FaceFinder.Face face, int index) throws JSONException {
        JSONObject json = new JSONObject().put("faceIndex", index)
                .put("roi", new JSONArray().put(face.left).put(face.top).put(face.width).put(face.height))
                .put("rotationAngle", face.rotationAngle());
        if (face.eyes != null) {
            json.put("landmarks", new JSONArray().put(new JSONArray().put(face.eyes[0]).put(face.eyes[1]))
                    .put(new JSONArray().put(face.eyes[2]).put(face.eyes[3])));
        }
        return json;
    }

    /**
     * The faces on the picture ({"code": 0, "faces"}), only the one nearest the centre when
     * processParam asks; code 2 when there is none.
     */
    private Answer detect(Call call) throws JSONException {
        JSONObject request = call.json();
        JSONObject params = request.getJSONObject("processParam");
        BufferedImage image = picture(request.optString("image"));
        if (image == null) return error(400, 1, "The image is empty or not a picture");
        List<FaceFinder.Face> faces = FaceFinder.find(image);
        if (faces.isEmpty()) return new Answer(200, new JSONObject().put("code", 2).put("msg", "No face detected"));
        if (params.optBoolean("onlyCentralFace")) {
            faces.sort((a, b) -> Double.compare(offCentre(a, image), offCentre(b, image)));
            faces = faces.subList(0, 1);
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < faces.size(); i++) list.put(face(faces.get(i), i));
        return new Answer(200, new JSONObject().put("code", 0).put("faces", list).put("tag", request.opt("tag")));
    }

    private static double offCentre(FaceFinder.Face face, BufferedImage image) {
        return Math.hypot(face.left + face.width / 2.0 - image.getWidth() / 2.0, face.top + face.height / 2.0 - image.getHeight() / 2.0);
    }

    /**
     * Each image's faces (all with detectAll, else the largest), and the similarity of every
     * face pair of two images.
     */
    private Answer match(Call call) throws JSONException {
        JSONObject request = call.json();
        JSONArray images = request.getJSONArray("images");
        if (images.length() == 0) return error(400, 203, "No images to match");
        JSONArray detections = new JSONArray(), results = new JSONArray();
        List<Integer> indexes = new ArrayList<>();
        List<List<FaceFinder.Face>> found = new ArrayList<>();
        for (int i = 0; i < images.length(); i++) {
            JSONObject image = images.getJSONObject(i);
            int index = image.optInt("index", i);
            BufferedImage picture = picture(image.optString("data"));
            List<FaceFinder.Face> faces = picture == null ? new ArrayList<>() : FaceFinder.find(picture);
            if (!image.optBoolean("detectAll") && faces.size() > 1) faces = faces.subList(0, 1);
            JSONObject detection = new JSONObject().put("imageIndex", index).put("status", picture == null ? 1 : faces.isEmpty() ? 2 : 0);
            JSONArray list = new JSONArray();
            for (int f = 0; f < faces.size(); f++) list.put(face(faces.get(f), f));
            detections.put(detection.put("faces", list));
            for (int j = 0; j < found.size(); j++) {
                for (int a = 0; a < found.get(j).size(); a++) {
                    for (int b = 0; b < faces.size(); b++) {
                        results.put(new JSONObject().put("firstIndex", indexes.get(j)).put("firstFaceIndex", a)
                                .put("secondIndex", index).put("secondFaceIndex", b)
                                .put("similarity", FaceFinder.similarity(found.get(j).get(a), faces.get(b))));
                    }
                }
            }
            indexes.add(index);
            found.add(faces);
        }
        return new Answer(200, new JSONObject().put("code", 0).put("detections", detections).put("results", results)
                .put("tag", request.opt("tag")));
    }

    private Answer startSession(Call call) throws JSONException {
        JSONObject request = call.json();
        String transactionId = UUID.randomUUID().toString();
        String tag = request.optString("tag", transactionId);
        sessions.put(transactionId, request.put("tag", tag));
        return new Answer(200, new JSONObject().put("transactionId", transactionId).put("tag", tag)
                .put("config", new JSONObject().put("normalTimeoutMs", livenessTimeoutMs)));
    }

    private JSONObject session(Call call) {
        String id = call.query.get("transactionId");
        return id == null ? null : sessions.get(id);
    }

    /**
     * A package of a started session, sent with the core's key, passes (status 0) when its
     * session was not aborted and its portrait shows a face; the same package sent again is a
     * replay and does not.
     */
    private Answer judgePackage(Call call) throws Exception {
        if (session(call) == null) return error(404, 7, "No liveness session " + call.query.get("transactionId"));
        if (call.body.length == 0 || call.headers.getFirst("X-CLIENT-KEY") == null) {
            return error(400, 203, "The package or the client key is missing");
        }
        StringBuilder digest = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(call.body)) digest.append(String.format("%02x", b));
        if (!packages.add(digest.toString())) return failed(256, "The package was sent before");
        JSONObject summary = null;
        BufferedImage portrait = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(call.body))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                byte[] content = zip.readAllBytes();
                if (entry.getName().equals("session.json")) {
                    summary = new JSONObject(new String(content, StandardCharsets.UTF_8));
                }
                if (entry.getName().startsWith("portrait")) portrait = ImageIO.read(new ByteArrayInputStream(content));
            }
        } catch (IOException | JSONException e) {
            summary = null;
        }
        if (summary == null) return failed(257, "The package is not readable");
        if (summary.optBoolean("aborted")) return failed(252, "The liveness transaction was aborted");
        if (portrait == null || FaceFinder.find(portrait).isEmpty()) return failed(246, "No face on the portrait");
        return new Answer(200, new JSONObject().put("status", 0));
    }

    private static Answer failed(int code, String message) throws JSONException {
        return new Answer(200, new JSONObject().put("status", 1).put("code", code).put("msg", message));
    }

    private static Answer video(Call call, boolean known) throws JSONException {
        if (!known) return error(404, 7, "No liveness session " + call.query.get("transactionId"));
        if (call.body.length == 0) return error(400, 1, "The video is empty");
        return new Answer(200, new JSONObject().put("size", call.body.length).put("tag", call.query.get("tag")));
    }
}
