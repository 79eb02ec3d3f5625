/*
 * Immutable value holder for three floats behind the Point3D abstraction, with equals, hashCode
 * and toString built on the exact coordinates.
 */
package app.vision;

/** Default implementation of the {@link Point3D} class. */
public final class Point3DImpl extends Point3D {

    public final float x;
    public final float y;
    public final float z;

    @Override
    public final float getX() {
        return x;
    }

    @Override
    public final float getY() {
        return y;
    }

    @Override
    public final float getZ() {
        return z;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any Point3D, not just this class, and compares floatToIntBits, so NaN equals NaN
        // while 0.0f and -0.0f differ.
        if (o instanceof Point3D) {
            Point3D point3D = (Point3D) o;
            return Float.floatToIntBits(x) == Float.floatToIntBits(point3D.getX())
                    && Float.floatToIntBits(y) == Float.floatToIntBits(point3D.getY())
                    && Float.floatToIntBits(z) == Float.floatToIntBits(point3D.getZ());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes x, y and z in that order with the multiplier 1000003, using the same bit patterns
        // as equals so equal points hash alike.
        return ((((Float.floatToIntBits(x) ^ 1000003) * 1000003)
                ^ Float.floatToIntBits(y)) * 1000003)
                ^ Float.floatToIntBits(z);
    }

    @Override
    public final String toString() {
        float xValue = x;
        float yValue = y; float zValue = z;
        // The capacity 66 is only a size hint; output looks like PointF3D{x=1.0, y=2.0, z=3.0}.
        StringBuilder sb = new StringBuilder(66);
        sb.append("PointF3D{x=");
        sb.append(xValue);
        sb.append(", y=");
        sb.append(yValue);
        sb.append(", z=");
        sb.append(zValue);
        sb.append("}");
        return sb.toString();
    }

    public Point3DImpl(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
