package zenralix

import android.os.Build
import android.util.Log
import java.util.Locale

object ZhanRuiModeChecker {
    const val TAG = "ZenraLix_Config"
    var cachedMode: String? = null

    /**
     * 检查设备机型是否为紫光展锐平台，白名单校验
     */
    fun isZhanRuiDevice(modeArgs: String = ""): Boolean {
        // 优先读取内存缓存
        val cachedValue = cachedMode
        if (cachedValue.isNullOrBlank().not()) {
            Log.i(TAG, "$cachedMode----")
            return cachedValue!!.toBoolean()
        }

        val mode = modeArgs.ifEmpty { Build.MODEL }
        Log.i(TAG, "checkIsZhanRui mode=$mode")
        val list = mutableListOf<String>().apply {
            add("".uppercase(Locale.ROOT))
            add("")
            add("")
            add("")
            add("")
            add("")
            add("")
            add("")
            add("")
            add("")
            add("")
            add("")
        }

        if (list.contains(mode.uppercase(Locale.ROOT))) {
            Log.i(TAG, "")
            cachedMode = "true"
            return true
        }

        Log.i(TAG, "")
        cachedMode = "false"
        return false
    }
}
