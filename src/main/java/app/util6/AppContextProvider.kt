/*
 * Holds an application Context stored through setContext and falls back to
 * ActivityUtils.getApplicationContext() when none is stored. The instance, getInstance, context
 * and getAppContext forms all resolve through the same getContext lookup.
 */
package app.util6

import android.annotation.SuppressLint
import android.content.Context
import app.util2.ActivityUtils

@SuppressLint("StaticFieldLeak")
object AppContextProvider {

    private var appContext: Context? = null

    fun getContext(): Context? {
        return appContext ?: ActivityUtils.getApplicationContext()
    }

    fun checkValid(context: Context?): Boolean {
        return ActivityUtils.isValidContext(context)
    }

    /**
     * Later calls replace the stored context, which then stays referenced for the life of the
     * process.
     */
    fun setContext(context: Context) {
        appContext = context
    }

    // The forms the callers reach the same context in.
    val instance: AppContextProvider
        @JvmName("instanceValue") get() = this

    fun getInstance(): AppContextProvider = this

    val context: Context?
        @JvmName("contextValue") get() = getContext()

    /** Throws NullPointerException while no context is known. */
    fun getAppContext(): Context = getContext()!!
}
