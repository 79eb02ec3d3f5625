/*
 * Hosts PhotoPreviewFrg on a black background and handles the scan results as a
 * ScanResultListener. Its intent extras become the fragment's arguments. On success the result
 * goes back to the caller under resultKey with RESULT_OK and the activity finishes. On error it
 * only logs and shows a toast, so the user stays on the preview.
 */
package com.cyvonia.mlkit.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import app.util.ToastUtil
import app.util6.Logger
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.api.barcode.ScanResultListener
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.mlkit.R
import com.cyvonia.mlkit.databinding.ActPhotoPreviewBinding
import com.cyvonia.mlkit.ui.frg.PhotoPreviewFrg
import java.io.Serializable

@Deprecated("ScannerAct")
internal class PhotoPreviewAct : BaseActivity<ActPhotoPreviewBinding>(),ScanResultListener{
    /**
     * The mode values 1 for text and 2 for code match those in SelectPhotoAct.
     */
    companion object{
        val typeKey = "type"
        val autoValue = "auto"
        val resultKey= "result"
        val modeText = 1
        val modeCode = 2
    }

    /**
     * isBaseLayoutEnabled returns this flag, so the base layout stays off unless the flag is set
     * to true.
     */
    var statusBarPadded = false

    override fun getBackgroundColor(): Int {
        return Color.BLACK
    }

    override fun isBaseLayoutEnabled(): Boolean {
        return statusBarPadded
    }

    /**
     * Only result is returned; isAuto and aiResult are ignored here.
     */
    override fun resultSuccess(
        result: Serializable,
        isAuto: Boolean,
        aiResult: IMlkitService.AIRecognitionResult?
    ) {
        val intent = Intent().apply {
            putExtra(resultKey,result)
        }
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    override fun onError() {
        Logger.info(TAG,"resultFail")
        ToastUtil.showToastResId(this, R.string.scan_recognition_failed)
    }

    /** Scanner-started notice from the fragment; this host has nothing to update. */
    override fun onDismiss() {
    }

    override fun inflateBinding(): ActPhotoPreviewBinding {
        return ActPhotoPreviewBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scannerFrg = PhotoPreviewFrg()
        scannerFrg.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.flContent,scannerFrg)
            .commit()
    }

    /**
     * Focus loss returns early, so the base class only handles focus gain.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if(!hasFocus)return
        super.onWindowFocusChanged(hasFocus)
    }

}
