package com.pririvan.report;

/**
 * 数据缓存策略
 */
public enum PlatReportCachePolicy {
    /**
     * 如果发送失败则叫缓存下次再发
     */
    Cache_When_Upload_Failed,
    /**
     * 不管数据是否发送成功都进行缓存，如果发送成功则删除缓存
     */
    Cache_Anyway_Remove_Later;
}
