// Stand-in for CameraX (androidx.camera, not served here): base of Preview, ImageCapture, ImageAnalysis.
package androidx.camera.core;

public abstract class UseCase {
    /** Called by the stand-in camera when it binds or unbinds this use case. */
    void onBound(boolean bound) {
    }
}
