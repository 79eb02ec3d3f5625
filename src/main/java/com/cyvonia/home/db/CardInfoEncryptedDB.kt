package com.cyvonia.home.db

import android.content.Context
import android.os.Build
import android.security.KeyStoreException
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import app.card3.CardInfoPoEncrypted
import app.storage.SharedPrefsHelper
import app.util6.AppContextProvider
import crypto.keystore.KeystoreUtil
import app.util6.Logger
import app.util6.SettingsWrapper
import cards.CardDao
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteDatabaseHook
import net.sqlcipher.database.SupportFactory
import java.security.KeyStore
import java.util.UUID

/**
 * 加密卡片数据库
 * 使用 SQLCipher 进行数据加密
 * 使用 Android Keystore 存储数据库密钥
 */
@Database(
    entities = [CardInfoPoEncrypted::class],
    version = 1,
    exportSchema = false
)
/**
 * RoomConverters turns List<String> and Map<String, String> values into JSON text columns and
 * back.
 */
@TypeConverters(RoomConverters::class)
abstract class CardInfoEncryptedDB : RoomDatabase() {

    abstract fun cardInfoDao(): CardDao

    /**
     * 数据库健康检查
     * 检测数据库是否可正常读取
     * @return true 表示正常，false 表示异常
     */
    fun healthCheck(): Boolean {
        // Room opens the file lazily, so this count is often the first real read. Any exception it
        // raises, including one from opening the file, is reported as false instead of being
        // thrown.
        return try {
            cardInfoDao().getCount()
            Logger.debug(TAG, "Database health check passed")
            true
        } catch (e: Exception) {
            Logger.error(TAG, "Database health check failed", e)
            false
        }
    }

