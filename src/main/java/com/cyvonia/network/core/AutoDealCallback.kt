/*
 * Contract whose defaults turn on automatic retry-login, verify and wrap handling, turn off ticket
 * use, and ignore the verify result.
 */
package com.cyvonia.network.core

interface AutoDealCallback {

    fun isAutoDealRetryLogin(): Boolean {
        return true
    }

    fun isAutoDealVerify(): Boolean {
        return true
    }

    fun isAutoDealWrap(): Boolean {
        return true
    }

    fun needTicket(): Boolean {
        return false
    }

    /**
     * 验签结果回调
     *
     * @param isSuccess true: 验签成功
     */
    fun onAutoDealVerify(isSuccess: Boolean) {
    }


}
