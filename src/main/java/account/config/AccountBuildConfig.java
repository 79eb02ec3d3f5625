/*
 * Compile-time constants for the account SDK build; being static final constant values, they are
 * copied into any code that reads them at compile time.
 */
package account.config;

/**
 * Account SDK 构建配置
 */
public final class AccountBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.platform.account.sdk.oauth";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 206001;
    public static final String VERSION_NAME_FULL = "2.6.1-29e5b68";
    public static final String VERSION_NAME = "2.6.1";
}
