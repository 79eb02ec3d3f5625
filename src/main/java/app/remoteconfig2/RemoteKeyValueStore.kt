package app.remoteconfig2

import account.session.KeyValueStore
import app.storage.SharedPrefsHelper
import com.didi.drouter.annotation.Service

/**
 * The remote switches and values (KeyValueStore): RemoteConfigStore writes each field of the
 * remote "common" config into the app's preferences, and they are read back from there.
 */
@Service(function = [KeyValueStore::class])
class RemoteKeyValueStore : KeyValueStore {

    /** The stored value of the default's type; the default when none is stored (null stays null). */
    override fun <T> get(key: String, cls: Class<T>, defaultValue: T?): T? {
        return SharedPrefsHelper.getValue(key, defaultValue ?: return null)
    }

    /** Values live in the preferences only; this store keeps no copy to clear. */
    override fun clear() {
    }
}
