/*
 * Feeds match answers through MatchResponseParser.parseResults and checks the response model built
 * from them. A successful body becomes per-image detections, with their faces, and compared pairs.
 * A failed call becomes a single error whose status comes from the cause or falls back to an API
 * failure. PolylineFilter then splits pairs by a similarity threshold.
 */
package app.maps.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Base64;

import app.face.ImageProcessingError;
import app.face.SpoofType;
import face.error.ErrorCodeException;
import face.error.MatchFacesException;
import images.FaceImage;
import liveness.ApiException;
import liveness.HttpResult;
import liveness.ProcessingErrorCodes;
import liveness.MatchResponseParser;
import matchrequest.MatchFacesRequest;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A match answer read by MatchResponseParser into the response model, and split by PolylineFilter. */
@RunWith(RobolectricTestRunner.class)
public class MatchResponseTest {

  /**
   * Two images, so any image index of 2 or more in an answer is out of range; "t1" comes back as
   * the response title.
   */
  private final MatchFacesRequest request = new MatchFacesRequest(Arrays.asList(
      new FaceImage(SpoofType.LIVE, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), false),
      new FaceImage(SpoofType.PRINTED, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), true)),
      null, null, "t1");

  /**
   * A 6x4 PNG encoded as Base64 without line breaks, so it fits inside a JSON string; the width of
   * 6 checked below shows it was decoded.
   */
  private static String crop() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
  }

  @Test
  public void answerBecomesDetectionsAndComparedPairs() {
    // Image 0 has one full face and image 1 has status 2; of the four results, one lacks
    // secondIndex, one points at image 2, and one carries an error.
    String body = "{\"detections\":["
        + "{\"imageIndex\":0,\"status\":0,\"faces\":[{\"faceIndex\":0,\"rotationAngle\":1.5,"
        + "\"landmarks\":[[1,2],[3,4],[5]],\"roi\":[10,20,30,40],\"originalRect\":[1,2,3,4],\"crop\":\"" + crop() + "\"}]},"
        + "{\"imageIndex\":1,\"status\":2,\"faces\":[{\"faceIndex\":0}]}],"
        + "\"results\":["
        + "{\"firstIndex\":0,\"firstFaceIndex\":0,\"secondIndex\":1,\"secondFaceIndex\":0,\"similarity\":0.75,\"score\":0.5},"
        + "{\"firstIndex\":0,\"firstFaceIndex\":0,\"secondFaceIndex\":0,\"similarity\":0.9},"
        + "{\"firstIndex\":0,\"firstFaceIndex\":0,\"secondIndex\":2,\"secondFaceIndex\":0,\"similarity\":0.9},"
        + "{\"firstIndex\":1,\"firstFaceIndex\":0,\"secondIndex\":0,\"secondFaceIndex\":0,\"errorCode\":200,\"errorMsg\":\"no licence\"}]}";

    // A 200 answer with a body gives detections and pairs and no error.
    PolygonOptions response = MatchResponseParser.parseResults(request, new HttpResult(body, null, 200));

    assertEquals("t1", response.getTitle());
    assertNull(response.getOutline());
    List<TileLayer> detections = response.getHoles();
    TileLayer first = detections.get(0);
    assertSame(request.getImages().get(0), first.getProjection());
    TileBitmap face = first.getOverlay().get(0);
    assertEquals(1.5, face.getDensity(), 0);
    // The one-element landmark [5] is dropped.
    assertEquals(Arrays.asList(new Point(1, 2), new Point(3, 4)), face.getPoints());
    // roi is read as x, y, width, height: 10+30 = 40 and 20+40 = 60.
    assertEquals(new Rect(10, 20, 40, 60), face.getBounds());
    // originalRect is read the same way: 1+3 = 4 and 2+4 = 6.
    assertEquals(new Rect(1, 2, 4, 6), face.getClipBounds());
    assertEquals(6, face.getBitmap().getWidth());
    // A detection with a status keeps only its error.
    TileLayer second = detections.get(1);
    assertEquals(1, second.getSize());
    assertEquals(ImageProcessingError.FACE_NOT_DETECTED, second.getTiles().getStatus());
    assertEquals(0, second.getOverlay().size());

    // The pair missing secondIndex is skipped, the one pointing past the images refused.
    List<TileOverlayOptions> pairs = response.getStrokes();
    // Only the first pair and the error pair remain.
    assertEquals(2, pairs.size());
    TileOverlayOptions pair = pairs.get(0);
    assertSame(face, pair.getFrom().getTileSource());
    // The second side points at image 1, which holds only its error and no face.
    assertEquals(1, pair.getTo().getTileSize());
    assertNull(pair.getTo().getTileSource());
    assertEquals(0.75, pair.getZIndex(), 0);
    assertEquals(0.5, pair.getOpacity(), 0);
    // errorCode 200 maps to NO_LICENSE, and the code and message are kept.
    MatchFacesException error = pairs.get(1).getTileSource();
    assertEquals(ImageProcessingError.NO_LICENSE, error.getStatus());
    assertEquals(200, error.getDetail().getCode());
    assertEquals("no licence", error.getDetail().getMessage());
  }

  @Test
  public void errorAnswerBecomesTheResponsesError() {
    ApiException server = new ApiException(2, "rejected");
    // The cause's code sets the status, while the message comes from the server exception.
    server.cause = new ErrorCodeException(ProcessingErrorCodes.fromCode(3));
    MatchFacesException error = MatchResponseParser.parseResults(request, new HttpResult(null, server, 400)).getOutline();
    assertEquals(ImageProcessingError.LANDMARKS_NOT_DETECTED, error.getStatus());
    assertEquals(3, error.getDetail().getCode());
    assertEquals("rejected", error.getDetail().getMessage());

    // Any other failure is an API call failure with its own code.
    error = MatchResponseParser.parseResults(request, new HttpResult(null, new ApiException(3, "timeout"))).getOutline();
    assertEquals(ImageProcessingError.API_CALL_FAILED, error.getStatus());
    assertEquals(2004, error.getDetail().getCode());
  }

  @Test
  public void filterSplitsPairsBySimilarity() {
    TileOverlayOptions high = pair(0.9f, null);
    TileOverlayOptions atThreshold = pair(0.7f, null);
    TileOverlayOptions low = pair(0.5f, null);
    TileOverlayOptions failed = pair(0.95f, new MatchFacesException(ImageProcessingError.PROCESSING_FAILED, null));

    // The threshold of 0.7 is inclusive, and a pair with an error is hidden even at 0.95.
    PolylineFilter filter = new PolylineFilter(Arrays.asList(high, atThreshold, low, failed), 0.7);

    assertEquals(Arrays.asList(high, atThreshold), filter.getVisible());
    assertEquals(Arrays.asList(low, failed), filter.getHidden());
  }

  private static TileOverlayOptions pair(float similarity, MatchFacesException error) {
    // The same empty face on both sides; only the similarity and the error differ between pairs.
    TileRequest face = new CircleBuilder().setCircle(0, null, 0, null).getCircle();
    return new GroundOverlayBuilder().setOverlay(face, face, error, similarity, 1f).getOverlay();
  }
}
