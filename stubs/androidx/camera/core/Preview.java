// Stand-in for CameraX (androidx.camera, not served here): the preview use case (shows nothing).
package androidx.camera.core;

import android.util.Size;

public final class Preview extends UseCase {
    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    public static final class Builder {
        public Builder setTargetResolution(Size size) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
