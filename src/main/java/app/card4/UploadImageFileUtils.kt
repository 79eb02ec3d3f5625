/*
 * Checks, compresses and uploads one image file, then parses the server's JSON reply into a
 * Resource. uploadFile rejects a null, oversized or unsupported file on the caller's thread and
 * hands valid files to the Luban compressor. CompressCallback then calls uploadToServer with the
 * compressed file, or with the original if compression fails. uploadToServer builds the URL, body
 * and headers, encrypting when the remote flag asks for it, and passes an UploadRequest to the
 * network engine. Every failure reaches the listener through the private onFailed extension, with
 * a numeric code as its type argument.
 */
package app.card4

import android.text.TextUtils
import android.util.Log
import app.component2.ComponentManager
import app.event.AppConfig
import app.event.KeyValueStore
import app.event.LoginFacade
import app.net.header.HeaderHelper
import app.network4.NetworkConfigImpl
import app.network5.ClientConfig
import app.ui.PhotoAlbumHelper
import app.util2.AppUtils
import app.util6.Logger
import account.session.RegionConfig
import account.session.ServiceLocator
import com.nearme.transaction.ResultCallback
import com.nearme.network.INetRequestEngine
import com.nearme.network.exception.AesCipherException
import com.nearme.network.internal.NetworkResponse
import com.cyvonia.api.core.Resource
import com.cyvonia.basic.util.JsonUtil
import com.cyvonia.network.core.OsBaseRequest
import config.ConfigStore
import java.io.File
import java.net.HttpURLConnection
import java.util.Locale
import org.json.JSONObject
import requestbody.FileRequestBody
import netutil.CipherReporter
import top.zibin.luban.OnCompressListener

object UploadImageFileUtils {
    private val TAG = "UploadImageFileUtils"
    /**
     * Sent when the request is not dispatched: either AppUtils.isDebuggable() is false or the
     * network engine is not initialised.
     */
    private val ERROR_NO_NETWORK = 5000
    private val ERROR_FILE_NULL = 5001
    /**
     * Used when uploadToServer throws inside a compression callback; parseResponseData uses the
     * matching string "5" for its own failures.
     */
    private val ERROR_EXCEPTION = 5
    private val ERROR_ENCRYPT_KEY_MISSING = 5002

    private const val MIME_OCTET_STREAM = "application/octet-stream;"
    private const val STAT_STAGE_FIRST = "first"
    private const val DECRYPT_STAT_TYPE = "decrypt"
    
    /**
     * Any stored value other than "true" turns encryption off; with nothing stored the default
     * "true" keeps it on.
     */
    private val ENCRYPT_CONFIG_KEY = "comm_etcyto_1225"

    /**
     * 30 MiB is 31,457,280 bytes; the check is strictly greater, so a file of exactly this size
     * passes.
     */
    private val MAX_FILE_SIZE = 30L * 1024 * 1024

    private val ALLOWED_IMAGE_EXTENSIONS = setOf(
        "jpg", "jpeg", "png", "webp", "heif", "heic"
    )

    /**
     * Decides which files the Luban filter passes to compression; matching is case-insensitive, so
     * "IMG.PNG" qualifies, while webp and heic files do not.
     */
    private fun hasJpegOrPngSuffix(path: String): Boolean {
        if (TextUtils.isEmpty(path)) {
            return false
        }
        val lower = path.lowercase(Locale.getDefault())
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
    }

    private fun <T> rejectUnsupportedFormat(file: File, listener: ResultCallback<Resource<T>>?): Boolean {
        // Takes the text after the last dot of the lowercased name: "Photo.JPG" gives "jpg" and
        // "a.tar.gz" gives "gz"; a name without a dot gives "", which is always rejected.
        val extension = file.name.lowercase(Locale.getDefault()).substringAfterLast('.', "")
        // Extra formats allowed by remote configuration
        val dynamicFormats = KeyValueStore.get(
            "upload_file_formats_0104",
            String::class.java,
            ""
        )

        // The dynamic check is a substring test on the whole configured string, not a match
        // against separate entries.
        if (extension.isNotEmpty() && (ALLOWED_IMAGE_EXTENSIONS.contains(extension) || dynamicFormats!!.contains(extension))) {
            Logger.debug(TAG, "uploadFileStream file format: $extension")
            return false
        }

        // The message lists only the built-in extensions; returning true tells uploadFile to stop,
        // since the listener has already been told (code 4001).
        val message = "format error：${ALLOWED_IMAGE_EXTENSIONS.joinToString(", ")}"
        Logger.verbose(TAG, message)
        listener?.onFailed(
            -1,
            -1,
            4001,
            Throwable(message)
        )
        return true
    }

