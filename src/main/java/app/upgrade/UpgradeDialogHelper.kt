/*
 * Shows an app upgrade prompt and, when the user accepts, opens the app's page in a chosen app
 * store. showUpgradeDialog runs its guards, builds the dialog, then asks checkShowDialog whether
 * to show it. A LiveData reports true when the dialog is shown, and false when it is skipped or
 * dismissed. State shared across calls is the weak reference to the last showing activity, the
 * dialogShowing flag, and a persisted last-show time that rate-limits non-forced prompts using a
 * configured frequency.
 */
package app.upgrade

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.event.KeyValueStore
import app.storage.SharedPrefsHelper
import app.upgrade2.AppUpgradeInfoVo
import app.util2.ActivityUtils
import app.util2.AppUtils
import app.util6.DisplayUtil
import app.util6.Logger
import com.cyvonia.baseui.dialog.FINUINearAlertDialog
import com.cyvonia.home.R
import java.lang.ref.WeakReference
import kotlin.math.abs
import statistics.event.StatEvents

object UpgradeDialogHelper {
  private const val logTag = "AppUpgradeDialogHelper"
  
  private val lastShowTimeKey = "KEY_UPGRADE_LAST_SHOW_TIME"
  
  private const val frequencyConfigKey = "upgrade_dialog_frequency_1106"

  /**
   * Default interval between non-forced prompts: one day, 86400 seconds.
   */
  private const val defaultFrequencySeconds = 24 * 60 * 60L

  /**
   * Held weakly so a finished activity can be collected; it is set after each real show and
   * compared against later callers.
   */
  private var currentActivityRef: WeakReference<Context>? = null
  var dialogShowing: Boolean = false
  
  fun launchMarketDetail(context: Context?, appPkg: String?, marketPkg: String?) {
    try {
      // 判断包名是否为空
      if (TextUtils.isEmpty(appPkg)) {
        return
      }
      // Opens the store details page for appPkg. setPackage limits the intent to marketPkg's
      // store, and a null marketPkg leaves the handler open to the system. Failures such as no
      // matching activity are caught and logged.
      val uri = Uri.parse("market://details?id=$appPkg")
      val intent = Intent(Intent.ACTION_VIEW, uri)
      intent.setPackage(marketPkg)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
      context?.startActivity(intent)
    } catch (e: Exception) {
      Logger.debug(logTag, "launchAppDetail exception: ${e.message}")
    }
  }
  
  fun showUpgradeDialog(activity: Activity, infoVo: AppUpgradeInfoVo): LiveData<Boolean> {
    val liveData = MutableLiveData<Boolean>()
    // 检查Activity是否处于活前状态
    if (!ActivityUtils.isActivityAvailable(activity)) {
      liveData.postValue(false)
      return liveData
    }
    // 如果当前Activity已经在显示弹窗了，则不再重复显示
    if (currentActivityRef?.get() == activity) {
      liveData.postValue(false)
      return liveData
    }
    // 如果是非强制更新类型, 当前已经有界面展示了，那么就不再显示
    if (!infoVo.isForceUpdate && dialogShowing) {
      liveData.postValue(false)
      return liveData
    }
    val builder = FINUINearAlertDialog.Builder(activity)
    builder.setTitle(activity.getString(R.string.upgrade_dialog_title))
    builder.setView(createContentView(activity, infoVo.updateMessage))
    builder.setPositiveButton(activity.getString(R.string.upgrade_dialog_update), { di, which -> onUpdateClick(activity, infoVo, di, which) }, !infoVo.isForceUpdate)
    if (!infoVo.isForceUpdate) {
      val negativeText = activity.getString(R.string.upgrade_dialog_cancel)
      builder.setNegativeButton(negativeText) { dialog, which ->
        onNegativeClick(dialog, which)
      }
    } else {
      // Forced updates have no cancel button and cannot be cancelled, and the update button leaves
      // them open, so the prompt stays until the app is updated.
      builder.setCancelable(false)
    }
    // 创建宿主弹窗实例
    val dialog = builder
      .setOnDismissListener { onDialogDismissed(liveData, it) }
      .setOnCancelListener { onDialogCancelled(it) }
      .create()
    // 控制频率，真正决定弹出升级对话框
    if (!checkShowDialog(infoVo)) {
      liveData.postValue(false)
      return liveData
    }
    dialog.show()
    StatEvents.logPageView(
      pageId = "901000", eventName = "pageView_popupUpdata",
      extendData = mapOf("moduleType" to "popupUpdata", "bizType" to activity.localClassName)
    )
    // Set only after a real show; the activity reference then blocks a second dialog on the same
    // activity.
    dialogShowing = true
    liveData.postValue(true)
    currentActivityRef = WeakReference(activity)
    return liveData
  }

