// Stand-in for CameraX (androidx.camera, not served here): lets the lifecycle package bind use cases.
package androidx.camera.core;

public final class CameraBinder {
    private CameraBinder() {
    }

    public static void setBound(UseCase useCase, boolean bound) {
        if (useCase != null) {
            useCase.onBound(bound);
        }
    }
}
