package com.pririvan.tool;

import app.util2.DigestUtils;

/**
 * 提供一些hex to工具
 */
public class HexToolForSo {
    /**
     * 获取md5的结果
     *
     * @param content 需要计算md5的内容
     * @return md5的结果
     */
    public static byte[] md5(String content) {
        return DigestUtils.md5Bytes(content);
    }

    /**
     * 获取md5的结果
     *
     * @param content 需要计算md5的内容
     * @return md5的结果
     */
    public static byte[] md5(byte[] content) {
        // The byte[] overload calls md5DigestBytes, not md5Bytes as the String overload does.
        return DigestUtils.md5DigestBytes(content);
    }

    /**
     * Delegates to DigestUtils.fileMd5, a separate helper from the DigestUtils.md5Hex used by md5Hex.
     */
    public static String generateMD5(String message) {
        return DigestUtils.fileMd5(message);
    }

    /**
     * 获取md5的结果的16进制的值
     *
     * @param content 需要计算md5的内容
     * @return md5结果的16进制的值
     */
    public static String md5Hex(String content) {
        return DigestUtils.md5Hex(content);
    }

    public static String toHex(byte[] content) {
        return DigestUtils.bytesToHex(content);
    }
}
