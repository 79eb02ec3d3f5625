package com.pririvan.tool;

/**
 * aes的算法
 */
public enum AesMode {
    /**
     * 块加密模式的一种
     */
    CBC,
    /**
     * 块加密模式的一种
     */
    CFB,
    /**
     * 块加密模式的一种
     */
    CTR,
    /**
     * 块加密模式的一种
     */
    ECB,
    /**
     * 块加密模式的一种
     */
    GCM,
    /**
     * 块加密模式的一种
     */
    OFB;

    /**
     * 获取全部的加密模式
     * @return
     */
    public static AesMode[] getAll() {
        // Builds a new array on each call, so a caller may modify it without affecting others.
        return new AesMode[]{CBC, CFB, CTR, ECB, GCM, OFB};
    }
}
