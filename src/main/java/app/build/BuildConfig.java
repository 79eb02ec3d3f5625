package app.build;

public final class BuildConfig {

    public static final String LIBRARY_PACKAGE_NAME = "com.platform.usercenter.account.sdk.base";

    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.1.5-4c7e77b";
    public static final String CONFIG_VALUE_1 = "`||x{2''}klm~%kdamf|&\u007Fifqgd&kge'";
    public static final String CONFIG_VALUE_2 = "`||x{2''}k%kdamf|%od&gfmxd}{&kge";
    public static final String CONFIG_VALUE_3 = "`||x{2''}k%gfmxd}{kdamf|%}{%|m{|&\u007Fifqgd&kge'";
    public static final String CONFIG_VALUE_4 = "`||x{2''}k%gfmxd}{kdamf|%af%|m{|&\u007Fifqgd&kge'";
    public static final String CONFIG_VALUE_5 = "`||x{2''}kxzm%kdamf|%kf&`mq|ixegja&kge";
    public static final String CONFIG_VALUE_6 = "`||x{2''kdamf|%}k&`mq|ixegja&kge'";
    public static final String CONFIG_VALUE_7 = "`||x{2''}k%kdamf|%|m{|&\u007Fifqgd&kge'";
    public static final String CONFIG_VALUE_8 = "`||x{2''}k;%kdamf|%|m{|&\u007Fifqgd&kge'";

}
