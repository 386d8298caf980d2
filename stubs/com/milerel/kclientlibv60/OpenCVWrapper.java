// Stand-in for the native document-scanning library "OpenCVWrapper" (built on OpenCV; its .so cannot be
// had) together with its JNI bridge, src/main/java/com/milerel/kclientlibv60/OpenCVWrapper.java, which
// is left out of the build so that the class stands once. Written from its caller,
// ExtractDocumentManager, in plain Java on ARGB pixel arrays:
// - DetectDocumentEdges: splits the image into light and dark by Otsu's threshold and gives the four
//   outermost corners of the light part (the page), or false when there is no such part;
// - ExtractDocument: maps the quadrilateral given by its corners (top-left, top-right, bottom-right,
//   bottom-left) onto an upright rectangle by a perspective transform with bilinear sampling, in
//   colour (mode 0), grey (1) or black and white by a local-mean threshold over blocks of the given
//   size (2).
package com.milerel.kclientlibv60;

public abstract class OpenCVWrapper {

    private static int grey(int argb) {
        return (((argb >> 16) & 0xFF) * 299 + ((argb >> 8) & 0xFF) * 587 + (argb & 0xFF) * 114) / 1000;
    }

    public static boolean DetectDocumentEdges(int cols, int rows, int[] pixels, int[] point1, int[] point2, int[] point3, int[] point4) {
        int[] histogram = new int[256];
        for (int p : pixels) {
            histogram[grey(p)]++;
        }
        // Otsu: the threshold that maximizes the between-class variance.
        long total = pixels.length, sumAll = 0;
        for (int i = 0; i < 256; i++) {
            sumAll += (long) i * histogram[i];
        }
        long countLow = 0, sumLow = 0;
        double best = -1;
        int threshold = 128;
        for (int t = 0; t < 256; t++) {
            countLow += histogram[t];
            sumLow += (long) t * histogram[t];
            long countHigh = total - countLow;
            if (countLow == 0 || countHigh == 0) {
                continue;
            }
            double meanLow = (double) sumLow / countLow, meanHigh = (double) (sumAll - sumLow) / countHigh;
            double between = (double) countLow * countHigh * (meanLow - meanHigh) * (meanLow - meanHigh);
            if (between > best) {
                best = between;
                threshold = t;
            }
        }
        int minSum = Integer.MAX_VALUE, maxSum = Integer.MIN_VALUE, minDiff = Integer.MAX_VALUE, maxDiff = Integer.MIN_VALUE;
        int[] tl = null, br = null, bl = null, tr = null;
        long light = 0;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                if (grey(pixels[y * cols + x]) <= threshold) {
                    continue;
                }
                light++;
                if (x + y < minSum) { minSum = x + y; tl = new int[] { x, y }; }
                if (x + y > maxSum) { maxSum = x + y; br = new int[] { x, y }; }
                if (x - y < minDiff) { minDiff = x - y; bl = new int[] { x, y }; }
                if (x - y > maxDiff) { maxDiff = x - y; tr = new int[] { x, y }; }
            }
        }
        // No page: nothing light, or everything light (one tone, no edges).
        if (best <= 0 || light == 0 || light == total) {
            return false;
        }
        System.arraycopy(tl, 0, point1, 0, 2);
        System.arraycopy(tr, 0, point2, 0, 2);
        System.arraycopy(br, 0, point3, 0, 2);
        System.arraycopy(bl, 0, point4, 0, 2);
        return true;
    }

    public static boolean ExtractDocument(int cols, int rows, int[] pixels, int[] topLeft, int[] topRight, int[] bottomRight, int[] bottomLeft,
            int outputColor, int blockSize, int[] destPixels, int[] destWidth, int[] destHeight) {
        double width = Math.max(Math.hypot(topRight[0] - topLeft[0], topRight[1] - topLeft[1]), Math.hypot(bottomRight[0] - bottomLeft[0], bottomRight[1] - bottomLeft[1]));
        double height = Math.max(Math.hypot(bottomLeft[0] - topLeft[0], bottomLeft[1] - topLeft[1]), Math.hypot(bottomRight[0] - topRight[0], bottomRight[1] - topRight[1]));
        // The result must fit the caller's buffer, which holds as many pixels as the source.
        double shrink = Math.min(1.0, Math.sqrt((double) destPixels.length / Math.max(1.0, width * height)));
        int w = (int) (width * shrink), h = (int) (height * shrink);
        if (w < 2 || h < 2) {
            return false;
        }
        // Projective map of the unit square onto the quadrilateral (0,0)->tl, (1,0)->tr, (1,1)->br, (0,1)->bl.
        double x0 = topLeft[0], y0 = topLeft[1], x1 = topRight[0], y1 = topRight[1];
        double x2 = bottomRight[0], y2 = bottomRight[1], x3 = bottomLeft[0], y3 = bottomLeft[1];
        double sx = x0 - x1 + x2 - x3, sy = y0 - y1 + y2 - y3;
        double a, b, c = x0, d, e, f = y0, g, hh;
        if (sx == 0 && sy == 0) {
            a = x1 - x0; b = x2 - x1; d = y1 - y0; e = y2 - y1; g = 0; hh = 0;
        } else {
            double dx1 = x1 - x2, dx2 = x3 - x2, dy1 = y1 - y2, dy2 = y3 - y2;
            double den = dx1 * dy2 - dx2 * dy1;
            if (den == 0) {
                return false;
            }
            g = (sx * dy2 - dx2 * sy) / den;
            hh = (dx1 * sy - sx * dy1) / den;
            a = x1 - x0 + g * x1; b = x3 - x0 + hh * x3;
            d = y1 - y0 + g * y1; e = y3 - y0 + hh * y3;
        }
        for (int v = 0; v < h; v++) {
            double vn = (v + 0.5) / h;
            for (int u = 0; u < w; u++) {
                double un = (u + 0.5) / w;
                double z = g * un + hh * vn + 1.0;
                double x = (a * un + b * vn + c) / z, y = (d * un + e * vn + f) / z;
                destPixels[v * w + u] = sample(pixels, cols, rows, x, y);
            }
        }
        if (outputColor == 1 || outputColor == 2) {
            for (int i = 0; i < w * h; i++) {
                int lum = grey(destPixels[i]);
                destPixels[i] = 0xFF000000 | (lum << 16) | (lum << 8) | lum;
            }
        }
        if (outputColor == 2) {
            threshold(destPixels, w, h, blockSize < 3 ? 15 : blockSize | 1);
        }
        destWidth[0] = w;
        destHeight[0] = h;
        return true;
    }

    private static int sample(int[] pixels, int cols, int rows, double x, double y) {
        x = Math.max(0, Math.min(cols - 1, x - 0.5));
        y = Math.max(0, Math.min(rows - 1, y - 0.5));
        int ix = (int) x, iy = (int) y;
        int jx = Math.min(cols - 1, ix + 1), jy = Math.min(rows - 1, iy + 1);
        double fx = x - ix, fy = y - iy;
        int p00 = pixels[iy * cols + ix], p10 = pixels[iy * cols + jx], p01 = pixels[jy * cols + ix], p11 = pixels[jy * cols + jx];
        int out = 0xFF000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            double top = ((p00 >> shift) & 0xFF) * (1 - fx) + ((p10 >> shift) & 0xFF) * fx;
            double bottom = ((p01 >> shift) & 0xFF) * (1 - fx) + ((p11 >> shift) & 0xFF) * fx;
            out |= ((int) Math.round(top * (1 - fy) + bottom * fy)) << shift;
        }
        return out;
    }

    /** Black where a grey pixel is darker than the mean of the block around it less 2, white elsewhere. */
    private static void threshold(int[] pixels, int w, int h, int block) {
        long[] integral = new long[(w + 1) * (h + 1)];
        for (int y = 0; y < h; y++) {
            long row = 0;
            for (int x = 0; x < w; x++) {
                row += pixels[y * w + x] & 0xFF;
                integral[(y + 1) * (w + 1) + x + 1] = integral[y * (w + 1) + x + 1] + row;
            }
        }
        int r = block / 2;
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            int ya = Math.max(0, y - r), yb = Math.min(h, y + r + 1);
            for (int x = 0; x < w; x++) {
                int xa = Math.max(0, x - r), xb = Math.min(w, x + r + 1);
                long sum = integral[yb * (w + 1) + xb] - integral[ya * (w + 1) + xb] - integral[yb * (w + 1) + xa] + integral[ya * (w + 1) + xa];
                double mean = (double) sum / ((xb - xa) * (yb - ya));
                out[y * w + x] = (pixels[y * w + x] & 0xFF) < mean - 2 ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        System.arraycopy(out, 0, pixels, 0, out.length);
    }
}
