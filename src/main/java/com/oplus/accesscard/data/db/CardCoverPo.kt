/*
 * Room entity for one card cover resource, keyed by a unique id. Equality goes through JSON:
 * toString serializes the object with Gson, and equals compares those strings. hashCode hashes the
 * same ten fields, so equal objects give equal hashes.
 */
package com.oplus.accesscard.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import com.google.gson.Gson

import java.io.Serializable
import java.util.Objects

/**
 *
 * **Description:**
 *  Card封面资源实体
 *
 */
@Entity(indices = arrayOf(Index(value = ["id"], unique = true)))
data class CardCoverPo constructor(
        /**
         * 封面资源id
         */
        @PrimaryKey
        var id: String = "",
        /**
         * 分组id
         */
        var groupId: String? = null,
        /**
         * 分组名字
         */
        var groupName: String? = null,
        /**
         * 分组排序
         */
        var groupSort: Int = 0,
        /**
         * 封面地址
         */
        var imgUrl: String? = null,
        /**
         * 类型
         */
        var type: Int = 1,
        /**
         * 本地图片地址
         */
        var localImgPath: String? = null,
        /**
         * 图标地址
         */
        var iconUrl: String? = null,
        /**
         * 状态
         */
        var status: Int = 1,
        /**
         * 扩展对象
         */
        var extra: String = "") : Serializable {

    override fun equals(other: Any?): Boolean {
        // Any object counts as equal if its toString matches this JSON text, even one of another
        // type; null is never equal.
        return other?.let { toString() == it.toString() } == true
    }

    override fun hashCode(): Int {
        // These are the ten properties Gson writes, which keeps hashCode in step with equals.
        return Objects.hash(id, groupId, groupName, groupSort, imgUrl, type, localImgPath, iconUrl, status, extra)
    }

    override fun toString(): String {
        // A new Gson is built on each call, and equals calls this on both objects.
        return Gson().toJson(this)
    }
}
