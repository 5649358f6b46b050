// Stand-in for Zomato's AndroidPhotoFilters (com.zomato:androidphotofilters, not served by any registry, and its
// native part can't load on the JVM): the sub-filters work on the bitmap's pixels in Java.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/** One step of a {@link Filter}: changes the pixels of a mutable bitmap and returns it. */
public interface SubFilter {
    Bitmap process(Bitmap inputImage);
}
