/*
 * Wraps PackageManager queries about this or another installed package, and hex-encodes MD5
 * digests. Each lookup catches its exceptions, logs most of them, and returns a fallback value
 * instead of throwing. Depending on the method, callers get "", "0", 0 or false on failure.
 */
package app.util6

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object PackageUtil {
    fun isAppEnabled(context: Context, pkgName: String?): Boolean {
        try {
            val appInfo = pkgName?.let {
                context.packageManager.getPackageInfo(it, PackageManager.GET_UNINSTALLED_PACKAGES)
            }
            // A null package name or a missing package ends in a thrown exception, which the empty
            // catch turns into false. GET_UNINSTALLED_PACKAGES also lets the lookup find packages
            // that were uninstalled but kept their data.
            if (appInfo?.applicationInfo?.enabled!!) {
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    fun getVersionTag(context: Context): String {
        val pm = context.packageManager
        val vTag = StringBuilder()
        try {
            val appInfo = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle: Bundle = appInfo.metaData
            // Builds versionName_versionCommit_versionDate from manifest meta-data. An absent key
            // prints as "null". A missing meta-data bundle fails the non-null Bundle assignment,
            // which leaves the tag empty.
            vTag.append(getCurrentVersionName(context)).append("_")
                .append(bundle["versionCommit"].toString()).append("_")
                .append(bundle["versionDate"].toString())
            if (TextUtils.isEmpty(vTag.toString())) {
                vTag.append(getCurrentVersionName(context)).append("_").append(DateUtil.dateString)
            }
        } catch (e: Exception) {
            Log.e("err", "catch exception = " + e.message)
        }
        return vTag.toString()
    }

    fun getAppLabel(context: Context, packageName: String?): String {
        val pm = context.packageManager
        try {
            // A null package name returns "" before any lookup is made.
            val appInfo = packageName?.let { pm.getApplicationInfo(it, 0) } ?: return ""
            return pm.getApplicationLabel(appInfo).toString()
        } catch (e: Exception) {
            Log.e("err", "catch exception = " + e.message)
        }
        return ""
    }

    fun digestToHex(md: MessageDigest): String {
        val hex = StringBuilder()
        for (b in md.digest()) {
            // Masking after the shift drops sign extension. Byte 0xA5 is -91; shr 4 gives -6, and
            // masking with 0x0f yields 10, written "a", and then the low nibble gives "5".
            hex.append(Integer.toHexString(b.toInt() shr 4 and 0x0f))
            hex.append(Integer.toHexString(b.toInt() and 0x0f))
        }
        return hex.toString()
    }

    fun md5(buf: ByteArray?): String? {
        try {
            // Returns null only when MD5 is unavailable; otherwise the result is 32 lowercase hex
            // characters.
            val md5 = MessageDigest.getInstance("MD5")
            md5.update(buf);
            return digestToHex(md5);
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return null
    }


    fun getPackageName(context: Context): String {
        val pm = context.packageManager
        try {
            val pi = pm.getPackageInfo(context.packageName, 0)
            return pi.packageName
        } catch (e: Exception) {
            Log.e("err", "catch exception = " + e.message)
        }
        // On failure the fallback is the string "0", not an empty string.
        return "0"
    }

    fun getVersionCode(context: Context): Int {
        val pinfo: PackageManager = context.packageManager
        try {
            val pi = pinfo.getPackageInfo(context.packageName, 0)
            // Returns 0 on failure, which callers cannot tell apart from a real code of 0.
            return pi.versionCode
        } catch (e: Exception) {
            Log.e("err", "catch exception = " + e.message)
        }
        return 0
    }

    fun probePackage(context: Context, packageName: String?): Int {
        val pinfo = context.packageManager
        try {
            packageName?.let {
                pinfo.getPackageInfo(it, 0)
            }
        } catch (e: Exception) {
            Log.e("err", "catch exception = " + e.message)
        }
        return 0
    }

    fun getCurrentVersionName(context: Context): String? {
        return getVersionName(context, context.packageName)
    }

    fun getVersionName(context: Context, pkgName: String?): String? {
        val pinfo = context.packageManager
        try {
            // A null name returns "" while a failed lookup returns "0"; a null versionName becomes
            // the text "null".
            val pi = pkgName?.let { pinfo.getPackageInfo(it, 0) } ?: return ""
            return pi.versionName.toString()
        } catch (e: Exception) {
            Log.e("err", "catch exception = " + e.message)
        }
        return "0"
    }

    fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        try {
            val pinfo = context.packageManager
            packageName?.let {
                pinfo.getPackageInfo(
                    it, PackageManager.GET_ACTIVITIES
                )
            }
        } catch (e: Exception) {
            // Only a thrown lookup, such as NameNotFoundException for an absent package, yields
            // false.
            return false
        }
        return true
    }
}
