package faceserver;

import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the face server stand-in (FaceServer): finds faces on a picture from its pixels alone
 * (connected regions of skin colour, eyes as the dark spots in their upper half) and compares
 * two faces by the correlation of their inner areas.
 */
final class FaceFinder {
    static final class Face {
        final int left, top, width, height;
        final int[] eyes;
        final double[] descriptor;

        Face(int left, int top, int width, int height, int[] eyes, double[] descriptor) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.eyes = eyes;
            this.descriptor = descriptor;
        }

        double rotationAngle() {
            return eyes == null ? 0 : Math.toDegrees(Math.atan2(eyes[3] - eyes[1], eyes[2] - eyes[0]));
        }
    }

    private static final int SIDE = 16;

    /**
     * The faces, largest first.
     */
    static List<Face> find(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        boolean[] skin = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) skin[y * w + x] = isSkin(image.getRGB(x, y));
        }
        List<Face> faces = new ArrayList<>();
        boolean[] seen = new boolean[w * h];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start] || seen[start]) continue;
            int count = 0, minX = w, minY = h, maxX = 0, maxY = 0;
            seen[start] = true;
            queue.add(start);
            while (!queue.isEmpty()) {
                int p = queue.poll(), x = p % w, y = p / w;
                count++;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                for (int n : next) {
                    if (n >= 0 && skin[n] && !seen[n]) {
                        seen[n] = true;
                        queue.add(n);
                    }
                }
            }
            int fw = maxX - minX + 1, fh = maxY - minY + 1;
            // A face is a compact region, taller than wide at most 2.5 times, of 1% of the picture
            if (count * 100 < w * h || fh * 10 < fw * 6 || fh * 10 > fw * 25 || count * 2 < fw * fh) continue;
            faces.add(new Face(minX, minY, fw, fh, eyes(image, minX, minY, fw, fh), descriptor(image, minX, minY, fw, fh)));
        }
        faces.sort((a, b) -> b.width * b.height - a.width * a.height);
        return faces;
    }

    /**
     * The correlation of the two faces' inner areas, 0 when they are not alike.
     */
    static double similarity(Face a, Face b) {
        double sum = 0;
        for (int i = 0; i < a.descriptor.length; i++) sum += a.descriptor[i] * b.descriptor[i];
        return Math.max(0, Math.min(1, sum));
    }

    private static boolean isSkin(int rgb) {
        int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15 && r - g > 15 && r > b;
    }

    private static int luma(int rgb) {
        return ((rgb >> 16 & 0xff) * 3 + (rgb >> 8 & 0xff) * 6 + (rgb & 0xff)) / 10;
    }

    /**
     * The centres of the dark pixels inside the face's skin, in the rows of its upper half, on its
     * left and right: {leftX, leftY, rightX, rightY}, or null when either side has none.
     */
    private static int[] eyes(BufferedImage image, int left, int top, int width, int height) {
        long[] sums = new long[6];
        for (int y = top + height / 5; y < top + height / 2; y++) {
            int first = left + width, last = left;
            for (int x = left; x < left + width; x++) {
                if (!isSkin(image.getRGB(x, y))) continue;
                first = Math.min(first, x);
                last = x;
            }
            for (int x = first + 1; x < last; x++) {
                if (luma(image.getRGB(x, y)) >= 80) continue;
                int side = x < left + width / 2 ? 0 : 3;
                sums[side] += x;
                sums[side + 1] += y;
                sums[side + 2]++;
            }
        }
        if (sums[2] == 0 || sums[5] == 0) return null;
        return new int[]{(int) (sums[0] / sums[2]), (int) (sums[1] / sums[2]), (int) (sums[3] / sums[5]), (int) (sums[4] / sums[5])};
    }

    /**
     * The face's inner area (its middle 60%) as SIDE x SIDE mean grey levels, centred and of unit
     * length, so that faces of any size and lighting compare.
     */
    private static double[] descriptor(BufferedImage image, int left, int top, int width, int height) {
        double[] values = new double[SIDE * SIDE];
        double cellWidth = width * 0.6 / SIDE, cellHeight = height * 0.6 / SIDE, mean = 0;
        for (int i = 0; i < values.length; i++) {
            int x0 = (int) (left + width * 0.2 + i % SIDE * cellWidth), y0 = (int) (top + height * 0.2 + i / SIDE * cellHeight);
            int x1 = Math.max(x0 + 1, (int) (x0 + cellWidth)), y1 = Math.max(y0 + 1, (int) (y0 + cellHeight));
            for (int y = y0; y < y1; y++) {
                for (int x = x0; x < x1; x++) values[i] += luma(image.getRGB(x, y)) / (double) ((x1 - x0) * (y1 - y0));
            }
            mean += values[i] / values.length;
        }
        double norm = 0;
        for (int i = 0; i < values.length; i++) {
            values[i] -= mean;
            norm += values[i] * values[i];
        }
        norm = Math.sqrt(norm);
        for (int i = 0; i < values.length; i++) values[i] = norm == 0 ? 0 : values[i] / norm;
        return values;
    }
}
