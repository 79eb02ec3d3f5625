/*
 * Declares the wallet's data-protection contract: checking whether a safe level is locked,
 * checking token validity, mapping error codes to messages and reporting them, and running
 * verifications that return LiveData<Boolean>.
 */
package app.wallet.card2

import androidx.lifecycle.LiveData

/**
 * Functional Description：卡钱包数据安全保护模块
 *
 */
interface WalletSecurity {
    /**
     * 根据safeLevel 数据保护等级判断是否进行处理
     */
    fun isSafeLevelLocked(safeLevel: String): Boolean

    /**
     *  返回校验结果
     */
    fun isTokenValid(): Boolean

    /**
     *
     *  获取错误信息
     */
    fun getErrorMessage(code: String): String

    /**
     * 错误信息回传
     */
    fun reportError(code: Any)

    /**
     * safeLevel is non-null here while CommonCard.safeLevel is nullable, so callers must resolve
     * null before calling.
     */
    fun verifySafeLevel(
        safeLevel: String,
        triggerPage: String
    ): LiveData<Boolean>

    fun verifyPmsError(pmsError: String): LiveData<Boolean>



    companion object {
        // 错误码
        const val ERROR_USER_TOKEN_FAIL = "WALLET_USER_TOKEN_FAIL"
        const val ERROR_WRAP_TOKEN_FAIL = "WALLET_WRAP_TOKEN_FAIL"
        const val ERROR_VERIFY_FAIL = "WALLET_VERIFY_FAIL"

        // 数据保护等级
        const val SAFE_LEVEL_LOCK = "lock"
        const val SAFE_LEVEL_FORCED_LOCK = "forcedLock"
        const val EMPTY = ""
    }

}