  private fun onDialogDismissed(liveData: MutableLiveData<Boolean>, it: DialogInterface) {
    // Runs on every dismissal, including after the buttons, so observers see true and then false.
    liveData.postValue(false)
  }

  private fun onDialogCancelled(it: DialogInterface) {
    StatEvents.logPageExit(
      pageId = "901000", eventName = "pageExit_popupUpdata",
      extendData = mapOf("exittype" to "2")
    )
  }

  private fun onNegativeClick(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
    // 点击取消后打印退出事件
    StatEvents.logPageExit(
      pageId = "901000", eventName = "pageExit_popupUpdata",
      extendData = mapOf("exittype" to "1")
    )
  }

  private fun onUpdateClick(activity: Activity, infoVo: AppUpgradeInfoVo, dialog: DialogInterface, @Suppress("UNUSED_PARAMETER") which: Int) {
    launchMarketDetail(activity, infoVo.appPackageName, infoVo.marketPackageName)
    // Non-forced prompts close after the store opens; forced ones stay up.
    if (!infoVo.isForceUpdate) {
      dialog.dismiss()
    }
    // 点击更新后打印点击事件
    StatEvents.logPageClick(
      pageId = "901000", eventName = "pageClick_popupUpdata",
      extendData = mapOf("moduleType" to "popupUpdata", "buttonType" to "update", "bizType" to activity.localClassName)
    )
  }

  private fun checkShowDialog(infoVo: AppUpgradeInfoVo): Boolean {
    if (infoVo.isForceUpdate) {
      // 强制升级，无论条件都100%弹框
      return true
    }
    val context = AppUtils.getAppContext()
    val lastShowTimeMillis = SharedPrefsHelper.getLongWithDefault(context, lastShowTimeKey, -1)
    val dialogFrequency = getDialogFrequency(context)
    Logger.debug(logTag, "checkShowDialog: lastShowTime=$lastShowTimeMillis, dialogFrequency=$dialogFrequency")
    // 最后一次显示时间小于n天，不显示
    val shouldShowDialog = if (lastShowTimeMillis < 0) true else abs(System.currentTimeMillis() - lastShowTimeMillis) > dialogFrequency * 1000
    Logger.debug(logTag, "checkShowDialog: shouldShow=$shouldShowDialog")
    if (!shouldShowDialog) return false
    // 记录本次显示时间
    SharedPrefsHelper.putLong(context, lastShowTimeKey, System.currentTimeMillis())
    return true
  }

  private fun createContentView(activity: Activity, updateText: String?): View {
    val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_upgrade_custom_view, null)
    val contentMessage = contentView.findViewById<TextView>(R.id.content)
    val scrollView = contentView.findViewById<NestedScrollView>(R.id.scrollView)
    val maskView = contentView.findViewById<ImageView>(R.id.mask)
    contentMessage.text = updateText
    // Posted so that measuring happens after layout, when canScrollVertically reflects the real
    // text height.
    scrollView.post { updateScrollMask(scrollView, maskView, contentMessage) }
    return contentView
  }

  private fun updateScrollMask(scrollView: NestedScrollView, maskView: ImageView, contentView: TextView) {
    // If more text lies below, this shows the fade mask and adds 32dp of bottom padding so the
    // last line can scroll clear of it; otherwise it hides both.
    val pxOfPadding = DisplayUtil.dpToPx(AppUtils.getAppContext(), 32F)
    val pxOfZero = 0
    val canScrollDown = scrollView.canScrollVertically(1)
    maskView.visibility = if (canScrollDown) View.VISIBLE else View.GONE
    contentView.updatePadding(bottom = if (canScrollDown) pxOfPadding else pxOfZero)
  }

  private fun getDialogFrequency(context: Context): Long {
    val defaultValue = defaultFrequencySeconds.toString()
    // The config value is a string; a missing value or one that is not a number falls back to one
    // day.
    val frequency = KeyValueStore.get(frequencyConfigKey, String::class.java, defaultValue) ?: defaultValue
    return try {
      frequency.toLong()
    } catch (e: Exception) {
      defaultFrequencySeconds
    }
  }
}
