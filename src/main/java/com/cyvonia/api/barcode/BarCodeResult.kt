package com.cyvonia.api.barcode

import java.io.Serializable

/**
 * 条码/二维码识别结果数据类
 *
 * @property barcodeFormat 条码格式，参见 [BarCodeResult] 的 FORMAT_* 常量
 * @property barcodeText 识别到的条码内容文本
 * @property barcodePicPath 条码图片的本地路径，可为 null
 */
data class BarCodeResult(
    val barcodeFormat: Int,
    val barcodeText: String,
    var barcodePicPath: String? = null
) : Serializable {

    /**
     * Each FORMAT_* constant is a distinct power of two, from 1 to 4096, so no two formats share a
     * value.
     */
    companion object {

        /** Code 128 码格式常量 */
        const val FORMAT_CODE_128 = 1
        /** Code 39 码格式常量 */
        const val FORMAT_CODE_39 = 2
        /** Code 93 码格式常量 */
        const val FORMAT_CODE_93 = 4
        /** Codabar 码格式常量 */
        const val FORMAT_CODABAR = 8
        /** Data Matrix 码格式常量 */
        const val FORMAT_DATA_MATRIX = 16
        /** EAN-13 码格式常量 */
        const val FORMAT_EAN_13 = 32
        /** EAN-8 码格式常量 */
        const val FORMAT_EAN_8 = 64
        /** ITF 码格式常量 */
        const val FORMAT_ITF = 128
        /** QR Code 码格式常量 */
        const val FORMAT_QR_CODE = 256
        /** UPC-A 码格式常量 */
        const val FORMAT_UPC_A = 512
        /** UPC-E 码格式常量 */
        const val FORMAT_UPC_E = 1024
        /** PDF417 码格式常量 */
        const val FORMAT_PDF417 = 2048
        /** Aztec 码格式常量 */
        const val FORMAT_AZTEC = 4096


        /**
         * 条码格式名称与格式值的映射表
         */
        private val FORMAT_MAP = mapOf(
            "PDF417" to FORMAT_PDF417,
            "QR_CODE" to FORMAT_QR_CODE,
            "AZTEC" to FORMAT_AZTEC,
            "CODE_128" to FORMAT_CODE_128,
            "CODE_39" to FORMAT_CODE_39,
            "CODE_93" to FORMAT_CODE_93,
            "CODABAR" to FORMAT_CODABAR,
            "DATA_MATRIX" to FORMAT_DATA_MATRIX,
            "EAN_13" to FORMAT_EAN_13,
            "EAN_8" to FORMAT_EAN_8,
            "ITF" to FORMAT_ITF,
            "UPC_A" to FORMAT_UPC_A,
            "UPC_E" to FORMAT_UPC_E
        )

        /**
         * 创建 [BarCodeResult] 实例（简化构造）
         * @return 新的 [BarCodeResult] 实例
         */
        fun create(codeFormat: Int, codeText: String): BarCodeResult {
            // barcodePicPath starts null; it is a var and can be set after creation.
            return BarCodeResult(codeFormat, codeText)
        }

        /**
         * 获取条码格式名称与格式值的映射
         * @return 条码格式名称与格式值的映射表
         * @see FORMAT_MAP
         */
        fun getFormatMap(): Map<String, Int> {
            // Returns the shared map itself. Keys are upper-case names matched exactly, so
            // "qr_code" finds nothing.
            return FORMAT_MAP
        }

        /**
         * 判断是否为支持的格式
         * @param codeFormart 条码格式
         * @return true: 是支持的格式，false: 不是支持的格式
         */
        fun isSupportedFormat(codeFormart: Int): Boolean {
            // This matches exactly one value. QR_CODE, PDF417 and AZTEC return false although
            // FORMAT_MAP lists them, and a combined value such as 3 also returns false.
            return codeFormart == FORMAT_CODE_128
                    || codeFormart == FORMAT_CODE_39
                    || codeFormart == FORMAT_CODE_93
                    || codeFormart == FORMAT_CODABAR
                    || codeFormart == FORMAT_DATA_MATRIX
                    || codeFormart == FORMAT_EAN_13
                    || codeFormart == FORMAT_EAN_8
                    || codeFormart == FORMAT_ITF
                    || codeFormart == FORMAT_UPC_A
                    || codeFormart == FORMAT_UPC_E
        }
    }
}
