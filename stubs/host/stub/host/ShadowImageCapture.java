/*
 * Stand-in for the camera, a device that isn't here: a Robolectric shadow of CameraX's ImageCapture (named in
 * robolectric.properties) whose takePicture saves the picture that the start or a test names in the system
 * property camera.picture (an image file) to the asked file, then reports it saved, as the camera does.
 */
package stub.host;

import android.net.Uri;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;

@Implements(ImageCapture.class)
public class ShadowImageCapture {

    @Implementation
    protected void takePicture(ImageCapture.OutputFileOptions options, Executor executor,
                               ImageCapture.OnImageSavedCallback callback) {
        executor.execute(() -> {
            File file = options.getFile();
            try {
                Files.copy(new File(System.getProperty("camera.picture", "")).toPath(), file.toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(file)));
            } catch (IOException e) {
                callback.onError(new ImageCaptureException(ImageCapture.ERROR_FILE_IO, "no picture", e));
            }
        });
    }
}
