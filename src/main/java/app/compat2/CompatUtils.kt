/*
 * Detects whether the Oplus add-on SDK class is present and offers version checks against it. The
 * init block probes for the class once, when the object is first used, and caches the result that
 * both public checks read. isAddOnSdkAvailable also requires Android API 34 or higher.
 */
package app.compat2

import android.os.Build
import android.util.Log
import com.oplus.os.OplusBuild

// Oplus兼容工具，判断当前系统是否为Oplus系统, 大于指定Oplus ADD-ON SDK版本
object CompatUtils {

  private const val logTag = "CompatUtils"

  // 要求的Android SDK版本
  private const val requiredSdkVersion = 34
  private var isAddOnSdkSupported = false

  init {
    try {
      Class.forName("com.oplus.os.OplusBuild")
      setAddOnSdkSupport(true)
    } catch (e: ClassNotFoundException) {
      setAddOnSdkSupport(false)
    }
    Log.w(logTag, "init isAddOnSdkSupport=$isAddOnSdkSupported")
  }

  // 判断是否可以使用Oplus ADD-ON SDK
  fun isAddOnSdkAvailable(): Boolean {
    return Build.VERSION.SDK_INT >= requiredSdkVersion && isAddOnSdkSupported
  }

  // 判断Oplus SDK版本是否大于等于指定版本
  fun isOplusVersionAtLeast(sdkVersion: Int, subSdkVersion: Int): Boolean {
    run {
      if (!isAddOnSdkSupported) {
        return false
      }
      try {
        // SDK_SUB_VERSION is compared only when SDK_VERSION is equal: for a required 30 and 2, a
        // device at 31.0 passes and one at 30.1 fails. Any Throwable raised while reading the
        // fields gives false.
        if (OplusBuild.VERSION.SDK_VERSION > sdkVersion) {
          return true
        } else if (OplusBuild.VERSION.SDK_VERSION == sdkVersion) {
          if (OplusBuild.VERSION.SDK_SUB_VERSION >= subSdkVersion) {
            return true
          }
        }
        return false
      } catch (e: Throwable) {
      }
      return false
    }
  }

  private fun setAddOnSdkSupport(newValue: Boolean) {
    isAddOnSdkSupported = newValue
  }
}
