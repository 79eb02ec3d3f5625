/*
 * Holds the images from one document detection: a required source bitmap and an optional icon
 * bitmap, rectified bitmap and int array, with resultBitmap preferring the rectified image over
 * the source. equals, hashCode and toString are written out because a data class handles an
 * IntArray by reference. Here the array is compared, hashed and printed by its contents, so two
 * instances with equal arrays count as equal.
 */
package com.cyvonia.mlkit.document

import android.graphics.Bitmap

/**
 * 文档检测数据类
 * 用于存储文档检测相关的图像数据
 *
 * @property sourceBitmap 原始图像Bitmap
 * @property renderIconBitmap 渲染图标Bitmap，可空
 * @property rectifyBitmap 矫正后的Bitmap，可空
 * @property sourceArray 源数组，可空
 */
data class DetectDocumentData(
    val sourceBitmap: Bitmap,
    val renderIconBitmap: Bitmap?,
    val rectifyBitmap: Bitmap?,
    val sourceArray: IntArray?
) {
    // 重写toString方法以提供更好的调试支持
    override fun toString(): String {
        // contentToString prints the array's elements instead of its identity, and a null array
        // prints as null.
        return "DetectDocumentData(" +
                "sourceBitmap=$sourceBitmap, " +
                "renderIconBitmap=$renderIconBitmap, " +
                "rectifyBitmap=$rectifyBitmap, " +
                "sourceArray=${sourceArray?.contentToString()}" +
                ")"
    }

    // 数组按内容比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DetectDocumentData
        if (sourceBitmap != other.sourceBitmap) return false
        if (renderIconBitmap != other.renderIconBitmap) return false
        if (rectifyBitmap != other.rectifyBitmap) return false
        // Two null arrays count as equal, but one null and one non-null array do not.
        if (sourceArray != null) {
            if (other.sourceArray == null) return false
            if (!sourceArray.contentEquals(other.sourceArray)) return false
        } else if (other.sourceArray != null) {
            return false
        }
        return true
    }

    /**
     * The array is hashed by content so that objects equal under equals share a hash code; each
     * null field adds 0.
     */
    override fun hashCode(): Int {
        var result = sourceBitmap.hashCode()
        result = 31 * result + (renderIconBitmap?.hashCode() ?: 0)
        result = 31 * result + (rectifyBitmap?.hashCode() ?: 0)
        result = 31 * result + (sourceArray?.contentHashCode() ?: 0)
        return result
    }

    /**
     * 获取经过矫正的Bitmap，如果矫正Bitmap为空则返回原始Bitmap
     *
     * @return 处理后的Bitmap
     */
    val resultBitmap: Bitmap
        get() = rectifyBitmap ?: sourceBitmap
}
