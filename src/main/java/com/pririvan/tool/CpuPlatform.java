/*
 * CPU platform values, each carrying an int code. valueOf(int) maps a code back to a constant and
 * returns UNKNOWN for any number it does not list.
 */
package com.pririvan.tool;

/**
 * CPU平台
 */
public enum CpuPlatform {
    /**
     * 未知
     */
    UNKNOWN(0),
    /**
     * cup哪家平台
     */
    MTK(1),
    /**
     * cup哪家平台
     */
    QUALCOMM(2);
    /**
     * The codes are UNKNOWN 0, MTK 1 and QUALCOMM 2.
     */
    private int type;

    CpuPlatform(int type) {
        this.type = type;
    }

    /**
     * 获取全部的cpu平台
     * @return
     */
    public static CpuPlatform[] getAll() {
        // Returns a new array on each call, so a caller may change it without affecting others.
        return new CpuPlatform[]{UNKNOWN, MTK, QUALCOMM};
    }

    /**
     * 转为枚举类型
     * @param cpuPlatform 枚举的数值
     * @return
     */
    public static CpuPlatform valueOf(int cpuPlatform) {
        // This overloads the built-in valueOf(String). For example, 2 gives QUALCOMM, while 0, -1
        // or 7 give UNKNOWN.
        switch (cpuPlatform) {
            case 1:
                return MTK;
            case 2:
                return QUALCOMM;
            default:
                return UNKNOWN;
        }
    }
}
