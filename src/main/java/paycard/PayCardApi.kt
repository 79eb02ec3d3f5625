package paycard

import android.content.Context
import android.view.Window
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import app.alnero.DownloadListener
import app.alnero.GetOAuthUrlRsp
import com.cyvonia.api.payCard.data.PayUrlVo

/**
 * 支付卡相关功能的统一接口。
 * 提供下载、绑定、状态查询及支付链接处理的方法。
 */
interface PayCardApi {
    /**
     * 下载特定的支付卡应用程序。
     * @param context 应用程序上下文
     * @param pkgName 支付卡应用程序的包名
     * @param atd 标志位，默认为 true
     */
    fun downloadPayCardApp(context: Context?, pkgName: String, atd: Boolean = true)

    /**
     * 开始卡片绑定流程。
     * @param activity 用于处理绑定流程的宿主活动
     * @param partner 合作伙伴名称
     */
    fun startCardBinding(activity: FragmentActivity, partner: String)

    /**
     * 创建并返回支付卡片段。
     * @param map 卡片加载所需的参数
     * @return 卡片片段实例
     */
    fun createCardFragment(map: Map<String, Any>?): Fragment?

    /**
     * 打开支付 URL。
     * @param context 上下文
     * @param window 当前窗口
     * @param urls 要打开的 URL 列表
     * @param lifecycle 关联的生命周期
     * @param partner 合作伙伴名称
     */
    fun openPayUrls(
        context: Context,
        window: Window?,
        urls: List<PayUrlVo>,
        lifecycle: Lifecycle,
        partner: String
    )

    /**
     * 检查异步结果是否表示成功。
     * @param map 来自回调的结果映射
     * @return 如果成功则为真
     */
    fun isSuccessResult(map: Map<String, Any>?): Boolean

    /**
     * 创建 LiveData，用于跟踪指定合作伙伴的卡片状态。
     * @param context 应用程序上下文
     * @param lifecycle 关联的生命周期
     * @param partner 合作伙伴名称
     * @return 包含状态数据的 LiveData
     */
    fun observeCardState(
        context: Context,
        lifecycle: Lifecycle,
        partner: String
    ): LiveData<GetOAuthUrlRsp?>

    /**
     * 为支付应用安装过程添加拦截器。
     * @param lifecycle 观察的生命周期
     * @param pkgName 安装的目标包名
     * @param interceptor 拦截器
     */
    fun addInstallInterceptor(
        lifecycle: Lifecycle,
        pkgName: String,
        interceptor: DownloadListener
    )

    /**
     * 获取与合作伙伴相关的代码。
     * @param partner 合作伙伴名称
     * @return 对应的代码
     */
    fun getPartnerCode(partner: String?): Int

    /**
     * Unlike openPayUrls, this takes one raw URL string and a nullable context, with no window,
     * lifecycle or partner.
     */
    fun openUrl(context: Context?, url: String)

    /**
     * 支付卡集成的共享常量。
     */
    companion object {
        // These values are matched as exact, case-sensitive strings, so changing one breaks any
        // match against the old text.
        const val BALANCE_UPDATED_ACTION: String = "balance_updated_250812"
        const val LOCK_STATE: String = "lock" // 锁定
        const val FORCED_LOCK_STATE: String = "forcedLock" // 强制锁定
        // Uppercase, unlike the lowercase key values above.
        const val RESULT_SUCCESS: String = "SUCCESS" // 成功
        const val RESULT_FAILED: String = "FAILED" // 失败
        const val KEY_VALUE_COMPONENT_TYPE: String = "COMPONENT_TYPE_KV"
        const val SUB_TITLE_COMPONENT_TYPE: String = "COMPONENT_TYPE_SUB_TITLE"
        const val KEY_FRAGMENT: String = "key_fragment_251010"
        const val BILL: String = "bill" //账单
        const val BILL_DETAIL: String = "bill_detail"
        const val BINDING_RESULT: String = "binding_result" //绑定的结果
        const val UNBINDING_SUCCESSFUL: String = "unbinding_successful" //解绑成功
        const val PKG_NAME: String = "pkgName" //包名
        const val NEED_INSTALL: String = "whetherNeedInstall" //是否需要安装
        // The partner identifier, brand name and label for one partner are three different strings
        // and do not compare equal to each other.
        const val SHOPEE_PARTNER: String = "SHOPEE"
        const val GOPAY_PARTNER: String = "GOPAY"
        const val SHOPEE_PAY_NAME: String = "ShopeePay"
        const val SHOPEE_LABEL: String = "Shopee"
        const val GOPAY_LABEL: String = "GoPay"
        const val BOUND_CARD_DP_CALLBACK: String = "bound_card_dp_callback_250728"
        const val BOUND_CARD_DATA: String = "bound_card_data_250728"
        const val BOUND_CARD_SUCCESS: String = "bound_card_success_250728"
        const val ADD_CARD_AGAIN: String = "add_card_again_251015"
        const val TRANSACTION_SUCCESS: String = "transaction_success_250728"

        const val SCAN_ACTION: String = "SCAN"
        const val TOP_UP_ACTION: String = "TOP_UP"
        const val TRANSFER_ACTION: String = "TRANSFER"
        // The value is spelled "RE_FUND", not "REFUND"; a comparison against the plain word will
        // not match.
        const val REFUND_ACTION: String = "RE_FUND"
        const val COIN_DISPLAY_PAGE: String = "COIN_DISPLAY"
        const val CUSTOMER_SUPPORT_PAGE: String = "CUSTOMER_SUPPORT"
        const val HELP_CENTER_PAGE: String = "HELP_CENTER"
        const val TRANSACTION_HISTORY_PAGE: String = "TRANSACTION_HISTORY"
        // Unlike the other page values, this one keeps the "_PAGE" suffix.
        const val CARD_DETAIL_PAGE: String = "CARD_DETAIL_PAGE"
        const val FRONT_PAGE: String = "FRONT_PAGE"

        const val URL_TYPE: String = "URL"
        const val ENUM_TYPE: String = "ENUM"
        const val ON_STATE: String = "ON"
        const val OFF_STATE: String = "OFF"

        // This differs from UNBINDING_SUCCESSFUL in both name and value; the two are separate
        // keys.
        const val UNBINDING_CARD_SUCCESSFUL: String = "unbinding_card_successful_250731"
    }
}
