/*
 * Uploads a recorded liveness video file as an MP4 POST and picks the endpoint by whether a
 * transaction id is present. uploadLivenessVideoAsync runs the upload on a new single-thread
 * executor, while uploadLivenessVideo blocks. After the request, the local file is deleted, and
 * for transaction uploads the result listener learns whether the server answered with a 2xx code.
 */
package liveness;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import com.ralnevio.facesdk.FaceSdk;

import utils.FileUtils;
import listener.ResultListener;

public final class LivenessVideoUploader extends ServiceCall {

    public final ResultListener encoderCompletion;

    public LivenessVideoUploader(ServiceConfig config) {
        super(config.baseUrl, config.interceptor, config.httpClient);
        this.encoderCompletion = config.resultListener;
    }

    public final void uploadLivenessVideoAsync(File videoFile, int flagState, boolean isV2, String transactionId, String tag,
                                  int leftSeconds) {
        FaceSdk.getInstance().appSettings.log("Start uploading liveness video with flag state: " + flagState);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> uploadLivenessVideo(videoFile, flagState, isV2, transactionId, tag, leftSeconds));
        executor.shutdown();
    }

    public final void uploadLivenessVideo(File videoFile, int flagState, boolean isV2, String transactionId, String tag,
                                     int leftSeconds) {
        // A missing file is skipped silently, with no callback.
        if (videoFile.exists()) {

            String stateTag = "unknown";
            // Flags 0 to 3 map to default, aborted, timeout and inactive; any other value keeps
            // unknown.
            switch (flagState) {
                case 0:
                    stateTag = "default";
                    break;
                case 1:
                    stateTag = "aborted";
                    break;
                case 2:
                    stateTag = "timeout";
                    break;
                case 3:
                    stateTag = "inactive";
                    break;
            }

            if (!isV2) {
                // Without isV2 the tag gets a prefix, so flag 2 becomes liveness_timeout.
                stateTag = "liveness_".concat(stateTag);
            }


            String urlStr;

            // The URL depends only on transactionId, not on isV2. Without a transaction id, the
            // legacy endpoint takes tag as id and leftSeconds as try_id; with one, the v2 video
            // endpoint is used.
            if (transactionId == null) {
                urlStr = url + "/api/liveness?tag=" + stateTag
                        + "&id=" + tag + "&try_id=" + leftSeconds;
            } else {
                urlStr = url + "/api/v2/liveness/video?transactionId=" + transactionId
                        + "&tag=" + stateTag;
            }

            Map<String, String> headers = HttpHeaders.create();
            headers.put("Content-Type", "video/mp4");

            HttpResult response = performRequest("POST", urlStr,
                    headers,
                    FileUtils.readBytes(videoFile), true);

            FaceSdk.getInstance().appSettings.log("Liveness video has been uploaded, response: "
                    + response.message + " | error: " + (response.error != null ? response.error.getMessage() : "null"));

            // The file is deleted whatever the outcome, so a failed upload cannot be retried from
            // this file.
            videoFile.delete();
            FaceSdk.getInstance().appSettings.log("videoEncoderCompletion is null: " + (encoderCompletion == null));
            // The legacy upload has no transaction id and therefore gets no callback.
            if (encoderCompletion != null && transactionId != null) {
                FaceSdk.getInstance().appSettings.log("send IVideoEncoderCompletion callback");
                // Only codes 200 to 299 count as done: 201 is true, while 302 or 500 is false.
                boolean done = response.code >= 200 && response.code < 300;
                encoderCompletion.onComplete(transactionId, done);
            }
        }
    }

    /**
     * Neither hook reports anything for this call; both return null.
     */
    @Override
    public final Exception parseError(JSONObject json) {
        return null;
    }

    @Override
    public final ApiException handleJson(JSONObject json) {
        return null;
    }
}
