/*
 * Turns one JSON answer of the core into a CoreResponse field by field. It uses optX lookups, so
 * absent or mistyped keys fall back to defaults instead of throwing. Only null, empty or
 * non-object input yields null; any other object yields a response even if it holds no known key.
 * Numeric message and stage codes are mapped to constants through fixed tables, status goes
 * through ResultCodes, and the nested facePosition, images and debugOutput are read only when
 * present, otherwise their fields stay null.
 */
package liveness;

import android.graphics.RectF;

import com.ralnevio.facesdk.FaceSdk;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CoreResponseParser {

    /**
     * Returns null for null, empty or unparsable input. A missing field gets the org.json default:
     * 0, NaN or "".
     */
    public static CoreResponse parseResponse(String json) {
        // Checked before parsing so that empty input returns null quietly, without going through
        // the logged error path.
        if (json == null || json.isEmpty()) {
            return null;
        }

        JSONObject jsonObject;
        try {
            // Throws JSONException for text that is not a JSON object, a top-level array included;
            // that failure is logged and turned into a null result rather than passed on.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            FaceSdk.getInstance().logger.error(e);
            return null;
        }

        // Every field not set below keeps its Java default: null for objects and 0 for numbers.
        CoreResponse response = new CoreResponse();

        // A missing "message" reads as 0 and maps to eFL_Message_Empty.
        int messageCode = jsonObject.optInt("message");
        FeedbackMessage guideMessage;
        // Codes 0 to 13 map one to one onto the guide messages in this order; for example, 5 gives
        // eFL_Message_HoldStill, while 14 or -1 fall through to the default.
        switch (messageCode) {
            case 0:
                guideMessage = FeedbackMessage.eFL_Message_Empty;
                break;
            case 1:
                guideMessage = FeedbackMessage.eFL_Message_FitFaceIntoOval;
                break;
            case 2:
                guideMessage = FeedbackMessage.eFL_Message_LookStraight;
                break;
            case 3:
                guideMessage = FeedbackMessage.eFL_Message_MoveCloser;
                break;
            case 4:
                guideMessage = FeedbackMessage.eFL_Message_MoveAway;
                break;
            case 5:
                guideMessage = FeedbackMessage.eFL_Message_HoldStill;
                break;
            case 6:
                guideMessage = FeedbackMessage.eFL_Message_ShowOnlyOneFace;
                break;
            case 7:
                guideMessage = FeedbackMessage.eFL_Message_FollowTheArrow;
                break;
            case 8:
                guideMessage = FeedbackMessage.eFL_Message_lowBrightness;
                break;
            case 9:
                guideMessage = FeedbackMessage.eFL_Message_RemoveOcclusion;
                break;
            case 10:
                guideMessage = FeedbackMessage.eFL_Message_TurnHeadUp;
                break;
            case 11:
                guideMessage = FeedbackMessage.eFL_Message_TurnHeadDown;
                break;
            case 12:
                guideMessage = FeedbackMessage.eFL_Message_TurnHeadLeft;
                break;
            case 13:
                guideMessage = FeedbackMessage.eFL_Message_TurnHeadRight;
                break;
            default:
                // Unknown codes keep their raw value.
                guideMessage = FeedbackMessage.eFL_Message_undefined;
                // The raw code is written into the single static undefined constant, so every
                // response holding it sees the most recently parsed unknown code.
                guideMessage.code = messageCode;
                break;
        }
        response.message = guideMessage;

        jsonObject.optInt("processCommandRes");

        int processingStage = jsonObject.optInt("processingStage");
        // A missing stage reads as 0 (Normal). Any value above 2 leaves processingStage null.
        if (processingStage == 0) {
            response.processingStage = ProcessingStage.eFL_ProcessingStage_Normal;
        } else if (processingStage == 1) {
            response.processingStage = ProcessingStage.eFL_ProcessingStage_Near;
        } else if (processingStage == 2) {
            response.processingStage = ProcessingStage.eFL_ProcessingStage_Injection;
        } else {
            // Negative values land here too, so callers must check processingStage for null.
            response.processingStage = null;
        }

        response.status = ResultCodes.codeOf(jsonObject.optInt("status"));

        // A missing "readiness" gives NaN, not 0.
        response.readiness = (float) jsonObject.optDouble("readiness");

        // Both sectors are 0 when absent.
        response.currentSector = jsonObject.optInt("currSector");
        response.targetSector = jsonObject.optInt("targetSector");

        // Absent or non-numeric exposure reads as 0.
        response.targetExposure = jsonObject.optInt("targetExposure");
        // These are "" rather than null when the keys are missing.
        response.publicKey = jsonObject.optString("publicKey");
        response.sha256 = jsonObject.optString("sha256");

        // With facePosition absent the field stays null; with the object present but a key
        // missing, optDouble gives NaN and the rectangle's corners become NaN.
        JSONObject facePosition = jsonObject.optJSONObject("facePosition");
        if (facePosition != null) {
            float x = (float)facePosition.optDouble("x");
            float y = (float)facePosition.optDouble("y");
            float width = (float)facePosition.optDouble("width");
            float height = (float)facePosition.optDouble("height");

            // Position plus size is turned into corners. For example, x 10, y 20, width 100,
            // height 50 gives (10, 20, 110, 70).
            response.facePosition = new RectF(x, y, x + width, y + height);
        }

        JSONArray images = jsonObject.optJSONArray("images");
        if (images != null && images.length() > 0) {
            // images stays unset when "images" is missing or empty.
            response.images = new String[images.length()];
            for (int i = 0; i < images.length(); i++) {
                response.images[i] = images.optString(i);
            }
        }

        JSONObject debugOutput = jsonObject.optJSONObject("debugOutput");
        if (debugOutput != null) {
            ResultList debugFaces = new ResultList();

            debugOutput.optBoolean("cft");
            JSONObject frameResult = debugOutput.optJSONObject("frameResult");
            if (frameResult != null) {
                JSONArray faces = frameResult.optJSONArray("faces");
                if (faces != null) {
                    // The array has one slot per face. A slot stays null when that face is not an
                    // object or has no orientation.
                    debugFaces.items = new PayloadHolder[faces.length()];
                    for (int i = 0; i < faces.length(); i++) {
                        JSONObject face = faces.optJSONObject(i);
                        if (face != null) {
                            // A holder is built for every object slot but stored only once an
                            // orientation is found.
                            PayloadHolder decodedFrame = new PayloadHolder();
                            JSONObject orientation = face.optJSONObject("orientation");
                            if (orientation != null) {
                                FaceOrientation faceOrientation = new FaceOrientation();
                                // A missing angle reads as NaN, so an orientation object with only
                                // some angles still yields a FaceOrientation.
                                faceOrientation.pitch = orientation.optDouble("pitch");
                                faceOrientation.roll = orientation.optDouble("roll");
                                faceOrientation.yaw = orientation.optDouble("yaw");
                                decodedFrame.value = faceOrientation;
                                debugFaces.items[i] = decodedFrame;
                            }
                        }
                    }
                }
            }
            // Set whenever debugOutput exists, even without frameResult, in which case items is
            // null.
            response.debugOutput = debugFaces;
        }
        // Reached for every parsable object, so a response is never null past the parse step.
        return response;
    }
}
