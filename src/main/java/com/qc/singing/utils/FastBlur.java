package com.qc.singing.utils;

import android.graphics.Bitmap;

/**
 * A fast blur close to a Gaussian one: three passes of a box blur, across and then down.
 */
public class FastBlur {

    /**
     * Blurs bitmap with the given radius in pixels; with reuse the bitmap itself is changed if it
     * is mutable, else a copy.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean reuse) {
        Bitmap result = reuse && bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return result;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        int boxRadius = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, boxRadius);
            boxBlur(buffer, pixels, h, w, boxRadius);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Blurs each row of in (w x h) and writes it transposed into out (h x w), so two calls blur
     * both directions.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
        int size = r * 2 + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(w - 1, Math.max(0, i))];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / size) << 24) | ((red / size) << 16) | ((green / size) << 8) | (blue / size);
                int add = in[row + Math.min(w - 1, x + r + 1)];
                int sub = in[row + Math.max(0, x - r)];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                green += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                blue += (add & 0xff) - (sub & 0xff);
            }
        }
    }
}
