/*
 * Finds a document's four corners in a bitmap, straightens the image along them, and builds a
 * thumbnail and an outlined preview. Corners are a flat IntArray of eight ints, A B C D, read as
 * clockwise from top-left. Detection and rectification run in a coroutine on Dispatchers.Default,
 * while the caller suspends on a CountDownLatch with a timeout. If nothing usable arrives, the
 * caller's quad or the full frame [0,0,w,0,w,h,0,h] is used instead. A first corner at (0,0) marks
 * "no real corners": createDetectData then skips rectification, and renderBorderOverlay draws no
 * outline.
 */
package com.cyvonia.mlkit.document

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import com.coloros.docrectification.QuadBox
import com.cyvonia.mlkit.R
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util6.AppContextProvider
import app.util6.DisplayUtil
import app.util6.Logger

/**
 * 文档矫正功能类
 *
 */
class DocRectificationHelper {

    companion object {

        const val TAG = "DocRectificationHelper"
        /**
         * Used as the latch count, so one countDown from the worker releases the waiting caller.
         */
        const val DEFAULT_MODE: Int = 1

        // 边框渲染线条基准线宽
        const val BASE_STROKE_WIDTH = 300f
        /**
         * Measured in seconds by createDetectData and decodeResultBimap; docDetectPointArray takes
         * milliseconds instead.
         */
        const val DEFAULT_TIMEOUT = 5L

        /**
         * Intersects the infinite lines through (x1,y1)-(x2,y2) and (x3,y3)-(x4,y4). t is not
         * clamped, so the point may lie outside both segments. Parallel lines return null.
         * Example: A(-10,0), B(10,20) against x=0 from (0,0) to (0,100) gives dx1=20, dy1=20,
         * dx2=0, dy2=100, determinant 2000, t=1000/2000=0.5 and the point (0,10).
         */
        @JvmStatic
        fun getIntersection(
            x1: Int,
            y1: Int,
            x2: Int,
            y2: Int,
            x3: Int,
            y3: Int,
            x4: Int,
            y4: Int
        ): IntArray? {
            var result: IntArray? = null

            // Direction of line AB
            val dx1 = (x2 - x1).toDouble()
            val dy1 = (y2 - y1).toDouble()

            // Direction of line CD
            val dx2 = (x4 - x3).toDouble()
            val dy2 = (y4 - y3).toDouble()
            // This is the cross product of the two directions; it is zero exactly when the lines
            // are parallel or the same.
            val determinant = dx1 * dy2 - dy1 * dx2
            if (determinant == 0.0) {
                Logger.debug(TAG, "getIntersection, two line is no cross")
            } else {
                // Position of the intersection along AB
                val t = ((x3 - x1) * dy2 - (y3 - y1) * dx2) / determinant
                // toInt truncates toward zero, so fractional crossings lose up to one pixel.
                result = intArrayOf((x1 + dx1 * t).toInt(), (y1 + t * dy1).toInt())
            }

            return result
        }

        /**
         * 根据传入的扫描区域 [array]，在 [maxWidth]*[maxHeight] 界限范围内计算需要渲染的颜色边框
         * @param array 检测出的有色边框，依次为 A(x1，y1) B(x2, y2) C(x3, y3) D(x4, y4)
         * @param maxWidth 传入边框界限区域的宽
         * @param maxHeight 传入边框界限区域的高
         * @param renderList 返回渲染的边框
         */
        @JvmStatic
        fun clipBorder(
            array: IntArray,
            maxWidth: Int,
            maxHeight: Int,
            renderList: ArrayList<IntArray>
        ) {
            // The list is reused as output, so anything left from an earlier call is dropped
            // first. The result holds 4 to 8 points in A, B, C, D order. Each corner is kept, or
            // replaced by where its two edges cross one bound. Only one bound is tested per
            // corner: A tests left then top, B right then top, C right then bottom, D left then
            // bottom. Any other overflow passes the corner through unchanged.
            renderList.clear()
            // 默认 A B C D 顺时针
            val x1 = array[0]
            val y1 = array[1]
            val x2 = array[2]
            val y2 = array[3]
            val x3 = array[4]
            val y3 = array[5]
            val x4 = array[6]
            val y4 = array[7]

            // E (on DA) is added before F (on AB), so the polygon runs D→E→F→B without crossing
            // itself. With A(-10,0) and B(10,20), F becomes (0,10).
            if (x1 < 0) {
                // x1 < 0 的情况，求出 AD AB 与 x = 0 的交点 E， F
                getIntersection(x1, y1, x4, y4, 0, 0, 0, maxHeight)?.let { point ->
                    renderList.add(point)
                }
                // A null from a parallel edge is skipped, so that corner may add fewer than two
                // points.
                getIntersection(x1, y1, x2, y2, 0, 0, 0, maxHeight)?.let { point ->
                    renderList.add(point)
                }

            } else if (y1 < 0) {
                // 前面已经校准过 x1 < 0 的情况，所以这里的x1 >= 0

                // y1 < 0 的情况，求出 AD AB 与 y = 0 的交点 E， F
                getIntersection(x1, y1, x4, y4, 0, 0, maxWidth, 0)?.let { it ->
                    renderList.add(it)
                }
                getIntersection(x1, y1, x2, y2, 0, 0, maxWidth, 0)?.let { it ->
                    renderList.add(it)
                }

            } else {
                // 前面已经校准过 x1 < 0 与 y1 < 0 的情况，所以这里的x1, y1 >= 0
                renderList.add(intArrayOf(x1, y1))
            }

            // B's two crossings come out in A→B→C order: first the crossing of AB, then BC.
            if (x2 > maxWidth) {
                // x2 > maxWidth 的情况，求出 AB BC 与 x = maxWidth 的交点
                getIntersection(x1, y1, x2, y2, maxWidth, 0, maxWidth, maxHeight)?.let { it ->
                    renderList.add(it)
                }
                getIntersection(x2, y2, x3, y3, maxWidth, 0, maxWidth, maxHeight)?.let { it ->
                    renderList.add(it)
                }
            } else if (y2 < 0) {
                // y2 < 0 的情况，求出 AB BC 与 y = 0 的交点
                getIntersection(x1, y1, x2, y2, 0, 0, maxWidth, 0)?.let { it ->
                    renderList.add(it)
                }
                getIntersection(x2, y2, x3, y3, 0, 0, maxWidth, 0)?.let { it ->
                    renderList.add(it)
                }
            } else {
                // 前面已经校准过 x2 > maxWidth 与 y2 < 0 的情况，所以这里的x2 <= maxWidth, y2 >= 0
                renderList.add(intArrayOf(x2, y2))
            }

            if (x3 > maxWidth) {
                // x3 > maxWidth 的情况，求出 BC CD 与 x = maxWidth 的交点
                getIntersection(x2, y2, x3, y3, maxWidth, 0, maxWidth, maxHeight)?.let { it ->
                    renderList.add(it)
                }
                getIntersection(x3, y3, x4, y4, maxWidth, 0, maxWidth, maxHeight)?.let { it ->
                    renderList.add(it)
                }
            } else if (y3 > maxHeight) {
                // y3 > maxHeight 的情况，求出 BC CD 与 y = maxHeight 的交点
                getIntersection(x2, y2, x3, y3, 0, maxHeight, maxWidth, maxHeight)?.let { it ->
                    renderList.add(it)
                }
                getIntersection(x3, y3, x4, y4, 0, maxHeight, maxWidth, maxHeight)?.let { it ->
                    renderList.add(it)
                }
            } else {
                // 前面已经校准过 x3 > maxWidth 与 y3 > maxHeight 的情况，所以这里的x3 <= maxWidth, y3 <= maxHeight
                renderList.add(intArrayOf(x3, y3))
            }

            // CD's crossing comes before AD's, so the path ends back toward A for the closing
            // edge.
            if (x4 < 0) {
                // x4 < 0 的情况，求出 CD AD 与 x = 0 的交点
                getIntersection(x3, y3, x4, y4, 0, 0, 0, maxHeight)?.let { it ->
                    renderList.add(it)
                }
                getIntersection(x1, y1, x4, y4, 0, 0, 0, maxHeight)?.let { it ->
                    renderList.add(it)
                }
            } else if (y4 > maxHeight) {
                // 前面已经校准过 x4 < 0 的情况，所以这里的x4 >= 0

                // y4 > maxHeight 的情况，求出 CD AD 与 y = maxHeight 的交点
                getIntersection(x3, y3, x4, y4, 0, maxHeight, maxWidth, maxHeight)?.let { it ->
                    renderList.add(it)
                }
                getIntersection(x1, y1, x4, y4, 0, maxHeight, maxWidth, maxHeight)?.let { it ->
                    renderList.add(it)
                }
            } else {
                // 前面已经校准过 x4 < 0 与 y4 > maxHeight 的情况，所以这里的x4 >= 0, y4 <= maxHeight
                renderList.add(intArrayOf(x4, y4))
            }
        }
    }