    /**
     * A null or missing file returns false, so it is not rejected here and goes on to the format
     * check.
     */
    private fun <T> rejectOversizedFile(file: File?, listener: ResultCallback<Resource<T>>?): Boolean {
        if (file == null || !file.exists()) return false
        val sizeBytes = file.length()
        // Integer division rounds down, so 45,000,000 bytes logs as 43945KB and, if over the
        // limit, reports "42MB".
        Logger.debug(TAG, "uploadFileStream file size: ${sizeBytes / 1024}KB")
        if (sizeBytes > MAX_FILE_SIZE) {
            val message = "file too big, size is ${sizeBytes / 1024 / 1024}MB"
            Logger.verbose(TAG, message)
            listener?.onFailed(
                -1,
                -1,
                4000,
                Throwable(message)
            )
            return true
        }
        return false
    }

    /**
     * The size check runs before the format check, so an oversized file with a bad extension
     * reports 4000, not 4001; everything after launch() happens in CompressCallback.
     */
    fun <T> uploadFile(
        file: File?,
        uploadUrlPath: String,
        responseType: Class<T>,
        listener: ResultCallback<Resource<T>>?,
        queryParams: Map<String, String>? = null,
        appendFileSuffix: Boolean = true
    ) {
        Logger.debug(TAG, "uploadFileStream start")

        // A null file fails with code 5001 and an empty string as its error.
        if (file == null) {
            listener?.onFailed(
                -1,
                -1,
                ERROR_FILE_NULL,
                ""
            )
            return
        }

        if (rejectOversizedFile(file, listener) || rejectUnsupportedFormat(file, listener)) {
            return
        }

        // mkdirs result is not checked; compressed output goes to this directory.
        val cacheDir = File(PhotoAlbumHelper.getCacheTempDir())
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        // Compress the image first; only JPEG/PNG files are passed through the compressor
        top.zibin.luban.Luban.with(AppUtils.getAppContext())
            .load(file)
            .ignoreBy(2048)
            .filter { path: String? -> hasJpegOrPngSuffix(path!!) }
            .setTargetDir(cacheDir.absolutePath)
            .setCompressListener(CompressCallback<T>(uploadUrlPath, responseType, listener, queryParams, appendFileSuffix, file))
            .launch()
    }

    /**
     * Carries the upload arguments across the asynchronous compression and keeps the original file
     * for the error fallback.
     */
    internal class CompressCallback<T>(
        private val uploadUrlPath: String,
        private val responseType: Class<T>,
        private val listener: ResultCallback<Resource<T>>?,
        private val queryParams: Map<String, String>?,
        private val appendFileSuffix: Boolean,
        private val file: File
    ) : OnCompressListener {
        override fun onStart() {}

        override fun onSuccess(compressFile: File) {
            Logger.debug(TAG, "uploadFileStream onSuccess")
            try {
                // If listener is null, the !! throws, and the catch's listener?.onFailed then does
                // nothing, so the caller hears nothing.
                UploadImageFileUtils.uploadToServer<T>(compressFile, uploadUrlPath, responseType, listener!!, queryParams, appendFileSuffix)
            } catch (e: Exception) {
                e.printStackTrace()
                listener?.onFailed(
                    -1,
                    -1,
                    ERROR_EXCEPTION,
                    e
                )
            }
        }

        // Compression failed: upload the original file instead
        override fun onError(e: Throwable) {
            try {
                Logger.logThrowable(TAG, e)
                // The original file already passed the size and format checks in uploadFile; only
                // compression is skipped.
                UploadImageFileUtils.uploadToServer<T>(file, uploadUrlPath, responseType, listener!!, queryParams, appendFileSuffix)
            } catch (ex: Exception) {
                ex.printStackTrace()
                listener?.onFailed(
                    -1,
                    -1,
                    ERROR_EXCEPTION,
                    ex
                )
            }
        }
    }

