package app.vision;

import androidx.annotation.NonNull;

/** A minimal class to represent a point in 3D space. */
public abstract class Point3D {

    public abstract float getX();

    public abstract float getY();

    public abstract float getZ();

    @NonNull
    public static Point3D of(float x, float y, float z) {
        return new Point3DImpl(x, y, z);
    }
}
