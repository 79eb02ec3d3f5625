/*
 * Keeps a random UUID per key alias, encrypted with a key managed through KeystoreUtil, and stores
 * the IV and ciphertext in PrefsStore, with a backup copy in secure settings. getUuid always
 * creates and stores a fresh UUID. getUuidSafe reads the stored one, first from PrefsStore and
 * then from the backup, which it copies back to PrefsStore on success. When neither copy decrypts,
 * both copies are blanked and an empty string is returned, as happens for any exception in either
 * public method.
 */
package app.storage

import android.content.Context
import android.util.Log
import app.util6.AppContextProvider
import crypto.keystore.KeystoreUtil
import app.util6.SettingsWrapper
import prefs.PrefsStore
import java.util.UUID

object StorageSecurityManager {
    val TAG: String = "StorageSecurityManager"
    /**
     * Each prefix is joined with the caller's keyAlias, so one alias owns one key name, two
     * PrefsStore entries and two settings entries.
     */
    val KS_ALIAS_PREFIX: String = "STO_SEC_KS_"
    val SP_IV_PREFIX: String = "STO_SEC_SP_IV_"
    val SP_CT_PREFIX: String = "STO_SEC_SP_CT_"
    val BAK_IV_PREFIX: String = "STO_SEC_BAK_IV_"
    val BAK_CT_PREFIX: String = "STO_SEC_BAK_CT_"

    /**
     * Returns the new UUID, or an empty string if any step throws. Writes already made before the
     * throw stay in place.
     */
    fun getUuid(context: Context, keyAlias: String): String {
        return try {
            generateUuid(context, keyAlias)
        } catch (e: Exception) {
            e.printStackTrace()
            e.message?.let { Log.e(TAG, it) }
            ""
        }
    }

    /**
     * 生成随机uuid，加密后保存到SP并备份
     */
    private fun generateUuid(context: Context, keyAlias: String): String {
        val newUuid = UUID.randomUUID().toString()
        val keystoreUtil = KeystoreUtil
        // The key is generated for the alias before encrypt runs. The IV and ciphertext it returns
        // are stored as a pair, because decrypt needs both.
        KeystoreUtil.generateKey(context, KS_ALIAS_PREFIX + keyAlias)
        val (iv, encryptUuid) = keystoreUtil.encrypt(
            KS_ALIAS_PREFIX + keyAlias, newUuid
        )
        PrefsStore.getInstance().putString(context, SP_IV_PREFIX + keyAlias, iv)
        PrefsStore.getInstance().putString(context,SP_CT_PREFIX + keyAlias, encryptUuid)
        saveBackup(keyAlias, iv, encryptUuid)
        Log.i(TAG, "generated new UUID")
        return newUuid
    }

    private fun saveBackup(keyAlias: String, ivResult: String, uuidResult: String) {
        SettingsWrapper.SecureSettings.putString(
            AppContextProvider.getContext(),
            "${BAK_IV_PREFIX}$keyAlias",
            ivResult
        )
        SettingsWrapper.SecureSettings.putString(AppContextProvider.getContext(),
            "${BAK_CT_PREFIX}$keyAlias", uuidResult
        )
    }

    private fun readBackup(keyAlias: String): Pair<String, String>? {
        val ctUuid = SettingsWrapper.SecureSettings.getString(AppContextProvider.getContext(), "$BAK_CT_PREFIX$keyAlias")
        val ivUuid = SettingsWrapper.SecureSettings.getString(AppContextProvider.getContext(), "$BAK_IV_PREFIX$keyAlias")
        // A missing or empty part counts as no backup, which is also what the blank entries
        // written by clearKeys produce.
        if (ctUuid.isNullOrEmpty() || ivUuid.isNullOrEmpty()) return null
        return Pair(ivUuid, ctUuid)
    }

    /**
     * Never throws: load errors are logged and give an empty string. It never creates a UUID, so a
     * caller that needs one must call getUuid.
     */
    fun getUuidSafe(context: Context, keyAlias: String): String {
        return try {
            loadUuid(context, keyAlias)
        } catch (ex: Exception) {
            ex.message?.let { Log.e(TAG, it) }
            ""
        }
    }

    private fun loadUuid(context: Context, keyAlias: String): String {
        val spEncrPsw = PrefsStore.getInstance().getString(context,SP_CT_PREFIX + keyAlias, "")
        val spIv = PrefsStore.getInstance().getString(context,SP_IV_PREFIX + keyAlias, "")
        val uuid = decryptSpUuid(keyAlias, spEncrPsw, spIv)
        if (uuid.isNotEmpty()) {
            Log.d(TAG, "Using existing sp UUID")
            return uuid
        }
        Log.e(TAG, "Decrypted UUID is empty from SP")
        val backupUuid = recoverFromBackup(context, keyAlias)
        return if (backupUuid.isNotEmpty()) {
            Log.i(TAG, "Using existing UUID for backup")
            backupUuid
        } else {
            // reset all
            PrefsStore.getInstance().putString(context,SP_CT_PREFIX + keyAlias, "")
            PrefsStore.getInstance().putString(context,SP_IV_PREFIX + keyAlias, "")
            clearKeys(keyAlias)
            ""
        }
    }

    private fun decryptSpUuid(keyAlias: String, spEncryptUuid: String?, spIv: String?): String {
        var uuid: String? = null
        // Both parts must be present. A null decrypt result fails at the !! check and, like any
        // decrypt error, is caught and yields an empty string.
        if (!spEncryptUuid.isNullOrEmpty() && !spIv.isNullOrEmpty()) {
            try {
                KeystoreUtil.generateKey(null, KS_ALIAS_PREFIX + keyAlias)
                uuid = KeystoreUtil.decrypt(KS_ALIAS_PREFIX + keyAlias, spIv, spEncryptUuid)
                if (uuid!!.isNotEmpty()) return uuid
            } catch (ex: Exception) {
                Log.e(TAG, "Failed to decrypt SP password, trying backup", ex)
            }
        }
        return ""
    }

    private fun recoverFromBackup(context: Context, keyAlias: String): String {
        // After a successful decrypt, the backup IV and ciphertext are copied back to PrefsStore,
        // so the next load succeeds from there. A failed decrypt blanks the backup instead.
        val (backupIv, backupUuid) = readBackup(keyAlias) ?: return ""
        if (backupIv.isNotEmpty() && backupUuid.isNotEmpty()) {
            try {
                KeystoreUtil.generateKey(context, KS_ALIAS_PREFIX + keyAlias)
                val recoveredUuid = KeystoreUtil.decrypt(KS_ALIAS_PREFIX + keyAlias, backupIv, backupUuid)
                Log.d(TAG, "recovered password from SettingProvider backup")
                saveBackupToSp(keyAlias, context, backupIv, backupUuid)
                return recoveredUuid
            } catch (ex: Exception) {
                Log.e(TAG, "recover password from backup also failed to decrypt", ex)
                clearKeys(keyAlias)
            }
        }
        return ""
    }

    private fun saveBackupToSp(
        keyAlias: String,
        context: Context,
        backupIv: String?,
        backupCtUuid: String?
    ) {
        PrefsStore.getInstance().putString(context,SP_IV_PREFIX + keyAlias, backupIv)
        PrefsStore.getInstance().putString(context,SP_CT_PREFIX + keyAlias, backupCtUuid)

    }

    private fun clearKeys(keyAlias: String) {
        saveBackup(keyAlias, "", "")
    }
}
