/*
 * Declares integer result codes: 0 for success and 1001 to 1004 for errors. Because two names
 * share 1002, a switch cannot list both as case labels.
 */
package crypto.constants;

/**
 * 业务错误码常量
 */
public class ErrorCodes {
    // 错误码
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    
    // 特殊值
    public static final int CODE_SUCCESS = 0;

    // 与 CODE_1002 取值相同的第二个常量
    public static final int CODE_1002_SECONDARY = 1002;
}
