/*
 * Connects WebView file-upload requests to camera, video, sound-recorder and gallery activities,
 * then hands the chosen Uri back to the page. onShowFileChooser and openFileChooser pick a launch
 * path from the accept type and capture hint. The page's ValueCallback must already be stored
 * through setUploadMessage or setUploadMessageArray before the result comes back. onActivityResult
 * dispatches on the request code to a handler that answers that callback once and then clears it.
 * cameraImageUri is state shared across calls: a capture launch sets it, and the chooser handlers
 * fall back to it when the result intent carries no Uri.
 */
package app.webview.handlers

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.ValueCallback
import androidx.core.content.FileProvider
import app.util2.WalletStorage
import app.util6.Logger
import upload.IWebviewUploadFileManager
import permission2.PermissionUtils
import java.io.File

class FileChooserManager : IWebviewUploadFileManager, BridgeModule {

    companion object {
        const val TAG = "MyWebViewUploadFileManager"

        // webChromeClient REQUEST_CODE 定义
        const val REQUEST_IMAGE_CAPTURE_INTERNAL = 10011
        /**
         * Each launch method passes one of these codes to startActivityForResult, and
         * onActivityResult matches on it. REQUEST_IMAGE_CAPTURE_INTERNAL and REQUEST_CHOOSER share
         * the same pair of result handlers.
         */
        const val REQUEST_VIDEO_CAPTURE = 20022
        const val REQUEST_CHOOSER = 30033
        const val REQUEST_SOUND_RECORDER = 40044
        const val REQUEST_FILE_PICKER = 50055

        // 调用查找文件组件分类 定义
        const val TYPE_IMAGE_CAMERA = 1
        const val TYPE_VIDEO_CAMERA = 2
        const val TYPE_AUDIO = 3
        const val TYPE_IMAGE_GALLERY = 4
        const val TYPE_VIDEO_GALLERY = 5
        const val TYPE_IMAGE_VIDEO_GALLERY = 6
        const val TYPE_FILE_CAMERA = 7

        const val MIME_IMAGE = "image/*"
        const val MIME_VIDEO = "video/*"
        const val MIME_IMAGE_VIDEO = "image/video"
        const val MIME_AUDIO = "audio/*"
    }

