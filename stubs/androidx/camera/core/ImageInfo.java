// Stand-in for CameraX (androidx.camera, not served here): metadata of one frame.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
