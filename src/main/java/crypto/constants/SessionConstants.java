/*
 * Declares string labels for key types, usages and region values. Several share the same text,
 * such as "WB" for the key, encrypt and sign types, so equal strings cannot show which constant
 * they came from.
 */
package crypto.constants;

/**
 * 会话密钥常量
 */
public class SessionConstants {
    // Key 类型
    public static final String WB_KEY_TYPE = "WB";
    public static final String CERTS_KEY_TYPE = "CERTS";
    public static final String OTK_KEY_TYPE = "OTK";
    public static final String SESSION_KEY_TYPE = "SessionKey";

    public static final String WB_ENCRYPT_TYPE = "WB";
    public static final String SESSION_KEY_USAGE = "SessionKey";
    public static final String WB_SIGN_TYPE = "WB";
    public static final String NOT_ALLOWED = "NOT ALLOW";
    public static final String DOMESTIC = "domestic";
    public static final String OVERSEA = "oversea";
}
