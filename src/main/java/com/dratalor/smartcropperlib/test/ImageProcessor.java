/*
 * Copies a bitmap's pixels into an int array, turns each one grey in place, and writes the array
 * into a new ARGB_8888 bitmap.
 */
package com.dratalor.smartcropperlib.test;

import android.graphics.Bitmap;

/**
 * 灰度滤镜 / grey-scale filter: each pixel becomes its luminance (0.30 R + 0.59 G + 0.11 B), alpha kept.
 */
public class ImageProcessor {

    public static Bitmap applyGrayScaleFilter(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // The integer weights add up to 100, so white (255, 255, 255) gives 25500 / 100 = 255
            // and grey stays within 0..255.
            int grey = (((p >> 16) & 0xff) * 30 + ((p >> 8) & 0xff) * 59 + (p & 0xff) * 11) / 100;
            pixels[i] = (p & 0xff000000) | (grey << 16) | (grey << 8) | grey;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
