/*
 * Batch upload payload: one map of common string pairs sent once, plus a list of per-entry string
 * maps, under protostuff tags 1 and 2; Lombok supplies the accessors.
 */
package com.pririvan.report.dto;

import androidx.annotation.Keep;

import io.protostuff.Tag;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * 批量上传实体
 */
@Getter
@Setter
@Keep
public class AppReportMultiUploadDto {

    /**
     * 公共数据
     */
    @Tag(1)
    private Map<String, String> common;
    /**
     * 内容
     */
    @Tag(2)
    private List<Map<String, String>> entries;

    @Override
    public String toString() {
        // The output carries the AppEventDto prefix; entries prints as a list of maps, e.g.
        // [{k=v}].
        return "AppEventDto{" +
                "common=" + common +
                ", entries=" + entries +
                '}';
    }
}
