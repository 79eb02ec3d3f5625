/*
 * Chooses a photo-selection fragment from the intent's type extra, hosts it on a black background
 * with light status bar icons, and returns its success result to the caller. The chosen fragment
 * is kept in currentFragment so the reply can include the fragment's imageUri next to the
 * recognized result and the optional AI result. An error only shows a toast and leaves the screen
 * open for another try. Status bar appearance is set in onCreate and again each time the window
 * gains focus.
 */
package com.cyvonia.mlkit.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.core.view.WindowCompat
import app.util.ToastUtil
import app.util6.Logger
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.api.barcode.ScanResultListener
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.mlkit.R
import com.cyvonia.mlkit.databinding.ActSelectPhotoBinding
import com.cyvonia.mlkit.ui.frg.select.CodeSelectPhotoFrg
import com.cyvonia.mlkit.ui.frg.select.SelectPhotoFrg
import com.cyvonia.mlkit.ui.frg.select.TextSelectPhotoFrg
import java.io.Serializable

class SelectPhotoAct : BaseActivity<ActSelectPhotoBinding>(),ScanResultListener{

    companion object{
        val typeKey = "type"
        val dataKey = "data"
        val configKey = "config"
        val idTypeKey = "idType"

        val resultKey= "result"
        val imgUriKey= "imgUri"
        val aiResultKey= "aiResult"
        val modeText = 1
        val modeCode = 2



    }

    /**
     * Only resultSuccess reads this field. It is cleared in onDestroy so the activity stops
     * referencing the fragment.
     */
    private var currentFragment: SelectPhotoFrg? = null

    override fun getBackgroundColor(): Int {
        return Color.BLACK
    }

    var statusBarPadded = false

    override fun isBaseLayoutEnabled(): Boolean {
        return statusBarPadded
    }

    /**
     * imgUri and aiResult may be null. A null aiResult happens when the fragment passes none, and
     * a null imgUri when no fragment is held or its imageUri is unset.
     */
    override fun resultSuccess(
        result: Serializable,
        isAuto: Boolean,
        aiResult: IMlkitService.AIRecognitionResult?
    ) {
        Logger.info(TAG,"resultSuccess")
        val intent = Intent().apply {
            putExtra(resultKey,result)
            putExtra(imgUriKey,currentFragment?.imageUri)
            putExtra(aiResultKey,aiResult)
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

    override fun inflateBinding(): ActSelectPhotoBinding {
        return ActSelectPhotoBinding.inflate(layoutInflater)
    }

    /**
     * Stays at modeCode (2) when the intent has no type extra.
     */
    var selectedMode = modeCode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
        }
        // No type extra keeps 2 and picks CodeSelectPhotoFrg. A type of 1, or any value other than
        // 2 such as 5, picks TextSelectPhotoFrg.
        selectedMode = intent?.getIntExtra(typeKey,selectedMode)?:selectedMode
        val selectPhotoFrg = if(selectedMode ==  modeCode) CodeSelectPhotoFrg() else TextSelectPhotoFrg()
        // Every extra, including data, config and idType, is passed to the fragment as its
        // arguments.
        selectPhotoFrg.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.flContent,selectPhotoFrg)
            .commit()
        currentFragment = selectPhotoFrg
    }

    override fun onDestroy() {
        currentFragment = null
        super.onDestroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if(!hasFocus)return
        super.onWindowFocusChanged(hasFocus)
        // Applied after the base handling on every focus gain, so the icons stay light even if the
        // focus handling changed them.
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
        }
    }

}
