/*
 * Forwards scanning work to ServiceLocator.mlkitService, captured once on first access. Calls fall
 * into three groups. Factories return scanner or picker Fragments for the caller to host.
 * Recognizers report barcode results through a callback instead of a return value. Launchers start
 * the camera, gallery, AI recognition or scanner screens through a caller-supplied
 * ActivityResultLauncher, so their results arrive in that launcher's result callback.
 */
package app.event

import account.session.ServiceLocator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.api.wallet.ExperimentGroup
import java.util.ArrayList

/**
 * 扫一扫封装类
 */
object ScannerFacade {
    private val scannerService: IMlkitService = ServiceLocator.mlkitService

    fun getFragmentByType(type: Int,isAuto:Boolean): Fragment {
        return scannerService.createFragmentByType(type, isAuto)
    }

    fun getFragmentByConfig(config: IMlkitService.ScannerConfig): Fragment {
        return scannerService.createScannerFragment(config)
    }

    fun selectFragmentByConfig(config: IMlkitService.SelectConfig): Fragment {
        return scannerService.createSelectFragment(config)
    }

    fun parseBitmap(bitmap: Bitmap, callback: (ArrayList<BarCodeResult>) -> Unit): Unit {
        // Nothing is returned; the results come only through callback, as an ArrayList.
        return scannerService.recognizeBitmap(bitmap, callback)
    }

    fun parseUri(uri: Uri, callback: (ArrayList<BarCodeResult>) -> Unit): Unit {
        return scannerService.recognizeUri(uri, callback)
    }

    /**
     * 打开相机Camera拍照
     */
    fun launchCamera(context: Context, imgUri: Uri?, launch: ActivityResultLauncher<Intent>): Unit {
        // imgUri may be null and is forwarded as is; the launcher must already be registered by
        // the caller, as ActivityResultLauncher requires.
        return scannerService.pickPhoto(context, imgUri, launch)
    }


    /**
     * 拉起AI识别
     *
     * @param context         上下文
     * @param imgUri          图片地址
     * @param launch          启动器
     * @param experimentGroup 实验分组
     * @param idType          证件类型
     */
    fun launchAiCamera(
        context: Context,
        imgUri: Uri?,
        launch: ActivityResultLauncher<Intent>,
        experimentGroup: ExperimentGroup,
        idType: String,
    ): Unit {
        // All five arguments go to launchAiRecognition unchanged.
        return scannerService.launchAiRecognition(context, imgUri, launch, experimentGroup, idType)
    }

    /**
     * 打开相册
     */
    fun launchGallery(context: Context, launch: ActivityResultLauncher<Intent>): Unit {
        return scannerService.launchPhotoPicker(context, launch)
    }

    fun launchHuaweiMlkit(context: Context, launch: ActivityResultLauncher<Intent>): Unit {
        // Calls the service's launchScanner with the caller's context and launcher.
        return scannerService.launchScanner(context, launch)
    }

}