    /**
     * Callable directly, which skips the size and format checks in uploadFile.
     */
    fun <T> uploadToServer(
        file: File,
        uploadUrlPath: String,
        responseType: Class<T>,
        listener: ResultCallback<Resource<T>>,
        queryParams: Map<String, String>? = null,
        appendFileSuffix: Boolean = true
    ) {
        Logger.debug(TAG, "uploadToServer start")

        val encrypt = "true" == ConfigStore.getString(
            AppUtils.getAppContext(),
            ENCRYPT_CONFIG_KEY,
            "true"
        )

        // An encrypted upload needs the AES key, so its absence fails with 5002 before any request
        // is built.
        if (encrypt && android.text.TextUtils.isEmpty(NetworkConfigImpl.getPayIdAesKeyV2())) {
            Log.d(TAG, "need encrypt, but network config is null, or AES key is empty.")
            listener.onFailed(
                -1,
                -1,
                ERROR_ENCRYPT_KEY_MISSING,
                null
            )
            return
        }

        val filePath = file.absolutePath
        Logger.info(TAG, "filePath:$filePath")

        // The search covers the whole path: "/cache/1.jpg" gives "jpg", but "/a.b/photo" gives
        // "b/photo".
        val suffix = filePath.substringAfterLast(".", "")
        var req = AppConfig.getAppKey() + uploadUrlPath

        // Insertion order puts the derived suffix first; a caller entry named "suffix" replaces
        // it. For suffix "jpg" and {type=avatar} the URL ends "?suffix=jpg&type=avatar". Values
        // are joined without encoding.
        val params = LinkedHashMap<String, String>()
        if (appendFileSuffix && suffix.isNotEmpty()) {
            params["suffix"] = suffix
        }
        if (queryParams != null) {
            params.putAll(queryParams)
        }

        if (params.isNotEmpty()) {
            req += "?" + params.entries.joinToString("&") { "${it.key}=${it.value}" }
        }

        Logger.info(TAG, "urlPath:$req")

        // The encrypt flag is passed on so the response is decrypted only when the upload was
        // encrypted.
        val request = UploadRequest(req, encrypt, responseType, listener)
        request.setEnableGzip(false)

        val headerHelper = HeaderHelper

        // The encrypted branch gives the body the key and public key, adds the cipher and sign
        // flag headers, and sends the key in the "smat" header. It also sets both on the request;
        // parseResponseData decrypts with encryptKey and publicKey.
        if (encrypt) {
            val encryptKey = NetworkConfigImpl.getPayIdAesKeyV2()
            val publicKey = ServiceLocator.getInstance().getPublicKey(
                ServiceLocator.getInstance().getAppSecret()
            )
            val streamRequest = FileRequestBody(
                MIME_OCTET_STREAM, file, encryptKey, publicKey
            )
            request.setRequestBody(streamRequest)
            request.addHeader(headerHelper.getCdtKey(), LoginFacade.getToken())
            request.addHeader(headerHelper.getLctKey(), headerHelper.getLocaleInfo())
            request.addHeader(headerHelper.getRegionKey(), headerHelper.userInfo)
            request.addHeader(headerHelper.cipherTHeaderKey, "1")
            request.addHeader(headerHelper.signTHeaderKey, "1")

            request.addHeader("smat", encryptKey)
            request.setEncryptKey(encryptKey)
            request.setPublicKey(publicKey)
        } else {
            val streamRequest = FileRequestBody(
                MIME_OCTET_STREAM, file
            )
            request.setRequestBody(streamRequest)
            request.addHeader(headerHelper.getCdtKey(), LoginFacade.getToken())
            request.addHeader(headerHelper.getLctKey(), headerHelper.getLocaleInfo())
            request.addHeader(headerHelper.getRegionKey(), headerHelper.userInfo)
        }

        request.addHeader("Accept", "application/json; charset=UTF-8")
        request.addExtra("TAG_NOT_MONITOR", "not_monitor")

        // When AppUtils.isDebuggable() is false, the listener receives 5000 and nothing is sent.
        if (!AppUtils.isDebuggable()) {
            listener.onFailed(
                -1,
                -1,
                ERROR_NO_NETWORK,
                null
            )
            return
        }

        // A component of another type fails the cast here; the exception is caught only when the
        // call came from CompressCallback.
        val engine = ComponentManager.getInstance(AppUtils.getAppContext()).getComponent("netengine") as INetRequestEngine
        if (!engine.isInitialed) {
            listener.onFailed(
                -1,
                -1,
                ERROR_NO_NETWORK,
                null
            )
            return
        }

        engine.request(request, listener)
    }