    companion object {
        private const val TAG = "CardInfoEncryptedDB"
        /**
         * This name also prefixes the -journal, -wal and -shm companion files that
         * deleteDatabaseFiles removes.
         */
        const val DATABASE_NAME = "cards_database_encrypted_v2"

        // 数据库密钥的 SharedPreferences key
        private const val SP_KEY_UUID_ENCRYPT = "card_db_pd_encrypt_content_v2"
        /**
         * The preference pair holds the Keystore-encrypted passphrase. The IV and the ciphertext
         * are stored separately, and both are needed to decrypt.
         */
        private const val SP_KEY_UUID_IV = "card_db_pd_iv_v2"

        // 备份 key，存储在 SettingProvider 中
        private const val BACKUP_CONTENT_KEY = "oplus_gll_wlt_backup_ct_v2"
        /**
         * These are copies of the same IV and ciphertext in secure settings. readStoredUuid falls
         * back to them when the preference pair gives no passphrase.
         */
        private const val BACKUP_IV_KEY = "oplus_gll_wlt_backup_ve_v2"

        // 数据库密钥别名
        private const val KEY_ALIAS = "CARD_ROOM_DB_KEY_ALIAS"

        /**
         * Volatile lets the unlocked first read in getDatabase see an instance that another thread
         * published inside the lock.
         */
        @Volatile
        private var INSTANCE: CardInfoEncryptedDB? = null

        // 数据库版本后缀
        private const val DB_NAME_VERSION = "v2"

        /**
         * 将 password 备份到 SettingProvider
         * @param iv 加密所用的 IV
         * @param content 加密后的 password
         */
        private fun saveBackup(iv: String, content: String) {
            // The IV and the ciphertext are written as two separate settings. loadBackup treats
            // the pair as absent unless both values are non-empty.
            SettingsWrapper.SecureSettings.putString(
                AppContextProvider.context, BACKUP_IV_KEY, iv
            )
            SettingsWrapper.SecureSettings.putString(
                AppContextProvider.context, BACKUP_CONTENT_KEY, content
            )
        }

        private fun clearBackup() {
            // Writing empty strings is enough to disable the backup, because loadBackup returns
            // null when either value is empty.
            saveBackup("", "")
        }

        /**
         * 从 SettingProvider 恢复 password 和 IV
         */
        private fun loadBackup(): Pair<String, String>? {
            val content = SettingsWrapper.SecureSettings.getString(
                AppContextProvider.context, BACKUP_CONTENT_KEY
            )
            val iv = SettingsWrapper.SecureSettings.getString(
                AppContextProvider.context, BACKUP_IV_KEY
            )
            if (content.isNullOrEmpty() || iv.isNullOrEmpty()) {
                return null
            }
            // The pair is ordered (iv, content), which matches the argument order of
            // KeystoreUtil.decrypt(alias, iv, ciphertext) in recoverFromBackup.
            return Pair(iv, content)
        }

        /**
         * 创建 SupportFactory
         */
        private fun createSupportFactory(password: String): SupportFactory {
            // The passphrase is the UTF-8 bytes of the UUID string. The final true asks
            // SupportFactory to clear those bytes once it has used them.
            val passphrase = password.toByteArray()
            return SupportFactory(passphrase, CreateDatabaseHook(), true)
        }

        /**
         * This differs from createSupportFactory only in the hook. Both hooks apply identical
         * cipher settings, so a file created by one can be opened by the other.
         */
        private fun createExistingSupportFactory(password: String): SupportFactory {
            val passphrase = password.toByteArray()
            return SupportFactory(passphrase, OpenDatabaseHook(), true)
        }

        fun deleteKeyAlias(context: Context) {
            // This removes the Keystore key under KEY_ALIAS. After that, the ciphertext in
            // preferences and in the backup can no longer be decrypted with this alias.
            KeyStore.getInstance(KeystoreUtil.ANDROID_KEYSTORE).apply { load(null) }.deleteEntry(KEY_ALIAS)
        }

        /**
         * 删除数据库文件
         */
        private fun deleteDatabaseFiles(context: Context) {
            try {
                // The main file and its journal, WAL and shared-memory companions are each checked
                // and deleted on their own. A new database then does not start next to leftover
                // files.
                val dbFile = context.getDatabasePath(DATABASE_NAME)
                if (dbFile.exists()) {
                    val deleted = dbFile.delete()
                    Logger.debug(TAG, "Deleted database file: $deleted")
                }
                val journalFile = context.getDatabasePath("$DATABASE_NAME-journal")
                if (journalFile.exists()) {
                    journalFile.delete()
                    Logger.debug(TAG, "Deleted journal file")
                }
                val walFile = context.getDatabasePath("$DATABASE_NAME-wal")
                if (walFile.exists()) {
                    walFile.delete()
                    Logger.debug(TAG, "Deleted WAL file")
                }
                val shmFile = context.getDatabasePath("$DATABASE_NAME-shm")
                if (shmFile.exists()) {
                    shmFile.delete()
                    Logger.debug(TAG, "Deleted SHM file")
                }
            } catch (e: Exception) {
                Logger.error(TAG, "Error deleting database files", e)
                // 不抛出异常，继续执行
            }
        }

        /**
         * True when the Keystore reports, in the failure or one of its causes, that it could not
         * answer this time and may on a later try (API 33+). Such a failure says nothing about the
         * stored key, so it is thrown on instead of being taken for a lost key.
         */
        private fun isTransient(e: Throwable?): Boolean = e != null &&
                ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        (e as? KeyStoreException)?.isTransientFailure == true) || isTransient(e.cause))

        private fun decryptUuid(spEncryptUuid: String?, spIv: String?): String {
            // An empty string means the key was not found, whether the values were missing or
            // decryption failed; a transient Keystore failure is thrown.
            if (spEncryptUuid.isNullOrEmpty() || spIv.isNullOrEmpty()) {
                return ""
            }
            try {
                val uuid = KeystoreUtil.decrypt(KEY_ALIAS, spIv, spEncryptUuid)
                // An empty decryption result is treated like a failure and returns "", so
                // readStoredUuid moves on to the backup.
                if (uuid.isNotEmpty()) {
                    return uuid
                }
            } catch (e: Exception) {
                Logger.error(TAG, "Failed to decrypt SP password, trying backup", e)
                if (isTransient(e)) throw e
            }
            return ""
        }

        /**
         * 创建和存储 UUID
         */
        private fun createAndStoreUuid(context: Context): String {
            // ensureKey makes sure the alias exists before encrypting. encrypt returns (iv,
            // ciphertext) as first and second, and the same order is used in preferences and in
            // the backup.
            val uuid = UUID.randomUUID().toString()
            KeystoreUtil.ensureKey(context, KEY_ALIAS)
            val encrypted = KeystoreUtil.encrypt(KEY_ALIAS, uuid)
            SharedPrefsHelper.putString(context, SP_KEY_UUID_IV, encrypted.first)
            SharedPrefsHelper.putString(context, SP_KEY_UUID_ENCRYPT, encrypted.second)
            // Both copies hold the same pair, so if either one is lost the passphrase can still be
            // recovered from the other.
            saveBackup(encrypted.first, encrypted.second)
            Logger.info(TAG, "generated new UUID")
            return uuid
        }

        /**
         * 创建 UUID，失败时返回未保存的随机 UUID
         */
        private fun getOrCreateUuid(context: Context): String {
            // A failure gives a random passphrase that is not stored, so the database is still
            // encrypted; a later start cannot read it and creates the database again.
            return try {
                createAndStoreUuid(context)
            } catch (e: Exception) {
                Logger.logThrowable(TAG, e)
                UUID.randomUUID().toString()
            }
        }

        private fun getStoredUuid(context: Context): String {
            // A transient Keystore failure is thrown on, so the existing file and its stored key
            // are kept for a later call.
            return try {
                readStoredUuid(context)
            } catch (e: Exception) {
                Logger.logThrowable(TAG, e)
                if (isTransient(e)) throw e
                ""
            }
        }

        private fun readStoredUuid(context: Context): String {
            Logger.debug(TAG, "Database file exists: ${context.getDatabasePath(DATABASE_NAME).exists()}")
            // The lookup order is preference pair, then backup, then clearing both. For example,
            // if preferences are empty but the backup decrypts, recoverFromBackup writes the
            // backup pair back into preferences and its UUID is used.
            val spEncryptUuid = SharedPrefsHelper.getString(context, SP_KEY_UUID_ENCRYPT)
            val spIv = SharedPrefsHelper.getString(context, SP_KEY_UUID_IV)
            val uuidFromSp = decryptUuid(spEncryptUuid, spIv)
            if (uuidFromSp.isNotEmpty()) {
                Logger.debug(TAG, "Using existing sp UUID")
                return uuidFromSp
            }

            Logger.verbose(TAG, "Decrypted UUID is empty from SP")
            val uuidFromBackup = recoverFromBackup(context)
            if (uuidFromBackup.isNotEmpty()) {
                Logger.info(TAG, "Using existing UUID for backup")
                return uuidFromBackup
            }

            // 所有备份都失败，清除数据重新创建
            SharedPrefsHelper.remove(context, SP_KEY_UUID_ENCRYPT)
            SharedPrefsHelper.remove(context, SP_KEY_UUID_IV)
            // Returning "" after clearing sends getDatabase to the new-database branch, which
            // deletes the file and stores a fresh passphrase.
            clearBackup()
            return ""
        }

        private fun recoverFromBackup(context: Context): String {
            val backup = loadBackup() ?: return ""
            if (backup.first.isEmpty() || backup.second.isEmpty()) {
                return ""
            }

            return try {
                // The backup is decrypted with the same Keystore alias. It can stand in for a
                // missing or unreadable preference pair, but not for a lost key.
                val uuid = KeystoreUtil.decrypt(KEY_ALIAS, backup.first, backup.second)
                Logger.debug(TAG, "recovered password from SettingProvider backup")
                // 写入到 SharedPrefs
                SharedPrefsHelper.putString(context, SP_KEY_UUID_IV, backup.first)
                SharedPrefsHelper.putString(context, SP_KEY_UUID_ENCRYPT, backup.second)
                uuid
            } catch (e: Exception) {
                Logger.error(TAG, "recover password from backup also failed to decrypt", e)
                // A backup that cannot be decrypted is cleared so it is not tried again; a
                // transient Keystore failure leaves it and is thrown.
                if (isTransient(e)) throw e
                clearBackup()
                ""
            }
        }

        /**
         * 获取数据库实例
         */
        fun getDatabase(context: Context): CardInfoEncryptedDB {
            // This is double-checked locking on the companion object: a fast unlocked read, then a
            // recheck inside the lock. The return inside let returns from getDatabase itself.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                // File existence decides the branch. If the file exists, the stored passphrase is
                // tried. If the file is missing or no passphrase is found, factory stays null and
                // a new database is made.
                val dbExists = context.getDatabasePath(DATABASE_NAME).exists()

                var factory: SupportFactory? = null
                if (dbExists) {
                    val uuid = getStoredUuid(context)
                    Logger.info(TAG, "dbExists $dbExists, open existed db")
                    // For example, if the file exists but neither copy decrypts, uuid is "",
                    // factory stays null, and the old file is deleted below. A transient failure
                    // in getStoredUuid propagates before anything is deleted.
                    if (uuid.isNotEmpty()) {
                        factory = try {
                            createExistingSupportFactory(uuid)
                        } catch (e: Exception) {
                            Logger.error(TAG, "Failed to create SupportFactory", e)
                            // The files are deleted before rethrowing, so the next call finds no
                            // file and takes the new-database branch.
                            deleteDatabaseFiles(context.applicationContext)
                            throw e
                        }
                    }
                }

                val finalFactory = if (factory == null) {
                    Logger.info(TAG, "dbExists $dbExists, create new db")
                    // This also runs when the main file is absent, which clears any leftover
                    // journal or WAL files before the new database is created.
                    deleteDatabaseFiles(context.applicationContext)
                    val uuid = getOrCreateUuid(context.applicationContext)
                    createSupportFactory(uuid)
                } else {
                    factory
                }

                // Both callbacks only log. onCreate runs when Room creates the schema, and onOpen
                // runs on each open.
                val callback = object : RoomDatabase.Callback() {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        super.onCreate(db)
                        Logger.debug(TAG, "Database created successfully")
                    }

                    override fun onOpen(db: SupportSQLiteDatabase) {
                        super.onOpen(db)
                        Logger.debug(TAG, "Database opened successfully")
                    }
                }

                try {
                    // fallbackToDestructiveMigration drops and recreates the tables on a version
                    // change that has no migration. build does not open the file, so a wrong
                    // passphrase shows up on the first query rather than here.
                    INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        CardInfoEncryptedDB::class.java,
                        DATABASE_NAME
                    )
                        .openHelperFactory(finalFactory)
                        .addCallback(callback)
                        .fallbackToDestructiveMigration()
                        .build()

                    // INSTANCE was just assigned inside the lock, so !! returns the instance that
                    // was built.
                    INSTANCE!!
                } catch (e: Exception) {
                    // 数据库创建失败时删除数据库文件
                    Logger.error(TAG, "Failed to build database, attempting recovery", e)
                    // INSTANCE is reset and the files are deleted, so the next call starts over in
                    // the new-database branch.
                    deleteDatabaseFiles(context.applicationContext)
                    INSTANCE = null
                    throw e
                }
            }
        }

        private class CreateDatabaseHook : SQLiteDatabaseHook {
            /**
             * The hook runs before the key is applied and only logs. The cipher settings are
             * applied in postKey.
             */
            override fun preKey(database: SQLiteDatabase?) {
                Logger.debug(TAG, "preKey called (creating new)")
            }

            override fun postKey(database: SQLiteDatabase?) {
                Logger.debug(TAG, "postKey called (creating new)")
                applyCipherSettings(database, true)
            }
        }

        private class OpenDatabaseHook : SQLiteDatabaseHook {
            override fun preKey(database: SQLiteDatabase?) {
                Logger.debug(TAG, "preKey called (opening existing)")
            }

            override fun postKey(database: SQLiteDatabase?) {
                Logger.debug(TAG, "postKey called (opening existing)")
                // Rethrowing makes the open fail, and Room reports that failure at the first
                // database access.
                try {
                    applyCipherSettings(database, false)
                } catch (e: Exception) {
                    // 记录并重新抛出
                    Logger.error(TAG, "Failed to configure GCM mode in postKey", e)
                    throw e
                }
            }
        }

        /**
         * 应用 SQLCipher 配置
         */
        private fun applyCipherSettings(
            database: SQLiteDatabase?,
            isCreatingNew: Boolean
        ) {
            // A null database is left alone without any error.
            if (database == null) {
                return
            }
            try {
                Logger.debug(TAG, "changeGcmMode start, isCreatingNew=$isCreatingNew")
                // SQLCipher reads a file back only with the same page size, KDF algorithm,
                // iteration count and HMAC setting it was written with. That is why the create and
                // open paths share this one method.
                database.rawExecSQL("PRAGMA cipher_page_size = 4096;")
                database.rawExecSQL("PRAGMA cipher_kdf_algorithm = PBKDF2_HMAC_SHA256;")
                database.rawExecSQL("PRAGMA cipher_kdf_iter = 4000;")
                database.rawExecSQL("PRAGMA cipher_memory_security = ON;")
                database.rawExecSQL("PRAGMA cipher_use_hmac = OFF;")
                Logger.debug(TAG, "SQLCipher configuration applied successfully")
            } catch (e: Exception) {
                Logger.error(TAG, "Failed to configure SQLCipher", e)
                throw e
            }
        }
    }
}
