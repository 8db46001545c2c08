/*
 * Snapshots a camera frame into plain arrays through fromImage. Plane data, row strides and pixel
 * strides are kept per plane index, so a converter such as CameraUtils.toNv21 can read them
 * without the Image.
 */
package util;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * A copy of a camera Image's YUV planes, so the Image can be closed at once and the frame
 * converted later on another thread.
 */
public final class CameraImage {
    public final int width;
    public final int height;
    public final byte[][] planes;
    public final int[] rowStrides;
    public final int[] pixelStrides;

    private CameraImage(int width, int height, byte[][] planes, int[] rowStrides, int[] pixelStrides) {
        this.width = width;
        this.height = height;
        this.planes = planes;
        this.rowStrides = rowStrides;
        this.pixelStrides = pixelStrides;
    }

    /**
     * @throws IllegalStateException when the image is already closed
     */
    public static CameraImage fromImage(Image image) {
        Image.Plane[] source = image.getPlanes();
        byte[][] planes = new byte[source.length][];
        int[] rowStrides = new int[source.length];
        int[] pixelStrides = new int[source.length];
        for (int i = 0; i < source.length; i++) {
            // duplicate shares the bytes but has its own position, so rewinding and reading here
            // leaves the Image's buffer untouched; rewind makes the copy start at byte 0 even if
            // the buffer was read before.
            ByteBuffer buffer = source[i].getBuffer().duplicate();
            buffer.rewind();
            planes[i] = new byte[buffer.remaining()];
            buffer.get(planes[i]);
            rowStrides[i] = source[i].getRowStride();
            pixelStrides[i] = source[i].getPixelStride();
        }
        return new CameraImage(image.getWidth(), image.getHeight(), planes, rowStrides, pixelStrides);
    }
}