    private var uploadMessage: ValueCallback<Uri>? = null
    private var uploadMessageArray: ValueCallback<Array<Uri?>>? = null
    /**
     * Content Uri of the file a capture intent is asked to write. Each capture launch overwrites
     * it, and it is not reset after a result is delivered.
     */
    private var cameraImageUri: Uri? = null

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Every branch tests uploadMessage first. If both callbacks are set, only the single one
        // is answered and the array callback stays pending.
        when (requestCode) {
            REQUEST_IMAGE_CAPTURE_INTERNAL -> {
                if (uploadMessage != null) {
                    handleSingleChooserResult(activity, resultCode, data)
                } else if (uploadMessageArray != null) {
                    handleMultiChooserResult(activity, resultCode, data)
                }
            }

            REQUEST_VIDEO_CAPTURE -> {
                if (uploadMessage != null) {
                    handleSingleVideoResult(resultCode, data)
                } else if (uploadMessageArray != null) {
                    handleMultiVideoResult(resultCode, data)
                }
            }

            REQUEST_CHOOSER -> {
                if (uploadMessage != null) {
                    handleSingleChooserResult(activity, resultCode, data)
                } else if (uploadMessageArray != null) {
                    handleMultiChooserResult(activity, resultCode, data)
                }
            }

            REQUEST_SOUND_RECORDER -> {
                if (uploadMessage != null) {
                    handleSingleAudioResult(resultCode, data)
                } else if (uploadMessageArray != null) {
                    handleMultiAudioResult(resultCode, data)
                }
            }

            // Only the array callback is answered for this code. A pending uploadMessage is left
            // as it is.
            REQUEST_FILE_PICKER -> {
                if (uploadMessageArray != null) {
                    handleMultiFilePickerResult(resultCode, data)
                }
            }
        }
    }

    /**
     * Replaces any earlier callback without calling it.
     */
    override fun setUploadMessage(valueCallback: ValueCallback<Uri>) {
        this.uploadMessage = valueCallback
    }

    override fun setUploadMessageArray(valueCallback: ValueCallback<Array<Uri?>>) {
        this.uploadMessageArray = valueCallback
    }

    /**
     * 处理WebView onShowFileChooser回调，代表开始处理选择文件
     */
    override fun onShowFileChooser(
        activity: Activity,
        acceptType: Array<String>,
        isCaptureEnabled: Boolean
    ) {
        Logger.info(TAG, "acceptType : $acceptType")
        Logger.info(TAG, "isCaptureEnabled : $isCaptureEnabled")
        if (TextUtils.equals(acceptType[0], MIME_IMAGE) && isCaptureEnabled) {
            // 启用相机
            requestPermissionAndLaunch(activity, Manifest.permission.CAMERA, TYPE_IMAGE_CAMERA)
        } else if (TextUtils.equals(acceptType[0], MIME_VIDEO) && isCaptureEnabled) {
            // 启用摄像头
            requestPermissionAndLaunch(activity, Manifest.permission.CAMERA, TYPE_VIDEO_CAMERA)
        } else if (TextUtils.equals(acceptType[0], MIME_AUDIO) && isCaptureEnabled) {
            // 只允许上传录音文件
            launchSoundRecorder(activity)
        } else if (TextUtils.equals(acceptType[0], MIME_IMAGE) && !isCaptureEnabled) {
            // 启用本地图片
            launchByType(activity, TYPE_IMAGE_GALLERY)
        } else if (TextUtils.equals(acceptType[0], MIME_VIDEO) && !isCaptureEnabled) {
            // 启用本地视频
            launchByType(activity, TYPE_VIDEO_GALLERY)
        } else if (TextUtils.equals(acceptType[0], MIME_IMAGE_VIDEO) && !isCaptureEnabled) {
            // 启用本地图片与视频
            launchByType(activity, TYPE_IMAGE_VIDEO_GALLERY)
        } else {
            // 启用相机
            requestPermissionAndLaunch(activity, Manifest.permission.CAMERA, TYPE_FILE_CAMERA)
        }
    }

    /**
     * 根据accept类型与capture属性选择文件
     */
    override fun openFileChooser(activity: Activity, acceptType: String, capture: String) {
        Logger.info(TAG, "acceptType : $acceptType")
        Logger.info(TAG, "capture : $capture")
        // Only these exact accept/capture pairs are handled. Any other combination launches
        // nothing and answers the pending callbacks with null.
        if (TextUtils.equals(acceptType, MIME_IMAGE) && TextUtils.equals(capture, "camera")) {
            requestPermissionAndLaunch(activity, Manifest.permission.CAMERA, TYPE_IMAGE_CAMERA)
        } else if (TextUtils.equals(acceptType, MIME_VIDEO) && TextUtils.equals(capture, "camcorder")) {
            requestPermissionAndLaunch(activity, Manifest.permission.CAMERA, TYPE_VIDEO_CAMERA)
        } else if (TextUtils.equals(acceptType, MIME_AUDIO) && TextUtils.equals(capture, "microphone")) {
            launchSoundRecorder(activity)
        } else if (TextUtils.equals(acceptType, MIME_IMAGE) && TextUtils.equals(capture, "")) {
            launchByType(activity, TYPE_IMAGE_GALLERY)
        } else if (TextUtils.equals(acceptType, MIME_VIDEO) && TextUtils.equals(capture, "")) {
            launchByType(activity, TYPE_VIDEO_GALLERY)
        } else if (TextUtils.equals(acceptType, MIME_IMAGE_VIDEO) && TextUtils.equals(capture, "")) {
            launchByType(activity, TYPE_IMAGE_VIDEO_GALLERY)
        } else {
            clearUploadCallbacks()
        }
    }

    /**
     * Answers each pending callback with null and clears it, so the page's request does not stay
     * open.
     */
    private fun clearUploadCallbacks() {
        uploadMessage?.let {
            it.onReceiveValue(null)
            uploadMessage = null
        }
        uploadMessageArray?.let {
            it.onReceiveValue(null)
            uploadMessageArray = null
        }
    }

    /**
     * When the permission is missing, the launch runs later from onGranted. A denial answers both
     * callbacks with null.
     */
    private fun requestPermissionAndLaunch(activity: Activity, permission: String, type: Int) {
        if (!PermissionUtils.getInstance().isGranted(activity, permission)) {
            PermissionUtils.getInstance().requestPermission(
                activity,
                permission,
                object : PermissionUtils.PermissionCallback {
                    override fun onGranted() {
                        launchByType(activity, type)
                    }

                    override fun onDenied(permissions: Array<String>) {
                        clearUploadCallbacks()
                    }
                })
        } else {
            launchByType(activity, type)
        }
    }

    /**
     * Runs on every successful chooser or capture result. It always scans cameraImageUri, even
     * when the picked Uri came from a gallery.
     */
    private fun notifyMediaScanner(activity: Activity) {
        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        scanIntent.data = cameraImageUri
        activity.sendBroadcast(scanIntent)
    }

    /**
     * On RESULT_OK with no data Uri, the camera file Uri is sent in its place; this covers a photo
     * capture that wrote to EXTRA_OUTPUT. Example: RESULT_OK with data null sends
     * [cameraImageUri]. A cancel sends an empty array, not null.
     */
    private fun handleMultiFilePickerResult(resultCode: Int, data: Intent?) {
        var result =
            if (data == null || resultCode != Activity.RESULT_OK) null else data.data
        if (resultCode == Activity.RESULT_OK) {
            if (result == null) {
                result = cameraImageUri
            }
            uploadMessageArray?.onReceiveValue(arrayOf(result))
        } else {
            uploadMessageArray?.onReceiveValue(arrayOf())
        }
        uploadMessageArray = null
    }

    /**
     * RESULT_OK sends the returned Uri, or cameraImageUri when the intent or its Uri is null. Any
     * other result code sends null.
     */
    private fun handleSingleChooserResult(activity: Activity, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            notifyMediaScanner(activity)
            if (data != null) {
                val result = data.data
                if (result != null) {
                    uploadMessage?.onReceiveValue(result)
                } else {
                    uploadMessage?.onReceiveValue(cameraImageUri)
                }
            } else {
                uploadMessage?.onReceiveValue(cameraImageUri)
            }
        } else {
            uploadMessage?.onReceiveValue(null)
        }
        uploadMessage = null
    }

    /**
     * Mirrors the single handler, except that on a non-OK result it sends null rather than the
     * empty array the file-picker path uses.
     */
    private fun handleMultiChooserResult(activity: Activity, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            notifyMediaScanner(activity)
            if (data != null) {
                val result = data.data
                if (result != null) {
                    uploadMessageArray?.onReceiveValue(arrayOf(result))
                } else {
                    uploadMessageArray?.onReceiveValue(arrayOf<Uri?>(cameraImageUri))
                }
            } else {
                uploadMessageArray?.onReceiveValue(arrayOf<Uri?>(cameraImageUri))
            }
        } else {
            uploadMessageArray?.onReceiveValue(null)
        }
        uploadMessageArray = null
    }

    /**
     * A successful result with no data sends null. A non-OK result sends Uri.EMPTY, not null.
     */
    private fun handleSingleVideoResult(resultCode: Int, data: Intent?) {
        val result =
            if (data == null || resultCode != Activity.RESULT_OK) null else data.data
        if (resultCode == Activity.RESULT_OK) {
            uploadMessage?.onReceiveValue(result)
        } else {
            uploadMessage?.onReceiveValue(Uri.EMPTY)
        }
        uploadMessage = null
    }

    /**
     * Successful result without data yields [null]; a cancel yields an empty array.
     */
    private fun handleMultiVideoResult(resultCode: Int, data: Intent?) {
        val result =
            if (data == null || resultCode != Activity.RESULT_OK) null else data.data
        if (resultCode == Activity.RESULT_OK) {
            uploadMessageArray?.onReceiveValue(arrayOf(result))
        } else {
            uploadMessageArray?.onReceiveValue(arrayOf())
        }
        uploadMessageArray = null
    }

    /**
     * Same mapping as the video handler: OK with no data gives null, and non-OK gives Uri.EMPTY.
     */
    private fun handleSingleAudioResult(resultCode: Int, data: Intent?) {
        val result =
            if (data == null || resultCode != Activity.RESULT_OK) null else data.data
        if (resultCode == Activity.RESULT_OK) {
            uploadMessage?.onReceiveValue(result)
        } else {
            uploadMessage?.onReceiveValue(Uri.EMPTY)
        }
        uploadMessage = null
    }

    private fun handleMultiAudioResult(resultCode: Int, data: Intent?) {
        val result =
            if (data == null || resultCode != Activity.RESULT_OK) null else data.data
        if (resultCode == Activity.RESULT_OK) {
            uploadMessageArray?.onReceiveValue(arrayOf(result))
        } else {
            uploadMessageArray?.onReceiveValue(arrayOf())
        }
        uploadMessageArray = null
    }

    /**
     * 启动多媒体选择器
     */
    private fun launchMediaPicker(activity: Activity, type: Int) {
        // Only the three gallery types reach this method through launchByType. Any other type
        // would leave the pick intent with no MIME type.
        val pickIntent = Intent(Intent.ACTION_PICK)
        when (type) {
            TYPE_IMAGE_GALLERY -> pickIntent.type = MIME_IMAGE

            TYPE_VIDEO_GALLERY -> pickIntent.type = MIME_VIDEO


            TYPE_IMAGE_VIDEO_GALLERY -> {
                pickIntent.type = "*/*"
                pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(MIME_IMAGE, MIME_VIDEO))
            }
        }

        // Wrapping the pick in ACTION_CHOOSER makes the result come back under REQUEST_CHOOSER.
        // Those handlers fall back to cameraImageUri when no Uri is returned.
        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, pickIntent)
        activity.startActivityForResult(chooserIntent, REQUEST_CHOOSER)
    }

    /**
     * 启动文件选择器
     */
    private fun launchFileCamera(activity: Activity) {
        // The file path has the form <images path>/<current millis>.jpg, so each launch gets a new
        // name.
        val imagePath = WalletStorage.getImagesPath() + File.separator + System.currentTimeMillis() + ".jpg"
        val imageFile = File(imagePath)
        // Creates the target directory so the capture app can write into it.
        if (!imageFile.parentFile.exists()) {
            imageFile.parentFile.mkdirs()
        }
        // The authority is the package name plus ".provider". It must match a FileProvider
        // declared for a path that covers this directory, or getUriForFile throws
        // IllegalArgumentException.
        cameraImageUri = FileProvider.getUriForFile(
            activity,
            activity.applicationContext.packageName + ".provider",
            imageFile
        )
        val captureIntent = Intent()
        // Lets the capture app read and write through the content Uri rather than a raw file path.
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        captureIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE)
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)

        val videoIntent = Intent()
        videoIntent.setAction(MediaStore.ACTION_VIDEO_CAPTURE)

        // The photo and video capture intents appear in the same chooser as the gallery pick, and
        // all of them report under REQUEST_FILE_PICKER. A photo capture usually returns no data
        // Uri, so the handler substitutes cameraImageUri.
        val extraIntents = arrayOf<Parcelable>(captureIntent, videoIntent)
        val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val pickIntent = Intent(Intent.ACTION_PICK, contentUri)
        pickIntent.setDataAndType(contentUri, "*/*")
        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, pickIntent)
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents)

        activity.startActivityForResult(chooserIntent, REQUEST_FILE_PICKER)
    }

    /**
     * 启动录音机
     */
    private fun launchSoundRecorder(activity: Activity) {
        val intentFilter = Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)
        activity.startActivityForResult(intentFilter, REQUEST_SOUND_RECORDER)
    }

    /**
     * 启动视频拍摄
     */
    private fun launchVideoCamera(activity: Activity) {
        // No EXTRA_OUTPUT is given, so the video Uri can only come from the returned intent's
        // data.
        val videoIntent =
            Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        activity.startActivityForResult(videoIntent, REQUEST_VIDEO_CAPTURE)
    }

    /**
     * 启动照片拍摄
     */
    private fun launchImageCameraInternal(activity: Activity) {
        // The photo goes under the app's private files directory, named by the current millis.
        val imagePath =
            activity.filesDir.absolutePath + File.separator + System.currentTimeMillis() + ".jpg"
        val imageFile = File(imagePath)
        if (!imageFile.parentFile.exists()) {
            imageFile.parentFile.mkdirs()
        }
        cameraImageUri = FileProvider.getUriForFile(
            activity,
            activity.applicationContext.packageName + ".provider",
            imageFile
        )
        // This method is reached from requestPermissionAndLaunch after the permission check. If
        // the permission is still missing, no activity starts and the pending callbacks are not
        // answered.
        if (PermissionUtils.getInstance()
                .isGranted(activity, Manifest.permission.CAMERA)
        ) {
            val captureIntent = Intent()
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            captureIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE)
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
            activity.startActivityForResult(captureIntent, REQUEST_IMAGE_CAPTURE_INTERNAL)
        }
    }

    /**
     * 根据内容类型调用多媒体组件
     */
    private fun launchByType(activity: Activity, type: Int) {
        // A type not listed here launches nothing and leaves the callbacks pending.
        when (type) {
            TYPE_IMAGE_CAMERA -> launchImageCameraInternal(activity)

            TYPE_VIDEO_CAMERA -> launchVideoCamera(activity)

            TYPE_AUDIO -> launchSoundRecorder(activity)

            TYPE_IMAGE_GALLERY, TYPE_VIDEO_GALLERY, TYPE_IMAGE_VIDEO_GALLERY -> launchMediaPicker(activity, type)

            TYPE_FILE_CAMERA -> launchFileCamera(activity)
        }
    }
}
