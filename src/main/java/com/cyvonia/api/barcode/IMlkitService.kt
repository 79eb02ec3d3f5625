/*
 * Declares the contract for barcode and text recognition: it builds scanner or image-select
 * fragments, decodes a Bitmap or Uri asynchronously into BarCodeResult lists through a callback,
 * and starts the photo picker, scanner or AI recognition screens through a caller-supplied
 * ActivityResultLauncher. The nested data classes carry configuration in and results out; all are
 * Serializable so they can travel in a Bundle or Intent extra.
 */
package com.cyvonia.api.barcode

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.cyvonia.api.dto.AIMediaDto
import com.cyvonia.api.dto.AIResultDto
import com.cyvonia.api.wallet.ExperimentGroup
import java.io.Serializable

interface IMlkitService {

    fun createFragmentByType(type: Int, isAuto: Boolean): Fragment

    /**
     * Results arrive through the callback rather than a return value, so callers must not assume
     * they exist when this call returns.
     */
    fun recognizeBitmap(bitmap: Bitmap, callback: (arrayList: ArrayList<BarCodeResult>) -> Unit)

    fun recognizeUri(uri: Uri, callback: (arrayList: ArrayList<BarCodeResult>) -> Unit)

    fun createScannerFragment(config: ScannerConfig): Fragment

    fun createSelectFragment(config: SelectConfig): Fragment

    fun launchPhotoPicker(context: Context, launch: ActivityResultLauncher<Intent>)

    /**
     * imgUri is nullable, so implementations must handle an absent image.
     */
    fun pickPhoto(context: Context, imgUri: Uri?, launch: ActivityResultLauncher<Intent>)

    fun launchScanner(context: Context, launch: ActivityResultLauncher<Intent>)

    fun launchAiRecognition(
        context: Context,
        imgUri: Uri?,
        launch: ActivityResultLauncher<Intent>,
        experimentGroup: ExperimentGroup,
        idType: String,
    )

    data class TextRecognitionResult(
        val textList: ArrayList<String>,
        var barCodeList: ArrayList<BarCodeResult>? = null,
        var textPicPath: String? = null
    ) : Serializable

    /**
     * Defaults give type 2, automatic mode and photo capture on, with box, confirm, gallery
     * selection and flashlight off.
     */
    data class ScannerConfig(
        var type: Int = 2,
        var isAuto: Boolean = true,
        var isBox: Boolean = false,
        var isConfirm: Boolean = false,
        var isSelectPhoto: Boolean = false,
        var isTakePhoto: Boolean = true,
        var isFlashlight: Boolean = false,
        var targetResolution: TargetResolution? = null,
        var experimentGroup: ExperimentGroup = ExperimentGroup.createDefault(),
    ) : Serializable

    data class SelectConfig(
        var type: Int = 2,
        var imageUriPath: String? = null,
        var experimentGroup: ExperimentGroup = ExperimentGroup.createDefault(),
    ) : Serializable

    data class TargetResolution(var width: Int, var height: Int) : Serializable

    data class AIRecognitionResult(
        val textPicPath: String?,
        val isFallBack: Int = 0,
        val result: AIResultDto? = null,
        val aiMedia: AIMediaDto? = null,
        val bgColor: String? = null,
    ) : Serializable

}
