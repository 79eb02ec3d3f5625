/*
 * Wraps a SQLite database opened through the androidx SupportSQLiteOpenHelper and offers
 * entity-based CRUD, raw SQL, background execution and transactions. The constructor registers the
 * configured entity classes with an EntityParser. That schema then drives table creation in
 * Callback.onCreate and migrations in onUpgrade, and is passed to every DatabaseOperations call.
 * Direct methods check the thread, fetch a readable or writable database from the helper and
 * delegate to DatabaseOperations; exceptions become a log line plus null or 0. runInTransaction
 * gives the callback a TransactionDatabase bound to one open transaction, and execute queues work
 * on one process-wide single-thread executor.
 */
package com.oplus.nearx.database

import app.util6.Logger
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.os.Looper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.LazyThreadSafetyMode
import query.QueryParam
import database.DatabaseSchema
import database.EntityParser

internal open class TapDatabase(context: Context, private val dbConfig: DatabaseConfig) :
    ITapDatabase {

    /**
     * Filled once in init with the configured entity classes and shared by the open-helper
     * callback and every operation, so both see the same schema.
     */
    private val parser: DatabaseSchema = EntityParser()
    private val helper: SupportSQLiteOpenHelper

    init {
        // Swapping an Activity for its application context keeps the long-lived helper from
        // referencing the Activity.
        val ctx =
            if (context is Activity) context.applicationContext else context
        // Must run before the database is first opened, because Callback.onCreate reads its table
        // statements from this parser.
        parser.registerEntities(dbConfig.dbTableClasses)
        helper = FrameworkSQLiteOpenHelperFactory()
            .create(
                SupportSQLiteOpenHelper.Configuration.builder(ctx)
                    .name(dbConfig.dbName)
                    .callback(Callback(dbConfig.dbVersion))
                    .build()
            )
    }

    override fun queryValues(
        queryParam: QueryParam,
        classType: Class<*>
    ): MutableList<ContentValues?>? {
        // Called outside the try, so the main-thread RuntimeException reaches the caller instead
        // of being logged; any exception from the query itself is logged and yields null.
        checkMainThread()
        return try {
            DatabaseOperations.queryValues(
                parser, classType, helper.readableDatabase, queryParam
            )
        } catch (e: Exception) {
            Logger.error(e = e)
            null
        }
    }

    override fun rawQueryValues(sql: String): MutableList<ContentValues?>? {
        checkMainThread()
        return try {
            DatabaseOperations.rawQueryValues(helper.readableDatabase, sql)
        } catch (e: Exception) {
            Logger.error(e = e)
            null
        }
    }

    @Throws(IOException::class)
    override fun close() {
        helper.close()
    }

    override fun <T : Any> queryEntities(
        queryParam: QueryParam,
        classType: Class<T>
    ): MutableList<T?>? {
        checkMainThread()
        return try {
            DatabaseOperations.queryEntities(
                parser, classType, helper.readableDatabase, queryParam
            )
        } catch (e: Exception) {
            Logger.error(e = e)
            null
        }
    }

    override fun execSql(sql: String) {
        checkMainThread()
        try {
            // Failures are only logged, so the caller gets no sign that the statement did not run.
            helper.writableDatabase.execSQL(sql)
        } catch (e: Exception) {
            Logger.error(e = e)
        }
    }

    override fun insertEntities(
        entityList: MutableList<out Any?>,
        insertType: ITapDatabase.InsertType
    ): Array<Long?>? {
        checkMainThread()
        return try {
            DatabaseOperations.insertEntities(
                parser, helper.writableDatabase, entityList, insertType
            )
        } catch (e: Exception) {
            Logger.error(e = e)
            null
        }
    }

    override fun update(
        values: ContentValues,
        whereClause: String?,
        classType: Class<*>
    ): Int {
        checkMainThread()
        // A caught failure returns 0, the same value as an update that matched no rows.
        try {
            return DatabaseOperations.update(
                parser, helper.writableDatabase, values, classType, whereClause
            )
        } catch (e: Exception) {
            Logger.error(e = e)
        }
        return 0
    }

    /**
     * No thread check here because the task runs on the shared worker thread, receiving this
     * database; tasks from all TapDatabase instances run one at a time in submission order, and
     * their exceptions are logged on that thread.
     */
    override fun execute(queueExecutor: AppConfig) {
        getExecutor().submit(Runnable {
            try {
                queueExecutor.execute(this)
            } catch (e: Exception) {
                Logger.error(e = e)
            }
        })
    }

    override fun delete(
        whereClause: String?,
        classType: Class<*>
    ): Int {
        checkMainThread()
        // As in update, 0 means either that no rows were deleted or that a failure was logged.
        try {
            return DatabaseOperations.delete(
                parser,
                classType,
                helper.writableDatabase,
                whereClause
            )
        } catch (e: Exception) {
            Logger.error(e = e)
        }
        return 0
    }

    override fun <T : Any> rawQueryEntities(
        sql: String,
        classType: Class<T>
    ): MutableList<T?>? {
        checkMainThread()
        return try {
            DatabaseOperations.rawQueryEntities(
                parser,
                classType,
                helper.readableDatabase,
                sql
            )
        } catch (e: Exception) {
            Logger.error(e = e)
            null
        }
    }

    /**
     * Runs on the calling thread with no main-thread check. The transaction is marked successful
     * only when the callback returns true; a false return or an exception, which is logged and not
     * rethrown, leaves it unmarked. The database is handed to DatabaseCloser in every outcome.
     */
    override fun runInTransaction(callback: BytesDecoder) {
        val db = helper.writableDatabase
        try {
            db.beginTransaction()
            if (callback.run(TransactionDatabase(db, parser))) {
                db.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            Logger.error(e = e)
        } finally {
            DatabaseCloser.close(db)
        }
    }

    fun checkMainThread() {
        // Looper.myLooper() is null on threads without a looper, so only the main thread trips
        // this, and only when mainIOCheck is set; it defaults to false in DatabaseConfig.
        if (dbConfig.mainIOCheck && Looper.getMainLooper() == Looper.myLooper()) {
            throw RuntimeException("should not run sqlite on main thread")
        }
    }

    /**
     * Inner so it can read the outer parser. The version passed on is what the helper compares
     * with the stored database version to choose between onCreate and onUpgrade.
     */
    inner class Callback(version: Int) : SupportSQLiteOpenHelper.Callback(
        version
    ) {
        override fun onCreate(db: SupportSQLiteDatabase) {
            // Each returned string is run as a complete SQL statement; a null array creates no
            // tables.
            val tables: Array<String>? = parser.getEntityTableNames()
            if (tables != null) {
                for (table in tables) {
                    db.execSQL(table)
                }
            }
        }

        override fun onUpgrade(
            db: SupportSQLiteDatabase,
            oldVersion: Int,
            newVersion: Int
        ) {
            // Scripts are chosen by the old version alone, so going from 2 to 4 runs the list from
            // getMigrationScripts(2) in order. Whether that reaches the new schema depends on what
            // that list contains.
            if (oldVersion < newVersion) {
                val scripts: Array<String>? =
                    parser.getMigrationScripts(oldVersion)
                if (scripts != null) {
                    for (script in scripts) {
                        db.execSQL(script)
                    }
                }
            }
        }

    }

    /**
     * Works directly on the database of a running transaction; lifecycle
     * and nested operations are rejected.
     */
    inner class TransactionDatabase
        (
        private val mDb: SupportSQLiteDatabase,
        private val mParser: DatabaseSchema
    ) : ITapDatabase {
        // Members of this class skip both the thread check and the try/catch, so errors propagate
        // to the callback and then to the catch in runInTransaction. All work uses the
        // transaction's database mDb rather than the helper.
        override fun queryValues(
            queryParam: QueryParam,
            classType: Class<*>
        ): MutableList<ContentValues?>? {
            return DatabaseOperations.queryValues(
                mParser,
                classType,
                mDb,
                queryParam
            )
        }

        override fun rawQueryValues(sql: String): MutableList<ContentValues?>? {
            return DatabaseOperations.rawQueryValues(mDb, sql)
        }

        override fun close() {
            throw UnsupportedOperationException("Do not call this method in transaction!")
        }

        override fun <T : Any> queryEntities(
            queryParam: QueryParam,
            classType: Class<T>
        ): MutableList<T?>? {
            return DatabaseOperations.queryEntities(
                mParser,
                classType,
                mDb,
                queryParam
            )
        }

        override fun execSql(sql: String) {
            mDb.execSQL(sql)
        }

        override fun insertEntities(
            entityList: MutableList<out Any?>,
            insertType: ITapDatabase.InsertType
        ): Array<Long?>? {
            return DatabaseOperations.insertEntities(
                mParser,
                mDb,
                entityList,
                insertType
            )
        }

        override fun update(
            values: ContentValues,
            whereClause: String?,
            classType: Class<*>
        ): Int {
            return DatabaseOperations.update(
                mParser,
                mDb,
                values,
                classType,
                whereClause
            )
        }

        override fun execute(queueExecutor: AppConfig) {
            throw UnsupportedOperationException("Do not call this method in transaction!")
        }

        override fun delete(
            whereClause: String?,
            classType: Class<*>
        ): Int {
            return DatabaseOperations.delete(
                mParser,
                classType,
                mDb,
                whereClause
            )
        }

        override fun <T : Any> rawQueryEntities(
            sql: String,
            classType: Class<T>
        ): MutableList<T?>? {
            return DatabaseOperations.rawQueryEntities(
                mParser,
                classType,
                mDb,
                sql
            )
        }

        override fun runInTransaction(callback: BytesDecoder) {
            throw UnsupportedOperationException("Do not call this method in transaction!")
        }
    }

    /**
     * Exposes the helper so callers can reach the underlying database outside this wrapper's error
     * handling.
     */
    fun getHelper(): SupportSQLiteOpenHelper {
        return helper
    }

    companion object {
        /**
         * Held in the companion, so one worker thread serves every TapDatabase in the process; it
         * is created on the first execute call.
         */
        private val sExecutor: Lazy<ExecutorService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Executors.newSingleThreadExecutor()
        }

        fun getExecutor(): ExecutorService {
            return sExecutor.value
        }
    }
}
