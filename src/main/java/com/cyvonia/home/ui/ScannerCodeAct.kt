package com.cyvonia.home.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.event.ScannerFacade
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.api.barcode.ScanResultListener
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.home.R
import com.cyvonia.home.databinding.ActScannerCodeBinding
import java.io.Serializable

/**
 * 扫码录入：相机识别条码/二维码，或从相册选图识别；识别结果以 "result"（ArrayList<BarCodeResult>）
 * 返回给调用方。
 */
class ScannerCodeAct : BaseActivity<ActScannerCodeBinding>(), ScanResultListener {

    private var scanFragment: Fragment? = null

    override fun inflateBinding(): ActScannerCodeBinding = ActScannerCodeBinding.inflate(layoutInflater)

    private val pickPhoto = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@registerForActivityResult
        ScannerFacade.parseUri(uri) { list -> finishWithResult(list) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = IMlkitService.ScannerConfig().apply {
            type = SCAN_TYPE_CODE
            isTakePhoto = false
        }
        val fragment = ScannerFacade.getFragmentByConfig(config)
        scanFragment = fragment
        supportFragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit()
        binding.btSelectPhoto.setOnClickListener { pickPhoto.launch("image/*") }
    }

    override fun getBackgroundColor(): Int = Color.BLACK

    /** Only a non-empty list is handed back; otherwise scanning goes on. */
    private fun finishWithResult(list: ArrayList<BarCodeResult>?) {
        if (list.isNullOrEmpty()) return
        val data = Intent()
        data.putExtra("result", list)
        data.putExtra(KEY_ID_TYPE, intent.getStringExtra(KEY_ID_TYPE))
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    @Suppress("UNCHECKED_CAST")
    override fun resultSuccess(result: Serializable, isAuto: Boolean, aiResult: IMlkitService.AIRecognitionResult?) {
        finishWithResult(result as? ArrayList<BarCodeResult>)
    }

    override fun onDismiss() {
    }

    override fun onDestroy() {
        scanFragment = null
        super.onDestroy()
    }

    object Navigator {
        fun start(context: Context, launcher: ActivityResultLauncher<Intent>, barCodeIdType: String) {
            val intent = Intent(context, ScannerCodeAct::class.java)
            intent.putExtra(KEY_ID_TYPE, barCodeIdType)
            launcher.launch(intent)
        }
    }

    companion object {
        const val KEY_ID_TYPE = "barCodeIdType"
        /** Same scanner type as the boarding-pass code scan: barcodes and QR codes. */
        const val SCAN_TYPE_CODE = 2

        val navigator = Navigator
    }
}
