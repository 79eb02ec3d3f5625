/*
 * Builds string-keyed parameter maps for camera, scan-result and related page events, and passes
 * each one to AnalyticsReporter.reportCategoryEvent under one fixed category code. The constants
 * and report functions all sit in the named companion object, so callers reach them through the
 * class name without creating an instance. Each report function builds a new HashMap from the
 * caller's values and the shared key constants. It then sends that map with a page identifier and
 * an action kind of "click", "other" or "pageview". The scan success and scan failure reports use
 * the same page identifier and key layout: a failure puts "-1" in the format and result slots and
 * adds a failure reason. No state is kept between calls.
 */
package app.analytics

import app.event.AnalyticsReporter

/**
 * 相机模块事件埋点类
 * 负责处理相机相关的数据埋点和事件上报
 */
class CameraEvents {

    /**
     * 相机事件上报器
     */
    companion object CameraEventReporter {

        // 事件代码
        const val EVENT_CODE_FAILURE: String = "13012"
        const val EVENT_CODE_SUCCESS: String = "13009"

        // 相机相关页面标识
        const val PAGE_VIEW_OPEN_CAMERA: String = "pageView_openCamera"
        const val PAGE_CLICK_OPEN_CAMERA: String = "pageClick_openCamera"
        const val PAGE_EXIT_OPEN_CAMERA: String = "pageExit_openCamera"
        /**
         * Both reportScanResults and reportScanFailure send under this page identifier, so the two
         * are told apart only by the values in their maps, such as failureReason and the "-1"
         * placeholders.
         */
        const val PAGE_VIEW_SCAN_RESULTS: String = "pageView_scanResults"

        // 图片配置页面标识
        const val BACKGROUND_VIEW_PIC_CONF: String = "backgroundView_picConfPage"
        const val PAGE_CLICK_PIC_CONF: String = "pageClick_picConfPage"
        const val PAGE_EXIT_PIC_CONF: String = "pageExit_picConfPage"

        // 条码扫描页面标识
        const val PAGE_VIEW_SCAN_BARCODE: String = "pageView_scanBarcodePage"
        const val PAGE_CLICK_SCAN_BARCODE: String = "pageClick_scanBarcodePage"
        const val PAGE_EXIT_SCAN_BARCODE: String = "pageExit_scanBarcodePage"

        // 相册处理页面标识
        const val PAGE_VIEW_ALBUM_PROCESSING: String = "pageView_albumImageSelectionProcessingPage"

        // 相机授权弹窗页面标识
        const val PAGE_VIEW_POPUP_CAMERA_AUTH: String = "pageView_popupCameraAuthorization"
        const val PAGE_CLICK_POPUP_CAMERA_AUTH: String = "pageClick_popupCameraAuthorization"
        const val PAGE_EXIT_POPUP_CAMERA_AUTH: String = "pageExit_popupCameraAuthorization"

        // 自定义卡片页面标识
        const val BACKGROUND_VIEW_CUSTOM_CARD: String = "backgroundView_customCardParsingPage"
        const val PAGE_VIEW_CUSTOM_CARD_FAILED: String = "pageView_customCardImageProcessingFailed"
        const val PAGE_CLICK_CUSTOM_CARD_FAILED: String = "pageClick_customCardImageProcessingFailed"
        const val PAGE_EXIT_CUSTOM_CARD_FAILED: String = "pageExit_customCardImageProcessingFailed"
        const val API_RESULT_CUSTOM_CARD: String = "apiResult_customCardParsingPage"

        // 返回点击保留弹窗页面标识
        const val PAGE_VIEW_POPUP_BACK_CLICK: String = "pageView_popupBackClickRetention"
        const val PAGE_CLICK_POPUP_BACK_CLICK: String = "pageClick_popupBackClickRetention"
        const val PAGE_EXIT_POPUP_BACK_CLICK: String = "pageExit_popupBackClickRetention"

        // 参数名
        const val KEY_ID_TYPE = "idType"
        const val KEY_GROUP_ID = "groupId"
        const val KEY_FLOW_ID = "flowId"
        const val KEY_MODEL_EXP_GROUP_ID = "modelExpGroupId"
        const val KEY_IS_FALLBACK = "isFallBack"
        /**
         * Key strings are case-sensitive exactly as written: FallBackType and IdentificationSource
         * start with a capital letter while the other keys start lower-case, so use these
         * constants rather than retyping the names.
         */
        const val KEY_FALLBACK_TYPE = "FallBackType"
        const val KEY_IDENTIFICATION_SOURCE = "IdentificationSource"
        const val KEY_T_SHAPED_CORRECTION = "tShapedCorrection"
        const val KEY_OCR_RECOGNITION = "ocrRecognition"
        const val KEY_FAILURE_REASON = "failureReason"
        const val KEY_TRIGGER_PAGE = "triggerPage"

        /**
         * 上报点击打开相机页面的事件
         * @param type 按钮类型
         * @param flowId 流程ID
         * @param groupId 组ID
         */
        fun reportOpenCameraClick(type: String, flowId: String, groupId: String) {
            // A new map is built on every call, so no parameters carry over from one reported
            // event to the next.
            val map: MutableMap<String, String> = HashMap()
            // The moduleType value is written inline here and again in reportOpenCameraView, so
            // both the click and the view events carry "openCamera".
            map["moduleType"] = "openCamera"
            map["buttonType"] = type
            map[KEY_FLOW_ID] = flowId
            map[KEY_GROUP_ID] = groupId
            // Arguments are category code, page identifier, action kind and parameters; every
            // report function in this object passes the same category code.
            AnalyticsReporter.reportCategoryEvent(
                "904000",
                PAGE_CLICK_OPEN_CAMERA,
                "click",
                map
            )
        }

        /**
         * 上报退出打开相机页面的事件
         * @param type 退出类型
         */
        fun reportOpenCameraExit(type: String) {
            val map: MutableMap<String, String> = HashMap()
            // Only the exit type is sent; this event carries no flowId, groupId or moduleType.
            map["exittype"] = type
            AnalyticsReporter.reportCategoryEvent(
                "904000",
                PAGE_EXIT_OPEN_CAMERA,
                "other",
                map
            )
        }

        /**
         * 上报打开相机页面的事件
         * @param idType 证件类型
         * @param identificationSource 识别来源
         * @param flowId 流程ID
         * @param groupId 组ID
         */
        fun reportOpenCameraView(
            idType: String,
            identificationSource: String,
            flowId: String,
            groupId: String
        ) {
            val map: MutableMap<String, String> = HashMap()
            map["moduleType"] = "openCamera"
            map[KEY_ID_TYPE] = idType
            map[KEY_IDENTIFICATION_SOURCE] = identificationSource
            map[KEY_FLOW_ID] = flowId
            map[KEY_GROUP_ID] = groupId
            AnalyticsReporter.reportCategoryEvent(
                "904000",
                PAGE_VIEW_OPEN_CAMERA,
                "pageview",
                map
            )
        }

        /**
         * 上报识别成功埋点
         * @param duration 识别耗时
         * @param type 识别类型
         * @param identificationSource 识别来源
         * @param format 证件类型标识
         * @param result 识别结果
         * @param flowId 流程ID
         * @param groupId 组ID
         */
        fun reportScanResults(
            duration: Long,
            type: Int,
            format: Int,
            result: String,
            identificationSource: String,
            flowId: String,
            groupId: String,
            ext: Map<String, String>? = null
        ) {
            // Numbers are turned into strings, so a call with duration 1200, type 1 and format 2
            // sends identificationDuration "1200", identificationType "1" and passTypeIdentifier
            // "2".
            val map: MutableMap<String, String> = HashMap()
            map["moduleType"] = "scanResults"
            map["identificationDuration"] = duration.toString()
            map["identificationType"] = type.toString()
            map[KEY_IDENTIFICATION_SOURCE] = identificationSource
            map["passTypeIdentifier"] = format.toString()
            map["identificationResults"] = result
            map[KEY_FLOW_ID] = flowId
            map[KEY_GROUP_ID] = groupId

            // Extra entries are merged last, so an ext key that matches a built-in key such as
            // flowId overwrites the value set above; a null ext adds nothing.
            ext?.let { map.putAll(it) }

            AnalyticsReporter.reportCategoryEvent(
                "904000",
                PAGE_VIEW_SCAN_RESULTS,
                "pageview",
                map
            )
        }

        /**
         * 上报识别失败埋点
         * @param duration 识别耗时
         * @param type 识别类型
         * @param identificationSource 识别来源
         * @param failureReason 失败原因
         * @param flowId 流程ID
         * @param groupId 组ID
         */
        fun reportScanFailure(
            duration: Long,
            type: Int,
            identificationSource: String,
            failureReason: String,
            flowId: String,
            groupId: String,
            ext: Map<String, String>? = null
        ) {
            val map: MutableMap<String, String> = HashMap()
            map["moduleType"] = "scanResults"
            map["identificationDuration"] = duration.toString()
            map["identificationType"] = type.toString()
            map[KEY_IDENTIFICATION_SOURCE] = identificationSource
            // Fixed "-1" in the format and result slots gives the failure map the same keys as a
            // success map, plus failureReason.
            map["passTypeIdentifier"] = "-1"
            map["identificationResults"] = "-1"
            map[KEY_FAILURE_REASON] = failureReason
            map[KEY_FLOW_ID] = flowId
            map[KEY_GROUP_ID] = groupId

            // The merge works as in reportScanResults, so an ext holding failureReason or either
            // placeholder key replaces the value set above.
            ext?.let { map.putAll(it) }

            // Sent with the same page identifier and pageview kind as a success report.
            AnalyticsReporter.reportCategoryEvent(
                "904000",
                PAGE_VIEW_SCAN_RESULTS,
                "pageview",
                map
            )
        }
    }

}
