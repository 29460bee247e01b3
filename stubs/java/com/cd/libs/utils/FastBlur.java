// Stand-in for the com.cd.libs utility library: a box blur over a bitmap's pixels.
package com.cd.libs.utils;

import android.graphics.Bitmap;

public class FastBlur {

    /** Blurs with the given radius; works on the bitmap itself if allowed and mutable, else on a copy. */
    public static Bitmap doBlur(Bitmap sent, int radius, boolean canReuseInBitmap) {
        if (sent == null) {
            return null;
        }
        Bitmap bitmap = canReuseInBitmap && sent.isMutable() ? sent : sent.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            blurLines(pixels, temp, h, w, w, 1, radius); // rows
            blurLines(temp, pixels, w, h, 1, w, radius); // columns
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Running-sum average of each line over [i - r, i + r], edges clamped. */
    private static void blurLines(int[] src, int[] dst, int lines, int len, int lineStride, int step, int r) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStride;
            int a = 0;
            int red = 0;
            int green = 0;
            int blue = 0;
            for (int k = -r; k <= r; k++) {
                int p = src[base + clamp(k, len) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
                int out = src[base + clamp(i - r, len) * step];
                int in = src[base + clamp(i + r + 1, len) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
