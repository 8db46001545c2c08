/*
 * Tests face matching through FaceSdk.sendRequest and sendAutoMode. The PolygonOptions answer
 * holds the error in getOutline, the request tag in getTitle, per-image detections in getHoles and
 * compared pairs in getStrokes. Each stroke is a TileOverlayOptions: the getTileSize of its from
 * and to gives the two image indexes, and getZIndex gives their similarity. Online requests go to
 * the local server, while offline ones run on the on-device core, which here has no licence.
 */
package liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ralnevio.facesdk.FaceSdk;

import app.face.ConnectionMode;
import app.face.ImageProcessingError;
import app.face.SpoofType;
import app.maps.model.PolygonOptions;
import app.maps.model.TileLayer;
import app.maps.model.TileOverlayOptions;
import app.options.TokenOptions;
import face.error.MatchFacesException;
import images.FaceImage;
import matchrequest.MatchFacesRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** FaceSdk.sendRequest and sendAutoMode: online against the face server stand-in, offline on the core. */
public class MatchFacesTest extends FaceServerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static MatchFacesRequest request(FaceImage... images) {
        // The images are copied into a mutable ArrayList; the tag "m1" comes back as the response
        // title.
        return new MatchFacesRequest(new ArrayList<>(Arrays.asList(images)), null, null, "m1");
    }

    private static FaceImage first() {
        return new FaceImage(SpoofType.LIVE, face(100, 90, 40, 55, false), false);
    }

    private static FaceImage sameFaceElsewhere() {
        return new FaceImage(SpoofType.PRINTED, face(140, 110, 60, 80, false), false);
    }

    private PolygonOptions send(MatchFacesRequest request, ConnectionMode mode) throws InterruptedException {
        AtomicReference<PolygonOptions> answer = new AtomicReference<>();
        // A null mode passes null options, leaving the route to the SDK's default, which in the
        // first test reaches the server.
        TokenOptions options = mode == null ? null : new TokenOptions.Builder().setLevel(mode).build();
        FaceSdk.getInstance().sendRequest(context, request, options, answer::set);
        return await(answer);
    }

    /**
     * Scans the compared pairs for the one with these indexes in this order and returns its
     * similarity; a missing pair fails the test instead of yielding a default.
     */
    private static double similarity(PolygonOptions response, int first, int second) {
        for (Object pair : response.getStrokes()) {
            TileOverlayOptions compared = (TileOverlayOptions) pair;
            if (compared.getFrom().getTileSize() == first && compared.getTo().getTileSize() == second) return compared.getZIndex();
        }
        throw new AssertionError("no pair " + first + "-" + second);
    }

    @Test
    public void onlineTheSameFaceIsSimilarAndAnotherIsNot() throws Exception {
        // Images 0 and 1 are the same drawn face, moved and scaled and with a different SpoofType;
        // image 2 is the other face, with moved eyes and a different mouth.
        PolygonOptions response = send(request(first(), sameFaceElsewhere(),
                new FaceImage(SpoofType.LIVE, face(120, 100, 50, 60, true), false)), null);

        assertNull(response.getOutline());
        assertEquals("m1", response.getTitle());
        // Each image must yield exactly one detected face.
        for (Object detection : response.getHoles()) assertEquals(1, ((TileLayer) detection).getOverlay().size());
        double same = similarity(response, 0, 1);
        // The same face must score above 0.9 despite the moved and scaled oval, and each pairing
        // with the other face must stay below 0.6.
        assertTrue("same " + same, same > 0.9);
        assertTrue("other " + similarity(response, 0, 2), similarity(response, 0, 2) < 0.6);
        assertTrue("other " + similarity(response, 1, 2), similarity(response, 1, 2) < 0.6);
    }

    @Test
    public void autoModeGoesOnlineWhileUnlicensed() throws Exception {
        // With DetectorState.finished cleared, sendAutoMode takes the online route, so the
        // same-face pair is scored by the server.
        DetectorState.finished = false;
        AtomicReference<PolygonOptions> answer = new AtomicReference<>();
        FaceSdk.getInstance().sendAutoMode(context, request(first(), sameFaceElsewhere()), answer::set);
        assertTrue(similarity(await(answer), 0, 1) > 0.9);
    }

    @Test
    public void offlineEndsInTheCoresLicenceRefusal() throws Exception {
        // Offline matching runs on the core, which answers NO_LICENSE with detail code 200.
        MatchFacesException error = send(request(first(), sameFaceElsewhere()), ConnectionMode.OFFLINE).getOutline();
        assertEquals(ImageProcessingError.NO_LICENSE, error.getStatus());
        assertEquals(200, error.getDetail().getCode());
    }

    @Test
    public void aMissingRequestIsRefusedAndAnEmptyOneAnswersTheServersError() throws Exception {
        AtomicReference<PolygonOptions> refused = new AtomicReference<>();
        // The answer is read without await, so a null request is refused synchronously, before
        // anything is sent.
        FaceSdk.getInstance().sendRequest(context, null, null, refused::set);
        assertEquals(ImageProcessingError.PROCESSING_FAILED, refused.get().getOutline().getStatus());

        // An empty image list still reaches the server, which answers detail code 203 with its own
        // message.
        MatchFacesException error = send(request(), ConnectionMode.ONLINE).getOutline();
        assertEquals(203, error.getDetail().getCode());
        assertEquals("No images to match", error.getDetail().getMessage());
    }
}
