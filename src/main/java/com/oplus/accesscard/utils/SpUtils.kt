/*
 * Reads and writes primitive and string values in one private SharedPreferences file named by
 * PREFS_NAME. Each typed get and put method takes a nullable context and key and returns early
 * when either is null. getValue and setValue fetch the context from AppContextHolder and pick the
 * typed method from the runtime type of the default or value. Writes go through apply, except
 * putLong, which uses commit and blocks until the write finishes, in line with the WorkerThread
 * annotations.
 */
package com.oplus.accesscard.utils

import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import com.oplus.accesscard.base.AppContextHolder
import kotlin.jvm.JvmStatic

/**
 * Sp tools
 */
@WorkerThread
object SpUtils {

    @JvmStatic
    @WorkerThread
    fun getBoolean(context: Context?, key: String?, defValue: Boolean): Boolean {
        // A null context or key returns false, not defValue, unlike getInt.
        val context1 = context ?: return false
        val key1 = key ?: return false
        val sp = context1.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return sp.getBoolean(key1, defValue)
    }

    @JvmStatic
    @WorkerThread
    fun getInt(context: Context?, key: String?, defValue: Int): Int {
        val context1 = context ?: return defValue
        val key1 = key ?: return defValue
        val sp = context1.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return sp.getInt(key1, defValue)
    }

    @JvmStatic
    @WorkerThread
    fun getLong(context: Context?, key: String?, defValue: Long): Long? {
        // A null context or key yields null rather than defValue, which is why the return type is
        // nullable; getValue casts this result to T.
        val context1 = context ?: return null
        val key1 = key ?: return null
        val sp = context1.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return sp.getLong(key1, defValue)
    }

    @JvmStatic
    @WorkerThread
    fun getString(context: Context?, key: String?, defValue: String?): String? {
        val context1 = context ?: return null
        val key1 = key ?: return null
        val sp = context1.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return sp.getString(key1, defValue)
    }

    @JvmStatic
    @WorkerThread
    fun putBoolean(context: Context?, key: String?, data: Boolean) {
        val context1 = context ?: return
        val key1 = key ?: return
        val sp = context1.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putBoolean(key1, data)
        editor.apply()
    }

    @JvmStatic
    @WorkerThread
    fun putInt(context: Context?, key: String?, data: Int) {
        val context1 = context ?: return
        val key1 = key ?: return
        val sp = context1.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putInt(key1, data)
        editor.apply()
    }

    @JvmStatic
    @WorkerThread
    fun putLong(context: Context?, key: String?, data: Long) {
        val context1 = context ?: return
        val key1 = key ?: return
        val sp = context1.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putLong(key1, data)
        editor.commit()
    }

    @JvmStatic
    @WorkerThread
    fun putString(context: Context?, key: String?, data: String?) {
        val context1 = context ?: return
        val key1 = key ?: return
        // A null value is not stored, so putString cannot clear an existing entry and the old
        // string stays in place.
        val data1 = data ?: return
        val sp = context1.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString(key1, data1)
        editor.apply()
    }

    /**
     * The typed getter is picked from the runtime type of def: getValue("k", 0) goes to getInt and
     * getValue("k", 0L) goes to getLong. A null def, or any type not listed, just returns def.
     */
    fun <T> getValue(key: String, def: T): T {
        val context = AppContextHolder.getAppContext()
        if (context == null) {
            Log.d(TAG, "getValue cxt is null,return def")
            return def
        }
        // A stored value of a different type makes the typed getter throw ClassCastException, for
        // example a Long read with an Int default. The exception is caught below and def is
        // returned.
        try {
            when (def) {
                is Boolean -> return getBoolean(context, key, def) as T
                is String -> return getString(context, key, def) as T
                is Int -> return getInt(context, key, def) as T
                is Long -> return getLong(context, key, def) as T
                else -> {
                    return def
                }
            }
        } catch (e: Exception) {
            Log.d(TAG, "sp service parse err=${e.message}")
        }
        return def
    }

    /**
     * Dispatch mirrors getValue, so a value written here reads back through getValue with a
     * default of the same type. Float, Double and other types are only logged, not stored.
     */
    fun setValue(key: String, value: Any) {
        val context = AppContextHolder.getAppContext()
        if (context == null) {
            Log.d(TAG, "setValue cxt is null,can not setValue")
            return
        }
        when (value) {
            is Boolean -> putBoolean(context, key, value)
            is Int -> putInt(context, key, value)
            is Long -> putLong(context, key, value)
            is String -> putString(context, key, value)
            else -> {
                Log.d(TAG, "other value $value")
            }
        }
    }

    private const val PREFS_NAME = "settings_sp"
    private const val TAG = "SpUtils"
}
