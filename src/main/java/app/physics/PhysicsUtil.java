package app.physics;

/**
 * Global physics constants and utility functions.
 */
public class PhysicsUtil {

    public static final int VELOCITY_ITERATIONS = 4;
    public static final float LINEAR_SLOP = 0.002f;
    public static final float POLYGON_RADIUS = 0.1f;
    /**
     * Equals 2^-23, the gap between 1f and the next float.
     */
    public static final float FLOAT_EPSILON = 1.1920929E-7F;
    public static final float SOFT_THRESHOLD = 0.052F;
    public static final float ZERO_VALUE = 0.0F;
    public static final float ONE_DEFAULT = 1F;
    public static final int PIXELS_PER_METER = 55;
    public static final float MAX_DISTANCE = 50F;
    public static final float RADIUS_OFFSET = 2.2141f; //Offset value
    public static final float UNIT_VALUE = 1F;
    /**
     * Default is 1/120 second.
     */
    public static float TIME_STEP = 0.008333334F; //移动时长
    public static float SLEEP_THRESHOLD = 0.1f; //休眠阈值
    public static float DENSITY_SCALE = 160.0f; //密度缩放值

    //计算物体大小
    public static float sizeFromMass(float mass) {
        // Example: mass 4 gives 2 * 2.86 + 2.2141 = 7.9341.
        return FloatMath.sqrt(mass) * 2.8600001F + RADIUS_OFFSET;
    }

    // Converts from pixels to meters
    public static float pixelsToMeters(float pixels) {
        // Example: 110 pixels is 2 meters.
        return pixels / PIXELS_PER_METER;
    }

    // Returns whether the given velocity is below the sleep threshold
    public static boolean isBelowSleepThreshold(float velocity) {
        return velocity < SLEEP_THRESHOLD;
    }

    // Converts from meters to pixels
    public static float metersToPixels(float meters) {
        return meters * PIXELS_PER_METER;
    }

    // Multiplies by the density scale
    public static float toDensityPixels(float pixels) {
        return pixels * DENSITY_SCALE;
    }

    // Divides by the density scale
    public static float fromDensityPixels(float pixels) {
        return pixels / DENSITY_SCALE;
    }

    //设置屏幕密度
    public static void setDensity(float density) {
        // DENSITY_SCALE must be updated before SLEEP_THRESHOLD, which is derived from it. Example:
        // density 2 gives 110.5 and a threshold of about 0.000905.
        DENSITY_SCALE = density * PIXELS_PER_METER + 0.5f;
        SLEEP_THRESHOLD = fromDensityPixels(0.1F);
    }

    //设置移动时间
    public static void setTimeStep(float timeStep) {
        TIME_STEP = timeStep;
    }
}
