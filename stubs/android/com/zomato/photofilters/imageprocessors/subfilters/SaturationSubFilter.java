// Stand-in for Zomato's AndroidPhotoFilters (not served by any registry).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/** Moves each pixel away from (level > 1) or towards (level < 1) its grey value. */
public class SaturationSubFilter implements SubFilter {
    private final float level;

    public SaturationSubFilter(float level) {
        this.level = level;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return Pixels.each(inputImage, rgb -> {
            int grey = (rgb[0] * 30 + rgb[1] * 59 + rgb[2] * 11) / 100;
            for (int i = 0; i < 3; i++) {
                rgb[i] = Math.round(grey + (rgb[i] - grey) * level);
            }
        });
    }
}
