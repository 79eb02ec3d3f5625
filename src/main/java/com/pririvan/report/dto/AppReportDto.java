/*
 * Holds one reported event: its id, time, a map of string parameters, a value and an endpoint.
 * Protostuff tags 1 to 5 fix each field's wire slot, Lombok generates the getters and setters, and
 * toString is the only hand-written method.
 */
package com.pririvan.report.dto;

import androidx.annotation.Keep;

import io.protostuff.Tag;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * 事件实体
 */
@Getter
@Setter
@Keep
public class AppReportDto {
    /**
     * 事件id
     */
    @Tag(1)
    String event;
    /**
     * 事件发生时间
     */
    @Tag(2)
    private long timestamp;
    /**
     * 数点携带的参数
     */
    @Tag(3)
    private Map<String, String> tags;
    /**
     * 值
     */
    @Tag(4)
    String value;
    /**
     * 接口地址
     */
    @Tag(5)
    String endpoint;

    @Override
    public String toString() {
        // The printed prefix is AppEventDto; null fields print as null, and tags prints through
        // Map.toString.
        return "AppEventDto{" +
                "event='" + event + '\'' +
                ", timestamp=" + timestamp +
                ", tags=" + tags +
                ", value='" + value + '\'' +
                ", endpoint='" + endpoint + '\'' +
                '}';
    }
}
