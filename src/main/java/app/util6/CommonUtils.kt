/*
 * Collects static helpers for colour checks, BCD and hex conversion, number parsing, string
 * trimming, date formatting and clipboard copy. Most of them pass straight through to StringUtils,
 * so their behaviour on bad input is decided there. The four SimpleDateFormat fields are built
 * once with the default locale and time zone. The getters hand them out, and they can be passed
 * back into formatTimestamp and parseTimeToMillis. Only copyToClipboard touches an Android
 * service, and it reaches it through the application context.
 */
package app.util6

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import app.util6.AppContextProvider as AppContextHolder
import app.util2.DigestUtils
import app.util2.StringUtils
import java.text.SimpleDateFormat

/**
 * 通用工具类
 * 提供常用的工具方法，包括字节操作、字符串转换、日期格式化、剪贴板等
 */
object CommonUtils {
    private val TAG: String = CommonUtils::class.java.simpleName

    /**
     * Each format is one shared mutable instance, so a caller that changes its pattern or time
     * zone through a getter changes it for every other caller. This one gives fourteen digits with
     * no separators, from year through second.
     */
    private val COMPACT_DATE_FORMAT = SimpleDateFormat("yyyyMMddHHmmss")
    private val DATE_TIME_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Same layout as the compact format but with a two-digit year, so twelve digits in all.
     */
    private val SHORT_DATE_FORMAT = SimpleDateFormat("yyMMddHHmmss")
    /**
     * Hours and minutes only, on the 24-hour clock.
     */
    private val TIME_FORMAT = SimpleDateFormat("HH:mm")

    // ==================== 颜色和界面相关 ====================

    /**
     * 验证颜色字符串是否为有效的十六进制颜色值
     * 
     * @param color 颜色字符串
     * @return true表示是有效的十六进制颜色
     */
    fun isHexColor(color: String?): Boolean {
        // Null or empty returns false before the regex runs. The pattern needs a leading # and
        // exactly 3, 6 or 8 hex digits, so #fff, #FF0000 and #80FF0000 pass, while #FFFF or FF0000
        // fail.
        return !(color == null || color.length == 0) &&
                color.matches(Regex("^#([A-Fa-f\\d]{6}|[A-Fa-f\\d]{3}|[A-Fa-f\\d]{8})$"))
    }

    // ==================== 字节和数值转换相关 ====================

    /**
     * base 的 exponent 次方（exponent 小于 2 时返回 base）
     * 
     * @param base 底数
     * @param exponent 指数
     * @return 幂
     */
    fun pow(base: Int, exponent: Int): Int {
        return StringUtils.pow(base, exponent)
    }

    /**
     * 将字节数组转换为int类型
     * 
     * @param bRefArr 字节数组
     * @param iOffset 偏移量
     * @param iLen 长度
     * @return 整型数值
     */
    fun bcdToDecimal(bRefArr: ByteArray?, iOffset: Int, iLen: Int): Int {
        return StringUtils.bcdToDecimal(bRefArr, iOffset, iLen)
    }

    /**
     * 将int转成n位BCD的byte[]
     *
     * @param value 整型数值
     * @param n 需要转换成bcd的位数，如果前面位数不足则前补0
     * @return bcd格式的字节数组
     * 如：调用intToBCD(125,5)时，则返回 byte[3]{0,1,37},
     */
    fun intToBcd(value: Int, n: Int): ByteArray {
        return StringUtils.intToBcd(value, n)
    }

    /**
     * 解包字节数组中的数值（用0x30补齐）
     * 
     * @param buf 字节数组
     * @param pos 起始位置
     * @param len 长度
     * @return 整型数值
     */
    fun unpackBytes(buf: ByteArray?, pos: Int, len: Int): Int {
        return StringUtils.bytesToIntRange(buf, pos, len)
    }

    /**
     * 长度转换为1字节的16进制表示
     * 
     * @param len 长度值
     * @return 两位十六进制字符串
     */
    fun lengthToHexString(len: Int): String {
        return StringUtils.toTwoDigitHex(len)
    }

    /**
     * 十进制转换为十六进制并显示为字符串形式
     * 
     * @param buf 需要显示的数据缓冲
     * @return 十六进制字符串
     */
    fun hexToString(buf: ByteArray?): String {
        return StringUtils.bytesToHex(buf)
    }

    /**
     * 把剩余消息正文转换成十六进制字符串
     * 
     * @param data 字节数组
     * @return 大写十六进制字符串
     */
    fun bytesToHexUpper(data: ByteArray?): String {
        return StringUtils.bytesToHexUpper(data)
    }

