/*
 * Maps each IMlkitService call onto this module's screens and barcode scanner. Launch methods put
 * a mode extra on an Intent for PhotoPreviewAct or SelectPhotoAct and start it through the
 * caller's ActivityResultLauncher, so results return through that launcher. Factory methods return
 * fragments already configured for embedding. The recognize methods run MultiAngleBarcodeScanner
 * with a new ParserHelper on each call, and nothing is kept between calls.
 */
package app.mlkit.service

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.didi.drouter.annotation.Service
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.api.wallet.ExperimentGroup
import com.cyvonia.mlkit.helper.MultiAngleBarcodeScanner
import com.cyvonia.mlkit.helper.ParserHelper
import com.cyvonia.mlkit.ui.PhotoPreviewAct
import com.cyvonia.mlkit.ui.SelectPhotoAct
import com.cyvonia.mlkit.ui.frg.PhotoPreviewFrg
import com.cyvonia.mlkit.ui.frg.scanner.ScannerFrg
import com.cyvonia.mlkit.ui.frg.select.SelectPhotoFrg

/**
 * The annotation registers this class as the DRouter service for the IMlkitService interface.
 */
@Service(function = [IMlkitService::class])
class MlkitServiceImpl : IMlkitService {
    override fun createScannerFragment(config: IMlkitService.ScannerConfig): Fragment = ScannerFrg.newInstance(config)

    override fun createSelectFragment(config: IMlkitService.SelectConfig): Fragment = SelectPhotoFrg.create(config)

    override fun launchScanner(context: Context, launch: ActivityResultLauncher<Intent>) {
        // This opens the same activity as launchPhotoPicker, and both set the auto flag to true;
        // only the mode value differs, capture here and album there.
        val intent = Intent(context, PhotoPreviewAct::class.java).apply {
            putExtra(PhotoPreviewAct.typeKey, PhotoPreviewFrg.getCaptureModeValue())
            putExtra(PhotoPreviewAct.autoValue, true)
        }
        launch.launch(intent)
    }


    override fun createFragmentByType(type: Int, isAuto: Boolean): Fragment {
        val fragment = PhotoPreviewFrg()
        val bundle = Bundle()
        // The fragment reads its mode and auto flag from these keys, and keeping them in the
        // arguments Bundle lets them survive when the system recreates the fragment.
        bundle.putInt(PhotoPreviewFrg.getTypeKeyValue(), type)
        bundle.putBoolean(PhotoPreviewFrg.getTagKey(), isAuto)
        fragment.arguments = bundle
        return fragment
    }

    override fun recognizeUri(uri: Uri, callback: (list: java.util.ArrayList<BarCodeResult>) -> Unit) {
        val listener = ParserHelper()
        // A null result from the scanner becomes an empty list, so the callback always gets a
        // non-null list, which is empty when nothing is decoded.
        MultiAngleBarcodeScanner.scanUri(uri, listener) { barcodes ->
            callback(barcodes ?: arrayListOf())
        }
    }

    override fun pickPhoto(context: Context, imgUri: Uri?, launch: ActivityResultLauncher<Intent>) {
        val intent = Intent(context, SelectPhotoAct::class.java).apply {
            // The code mode opens the select screen, and imgUri may be null; it is passed on under
            // dataKey unchanged.
            putExtra(SelectPhotoAct.typeKey, SelectPhotoAct.modeCode)
            putExtra(SelectPhotoAct.dataKey, imgUri)
        }
        launch.launch(intent)
    }

    override fun launchPhotoPicker(context: Context, launch: ActivityResultLauncher<Intent>) {
        val intent = Intent(context, PhotoPreviewAct::class.java).apply {
            putExtra(PhotoPreviewAct.typeKey, PhotoPreviewFrg.getAlbumModeValue())
            putExtra(PhotoPreviewAct.autoValue, true)
        }
        launch.launch(intent)
    }

    override fun recognizeBitmap(bitmap: Bitmap, callback: (list: java.util.ArrayList<BarCodeResult>) -> Unit) {
        val listener = ParserHelper()
        // The null result is turned into an empty list here too, as in recognizeUri, but the image
        // is a bitmap already in memory.
        MultiAngleBarcodeScanner.scanBitmap(bitmap, listener) { barcodes ->
            callback(barcodes ?: arrayListOf())
        }
    }

    override fun launchAiRecognition(context: Context, imgUri: Uri?, launch: ActivityResultLauncher<Intent>, experimentGroup: ExperimentGroup, idType: String) {
        val intent = Intent(context, SelectPhotoAct::class.java).apply {
            putExtra(SelectPhotoAct.typeKey, SelectPhotoAct.modeText)
            putExtra(SelectPhotoAct.dataKey, imgUri)
            // The text mode goes in twice, as the mode extra and inside the config, so both must
            // stay modeText.
            putExtra(SelectPhotoAct.configKey, IMlkitService.SelectConfig(SelectPhotoAct.modeText, experimentGroup = experimentGroup))
            // idType travels as its own string extra, beside the config, for the text-mode screen
            // to read.
            putExtra(SelectPhotoAct.idTypeKey, idType)
        }
        launch.launch(intent)
    }
}
