package callbacks;

import callback.CameraSwitchListener;

/**
 * Progress of a face capture.
 */
public interface CaptureCallback extends CameraSwitchListener {
}
