package com.ralnevio.liveness;

import android.content.Context;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the native "Liveness Core" (a library outside this project) that liveness.NativeCore
 * loads by reflection. It answers the eight commands from their inputs: Init takes its settings
 * from the resource data, StartNewSession lays out two ovals for the frame size, Process measures
 * the brightness of each frame and finds the face as its lit box, AddDataToPackage and
 * FinalizePackage pack what was added with a colour portrait of the last lit frame. A session
 * first asks to hold the face still in the middle of the frame; in active liveness it then moves to
 * the near stage, where the face is turned to numSteps target sectors in turn (sector k lies
 * k * 360 / numSectors degrees counter-clockwise from the right of the frame, as the sector views
 * draw it). It holds no licence: SetLicense always refuses, and CompareFaces, which needs a
 * licensed core, answers the licence error.
 */
public final class NativeWrapper {
    /** Not a compile-time constant, so NativeCore's presence check reads the class. */
    public static int coreVersion = 1;

    // Result codes: the position in the core's result list plus one (liveness.ResultCodes maps them).
    static final int OK = 1, NO_LICENSE = 2, IN_PROGRESS = 3, TIMEOUT = 4, FAILED = 5, ABORTED = 6;
    // Licence statuses, in the order of app.face.LicenseStatus, plus one
    private static final int NO_AUTHENTICITY = 8, LICENSE_ABSENT = 9;
    // Guidance messages, in the order of liveness.FeedbackMessage
    private static final int MSG_EMPTY = 0, MSG_FIT_FACE = 1, MSG_HOLD_STILL = 5, MSG_FOLLOW_ARROW = 7,
            MSG_LOW_BRIGHTNESS = 8;
    // "no license" in the error codes of a match answer (liveness.ProcessingErrorCodes)
    private static final int MATCH_NO_LICENSE = 200;

    public static final class Result {
        public int code;
        public String response;
        public byte[] data;
    }

    private static final String[] KEYS = {"version", "minBrightness", "framesToFinish", "numSectors", "numSteps",
            "ovalWidth", "ovalHeight", "workingOvalScale", "portraitSize"};

    private Properties settings;
    private Session session;

    private static final class Session {
        JSONObject config;
        int width, height, minBrightness, frames, stage, done, sector = -1;
        long started = System.currentTimeMillis();
        boolean active, finished, aborted;
        byte[] lastFrame;
        int[] box;
        final Map<String, byte[]> added = new LinkedHashMap<>();
    }

    public synchronized Object Process(Context context, int command, byte[] data, String params) {
        try {
            JSONObject p = params == null ? new JSONObject() : new JSONObject(params);
            // Commands are numbered from 0: Init, StartNewSession, Process, Free, AddDataToPackage,
            // FinalizePackage, CompareFaces, SetLicense.
            switch (command) {
                case 0: return init(data, p);
                case 7: return setLicense(p);
                case 6: return answer(NO_LICENSE, new JSONObject().put("code", MATCH_NO_LICENSE)
                        .put("message", "Face matching needs a licensed core"), null);
            }
            if (settings == null) return answer(FAILED, null, null);
            switch (command) {
                case 1: return startSession(p.optJSONObject("config"));
                case 2: return p.optBoolean("abortSession") ? abort() : frame(data);
                case 3: settings = null; session = null; return answer(OK, new JSONObject(), null);
                case 4: return addData(data, p);
                case 5: return finalizePackage();
                default: return answer(FAILED, null, null);
            }
        } catch (JSONException | IOException | NoSuchAlgorithmException e) {
            return answer(FAILED, null, null);
        }
    }

    private Result init(byte[] data, JSONObject params) throws JSONException, IOException {
        if (data == null || params.optInt("resourceDatSize", -1) != data.length) return answer(FAILED, null, null);
        Properties read = new Properties();
        read.load(new ByteArrayInputStream(data));
        settings = read;
        try {
            for (String key : KEYS) number(key);
        } catch (RuntimeException e) {
            settings = null;
            return answer(FAILED, null, null);
        }
        return answer(OK, new JSONObject().put("coreVersion", coreVersion)
                .put("resourceVersion", read.getProperty("version")), null);
    }

    private static Result setLicense(JSONObject params) throws JSONException {
        JSONObject info = params.optJSONObject("systemInfo");
        boolean hasKey = info != null && !info.optString("license").isEmpty();
        return answer(FAILED, new JSONObject()
                .put("licenseStatus", hasKey ? NO_AUTHENTICITY : LICENSE_ABSENT)
                .put("message", hasKey ? "The licence could not be verified" : "No licence was given"), null);
    }

