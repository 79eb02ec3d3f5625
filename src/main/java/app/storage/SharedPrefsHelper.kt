/*
 * Wraps one SharedPreferences store, obtained from PrefsStore and cached per id, with typed
 * getters and putters that fall back to caller-supplied defaults. Every typed method calls
 * getPreferences with the default id, so they all share one cached store. The generic getValue and
 * setValue pick a typed method from the runtime type of the default or value, using the context
 * from AppContextProvider rather than one passed by a caller. Writes use apply, which updates
 * memory at once and writes to disk in the background, with no success result.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.util6.AppContextProvider
import prefs.PrefsStore

object SharedPrefsHelper {
    const val TAG: String = "SPHelper"

    /**
     * Keyed only by id, so the first store built for an id is returned on every later call,
     * whatever context is passed then.
     */
    val prefsCache: MutableMap<String, SharedPreferences> = LinkedHashMap<String, SharedPreferences>()

    fun getBoolean(context: Context?, key: String?): Boolean {
        return getBooleanWithDefault(context, key, false)
    }

    fun getBooleanWithDefault(context: Context?, key : String?, def:  Boolean): Boolean {
        return getPreferences(context).getBoolean(key, def)
    }

    fun getBoolean(context: Context?, key: String?, def: Boolean): Boolean = getBooleanWithDefault(context, key, def)

    /** The same object, for callers that reach the helper as an instance. */
    val instance: SharedPrefsHelper
        @JvmName("instanceValue") get() = this

    fun getInstance(): SharedPrefsHelper = this

    fun getInt(context: Context?, key: String?): Int  {
        return getIntWithDefault(context,key, 0)
    }

    fun getIntWithDefault(context: Context?, key: String?, defValue:  Int): Int {
        return getPreferences(context).getInt(key, defValue)
    }


    fun getLong(context: Context?, key: String?)  : Long {
        return getLongWithDefault(context,key,0)
    }

    fun getLongWithDefault(context: Context?, key: String?, defValue : Long): Long {
        return getPreferences(context).getLong(key, defValue)
    }

    /**
     * The cache is checked before the context is touched, so a null context only matters on the
     * first call for an id, where the context from AppContextProvider replaces it.
     */
    fun getPreferences(context: Context?, id: String = ""): SharedPreferences {
        val cached: SharedPreferences? = prefsCache.get(id)
        if (cached != null) {
            return cached
        }
        var context = context
        if (context == null) {
            context = AppContextProvider.getContext()
        }
        val preferences: SharedPreferences =  PrefsStore.getInstance().getSharedPreferences(context, id)
        prefsCache.put(id, preferences)
        return preferences
    }

    fun getString(context: Context?, key: String?): String?  {
        return getStringWithDefault(context, key, "")
    }

    fun getStringWithDefault(context: Context?, key: String?, defValue: String?): String? {
        return getPreferences(context).getString(key, defValue)
    }

    fun getStringSet(context: Context?, key: String?, defValue: Set<String>?): HashSet<String>? {
        return getPreferences(context).getStringSet(key, defValue) as HashSet<String>?
    }

    /**
     * The runtime class of def chooses the typed getter and so fixes the type read and returned;
     * for example, getValue("k", 0) reads an Int, while getValue("k", 0L) reads a Long.
     */
    fun <T> getValue(key: String, def: T): T {
        val context = AppContextProvider.getContext()
        // Without a context from AppContextProvider nothing is read, and def comes back unchanged.
        if (context == null) {
            Log.d(TAG, "getValue cxt is null,return def")
            return def
        }
        return try {
            when (def) {
                is Boolean -> getBooleanWithDefault(context, key, def) as T
                is String -> getStringWithDefault(context, key, def) as T
                is Int -> getIntWithDefault(context, key, def) as T
                is Long -> getLongWithDefault(context, key, def) as T
                is MutableSet<*> -> {
                    // A set with any non-String element is returned as is, without a read. An
                    // empty set passes this check, because all is true on an empty collection.
                    if (def.all { it is String }) {
                        @Suppress("UNCHECKED_CAST")
                        getStringSet(context, key, def as MutableSet<String>) as T
                    } else {
                        def
                    }
                }
                else -> {
                    // Types with no typed getter, such as Float or Double, just return def.
                    def
                }
            }
        } catch (e: Exception) {
            // Any exception from the read, such as a ClassCastException when the stored value has
            // another type, is logged and yields def.
            Log.d("SpService", "sp service parse err=${e.message}")
            def
        }
    }

    fun remove(context: Context?, key: String?) {
        val editor: SharedPreferences.Editor  = getPreferences(context).edit()
        editor?.remove(key);
        editor?.apply()
    }

    fun putBoolean(context: Context?, key: String?, value: Boolean) {
        val editor =  getPreferences(context).edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun putInt(context: Context?, key: String?, value: Int) {
        val editor: SharedPreferences.Editor  = getPreferences(context).edit()
        editor?.putInt(key, value)
        editor?.apply()
    }

    fun putLong(context: Context?, key: String?, value: Long) {
        val editor: SharedPreferences.Editor  = getPreferences(context).edit()
        editor?.putLong(key, value)
        editor?.apply()
    }

    fun putString(context: Context?, key: String?, value: String?) {
        val editor: SharedPreferences.Editor  = getPreferences(context).edit()
        editor?.putString(key, value)
        editor?.apply()
    }

    fun putStringSet(context: Context?, key: String?, value: Set<String>?) {
        val editor: SharedPreferences.Editor  = getPreferences(context).edit()
        editor?.putStringSet(key, value)
        editor?.apply()
    }

    /**
     * Mirrors getValue: the runtime type of value picks the putter. Float, Double, other types and
     * sets with non-String elements are dropped with no write.
     */
    fun setValue(key: String, value: Any) {
        val context = AppContextProvider.getContext()
        // Without a context from AppContextProvider the value is not stored.
        if(context == null) {
            Log.d(TAG, "setValue cxt is null,can not setValue")
            return
        }
        when (value) {
            is Boolean -> putBoolean(context, key, value)
            is Int -> putInt(context, key, value)
            is Long -> putLong(context, key, value)
            is String -> putString(context, key, value)
            is MutableSet<*> -> {
                if (value.all { it is String }) {
                    @Suppress("UNCHECKED_CAST")
                    putStringSet(context, key, value as MutableSet<String>)
                }
            }
        }
    }
}
