/*
 * Takes each YUV preview frame from the ImageReader on the camera thread and passes it along a
 * three-step path. The frame is read out of the Image, converted to NV21 on the frame thread, then
 * delivered on the main thread as a bitmap photo or as raw NV21 data. The fragment's readyForFrame
 * flag lets only one frame travel this path at a time. Frames that arrive meanwhile are closed and
 * dropped.
 */
package app.camera;

import android.graphics.Bitmap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.view.View;

import util.CameraImage;
import utils.CameraUtils;
import utils.Log;

class ImageAvailableHandler implements ImageReader.OnImageAvailableListener {

    final Camera2Fragment fragment;

    ImageAvailableHandler(Camera2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        Log.info("Received new image");

        final long frameStartMs = System.currentTimeMillis();

        // lastFrameTimeMs starts at 0, so the first logged gap is the current clock time, not a
        // frame interval.
        long frameTimeMs = frameStartMs - fragment.lastFrameTimeMs;
        Log.info("Performance: onImageAvailable duration between frame = " + frameTimeMs);

        fragment.lastFrameTimeMs = System.currentTimeMillis();

        final Image imageFrame = reader.acquireNextImage();

        if (imageFrame == null) {
            Log.info("Image object is null");
            return;
        }

        // Busy frames are still acquired and closed, so they do not stay in the reader's
        // three-image queue.
        if (!fragment.readyForFrame) {
            Log.info("onImageAvailable is busy, skip Image frame");
            imageFrame.close();
            return;
        }

        // Shows the texture view on the first frame after a start; releaseCamera hid it and
        // cleared previewShown.
        if (!fragment.previewShown) {
            fragment.previewShown = true;
            fragment.mainHandler.post(() -> {
                if (fragment.textureView.getVisibility() == View.INVISIBLE)
                    fragment.textureView.setVisibility(View.VISIBLE);
            });
        }

        // From here on, each early return sets readyForFrame back to true; otherwise the
        // main-thread step does it.
        fragment.readyForFrame = false;

        CameraImage image = null;

        try {
            image = CameraImage.fromImage(imageFrame);
        } catch (IllegalStateException e) {
            Log.error(e);
        }

        // The Image is closed here on the camera thread, whether or not the CameraImage was
        // created.
        imageFrame.close();

        if (image == null) {
            fragment.readyForFrame = true;
            return;
        }

        Log.info(String.format("Performance: Getting camera frame to Camera2Image object: %1$d ms", (System.currentTimeMillis() - frameStartMs)));

        // Read once, so the frame thread and the main thread act on the same state even if the
        // fragment's field changes meanwhile.
        final int captureState = fragment.captureState;

        final Handler handler = fragment.frameHandler;

        // After releaseCamera the handler is null, and the frame is dropped.
        if (handler == null) {
            fragment.readyForFrame = true;
            return;
        }

        final CameraImage f_image = image;

        handler.post(() -> {
            final long convertStartMs = System.currentTimeMillis();

            // Convert Image frame to NV21
            final byte[] data_nv21 = CameraUtils.toNv21(f_image);

            Log.info(String.format("Performance: Convert Image frame to NV21: %1$d ms", (System.currentTimeMillis() - convertStartMs)));


            Bitmap photo = null;


            // Only in the capture state is the NV21 data turned into a bitmap at the preview size.
            // If that conversion fails, the photo is dropped.
            if (captureState == Camera2Fragment.CAPTURE_STATE_CAPTURE) {
                // Take photo
                try {
                    photo = CameraUtils.toBitmap(data_nv21, fragment.getVideoWidth(), fragment.getVideoHeight());
                } catch (Exception e) {
                    Log.error(e);
                }
                if (photo == null) {
                    fragment.readyForFrame = true;
                    return;
                }
            }

            Bitmap finalImage = photo;

            fragment.mainHandler.post(() -> {
                if (captureState == Camera2Fragment.CAPTURE_STATE_CAPTURE) {
                    fragment.onPhotoTaken(finalImage);
                } else {
                    final long notifyStartMs = System.currentTimeMillis();
                    fragment.sendFrame(data_nv21);
                    Log.info(String.format("Performance: Notify callback with frame: %1$d ms", (System.currentTimeMillis() - notifyStartMs)));
                }

                Log.info(String.format("Performance: Full processing of one frame: %1$d ms", (System.currentTimeMillis() - frameStartMs)));

                fragment.readyForFrame = true;
            });

        });

    }
}
