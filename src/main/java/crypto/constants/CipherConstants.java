/*
 * Holds string names for AES-256 and SM4-128 cipher modes, plus integer operation codes and
 * padding names. Only AES has a GCM name; SM4 lists CFB, OFB and CTR.
 */
package crypto.constants;

/**
 * 加密算法常量类
 */
public class CipherConstants {

    // AES加密模式
    public static final String AES256_CFB = "AES-256-CFB";
    public static final String AES256_OFB = "AES-256-OFB";
    public static final String AES256_CTR = "AES-256-CTR";
    public static final String AES256_GCM = "AES-256-GCM";

    // SM4加密模式
    public static final String SM4_CFB = "SM4-128-CFB";
    public static final String SM4_OFB = "SM4-128-OFB";
    public static final String SM4_CTR = "SM4-128-CTR";

    // 加密操作常量
    public static final int PADDING_NONE = 0;
    /**
     * MODE_ENCRYPT and MODE_DECRYPT differ from each other and from PADDING_NONE, so none of them
     * can match another by value.
     */
    public static final int MODE_ENCRYPT = 1;
    public static final int MODE_DECRYPT = 2;

    // 填充方式
    public static final String NO_PADDING = "NoPadding";
    public static final String PKCS7_PADDING = "PKCS7Padding";

}
