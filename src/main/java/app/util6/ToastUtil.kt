/*
 * Shows text toasts by reusing one lazily created Toast on a dedicated HandlerThread. Every public
 * show call funnels into showDelayed, which clears the thread's queue and posts showToast.
 * showToast cancels any visible toast, updates the text and duration, and posts the actual show 50
 * ms later. As a result, a rapid burst of calls ends with only the latest message shown.
 */
package app.util6

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.view.WindowManager
import android.widget.Toast
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object ToastUtil {
    private var systemToast: Toast? = null
    private var customToast: Toast? = null
    /**
     * A zero-length array that serves only as the monitor for toast setup.
     */
    private val lock = ByteArray(0)
    private val handler: Handler
    private val toastThread = HandlerThread("ToastUtil")
    private var appContext: Context? = null

    init {
        // The context is captured once, here; the resource-based show methods throw if it was null
        // when this object was first used.
        appContext = AppContextProvider.getContext()
        // The thread must be started before its looper exists, and the handler needs that looper.
        toastThread.start()
        handler = Handler(toastThread.looper)
    }

    private fun showToast(text: String?, duration: Int) {
        synchronized(lock) {
            var context = AppContextProvider.getContext()
            if (context != null) {
                ensureToasts(context)
            }
            // Both toasts are cancelled before the shared instance is reused, so old text does not
            // stay on screen.
            cancelToast(customToast)
            cancelToast(systemToast)
            systemToast!!.setText(text)
            systemToast!!.duration = duration
            hookToast(systemToast!!)
        }
        // Posted to the same handler, so a later showDelayed that clears callbacks also drops this
        // pending show.
        handler.postDelayed({ showCurrentToast() }, 50)
    }

    private fun showCurrentToast() {
        systemToast!!.show()
    }

    private fun hookToast(toast: Toast) {
    }

    private fun getWindowParams(toast: Toast): WindowManager.LayoutParams? {
        val sToastClass = toast.javaClass
        val mParamsField: Method
        try {
            mParamsField = sToastClass.getDeclaredMethod("getWindowParams")
            mParamsField.setAccessible(true)
            val wp = mParamsField.invoke(toast)
            return wp as WindowManager.LayoutParams
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        return null
    }

    val isEnabled: Boolean
        get() {
            return true
        }

    private fun cancelToast(toast: Toast?) {
        if (toast != null) {
            toast!!.cancel()
        }
    }

    private fun ensureToasts(context: Context) {
        // Created once with the first context available; later context changes do not rebuild
        // them.
        if (systemToast == null) {
            systemToast = Toast.makeText(context, "", Toast.LENGTH_SHORT)
        }
        if (customToast == null) {
            customToast = Toast(context)
        }
    }

    fun showDelayed(msg: String?, duration: Int) {
        handler.removeCallbacksAndMessages(null)
        handler.post {showToast(msg,duration)}
    }

    fun showResLong(id: Int) {
        showRes(id, Toast.LENGTH_LONG)
    }

    fun showLong(aInfo: String?) {
        showWithDuration(aInfo, Toast.LENGTH_LONG)
    }

    fun showMessage(context: Context?, msg: String?, duration: Int) {
        showDelayed(msg, duration)
    }

    fun showResShort(msgId: Int) {
        showMessage(appContext!!, appContext!!.getString(msgId), Toast.LENGTH_SHORT)
    }

    fun showRes(msgId: Int, duration: Int) {
        showMessage(appContext!!, appContext!!.getString(msgId), duration)
    }

    fun showShort(aInfo: String?) {
        showWithDuration(aInfo, Toast.LENGTH_SHORT)
    }

    fun showWithDuration(msg: String?, duration: Int) {
        showMessage(appContext, msg, duration)
    }
}
