// Stand-in for Zomato's AndroidPhotoFilters (not served by any registry).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/** Scales each channel's distance from mid-grey (128) by {@code contrast}. */
public class ContrastSubFilter implements SubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return Pixels.each(inputImage, rgb -> {
            for (int i = 0; i < 3; i++) {
                rgb[i] = Math.round((rgb[i] - 128) * contrast + 128);
            }
        });
    }
}
