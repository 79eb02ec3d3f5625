/*
 * Stores, changes, deletes and reads card records in the `cardsEncrypted` SQLite table through
 * Room, and implements CardDao. The constructor builds the statement holders once. Writes go
 * through those holders; every read binds a pooled RoomSQLiteQuery and returns it to the pool,
 * after each run or, for the observed list, when its callable is finalized. Methods that take a
 * Continuation hand their work to CoroutinesRoom, while the other methods block the calling thread
 * and first assert that they are not inside a suspending transaction. Each row maps to one
 * CardInfoPoEncrypted through 23 columns in a fixed order, and the `ext` map passes through one
 * shared RoomConverters instance in both directions. Every write runs inside a begin/success/end
 * transaction bracket, so a write that throws is rolled back.
 */
package cards;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.card3.CardInfoPoEncrypted;

import com.cyvonia.home.db.RoomConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * All members work against the single RoomDatabase given to the constructor. Apart from the
 * reusable statement holders, which are created once and then shared by every call, the instance
 * keeps no per-call state between method calls.
 */
public final class CardRoomDao implements CardDao {
    /**
     * The database that every adapter, shared statement, transaction and query in this class runs
     * against. It is assigned once in the constructor and never replaced.
     */
    private final RoomDatabase __db;

    /**
     * Writes a whole entity with INSERT OR REPLACE, so a row that collides on a primary or unique
     * key is removed and replaced instead of raising an error. insertCard uses it for one entity
     * and insertCards for a list.
     */
    private final EntityInsertionAdapter<CardInfoPoEncrypted> __insertionAdapterOfCardInfoPoEncrypted;

    /**
     * Deletes by the entity's autoId and nothing else. Only deleteCard uses it.
     */
    private final EntityDeletionOrUpdateAdapter<CardInfoPoEncrypted> __deletionAdapterOfCardInfoPoEncrypted;

    /**
     * Rewrites all 23 columns of the row whose autoId equals the entity's autoId. updateCard and
     * updateCards both go through it.
     */
    private final EntityDeletionOrUpdateAdapter<CardInfoPoEncrypted> __updateAdapterOfCardInfoPoEncrypted;

    /**
     * A reusable compiled DELETE keyed on autoId. acquire hands out the statement and release
     * gives it back, so every caller must release it in a finally block, as deleteByAutoId does.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByAutoId;

    /**
     * Follows the same acquire/release discipline, keyed on cardId. Only deleteByCardId uses it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByCardId;

    /**
     * A DELETE with no parameters that empties the table. Only deleteAll uses it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Serializes the entity's ext map to one string for binding and turns that string back into a
     * map when a row is read. This one instance serves both write adapters and all five row
     * readers.
     */
    private final RoomConverters __converters = new RoomConverters();

