package com.dratalor.smartcropperlib;

public class NativeLib {

    // Loads the 'smartcropperlib' library when the class is loaded.
    static {
        System.loadLibrary("smartcropperlib");
    }

    /**
     * A native method that is implemented by the 'smartcropperlib' native library,
     * which is packaged with this application.
     */
    public native String stringFromJNI();

    public native int method(String filePathRes, String filePathDest);

    public native int method2(String filePathRes, String filePathDest);
}
