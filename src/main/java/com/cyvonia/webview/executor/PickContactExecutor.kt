/*
 * JS bridge method that lets a web page pick a phone contact and get its name and number as JSON.
 * execute builds a phone-picker intent, and launchPicker sends it through a headless
 * ResultHandlerFragment in the web fragment's parent manager. When the picker returns, the
 * callback reads the chosen row with queryContact and answers the page through JsCallback. Each
 * call replaces the callback on the shared fragment.
 */
package com.cyvonia.webview.executor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.util6.Logger
import com.jalrovik.jsbridge.FragmentWebManager
import com.jalrovik.jsbridge.JsCallback
import com.nearme.annotation.JsApi
import jsapi.bridge.JsMethod
import org.json.JSONException
import org.json.JSONObject

@JsApi(methodId = 1008, methodName = "pickContact")
class PickContactExecutor : JsMethod {
    /**
     * Headless fragment that owns the result launcher; it is found or added under TAG and removes
     * itself after delivering a result.
     */
    class ResultHandlerFragment : Fragment() {
        /**
         * Registering in a property initializer runs during construction, before the fragment is
         * created, as the Activity Result API requires.
         */
        private val launcher: ActivityResultLauncher<Intent> =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                resultCallback?.invoke(result)
                // 清理 Fragment（在结果处理后移除自己）
                parentFragmentManager.beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss()
            }

        fun launch(intent: Intent) {
            launcher.launch(intent)
        }

        private var resultCallback: ((ActivityResult) -> Unit)? = null

        fun setResultCallback(callback: (ActivityResult) -> Unit) {
            resultCallback = callback
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
        }

        companion object {
            const val TAG = "ResultHandlerFragment"
        }
    }

    private val tag: String = "PickContactExecutor"

    override fun execute(
        request: JSONObject?,
        fragmentWebManager: FragmentWebManager?,
        jsCallback: JsCallback?
    ) {
        Logger.debug(tag, "execute: pickContact")
        val intent: Intent = Intent(
            Intent.ACTION_PICK,
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        )
        // Without a host fragment manager the method returns before any picker opens and sends
        // nothing back to the page.
        val fragmentManager = fragmentWebManager?.fragment?.parentFragmentManager ?: return

        launchPicker(fragmentManager, intent) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val contactUri: Uri? = result.data?.data
                contactUri?.run {
                    // If the activity is gone, run ends early with Unit, so the elvis branch below
                    // is not taken and no callback is sent.
                    val activity: Activity = fragmentWebManager.activity ?: return@run
                    val contactJson = queryContact(
                        act = activity,
                        contactData = this
                    )
                    Logger.debug(tag, "execute: pickContact $contactJson")
                    JsCallback.invokeJsCallback(jsCallback, true, contactJson, "")
                } ?: let {
                    Logger.debug("Contact", "execute: pickContact contactUri = null")
                    JsCallback.invokeJsCallback(jsCallback, true, JSONObject(), "")
                }
            } else {
                Logger.debug("Contact", "execute: pickContact result.resultCode = ${result.resultCode}")
                // Any other code, such as the cancel from a back press, reports failure with an
                // empty object.
                JsCallback.invokeJsCallback(jsCallback, false, JSONObject(), "pick contact cancelled")
            }
        }
    }

    /**
     * 使用 ActivityResultLauncher 的 Fragment 包装器
     */
    fun launchPicker(
        fragmentManager: FragmentManager,
        intent: Intent,
        onResult: (ActivityResult) -> Unit
    ) {
        // 创建结果处理 Fragment
        val resultFragment =
            fragmentManager.findFragmentByTag(ResultHandlerFragment.TAG) as? ResultHandlerFragment
                ?: ResultHandlerFragment().apply {
                    // commitNow adds the fragment synchronously, so the launch call below runs on
                    // an attached fragment.
                    fragmentManager.beginTransaction()
                        .add(this, ResultHandlerFragment.TAG)
                        .commitNow()
                }

        // 设置回调
        resultFragment.setResultCallback(onResult)

        // 启动选择器
        resultFragment.launch(intent)
    }

    /**
     * Suppresses the lint warning that getColumnIndex may return -1.
     */
    @SuppressLint("Range")
    fun queryContact(act: Activity, contactData: Uri): JSONObject {
        var telCol = ""
        var nameCol = ""
        var cursor: Cursor? = null
        try {
            cursor = act.contentResolver.query(contactData, null, null, null, null)
            // Only the first row is read. With no row, or if the query throws, both fields stay
            // empty strings and JSON is still built.
            if (cursor != null && cursor.moveToFirst()) {
                telCol = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                nameCol = cursor.getString(
                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The finally block closes the cursor on both the success path and the exception path.
            if (cursor != null && !cursor.isClosed) cursor.close()
        }

        return buildContactJson(nameCol, telCol)
    }

    /**
     * Builds an object with name and tel keys; putOpt skips null values.
     */
    fun buildContactJson(contactName: String, telNum: String): JSONObject {
        val contactJson = JSONObject()
        try {
            contactJson.putOpt("name", contactName)
            contactJson.putOpt("tel", telNum)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return contactJson
    }
}
