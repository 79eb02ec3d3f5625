/*
 * Holds one guide entry from a response: ids, title, content, two button labels, and three
 * byte-sized fields for position, status and sort order. Each field is nullable and carries a
 * protostuff tag from 1 to 10 in declaration order. equals, hashCode and toString all cover the
 * ten fields, so two entries are equal only when every field matches, and null matches only null.
 */
package com.cyvonia.baseui.card.data.dto

import io.protostuff.Tag
import java.io.Serializable

/**
 * 引导功能
 * */
data class GuideRspDto(
    @field:Tag(1) var bizId: String? = null,
    @field:Tag(2) var channelId: String? = null,
    @field:Tag(3) var entryId: String? = null,
    @field:Tag(4) var title: String? = null,
    @field:Tag(5) var content: String? = null,
    @field:Tag(6) var leftBtn: String? = null,
    @field:Tag(7) var rightBtn: String? = null,
    @field:Tag(8) var showPosition: Byte? = null,
    @field:Tag(9) var status: Byte? = null,
    @field:Tag(10) var sortNo: Byte? = null,
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This uses an is-check rather than a class comparison, but a data class is final, so only
        // GuideRspDto instances get past it.
        if (other !is GuideRspDto) return false

        return bizId == other.bizId &&
                channelId == other.channelId &&
                entryId == other.entryId &&
                title == other.title &&
                content == other.content &&
                leftBtn == other.leftBtn &&
                rightBtn == other.rightBtn &&
                showPosition == other.showPosition &&
                status == other.status &&
                sortNo == other.sortNo
    }

    override fun hashCode(): Int {
        // This is the usual fold with a multiplier of 31, where a null field adds 0, so an entry
        // whose fields are all null hashes to 0.
        var result = bizId?.hashCode() ?: 0
        result = 31 * result + (channelId?.hashCode() ?: 0)
        result = 31 * result + (entryId?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (leftBtn?.hashCode() ?: 0)
        result = 31 * result + (rightBtn?.hashCode() ?: 0)
        result = 31 * result + (showPosition?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (sortNo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GuideRspDto(bizId=$bizId, channelId=$channelId, entryId=$entryId, " +
                "title=$title, content=$content, leftBtn=$leftBtn, rightBtn=$rightBtn, " +
                "showPosition=$showPosition, status=$status, sortNo=$sortNo)"
    }
}