    /**
     * 文档矫正过程
     * @param bitmap 待矫正的文档输入
     * @return 返回矫正结果
     */
    suspend fun createDetectData(bitmap: Bitmap?, timeout: Long = DEFAULT_TIMEOUT, defaultRect: IntArray? = null): DetectDocumentData? {
        // A null bitmap gives a null result without starting any work.
        bitmap ?: return null
        var borderRect: IntArray? = null
        var rectifyBitmap: Bitmap? = null
        // Guarded by the latch's monitor. Once the caller stops waiting, the worker drops a late
        // result instead of overwriting the fallback chosen below.
        var waitEnded = false
        val w = bitmap.width
        val h = bitmap.height

        // The scope is not tied to the caller, so the detector keeps running after a timeout; only
        // its result is ignored.
        CountDownLatch(DEFAULT_MODE).let { borderDetectLatch ->
            CoroutineScope(Dispatchers.Default).launch {
                var node: QuadBox? = null
                // Tracking from the previous quad is tried first. Full detection runs only when
                // there is no quad or tracking returns null.
                defaultRect?.let { rect ->   // first track
                    Logger.debug(
                        TAG,
                        "DocRectification_, ${rect.toList()} w=${w} h=${h}"
                    )
                    node = DocRectifierHolder.trackQuad(bitmap, rect)
                }
                if (node == null) {
                    node = DocRectifierHolder.detectQuad(bitmap)
                }
                val detected = node
                // The check and both writes sit under the same lock as the flag, so the caller
                // sees either both values or neither.
                synchronized(borderDetectLatch) {
                    if (!waitEnded) {
                        borderRect = detected?.corners
                        rectifyBitmap = detected?.bitmap
                    }
                }
                Logger.debug(
                    TAG,
                    "detect border finished, ${detected?.corners?.toList()} prevPts=${defaultRect?.toList()}"
                )
                borderDetectLatch.countDown()
            }

            // await blocks a Default thread rather than the caller's dispatcher. Its
            // false-on-timeout result is ignored; the null borderRect check below covers that
            // case.
            withContext(Dispatchers.Default) {
                borderDetectLatch.await(timeout, TimeUnit.SECONDS)
            }
            // Set after the wait under the same lock. From here on the worker cannot change
            // borderRect or rectifyBitmap.
            synchronized(borderDetectLatch) { waitEnded = true }
        }

        borderRect.let {
            // Dropping rectifyBitmap makes decodeResultBimap re-rectify along the fallback quad,
            // when that quad does not itself start at (0,0).
            if (it == null) {
                borderRect = defaultRect
                    ?: intArrayOf(
                        0,
                        0,
                        w,
                        0,
                        w,
                        h,
                        0,
                        h
                    )
                rectifyBitmap = null
                Logger.warn(TAG, "detect border null")
            } else if ((it[0] == 0) && (it[1] == 0))
            // 第一个角点为 (0, 0) 时的校准
            {
                borderRect = defaultRect
                    ?: intArrayOf(
                        0,
                        0,
                        w,
                        0,
                        w,
                        h,
                        0,
                        h
                    )
                rectifyBitmap = null
                Logger.warn(TAG, "detect border it[0] it[1] == 0")
            }
        }


        // Example: w=800, h=600, nothing detected and no defaultRect gives
        // [0,0,800,0,800,600,0,600]. The original bitmap then stands in for the rectified image,
        // next to a thumbnail.
        return if (borderRect?.get(0) == 0 && borderRect?.get(1) == 0)
            DetectDocumentData(
                bitmap,
                createThumbnail(bitmap),
                bitmap,
                borderRect
            )
        else
            decodeResultBimap(bitmap, rectifyBitmap, borderRect, timeout)
    }

