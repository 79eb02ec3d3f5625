/*
 * Draws a four-corner closed outline with an optional fill. Every setter copies the incoming
 * corners, rebuilds one shared Path and invalidates, and onDraw paints nothing until all four
 * corners exist. Getters return copies, so callers never hold the internal PointF objects. Colours
 * and stroke width live directly on the two Paint objects, and their setters also invalidate.
 */
package com.cyvonia.mlkit.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.cyvonia.mlkit.R
import app.ui.ViewUtil

/**
 * 自定义四边形框选控件
 *
 * 支持绘制可填充颜色的四边形。
 */
class QuadrilateralFrameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * 四边形的四个顶点
     * 顺序必须为顺时针或逆时针
     */
    private val corners = arrayOfNulls<PointF>(FRAME_COUNT)


    /**
     * 绘制四边形的画笔
     */
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // The stroke width is 2 dp converted to pixels, and the round cap and join soften the
        // corners of the closed path.
        style = Paint.Style.STROKE
        color = context.getColor(R.color.detect_view_paint_color)
        strokeWidth = ViewUtil.dpToPx(context, 2f).toFloat()
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }


    /**
     * 填充四边形的画笔
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = context.getColor(R.color.detect_view_paint_fill_color)
    }

    /**
     * 是否填充四边形内部
     */
    private var filled = true

    /** 绘制的路径（连接四个顶点） */
    private val path = Path()

    /**
     * 是否填充四边形内部
     *
     * @return true 表示填充内部，false 表示仅描边
     */
    var isFilled: Boolean
        get() = filled
        set(value) {
            // Invalidates so the change shows on the next draw even when the corners are
            // unchanged.
            filled = value
            invalidate()
        }

    /**
     * 清除所有已设置的顶点，重置为空状态
     */
    fun clearPoints() {
        // Clears every slot and the path, so nothing is drawn until all four corners are set
        // again.
        for (i in corners.indices) {
            corners[i] = null
        }
        path.reset()
        invalidate()
    }

    /**
     * 获取指定索引的顶点
     *
     * @param index 顶点索引（0-3）
     * @return 顶点的 PointF 对象，如果未设置则返回 null
     * @throws IllegalArgumentException 如果索引不在 0-3 范围内
     */
    fun getPoint(index: Int): PointF? {
        require(index in 0 until FRAME_COUNT) { "Index must be between 0 and 3, but got $index" }
        // The copy means changes to the returned point do not move the corner.
        return corners[index]?.let { PointF(it.x, it.y) } // 返回副本避免外部修改
    }

    /**
     * 检查所有四个顶点是否已完全设置
     *
     * @return true 表示所有顶点已设置，false 表示存在未设置的顶点
     */
    fun isComplete(): Boolean {
        // True only when none of the four slots is null; onDraw uses it to skip drawing a partial
        // shape.
        return corners.all { it != null }
    }

    /**
     * 设置单个顶点的坐标
     *
     * @param index 顶点索引（0-3）
     * @param point 新的坐标点
     * @throws IllegalArgumentException 如果索引不在 0-3 范围内
     */
    fun setPoint(index: Int, point: PointF) {
        // A single corner update rebuilds the path only once all four corners are present; until
        // then updatePath leaves the path empty.
        require(index in 0 until FRAME_COUNT) { "Index must be between 0 and 3, but got $index" }
        corners[index] = PointF(point.x, point.y) // 存储副本避免外部修改
        updatePath()
        invalidate()
    }

    /**
     * 直接设置四边形的四个顶点
     * 顶点顺序必须按照顺时针或逆时针排列（如左上 → 右上 → 右下 → 左下）
     *
     * @param topLeft     左上角顶点
     * @param topRight    右上角顶点
     * @param bottomRight 右下角顶点
     * @param bottomLeft  左下角顶点
     */
    fun setCorners(topLeft: PointF, topRight: PointF, bottomRight: PointF, bottomLeft: PointF) {
        corners[0] = PointF(topLeft.x, topLeft.y)
        corners[1] = PointF(topRight.x, topRight.y)
        corners[2] = PointF(bottomRight.x, bottomRight.y)
        corners[3] = PointF(bottomLeft.x, bottomLeft.y)

        updatePath()
        invalidate()
    }

    /**
     * 根据当前设置的顶点更新绘制路径
     * 内部方法，在顶点变化后自动调用
     */
    private fun updatePath() {
        path.reset()
        // The local list shadows the field, and with fewer than four non-null corners the path
        // stays reset and empty. Corners are joined in index order, so order decides the shape:
        // (0,0),(10,0),(0,10),(10,10) draws a crossed bow-tie rather than a square.
        val corners = corners.filterNotNull()
        if (corners.size < FRAME_COUNT) return

        // 按顺序连接四个顶点
        path.apply {
            moveTo(corners[0].x, corners[0].y)
            lineTo(corners[1].x, corners[1].y)
            lineTo(corners[2].x, corners[2].y)
            lineTo(corners[3].x, corners[3].y)
            close() // 闭合路径
        }
    }

    /**
     * 获取填充颜色
     */
    @get:ColorInt
    var fillColor: Int
        get() = fillPaint.color
        set(@ColorInt color) {
            // A colour of 0 turns the fill off in onDraw even when isFilled is true.
            fillPaint.color = color
            invalidate()
        }

    /**
     * 获取框线颜色
     */
    @get:ColorInt
    var frameColor: Int
        get() = framePaint.color
        set(@ColorInt color) {
            framePaint.color = color
            invalidate()
        }

    /**
     * 获取框线粗细
     */
    var frameStrokeWidth: Float
        get() = framePaint.strokeWidth
        set(width) {
            framePaint.strokeWidth = width
            invalidate()
        }

    /**
     * 获取当前设置的所有顶点
     * 返回顶点的副本列表，避免外部修改内部状态
     *
     * @return 包含最多4个顶点的PointF列表，未设置的位置为null
     */
    fun getPoints(): List<PointF?> {
        // Always returns four entries, with null for an unset corner and a fresh copy for each set
        // one.
        return corners.map {
            it?.let { point -> PointF(point.x, point.y) }
        }
    }

    /**
     * 控件绘制入口
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (!isComplete()) return

        // 填充四边形内部（如果启用）
        if (filled && fillPaint.color != 0) {
            // The fill is drawn first so that the frame stroke is painted on top of it.
            canvas.drawPath(path, fillPaint)
        }

        // 绘制四边形边框
        canvas.drawPath(path, framePaint)
    }

    /**
     * 便捷方法：使用点列表设置顶点
     *
     * @param pointList 包含4个顶点的列表，顺序应为顺时针或逆时针
     * @throws IllegalArgumentException 如果列表中顶点数量不等于4
     */
    fun setPoints(pointList: List<PointF>) {
        // Exactly four points are required, and each is copied, replacing all existing corners.
        require(pointList.size == FRAME_COUNT) { "Must provide exactly 4 points, but got ${pointList.size}" }

        for (i in pointList.indices) {
            corners[i] = PointF(pointList[i].x, pointList[i].y) // 存储副本
        }

        updatePath()
        invalidate()
    }

    /**
     * 便捷方法：使用浮点数组设置顶点
     *
     * @param coords 浮点数组，格式为 [x1, y1, x2, y2, x3, y3, x4, y4]
     * @throws IllegalArgumentException 如果数组长度不等于8
     */
    fun setPoints(coords: FloatArray) {
        require(coords.size == FRAME_COUNT * 2) { "Must provide exactly 8 coordinates (4 points), but got ${coords.size}" }

        for (i in 0 until FRAME_COUNT) {
            // Reads x from index 2i and y from 2i+1: for [0,0, 10,0, 10,10, 0,10], corner 2
            // becomes (10,10).
            corners[i] = PointF(coords[i * 2], coords[i * 2 + 1])
        }

        updatePath()
        invalidate()
    }

    /**
     * 便捷方法：使用整数数组设置顶点
     *
     * @param coords 整数数组，格式为 [x1, y1, x2, y2, x3, y3, x4, y4]
     * @throws IllegalArgumentException 如果数组长度不等于8
     */
    fun setPoints(coords: IntArray) {
        require(coords.size == FRAME_COUNT * 2) { "Must provide exactly 8 coordinates (4 points), but got ${coords.size}" }

        for (i in 0 until FRAME_COUNT) {
            // Converts the integer coordinates to floats, using the same layout as the FloatArray
            // overload.
            corners[i] = PointF(coords[i * 2].toFloat(), coords[i * 2 + 1].toFloat())
        }

        updatePath()
        invalidate()
    }

    companion object {
        /**
         * Every index check and size requirement in the view is derived from this count.
         */
        private const val FRAME_COUNT = 4
    }
}
