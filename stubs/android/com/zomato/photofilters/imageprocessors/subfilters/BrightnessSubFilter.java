// Stand-in for Zomato's AndroidPhotoFilters (not served by any registry).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/** Adds {@code brightness} (-255..255) to each colour channel. */
public class BrightnessSubFilter implements SubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return Pixels.each(inputImage, rgb -> {
            for (int i = 0; i < 3; i++) {
                rgb[i] += brightness;
            }
        });
    }
}