    /**
     * Uses DEFAULT_TIMEOUT, so the wait is 5 seconds.
     */
    suspend fun detectDocumentDefault(inputBitmap: Bitmap?, defaultRect: IntArray? = null) = createDetectData(inputBitmap, defaultRect = defaultRect)
    /**
     * The detector's rectified bitmap is reused when present. Otherwise the image is rectified
     * along borderRect, which must then be non-null.
     */
    suspend fun decodeResultBimap(
        bitmap: Bitmap,
        rectifyBitmap: Bitmap?,
        borderRect: IntArray?,
        timeout: Long
    ): DetectDocumentData {
        var resultRectifyBitmap: Bitmap? = null
        var renderIconBitmap: Bitmap? = null
        val bitmapDecodeLatch = CountDownLatch(1)
        CoroutineScope(Dispatchers.Default).launch {
            val rectified = rectifyBitmap ?: rectify(bitmap, borderRect!!)
            val icon = rectified?.let { createThumbnail(it) }
            synchronized(bitmapDecodeLatch) {
                resultRectifyBitmap = rectified
                renderIconBitmap = icon
            }
            bitmapDecodeLatch.countDown()
        }
        withContext(Dispatchers.Default) {
            bitmapDecodeLatch.await(timeout, TimeUnit.SECONDS)
        }
        // Both values are read under the lock the worker writes under, so a half-finished pair is
        // never seen.
        val (doneBitmap, doneIcon) = synchronized(bitmapDecodeLatch) { resultRectifyBitmap to renderIconBitmap }
        // On timeout, or when rectification gives null, the original bitmap is passed in place of
        // the thumbnail and the rectified image.
        return doneBitmap?.let {
            DetectDocumentData(
                bitmap,
                doneIcon,
                it,
                borderRect
            )
        } ?: DetectDocumentData(
            bitmap,
            bitmap,
            bitmap,
            borderRect
        )
    }