    private Result startSession(JSONObject config) throws JSONException {
        if (config == null || config.optInt("frameWidth") <= 0 || config.optInt("frameHeight") <= 0) {
            return answer(FAILED, null, null);
        }
        Session s = new Session();
        s.config = config;
        s.width = config.getInt("frameWidth");
        s.height = config.getInt("frameHeight");
        s.minBrightness = config.optInt("minBrightness", number("minBrightness").intValue());
        s.active = "ActiveLiveness".equals(config.optString("scenario"));
        session = s;

        double side = Math.min(s.width, s.height);
        double axisX = side * number("ovalWidth").doubleValue() / 2, axisY = side * number("ovalHeight").doubleValue() / 2;
        double scale = number("workingOvalScale").doubleValue();
        return answer(OK, new JSONObject()
                .put("ovals", new JSONArray().put(oval(s, axisX, axisY)).put(oval(s, axisX * scale, axisY * scale)))
                .put("numSectors", number("numSectors").intValue())
                .put("numSteps", number("numSteps").intValue()), null);
    }

    private static JSONObject oval(Session s, double axisX, double axisY) throws JSONException {
        return new JSONObject().put("axisX", (int) axisX).put("axisY", (int) axisY)
                .put("center", new JSONObject().put("x", s.width / 2).put("y", s.height / 2));
    }

    private Result frame(byte[] data) throws JSONException {
        Session s = session;
        if (s == null || data == null) return answer(FAILED, null, null);
        if (s.aborted || s.finished) return progress(s, s.aborted ? ABORTED : OK, MSG_EMPTY, null);
        int timeout = s.config.optInt("normalTimeoutMs");
        if (timeout > 0 && System.currentTimeMillis() - s.started > timeout) {
            return progress(s, TIMEOUT, MSG_EMPTY, null);
        }
        // The first width x height bytes are the frame's luminance (NV21: V and U follow).
        int n = Math.min(data.length, s.width * s.height);
        long sum = 0;
        for (int i = 0; i < n; i++) sum += data[i] & 0xff;
        int mean = n == 0 ? 0 : (int) (sum / n);
        if (mean < s.minBrightness) return progress(s, IN_PROGRESS, MSG_LOW_BRIGHTNESS, null);

        s.lastFrame = Arrays.copyOf(data, Math.min(data.length, n * 3 / 2));
        int[] last = s.box, box = s.box = brightBox(s, mean, n);
        // The face's offset from the middle of the frame, in parts of the frame's size
        double dx = (box[0] + box[2] + 1) / 2.0 / s.width - 0.5, dy = (box[1] + box[3] + 1) / 2.0 / s.height - 0.5;
        boolean centred = Math.hypot(dx, dy) < 0.1;
        int sectors = number("numSectors").intValue(), steps = number("numSteps").intValue();
        if (s.stage == 0) {
            // Hold still: the face stays in the middle, its box moving 2% of the frame at most
            boolean still = last == null || Math.abs(last[0] - box[0]) + Math.abs(last[2] - box[2]) <= s.width / 50
                    && Math.abs(last[1] - box[1]) + Math.abs(last[3] - box[3]) <= s.height / 50;
            s.frames = centred && still ? s.frames + 1 : 0;
            if (s.frames < number("framesToFinish").intValue()) {
                return progress(s, IN_PROGRESS, centred ? MSG_HOLD_STILL : MSG_FIT_FACE, box);
            }
            s.stage = s.active ? 1 : 0;
            s.finished = !s.active;
            return progress(s, s.finished ? OK : IN_PROGRESS, s.finished ? MSG_EMPTY : MSG_FOLLOW_ARROW, box);
        }
        // Near stage: each target sector is done when the face is turned to it
        s.sector = centred ? -1 : Math.floorMod((int) Math.round(Math.atan2(-dy, dx) / (2 * Math.PI / sectors)), sectors);
        if (s.sector == target(s)) s.done++;
        s.finished = s.done >= steps;
        return progress(s, s.finished ? OK : IN_PROGRESS, s.finished ? MSG_EMPTY : MSG_FOLLOW_ARROW, box);
    }

    /** The sector the face is to be turned to: numSteps targets spread around the oval. */
    private int target(Session s) {
        return s.done * number("numSectors").intValue() / number("numSteps").intValue();
    }

    private Result progress(Session s, int code, int message, int[] box) throws JSONException {
        double readiness = s.stage == 0 ? Math.min(1.0, s.frames / number("framesToFinish").doubleValue())
                : s.done / number("numSteps").doubleValue();
        JSONObject r = new JSONObject().put("message", message).put("status", code).put("processingStage", s.stage)
                .put("readiness", readiness)
                .put("currSector", s.stage == 0 ? (int) (readiness * number("numSectors").intValue()) : s.sector)
                .put("targetSector", s.stage == 0 || s.finished ? 0 : target(s));
        if (box != null) {
            r.put("facePosition", new JSONObject().put("x", box[0]).put("y", box[1])
                    .put("width", box[2] - box[0] + 1).put("height", box[3] - box[1] + 1));
        }
        return answer(code, r, null);
    }

