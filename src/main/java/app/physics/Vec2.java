/*
 * A mutable 2D float vector whose in-place operations change this vector and return it, so calls
 * can be chained, for example v.add(w).multiplyScalar(2).
 */
package app.physics;

public class Vec2 {

    public float x;
    public float y;

    public Vec2() {
        this(0.0f, 0.0f);
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the components, so later changes to vec don't affect this vector.
     */
    public Vec2(Vec2 vec) {
        x = vec.x;
        y = vec.y;
    }

    //加等法
    public final Vec2 addScalar(float value) {
        x += value;
        y += value;
        return this;
    }

    //加法
    public final Vec2 add(Vec2 vec) {
        x += vec.x;
        y += vec.y;
        return this;
    }

    //除等法
    public final Vec2 divideScalar(float value) {
        x /= value;
        y /= value;
        return this;
    }

    //除法
    public final Vec2 divide(Vec2 vec) {
        // Component-wise division; a zero component in vec yields infinity or NaN under float
        // rules.
        x /= vec.x;
        y /= vec.y;
        return this;
    }

    //长度
    public final float length() {
        // Uses FloatMath.sqrt; for example (3,4) gives 5.
        return FloatMath.sqrt(x * x + y * y);
    }

    //边长平方和
    public final float lengthSquared() {
        return x * x + y * y;
    }

    //乘等法
    public final Vec2 multiplyScalar(float value) {
        x *= value;
        y *= value;
        return this;
    }

    //乘法
    public final Vec2 multiply(Vec2 vec) {
        x *= vec.x;
        y *= vec.y;
        return this;
    }

    //取负
    public final Vec2 negate() {
        x = -x;
        y = -y;
        return this;
    }

    //设置值
    public final Vec2 set(float value) {
        // Both components receive the same value.
        this.y = value;
        x = value;
        return this;
    }

    //设置值
    public final Vec2 set(float valueX, float valueY) {
        x = valueX;
        y = valueY;
        return this;
    }

    //设置复杂值
    public final Vec2 set(Vec2 vec) {
        x = vec.x;
        y = vec.y;
        return this;
    }

    //重置值
    public final void setZero() {
        x = 0.0f;
        y = 0.0f;
    }

    //减等法
    public final Vec2 subtractScalar(float value) {
        x -= value;
        y -= value;
        return this;
    }

    //减法
    public final Vec2 subtract(Vec2 vec) {
        x -= vec.x;
        y -= vec.y;
        return this;
    }

    //各分量取符号
    public final Vec2 normalize() {
        // Each component is divided by its own magnitude, which leaves its sign: (3,-0.5) becomes
        // (1,-1), and a zero component becomes NaN from 0/0.
        x /= FloatMath.abs(x);
        y /= FloatMath.abs(y);
        return this;
    }

    @Override
    public final String toString() {
        // The format is (x,y) with no space, for example (1.0,2.0).
        return "(" + x + "," + y + ")";
    }


}
