// Stand-in for Zomato's AndroidPhotoFilters (not served by any registry): the per-pixel loop its sub-filters share.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

/** Applies an operation to each pixel's red, green and blue (alpha kept), clamping the results to 0..255. */
final class Pixels {
    interface Op {
        void apply(int[] rgb);
    }

    static Bitmap each(Bitmap bitmap, Op op) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] rgb = new int[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgb[0] = (p >> 16) & 0xff;
            rgb[1] = (p >> 8) & 0xff;
            rgb[2] = p & 0xff;
            op.apply(rgb);
            pixels[i] = (p & 0xff000000) | (clamp(rgb[0]) << 16) | (clamp(rgb[1]) << 8) | clamp(rgb[2]);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
