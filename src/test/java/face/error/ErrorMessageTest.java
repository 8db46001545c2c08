/*
 * Checks that CameraException and FaceDetectionException take their message from the error enum
 * they wrap, and that a given detail string follows that message after a colon and a space.
 */
package face.error;

import static org.junit.Assert.assertEquals;

import app.face.ProcessingError;
import app.face.SessionError;

import org.junit.Test;

public class ErrorMessageTest {

  @Test
  public void errorTypesTurnTheirEnumIntoTheirMessage() {
    assertEquals("Timeout", new CameraException(SessionError.TIMEOUT).getMessage());
    assertEquals("There is no license.", new FaceDetectionException(ProcessingError.FACER_NO_LICENSE).getMessage());
    assertEquals("Face API Service call failed: down",
        new FaceDetectionException(ProcessingError.API_CALL_FAILED, "down").getMessage());
  }
}
