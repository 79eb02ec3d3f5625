// Stand-in for CameraX (androidx.camera, not served here): a bound camera.
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();
}
