/*
 * A 2x2 matrix stored as two column vectors; it can be inverted in place or multiplied by a vector
 * into a result.
 */
package app.physics;

public class Matrix2x2 {

    public final Vec2 column1 = new Vec2();
    public final Vec2 column2 = new Vec2();

    //矩阵求逆
    public final Matrix2x2 invert() {
        float a = column1.x, b = column2.x, c = column1.y, d = column2.y;
        float det = a * d - b * c;
        // A singular matrix leaves det at zero, so every entry becomes zero instead of dividing by
        // zero.
        if (det != 0.0f) {
            det = 1.0F / det;
        }
        column1.x = det * d;
        column2.x = -det * b;
        column1.y = -det * c;
        column2.y = det * a;
        return this;
    }

    //矩阵乘法
    public static final void multiply(Matrix2x2 a, Vec2 b, Vec2 result) {
        float x = a.column1.x * b.x + a.column2.x * b.y;
        result.x = x;
        result.y = a.column1.y * b.x + a.column2.y * b.y;
    }
}
