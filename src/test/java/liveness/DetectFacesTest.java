/*
 * Drives FaceSdk.processImage against the local server set up by FaceServerTest. Each call sends a
 * drawn picture through the SDK, which answers on the main looper, and await idles that looper
 * until the answer arrives. The tests cover a found face with its bounds and points, a request
 * refused before it is sent, a server error carried into the response, and how setServiceUrl
 * normalises or rejects its input.
 */
package liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.RuntimeEnvironment;

import com.ralnevio.facesdk.FaceSdk;

import app.face.FacerErrorCode;
import app.face.ProcessingError;
import detectrequest.DetectFacesRequest;
import detectresult.DetectFacesResponse;
import face.error.FaceDetectionException;
import listeners.FaceListener;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** FaceSdk.processImage against the face server stand-in; the service URL and the listener. */
public class DetectFacesTest extends FaceServerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns null if the SDK has not answered within await's roughly ten seconds of polling.
     */
    private DetectFacesResponse detect(Bitmap picture, String scenario) throws InterruptedException {
        AtomicReference<DetectFacesResponse> answer = new AtomicReference<>();
        FaceSdk.getInstance().processImage(context, new DetectFacesRequest(picture, scenario, null, "t1"), answer::set);
        return await(answer);
    }

    @Test
    public void findsTheFaceAndAnswersItsRectangleWhileTheListenerSeesTheRequest() throws Exception {
        List<String> seen = new ArrayList<>();
        AtomicReference<Thread> worker = new AtomicReference<>();
        // the SDK holds its listener weakly, so the test keeps it reachable to the end
        FaceListener listener = request -> {
            seen.add(request.method() + " " + request.url());
            worker.set(Thread.currentThread());
        };
        FaceSdk.getInstance().setListener(listener);

        // face(100, 90, 40, 55) draws an oval spanning x 60 to 140 and y 35 to 145, so the
        // expected rectangle 60, 35, 141, 146 is that span with an exclusive right and bottom
        // edge; the check allows two pixels each way.
        DetectFacesResponse response = detect(face(100, 90, 40, 55, false), "QualityFull");

        assertNull(response.getException());
        assertEquals(1, response.getFaces().size());
        Rect roi = response.getFaces().get(0).getBounds();
        assertTrue(roi.toString(), Math.abs(roi.left - 60) <= 2 && Math.abs(roi.top - 35) <= 2
                && Math.abs(roi.right - 141) <= 2 && Math.abs(roi.bottom - 146) <= 2);
        assertEquals(2, response.getFaces().get(0).getPoints().size());
        // Exactly one request was seen: a POST to the detect path under the URL without the
        // trailing slash that startServer added.
        assertEquals(List.of("POST " + server.url() + "/api/detect"), seen);
        // the request's worker thread ends with it
        worker.get().join(2000);
        assertFalse(worker.get().isAlive());
        // Keeps the listener strongly reachable up to here, then unregisters it so the singleton
        // carries no listener into other tests.
        Reference.reachabilityFence(listener);
        FaceSdk.getInstance().setListener(null);
    }

    @Test
    public void refusesARequestWithNeitherConfigurationNorScenario() throws Exception {
        FaceDetectionException error = detect(face(100, 90, 40, 55, false), null).getException();
        assertEquals(ProcessingError.REQUEST_FAILED, error.getStatus());
        assertEquals("Configuration and scenario cannot be null both", error.getMessage());
    }

    @Test
    public void theServersErrorBecomesTheResponsesError() throws Exception {
        // A blank 120 by 90 bitmap holds no face; the top-level status is FR_FACE_NOT_DETECTED,
        // and the server's own code and message stay in the detail error.
        FaceDetectionException error = detect(Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888), "QualityFull").getException();
        assertEquals(ProcessingError.FR_FACE_NOT_DETECTED, error.getStatus());
        assertEquals(FacerErrorCode.FR_FACE_NOT_DETECTED, error.getDetailError().getStatus());
        assertEquals("No face detected", error.getDetailError().getMessage());
    }

    @Test
    public void serviceUrlRefusesAMalformedUrlAndStripsOneTrailingSlash() {
        FaceSdk sdk = FaceSdk.getInstance();
        sdk.setServiceUrl("http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080", sdk.getServiceUrl());
        // A malformed URL clears the stored value to null rather than keeping the previous one.
        sdk.setServiceUrl("not a url");
        assertNull(sdk.getServiceUrl());
    }
}
