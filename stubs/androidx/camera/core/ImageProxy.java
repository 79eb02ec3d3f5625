// Stand-in for CameraX (androidx.camera, not served here): one camera frame.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.media.Image;

public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    int getWidth();

    int getHeight();

    ImageInfo getImageInfo();

    /** The stand-in camera has no hardware buffer, so this is always null. */
    @ExperimentalGetImage
    Image getImage();

    Bitmap toBitmap();
}
