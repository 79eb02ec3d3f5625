/*
 * Shows the CTA consent prompt in one of two forms and reports the answer on the
 * "event_cta_result_0617" bus channel: a statement dialog built on a custom layout, and an alert
 * dialog whose text comes from the links provider. Both public entry points use the same order:
 * post false and stop if the Activity is not alive, stop if the context matches the last one
 * shown, then build, show, subscribe the dialog to the channel, track a page view and remember the
 * context. Agreeing posts true, and each dialog's subscription dismisses it on any posted value.
 */
package cta

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.coui.appcompat.statement.COUIUserStatementDialog
import com.cyvonia.baseui.dialog.FINUINearAlertDialog
import com.cyvonia.cta.R
import eventbus.EventBus
import app.util6.Logger
import diversity.DiversityCtaLinksProvider
import card.router.CardNavigator
import ui.notice.NoticeTracker
import account.session.ServiceLocator
import app.ui.SpanHelper
import app.util2.ActivityUtils
import java.lang.ref.WeakReference
import com.cyvonia.baseui.R as BaseR

/**
 * CTA 对话框辅助类
 * 负责构建和管理 CTA 相关的对话框
 */
object CtaDlgHelper {

    private const val TAG = "CtaDlgHelper"

    /**
     * Weak reference to the context of the last shown dialog, compared by equality in both show
     * methods; being weak, it stops matching once that context is collected.
     */
    private var lastContextRef: WeakReference<Context>? = null

    /**
     * 显示卡包 CTA 对话框
     */
    fun showCardPackCtaDialog(context: Context) {
        Logger.debug("TAG", "showCardPackCtaDialog: ")

        // 1. Activity 存活判断
        if (!ActivityUtils.isActivityAlive(context)) {
            // A dead Activity cannot host a dialog, so false is posted to report that consent was
            // not given.
            EventBus.get().with("event_cta_result_0617")
                .post(false)
            return
        }

        // 2. 防止同一 Context 重复弹窗
        if (lastContextRef?.get() == context) {
            // The alive check runs first, so a dead context still posts false before this
            // duplicate check is reached.
            return
        }

        // Outside taps and back presses are both disabled, so only the two callback overrides or a
        // post on the channel close this dialog.
        val statementDialog = COUIUserStatementDialog(context).apply {
            setCanceledOnTouchOutside(false)
            B5(buildStatementView(context))
            y5(context.getString(BaseR.string.cyvonia_app_name))
            L5(R.string.cta_welcome_to_use)
            setOnButtonClickListener(
                object : COUIUserStatementDialog.g {
                    // Finishes the context only when it is an Activity, and posts nothing to the
                    // channel.
                    override fun a() {
                        dismiss()
                        if (context is Activity) {
                            context.finish()
                        }
                    }

                    // Dismisses before posting true, and tracks the click under page code "5", the
                    // code also used for this dialog's page view.
                    override fun b() {
                        dismiss()
                        Log.d(TAG, "showCardPackCtaDialog setCtaPassed")
                        ServiceLocator.getCtaService()
                            .dismiss()
                        EventBus.get().with("event_cta_result_0617")
                            .post(true)
                        NoticeTracker.trackPopupClick(
                            "agreeContinue",
                            "5"
                        )
                    }
                }
            )
            val okButtonText = context.getString(R.string.cta_agree_and_use)
            A5(okButtonText)
            val cancelButtonText = context.getString(R.string.cta_not_agree)
            E5(cancelButtonText)
            setCancelable(false)
            show()
            // This is read after show(), and the resize is skipped when it returns null.
            val newterminaDlgRoot = this.T4()
            // 将对话框根布局的宽高设置为 MATCH_PARENT
            if (newterminaDlgRoot != null) {
                val layoutParams = newterminaDlgRoot.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                newterminaDlgRoot.layoutParams = layoutParams
            }
        }

        // The handler ignores the boolean, so both a true and a false post close this dialog.
        EventBus.get().with("event_cta_result_0617")
            .observe(
                statementDialog
            ) { b: Boolean -> this.dismissStatementDialog(statementDialog, b) }

        NoticeTracker.trackPageView("5")

        // This is stored only after a successful show, so the early returns leave the previous
        // context in place.
        lastContextRef = WeakReference(context)
    }

