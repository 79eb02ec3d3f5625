/*
 * Contract for a recognition screen: its fragment and views, callbacks for a live or photo result,
 * and a reset.
 */
package com.cyvonia.mlkit.observer

import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import com.cyvonia.api.barcode.IMlkitService

interface RecognitionPage {
    val fragment : Fragment
    val viewHolder : RecognitionViews

    fun onResultReady(aiResult: IMlkitService.AIRecognitionResult)
    fun onPhotoRecognized(
        bitmap: Bitmap?, coverFilePath: String?,
        aiResult: IMlkitService.AIRecognitionResult
    )

    fun reset()
}
