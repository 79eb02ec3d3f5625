// Stand-in for the camera device: frames come from the image file named by the system property
// "camera.stub.frame" (a path). Without it, or when the file does not decode, no frame is given.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CameraFrameSource {
    public static final String PROPERTY = "camera.stub.frame";

    private CameraFrameSource() {
    }

    /** Decodes the configured frame file, or null when there is none. */
    public static Bitmap nextFrame() {
        String path = System.getProperty(PROPERTY);
        if (path == null || path.isEmpty()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    static ImageProxy nextProxy(Runnable onClose) {
        Bitmap bitmap = nextFrame();
        return bitmap == null ? null : new BitmapImageProxy(bitmap, onClose);
    }
}