    /**
     * 把Bitmap转换成Byte
     * 
     * @param bitmap 位图对象
     * @return 字节数组
     */
    fun bitmapToPngBytes(bitmap: Bitmap?): ByteArray {
        return StringUtils.bitmapToPngBytes(bitmap)
    }

    /**
     * 字符串转int
     * 
     * @param num 字符串数字
     * @return 整型数值，解析失败返回0
     */
    fun parseIntValue(num: String?): Int {
        return StringUtils.parseIntSafe(num)
    }

    /**
     * 字符串转long
     * 
     * @param num 字符串数字
     * @return 长整型数值，解析失败返回0
     */
    fun parseLongValue(num: String?): Long {
        return StringUtils.parseLongSafe(num)
    }

    // ==================== 字符串处理相关 ====================

    /**
     * 字符串按长度截取
     */
    fun truncateString(src: String, length: Int): String {
        var src = src
        // The input comes back unchanged when it is empty or not longer than length. Otherwise
        // only the first length chars are kept, e.g. ("abcdef", 3) gives "abc". A negative length
        // on a non-empty string reaches substring and throws, so length must be zero or more.
        if (!TextUtils.isEmpty(src) && src.length > length) src = src.substring(0, length)
        return src
    }

    /**
     * Compares two strings by their MD5 hex digests from DigestUtils rather than directly.
     * Identical inputs give identical digests, so equal strings return true.
     */
    fun isSameEncoded(str1: String?, str2: String?): Boolean {
        val t = System.currentTimeMillis()
        val result: Boolean = TextUtils.equals(
            DigestUtils.md5HexOfString(str1),
            DigestUtils.md5HexOfString(str2)
        )
        // Logs the elapsed wall-clock milliseconds for both digests and the comparison.
        Logger.debug(TAG, "compare cost: " + (System.currentTimeMillis() - t))
        return result
    }

    /**
     * 判断字符串是否为空
     */
    fun isEmptyString(string: String?): Boolean {
        return StringUtils.isEmpty(string)
    }

    /**
     * 验证是否是手机号码 <br></br>
     * <f>1[3|4|5|7|8][0-9]\d{4,8}：</f>代表以1开头，第二位可能是3/4/5/7/8等的任意一个，
     * 在加上0-9的任意数字17位数。
     */
    fun isMobileNumber(mobileNums: String?): Boolean {
        return StringUtils.isPhoneNumber(mobileNums)
    }

    /**
     * 获取不带查询参数的URL
     */
    fun normalizeUrl(url: String?): String {
        return StringUtils.stripQuery(url)
    }

    /**
     * 格式化分为元，保留两位小数并且四舍五入
     */
    fun fenToYuan(dFen: Long): String {
        return StringUtils.formatCentsAsYuan(dFen)
    }



    // ==================== 日期时间相关 ====================

    fun getCompactDateFormat(): SimpleDateFormat {
        return COMPACT_DATE_FORMAT
    }

    fun getDateTimeFormat(): SimpleDateFormat {
        return DATE_TIME_FORMAT
    }

    fun getTimeFormat(): SimpleDateFormat {
        return TIME_FORMAT
    }

    fun getShortDateFormat(): SimpleDateFormat {
        return SHORT_DATE_FORMAT
    }

    /**
     * 根据传入的时间戳和时间格式来格式化时间
     */
    fun formatTimestamp(timeStamp: Long, sdf: SimpleDateFormat?): String {
        return StringUtils.formatTime(timeStamp, sdf)
    }

    /**
     * 将字符串时间转为毫秒
     */
    fun parseTimeToMillis(formatDate: String?, sdf: SimpleDateFormat?): Long {
        return StringUtils.parseDateMillis(formatDate, sdf)
    }

    /**
     * 按指定格式将时间戳转换为日期字符串
     */
    fun timestampToDate(secondmillis: Long, newPattern: String?): String {
        return StringUtils.formatDate(secondmillis, newPattern)
    }

    // ==================== 剪贴板相关 ====================

    fun copyToClipboard(context: Context, text: String, toast: String) {
        // The clipboard service is taken from the application context held by AppContextHolder.
        val cdm =
            AppContextHolder.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "Copied Text" is only the clip's label; what gets pasted is the text argument.
        val mClipData: ClipData = ClipData.newPlainText("Copied Text", text)
        cdm.setPrimaryClip(mClipData)
        // From API 33 the system shows its own confirmation when the clipboard changes, so the
        // caller's toast is shown only up to API 32 (S_V2).
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) ToastUtil
            .showShort(toast)
    }
}
