/*
 * Holds ten string constants with one getter each. Eight getters pass their constant through
 * Base64Utils.decodeBase64 on every call, so a constant that isn't valid Base64 yields an empty
 * string rather than an exception. getPropF and getPropH return their constants as stored.
 * AppUtils.updateRegion compares the ROM brand against getPropB and passes getPropH and getPropG
 * as keys to RequestDispatcher.fetch.
 */
package app.util2;

public class ConfigProps {
    public static final String PROP_A = "";
    public static final String PROP_B = "";
    public static final String PROP_C = "";
    public static final String PROP_D = "";
    public static final String PROP_E = "";
    public static final String PROP_F = "";
    public static final String PROP_G = "";
    public static final String PROP_H = "";
    public static final String PROP_I = "";
    public static final String PROP_J = "";

    public static String getPropA() {
        return Base64Utils.decodeBase64(PROP_A);
    }

    public static String getPropB() {
        return Base64Utils.decodeBase64(PROP_B);
    }

    public static String getPropC() {
        return Base64Utils.decodeBase64(PROP_C);
    }

    public static String getPropD() {
        return Base64Utils.decodeBase64(PROP_D);
    }

    public static String getPropE() {
        return Base64Utils.decodeBase64(PROP_E);
    }

    public static String getPropF() {
        return PROP_F;
    }

    public static String getPropG() {
        return Base64Utils.decodeBase64(PROP_G);
    }

    /**
     * Returned without decoding, unlike getPropG, which updateRegion uses right after it as the
     * fallback key.
     */
    public static String getPropH() {
        return PROP_H;
    }

    public static String getPropI() {
        return Base64Utils.decodeBase64(PROP_I);
    }

    public static String getPropJ() {
        return Base64Utils.decodeBase64(PROP_J);
    }
}
