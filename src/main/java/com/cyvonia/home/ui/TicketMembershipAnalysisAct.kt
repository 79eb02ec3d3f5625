/*
 * Hosts a camera scanner for tickets and membership cards and hands a capture, or the user's
 * choice to type details in, to CustomEditCardActivity. onCreate reads typeName, subTypeName and
 * safeLevel from the intent and builds an IMlkitService.ScannerConfig whose options depend on
 * subTypeName. It then places the fragment from ScannerFacade into flContent. The activity drives
 * that fragment through ViewCallback (isPlaying, onShow) and receives results as its
 * ScanResultListener, which also shows and hides the membership title around the confirmation
 * step. Both ways out forward the same three extras with editMod "add" and finish this screen.
 */
package com.cyvonia.home.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import com.didi.drouter.annotation.Router
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.api.barcode.ScanResultListener
import com.cyvonia.api.wallet.ExperimentGroup
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.home.R
import com.cyvonia.home.databinding.ActTicketMembershipAnalysisBinding
import com.cyvonia.home.ui.edit.CustomEditCardActivity
import app.event.ScannerFacade
import ui.view2.ViewCallback
import java.io.Serializable
import ui.util.setThrottledClickListener as throttleClickListener

/**
 * 相机预览Activity，用于扫描票券和会员卡
 */
