package com.pririvan.http;

/**
 * Declared from least to most detail, so reordering changes each ordinal().
 */
public enum HttpLogLevel {
    /**
     * 日志打印级别
     */
    NONE, // 不打印
    BASIC, // 基本信息
    HEADERS, // 头信息
    BODY // 详细信息
    ;
}
