/*
 * Guesses whether the app runs on an emulator from system properties, the CPU ABI and Build
 * fields, and caches the answer for the process. mayOnEmulator runs the checks in order with
 * short-circuit, stopping at the first one that reports true. It stores the result as the string
 * true or false and returns that cached value on later calls.
 */
package app.util6

import android.content.Context
import android.os.Build
import android.text.TextUtils
import system.properties.SystemPropertyUtils
import java.util.Locale

object EmulatorChecker {
    private const val TAG = "EmuCheckUtil"
    /**
     * Empty means not yet computed; after the first call it holds true or false.
     */
    private var emulatorResult = ""

    @Suppress("DEPRECATION")
    private fun isEmulatorByBuild(): Boolean {
        // A single match is enough; the final brand and device pair binds tighter than the ors, so
        // both must start with generic.
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("google_sdk") || Build.MODEL.lowercase(
            Locale.getDefault()
        ).contains("droid4x") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains(
            "Genymotion"
        ) || Build.HARDWARE == "goldfish" || Build.HARDWARE == "vbox86" || Build.PRODUCT == "sdk" || Build.PRODUCT == "google_sdk" || Build.PRODUCT == "sdk_x86" || Build.PRODUCT == "vbox86p" || Build.BOARD.lowercase(
            Locale.getDefault()
        ).contains("nox") || Build.BOOTLOADER.lowercase(
            Locale.getDefault()
        ).contains("nox") || Build.HARDWARE.lowercase(Locale.getDefault()).contains("nox") || Build.PRODUCT.lowercase(
            Locale.getDefault()
        ).contains("nox") || Build.SERIAL.lowercase(Locale.getDefault()).contains("nox") || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith(
            "generic"
        )
    }

    private fun getCpuAbi(): String {
        return SystemPropertyUtils.get("ro.product.cpu.abi", "")
    }

    private fun isX86Abi(): Boolean {
        val abi = getCpuAbi()
        // A missing property comes back as the empty default and counts as not x86; x86_64 also
        // matches.
        if (TextUtils.isEmpty(abi)) {
            return false
        }
        return abi.contains("x86")
    }

    @Suppress("DEPRECATION")
    private fun hasEmulatorProps(context: Context?): Boolean {
        val systemProperties = SystemPropertyUtils
        // Each property is checked only when non-empty, so a missing one never matches; the first
        // match returns true.
        if (!TextUtils.isEmpty(systemProperties.get("ro.product.model", ""))) {
            val model = systemProperties.get("ro.product.model", "").lowercase(Locale.getDefault())
            if (model.contains("sdk")) {
                return true
            }
        }
        if (!TextUtils.isEmpty(systemProperties.get("ro.product.manufacturer", ""))) {
            val manufacture = systemProperties.get("ro.product.manufacturer", "").lowercase(Locale.getDefault())
            if (manufacture.contains("unknown")) {
                return true
            }
        }
        if (!TextUtils.isEmpty(systemProperties.get("ro.product.device", ""))) {
            val device = systemProperties.get("ro.product.device", "").lowercase(Locale.getDefault())
            if (device.contains("generic")) {
                return true
            }
        }
        return false
    }

    fun mayOnEmulator(context: Context?): Boolean {
        if (!TextUtils.isEmpty(emulatorResult)) {
            return "true".equals(emulatorResult, ignoreCase = true)
        }
        try {
            emulatorResult =
                "" + (isQemuEnabled(context) || hasEmulatorProps(context) || isX86Abi() || isEmulatorByBuild())
            Logger.info(TAG, "mayOnEmulator:" + emulatorResult)
            return "true".equals(emulatorResult, ignoreCase = true)
        } catch (th: Throwable) {
            // A failure is cached as false, so later calls return false without running the checks
            // again.
            emulatorResult = "false"
            Logger.info(TAG, "mayOnEmulator err:" + th.localizedMessage)
            return false
        }
    }

    private fun isQemuEnabled(context: Context?): Boolean {
        return SystemPropertyUtils.get("ro.kernel.qemu", "") == "1"
    }
}
