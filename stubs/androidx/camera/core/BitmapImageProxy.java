// Stand-in for CameraX (androidx.camera, not served here): a frame backed by a decoded image file.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.media.Image;

final class BitmapImageProxy implements ImageProxy {
    private final Bitmap bitmap;
    private final Runnable onClose;
    private boolean closed;

    BitmapImageProxy(Bitmap bitmap, Runnable onClose) {
        this.bitmap = bitmap;
        this.onClose = onClose;
    }

    @Override
    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (onClose != null) {
            onClose.run();
        }
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public ImageInfo getImageInfo() {
        return () -> 0;
    }

    @Override
    public Image getImage() {
        return null;
    }

    @Override
    public Bitmap toBitmap() {
        return bitmap;
    }
}