    /**
     * Returns corners only, with no bitmap. The timeout here is in milliseconds (default 1500).
     */
    suspend fun docDetectPointArray(
        bitmap: Bitmap,
        timeout: Long = 1500L,
        defaultRect: IntArray? = null
    ) : IntArray? {
        var borderRect: IntArray? = null
        val inputWidth = bitmap.width
        val inputHeight = bitmap.height

        CountDownLatch(DEFAULT_MODE).let { borderDetectLatch ->
            CoroutineScope(Dispatchers.Default).launch {
                var node: QuadBox? = null
                defaultRect?.let { rect ->   // first track
                    node = DocRectifierHolder.trackQuad(bitmap, rect)?.apply {
                        borderRect = this.corners
                    }
                }
                if (node == null) {
                    // detectPoints is used instead of detectQuad, since only the corner array is
                    // needed.
                    DocRectifierHolder.detectPoints(bitmap)?.let {
                        borderRect = it
                    }
                }
                // The latch is released before logging, so the caller resumes as soon as the
                // result is assigned.
                borderDetectLatch.countDown()
                Logger.debug(
                    TAG,
                    "detect border finished, ${borderRect?.toList()} prevPts=${defaultRect?.toList()}"
                )
            }

            withContext(Dispatchers.Default) {
                borderDetectLatch.await(timeout, TimeUnit.MILLISECONDS)
            }
        }

        // Same fallback as createDetectData: a missing result or a first corner at (0,0) becomes
        // defaultRect or the full frame.
        borderRect.let {
            if (it == null) {
                borderRect =
                    defaultRect
                        ?: intArrayOf(
                            0,
                            0,
                            inputWidth,
                            0,
                            inputWidth,
                            inputHeight,
                            0,
                            inputHeight
                        )
                Logger.warn(TAG, "detect border null")
            } else if ((it[0] == 0) && (it[1] == 0))
            // 第一个角点为 (0, 0) 时的校准
            {
                borderRect =
                    defaultRect
                        ?: intArrayOf(
                            0,
                            0,
                            inputWidth,
                            0,
                            inputWidth,
                            inputHeight,
                            0,
                            inputHeight
                        )
                Logger.warn(TAG, "detect border it[0] it[1] == 0")
            }
        }

        return borderRect
    }

    /**
     * 文档角点检测矫正算法
     */
    fun rectify(inputBitmap: Bitmap, documentBorder: IntArray?): Bitmap? {
        val time = System.currentTimeMillis()
        val result = DocRectifierHolder.rectify(inputBitmap, documentBorder)
        Logger.debug(
            TAG,
            "rectify doc time:${System.currentTimeMillis() - time}ms"
        )
        result?.let {
            Logger.debug(TAG, "doc result size(${it.width},${it.height})")
        }
        return result
    }

    /**
     * 底层dr功能资源释放
     */
    fun release() {
        // Any exception from releasing is logged and swallowed, so release can be called during
        // teardown without throwing.
        try {
            DocRectifierHolder.release()
        } catch (e: Exception) {
            Logger.verbose(TAG, "doc rectification release error! e=$e")
        }
    }

