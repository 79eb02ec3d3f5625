package com.oplus.accesscard.nfc_card.removable;

/**
 * Removable Callback
 */
public interface RemovableCallback {
    /** 触发检测或下载成功 */
    int CODE_SUCCESS = 1;
    /** 安全中心服务不可用 */
    int CODE_ERROR_SERVICE_UNAVAILABLE = -1000;
    /** 安全中心服务未连接 */
    int CODE_ERROR_NOT_CONNECTED = -1001;
    /** 触发检测或下载失败 */
    int CODE_ERROR_RESTORE_FAILED = -1002;

    /**
     * 回调结果
     * @param success 是否成功
     * @param code 结果码
     * @param msg 信息内容
     */
    void onResult(boolean success, @CallbackCode int code, String msg);
}