    /**
     * The listener is only used in a log line; results reach the caller through the listener given
     * to engine.request.
     */
    internal class UploadRequest<T>(
        url: String?,
        private val encrypt: Boolean,
        private val responseType: Class<T>,
        private val listener: ResultCallback<Resource<T>>?
    ) : OsBaseRequest<Resource<T>>(
        1,
        url
    ) {
        override fun parseNetworkResponse(response: NetworkResponse): Resource<T>? {
            response.close()
            return parseIfStatusOk(response)
        }

        private fun parseIfStatusOk(response: NetworkResponse): Resource<T>? {
            val statusCode = response.statusCode
            Log.d(TAG, "uploadStatFileStream: upload file statusCode = $statusCode")
            // Any status other than 200, 201 included, gives a null result.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                return parseResponseData(response)
            }
            return null
        }

        private fun parseResponseData(response: NetworkResponse): Resource<T>? {
            try {
                var raw = response.data
                // If decryption fails, the failure is logged and reported, and the raw bytes are
                // parsed as-is; if they are not JSON, the outer catch returns failure code "5".
                if (encrypt) {
                    try {
                        val decrypted = ClientConfig.getEncryptor().decrypt(
                            raw,
                            ClientConfig.CacheKey(encryptKey, publicKey)
                        )
                        CipherReporter.report(getUrl(), DECRYPT_STAT_TYPE, true, "", STAT_STAGE_FIRST)
                        raw = decrypted
                    } catch (e: Exception) {
                        Logger.logThrowable(TAG, e)
                        CipherReporter.report(getUrl(), DECRYPT_STAT_TYPE, false, "", STAT_STAGE_FIRST)
                    }
                }
                val jsonStr = String(raw!!, Charsets.UTF_8)
                val json = JSONObject(jsonStr)
                Logger.debug(TAG, "upload result $json")
                // The expected shape is {"success":true,"data":{…}}, mapped to responseType, or
                // {"success":false,"error":{"code":…,"msg":…}}. A missing key throws and ends in
                // the failure below.
                val resource: Resource<T> = if (json.getBoolean("success")) {
                    val okJson = json.getJSONObject("data")
                    val data = JsonUtil.fromJsonType<Any>(okJson.toString(), responseType) as T
                    Resource.success(data)
                } else {
                    val errJson = json.getJSONObject("error")
                    val errCode = errJson.getString("code")
                    val errMsg = errJson.getString("msg")
                    Resource.failure(errMsg, errCode)
                }
                Log.w(TAG, "uploadStatFileStream: url :$resource${listener == null}")
                return resource
            } catch (e: Exception) {
                e.printStackTrace()
                Log.w(TAG, "fileRequest parseNetworkResponse Exception: ${e.message}")
                // Decryption errors that escape the inner catch are reported again here with their
                // message.
                if (e is AesCipherException) {
                    CipherReporter.report(getUrl(), DECRYPT_STAT_TYPE, false, e.message, STAT_STAGE_FIRST)
                }
                return Resource.failure(e.message, "5")
            }
        }
    }

    /**
     * Returns only the built-in set; formats added through remote configuration are not included.
     */
    fun getAllowedImageExtensions(): Set<String> {
        return ALLOWED_IMAGE_EXTENSIONS
    }
}

/**
 * Passes the arguments unchanged to onTransactionFailed; callers here pass -1 for what and
 * serialId and an error code as type.
 */
private fun <T> ResultCallback<T>.onFailed(what: Int, serialId: Int, type: Any?, error: Any?) =
    onTransactionFailed(what, serialId, type, error)
