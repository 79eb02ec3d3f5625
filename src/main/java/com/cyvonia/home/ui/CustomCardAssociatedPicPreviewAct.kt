package com.cyvonia.home.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import app.event.QrCodeGenerator
import com.cyvonia.api.dto.MediaDto
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.home.databinding.ActCustomCardAssociatedPicPreviewBinding
import com.pririvan.image.loadImage
import app.media2.toMediaInfo

/**
 * 自定义卡片关联图片大图预览：卡片的码图（由内容和码制生成）或登机牌照片。点击图片关闭。
 */
class CustomCardAssociatedPicPreviewAct : BaseActivity<ActCustomCardAssociatedPicPreviewBinding>() {

    override fun inflateBinding(): ActCustomCardAssociatedPicPreviewBinding =
        ActCustomCardAssociatedPicPreviewBinding.inflate(layoutInflater)

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val media = intent.getSerializableExtra(KEY_MEDIA) as? MediaDto
        val content = intent.getStringExtra(KEY_CONTENT)
        val contentType = intent.getIntExtra(KEY_CONTENT_TYPE, DEFAULT_CONTENT_TYPE)
        if (media != null) {
            binding.ivBoardingCard.loadImage(mediaSource = media.toMediaInfo())
        } else if (!content.isNullOrEmpty()) {
            binding.ivBoardingCard.setImageBitmap(QrCodeGenerator.createBitmap(content, contentType))
        }
        if (intent.getBooleanExtra(KEY_HIGH_LIGHT, false)) {
            // Codes are scanned off the screen, so the window is made as bright as it goes.
            window.attributes = window.attributes.apply { screenBrightness = 1.0f }
        }
        binding.ivBoardingCard.setOnClickListener { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        window.attributes = window.attributes.apply {
            screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        }
    }

    object Navigator {
        /** 预览由 [content] 和码制 [type] 生成的码图。 */
        fun navigate(activity: Activity, content: String, type: Int, highLight: Boolean) {
            val intent = Intent(activity, CustomCardAssociatedPicPreviewAct::class.java)
            intent.putExtra(KEY_CONTENT, content)
            intent.putExtra(KEY_CONTENT_TYPE, type)
            intent.putExtra(KEY_HIGH_LIGHT, highLight)
            activity.startActivity(intent)
        }
    }

    companion object {
        const val KEY_CONTENT = "content"
        const val KEY_CONTENT_TYPE = "contentType"
        const val KEY_MEDIA = "media"
        const val KEY_HIGH_LIGHT = "highLight"
        const val DEFAULT_CONTENT_TYPE = 2048

        val navigator = Navigator

        fun launch(activity: Activity, content: String, type: Int) {
            navigator.navigate(activity, content, type, true)
        }

        fun launchWithContent(activity: Activity, content: String, contentType: Int) {
            navigator.navigate(activity, content, contentType, true)
        }

        /** 预览登机牌照片；没有照片时不打开。 */
        fun launchWithMedia(activity: Activity, media: MediaDto?) {
            media ?: return
            val intent = Intent(activity, CustomCardAssociatedPicPreviewAct::class.java)
            intent.putExtra(KEY_MEDIA, media)
            activity.startActivity(intent)
        }
    }
}
