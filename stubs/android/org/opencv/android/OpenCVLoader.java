/*
 * Stand-in for org.opencv.android.OpenCVLoader (OpenCV's Android package, whose natives are built for
 * Android and can't load on the JVM). The called member loads the served JVM build of the same OpenCV
 * (org.openpnp:opencv, natives for x86_64 and arm64).
 */
package org.opencv.android;

public class OpenCVLoader {

    public static boolean initDebug() {
        nu.pattern.OpenCV.loadLocally();
        return true;
    }
}
