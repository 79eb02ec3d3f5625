package app.codes;

/**
 * 状态码定义
 */
public class StatusCodes {
    /**
     * 默认
     **/
    public static final int CODE_DEFAULT = 14;
    /**
     * 配置成功
     **/
    public static final int CODE_CONFIG_OK = 300;
    /**
     * 配置失败
     **/
    public static final int CODE_CONFIG_FAIL = 301;
    /**
     * 超时
     **/
    public static final int CODE_TIMEOUT = 302;
    /**
     * 网络错误
     **/
    public static final int CODE_NETWORK_ERROR = 303;
    /**
     * 解析错误
     **/
    public static final int CODE_PARSE_ERROR = 304;
    /**
     * 缓存命中
     **/
    public static final int CODE_CACHE_HIT = 305;
    /**
     * 缓存未命中
     **/
    public static final int CODE_CACHE_MISS = 306;
    /**
     * 重试
     **/
    public static final int CODE_RETRY = 307;
    /**
     * 取消
     **/
    public static final int CODE_CANCEL = 308;

}
