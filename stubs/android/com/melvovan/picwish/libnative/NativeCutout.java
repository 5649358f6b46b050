package com.melvovan.picwish.libnative;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the cut-out SDK's native library (libnative), which no registry serves: draws the
 * shadow in plain Java. The shadow is the picture's silhouette (its alpha) in the given colour,
 * softened by a box blur of blurRadius pixels (0 = no blur).
 */
public final class NativeCutout {
  private NativeCutout() {
  }

  public static Bitmap nativeCreateShadow(Bitmap source, int color, int blurRadius) {
    int w = source.getWidth();
    int h = source.getHeight();
    int[] pixels = new int[w * h];
    source.getPixels(pixels, 0, w, 0, 0, w, h);
    int[] alpha = new int[w * h];
    for (int i = 0; i < pixels.length; i++) {
      alpha[i] = Color.alpha(pixels[i]) * Color.alpha(color) / 255;
    }
    if (blurRadius > 0) {
      alpha = blur(blur(alpha, w, h, blurRadius, true), w, h, blurRadius, false);
    }
    int rgb = color & 0x00FFFFFF;
    for (int i = 0; i < pixels.length; i++) {
      pixels[i] = (alpha[i] << 24) | rgb;
    }
    return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
  }

  /** One pass of a box blur along rows (horizontal) or columns, with a running sum. */
  private static int[] blur(int[] in, int w, int h, int r, boolean horizontal) {
    int[] out = new int[in.length];
    int lines = horizontal ? h : w;
    int len = horizontal ? w : h;
    for (int line = 0; line < lines; line++) {
      long sum = 0;
      int count = 0;
      for (int k = -r; k < len + r; k++) {
        int add = k + r;
        if (add >= 0 && add < len) {
          sum += in[index(line, add, w, horizontal)];
          count++;
        }
        int drop = k - r - 1;
        if (drop >= 0 && drop < len) {
          sum -= in[index(line, drop, w, horizontal)];
          count--;
        }
        if (k >= 0 && k < len && count > 0) {
          out[index(line, k, w, horizontal)] = (int) (sum / count);
        }
      }
    }
    return out;
  }

  private static int index(int line, int pos, int w, boolean horizontal) {
    return horizontal ? line * w + pos : pos * w + line;
  }
}
