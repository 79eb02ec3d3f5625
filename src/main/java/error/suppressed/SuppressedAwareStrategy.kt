/*
 * Uses the platform's Throwable.addSuppressed and suppressed when the SDK level, read once by
 * SdkVersion, is KITKAT or higher or cannot be read. Otherwise it hands both operations to the
 * base strategy.
 */
package error.suppressed

import android.os.Build
import error.base.BaseSuppressedStrategy

open class SuppressedAwareStrategy : BaseSuppressedStrategy() {

    private inline val SDK_INT
        get() = SdkVersion.sdkInt

    /**
     * A null level counts as new enough. Against KITKAT (19), null and 19 pass, while 18 falls
     * back to the base strategy.
     */
    private fun isSdkAtLeast(version : Int) = SDK_INT == null || SDK_INT != null && SDK_INT!! >= version

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    override fun getSuppressedList(exception: Throwable): List<Throwable> {
        return if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            exception.suppressed.asList()
        } else {
            super.getSuppressedList(exception)
        }
    }

    // 通过反射读取SDK版本，读取失败或非正数时为null
    object SdkVersion {

        @JvmField
        val sdkInt: Int?

        init {

            // Any Throwable from the class lookup or the field read ends in null.
            val sdkIntVersionField = try {
                val buildClass = Class.forName("android.os.Build\$VERSION")
                val sdkIntField = buildClass.getField("SDK_INT")
                sdkIntField.get(null)
            } catch (t: Throwable) {
                null
            }

            // Only a positive Int is kept. A value that is not an Int, or is 0 or less, becomes
            // null.
            sdkInt = if (sdkIntVersionField is Int) {
                if (sdkIntVersionField > 0) {
                    sdkIntVersionField
                } else {
                    null
                }
            } else {
                null
            }
        }
    }
}
