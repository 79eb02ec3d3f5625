/*
 * Declares integer status constants. HTTP_OK is the code CertificateStore requires of a
 * certificate response before it reads the body.
 */
package crypto.constants;

/**
 * HTTP状态码和特殊码常量
 */
public class StatusCodes {
    // HTTP状态码
    public static final int HTTP_OK = 200;
    
    // 错误码判断值
    public static final int SERVER_ERROR = 500;
    public static final int CODE_7 = 7;
    public static final int CODE_6 = 6;
    public static final int CODE_19 = 19;
    public static final int VERSION_CODE = 201099;
}
