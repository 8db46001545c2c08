/*
 * Turns a DetectFacesRequest into the JSON text sent to the face server. buildRequest is the entry
 * point: it places the output of processParamsJson under "processParam", next to "image" and
 * "tag". It is also the only method here that turns a failure into an exception. processParamsJson
 * calls putAttributes, putQuality and the output-params writer in turn, and each of them adds its
 * own key to one shared object. putQuality passes each entry to addConfigEntry, which uses
 * putRange, and putColor is shared by the quality and crop writers. Every helper is static and
 * keeps no state between calls.
 */
package liveness;

import android.graphics.Color;
import android.util.Size;

import java.util.List;

import request.BackgroundQualityConfig;
import request.Crop;
import request.FaceParams;
import request.QualityConfig;
import request.Range;
import app.face.FaceAttribute;
import detectrequest.DetectFacesRequest;
import app.face.ProcessingError;
import com.ralnevio.facesdk.FaceSdk;
import face.error.FaceDetectionException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the detect-faces request JSON. Each helper logs a JSONException rather than throwing it,
 * so it may leave its object partly filled.
 */
public abstract class DetectRequestBuilder {

    /**
     * Optional fields are only written when they are non-null. A JSONException stops the remaining
     * keys but still returns the object.
     */
    public static JSONObject processParamsJson (DetectFacesRequest request) {
        // An object is always returned, so a request with no scenario and no params gives an empty
        // {}.
        JSONObject json = new JSONObject();
        try {
            if (request.getScenario() != null) {
                json.put("scenario", request.getScenario());
            }
            if (request.getParams() != null) {
                FaceParams params = request.getParams();
                if (params.getOnlyCentralFace() != null) {
                    json.put("onlyCentralFace", params.getOnlyCentralFace());
                }
                // Each put helper returns silently on null or empty input, so an absent part
                // simply has no key.
                putAttributes(json, params.getAttributes());
                putQuality(json, params.getQualities());
                // The output params are written by another class, but its keys go into this same
                // object.
                OutputParamsWriter.putOutputParams(json, params.getOutputParams());
            }
        } catch (JSONException e) {
            FaceSdk.getInstance().logger.error(e);
        }
        return json;
    }

    public static void putAttributes (JSONObject json, List<FaceAttribute> attributes) {
        // A null or empty list leaves out the "attributes" key entirely instead of writing an
        // empty config.
        if (attributes == null || attributes.isEmpty()) {
            return;
        }
        JSONObject attributesJson = new JSONObject();
        try {
            // Each attribute becomes {"name": ...}, so two attributes a and b give config
            // [{"name": a}, {"name": b}].
            JSONArray config = new JSONArray();
            for (FaceAttribute attribute : attributes) {
                JSONObject attributeJson = new JSONObject();
                attributeJson.put("name", attribute.getName());
                config.put(attributeJson);
            }
            attributesJson.put("config", config);
            // The outer key is added last, so a failure inside the loop leaves json with no
            // "attributes" key at all.
            json.put("attributes", attributesJson);
        } catch (JSONException e) {
            FaceSdk.getInstance().logger.error(e);
        }
    }

    public static void putQuality (JSONObject json, List<QualityConfig> qualityConfigs) {
        if (qualityConfigs == null || qualityConfigs.isEmpty()) {
            return;
        }
        JSONObject qualityJson = new JSONObject();
        try {
            JSONArray config = new JSONArray();
            for (QualityConfig quality : qualityConfigs) {
                // addConfigEntry catches its own JSONException, so a failing entry is dropped and
                // the loop goes on.
                addConfigEntry(config, quality);
                // Every background config writes to the same "backgroundMatchColor" key, so the
                // last one in the list wins.
                if (quality instanceof BackgroundQualityConfig) {
                    putColor(qualityJson, "backgroundMatchColor", ((BackgroundQualityConfig) quality).getBackgroundMatchColor());
                }
            }
            // As with attributes, "quality" is added only after the whole config array and any
            // match colour are built.
            qualityJson.put("config", config);
            json.put("quality", qualityJson);
        } catch (JSONException e) {
            FaceSdk.getInstance().logger.error(e);
        }
    }

