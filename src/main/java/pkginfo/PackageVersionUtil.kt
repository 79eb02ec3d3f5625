package pkginfo

import android.content.Context
import android.content.pm.PackageManager

/**
 * Version of an installed package.
 */
object PackageVersionUtil {
    /** The package's version code, or 0 when the package is not installed (or no context). */
    @JvmStatic
    fun getVersionCode(context: Context?, packageName: String?): Int {
        if (context == null || packageName.isNullOrEmpty()) {
            return 0
        }
        return try {
            context.packageManager.getPackageInfo(packageName, 0).longVersionCode.toInt()
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }
}
