package config;

/**
 * 常量
 *
 */
public final class AppConstants {

    /**
     * 是否为 debug 模式
     */
    public static final boolean DEBUG = false;

    /**
     * build type
     */
    public static final String BUILD_TYPE = "release";


    /**
     * A fixed literal, so every user shares one exact identifier string.
     */
    public static final String CARD_DATA_PROVIDER = "com.oplus.card_data";


}
