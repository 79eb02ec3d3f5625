/*
 * Stores and reads card records in the SQLite table `cards` through the Room library, mapping each
 * CardInfoPo to twenty-one columns and back. The constructor builds insert, update and delete
 * adapters plus two reusable delete statements, all bound to one RoomDatabase and reused by every
 * later call. insertAll, deleteAll, getAll and updateAll block the caller inside their own
 * transaction. The Continuation-taking methods hand a Callable to CoroutinesRoom and resume the
 * coroutine with its result. Only the ext map passes through RoomConverters, and observeAll
 * returns a Flow that repeats its query when `cards` changes.
 */
package app.cards.db;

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

import app.card3.CardInfoPo;

import com.cyvonia.home.db.RoomConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Holds only final fields assigned once in the constructor; every stored value lives in the
 * database, not in this object.
 */
public final class RoomCardDao implements CardDao {
    /**
     * Database that every adapter and statement below is tied to; the methods begin, mark and end
     * transactions on it directly.
     */
    public final RoomDatabase database;
    /**
     * Writes whole rows with INSERT OR REPLACE; both insert and insertAll go through it, so a
     * change to its binder affects single and batch inserts alike.
     */
    public final EntityInsertionAdapter<CardInfoPo> insertAdapter;
    /**
     * Matches rows by autoId alone; the other fields of the entity passed in are never bound, so
     * they play no part in which row is removed.
     */
    public final EntityDeletionOrUpdateAdapter<CardInfoPo> deleteAdapter;
    /**
     * Holds one compiled statement handed out by acquire; deleteById returns it with release in a
     * finally so the next call can reuse it rather than compile again.
     */
    public final SharedSQLiteStatement deleteByIdStatement;
    /**
     * Turns the ext map into its stored string and back; both binders and all three readers call
     * this one instance.
     */
    public final RoomConverters converters = new RoomConverters();
    /**
     * Rewrites every column of the row whose autoId matches the entity's autoId; update and
     * updateAll share it.
     */
    public final EntityDeletionOrUpdateAdapter<CardInfoPo> updateAdapter;
    /**
     * Parameterless statement used by deleteAll to clear the whole table.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Only creates the adapters and statement holders; no SQL runs here, so building the object
     * does not touch the `cards` table.
     */
    public RoomCardDao(@NonNull final RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<CardInfoPo>(__db) {
            // Binds entity fields in the same order as the column list in createQuery, positions 1
            // to 21; adding or moving a column means changing the binder, the SQL and the readers
            // together.
            @Override
            public void bind(@NonNull SupportSQLiteStatement statement,
                    @NonNull CardInfoPo entity) {
                // autoId is a primitive and is always bound, including 0; the SQL in createQuery
                // decides what a 0 means.
                statement.bindLong(1, entity.getAutoId());
                // Each nullable String field follows this pattern: a null value is bound as an
                // explicit SQL NULL, and any other value is bound as text in its fixed position.
                if (entity.getCardId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getCardId());
                }
                if (entity.getSsoId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getSsoId());
                }
                if (entity.getOpenId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getOpenId());
                }
                if (entity.getRefId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getRefId());
                }
                if (entity.getRegion() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getRegion());
                }
                // sort and addTime are primitives bound directly, so from this binder they are
                // never stored as NULL.
                statement.bindLong(7, entity.getSort());
                statement.bindLong(8, entity.getAddTime());
                if (entity.getTypeName() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getTypeName());
                }
                if (entity.getSubTypeName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getSubTypeName());
                }
                if (entity.getSubTypeTitle() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getSubTypeTitle());
                }
                if (entity.getSubTypeShowName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getSubTypeShowName());
                }
                if (entity.getIcon() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getIcon());
                }
                if (entity.getDarkIcon() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getDarkIcon());
                }
                if (entity.getStatus() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getStatus());
                }
                if (entity.getStatusText() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getStatusText());
                }
                if (entity.getSafeLevel() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getSafeLevel());
                }
                if (entity.getBgUrl() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getBgUrl());
                }
                // The ext map is flattened to a string by the converter first; whatever the
                // converter returns for a null or empty map decides whether position 19 gets NULL
                // or text.
                final String _tmp = converters.fromStringMap(entity.getExt());
                if (_tmp == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, _tmp);
                }
                if (entity.getDetail() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getDetail());
                }
                if (entity.getFunList() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getFunList());
                }
            }

            // Supplies the SQL whose 21 placeholders line up with the 21 bind positions above.
            @Override
            @NonNull
            public String createQuery() {
                // nullif(?, 0) stores NULL when autoId is bound as 0 and the value itself
                // otherwise, e.g. 0 becomes NULL while 42 stays 42. OR REPLACE means a row
                // clashing on a uniqueness constraint is deleted and the new row written in its
                // place, instead of the insert failing.
                return "INSERT OR REPLACE INTO `cards` (`autoId`,`cardId`,`ssoId`,`openId`,`refId`,`region`,`sort`,`addTime`,`typeName`,`subTypeName`,`subTypeTitle`,`subTypeShowName`,`icon`,`darkIcon`,`status`,`statusText`,`safeLevel`,`bgUrl`,`ext`,`detail`,`funList`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<CardInfoPo>(__db) {
            // Binds only the key; position 1 feeds the single placeholder in the WHERE clause.
            @Override
            public void bind(@NonNull SupportSQLiteStatement statement,
                    @NonNull CardInfoPo entity) {
                statement.bindLong(1, entity.getAutoId());
            }

            @Override
            @NonNull
            public String createQuery() {
                // Same match rule as deleteByIdStatement, but driven by an entity rather than a
                // bare id.
                return "DELETE FROM `cards` WHERE `autoId` = ?";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Single placeholder that deleteById binds before every execution.
                return "DELETE FROM cards WHERE autoId = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CardInfoPo>(__db) {
            // Binds 22 parameters: positions 1 to 21 mirror the insert binder for the SET list,
            // and position 22 repeats autoId for the WHERE clause.
            @Override
            public void bind(@NonNull SupportSQLiteStatement statement,
                    @NonNull CardInfoPo entity) {
                // Setting autoId to the entity's own autoId leaves the key unchanged; the row
                // being rewritten is the one found through position 22.
                statement.bindLong(1, entity.getAutoId());
                if (entity.getCardId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getCardId());
                }
                if (entity.getSsoId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getSsoId());
                }
                if (entity.getOpenId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getOpenId());
                }
                if (entity.getRefId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getRefId());
                }
                if (entity.getRegion() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getRegion());
                }
                statement.bindLong(7, entity.getSort());
                statement.bindLong(8, entity.getAddTime());
                if (entity.getTypeName() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getTypeName());
                }
                if (entity.getSubTypeName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getSubTypeName());
                }
                if (entity.getSubTypeTitle() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getSubTypeTitle());
                }
                if (entity.getSubTypeShowName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getSubTypeShowName());
                }
                if (entity.getIcon() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getIcon());
                }
                if (entity.getDarkIcon() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getDarkIcon());
                }
                if (entity.getStatus() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getStatus());
                }
                if (entity.getStatusText() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getStatusText());
                }
                if (entity.getSafeLevel() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getSafeLevel());
                }
                if (entity.getBgUrl() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getBgUrl());
                }
                // Same conversion as the insert binder, so an updated ext reads back through
                // toStringMap the same way an inserted one does.
                final String _tmp = converters.fromStringMap(entity.getExt());
                if (_tmp == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, _tmp);
                }
                if (entity.getDetail() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getDetail());
                }
                if (entity.getFunList() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getFunList());
                }
                // Selects the target row; when no row has this autoId the statement changes
                // nothing and the adapter reports 0 for this entity.
                statement.bindLong(22, entity.getAutoId());
            }

            // Supplies the UPDATE whose 22 placeholders match the 22 bind positions above.
            @Override
            @NonNull
            public String createQuery() {
                // OR ABORT makes a constraint violation fail the statement with an exception, so
                // the caller's transaction ends without being marked successful and its earlier
                // changes are rolled back.
                return "UPDATE OR ABORT `cards` SET `autoId` = ?,`cardId` = ?,`ssoId` = ?,`openId` = ?,`refId` = ?,`region` = ?,`sort` = ?,`addTime` = ?,`typeName` = ?,`subTypeName` = ?,`subTypeTitle` = ?,`subTypeShowName` = ?,`icon` = ?,`darkIcon` = ?,`status` = ?,`statusText` = ?,`safeLevel` = ?,`bgUrl` = ?,`ext` = ?,`detail` = ?,`funList` = ? WHERE `autoId` = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // No WHERE clause: every row in `cards` is removed each time this runs.
                return "DELETE FROM cards";
            }
        };
    }

    @Override
    public long[] insertAll(final List<CardInfoPo> cardList) {
        // Room's check that this blocking call is not made from a suspending transaction's
        // context; it throws instead of running there.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            final long[] _result = this.insertAdapter.insertAndReturnIdsArray(cardList);
            // Marked only after every insert returned, because endTransaction commits just when
            // this flag was set and rolls back otherwise.
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on success and on exception, so the transaction is always closed and the
            // connection left usable.
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction begins and released in the outer finally, so the
        // statement goes back even if beginTransaction throws.
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        try {
            this.database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            // Returning the statement lets the next deleteAll reuse the compiled SQL.
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public Object delete(final CardInfoPo card,
            final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            @NonNull
            public Integer call() throws Exception {
                // Opened inside the Callable so the adapter's work and the success mark sit in one
                // begin/end pair, whatever CoroutinesRoom already set up around it.
                RoomCardDao.this.database.beginTransaction();
                try {
                    // handle returns the affected-row count from the single-row DELETE.
                    final Integer _result = RoomCardDao.this.deleteAdapter.handle(card);
                    RoomCardDao.this.database.setTransactionSuccessful();
                    return _result;
                } finally {
                    RoomCardDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteById(final int autoId,
            final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            @NonNull
            public Integer call() throws Exception {
                // Acquired inside call, so the thread that runs the query also takes the shared
                // statement and gives it back.
                final SupportSQLiteStatement _stmt = RoomCardDao.this.deleteByIdStatement.acquire();
                _stmt.bindLong(1, autoId);
                try {
                    RoomCardDao.this.database.beginTransaction();
                    try {
                        // executeUpdateDelete returns the count of changed rows, which is boxed
                        // and becomes the coroutine's result.
                        final Integer _result = _stmt.executeUpdateDelete();
                        RoomCardDao.this.database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        RoomCardDao.this.database.endTransaction();
                    }
                } finally {
                    // Released only after the transaction has ended, so the statement is not
                    // handed to another caller while this one still uses it.
                    RoomCardDao.this.deleteByIdStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final CardInfoPo card,
            final Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            @NonNull
            public Long call() throws Exception {
                RoomCardDao.this.database.beginTransaction();
                try {
                    // Uses the same INSERT OR REPLACE binder as insertAll, so a card whose autoId
                    // is 0 is written with a NULL key.
                    final Long _result = RoomCardDao.this.insertAdapter.insertAndReturnId(card);
                    RoomCardDao.this.database.setTransactionSuccessful();
                    return _result;
                } finally {
                    RoomCardDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public List<CardInfoPo> getAll() {
        final String _sql = "SELECT * FROM cards ORDER BY autoId ASC";
        // Takes a pooled query object with zero argument slots; it must be released in the finally
        // below to go back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        // The false flag asks for the cursor as returned instead of a copy, and the null means the
        // query cannot be cancelled.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Columns are found by name because SELECT * fixes no order in code;
            // getColumnIndexOrThrow throws if the table lacks any of these 21 columns.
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
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "statusText");
            final int _cursorIndexOfSafeLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "safeLevel");
            final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
            final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
            final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
            final int _cursorIndexOfFunList = CursorUtil.getColumnIndexOrThrow(_cursor, "funList");
            // Sized from the cursor's row count, so adding rows in the loop does not force the
            // list to grow.
            final List<CardInfoPo> _result = new ArrayList<CardInfoPo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CardInfoPo _item;
                final long _tmpAutoIdAlt;
                // autoId, sort and addTime are read with no isNull check because their CardInfoPo
                // fields are primitives.
                _tmpAutoIdAlt = _cursor.getLong(_cursorIndexOfAutoId);
                final String _tmpCardId;
                // Each nullable text column is tested with isNull first, so a SQL NULL always
                // becomes a Java null field.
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
                final long _tmpAddTimeAlt;
                _tmpAddTimeAlt = _cursor.getLong(_cursorIndexOfAddTime);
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
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                final String _tmpStatusText;
                if (_cursor.isNull(_cursorIndexOfStatusText)) {
                    _tmpStatusText = null;
                } else {
                    _tmpStatusText = _cursor.getString(_cursorIndexOfStatusText);
                }
                final String _tmpSafeLevel;
                if (_cursor.isNull(_cursorIndexOfSafeLevel)) {
                    _tmpSafeLevel = null;
                } else {
                    _tmpSafeLevel = _cursor.getString(_cursorIndexOfSafeLevel);
                }
                final String _tmpBgUrlAlt;
                if (_cursor.isNull(_cursorIndexOfBgUrl)) {
                    _tmpBgUrlAlt = null;
                } else {
                    _tmpBgUrlAlt = _cursor.getString(_cursorIndexOfBgUrl);
                }
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfExt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfExt);
                }
                final Map<String, String> _tmpExt;
                // The raw ext string, null included, is passed to the converter, so RoomConverters
                // alone decides whether a missing ext becomes null or an empty map.
                _tmpExt = this.converters.toStringMap(_tmp);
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
                // Constructor arguments follow the same 21-column order as the insert binder;
                // reordering either one swaps fields silently when types match.
                _item = new CardInfoPo(_tmpAutoIdAlt,_tmpCardId,_tmpSsoId,_tmpOpenId,_tmpRefId,_tmpRegion,_tmpSort,_tmpAddTimeAlt,_tmpTypeName,_tmpSubTypeName,_tmpSubTypeTitle,_tmpSubTypeShowName,_tmpIcon,_tmpDarkIcon,_tmpStatus,_tmpStatusText,_tmpSafeLevel,_tmpBgUrlAlt,_tmpExt,_tmpDetail,_tmpFunList);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query in finally keeps both from leaking
            // when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Object update(final CardInfoPo card,
            final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            @NonNull
            public Integer call() throws Exception {
                RoomCardDao.this.database.beginTransaction();
                try {
                    // handle binds the card into the UPDATE and returns its affected-row count.
                    final Integer _result = RoomCardDao.this.updateAdapter.handle(card);
                    RoomCardDao.this.database.setTransactionSuccessful();
                    return _result;
                } finally {
                    RoomCardDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public int updateAll(final List<CardInfoPo> cardList) {
        this.database.assertNotSuspendingTransaction();
        // Starts at 0, so an empty list returns 0 with nothing written.
        int _total = 0;
        this.database.beginTransaction();
        try {
            // handleMultiple runs the update once per card and adds each affected-row count.
            _total +=this.updateAdapter.handleMultiple(cardList);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Flow<List<CardInfoPo>> observeAll() {
        final String _sql = "SELECT * FROM cards ORDER BY autoId ASC";
        // Acquired once per Flow and reused by every rerun, which is why it is released in
        // finalize rather than after each query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false keeps the reruns out of an explicit transaction, and the table array names `cards`
        // as the table whose changes trigger a rerun.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"cards"}, new Callable<List<CardInfoPo>>() {
            @Override
            @NonNull
            public List<CardInfoPo> call() throws Exception {
                // Same column lookup and row mapping as getAll, repeated on every emission.
                final Cursor _cursor = DBUtil.query(RoomCardDao.this.database, _statement, false, null);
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
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "statusText");
                    final int _cursorIndexOfSafeLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "safeLevel");
                    final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
                    final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
                    final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
                    final int _cursorIndexOfFunList = CursorUtil.getColumnIndexOrThrow(_cursor, "funList");
                    final List<CardInfoPo> _result = new ArrayList<CardInfoPo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final CardInfoPo _item;
                        final long _tmpAutoIdAlt;
                        _tmpAutoIdAlt = _cursor.getLong(_cursorIndexOfAutoId);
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
                        final long _tmpAddTimeAlt;
                        _tmpAddTimeAlt = _cursor.getLong(_cursorIndexOfAddTime);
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
                        final String _tmpStatus;
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _tmpStatus = null;
                        } else {
                            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        }
                        final String _tmpStatusText;
                        if (_cursor.isNull(_cursorIndexOfStatusText)) {
                            _tmpStatusText = null;
                        } else {
                            _tmpStatusText = _cursor.getString(_cursorIndexOfStatusText);
                        }
                        final String _tmpSafeLevel;
                        if (_cursor.isNull(_cursorIndexOfSafeLevel)) {
                            _tmpSafeLevel = null;
                        } else {
                            _tmpSafeLevel = _cursor.getString(_cursorIndexOfSafeLevel);
                        }
                        final String _tmpBgUrlAlt;
                        if (_cursor.isNull(_cursorIndexOfBgUrl)) {
                            _tmpBgUrlAlt = null;
                        } else {
                            _tmpBgUrlAlt = _cursor.getString(_cursorIndexOfBgUrl);
                        }
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfExt)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfExt);
                        }
                        final Map<String, String> _tmpExt;
                        // Uses the outer instance's converter, so observers and getAll map ext the
                        // same way.
                        _tmpExt = RoomCardDao.this.converters.toStringMap(_tmp);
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
                        _item = new CardInfoPo(_tmpAutoIdAlt,_tmpCardId,_tmpSsoId,_tmpOpenId,_tmpRefId,_tmpRegion,_tmpSort,_tmpAddTimeAlt,_tmpTypeName,_tmpSubTypeName,_tmpSubTypeTitle,_tmpSubTypeShowName,_tmpIcon,_tmpDarkIcon,_tmpStatus,_tmpStatusText,_tmpSafeLevel,_tmpBgUrlAlt,_tmpExt,_tmpDetail,_tmpFunList);
                        _result.add(_item);
                    }
                    // Each emission is a newly built list, so changing it does not alter what
                    // earlier collectors received.
                    return _result;
                } finally {
                    // Only the cursor is closed per run; the query object stays bound for the next
                    // rerun.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object getById(final int autoId,
            final Continuation<? super CardInfoPo> continuation) {
        final String _sql = "SELECT * FROM cards WHERE autoId = ? LIMIT 1";
        // One argument slot, filled here before the Callable runs, so its single run executes with
        // this autoId already bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, autoId);
        // The signal lets cancelling the coroutine interrupt the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false for inTransaction: the read runs without an explicit transaction.
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<CardInfoPo>() {
            @Override
            @Nullable
            public CardInfoPo call() throws Exception {
                // The signal is not passed here; cancellation goes through the one given to
                // CoroutinesRoom.execute.
                final Cursor _cursor = DBUtil.query(RoomCardDao.this.database, _statement, false, null);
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
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "statusText");
                    final int _cursorIndexOfSafeLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "safeLevel");
                    final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
                    final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
                    final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
                    final int _cursorIndexOfFunList = CursorUtil.getColumnIndexOrThrow(_cursor, "funList");
                    final CardInfoPo _result;
                    // LIMIT 1 caps the result at one row, and moveToFirst returning false is the
                    // no-match case.
                    if (_cursor.moveToFirst()) {
                        final long _tmpAutoIdAlt;
                        _tmpAutoIdAlt = _cursor.getLong(_cursorIndexOfAutoId);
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
                        final long _tmpAddTimeAlt;
                        _tmpAddTimeAlt = _cursor.getLong(_cursorIndexOfAddTime);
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
                        final String _tmpStatus;
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _tmpStatus = null;
                        } else {
                            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        }
                        final String _tmpStatusText;
                        if (_cursor.isNull(_cursorIndexOfStatusText)) {
                            _tmpStatusText = null;
                        } else {
                            _tmpStatusText = _cursor.getString(_cursorIndexOfStatusText);
                        }
                        final String _tmpSafeLevel;
                        if (_cursor.isNull(_cursorIndexOfSafeLevel)) {
                            _tmpSafeLevel = null;
                        } else {
                            _tmpSafeLevel = _cursor.getString(_cursorIndexOfSafeLevel);
                        }
                        final String _tmpBgUrlAlt;
                        if (_cursor.isNull(_cursorIndexOfBgUrl)) {
                            _tmpBgUrlAlt = null;
                        } else {
                            _tmpBgUrlAlt = _cursor.getString(_cursorIndexOfBgUrl);
                        }
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfExt)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfExt);
                        }
                        final Map<String, String> _tmpExt;
                        _tmpExt = RoomCardDao.this.converters.toStringMap(_tmp);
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
                        // Same 21-argument mapping as getAll, applied to the single row.
                        _result = new CardInfoPo(_tmpAutoIdAlt,_tmpCardId,_tmpSsoId,_tmpOpenId,_tmpRefId,_tmpRegion,_tmpSort,_tmpAddTimeAlt,_tmpTypeName,_tmpSubTypeName,_tmpSubTypeTitle,_tmpSubTypeShowName,_tmpIcon,_tmpDarkIcon,_tmpStatus,_tmpStatusText,_tmpSafeLevel,_tmpBgUrlAlt,_tmpExt,_tmpDetail,_tmpFunList);
                    } else {
                        // No matching row yields null, which is why call is marked @Nullable.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Released after the one run, unlike observeAll, because this query object is
                    // never run again.
                    _statement.release();
                }
            }
        }, continuation);
    }
    /**
     * Lists converter classes the database must provide for this DAO. The list is empty, so
     * nothing is supplied from outside and ext conversion relies only on the RoomConverters field
     * created above.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