    /** The bounding box {left, top, right, bottom} of the pixels at least as bright as the mean. */
    private static int[] brightBox(Session s, int mean, int n) {
        int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1};
        for (int i = 0; i < n; i++) {
            if ((s.lastFrame[i] & 0xff) < mean) continue;
            int x = i % s.width, y = i / s.width;
            box[0] = Math.min(box[0], x);
            box[1] = Math.min(box[1], y);
            box[2] = Math.max(box[2], x);
            box[3] = Math.max(box[3], y);
        }
        return box;
    }

    private Result abort() throws JSONException {
        Session s = session;
        if (s == null) return answer(FAILED, null, null);
        s.aborted = !s.finished;
        return progress(s, s.aborted ? ABORTED : OK, MSG_EMPTY, null);
    }

    private Result addData(byte[] data, JSONObject params) {
        String name = params.optString("dataName");
        int size = data == null ? 0 : data.length;
        if (session == null || name.isEmpty() || params.optInt("sizeBytes", -1) != size) return answer(FAILED, null, null);
        session.added.put(name, data == null ? new byte[0] : data.clone());
        return answer(OK, null, null);
    }

    private Result finalizePackage() throws JSONException, IOException, NoSuchAlgorithmException {
        Session s = session;
        if (s == null) return answer(FAILED, null, null);
        byte[] portrait = s.lastFrame == null ? null : portrait(s);
        JSONObject summary = new JSONObject().put("config", s.config).put("started", s.started).put("frames", s.frames)
                .put("finished", s.finished).put("aborted", s.aborted);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            Map<String, byte[]> entries = new LinkedHashMap<>();
            entries.put("session.json", summary.toString().getBytes(StandardCharsets.UTF_8));
            entries.putAll(s.added);
            if (portrait != null) entries.put("portrait.bmp", portrait);
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        byte[] pack = bytes.toByteArray();
        StringBuilder sha = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(pack)) sha.append(String.format("%02x", b));

        JSONObject r = new JSONObject().put("sha256", sha.toString());
        if (portrait != null) r.put("images", new JSONArray().put(Base64.encodeToString(portrait, Base64.NO_WRAP)));
        return answer(OK, r, pack);
    }

    /**
     * The bright region of the last lit frame as a 24-bit BMP, scaled down to portraitSize; its
     * colours come from the frame's V and U bytes (grey when the frame has none).
     */
    private byte[] portrait(Session s) {
        int[] box = s.box;
        int w = box[2] - box[0] + 1, h = box[3] - box[1] + 1, n = s.width * s.height;
        int size = number("portraitSize").intValue();
        int step = Math.max(1, (Math.max(w, h) + size - 1) / size);
        int ow = (w + step - 1) / step, oh = (h + step - 1) / step, row = (ow * 3 + 3) & ~3;
        ByteBuffer bmp = ByteBuffer.allocate(14 + 40 + row * oh).order(ByteOrder.LITTLE_ENDIAN);
        bmp.put((byte) 'B').put((byte) 'M').putInt(bmp.capacity()).putInt(0).putInt(14 + 40);
        bmp.putInt(40).putInt(ow).putInt(oh).putShort((short) 1).putShort((short) 24).putInt(0)
                .putInt(row * oh).putInt(2835).putInt(2835).putInt(0).putInt(0);
        for (int y = oh - 1; y >= 0; y--) {
            for (int x = 0; x < ow; x++) {
                int fx = box[0] + x * step, fy = box[1] + y * step, c = n + fy / 2 * s.width + fx / 2 * 2;
                double l = s.lastFrame[fy * s.width + fx] & 0xff;
                double v = c + 1 < s.lastFrame.length ? (s.lastFrame[c] & 0xff) - 128 : 0;
                double u = c + 1 < s.lastFrame.length ? (s.lastFrame[c + 1] & 0xff) - 128 : 0;
                bmp.put(clamp(l + 1.772 * u)).put(clamp(l - 0.344 * u - 0.714 * v)).put(clamp(l + 1.402 * v));
            }
            bmp.position(bmp.position() + row - ow * 3);
        }
        return bmp.array();
    }

    private static byte clamp(double value) {
        return (byte) Math.max(0, Math.min(255, Math.round(value)));
    }

    private Number number(String key) {
        return Double.valueOf(settings.getProperty(key));
    }

    private static Result answer(int code, JSONObject response, byte[] data) {
        Result r = new Result();
        r.code = code;
        r.response = response == null ? null : response.toString();
        r.data = data;
        return r;
    }
}
