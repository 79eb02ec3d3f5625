package app.util6

import android.app.Application
import android.content.Context
import android.text.TextUtils

class ProcessNameCache {

    companion object ProcessNameHelper {

        /**
         * Empty means not yet cached. The value is shared process-wide and not synchronized.
         */
        private var processName: String = ""

        /**
         * 获取缓存的进程名
         *
         * @return 缓存进程名
         */
        fun getCachedProcessName(): String {
            return processName
        }

        /**
         * 设置缓存的进程名
         *
         * @param sCachedProcessName Process名字
         */
        fun setCachedProcessName(sCachedProcessName: String) {
            processName = sCachedProcessName
        }

        /**
         * Returns the name of the current process. If the cached process name is not empty, then it is returned.
         * Otherwise it is read from Application.getProcessName() and cached.
         *
         * @return current process name
         */
        fun getCurrentProcessName(context: Context): String {
            if (!CommonUtils.isEmptyString(getCachedProcessName())) {
                return getCachedProcessName()
            }
            // Application.getProcessName requires API 28.
            val process = Application.getProcessName()
            setCachedProcessName(process)
            return getCachedProcessName()
        }

        /** Same as [getCurrentProcessName], under the name its callers use. */
        @JvmStatic
        fun getProcessName(context: Context): String = getCurrentProcessName(context)

        /**
         * Returns if the current process's name equals the application package name followed by the given name.
         *
         * @param processName name of the process
         * @return true if the current process's name is the package name plus the given name
         */
        fun isProcessNamed(context: Context, processName: String): Boolean {
            val appPkg = context.packageName
            // processName is appended as given, so it must carry its own separator, e.g. ":remote"
            // gives "pkg:remote".
            val entirePrcsName = appPkg + processName
            val curPrcsName = getCurrentProcessName(context)
            return TextUtils.equals(entirePrcsName, curPrcsName)
        }

        /**
         * Returns true if the current process's name equals the application package name.
         *
         * @return true if current process is the main process
         */
        fun isMainProcess(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            val appPkg = context.packageName
            val curPrcsName = getCurrentProcessName(context)
            // Secondary processes carry a suffix after the package name, so only the main process
            // matches exactly.
            return appPkg == curPrcsName
        }

    }

}
