/*
 * Stand-in for the page cropper's own native library, libsmartcropperlib (com.dratalor.smartcropperlib.NativeLib),
 * which the first commit doesn't hold and no registry serves. It only lets NativeLib load on this host:
 * only the called member; it holds no key and decodes nothing, so the call that hands one in is refused (-1).
 * build/prepare.sh compiles it into target/native, the tests' and the start's java.library.path.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_dratalor_smartcropperlib_NativeLib_method(JNIEnv *env, jobject self, jstring res, jstring dest) {
    return -1;
}
