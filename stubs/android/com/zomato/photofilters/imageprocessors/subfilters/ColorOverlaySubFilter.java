// Stand-in for Zomato's AndroidPhotoFilters (not served by any registry).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/** Adds {@code depth} times each channel's factor (0..1) to that channel. */
public class ColorOverlaySubFilter implements SubFilter {
    private final int depth;
    private final float red;
    private final float green;
    private final float blue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return Pixels.each(inputImage, rgb -> {
            rgb[0] += Math.round(depth * red);
            rgb[1] += Math.round(depth * green);
            rgb[2] += Math.round(depth * blue);
        });
    }
}