    /**
     * 根据传入的扫描区域 [documentBorder]，在 [resizeBitmap] 界限范围内渲染颜色边框
     * @param resizeBitmap 扫描区域的有效边界范围
     * @param documentBorder 传入的有色边框，依次为 A(x1，y1) B(x2, y2) C(x3, y3) D(x4, y4)
     */
    fun renderBorderOverlay(
        resizeBitmap: Bitmap,
        documentBorder: IntArray?
    ): Bitmap {
        //拿到屏幕分辨率后才能确定传入图片以多少比例放大
        val context = AppContextProvider.context
        // With no border, the input itself is returned unscaled. Every other path returns a new
        // bitmap.
        documentBorder ?: return resizeBitmap
        // Scales the longer bitmap side to the longer screen side. Example: screen 1080x2200 and
        // bitmap 1100x800 give low=2.0 and a 2200x1600 output.
        val low = maxOf(
            DisplayUtil.getRealScreenWidth(context!!),
            DisplayUtil.getUsableScreenHeight(context)
        ).toFloat() / max(resizeBitmap.width, resizeBitmap.height)
        val renderBitmap = Bitmap.createBitmap(
            (resizeBitmap.width * low).toInt(),
            (resizeBitmap.height * low).toInt(),
            Bitmap.Config.RGB_565
        )
        // The corners are scaled on a copy, so the caller's array keeps the bitmap coordinates.
        var border: IntArray? = documentBorder.copyOf()
        border?.let { points ->
            for (i in points.indices)
                points[i] = (points[i] * low).toInt()
        }

        Canvas(renderBitmap).apply {
            drawBitmap(
                resizeBitmap,
                Rect(0, 0, resizeBitmap.width, resizeBitmap.height),
                Rect(0, 0, renderBitmap.width, renderBitmap.height), null/*default*/
            )
            // 如果是[0, 0, width, 0, width, height, 0, height]的默认角点， 没有找到具体的角点则不绘制边框
            if (border?.get(0) == 0 && border[1] == 0)
                // This return leaves renderBorderOverlay itself, giving back the scaled image
                // without an outline.
                return renderBitmap

            val renderPoints = ArrayList<IntArray>()

            // The scaled corners are clipped to the scaled bitmap's bounds, so the stroke stays
            // inside the image.
            clipBorder(border!!, renderBitmap.width, renderBitmap.height, renderPoints)

            val strokePath = Path().apply {
                var isFirst = true
                renderPoints.forEach { point ->
                    if (isFirst) {
                        moveTo(point[0].toFloat(), point[1].toFloat())
                        isFirst = false
                    } else {
                        lineTo(point[0].toFloat(), point[1].toFloat())
                    }
                }
                // Closing joins the last point back to the first and draws the final edge D→A.
                close()
            }
            val strokePaint = Paint().apply {
                this.style = Paint.Style.STROKE
                // Based on the unscaled width: a 900px-wide input gives a 3px stroke.
                this.strokeWidth = resizeBitmap.width / BASE_STROKE_WIDTH
                this.color =
                    context.getColor(R.color.detect_view_paint_color)
                // Rounds the polygon's corners with a radius of dp_3.
                this.pathEffect = CornerPathEffect(context.resources.getDimension(com.cyvonia.baseui.R.dimen.dp_3))
            }
            drawPath(strokePath, strokePaint)
        }

        return renderBitmap
    }

    /**
     * 文档缩略图生成
     */
    fun createThumbnail(inputBitmap: Bitmap): Bitmap {
        // Scales so the shorter side becomes dp_46 pixels. Example: dp_46=138px and a 1200x900
        // input give a factor of about 0.1533 and a 184x138 thumbnail. Inputs smaller than this
        // are enlarged.
        val context = AppContextProvider.context
        //let the short edge's length be dp_46
        val bitmapThumbnail =
            context!!.resources.getDimensionPixelSize(com.cyvonia.baseui.R.dimen.dp_46).toFloat() / min(
                inputBitmap.width,
                inputBitmap.height
            )
        val renderBitMap = Bitmap.createBitmap(
            (inputBitmap.width * bitmapThumbnail).toInt(),
            (inputBitmap.height * bitmapThumbnail).toInt(),
            Bitmap.Config.RGB_565
        )

        Canvas(renderBitMap).apply {
            drawBitmap(
                inputBitmap,
                Rect(0, 0, inputBitmap.width, inputBitmap.height),
                Rect(0, 0, renderBitMap.width, renderBitMap.height), null/*default*/
            )
        }

        return renderBitMap
    }
}
