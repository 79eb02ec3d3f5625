// Stand-in for CameraX (androidx.camera, not served here): still capture. A capture hands over the
// frame of CameraFrameSource, or fails with ERROR_CAMERA_CLOSED when unbound or when there is none.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    private volatile boolean bound;

    public abstract static class OnImageCapturedCallback {
        public void onCaptureStarted() {
        }

        public void onCaptureSuccess(ImageProxy image) {
            image.close();
        }

        public void onCaptureProcessProgressed(int progress) {
        }

        public void onPostviewBitmapAvailable(Bitmap bitmap) {
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    @Override
    void onBound(boolean bound) {
        this.bound = bound;
    }

    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        executor.execute(() -> {
            callback.onCaptureStarted();
            ImageProxy proxy = bound ? CameraFrameSource.nextProxy(null) : null;
            if (proxy == null) {
                callback.onError(new ImageCaptureException(ImageCaptureException.ERROR_CAMERA_CLOSED,
                        "no camera frame", null));
            } else {
                callback.onCaptureSuccess(proxy);
            }
        });
    }

    public static final class Builder {
        public Builder setTargetResolution(Size size) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