    /**
     * All six statement holders are built here, but their SQL is only supplied through
     * createQuery, which Room calls when it compiles a statement. In each adapter the bind order
     * must match the SQL: bind position n fills the n-th ? in that adapter's createQuery text.
     */
    public CardRoomDao(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // Binds 23 values in the same column order as the column list in its SQL. Adding, removing
        // or moving a column means changing this adapter, the update adapter, and the constructor
        // call in every row reader.
        this.__insertionAdapterOfCardInfoPoEncrypted = new EntityInsertionAdapter<CardInfoPoEncrypted>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // nullif(?, 0) writes an autoId of 0 as NULL. When autoId is the integer primary
                // key, that NULL makes SQLite choose the key. For example, an entity with autoId 0
                // gets a fresh id, which insertCard returns. An entity with autoId 5 writes row 5
                // and, through OR REPLACE, overwrites any existing row 5.
                return "INSERT OR REPLACE INTO `cardsEncrypted` (`autoId`,`cardId`,`ssoId`,`openId`,`refId`,`region`,`sort`,`addTime`,`typeName`,`subTypeName`,`subTypeTitle`,`subTypeShowName`,`icon`,`darkIcon`,`deactivateStatus`,`deactivateText`,`safeLevel`,`bgUrl`,`ext`,`detail`,`funList`,`updateTime`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Each nullable string column gets an explicit null branch, because
            // SupportSQLiteStatement.bindString does not accept null. The four numeric columns
            // (autoId, sort, addTime, updateTime) are bound with bindLong and have no null branch.
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                             @NonNull final CardInfoPoEncrypted value) {
                // The autoId is bound as it is, even when it is 0. The nullif in the SQL, not this
                // line, turns 0 into NULL.
                statement.bindLong(1, value.getAutoId());
                if (value.getCardId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getCardId());
                }
                if (value.getSsoId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getSsoId());
                }
                if (value.getOpenId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getOpenId());
                }
                if (value.getRefId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getRefId());
                }
                if (value.getRegion() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getRegion());
                }
                // sort is read back with getInt into an int constructor argument. A value written
                // here therefore round-trips only if it fits in an int.
                statement.bindLong(7, value.getSort());
                // The `addTime` column is written from getAddTime and read back into the same
                // constructor slot.
                statement.bindLong(8, value.getAddTime());
                if (value.getTypeName() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getTypeName());
                }
                if (value.getSubTypeName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getSubTypeName());
                }
                if (value.getSubTypeTitle() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getSubTypeTitle());
                }
                if (value.getSubTypeShowName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getSubTypeShowName());
                }
                if (value.getIcon() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getIcon());
                }
                if (value.getDarkIcon() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getDarkIcon());
                }
                if (value.getDeactivateStatus() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getDeactivateStatus());
                }
                if (value.getDeactivateText() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getDeactivateText());
                }
                if (value.getSafeLevel() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getSafeLevel());
                }
                if (value.getBgUrl() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getBgUrl());
                }
                // The map is serialized first, and the null check applies to the converter's
                // output rather than to the map. Whatever fromStringMap returns for an empty or
                // null map, a string or null, is what lands in the column.
                final String _tmp = __converters.fromStringMap(value.getExt());
                if (_tmp == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, _tmp);
                }
                if (value.getDetail() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getDetail());
                }
                if (value.getFunList() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, value.getFunList());
                }
                // updateTime, like addTime, is bound as a long with no null branch.
                statement.bindLong(22, value.getUpdateTime());
                if (value.getStatus() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.getStatus());
                }
            }
        };
        // Binds only the primary key, so every other field of the entity passed to deleteCard is
        // ignored. A stale copy of an entity still deletes the current row that has the same
        // autoId.
        this.__deletionAdapterOfCardInfoPoEncrypted = new EntityDeletionOrUpdateAdapter<CardInfoPoEncrypted>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // handle returns the number of rows removed. Deleting an autoId that no longer
                // exists therefore yields 0 rather than an error.
                return "DELETE FROM `cardsEncrypted` WHERE `autoId` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                             @NonNull final CardInfoPoEncrypted value) {
                // The bound value is the entity's autoId. An entity that was never inserted and
                // still carries 0 targets a row with key 0, which insertion through nullif never
                // creates.
                statement.bindLong(1, value.getAutoId());
            }
        };
        // UPDATE OR ABORT makes a constraint violation, such as a duplicate value in a unique
        // column, fail the statement and throw. The insert path with REPLACE would instead remove
        // the conflicting row.
        this.__updateAdapterOfCardInfoPoEncrypted = new EntityDeletionOrUpdateAdapter<CardInfoPoEncrypted>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The SET list repeats the same 23 columns as the insert, in the same order,
                // followed by one more placeholder for the WHERE key. That makes 24 parameters in
                // total.
                return "UPDATE OR ABORT `cardsEncrypted` SET `autoId` = ?,`cardId` = ?,`ssoId` = ?,`openId` = ?,`refId` = ?,`region` = ?,`sort` = ?,`addTime` = ?,`typeName` = ?,`subTypeName` = ?,`subTypeTitle` = ?,`subTypeShowName` = ?,`icon` = ?,`darkIcon` = ?,`deactivateStatus` = ?,`deactivateText` = ?,`safeLevel` = ?,`bgUrl` = ?,`ext` = ?,`detail` = ?,`funList` = ?,`updateTime` = ?,`status` = ? WHERE `autoId` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                             @NonNull final CardInfoPoEncrypted value) {
                // Positions 1 through 23 mirror the insertion adapter's bind exactly. A change
                // made to one bind method has to be copied to the other, or inserted and updated
                // rows will disagree column by column.
                statement.bindLong(1, value.getAutoId());
                if (value.getCardId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getCardId());
                }
                if (value.getSsoId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getSsoId());
                }
                if (value.getOpenId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getOpenId());
                }
                if (value.getRefId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getRefId());
                }
                if (value.getRegion() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getRegion());
                }
                statement.bindLong(7, value.getSort());
                statement.bindLong(8, value.getAddTime());
                if (value.getTypeName() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getTypeName());
                }
                if (value.getSubTypeName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getSubTypeName());
                }
                if (value.getSubTypeTitle() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getSubTypeTitle());
                }
                if (value.getSubTypeShowName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getSubTypeShowName());
                }
                if (value.getIcon() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getIcon());
                }
                if (value.getDarkIcon() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getDarkIcon());
                }
                if (value.getDeactivateStatus() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getDeactivateStatus());
                }
                if (value.getDeactivateText() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getDeactivateText());
                }
                if (value.getSafeLevel() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getSafeLevel());
                }
                if (value.getBgUrl() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getBgUrl());
                }
                // Uses the same ext conversion as the insert path, so both write paths store
                // identical text for the same map.
                final String _tmp = __converters.fromStringMap(value.getExt());
                if (_tmp == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, _tmp);
                }
                if (value.getDetail() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getDetail());
                }
                if (value.getFunList() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, value.getFunList());
                }
                statement.bindLong(22, value.getUpdateTime());
                if (value.getStatus() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.getStatus());
                }
                // The 24th parameter is the WHERE key and carries the same autoId as position 1,
                // so the row keeps its key and is found by it. An entity whose autoId matches no
                // row updates nothing, and handle reports 0.
                statement.bindLong(24, value.getAutoId());
            }
        };
        // The SQL is given lazily and compiled once for reuse. The caller has to bind the ? after
        // each acquire and before executing.
        this.__preparedStmtOfDeleteByAutoId = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "DELETE FROM cardsEncrypted WHERE autoId = ?";
                return _query;
            }
        };
        // The shared delete keyed on cardId. It can match several rows, because nothing in this
        // class keeps cardId values distinct.
        this.__preparedStmtOfDeleteByCardId = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "DELETE FROM cardsEncrypted WHERE cardId = ?";
                return _query;
            }
        };
        // The table-wide delete. It has no placeholder, so deleteAll binds nothing before
        // executing it.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "DELETE FROM cardsEncrypted";
                return _query;
            }
        };
    }

    /**
     * A suspending insert of one entity; the Object return and the Continuation parameter are how
     * a Kotlin suspend function appears from Java. The result is the row id from
     * insertAndReturnId, delivered through the continuation.
     */
    @Override
    public Object insertCard(final CardInfoPoEncrypted card,
                             final Continuation<? super Long> $completion) {
        // Passing true as inTransaction lets CoroutinesRoom run the callable on Room's transaction
        // dispatcher. If a transaction is already active in the caller's context, the callable
        // joins it instead.
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            @NonNull
            public Long call() throws Exception {
                // The begin/setSuccessful/end bracket commits only when insertAndReturnId returns
                // normally. If that call throws, endTransaction runs in finally without the
                // success mark and the insert is rolled back.
                __db.beginTransaction();
                try {
                    // Returns the rowid of the written row. With REPLACE, this is also the id of a
                    // row that replaced an older one with the same key.
                    final Long _result = __insertionAdapterOfCardInfoPoEncrypted.insertAndReturnId(card);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * A blocking batch insert on the calling thread. All entities go in one transaction, so either
     * every row is written or, if any insert throws, none are. The array has one id per input
     * entity, in input order. An empty list yields an empty array after an empty transaction.
     */
    @Override
    public long[] insertCards(final List<CardInfoPoEncrypted> cards) {
        // Throws when called from inside a suspending Room transaction, where blocking database
        // access from this thread is not allowed. The other blocking methods in this class check
        // the same thing.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each entity is bound and executed in turn on the adapter's statement. For example,
            // three entities with autoIds 0, 0 and 9 yield two newly assigned ids followed by 9.
            final long[] _result = __insertionAdapterOfCardInfoPoEncrypted.insertAndReturnIdsArray(cards);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * A suspending update of one entity through the full-row update adapter. The returned Integer
     * is the number of rows whose autoId matched, and 0 when none did.
     */
    @Override
    public Object updateCard(final CardInfoPoEncrypted card,
                             final Continuation<? super Integer> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            @NonNull
            public Integer call() throws Exception {
                __db.beginTransaction();
                try {
                    // handle binds the entity, runs executeUpdateDelete and returns that row
                    // count. The count is committed together with the change when
                    // setTransactionSuccessful follows.
                    final int _total = __updateAdapterOfCardInfoPoEncrypted.handle(card);
                    __db.setTransactionSuccessful();
                    return _total;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * A blocking batch update in one transaction. handleMultiple adds up the per-entity counts. If
     * each autoId matches at most one row, updating three entities of which one no longer exists
     * returns 2. An empty list returns 0.
     */
    @Override
    public int updateCards(final List<CardInfoPoEncrypted> cards) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If any single update aborts on a constraint, the exception skips
            // setTransactionSuccessful, and the updates already applied in this batch are rolled
            // back with the rest.
            final int _total = __updateAdapterOfCardInfoPoEncrypted.handleMultiple(cards);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * A suspending delete by the entity's autoId. It returns the number of rows removed, which is
     * 0 when the row was already gone.
     */
    @Override
    public Object deleteCard(final CardInfoPoEncrypted card,
                             final Continuation<? super Integer> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            @NonNull
            public Integer call() throws Exception {
                __db.beginTransaction();
                try {
                    // Runs in its own transaction bracket like the insert and update paths,
                    // although it deletes at most the rows that share this one autoId.
                    final int _total = __deletionAdapterOfCardInfoPoEncrypted.handle(card);
                    __db.setTransactionSuccessful();
                    return _total;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * A suspending delete by key that needs no entity. Unlike the adapter methods, it acquires the
     * shared statement and binds autoId before the transaction starts. It then releases the
     * statement in the outer finally, so the statement goes back even if the delete or the commit
     * throws.
     */
    @Override
    public Object deleteByAutoId(final long autoId, final Continuation<? super Integer> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            @NonNull
            public Integer call() throws Exception {
                // acquire returns the shared compiled statement or, if that one is already in use,
                // a separate statement. Either way, the release in the outer finally has to be
                // reached.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAutoId.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, autoId);
                try {
                    __db.beginTransaction();
                    try {
                        // executeUpdateDelete returns the number of rows deleted. If autoId 7
                        // exists, this yields 1; otherwise it yields 0.
                        final Integer _result = _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    // Releasing after endTransaction keeps the statement held until the
                    // transaction has finished with it.
                    __preparedStmtOfDeleteByAutoId.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * A suspending delete of every row whose cardId equals the argument. Unlike deleteByAutoId, it
     * can remove several rows when cardId values repeat, and it returns that count.
     */
    @Override
    public Object deleteByCardId(final String cardId,
                                 final Continuation<? super Integer> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            @NonNull
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCardId.acquire();
                int _argIndex = 1;
                // A null cardId binds NULL, and `cardId = NULL` is never true in SQL. A null
                // argument therefore deletes nothing and returns 0; it does not delete rows whose
                // cardId is null.
                if (cardId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, cardId);
                }
                try {
                    __db.beginTransaction();
                    try {
                        // The count covers every matching row. For example, two rows sharing
                        // cardId "a" give 2.
                        final Integer _result = _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    // The statement is returned to the shared holder on every path, including when
                    // the delete or the commit throws.
                    __preparedStmtOfDeleteByCardId.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * A blocking removal of every row, run on the calling thread in its own transaction. The count
     * from executeUpdateDelete is discarded, so a caller cannot tell an empty table from a full
     * one.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in the outermost finally.
        // It is therefore returned even when the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * A suspending lookup by key that returns the matching entity or null. The query is acquired
     * and bound here, before execute, and released inside the callable's finally after the cursor
     * is closed.
     */
    @Override
    public Object getCardByAutoId(final long autoId,
                                  final Continuation<? super CardInfoPoEncrypted> $completion) {
        final String _sql = "SELECT * FROM cardsEncrypted WHERE autoId = ? LIMIT 1";
        // acquire takes a query object from Room's pool, sized for one argument. It must be
        // released exactly once, which happens at the end of call().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, autoId);
        // The signal is passed to CoroutinesRoom.execute, which cancels it when the calling
        // coroutine is cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Passing false as inTransaction means the read opens no transaction. It runs through
        // Room's query dispatcher instead.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<CardInfoPoEncrypted>() {
            @Override
            @Nullable
            public CardInfoPoEncrypted call() throws Exception {
                // The false flag opens the cursor without first copying its rows into memory. No
                // cancellation signal is passed to this query call.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Columns are found by name, so the column order that SELECT * returns does
                    // not matter. If the table lacks one of these columns, getColumnIndexOrThrow
                    // throws before any row is read.
                    final int _cursorIndexOfAutoId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoId");
                    final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
                    final int _cursorIndexOfSsoId = CursorUtil.getColumnIndexOrThrow(_cursor, "ssoId");
                    final int _cursorIndexOfOpenId = CursorUtil.getColumnIndexOrThrow(_cursor, "openId");
                    final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
                    final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
                    final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
                    final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
                    final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "typeName");
                    final int _cursorIndexOfSubTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeName");
                    final int _cursorIndexOfSubTypeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeTitle");
                    final int _cursorIndexOfSubTypeShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeShowName");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfDarkIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "darkIcon");
                    final int _cursorIndexOfDeactivateStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deactivateStatus");
                    final int _cursorIndexOfDeactivateText = CursorUtil.getColumnIndexOrThrow(_cursor, "deactivateText");
                    final int _cursorIndexOfSafeLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "safeLevel");
                    final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
                    final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
                    final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
                    final int _cursorIndexOfFunList = CursorUtil.getColumnIndexOrThrow(_cursor, "funList");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final CardInfoPoEncrypted _result;
                    // moveToFirst is false for an empty result. That is the not-found case and
                    // yields null below; otherwise only the first row is mapped.
                    if (_cursor.moveToFirst()) {
                        final long _tmpAutoId;
                        // The numeric columns are read with no isNull check. Each string column is
                        // checked first, so a SQL NULL becomes a Java null.
                        _tmpAutoId = _cursor.getLong(_cursorIndexOfAutoId);
                        final String _tmpCardId;
                        if (_cursor.isNull(_cursorIndexOfCardId)) {
                            _tmpCardId = null;
                        } else {
                            _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
                        }
                        final String _tmpSsoId;
                        if (_cursor.isNull(_cursorIndexOfSsoId)) {
                            _tmpSsoId = null;
                        } else {
                            _tmpSsoId = _cursor.getString(_cursorIndexOfSsoId);
                        }
                        final String _tmpOpenId;
                        if (_cursor.isNull(_cursorIndexOfOpenId)) {
                            _tmpOpenId = null;
                        } else {
                            _tmpOpenId = _cursor.getString(_cursorIndexOfOpenId);
                        }
                        final String _tmpRefId;
                        if (_cursor.isNull(_cursorIndexOfRefId)) {
                            _tmpRefId = null;
                        } else {
                            _tmpRefId = _cursor.getString(_cursorIndexOfRefId);
                        }
                        final String _tmpRegion;
                        if (_cursor.isNull(_cursorIndexOfRegion)) {
                            _tmpRegion = null;
                        } else {
                            _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                        }
                        final int _tmpSort;
                        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                        final long _tmpAddTimeAlias;
                        _tmpAddTimeAlias = _cursor.getLong(_cursorIndexOfAddTime);
                        final String _tmpTypeName;
                        if (_cursor.isNull(_cursorIndexOfTypeName)) {
                            _tmpTypeName = null;
                        } else {
                            _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
                        }
                        final String _tmpSubTypeName;
                        if (_cursor.isNull(_cursorIndexOfSubTypeName)) {
                            _tmpSubTypeName = null;
                        } else {
                            _tmpSubTypeName = _cursor.getString(_cursorIndexOfSubTypeName);
                        }
                        final String _tmpSubTypeTitle;
                        if (_cursor.isNull(_cursorIndexOfSubTypeTitle)) {
                            _tmpSubTypeTitle = null;
                        } else {
                            _tmpSubTypeTitle = _cursor.getString(_cursorIndexOfSubTypeTitle);
                        }
                        final String _tmpSubTypeShowName;
                        if (_cursor.isNull(_cursorIndexOfSubTypeShowName)) {
                            _tmpSubTypeShowName = null;
                        } else {
                            _tmpSubTypeShowName = _cursor.getString(_cursorIndexOfSubTypeShowName);
                        }
                        final String _tmpIcon;
                        if (_cursor.isNull(_cursorIndexOfIcon)) {
                            _tmpIcon = null;
                        } else {
                            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        }
                        final String _tmpDarkIcon;
                        if (_cursor.isNull(_cursorIndexOfDarkIcon)) {
                            _tmpDarkIcon = null;
                        } else {
                            _tmpDarkIcon = _cursor.getString(_cursorIndexOfDarkIcon);
                        }
                        final String _tmpDeactivateStatus;
                        if (_cursor.isNull(_cursorIndexOfDeactivateStatus)) {
                            _tmpDeactivateStatus = null;
                        } else {
                            _tmpDeactivateStatus = _cursor.getString(_cursorIndexOfDeactivateStatus);
                        }
                        final String _tmpDeactivateText;
                        if (_cursor.isNull(_cursorIndexOfDeactivateText)) {
                            _tmpDeactivateText = null;
                        } else {
                            _tmpDeactivateText = _cursor.getString(_cursorIndexOfDeactivateText);
                        }
                        final String _tmpSafeLevel;
                        if (_cursor.isNull(_cursorIndexOfSafeLevel)) {
                            _tmpSafeLevel = null;
                        } else {
                            _tmpSafeLevel = _cursor.getString(_cursorIndexOfSafeLevel);
                        }
                        final String _tmpBgUrl;
                        if (_cursor.isNull(_cursorIndexOfBgUrl)) {
                            _tmpBgUrl = null;
                        } else {
                            _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
                        }
                        // ext is first read as raw text, which is null when the column is NULL. It
                        // is then handed to toStringMap, the reverse of fromStringMap on the write
                        // side. The constructor receives whatever map, or null, that converter
                        // returns.
                        final Map<String, String> _tmpExt;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfExt)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfExt);
                        }
                        _tmpExt = __converters.toStringMap(_tmp);
                        final String _tmpDetail;
                        if (_cursor.isNull(_cursorIndexOfDetail)) {
                            _tmpDetail = null;
                        } else {
                            _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
                        }
                        final String _tmpFunList;
                        if (_cursor.isNull(_cursorIndexOfFunList)) {
                            _tmpFunList = null;
                        } else {
                            _tmpFunList = _cursor.getString(_cursorIndexOfFunList);
                        }
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        final String _tmpStatus;
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _tmpStatus = null;
                        } else {
                            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        }
                        // The arguments follow the table's column order, autoId through status,
                        // and that order must match the constructor's parameters. Many
                        // neighbouring arguments are Strings, so swapping two of them would still
                        // compile while storing fields in the wrong place.
                        _result = new CardInfoPoEncrypted(_tmpAutoId,_tmpCardId,_tmpSsoId,_tmpOpenId,_tmpRefId,_tmpRegion,_tmpSort,_tmpAddTimeAlias,_tmpTypeName,_tmpSubTypeName,_tmpSubTypeTitle,_tmpSubTypeShowName,_tmpIcon,_tmpDarkIcon,_tmpDeactivateStatus,_tmpDeactivateText,_tmpSafeLevel,_tmpBgUrl,_tmpExt,_tmpDetail,_tmpFunList,_tmpUpdateTime,_tmpStatus);
                    } else {
                        // No row has that autoId, so the suspend call completes with null.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed first and the pooled query returned second. Both happen
                    // whether mapping succeeded or threw.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Uses the same mapping as getCardByAutoId but keyed on cardId. If several rows share a
     * cardId, LIMIT 1 returns one of them, and without an ORDER BY the query does not define which
     * one.
     */
    @Override
    public Object getCardByCardId(final String cardId,
                                  final Continuation<? super CardInfoPoEncrypted> $completion) {
        final String _sql = "SELECT * FROM cardsEncrypted WHERE cardId = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null cardId binds NULL, which matches no row through `=`. The result is then null even
        // when rows with a NULL cardId exist.
        if (cardId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, cardId);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<CardInfoPoEncrypted>() {
            @Override
            @Nullable
            public CardInfoPoEncrypted call() throws Exception {
                // Each lookup opens its own cursor on the pooled query bound above. The cursor is
                // closed in the finally below.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfAutoId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoId");
                    final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
                    final int _cursorIndexOfSsoId = CursorUtil.getColumnIndexOrThrow(_cursor, "ssoId");
                    final int _cursorIndexOfOpenId = CursorUtil.getColumnIndexOrThrow(_cursor, "openId");
                    final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
                    final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
                    final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
                    final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
                    final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "typeName");
                    final int _cursorIndexOfSubTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeName");
                    final int _cursorIndexOfSubTypeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeTitle");
                    final int _cursorIndexOfSubTypeShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeShowName");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfDarkIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "darkIcon");
                    final int _cursorIndexOfDeactivateStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deactivateStatus");
                    final int _cursorIndexOfDeactivateText = CursorUtil.getColumnIndexOrThrow(_cursor, "deactivateText");
                    final int _cursorIndexOfSafeLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "safeLevel");
                    final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
                    final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
                    final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
                    final int _cursorIndexOfFunList = CursorUtil.getColumnIndexOrThrow(_cursor, "funList");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final CardInfoPoEncrypted _result;
                    if (_cursor.moveToFirst()) {
                        final long _tmpAutoId;
                        _tmpAutoId = _cursor.getLong(_cursorIndexOfAutoId);
                        final String _tmpCardId;
                        if (_cursor.isNull(_cursorIndexOfCardId)) {
                            _tmpCardId = null;
                        } else {
                            _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
                        }
                        final String _tmpSsoId;
                        if (_cursor.isNull(_cursorIndexOfSsoId)) {
                            _tmpSsoId = null;
                        } else {
                            _tmpSsoId = _cursor.getString(_cursorIndexOfSsoId);
                        }
                        final String _tmpOpenId;
                        if (_cursor.isNull(_cursorIndexOfOpenId)) {
                            _tmpOpenId = null;
                        } else {
                            _tmpOpenId = _cursor.getString(_cursorIndexOfOpenId);
                        }
                        final String _tmpRefId;
                        if (_cursor.isNull(_cursorIndexOfRefId)) {
                            _tmpRefId = null;
                        } else {
                            _tmpRefId = _cursor.getString(_cursorIndexOfRefId);
                        }
                        final String _tmpRegion;
                        if (_cursor.isNull(_cursorIndexOfRegion)) {
                            _tmpRegion = null;
                        } else {
                            _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                        }
                        final int _tmpSort;
                        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                        final long _tmpAddTimeAlias;
                        _tmpAddTimeAlias = _cursor.getLong(_cursorIndexOfAddTime);
                        final String _tmpTypeName;
                        if (_cursor.isNull(_cursorIndexOfTypeName)) {
                            _tmpTypeName = null;
                        } else {
                            _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
                        }
                        final String _tmpSubTypeName;
                        if (_cursor.isNull(_cursorIndexOfSubTypeName)) {
                            _tmpSubTypeName = null;
                        } else {
                            _tmpSubTypeName = _cursor.getString(_cursorIndexOfSubTypeName);
                        }
                        final String _tmpSubTypeTitle;
                        if (_cursor.isNull(_cursorIndexOfSubTypeTitle)) {
                            _tmpSubTypeTitle = null;
                        } else {
                            _tmpSubTypeTitle = _cursor.getString(_cursorIndexOfSubTypeTitle);
                        }
                        final String _tmpSubTypeShowName;
                        if (_cursor.isNull(_cursorIndexOfSubTypeShowName)) {
                            _tmpSubTypeShowName = null;
                        } else {
                            _tmpSubTypeShowName = _cursor.getString(_cursorIndexOfSubTypeShowName);
                        }
                        final String _tmpIcon;
                        if (_cursor.isNull(_cursorIndexOfIcon)) {
                            _tmpIcon = null;
                        } else {
                            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        }
                        final String _tmpDarkIcon;
                        if (_cursor.isNull(_cursorIndexOfDarkIcon)) {
                            _tmpDarkIcon = null;
                        } else {
                            _tmpDarkIcon = _cursor.getString(_cursorIndexOfDarkIcon);
                        }
                        final String _tmpDeactivateStatus;
                        if (_cursor.isNull(_cursorIndexOfDeactivateStatus)) {
                            _tmpDeactivateStatus = null;
                        } else {
                            _tmpDeactivateStatus = _cursor.getString(_cursorIndexOfDeactivateStatus);
                        }
                        final String _tmpDeactivateText;
                        if (_cursor.isNull(_cursorIndexOfDeactivateText)) {
                            _tmpDeactivateText = null;
                        } else {
                            _tmpDeactivateText = _cursor.getString(_cursorIndexOfDeactivateText);
                        }
                        final String _tmpSafeLevel;
                        if (_cursor.isNull(_cursorIndexOfSafeLevel)) {
                            _tmpSafeLevel = null;
                        } else {
                            _tmpSafeLevel = _cursor.getString(_cursorIndexOfSafeLevel);
                        }
                        final String _tmpBgUrl;
                        if (_cursor.isNull(_cursorIndexOfBgUrl)) {
                            _tmpBgUrl = null;
                        } else {
                            _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
                        }
                        final Map<String, String> _tmpExt;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfExt)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfExt);
                        }
                        _tmpExt = __converters.toStringMap(_tmp);
                        final String _tmpDetail;
                        if (_cursor.isNull(_cursorIndexOfDetail)) {
                            _tmpDetail = null;
                        } else {
                            _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
                        }
                        final String _tmpFunList;
                        if (_cursor.isNull(_cursorIndexOfFunList)) {
                            _tmpFunList = null;
                        } else {
                            _tmpFunList = _cursor.getString(_cursorIndexOfFunList);
                        }
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        final String _tmpStatus;
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _tmpStatus = null;
                        } else {
                            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        }
                        // Every reader repeats this same column-to-argument order. A change to the
                        // entity has to be made here and in the other four readers alike.
                        _result = new CardInfoPoEncrypted(_tmpAutoId,_tmpCardId,_tmpSsoId,_tmpOpenId,_tmpRefId,_tmpRegion,_tmpSort,_tmpAddTimeAlias,_tmpTypeName,_tmpSubTypeName,_tmpSubTypeTitle,_tmpSubTypeShowName,_tmpIcon,_tmpDarkIcon,_tmpDeactivateStatus,_tmpDeactivateText,_tmpSafeLevel,_tmpBgUrl,_tmpExt,_tmpDetail,_tmpFunList,_tmpUpdateTime,_tmpStatus);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Returns a cold Flow that runs the query when collected. It runs it again each time Room's
     * invalidation tracker reports a change to `cardsEncrypted`, and emits the full list ordered
     * by autoId each time. Any write through this DAO, including deleteAll, therefore triggers a
     * fresh emission for active collectors.
     */
    @Override
    public Flow<List<CardInfoPoEncrypted>> observeCards() {
        final String _sql = "SELECT * FROM cardsEncrypted ORDER BY autoId ASC";
        // This query object outlives a single run, because the callable reuses it on every
        // re-query. For that reason it is released in finalize rather than after each call.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table array names what the flow observes. A query that also read other tables would
        // need them listed here to be re-run when they change.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"cardsEncrypted"}, new Callable<List<CardInfoPoEncrypted>>() {
            @Override
            @NonNull
            public List<CardInfoPoEncrypted> call() throws Exception {
                // Each emission opens a fresh cursor over the same bound query and closes it
                // before returning.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfAutoId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoId");
                    final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
                    final int _cursorIndexOfSsoId = CursorUtil.getColumnIndexOrThrow(_cursor, "ssoId");
                    final int _cursorIndexOfOpenId = CursorUtil.getColumnIndexOrThrow(_cursor, "openId");
                    final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
                    final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
                    final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
                    final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
                    final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "typeName");
                    final int _cursorIndexOfSubTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeName");
                    final int _cursorIndexOfSubTypeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeTitle");
                    final int _cursorIndexOfSubTypeShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeShowName");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfDarkIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "darkIcon");
                    final int _cursorIndexOfDeactivateStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deactivateStatus");
                    final int _cursorIndexOfDeactivateText = CursorUtil.getColumnIndexOrThrow(_cursor, "deactivateText");
                    final int _cursorIndexOfSafeLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "safeLevel");
                    final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
                    final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
                    final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
                    final int _cursorIndexOfFunList = CursorUtil.getColumnIndexOrThrow(_cursor, "funList");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    // Pre-sizes the list to the cursor's row count. An empty table gives an empty
                    // list, never null.
                    final List<CardInfoPoEncrypted> _result = new ArrayList<CardInfoPoEncrypted>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits every row once,
                    // in the query's order.
                    while (_cursor.moveToNext()) {
                        final CardInfoPoEncrypted _item;
                        final long _tmpAutoId;
                        _tmpAutoId = _cursor.getLong(_cursorIndexOfAutoId);
                        final String _tmpCardId;
                        if (_cursor.isNull(_cursorIndexOfCardId)) {
                            _tmpCardId = null;
                        } else {
                            _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
                        }
                        final String _tmpSsoId;
                        if (_cursor.isNull(_cursorIndexOfSsoId)) {
                            _tmpSsoId = null;
                        } else {
                            _tmpSsoId = _cursor.getString(_cursorIndexOfSsoId);
                        }
                        final String _tmpOpenId;
                        if (_cursor.isNull(_cursorIndexOfOpenId)) {
                            _tmpOpenId = null;
                        } else {
                            _tmpOpenId = _cursor.getString(_cursorIndexOfOpenId);
                        }
                        final String _tmpRefId;
                        if (_cursor.isNull(_cursorIndexOfRefId)) {
                            _tmpRefId = null;
                        } else {
                            _tmpRefId = _cursor.getString(_cursorIndexOfRefId);
                        }
                        final String _tmpRegion;
                        if (_cursor.isNull(_cursorIndexOfRegion)) {
                            _tmpRegion = null;
                        } else {
                            _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                        }
                        final int _tmpSort;
                        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                        final long _tmpAddTimeAlias;
                        _tmpAddTimeAlias = _cursor.getLong(_cursorIndexOfAddTime);
                        final String _tmpTypeName;
                        if (_cursor.isNull(_cursorIndexOfTypeName)) {
                            _tmpTypeName = null;
                        } else {
                            _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
                        }
                        final String _tmpSubTypeName;
                        if (_cursor.isNull(_cursorIndexOfSubTypeName)) {
                            _tmpSubTypeName = null;
                        } else {
                            _tmpSubTypeName = _cursor.getString(_cursorIndexOfSubTypeName);
                        }
                        final String _tmpSubTypeTitle;
                        if (_cursor.isNull(_cursorIndexOfSubTypeTitle)) {
                            _tmpSubTypeTitle = null;
                        } else {
                            _tmpSubTypeTitle = _cursor.getString(_cursorIndexOfSubTypeTitle);
                        }
                        final String _tmpSubTypeShowName;
                        if (_cursor.isNull(_cursorIndexOfSubTypeShowName)) {
                            _tmpSubTypeShowName = null;
                        } else {
                            _tmpSubTypeShowName = _cursor.getString(_cursorIndexOfSubTypeShowName);
                        }
                        final String _tmpIcon;
                        if (_cursor.isNull(_cursorIndexOfIcon)) {
                            _tmpIcon = null;
                        } else {
                            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        }
                        final String _tmpDarkIcon;
                        if (_cursor.isNull(_cursorIndexOfDarkIcon)) {
                            _tmpDarkIcon = null;
                        } else {
                            _tmpDarkIcon = _cursor.getString(_cursorIndexOfDarkIcon);
                        }
                        final String _tmpDeactivateStatus;
                        if (_cursor.isNull(_cursorIndexOfDeactivateStatus)) {
                            _tmpDeactivateStatus = null;
                        } else {
                            _tmpDeactivateStatus = _cursor.getString(_cursorIndexOfDeactivateStatus);
                        }
                        final String _tmpDeactivateText;
                        if (_cursor.isNull(_cursorIndexOfDeactivateText)) {
                            _tmpDeactivateText = null;
                        } else {
                            _tmpDeactivateText = _cursor.getString(_cursorIndexOfDeactivateText);
                        }
                        final String _tmpSafeLevel;
                        if (_cursor.isNull(_cursorIndexOfSafeLevel)) {
                            _tmpSafeLevel = null;
                        } else {
                            _tmpSafeLevel = _cursor.getString(_cursorIndexOfSafeLevel);
                        }
                        final String _tmpBgUrl;
                        if (_cursor.isNull(_cursorIndexOfBgUrl)) {
                            _tmpBgUrl = null;
                        } else {
                            _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
                        }
                        final Map<String, String> _tmpExt;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfExt)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfExt);
                        }
                        // Same conversion as on the write side; a NULL ext column reaches
                        // toStringMap as null.
                        _tmpExt = __converters.toStringMap(_tmp);
                        final String _tmpDetail;
                        if (_cursor.isNull(_cursorIndexOfDetail)) {
                            _tmpDetail = null;
                        } else {
                            _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
                        }
                        final String _tmpFunList;
                        if (_cursor.isNull(_cursorIndexOfFunList)) {
                            _tmpFunList = null;
                        } else {
                            _tmpFunList = _cursor.getString(_cursorIndexOfFunList);
                        }
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        final String _tmpStatus;
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _tmpStatus = null;
                        } else {
                            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        }
                        // Rows are built in the same argument order as the single-row readers, so
                        // one entity maps identically whichever reader returns it.
                        _item = new CardInfoPoEncrypted(_tmpAutoId,_tmpCardId,_tmpSsoId,_tmpOpenId,_tmpRefId,_tmpRegion,_tmpSort,_tmpAddTimeAlias,_tmpTypeName,_tmpSubTypeName,_tmpSubTypeTitle,_tmpSubTypeShowName,_tmpIcon,_tmpDarkIcon,_tmpDeactivateStatus,_tmpDeactivateText,_tmpSafeLevel,_tmpBgUrl,_tmpExt,_tmpDetail,_tmpFunList,_tmpUpdateTime,_tmpStatus);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed on each run. The query stays live for the next
                    // invalidation.
                    _cursor.close();
                }
            }

            // Releases the pooled query once the garbage collector finalizes the callable. Only
            // then can the flow no longer re-run it.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * A blocking snapshot of all rows ordered by autoId. It runs the same query that observeCards
     * runs, but once, on the calling thread, with no transaction. An empty table gives an empty
     * list.
     */
    @Override
    public List<CardInfoPoEncrypted> getAllCards() {
        final String _sql = "SELECT * FROM cardsEncrypted ORDER BY autoId ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Guards against blocking use inside a suspending transaction, in the same way as the
        // blocking writes.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfAutoId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoId");
            final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
            final int _cursorIndexOfSsoId = CursorUtil.getColumnIndexOrThrow(_cursor, "ssoId");
            final int _cursorIndexOfOpenId = CursorUtil.getColumnIndexOrThrow(_cursor, "openId");
            final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
            final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
            final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "typeName");
            final int _cursorIndexOfSubTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeName");
            final int _cursorIndexOfSubTypeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeTitle");
            final int _cursorIndexOfSubTypeShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeShowName");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfDarkIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "darkIcon");
            final int _cursorIndexOfDeactivateStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deactivateStatus");
            final int _cursorIndexOfDeactivateText = CursorUtil.getColumnIndexOrThrow(_cursor, "deactivateText");
            final int _cursorIndexOfSafeLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "safeLevel");
            final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
            final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
            final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
            final int _cursorIndexOfFunList = CursorUtil.getColumnIndexOrThrow(_cursor, "funList");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            // The list starts with capacity equal to the row count and grows only through add
            // inside the loop below.
            final List<CardInfoPoEncrypted> _result = new ArrayList<CardInfoPoEncrypted>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CardInfoPoEncrypted _item;
                final long _tmpAutoId;
                _tmpAutoId = _cursor.getLong(_cursorIndexOfAutoId);
                final String _tmpCardId;
                if (_cursor.isNull(_cursorIndexOfCardId)) {
                    _tmpCardId = null;
                } else {
                    _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
                }
                final String _tmpSsoId;
                if (_cursor.isNull(_cursorIndexOfSsoId)) {
                    _tmpSsoId = null;
                } else {
                    _tmpSsoId = _cursor.getString(_cursorIndexOfSsoId);
                }
                final String _tmpOpenId;
                if (_cursor.isNull(_cursorIndexOfOpenId)) {
                    _tmpOpenId = null;
                } else {
                    _tmpOpenId = _cursor.getString(_cursorIndexOfOpenId);
                }
                final String _tmpRefId;
                if (_cursor.isNull(_cursorIndexOfRefId)) {
                    _tmpRefId = null;
                } else {
                    _tmpRefId = _cursor.getString(_cursorIndexOfRefId);
                }
                final String _tmpRegion;
                if (_cursor.isNull(_cursorIndexOfRegion)) {
                    _tmpRegion = null;
                } else {
                    _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                }
                final int _tmpSort;
                _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                final long _tmpAddTimeAlias;
                _tmpAddTimeAlias = _cursor.getLong(_cursorIndexOfAddTime);
                final String _tmpTypeName;
                if (_cursor.isNull(_cursorIndexOfTypeName)) {
                    _tmpTypeName = null;
                } else {
                    _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
                }
                final String _tmpSubTypeName;
                if (_cursor.isNull(_cursorIndexOfSubTypeName)) {
                    _tmpSubTypeName = null;
                } else {
                    _tmpSubTypeName = _cursor.getString(_cursorIndexOfSubTypeName);
                }
                final String _tmpSubTypeTitle;
                if (_cursor.isNull(_cursorIndexOfSubTypeTitle)) {
                    _tmpSubTypeTitle = null;
                } else {
                    _tmpSubTypeTitle = _cursor.getString(_cursorIndexOfSubTypeTitle);
                }
                final String _tmpSubTypeShowName;
                if (_cursor.isNull(_cursorIndexOfSubTypeShowName)) {
                    _tmpSubTypeShowName = null;
                } else {
                    _tmpSubTypeShowName = _cursor.getString(_cursorIndexOfSubTypeShowName);
                }
                final String _tmpIcon;
                if (_cursor.isNull(_cursorIndexOfIcon)) {
                    _tmpIcon = null;
                } else {
                    _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                }
                final String _tmpDarkIcon;
                if (_cursor.isNull(_cursorIndexOfDarkIcon)) {
                    _tmpDarkIcon = null;
                } else {
                    _tmpDarkIcon = _cursor.getString(_cursorIndexOfDarkIcon);
                }
                final String _tmpDeactivateStatus;
                if (_cursor.isNull(_cursorIndexOfDeactivateStatus)) {
                    _tmpDeactivateStatus = null;
                } else {
                    _tmpDeactivateStatus = _cursor.getString(_cursorIndexOfDeactivateStatus);
                }
                final String _tmpDeactivateText;
                if (_cursor.isNull(_cursorIndexOfDeactivateText)) {
                    _tmpDeactivateText = null;
                } else {
                    _tmpDeactivateText = _cursor.getString(_cursorIndexOfDeactivateText);
                }
                final String _tmpSafeLevel;
                if (_cursor.isNull(_cursorIndexOfSafeLevel)) {
                    _tmpSafeLevel = null;
                } else {
                    _tmpSafeLevel = _cursor.getString(_cursorIndexOfSafeLevel);
                }
                final String _tmpBgUrl;
                if (_cursor.isNull(_cursorIndexOfBgUrl)) {
                    _tmpBgUrl = null;
                } else {
                    _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
                }
                final Map<String, String> _tmpExt;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfExt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfExt);
                }
                // A NULL ext column reaches toStringMap as null.
                _tmpExt = __converters.toStringMap(_tmp);
                final String _tmpDetail;
                if (_cursor.isNull(_cursorIndexOfDetail)) {
                    _tmpDetail = null;
                } else {
                    _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
                }
                final String _tmpFunList;
                if (_cursor.isNull(_cursorIndexOfFunList)) {
                    _tmpFunList = null;
                } else {
                    _tmpFunList = _cursor.getString(_cursorIndexOfFunList);
                }
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                // Each row becomes a new entity, so the returned objects are not the instances
                // that were passed to insert or update.
                _item = new CardInfoPoEncrypted(_tmpAutoId,_tmpCardId,_tmpSsoId,_tmpOpenId,_tmpRefId,_tmpRegion,_tmpSort,_tmpAddTimeAlias,_tmpTypeName,_tmpSubTypeName,_tmpSubTypeTitle,_tmpSubTypeShowName,_tmpIcon,_tmpDarkIcon,_tmpDeactivateStatus,_tmpDeactivateText,_tmpSafeLevel,_tmpBgUrl,_tmpExt,_tmpDetail,_tmpFunList,_tmpUpdateTime,_tmpStatus);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released whether or not mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * A blocking snapshot ordered by sort, with autoId breaking ties so the order is fully
     * determined. For example, rows (autoId 1, sort 2), (autoId 2, sort 1) and (autoId 3, sort 1)
     * come back as 2, 3, 1.
     */
    @Override
    public List<CardInfoPoEncrypted> getSortedCards() {
        final String _sql = "SELECT * FROM cardsEncrypted ORDER BY sort ASC, autoId ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Blocking read with the same guard as getAllCards. Apart from the ORDER BY, the mapping
        // that follows is identical.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfAutoId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoId");
            final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
            final int _cursorIndexOfSsoId = CursorUtil.getColumnIndexOrThrow(_cursor, "ssoId");
            final int _cursorIndexOfOpenId = CursorUtil.getColumnIndexOrThrow(_cursor, "openId");
            final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
            final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
            final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "typeName");
            final int _cursorIndexOfSubTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeName");
            final int _cursorIndexOfSubTypeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeTitle");
            final int _cursorIndexOfSubTypeShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "subTypeShowName");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfDarkIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "darkIcon");
            final int _cursorIndexOfDeactivateStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deactivateStatus");
            final int _cursorIndexOfDeactivateText = CursorUtil.getColumnIndexOrThrow(_cursor, "deactivateText");
            final int _cursorIndexOfSafeLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "safeLevel");
            final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
            final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
            final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
            final int _cursorIndexOfFunList = CursorUtil.getColumnIndexOrThrow(_cursor, "funList");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            // An empty table yields an empty list here as well.
            final List<CardInfoPoEncrypted> _result = new ArrayList<CardInfoPoEncrypted>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CardInfoPoEncrypted _item;
                final long _tmpAutoId;
                _tmpAutoId = _cursor.getLong(_cursorIndexOfAutoId);
                final String _tmpCardId;
                if (_cursor.isNull(_cursorIndexOfCardId)) {
                    _tmpCardId = null;
                } else {
                    _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
                }
                final String _tmpSsoId;
                if (_cursor.isNull(_cursorIndexOfSsoId)) {
                    _tmpSsoId = null;
                } else {
                    _tmpSsoId = _cursor.getString(_cursorIndexOfSsoId);
                }
                final String _tmpOpenId;
                if (_cursor.isNull(_cursorIndexOfOpenId)) {
                    _tmpOpenId = null;
                } else {
                    _tmpOpenId = _cursor.getString(_cursorIndexOfOpenId);
                }
                final String _tmpRefId;
                if (_cursor.isNull(_cursorIndexOfRefId)) {
                    _tmpRefId = null;
                } else {
                    _tmpRefId = _cursor.getString(_cursorIndexOfRefId);
                }
                final String _tmpRegion;
                if (_cursor.isNull(_cursorIndexOfRegion)) {
                    _tmpRegion = null;
                } else {
                    _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                }
                final int _tmpSort;
                _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                final long _tmpAddTimeAlias;
                _tmpAddTimeAlias = _cursor.getLong(_cursorIndexOfAddTime);
                final String _tmpTypeName;
                if (_cursor.isNull(_cursorIndexOfTypeName)) {
                    _tmpTypeName = null;
                } else {
                    _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
                }
                final String _tmpSubTypeName;
                if (_cursor.isNull(_cursorIndexOfSubTypeName)) {
                    _tmpSubTypeName = null;
                } else {
                    _tmpSubTypeName = _cursor.getString(_cursorIndexOfSubTypeName);
                }
                final String _tmpSubTypeTitle;
                if (_cursor.isNull(_cursorIndexOfSubTypeTitle)) {
                    _tmpSubTypeTitle = null;
                } else {
                    _tmpSubTypeTitle = _cursor.getString(_cursorIndexOfSubTypeTitle);
                }
                final String _tmpSubTypeShowName;
                if (_cursor.isNull(_cursorIndexOfSubTypeShowName)) {
                    _tmpSubTypeShowName = null;
                } else {
                    _tmpSubTypeShowName = _cursor.getString(_cursorIndexOfSubTypeShowName);
                }
                final String _tmpIcon;
                if (_cursor.isNull(_cursorIndexOfIcon)) {
                    _tmpIcon = null;
                } else {
                    _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                }
                final String _tmpDarkIcon;
                if (_cursor.isNull(_cursorIndexOfDarkIcon)) {
                    _tmpDarkIcon = null;
                } else {
                    _tmpDarkIcon = _cursor.getString(_cursorIndexOfDarkIcon);
                }
                final String _tmpDeactivateStatus;
                if (_cursor.isNull(_cursorIndexOfDeactivateStatus)) {
                    _tmpDeactivateStatus = null;
                } else {
                    _tmpDeactivateStatus = _cursor.getString(_cursorIndexOfDeactivateStatus);
                }
                final String _tmpDeactivateText;
                if (_cursor.isNull(_cursorIndexOfDeactivateText)) {
                    _tmpDeactivateText = null;
                } else {
                    _tmpDeactivateText = _cursor.getString(_cursorIndexOfDeactivateText);
                }
                final String _tmpSafeLevel;
                if (_cursor.isNull(_cursorIndexOfSafeLevel)) {
                    _tmpSafeLevel = null;
                } else {
                    _tmpSafeLevel = _cursor.getString(_cursorIndexOfSafeLevel);
                }
                final String _tmpBgUrl;
                if (_cursor.isNull(_cursorIndexOfBgUrl)) {
                    _tmpBgUrl = null;
                } else {
                    _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
                }
                final Map<String, String> _tmpExt;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfExt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfExt);
                }
                _tmpExt = __converters.toStringMap(_tmp);
                final String _tmpDetail;
                if (_cursor.isNull(_cursorIndexOfDetail)) {
                    _tmpDetail = null;
                } else {
                    _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
                }
                final String _tmpFunList;
                if (_cursor.isNull(_cursorIndexOfFunList)) {
                    _tmpFunList = null;
                } else {
                    _tmpFunList = _cursor.getString(_cursorIndexOfFunList);
                }
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                _item = new CardInfoPoEncrypted(_tmpAutoId,_tmpCardId,_tmpSsoId,_tmpOpenId,_tmpRefId,_tmpRegion,_tmpSort,_tmpAddTimeAlias,_tmpTypeName,_tmpSubTypeName,_tmpSubTypeTitle,_tmpSubTypeShowName,_tmpIcon,_tmpDarkIcon,_tmpDeactivateStatus,_tmpDeactivateText,_tmpSafeLevel,_tmpBgUrl,_tmpExt,_tmpDetail,_tmpFunList,_tmpUpdateTime,_tmpStatus);
                _result.add(_item);
            }
            // The list keeps the cursor's order, which is the sort-then-autoId order from the SQL.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * A blocking row count. COUNT(*) yields one row even for an empty table, so the moveToFirst
     * branch normally reads the value. The 0 fallback covers a cursor that has no row. For
     * example, five cards give a single cell holding 5.
     */
    @Override
    public int getCount() {
        final String _sql = "SELECT COUNT(*) FROM cardsEncrypted";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // Column 0 is read by position because it is the only column the query returns.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty list. This DAO constructs its RoomConverters itself in the field
     * initializer, and no converter class is reported here.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