@Router(host = ".*", path = "/analysis/ticketMembership", scheme = ".*")
class TicketMembershipAnalysisAct : BaseActivity<ActTicketMembershipAnalysisBinding>(),
    ScanResultListener {
    /**
     * typeName and safeLevel are only passed on to CustomEditCardActivity; subTypeName also
     * selects the scanner setup and the title handling.
     */
    private var typeName: String? = null
    private var subTypeName: String? = null
    private var safeLevel: String? = null
    private var retryCount = 0
    private var scanFragment: Fragment? = null

    // 标志变量，用于控制BaseActivity的背景显示
    private var scanFinished = false
    private val maxCount = 3
    private val scanType = 1

    override fun inflateBinding(): ActTicketMembershipAnalysisBinding =
        ActTicketMembershipAnalysisBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 状态栏图标使用浅色
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        // false requests light status bar icons; onWindowFocusChanged applies the same setting
        // again.
        windowInsetsController.isAppearanceLightStatusBars = false

        // The fallback keeps the current field value; on a fresh instance that is null, so a
        // missing extra leaves null.
        typeName = intent.getStringExtra("typeName") ?: typeName
        subTypeName = intent.getStringExtra("subTypeName") ?: subTypeName
        safeLevel = intent.getStringExtra("safeLevel") ?: safeLevel

        // 创建并配置扫描器
        val scannerConfig = IMlkitService.ScannerConfig()

        // Every branch uses scanType 1. Only MEMBERSHIP_CARD adds the box, the confirmation step
        // and an experiment group, which comes from the intent or, when absent or unreadable, from
        // ExperimentGroup.createDefault.
        if (subTypeName == "MEMBERSHIP_CARD") {
            // 会员卡扫描配置：添加box和confirm参数
            // 获取灰度策略，缺省时使用默认分组
            val experimentGroup = getExperimentGroup() ?: ExperimentGroup.createDefault()

            scannerConfig.type = scanType
            scannerConfig.isBox = true           // 启用画框功能
            scannerConfig.isConfirm = true       // 启用二次确认框
            scannerConfig.experimentGroup = experimentGroup  // 设置灰度策略
            // 隐藏“手动输入”
            binding.btManualInput.visibility = View.GONE
            // 提示文字
            binding.tvTitle.setText(R.string.member_analyze_pic_take_tips)
        } else if (subTypeName == "EVENT_TICKETS") {
            scannerConfig.type = scanType
            // 设置手动输入
            binding.btManualInput.visibility = View.VISIBLE
            // Only event tickets show the manual input button and the scan hint title; the last
            // branch leaves the layout's title text as it is.
            binding.tvTitle.setText(com.cyvonia.mlkit.R.string.mlkit_scan_hint)
        } else {
            // 默认配置
            scannerConfig.type = scanType
            binding.btManualInput.visibility = View.GONE
        }

        // If ScannerFacade returns null, no fragment is added and the ViewCallback helpers below
        // do nothing.
        scanFragment = ScannerFacade.getFragmentByConfig(scannerConfig)
        scanFragment?.let {
            supportFragmentManager.beginTransaction().replace(R.id.flContent, it).commit()
        }

        // "手动输入"颜色文字设置
        applyManualInputHint()
        // The colored hint is applied for every type, even when the button is hidden; a tap goes
        // to the editor without any scan result.
        binding.btManualInput.throttleClickListener {
            // 手动输入
            openEditCardActivity()
        }
    }

    /**
     * 获取灰度策略
     */
    @Suppress("DEPRECATION")
    private fun getExperimentGroup(): ExperimentGroup? {
        // API 33 (TIRAMISU) and later use the typed getSerializableExtra. Older versions use the
        // untyped call with a safe cast, so a value of another type becomes null. Any exception is
        // logged and also yields null, which onCreate replaces with the default group.
        return try {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    intent.getSerializableExtra(
                        "experimentGroup_0311",
                        ExperimentGroup::class.java
                    )
                }

                else -> {
                    intent.getSerializableExtra("experimentGroup_0311") as? ExperimentGroup
                }
            }
        } catch (e: Exception) {
            Log.w("BundleCompat", "Exception getting serializable for key 'experimentGroup_0311': ${e.message}")
            null
        }
    }

    private fun applyManualInputHint() {
        val manualInputHint = getString(R.string.hint_act_barcode_manual)
        // hint_act_barcode takes manualInputHint as its format argument, and indexOf finds its
        // first occurrence. For example, if the argument starts at index 10 and is 6 characters
        // long, characters 10 to 15 are colored (end 16 is exclusive).
        val scanHint = getString(R.string.hint_act_barcode, manualInputHint)
        val spannableString = SpannableString(scanHint)
        val startIndex = scanHint.indexOf(manualInputHint)
        val endIndex = startIndex + manualInputHint.length
        val colorSpan = ForegroundColorSpan(getColor(R.color.color_hint_manual))
        spannableString.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.btManualInput.text = spannableString
    }

    private fun openEditCardActivity() {
        // Manual entry passes the same identifiers with editMod "add" but no addType or
        // recognition results; finish closes this scanner once the editor starts.
        val editIntent = Intent(this, CustomEditCardActivity::class.java)
        editIntent.putExtra("typeName", typeName)
        editIntent.putExtra("subTypeName", subTypeName)
        editIntent.putExtra("safeLevel", safeLevel)
        editIntent.putExtra("editMod", "add")
        startActivity(editIntent)
        finish()
    }

    override fun onDestroy() {
        // Only the reference is dropped; the fragment itself was handed to supportFragmentManager.
        scanFragment = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // onShow is only sent when the fragment already reports isPlaying; a null fragment or one
        // that is not a ViewCallback counts as inactive.
        if (!isScanFragmentActive()) {
            return
        }

        // Both scannable types hide scanView; other types leave it as it is.
        if (subTypeName == "MEMBERSHIP_CARD") {
            binding.scanView.visibility = View.GONE
        } else if (subTypeName == "EVENT_TICKETS") {
            binding.scanView.visibility = View.GONE
        }

        resumeScanner()
    }

    private fun isScanFragmentActive(): Boolean {
        return scanFragment?.let {
            (it as? ViewCallback)?.isPlaying()
        } ?: false
    }

    private fun resumeScanner() {
        (scanFragment as? ViewCallback)?.onShow()
    }

    private fun updateScanArea(rect: Rect) {
        (scanFragment as? ViewCallback)?.onRectChanged(rect)
    }

    /**
     * 重写此方法以提供BaseActivity的背景颜色
     */
    override fun getBackgroundColor(): Int {
        return Color.BLACK
    }

    /**
     * 重写此方法以控制BaseActivity的显示模式
     */
    override fun isBaseLayoutEnabled(): Boolean {
        return scanFinished
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // When focus is lost, the method returns before calling super, so only focus gains reach
        // the base class and reapply the light icons.
        if (!hasFocus) return
        super.onWindowFocusChanged(hasFocus)

        // 重新应用状态栏设置
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = false
    }

    override fun onConfirmShown() {
        // For membership cards the title is hidden while the confirmation box is up, and shown
        // again when the scanner restarts (onDismiss).
        if (subTypeName == "MEMBERSHIP_CARD") {
            binding.tvTitle.visibility = View.GONE
        }
    }

    /** The scanner stops while the photo is reviewed (notifyScannerStop): the title gives way to the review. */
    override fun onCancel() {
        // Delegates to onConfirmShown, so only MEMBERSHIP_CARD hides its title; other types see no
        // change.
        onConfirmShown()
    }

    /** The scanner starts again (notifyScannerStart, the review cancelled or failed): the title returns. */
    override fun onDismiss() {
        if (subTypeName == "MEMBERSHIP_CARD") {
            binding.tvTitle.visibility = View.VISIBLE
        }
    }

    /**
     * Restarts the scanner with the same onShow call used in onResume, but without the isPlaying
     * check.
     */
    override fun onRescan() {
        (scanFragment as? ViewCallback)?.onShow()
    }

    override fun resultSuccess(
        result: Serializable,
        isAutoConfirmed: Boolean,
        aiRecognitionResult: IMlkitService.AIRecognitionResult?,
    ) {
        // A result that is not a TextRecognitionResult becomes null here, so the editor can
        // receive no text result.
        val textRecognitionResult =
            (result as? IMlkitService.TextRecognitionResult)
        val editIntent = Intent(this, CustomEditCardActivity::class.java)
        editIntent.putExtra("typeName", typeName)
        editIntent.putExtra("subTypeName", subTypeName)
        editIntent.putExtra("safeLevel", safeLevel)
        editIntent.putExtra("editMod", "add")
        // addType "CAMERA" and the two recognition results set this path apart from manual entry.
        editIntent.putExtra("addType", "CAMERA")
        editIntent.putExtra("textRecognitionResult", textRecognitionResult)
        editIntent.putExtra("aiRecognitionResult", aiRecognitionResult)
        startActivity(editIntent)
        finish()
    }
}
