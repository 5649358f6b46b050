/*
 * Forwards a request to copy a window region into a bitmap straight to the platform PixelCopy API,
 * which reports the result to the listener on the given handler.
 */
package com.melvovan.lightpdf.cutout.widget;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.PixelCopy;
import android.view.Window;

public final class PixelCopyHelper {
  public static void requestPixelCopy(Window window, Rect boundsInWindow, Bitmap dest, PixelCopy.OnPixelCopyFinishedListener listener, Handler handler) {
    PixelCopy.request(window, boundsInWindow, dest, listener, handler);
  }
}