    public static void addConfigEntry(JSONArray array, QualityConfig config) {
        if (config == null) {
            return;
        }
        try {
            JSONObject configJson = new JSONObject();
            // getAttribute() is used without a null check, so every QualityConfig given here needs
            // an attribute.
            configJson.put("name", config.getAttribute().getName());
            // An explicit range takes priority over the default. If the chosen range is null or
            // incomplete, the entry has no "range" key.
            if (config.getRange() != null) {
                putRange(configJson, config.getRange());
            } else {
                putRange(configJson, config.getDefaultRange());
            }
            // The entry is appended only after its fields are written, so a failure keeps a
            // half-built entry out of the array.
            array.put(configJson);
        } catch (JSONException e) {
            FaceSdk.getInstance().logger.error(e);
        }
    }

    public static void putRange (JSONObject json, Range range) {
        // Both bounds are required. A half-set range is left out, not written with a null.
        if (range == null || range.getFirst() == null || range.getSecond() == null) {
            return;
        }
        try {
            JSONArray rangeJson = new JSONArray();
            // First and second are written in that order as a two-item array, so first 10 and
            // second 90 give [10,90].
            rangeJson.put(range.getFirst());
            rangeJson.put(range.getSecond());
            json.put("range", rangeJson);
        } catch (JSONException e) {
            FaceSdk.getInstance().logger.error(e);
        }
    }

    public static void putCrop (JSONObject json, Crop crop) {
        // The crop is written only when it has a type, so padColor, size or returnOriginalRect on
        // their own never produce a "crop" key.
        if (crop == null || crop.getType() == null) {
            return;
        }
        try {
            JSONObject cropJson = new JSONObject();
            putColor(cropJson, "padColor", crop.getPadColor());
            Size size = crop.getSize();
            if (size != null) {
                // This try is nested so that a failure here drops only "size" and the rest of the
                // crop is still written.
                try {
                    // Size(640, 480) is width 640 and height 480, so this writes [480,640].
                    JSONArray sizeJson = new JSONArray();
                    // The order is height, then width.
                    sizeJson.put(size.getHeight());
                    sizeJson.put(size.getWidth());
                    cropJson.put("size", sizeJson);
                } catch (JSONException e) {
                    FaceSdk.getInstance().logger.error(e);
                }
            }
            cropJson.put("type", crop.getType().getCode());
            if (crop.isReturnOriginalRect() != null) {
                cropJson.put("returnOriginalRect", crop.isReturnOriginalRect());
            }
            // "crop" is attached last, so a failure while writing type or returnOriginalRect
            // leaves json without it.
            json.put("crop", cropJson);
        } catch (JSONException e) {
            FaceSdk.getInstance().logger.error(e);
        }
    }

    /**
     * Only the low 32 bits are kept and alpha is dropped. For example, 0xFF336699 becomes [51,
     * 102, 153].
     */
    public static void putColor (JSONObject json, String name, Long color) {
        if (color == null) {
            return;
        }
        int rgb = color.intValue();
        try {
            JSONArray colorJson = new JSONArray();
            // Color.red, green and blue read bits 16–23, 8–15 and 0–7 of the int, and the top byte
            // is ignored.
            colorJson.put(Color.red(rgb));
            colorJson.put(Color.green(rgb));
            colorJson.put(Color.blue(rgb));
            json.put(name, colorJson);
        } catch (JSONException e) {
            FaceSdk.getInstance().logger.error(e);
        }
    }

    /**
     * Never returns null. A null request or any failure while building becomes a REQUEST_FAILED
     * exception.
     */
    public static String buildRequest (DetectFacesRequest request) throws FaceDetectionException {
        // This stays null unless every step below succeeds, and the null check after the block
        // relies on that.
        String requestBody = null;
        if (request != null) {
            try {
                JSONObject detectFacesRequest = new JSONObject();

                // processParamsJson never throws a JSONException, because errors inside it only
                // shorten processParam.
                JSONObject processParam = processParamsJson(request);
                detectFacesRequest.put("processParam", processParam);
                // This is logged before "image" and "tag" are added, so the log contains only
                // processParam.
                FaceSdk.getInstance().logger.debug("detectFacesRequest = " + detectFacesRequest);

                detectFacesRequest.put("image", request.getImage());

                String tag = request.getTag();
                if (tag != null) {
                    detectFacesRequest.put("tag", tag);
                }

                requestBody = detectFacesRequest.toString();
            } catch (Exception e) {
                FaceSdk.getInstance().logger.logException(e);
            }
        }
        if (requestBody == null) {
            throw new FaceDetectionException(ProcessingError.REQUEST_FAILED, "Input request error");
        }
        return requestBody;
    }
}
