package imageloader;

import android.graphics.Bitmap;

/**
 * Result of ImageLoader.loadImageWithListener.
 */
public interface ImageLoadCallback {
    void onSuccess(Bitmap bitmap);

    void onFailure();
}