    /**
     * 显示 CTA 对话框
     */
    fun showCtaDialog(context: Context) {
        // 1. Activity 存活判断
        if (!ActivityUtils.isActivityAlive(context)) {
            EventBus.get().with("event_cta_result_0617")
                .post(false)
            return
        }

        // 2. 防止同一 Context 重复弹窗
        if (lastContextRef?.get() == context) {
            return
        }

        // Same guard order as the statement dialog, with its page view tracked under code "1"
        // instead of "5".
        val builder = FINUINearAlertDialog.Builder(context)

        // 设置对话框标题
        builder.setTitle(DiversityCtaLinksProvider.getCtaTermLink(context))

        // 设置对话框消息
        builder.setMessage(DiversityCtaLinksProvider.getCtaPrivacyLink(context))

        // 设置消息回调：启用文本链接点击功能
        val weakReference = WeakReference(context)
        // The receiver is a TextView, and LinkMovementMethod makes the link spans in the message
        // respond to taps.
        builder.setUpdateMsgRelatedAfterShown {
            enableLinkMovement(
                this
            )
        }

        // 设置肯定按钮：用户同意继续使用
        val agreeText = DiversityCtaLinksProvider.getAccountPrivacySpan(context)
        builder.setPositiveButton(
            agreeText,
            { dialog, which -> this.onAgreeClick(dialog, which) },
            true
        )

        // 设置否定按钮：退出应用
        val exitText = context.getString(R.string.cta_not_agree)
        // The original context is passed on so that onExitClick can finish it when it is an
        // Activity.
        builder.setNegativeButton(exitText) { dialog, which ->
            this.onExitClick(
                context,
                dialog,
                which
            )
        }

        // 设置不可取消
        builder.setCancelable(false)
        // 创建并显示对话框
        val dialog = builder.create()
        dialog.show()

        // 添加 CTA 结果监听器
        EventBus.get().with("event_cta_result_0617")
            .observe(
                dialog
            ) { event: Boolean -> this.dismissAlertDialog(dialog, event) }

        NoticeTracker.trackPageView("1")

        lastContextRef = weakReference
    }

    /**
     * 构建声明视图
     */
    private fun buildStatementView(context: Context): View {
        val inflater = LayoutInflater.from(context)
        // Inflating with a null parent means the root's layout_ attributes are not applied at
        // inflate time.
        val statementView =
            inflater.inflate(R.layout.item_cta_statement_custom_layout, null)
        // 设置指南内容
        val guidanceContent = context.getString(
            R.string.cta_guidance_content,
            context.getString(BaseR.string.cyvonia_app_name)
        )
        statementView.findViewById<TextView>(R.id.statement)
            .text = guidanceContent

        // 设置协议内容
        val userAgreement = context.getString(BaseR.string.cyvonia_app_name) +
                " " + context.getString(R.string.cta_user_agreement)
        val privacyPolicy = context.getString(BaseR.string.cyvonia_app_name) +
                " " + context.getString(R.string.cta_privacy_policy)
        val fullContent = context.getString(
            R.string.cta_disclaimer_content,
            userAgreement,
            privacyPolicy
        )

        // 创建带点击效果的协议内容
        val spannableContent = SpanHelper.buildAgreementSpan(
            context = context,
            agreeStatement = fullContent,
            userCondition = userAgreement,
            userConditionListener = { openUserAgreement(context) },
            userPrivacy = privacyPolicy,
            userPrivacyListener = { openPrivacyPolicy(context) }
        )

        // LinkMovementMethod lets the clickable spans receive taps.
        statementView.findViewById<TextView>(R.id.agreement).apply {
            movementMethod = LinkMovementMethod.getInstance()
            text = spannableContent
        }
        return statementView
    }

    /**
     * 打开用户协议
     */
    private fun openUserAgreement(context: Context) {
        CardNavigator.open(
            context,
            DiversityCtaLinksProvider.getAccountUseLink()
        )
        // Tracked under code "5" because only the statement view wires this handler.
        NoticeTracker.trackPopupClick("userAgreement", "5")
    }

    /**
     * 打开隐私政策
     */
    private fun openPrivacyPolicy(context: Context) {
        CardNavigator.open(
            context,
            DiversityCtaLinksProvider.getHeytapAccountAuthLink()
        )
        NoticeTracker.trackPopupClick("privacyPolicy", "5")
    }

    /**
     * 关闭对话框
     */
    private fun dismissStatementDialog(dialog: COUIUserStatementDialog, result: Boolean?) {
        // The result is not read, so any post closes the dialog.
        dialog.dismiss()
    }

    /**
     * 处理同意按钮点击事件
     */
    private fun onAgreeClick(dialog: DialogInterface, which: Int) {
        // Same steps as the statement dialog's agree path, but the click is tracked under code
        // "1".
        dialog.dismiss()
        Log.d(CtaDlgHelper.TAG, "showCtaDlg setCtaPassed")
        ServiceLocator.getCtaService().dismiss()
        EventBus.get().with("event_cta_result_0617").post(true)
        NoticeTracker.trackPopupClick("agreeContinue", "1")
    }

    /**
     * 处理退出按钮点击事件
     */
    private fun onExitClick(context: Context, dialog: DialogInterface, which: Int) {
        // A non-Activity context is only dismissed.
        dialog.dismiss()
        if (context is Activity) {
            context.finish()
        }
    }

    /**
     * 启用文本链接点击功能
     */
    private fun enableLinkMovement(textView: TextView) {
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 关闭 AlertDialog
     */
    private fun dismissAlertDialog(dialog: AlertDialog, result: Boolean?) {
        dialog.dismiss()
    }
}
