/*
 * Shows short toasts through the application context while keeping at most one on screen: the last
 * toast is held in sMToast and cancelled before the next one is made.
 */
package app.util

import android.content.Context
import android.widget.Toast

/**
 * Toast 工具类
 *
 * 提供 Toast 显示和取消功能
 */
object ToastUtil {

    private var sMToast: Toast? = null

    @JvmStatic
    fun showToast(context: Context, msg: String?) {
        cancelToast()
        sMToast = Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT)
        sMToast?.show()
    }

    @JvmStatic
    fun showToastResId(context: Context, id: Int) {
        val applicationContext = context.getApplicationContext()
        showToast(applicationContext, context.getApplicationContext().getString(id))
    }

    @JvmStatic
    fun cancelToast() {
        sMToast?.cancel()
    }
}
