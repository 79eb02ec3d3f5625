/*
 * Stores and loads card records in one CardInfo table, converting each CardInfo object to a table
 * row and back. Writes go through reusable statement objects that the constructor builds once. The
 * insert and update statements bind all 31 columns in the same fixed order, and the delete
 * statement binds only the id. Reads run a SELECT, find each column by name, and rebuild a
 * CardInfo from every row, turning 0/1 integers back into booleans and the stored extData JSON
 * back into a map through the same converter that wrote it. Each write runs inside its own
 * database transaction, and every statement or cursor it acquires is released in a finally block.
 */
package com.oplus.accesscard.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.accesscard.data.db.CardInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Implements CardInfoDao against the RoomDatabase passed to the constructor. Every public method
 * is blocking, and all of them use the same database, adapters and converter, so one instance can
 * serve every card query in the process.
 */
public final class CardInfoDaoImpl implements CardInfoDao {
  /**
   * Database that all statements, cursors and transactions in this class run against; every method
   * asserts against it and opens its transactions on it.
   */
  public final RoomDatabase __db;

  /**
   * Reusable insert statement for one CardInfo. insertCard and insertAllCards both use it, so any
   * change to its column list changes both methods.
   */
  public final EntityInsertionAdapter<CardInfo> __insertionAdapterOfCardInfo;

  /**
   * Single converter instance used in both directions: the insert and update adapters call
   * mapToJson to write extData, and every read method calls jsonToMap to read it back. Because
   * both sides use the same object, the JSON written is always in the format the readers expect.
   */
  public final CardInfoConverter converter = new CardInfoConverter();

  /**
   * Reusable delete statement keyed only on the entity's id. deleteCard uses it, and no other
   * CardInfo field affects which row is removed.
   */
  public final EntityDeletionOrUpdateAdapter<CardInfo> __deletionAdapterOfCardInfo;

  /**
   * Reusable update statement that rewrites every column of the row whose id matches the entity.
   * updateCard is its only caller.
   */
  public final EntityDeletionOrUpdateAdapter<CardInfo> __updateAdapterOfCardInfo;

  /**
   * Prepared statement that empties the whole table. deleteAllCards takes it from this shared
   * holder and must hand it back after use.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllCards;

  /**
   * Prepared statement that marks one card as the current swipe card and clears the flag on all
   * other rows in a single UPDATE. setCurSwipeCard binds its two parameters.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateCurSwipeCard;

  /**
   * Builds every write statement up front from the given database, so each later call only binds
   * values and runs them. No SQL is run here; each holder prepares its query when it is first
   * acquired.
   */
  public CardInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter that binds a CardInfo into 31 positional parameters. Parameter numbers must
    // stay in step with the column list in createQuery: bind index n fills the n-th named column.
    this.__insertionAdapterOfCardInfo = new EntityInsertionAdapter<CardInfo>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is turned into NULL by nullif before it reaches the id column, while any
        // other id is stored as given. For example, id 0 inserts NULL and id 7 inserts 7. OR ABORT
        // means a constraint conflict fails this statement with an exception instead of replacing
        // or skipping the row.
        return "INSERT OR ABORT INTO `CardInfo` (`id`,`nonId`,`uid`,`uidHash`,`uidSecure`,`uidIv`,`keyAlias`,`uidSecureV2`,`sak`,`atqa`,`cardType`,`cardName`,`showCardName`,`cardDesc`,`needNFC`,`isValid`,`iconUrl`,`bgUrl`,`bgColorType`,`curSwipeCard`,`deepLink`,`extData`,`encryptType`,`isNfcA`,`isMifareClassic`,`parameterIndex`,`coverId`,`createTime`,`ext1`,`ext2`,`ext3`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CardInfo entity) {
        // The id is a primitive long, so it is always bound as a number. A value of 0 is then
        // turned into NULL by the nullif in the SQL above.
        statement.bindLong(1, entity.getId());
        // Nullable text fields follow this pattern throughout: a null getter result binds SQL
        // NULL, and anything else binds as text. Binding a Java null directly with bindString is
        // not done, so every nullable column needs this branch.
        if (entity.getNonId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNonId());
        }
        if (entity.getUid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUid());
        }
        if (entity.getUidHash() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getUidHash());
        }
        if (entity.getUidSecure() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUidSecure());
        }
        if (entity.getUidIv() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getUidIv());
        }
        if (entity.getKeyAlias() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getKeyAlias());
        }
        if (entity.getUidSecureV2() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getUidSecureV2());
        }
        if (entity.getSak() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSak());
        }
        if (entity.getAtqa() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getAtqa());
        }
        // cardType is a primitive int with no null branch, so it is always written as a number.
        statement.bindLong(11, entity.getCardType());
        if (entity.getCardName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getCardName());
        }
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0. The read methods treat any
        // nonzero value as true, so a stored 1 reads back as true.
        _tmp = entity.getShowCardName() ? 1 : 0;
        statement.bindLong(13, _tmp);
        if (entity.getCardDesc() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getCardDesc());
        }
        final int _tmp_1;
        _tmp_1 = entity.getNeedNFC() ? 1 : 0;
        statement.bindLong(15, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isValid() ? 1 : 0;
        statement.bindLong(16, _tmp_2);
        if (entity.getIconUrl() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getIconUrl());
        }
        if (entity.getBgUrl() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getBgUrl());
        }
        // bgColorType is a boxed Integer, so a null value is kept as SQL NULL instead of being
        // written as 0. The read side restores that NULL as a null Integer.
        if (entity.getBgColorType() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getBgColorType());
        }
        final int _tmp_3;
        _tmp_3 = entity.getCurSwipeCard() ? 1 : 0;
        statement.bindLong(20, _tmp_3);
        if (entity.getDeepLink() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getDeepLink());
        }
        final String _tmp_4;
        // extData is a map, so it is first serialised to a JSON string by the shared converter. If
        // the converter returns null, the column gets SQL NULL; otherwise it gets the string.
        _tmp_4 = CardInfoDaoImpl.getConverter(CardInfoDaoImpl.this).mapToJson(entity.getExtData());
        if (_tmp_4 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_4);
        }
        // encryptType is a primitive int and is bound directly with no null case.
        statement.bindLong(23, entity.getEncryptType());
        final int _tmp_5;
        _tmp_5 = entity.isNfcA() ? 1 : 0;
        statement.bindLong(24, _tmp_5);
        final int _tmp_6;
        _tmp_6 = entity.isMifareClassic() ? 1 : 0;
        statement.bindLong(25, _tmp_6);
        if (entity.getParameterIndex() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getParameterIndex());
        }
        if (entity.getCoverId() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getCoverId());
        }
        // createTime is a boxed Long, so a missing time is stored as NULL rather than 0.
        if (entity.getCreateTime() == null) {
          statement.bindNull(28);
        } else {
          statement.bindLong(28, entity.getCreateTime());
        }
        if (entity.getExt1() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getExt1());
        }
        if (entity.getExt2() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getExt2());
        }
        // Index 31 is the last column, ext3, matching the 31st name in the insert column list.
        // Adding a column needs a new name in the SQL and a new bind index here, in the same
        // position in both.
        if (entity.getExt3() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getExt3());
        }
      }
    };
    // Delete adapter that matches only on id. The other fields of the passed CardInfo are ignored,
    // so a partly filled object with the right id still deletes the row.
    this.__deletionAdapterOfCardInfo = new EntityDeletionOrUpdateAdapter<CardInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CardInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CardInfo entity) {
        // Fills the single WHERE parameter. An id that matches no row leaves the table unchanged
        // and counts as 0 rows.
        statement.bindLong(1, entity.getId());
      }
    };
    // Update adapter that overwrites every column of the matched row with the entity's current
    // values. Any field the caller left null is written as NULL, not kept from the stored row.
    this.__updateAdapterOfCardInfo = new EntityDeletionOrUpdateAdapter<CardInfo>(__db) {
      @Override
      public String createQuery() {
        // 32 parameters: the first 31 set columns in the same order as the insert, and the 32nd is
        // the WHERE id. OR ABORT makes a constraint conflict fail this single statement with an
        // exception.
        return "UPDATE OR ABORT `CardInfo` SET `id` = ?,`nonId` = ?,`uid` = ?,`uidHash` = ?,`uidSecure` = ?,`uidIv` = ?,`keyAlias` = ?,`uidSecureV2` = ?,`sak` = ?,`atqa` = ?,`cardType` = ?,`cardName` = ?,`showCardName` = ?,`cardDesc` = ?,`needNFC` = ?,`isValid` = ?,`iconUrl` = ?,`bgUrl` = ?,`bgColorType` = ?,`curSwipeCard` = ?,`deepLink` = ?,`extData` = ?,`encryptType` = ?,`isNfcA` = ?,`isMifareClassic` = ?,`parameterIndex` = ?,`coverId` = ?,`createTime` = ?,`ext1` = ?,`ext2` = ?,`ext3` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CardInfo entity) {
        // The same id is bound to parameter 1 here and to parameter 32 at the end, so the row is
        // found by its id and keeps that id.
        statement.bindLong(1, entity.getId());
        if (entity.getNonId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNonId());
        }
        if (entity.getUid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUid());
        }
        if (entity.getUidHash() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getUidHash());
        }
        if (entity.getUidSecure() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUidSecure());
        }
        if (entity.getUidIv() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getUidIv());
        }
        if (entity.getKeyAlias() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getKeyAlias());
        }
        if (entity.getUidSecureV2() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getUidSecureV2());
        }
        if (entity.getSak() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSak());
        }
        if (entity.getAtqa() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getAtqa());
        }
        statement.bindLong(11, entity.getCardType());
        if (entity.getCardName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getCardName());
        }
        final int _tmp;
        _tmp = entity.getShowCardName() ? 1 : 0;
        statement.bindLong(13, _tmp);
        if (entity.getCardDesc() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getCardDesc());
        }
        final int _tmp_1;
        _tmp_1 = entity.getNeedNFC() ? 1 : 0;
        statement.bindLong(15, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isValid() ? 1 : 0;
        statement.bindLong(16, _tmp_2);
        if (entity.getIconUrl() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getIconUrl());
        }
        if (entity.getBgUrl() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getBgUrl());
        }
        if (entity.getBgColorType() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getBgColorType());
        }
        final int _tmp_3;
        _tmp_3 = entity.getCurSwipeCard() ? 1 : 0;
        statement.bindLong(20, _tmp_3);
        if (entity.getDeepLink() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getDeepLink());
        }
        final String _tmp_4;
        // extData again passes through mapToJson, so an update writes the same JSON form as an
        // insert.
        _tmp_4 = CardInfoDaoImpl.getConverter(CardInfoDaoImpl.this).mapToJson(entity.getExtData());
        if (_tmp_4 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_4);
        }
        statement.bindLong(23, entity.getEncryptType());
        final int _tmp_5;
        _tmp_5 = entity.isNfcA() ? 1 : 0;
        statement.bindLong(24, _tmp_5);
        final int _tmp_6;
        _tmp_6 = entity.isMifareClassic() ? 1 : 0;
        statement.bindLong(25, _tmp_6);
        if (entity.getParameterIndex() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getParameterIndex());
        }
        if (entity.getCoverId() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getCoverId());
        }
        if (entity.getCreateTime() == null) {
          statement.bindNull(28);
        } else {
          statement.bindLong(28, entity.getCreateTime());
        }
        if (entity.getExt1() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getExt1());
        }
        if (entity.getExt2() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getExt2());
        }
        if (entity.getExt3() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getExt3());
        }
        // Parameter 32 is the WHERE key. It uses the entity's current id, so the update targets
        // the row that already has this id.
        statement.bindLong(32, entity.getId());
      }
    };
    // Holder for a statement with no parameters that removes every row. Shared statements are
    // acquired and released per call, so the holder can be reused.
    this.__preparedStmtOfDeleteAllCards = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CardInfo";
        return _query;
      }
    };
    // Holder for the swipe-card statement. Both of its placeholders must receive the same id on
    // each use.
    this.__preparedStmtOfUpdateCurSwipeCard = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause this visits every row. The row whose id equals the bound value gets
        // 1, and every other row gets 0. For example, with rows 1, 2 and 3, binding 2 leaves
        // curSwipeCard as 0, 1, 0. An id that matches no row sets every row to 0.
        final String _query = "UPDATE CardInfo SET curSwipeCard = CASE WHEN id = ? THEN 1 WHEN NOT id = ? THEN 0 END";
        return _query;
      }
    };
  }

  /**
   * Static accessor that the anonymous adapters use to reach the converter of the outer instance.
   * It returns the same object that the read methods use directly.
   */
  public static CardInfoConverter getConverter(CardInfoDaoImpl _this) {
    return _this.converter;
  }

  /**
   * Returns an empty list, so the database is asked to supply no converter classes to this DAO.
   * The CardInfoConverter it needs is created in its own field instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Reads every row into a list of CardInfo. The SQL has no ORDER BY, so the list order is
   * whatever order SQLite returns. An empty table gives an empty list, not null.
   */
  @Override
  public List<CardInfo> getAllCards() {
    // SELECT * is safe against column order because each column is looked up by name below rather
    // than by position.
    final String _sql = "SELECT * FROM CardInfo";
    // The query has no arguments, so the pooled statement is acquired with 0 bind slots. It must
    // be released in the finally block to return to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Fails fast if called inside a suspending transaction, where a blocking query on this thread
    // is not allowed.
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the calling thread and returns an open cursor, which must be
    // closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looks up each column index once before the loop. getColumnIndexOrThrow throws if a column
      // is missing, so a table without one of these 31 columns fails here instead of reading wrong
      // data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNonId = CursorUtil.getColumnIndexOrThrow(_cursor, "nonId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUidHash = CursorUtil.getColumnIndexOrThrow(_cursor, "uidHash");
      final int _cursorIndexOfUidSecure = CursorUtil.getColumnIndexOrThrow(_cursor, "uidSecure");
      final int _cursorIndexOfUidIv = CursorUtil.getColumnIndexOrThrow(_cursor, "uidIv");
      final int _cursorIndexOfKeyAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "keyAlias");
      final int _cursorIndexOfUidSecureV2 = CursorUtil.getColumnIndexOrThrow(_cursor, "uidSecureV2");
      final int _cursorIndexOfSak = CursorUtil.getColumnIndexOrThrow(_cursor, "sak");
      final int _cursorIndexOfAtqa = CursorUtil.getColumnIndexOrThrow(_cursor, "atqa");
      final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardType");
      final int _cursorIndexOfCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "cardName");
      final int _cursorIndexOfShowCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "showCardName");
      final int _cursorIndexOfCardDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "cardDesc");
      final int _cursorIndexOfNeedNFC = CursorUtil.getColumnIndexOrThrow(_cursor, "needNFC");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
      final int _cursorIndexOfBgColorType = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColorType");
      final int _cursorIndexOfCurSwipeCard = CursorUtil.getColumnIndexOrThrow(_cursor, "curSwipeCard");
      final int _cursorIndexOfDeepLink = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLink");
      final int _cursorIndexOfExtData = CursorUtil.getColumnIndexOrThrow(_cursor, "extData");
      final int _cursorIndexOfEncryptType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptType");
      final int _cursorIndexOfIsNfcA = CursorUtil.getColumnIndexOrThrow(_cursor, "isNfcA");
      final int _cursorIndexOfIsMifareClassic = CursorUtil.getColumnIndexOrThrow(_cursor, "isMifareClassic");
      final int _cursorIndexOfParameterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "parameterIndex");
      final int _cursorIndexOfCoverId = CursorUtil.getColumnIndexOrThrow(_cursor, "coverId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
      // Pre-sizes the list to the cursor's row count, so adding every row needs no regrowth. For
      // example, 4 rows give capacity 4.
      final List<CardInfo> _result = new ArrayList<CardInfo>(_cursor.getCount());
      // moveToNext starts before the first row, so each pass reads exactly one row. The loop ends
      // after the last row, or at once if the table is empty.
      while(_cursor.moveToNext()) {
        final CardInfo _item;
        final long _tmpId;
        // id is read as a primitive long with no null check, matching the primitive id field of
        // CardInfo.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpNonId;
        // Each nullable text column is checked with isNull first, so a SQL NULL becomes a Java
        // null instead of being read through getString.
        if (_cursor.isNull(_cursorIndexOfNonId)) {
          _tmpNonId = null;
        } else {
          _tmpNonId = _cursor.getString(_cursorIndexOfNonId);
        }
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final String _tmpUidHash;
        if (_cursor.isNull(_cursorIndexOfUidHash)) {
          _tmpUidHash = null;
        } else {
          _tmpUidHash = _cursor.getString(_cursorIndexOfUidHash);
        }
        final String _tmpUidSecure;
        if (_cursor.isNull(_cursorIndexOfUidSecure)) {
          _tmpUidSecure = null;
        } else {
          _tmpUidSecure = _cursor.getString(_cursorIndexOfUidSecure);
        }
        final String _tmpUidIv;
        if (_cursor.isNull(_cursorIndexOfUidIv)) {
          _tmpUidIv = null;
        } else {
          _tmpUidIv = _cursor.getString(_cursorIndexOfUidIv);
        }
        final String _tmpKeyAlias;
        if (_cursor.isNull(_cursorIndexOfKeyAlias)) {
          _tmpKeyAlias = null;
        } else {
          _tmpKeyAlias = _cursor.getString(_cursorIndexOfKeyAlias);
        }
        final String _tmpUidSecureV2;
        if (_cursor.isNull(_cursorIndexOfUidSecureV2)) {
          _tmpUidSecureV2 = null;
        } else {
          _tmpUidSecureV2 = _cursor.getString(_cursorIndexOfUidSecureV2);
        }
        final String _tmpSak;
        if (_cursor.isNull(_cursorIndexOfSak)) {
          _tmpSak = null;
        } else {
          _tmpSak = _cursor.getString(_cursorIndexOfSak);
        }
        final String _tmpAtqa;
        if (_cursor.isNull(_cursorIndexOfAtqa)) {
          _tmpAtqa = null;
        } else {
          _tmpAtqa = _cursor.getString(_cursorIndexOfAtqa);
        }
        final int _tmpCardType;
        _tmpCardType = _cursor.getInt(_cursorIndexOfCardType);
        final String _tmpCardName;
        if (_cursor.isNull(_cursorIndexOfCardName)) {
          _tmpCardName = null;
        } else {
          _tmpCardName = _cursor.getString(_cursorIndexOfCardName);
        }
        final boolean _tmpShowCardName;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowCardName);
        // Integer-to-boolean mapping: 0 gives false, and any other value gives true. For example,
        // a stored 1 (as written on insert) reads back as true.
        _tmpShowCardName = _tmp != 0;
        final String _tmpCardDesc;
        if (_cursor.isNull(_cursorIndexOfCardDesc)) {
          _tmpCardDesc = null;
        } else {
          _tmpCardDesc = _cursor.getString(_cursorIndexOfCardDesc);
        }
        final boolean _tmpNeedNFC;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNeedNFC);
        _tmpNeedNFC = _tmp_1 != 0;
        final boolean _tmpIsValid;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsValid);
        _tmpIsValid = _tmp_2 != 0;
        final String _tmpIconUrl;
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _tmpIconUrl = null;
        } else {
          _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        }
        final String _tmpBgUrl;
        if (_cursor.isNull(_cursorIndexOfBgUrl)) {
          _tmpBgUrl = null;
        } else {
          _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
        }
        final Integer _tmpBgColorType;
        if (_cursor.isNull(_cursorIndexOfBgColorType)) {
          _tmpBgColorType = null;
        } else {
          // A NULL bgColorType stays null here. Only a stored number is unboxed into the Integer.
          _tmpBgColorType = _cursor.getInt(_cursorIndexOfBgColorType);
        }
        final boolean _tmpCurSwipeCard;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCurSwipeCard);
        _tmpCurSwipeCard = _tmp_3 != 0;
        final String _tmpDeepLink;
        if (_cursor.isNull(_cursorIndexOfDeepLink)) {
          _tmpDeepLink = null;
        } else {
          _tmpDeepLink = _cursor.getString(_cursorIndexOfDeepLink);
        }
        final Map<String, String> _tmpExtData;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfExtData)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfExtData);
        }
        // The stored JSON, or null when the column is NULL, is turned back into a map by the
        // converter. So jsonToMap decides what a CardInfo with no stored extData holds.
        _tmpExtData = converter.jsonToMap(_tmp_4);
        final int _tmpEncryptType;
        _tmpEncryptType = _cursor.getInt(_cursorIndexOfEncryptType);
        final boolean _tmpIsNfcA;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsNfcA);
        _tmpIsNfcA = _tmp_5 != 0;
        final boolean _tmpIsMifareClassic;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsMifareClassic);
        _tmpIsMifareClassic = _tmp_6 != 0;
        final String _tmpParameterIndex;
        if (_cursor.isNull(_cursorIndexOfParameterIndex)) {
          _tmpParameterIndex = null;
        } else {
          _tmpParameterIndex = _cursor.getString(_cursorIndexOfParameterIndex);
        }
        final String _tmpCoverId;
        if (_cursor.isNull(_cursorIndexOfCoverId)) {
          _tmpCoverId = null;
        } else {
          _tmpCoverId = _cursor.getString(_cursorIndexOfCoverId);
        }
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          // createTime keeps NULL as a null Long, so "no time" and 0 remain different values after
          // reading.
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        final String _tmpExt1;
        if (_cursor.isNull(_cursorIndexOfExt1)) {
          _tmpExt1 = null;
        } else {
          _tmpExt1 = _cursor.getString(_cursorIndexOfExt1);
        }
        final String _tmpExt2;
        if (_cursor.isNull(_cursorIndexOfExt2)) {
          _tmpExt2 = null;
        } else {
          _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        }
        final String _tmpExt3;
        if (_cursor.isNull(_cursorIndexOfExt3)) {
          _tmpExt3 = null;
        } else {
          _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
        }
        // The constructor arguments follow the same 31-field order as the insert binding, so
        // reordering CardInfo's constructor parameters needs this call changed to match.
        _item = new CardInfo(_tmpId,_tmpNonId,_tmpUid,_tmpUidHash,_tmpUidSecure,_tmpUidIv,_tmpKeyAlias,_tmpUidSecureV2,_tmpSak,_tmpAtqa,_tmpCardType,_tmpCardName,_tmpShowCardName,_tmpCardDesc,_tmpNeedNFC,_tmpIsValid,_tmpIconUrl,_tmpBgUrl,_tmpBgColorType,_tmpCurSwipeCard,_tmpDeepLink,_tmpExtData,_tmpEncryptType,_tmpIsNfcA,_tmpIsMifareClassic,_tmpParameterIndex,_tmpCoverId,_tmpCreateTime,_tmpExt1,_tmpExt2,_tmpExt3);
        _result.add(_item);
      }
      // Returned before the finally block runs, so the cursor and the statement are released even
      // on the normal return path.
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released. Both happen even if a column
      // lookup or conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Removes every card in one statement inside a transaction, so the table is either fully cleared
   * or, on failure, left as it was.
   */
  @Override
  public void deleteAllCards() {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement for this call. The matching release in the finally block makes it
    // available to the next caller.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCards.acquire();
    // The transaction is opened after the statement is acquired. If the delete throws,
    // endTransaction runs without the success mark and the delete is rolled back.
    __db.beginTransaction();
    try {
      // Affects every row. Its count of deleted rows is discarded, since this method returns
      // nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only when setTransactionSuccessful was reached. The statement is
      // then released whether the delete succeeded or failed.
      __db.endTransaction();
      __preparedStmtOfDeleteAllCards.release(_stmt);
    }
  }

  /**
   * Inserts the whole list in one transaction and returns the new row ids in the same order as the
   * input list. An empty list inserts nothing and returns an empty list.
   */
  @Override
  public List<Long> insertAllCards(final List<CardInfo> cardInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is run through the insert adapter. Because the SQL uses OR ABORT, a conflict
      // on any element throws, and the transaction then rolls back every row already inserted in
      // this call.
      final List<Long> _result = __insertionAdapterOfCardInfo.insertAndReturnIdsList(cardInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always ends the transaction. It commits only if the success mark above was reached, so a
      // partial list is never kept.
      __db.endTransaction();
    }
  }

  /**
   * Inserts one card in its own transaction and returns its row id. A conflict throws from the
   * adapter, and nothing is written.
   */
  @Override
  public long insertCard(final CardInfo cardInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted row. When the card's id was 0, nullif sent NULL, so
      // this value is the id the database assigned.
      final long _result = __insertionAdapterOfCardInfo.insertAndReturnId(cardInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose id equals cardInfo's id and returns how many rows were removed: 1 on a
   * match and 0 when no row has that id.
   */
  @Override
  public int deleteCard(final CardInfo cardInfo) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle runs the delete adapter once for this entity and returns the number of affected
      // rows. That number is added to a total that starts at 0.
      _total +=__deletionAdapterOfCardInfo.handle(cardInfo);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the stored row that has cardInfo's id with all of its fields and returns the number
   * of rows changed. An id absent from the table returns 0 and inserts nothing.
   */
  @Override
  public int updateCard(final CardInfo cardInfo) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The update adapter binds all 32 parameters and reports the affected row count. A
      // constraint conflict throws, and the transaction is rolled back.
      _total +=__updateAdapterOfCardInfo.handle(cardInfo);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Makes the card with the given id the only row flagged as the current swipe card. It returns
   * the number of rows the UPDATE touched, which covers every row because the statement has no
   * WHERE clause. For example, 3 stored cards return 3.
   */
  @Override
  public int setCurSwipeCard(final long id) {
    __db.assertNotSuspendingTransaction();
    // Acquires the shared statement before binding. The statement must be released in finally so
    // the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCurSwipeCard.acquire();
    int _argIndex = 1;
    // Parameter 1 picks the row that gets 1 in the CASE expression.
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    // Parameter 2 must hold the same id, so every row that doesn't match gets 0. A different value
    // here would leave other rows with the flag set.
    _stmt.bindLong(_argIndex, id);
    // Setting one flag and clearing all the others is a single statement inside a transaction.
    // Readers never see two flagged rows, and a failure rolls back both the set and the clears.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of rows changed by this UPDATE. That is the value
      // this method returns.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releases the statement after the transaction ends, on both the success path and the
      // failure path.
      __preparedStmtOfUpdateCurSwipeCard.release(_stmt);
    }
  }

  /**
   * Returns the card whose curSwipeCard column is 1, or null when no row is flagged.
   * setCurSwipeCard keeps at most one such row. If more rows held 1, only the first returned by
   * the cursor would be read.
   */
  @Override
  public CardInfo getCurSwipeCard() {
    // Matches the stored value 1 exactly. A row holding some other nonzero value would read as
    // true elsewhere, but it is not found by this query.
    final String _sql = "SELECT * FROM CardInfo WHERE curSwipeCard = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNonId = CursorUtil.getColumnIndexOrThrow(_cursor, "nonId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUidHash = CursorUtil.getColumnIndexOrThrow(_cursor, "uidHash");
      final int _cursorIndexOfUidSecure = CursorUtil.getColumnIndexOrThrow(_cursor, "uidSecure");
      final int _cursorIndexOfUidIv = CursorUtil.getColumnIndexOrThrow(_cursor, "uidIv");
      final int _cursorIndexOfKeyAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "keyAlias");
      final int _cursorIndexOfUidSecureV2 = CursorUtil.getColumnIndexOrThrow(_cursor, "uidSecureV2");
      final int _cursorIndexOfSak = CursorUtil.getColumnIndexOrThrow(_cursor, "sak");
      final int _cursorIndexOfAtqa = CursorUtil.getColumnIndexOrThrow(_cursor, "atqa");
      final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardType");
      final int _cursorIndexOfCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "cardName");
      final int _cursorIndexOfShowCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "showCardName");
      final int _cursorIndexOfCardDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "cardDesc");
      final int _cursorIndexOfNeedNFC = CursorUtil.getColumnIndexOrThrow(_cursor, "needNFC");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
      final int _cursorIndexOfBgColorType = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColorType");
      final int _cursorIndexOfCurSwipeCard = CursorUtil.getColumnIndexOrThrow(_cursor, "curSwipeCard");
      final int _cursorIndexOfDeepLink = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLink");
      final int _cursorIndexOfExtData = CursorUtil.getColumnIndexOrThrow(_cursor, "extData");
      final int _cursorIndexOfEncryptType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptType");
      final int _cursorIndexOfIsNfcA = CursorUtil.getColumnIndexOrThrow(_cursor, "isNfcA");
      final int _cursorIndexOfIsMifareClassic = CursorUtil.getColumnIndexOrThrow(_cursor, "isMifareClassic");
      final int _cursorIndexOfParameterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "parameterIndex");
      final int _cursorIndexOfCoverId = CursorUtil.getColumnIndexOrThrow(_cursor, "coverId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
      final CardInfo _result;
      // moveToFirst returns false for an empty result, which leads to the null branch below.
      // Otherwise only this first row is converted.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpNonId;
        if (_cursor.isNull(_cursorIndexOfNonId)) {
          _tmpNonId = null;
        } else {
          _tmpNonId = _cursor.getString(_cursorIndexOfNonId);
        }
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final String _tmpUidHash;
        if (_cursor.isNull(_cursorIndexOfUidHash)) {
          _tmpUidHash = null;
        } else {
          _tmpUidHash = _cursor.getString(_cursorIndexOfUidHash);
        }
        final String _tmpUidSecure;
        if (_cursor.isNull(_cursorIndexOfUidSecure)) {
          _tmpUidSecure = null;
        } else {
          _tmpUidSecure = _cursor.getString(_cursorIndexOfUidSecure);
        }
        final String _tmpUidIv;
        if (_cursor.isNull(_cursorIndexOfUidIv)) {
          _tmpUidIv = null;
        } else {
          _tmpUidIv = _cursor.getString(_cursorIndexOfUidIv);
        }
        final String _tmpKeyAlias;
        if (_cursor.isNull(_cursorIndexOfKeyAlias)) {
          _tmpKeyAlias = null;
        } else {
          _tmpKeyAlias = _cursor.getString(_cursorIndexOfKeyAlias);
        }
        final String _tmpUidSecureV2;
        if (_cursor.isNull(_cursorIndexOfUidSecureV2)) {
          _tmpUidSecureV2 = null;
        } else {
          _tmpUidSecureV2 = _cursor.getString(_cursorIndexOfUidSecureV2);
        }
        final String _tmpSak;
        if (_cursor.isNull(_cursorIndexOfSak)) {
          _tmpSak = null;
        } else {
          _tmpSak = _cursor.getString(_cursorIndexOfSak);
        }
        final String _tmpAtqa;
        if (_cursor.isNull(_cursorIndexOfAtqa)) {
          _tmpAtqa = null;
        } else {
          _tmpAtqa = _cursor.getString(_cursorIndexOfAtqa);
        }
        final int _tmpCardType;
        _tmpCardType = _cursor.getInt(_cursorIndexOfCardType);
        final String _tmpCardName;
        if (_cursor.isNull(_cursorIndexOfCardName)) {
          _tmpCardName = null;
        } else {
          _tmpCardName = _cursor.getString(_cursorIndexOfCardName);
        }
        final boolean _tmpShowCardName;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowCardName);
        _tmpShowCardName = _tmp != 0;
        final String _tmpCardDesc;
        if (_cursor.isNull(_cursorIndexOfCardDesc)) {
          _tmpCardDesc = null;
        } else {
          _tmpCardDesc = _cursor.getString(_cursorIndexOfCardDesc);
        }
        final boolean _tmpNeedNFC;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNeedNFC);
        _tmpNeedNFC = _tmp_1 != 0;
        final boolean _tmpIsValid;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsValid);
        _tmpIsValid = _tmp_2 != 0;
        final String _tmpIconUrl;
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _tmpIconUrl = null;
        } else {
          _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        }
        final String _tmpBgUrl;
        if (_cursor.isNull(_cursorIndexOfBgUrl)) {
          _tmpBgUrl = null;
        } else {
          _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
        }
        final Integer _tmpBgColorType;
        if (_cursor.isNull(_cursorIndexOfBgColorType)) {
          _tmpBgColorType = null;
        } else {
          _tmpBgColorType = _cursor.getInt(_cursorIndexOfBgColorType);
        }
        final boolean _tmpCurSwipeCard;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCurSwipeCard);
        _tmpCurSwipeCard = _tmp_3 != 0;
        final String _tmpDeepLink;
        if (_cursor.isNull(_cursorIndexOfDeepLink)) {
          _tmpDeepLink = null;
        } else {
          _tmpDeepLink = _cursor.getString(_cursorIndexOfDeepLink);
        }
        final Map<String, String> _tmpExtData;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfExtData)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfExtData);
        }
        _tmpExtData = converter.jsonToMap(_tmp_4);
        final int _tmpEncryptType;
        _tmpEncryptType = _cursor.getInt(_cursorIndexOfEncryptType);
        final boolean _tmpIsNfcA;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsNfcA);
        _tmpIsNfcA = _tmp_5 != 0;
        final boolean _tmpIsMifareClassic;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsMifareClassic);
        _tmpIsMifareClassic = _tmp_6 != 0;
        final String _tmpParameterIndex;
        if (_cursor.isNull(_cursorIndexOfParameterIndex)) {
          _tmpParameterIndex = null;
        } else {
          _tmpParameterIndex = _cursor.getString(_cursorIndexOfParameterIndex);
        }
        final String _tmpCoverId;
        if (_cursor.isNull(_cursorIndexOfCoverId)) {
          _tmpCoverId = null;
        } else {
          _tmpCoverId = _cursor.getString(_cursorIndexOfCoverId);
        }
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        final String _tmpExt1;
        if (_cursor.isNull(_cursorIndexOfExt1)) {
          _tmpExt1 = null;
        } else {
          _tmpExt1 = _cursor.getString(_cursorIndexOfExt1);
        }
        final String _tmpExt2;
        if (_cursor.isNull(_cursorIndexOfExt2)) {
          _tmpExt2 = null;
        } else {
          _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        }
        final String _tmpExt3;
        if (_cursor.isNull(_cursorIndexOfExt3)) {
          _tmpExt3 = null;
        } else {
          _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
        }
        _result = new CardInfo(_tmpId,_tmpNonId,_tmpUid,_tmpUidHash,_tmpUidSecure,_tmpUidIv,_tmpKeyAlias,_tmpUidSecureV2,_tmpSak,_tmpAtqa,_tmpCardType,_tmpCardName,_tmpShowCardName,_tmpCardDesc,_tmpNeedNFC,_tmpIsValid,_tmpIconUrl,_tmpBgUrl,_tmpBgColorType,_tmpCurSwipeCard,_tmpDeepLink,_tmpExtData,_tmpEncryptType,_tmpIsNfcA,_tmpIsMifareClassic,_tmpParameterIndex,_tmpCoverId,_tmpCreateTime,_tmpExt1,_tmpExt2,_tmpExt3);
      } else {
        // No matching row: the caller receives null instead of an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one card by its id and returns null when there is no such row.
   */
  @Override
  public CardInfo getCardById(final long id) {
    final String _sql = "SELECT * FROM CardInfo WHERE id = ?";
    // The query has one placeholder, so the pooled statement is acquired with 1 bind slot.
    // Parameter 1 is then filled with the id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNonId = CursorUtil.getColumnIndexOrThrow(_cursor, "nonId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUidHash = CursorUtil.getColumnIndexOrThrow(_cursor, "uidHash");
      final int _cursorIndexOfUidSecure = CursorUtil.getColumnIndexOrThrow(_cursor, "uidSecure");
      final int _cursorIndexOfUidIv = CursorUtil.getColumnIndexOrThrow(_cursor, "uidIv");
      final int _cursorIndexOfKeyAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "keyAlias");
      final int _cursorIndexOfUidSecureV2 = CursorUtil.getColumnIndexOrThrow(_cursor, "uidSecureV2");
      final int _cursorIndexOfSak = CursorUtil.getColumnIndexOrThrow(_cursor, "sak");
      final int _cursorIndexOfAtqa = CursorUtil.getColumnIndexOrThrow(_cursor, "atqa");
      final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardType");
      final int _cursorIndexOfCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "cardName");
      final int _cursorIndexOfShowCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "showCardName");
      final int _cursorIndexOfCardDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "cardDesc");
      final int _cursorIndexOfNeedNFC = CursorUtil.getColumnIndexOrThrow(_cursor, "needNFC");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
      final int _cursorIndexOfBgColorType = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColorType");
      final int _cursorIndexOfCurSwipeCard = CursorUtil.getColumnIndexOrThrow(_cursor, "curSwipeCard");
      final int _cursorIndexOfDeepLink = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLink");
      final int _cursorIndexOfExtData = CursorUtil.getColumnIndexOrThrow(_cursor, "extData");
      final int _cursorIndexOfEncryptType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptType");
      final int _cursorIndexOfIsNfcA = CursorUtil.getColumnIndexOrThrow(_cursor, "isNfcA");
      final int _cursorIndexOfIsMifareClassic = CursorUtil.getColumnIndexOrThrow(_cursor, "isMifareClassic");
      final int _cursorIndexOfParameterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "parameterIndex");
      final int _cursorIndexOfCoverId = CursorUtil.getColumnIndexOrThrow(_cursor, "coverId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
      final CardInfo _result;
      // At most one row is read. The query is by id, and the delete and update statements in this
      // class also treat id as the row key.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpNonId;
        if (_cursor.isNull(_cursorIndexOfNonId)) {
          _tmpNonId = null;
        } else {
          _tmpNonId = _cursor.getString(_cursorIndexOfNonId);
        }
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final String _tmpUidHash;
        if (_cursor.isNull(_cursorIndexOfUidHash)) {
          _tmpUidHash = null;
        } else {
          _tmpUidHash = _cursor.getString(_cursorIndexOfUidHash);
        }
        final String _tmpUidSecure;
        if (_cursor.isNull(_cursorIndexOfUidSecure)) {
          _tmpUidSecure = null;
        } else {
          _tmpUidSecure = _cursor.getString(_cursorIndexOfUidSecure);
        }
        final String _tmpUidIv;
        if (_cursor.isNull(_cursorIndexOfUidIv)) {
          _tmpUidIv = null;
        } else {
          _tmpUidIv = _cursor.getString(_cursorIndexOfUidIv);
        }
        final String _tmpKeyAlias;
        if (_cursor.isNull(_cursorIndexOfKeyAlias)) {
          _tmpKeyAlias = null;
        } else {
          _tmpKeyAlias = _cursor.getString(_cursorIndexOfKeyAlias);
        }
        final String _tmpUidSecureV2;
        if (_cursor.isNull(_cursorIndexOfUidSecureV2)) {
          _tmpUidSecureV2 = null;
        } else {
          _tmpUidSecureV2 = _cursor.getString(_cursorIndexOfUidSecureV2);
        }
        final String _tmpSak;
        if (_cursor.isNull(_cursorIndexOfSak)) {
          _tmpSak = null;
        } else {
          _tmpSak = _cursor.getString(_cursorIndexOfSak);
        }
        final String _tmpAtqa;
        if (_cursor.isNull(_cursorIndexOfAtqa)) {
          _tmpAtqa = null;
        } else {
          _tmpAtqa = _cursor.getString(_cursorIndexOfAtqa);
        }
        final int _tmpCardType;
        _tmpCardType = _cursor.getInt(_cursorIndexOfCardType);
        final String _tmpCardName;
        if (_cursor.isNull(_cursorIndexOfCardName)) {
          _tmpCardName = null;
        } else {
          _tmpCardName = _cursor.getString(_cursorIndexOfCardName);
        }
        final boolean _tmpShowCardName;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowCardName);
        _tmpShowCardName = _tmp != 0;
        final String _tmpCardDesc;
        if (_cursor.isNull(_cursorIndexOfCardDesc)) {
          _tmpCardDesc = null;
        } else {
          _tmpCardDesc = _cursor.getString(_cursorIndexOfCardDesc);
        }
        final boolean _tmpNeedNFC;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNeedNFC);
        _tmpNeedNFC = _tmp_1 != 0;
        final boolean _tmpIsValid;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsValid);
        _tmpIsValid = _tmp_2 != 0;
        final String _tmpIconUrl;
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _tmpIconUrl = null;
        } else {
          _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        }
        final String _tmpBgUrl;
        if (_cursor.isNull(_cursorIndexOfBgUrl)) {
          _tmpBgUrl = null;
        } else {
          _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
        }
        final Integer _tmpBgColorType;
        if (_cursor.isNull(_cursorIndexOfBgColorType)) {
          _tmpBgColorType = null;
        } else {
          _tmpBgColorType = _cursor.getInt(_cursorIndexOfBgColorType);
        }
        final boolean _tmpCurSwipeCard;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCurSwipeCard);
        _tmpCurSwipeCard = _tmp_3 != 0;
        final String _tmpDeepLink;
        if (_cursor.isNull(_cursorIndexOfDeepLink)) {
          _tmpDeepLink = null;
        } else {
          _tmpDeepLink = _cursor.getString(_cursorIndexOfDeepLink);
        }
        final Map<String, String> _tmpExtData;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfExtData)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfExtData);
        }
        _tmpExtData = converter.jsonToMap(_tmp_4);
        final int _tmpEncryptType;
        _tmpEncryptType = _cursor.getInt(_cursorIndexOfEncryptType);
        final boolean _tmpIsNfcA;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsNfcA);
        _tmpIsNfcA = _tmp_5 != 0;
        final boolean _tmpIsMifareClassic;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsMifareClassic);
        _tmpIsMifareClassic = _tmp_6 != 0;
        final String _tmpParameterIndex;
        if (_cursor.isNull(_cursorIndexOfParameterIndex)) {
          _tmpParameterIndex = null;
        } else {
          _tmpParameterIndex = _cursor.getString(_cursorIndexOfParameterIndex);
        }
        final String _tmpCoverId;
        if (_cursor.isNull(_cursorIndexOfCoverId)) {
          _tmpCoverId = null;
        } else {
          _tmpCoverId = _cursor.getString(_cursorIndexOfCoverId);
        }
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        final String _tmpExt1;
        if (_cursor.isNull(_cursorIndexOfExt1)) {
          _tmpExt1 = null;
        } else {
          _tmpExt1 = _cursor.getString(_cursorIndexOfExt1);
        }
        final String _tmpExt2;
        if (_cursor.isNull(_cursorIndexOfExt2)) {
          _tmpExt2 = null;
        } else {
          _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        }
        final String _tmpExt3;
        if (_cursor.isNull(_cursorIndexOfExt3)) {
          _tmpExt3 = null;
        } else {
          _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
        }
        _result = new CardInfo(_tmpId,_tmpNonId,_tmpUid,_tmpUidHash,_tmpUidSecure,_tmpUidIv,_tmpKeyAlias,_tmpUidSecureV2,_tmpSak,_tmpAtqa,_tmpCardType,_tmpCardName,_tmpShowCardName,_tmpCardDesc,_tmpNeedNFC,_tmpIsValid,_tmpIconUrl,_tmpBgUrl,_tmpBgColorType,_tmpCurSwipeCard,_tmpDeepLink,_tmpExtData,_tmpEncryptType,_tmpIsNfcA,_tmpIsMifareClassic,_tmpParameterIndex,_tmpCoverId,_tmpCreateTime,_tmpExt1,_tmpExt2,_tmpExt3);
      } else {
        // An id absent from the table gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds a card by its nonId text and returns the first match, or null. The SQL has no ORDER BY,
   * so if several rows share a nonId, which one is returned is not fixed.
   */
  @Override
  public CardInfo getCardByNonId(final String nonId) {
    final String _sql = "SELECT * FROM CardInfo WHERE nonId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null nonId binds SQL NULL. Under SQL's rules, "nonId = NULL" is never true, so a null
    // argument finds no row and the method returns null, even for rows whose nonId is NULL.
    if (nonId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nonId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNonId = CursorUtil.getColumnIndexOrThrow(_cursor, "nonId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUidHash = CursorUtil.getColumnIndexOrThrow(_cursor, "uidHash");
      final int _cursorIndexOfUidSecure = CursorUtil.getColumnIndexOrThrow(_cursor, "uidSecure");
      final int _cursorIndexOfUidIv = CursorUtil.getColumnIndexOrThrow(_cursor, "uidIv");
      final int _cursorIndexOfKeyAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "keyAlias");
      final int _cursorIndexOfUidSecureV2 = CursorUtil.getColumnIndexOrThrow(_cursor, "uidSecureV2");
      final int _cursorIndexOfSak = CursorUtil.getColumnIndexOrThrow(_cursor, "sak");
      final int _cursorIndexOfAtqa = CursorUtil.getColumnIndexOrThrow(_cursor, "atqa");
      final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardType");
      final int _cursorIndexOfCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "cardName");
      final int _cursorIndexOfShowCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "showCardName");
      final int _cursorIndexOfCardDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "cardDesc");
      final int _cursorIndexOfNeedNFC = CursorUtil.getColumnIndexOrThrow(_cursor, "needNFC");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
      final int _cursorIndexOfBgColorType = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColorType");
      final int _cursorIndexOfCurSwipeCard = CursorUtil.getColumnIndexOrThrow(_cursor, "curSwipeCard");
      final int _cursorIndexOfDeepLink = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLink");
      final int _cursorIndexOfExtData = CursorUtil.getColumnIndexOrThrow(_cursor, "extData");
      final int _cursorIndexOfEncryptType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptType");
      final int _cursorIndexOfIsNfcA = CursorUtil.getColumnIndexOrThrow(_cursor, "isNfcA");
      final int _cursorIndexOfIsMifareClassic = CursorUtil.getColumnIndexOrThrow(_cursor, "isMifareClassic");
      final int _cursorIndexOfParameterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "parameterIndex");
      final int _cursorIndexOfCoverId = CursorUtil.getColumnIndexOrThrow(_cursor, "coverId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
      final CardInfo _result;
      // Reads only the first matching row and ignores any other rows with the same nonId.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpNonId;
        if (_cursor.isNull(_cursorIndexOfNonId)) {
          _tmpNonId = null;
        } else {
          _tmpNonId = _cursor.getString(_cursorIndexOfNonId);
        }
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final String _tmpUidHash;
        if (_cursor.isNull(_cursorIndexOfUidHash)) {
          _tmpUidHash = null;
        } else {
          _tmpUidHash = _cursor.getString(_cursorIndexOfUidHash);
        }
        final String _tmpUidSecure;
        if (_cursor.isNull(_cursorIndexOfUidSecure)) {
          _tmpUidSecure = null;
        } else {
          _tmpUidSecure = _cursor.getString(_cursorIndexOfUidSecure);
        }
        final String _tmpUidIv;
        if (_cursor.isNull(_cursorIndexOfUidIv)) {
          _tmpUidIv = null;
        } else {
          _tmpUidIv = _cursor.getString(_cursorIndexOfUidIv);
        }
        final String _tmpKeyAlias;
        if (_cursor.isNull(_cursorIndexOfKeyAlias)) {
          _tmpKeyAlias = null;
        } else {
          _tmpKeyAlias = _cursor.getString(_cursorIndexOfKeyAlias);
        }
        final String _tmpUidSecureV2;
        if (_cursor.isNull(_cursorIndexOfUidSecureV2)) {
          _tmpUidSecureV2 = null;
        } else {
          _tmpUidSecureV2 = _cursor.getString(_cursorIndexOfUidSecureV2);
        }
        final String _tmpSak;
        if (_cursor.isNull(_cursorIndexOfSak)) {
          _tmpSak = null;
        } else {
          _tmpSak = _cursor.getString(_cursorIndexOfSak);
        }
        final String _tmpAtqa;
        if (_cursor.isNull(_cursorIndexOfAtqa)) {
          _tmpAtqa = null;
        } else {
          _tmpAtqa = _cursor.getString(_cursorIndexOfAtqa);
        }
        final int _tmpCardType;
        _tmpCardType = _cursor.getInt(_cursorIndexOfCardType);
        final String _tmpCardName;
        if (_cursor.isNull(_cursorIndexOfCardName)) {
          _tmpCardName = null;
        } else {
          _tmpCardName = _cursor.getString(_cursorIndexOfCardName);
        }
        final boolean _tmpShowCardName;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowCardName);
        _tmpShowCardName = _tmp != 0;
        final String _tmpCardDesc;
        if (_cursor.isNull(_cursorIndexOfCardDesc)) {
          _tmpCardDesc = null;
        } else {
          _tmpCardDesc = _cursor.getString(_cursorIndexOfCardDesc);
        }
        final boolean _tmpNeedNFC;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNeedNFC);
        _tmpNeedNFC = _tmp_1 != 0;
        final boolean _tmpIsValid;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsValid);
        _tmpIsValid = _tmp_2 != 0;
        final String _tmpIconUrl;
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _tmpIconUrl = null;
        } else {
          _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        }
        final String _tmpBgUrl;
        if (_cursor.isNull(_cursorIndexOfBgUrl)) {
          _tmpBgUrl = null;
        } else {
          _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
        }
        final Integer _tmpBgColorType;
        if (_cursor.isNull(_cursorIndexOfBgColorType)) {
          _tmpBgColorType = null;
        } else {
          _tmpBgColorType = _cursor.getInt(_cursorIndexOfBgColorType);
        }
        final boolean _tmpCurSwipeCard;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCurSwipeCard);
        _tmpCurSwipeCard = _tmp_3 != 0;
        final String _tmpDeepLink;
        if (_cursor.isNull(_cursorIndexOfDeepLink)) {
          _tmpDeepLink = null;
        } else {
          _tmpDeepLink = _cursor.getString(_cursorIndexOfDeepLink);
        }
        final Map<String, String> _tmpExtData;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfExtData)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfExtData);
        }
        // extData is converted here the same way as in every other reader, so the map in the
        // result depends on jsonToMap in the same way.
        _tmpExtData = converter.jsonToMap(_tmp_4);
        final int _tmpEncryptType;
        _tmpEncryptType = _cursor.getInt(_cursorIndexOfEncryptType);
        final boolean _tmpIsNfcA;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsNfcA);
        _tmpIsNfcA = _tmp_5 != 0;
        final boolean _tmpIsMifareClassic;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsMifareClassic);
        _tmpIsMifareClassic = _tmp_6 != 0;
        final String _tmpParameterIndex;
        if (_cursor.isNull(_cursorIndexOfParameterIndex)) {
          _tmpParameterIndex = null;
        } else {
          _tmpParameterIndex = _cursor.getString(_cursorIndexOfParameterIndex);
        }
        final String _tmpCoverId;
        if (_cursor.isNull(_cursorIndexOfCoverId)) {
          _tmpCoverId = null;
        } else {
          _tmpCoverId = _cursor.getString(_cursorIndexOfCoverId);
        }
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        final String _tmpExt1;
        if (_cursor.isNull(_cursorIndexOfExt1)) {
          _tmpExt1 = null;
        } else {
          _tmpExt1 = _cursor.getString(_cursorIndexOfExt1);
        }
        final String _tmpExt2;
        if (_cursor.isNull(_cursorIndexOfExt2)) {
          _tmpExt2 = null;
        } else {
          _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        }
        final String _tmpExt3;
        if (_cursor.isNull(_cursorIndexOfExt3)) {
          _tmpExt3 = null;
        } else {
          _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
        }
        _result = new CardInfo(_tmpId,_tmpNonId,_tmpUid,_tmpUidHash,_tmpUidSecure,_tmpUidIv,_tmpKeyAlias,_tmpUidSecureV2,_tmpSak,_tmpAtqa,_tmpCardType,_tmpCardName,_tmpShowCardName,_tmpCardDesc,_tmpNeedNFC,_tmpIsValid,_tmpIconUrl,_tmpBgUrl,_tmpBgColorType,_tmpCurSwipeCard,_tmpDeepLink,_tmpExtData,_tmpEncryptType,_tmpIsNfcA,_tmpIsMifareClassic,_tmpParameterIndex,_tmpCoverId,_tmpCreateTime,_tmpExt1,_tmpExt2,_tmpExt3);
      } else {
        // No row with this nonId, or a null argument as explained above, leads here.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds a card by exact cardName and returns the first match, or null. The comparison is SQL
   * equality, so the name must match the stored text exactly under the column's collation.
   */
  @Override
  public CardInfo getCardByName(final String cardName) {
    final String _sql = "SELECT * FROM CardInfo WHERE cardName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with nonId, a null cardName binds NULL, and "cardName = NULL" matches no row, so the
    // result is null.
    if (cardName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cardName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNonId = CursorUtil.getColumnIndexOrThrow(_cursor, "nonId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUidHash = CursorUtil.getColumnIndexOrThrow(_cursor, "uidHash");
      final int _cursorIndexOfUidSecure = CursorUtil.getColumnIndexOrThrow(_cursor, "uidSecure");
      final int _cursorIndexOfUidIv = CursorUtil.getColumnIndexOrThrow(_cursor, "uidIv");
      final int _cursorIndexOfKeyAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "keyAlias");
      final int _cursorIndexOfUidSecureV2 = CursorUtil.getColumnIndexOrThrow(_cursor, "uidSecureV2");
      final int _cursorIndexOfSak = CursorUtil.getColumnIndexOrThrow(_cursor, "sak");
      final int _cursorIndexOfAtqa = CursorUtil.getColumnIndexOrThrow(_cursor, "atqa");
      final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardType");
      final int _cursorIndexOfCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "cardName");
      final int _cursorIndexOfShowCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "showCardName");
      final int _cursorIndexOfCardDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "cardDesc");
      final int _cursorIndexOfNeedNFC = CursorUtil.getColumnIndexOrThrow(_cursor, "needNFC");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
      final int _cursorIndexOfBgColorType = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColorType");
      final int _cursorIndexOfCurSwipeCard = CursorUtil.getColumnIndexOrThrow(_cursor, "curSwipeCard");
      final int _cursorIndexOfDeepLink = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLink");
      final int _cursorIndexOfExtData = CursorUtil.getColumnIndexOrThrow(_cursor, "extData");
      final int _cursorIndexOfEncryptType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptType");
      final int _cursorIndexOfIsNfcA = CursorUtil.getColumnIndexOrThrow(_cursor, "isNfcA");
      final int _cursorIndexOfIsMifareClassic = CursorUtil.getColumnIndexOrThrow(_cursor, "isMifareClassic");
      final int _cursorIndexOfParameterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "parameterIndex");
      final int _cursorIndexOfCoverId = CursorUtil.getColumnIndexOrThrow(_cursor, "coverId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
      final CardInfo _result;
      // With duplicate names, only the first row the cursor returns is converted. With no ORDER
      // BY, which duplicate that is depends on SQLite.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpNonId;
        if (_cursor.isNull(_cursorIndexOfNonId)) {
          _tmpNonId = null;
        } else {
          _tmpNonId = _cursor.getString(_cursorIndexOfNonId);
        }
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final String _tmpUidHash;
        if (_cursor.isNull(_cursorIndexOfUidHash)) {
          _tmpUidHash = null;
        } else {
          _tmpUidHash = _cursor.getString(_cursorIndexOfUidHash);
        }
        final String _tmpUidSecure;
        if (_cursor.isNull(_cursorIndexOfUidSecure)) {
          _tmpUidSecure = null;
        } else {
          _tmpUidSecure = _cursor.getString(_cursorIndexOfUidSecure);
        }
        final String _tmpUidIv;
        if (_cursor.isNull(_cursorIndexOfUidIv)) {
          _tmpUidIv = null;
        } else {
          _tmpUidIv = _cursor.getString(_cursorIndexOfUidIv);
        }
        final String _tmpKeyAlias;
        if (_cursor.isNull(_cursorIndexOfKeyAlias)) {
          _tmpKeyAlias = null;
        } else {
          _tmpKeyAlias = _cursor.getString(_cursorIndexOfKeyAlias);
        }
        final String _tmpUidSecureV2;
        if (_cursor.isNull(_cursorIndexOfUidSecureV2)) {
          _tmpUidSecureV2 = null;
        } else {
          _tmpUidSecureV2 = _cursor.getString(_cursorIndexOfUidSecureV2);
        }
        final String _tmpSak;
        if (_cursor.isNull(_cursorIndexOfSak)) {
          _tmpSak = null;
        } else {
          _tmpSak = _cursor.getString(_cursorIndexOfSak);
        }
        final String _tmpAtqa;
        if (_cursor.isNull(_cursorIndexOfAtqa)) {
          _tmpAtqa = null;
        } else {
          _tmpAtqa = _cursor.getString(_cursorIndexOfAtqa);
        }
        final int _tmpCardType;
        _tmpCardType = _cursor.getInt(_cursorIndexOfCardType);
        final String _tmpCardName;
        if (_cursor.isNull(_cursorIndexOfCardName)) {
          _tmpCardName = null;
        } else {
          _tmpCardName = _cursor.getString(_cursorIndexOfCardName);
        }
        final boolean _tmpShowCardName;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowCardName);
        _tmpShowCardName = _tmp != 0;
        final String _tmpCardDesc;
        if (_cursor.isNull(_cursorIndexOfCardDesc)) {
          _tmpCardDesc = null;
        } else {
          _tmpCardDesc = _cursor.getString(_cursorIndexOfCardDesc);
        }
        final boolean _tmpNeedNFC;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNeedNFC);
        _tmpNeedNFC = _tmp_1 != 0;
        final boolean _tmpIsValid;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsValid);
        _tmpIsValid = _tmp_2 != 0;
        final String _tmpIconUrl;
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _tmpIconUrl = null;
        } else {
          _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        }
        final String _tmpBgUrl;
        if (_cursor.isNull(_cursorIndexOfBgUrl)) {
          _tmpBgUrl = null;
        } else {
          _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
        }
        final Integer _tmpBgColorType;
        if (_cursor.isNull(_cursorIndexOfBgColorType)) {
          _tmpBgColorType = null;
        } else {
          _tmpBgColorType = _cursor.getInt(_cursorIndexOfBgColorType);
        }
        final boolean _tmpCurSwipeCard;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCurSwipeCard);
        _tmpCurSwipeCard = _tmp_3 != 0;
        final String _tmpDeepLink;
        if (_cursor.isNull(_cursorIndexOfDeepLink)) {
          _tmpDeepLink = null;
        } else {
          _tmpDeepLink = _cursor.getString(_cursorIndexOfDeepLink);
        }
        final Map<String, String> _tmpExtData;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfExtData)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfExtData);
        }
        _tmpExtData = converter.jsonToMap(_tmp_4);
        final int _tmpEncryptType;
        _tmpEncryptType = _cursor.getInt(_cursorIndexOfEncryptType);
        final boolean _tmpIsNfcA;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsNfcA);
        _tmpIsNfcA = _tmp_5 != 0;
        final boolean _tmpIsMifareClassic;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsMifareClassic);
        _tmpIsMifareClassic = _tmp_6 != 0;
        final String _tmpParameterIndex;
        if (_cursor.isNull(_cursorIndexOfParameterIndex)) {
          _tmpParameterIndex = null;
        } else {
          _tmpParameterIndex = _cursor.getString(_cursorIndexOfParameterIndex);
        }
        final String _tmpCoverId;
        if (_cursor.isNull(_cursorIndexOfCoverId)) {
          _tmpCoverId = null;
        } else {
          _tmpCoverId = _cursor.getString(_cursorIndexOfCoverId);
        }
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        final String _tmpExt1;
        if (_cursor.isNull(_cursorIndexOfExt1)) {
          _tmpExt1 = null;
        } else {
          _tmpExt1 = _cursor.getString(_cursorIndexOfExt1);
        }
        final String _tmpExt2;
        if (_cursor.isNull(_cursorIndexOfExt2)) {
          _tmpExt2 = null;
        } else {
          _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        }
        final String _tmpExt3;
        if (_cursor.isNull(_cursorIndexOfExt3)) {
          _tmpExt3 = null;
        } else {
          _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
        }
        _result = new CardInfo(_tmpId,_tmpNonId,_tmpUid,_tmpUidHash,_tmpUidSecure,_tmpUidIv,_tmpKeyAlias,_tmpUidSecureV2,_tmpSak,_tmpAtqa,_tmpCardType,_tmpCardName,_tmpShowCardName,_tmpCardDesc,_tmpNeedNFC,_tmpIsValid,_tmpIconUrl,_tmpBgUrl,_tmpBgColorType,_tmpCurSwipeCard,_tmpDeepLink,_tmpExtData,_tmpEncryptType,_tmpIsNfcA,_tmpIsMifareClassic,_tmpParameterIndex,_tmpCoverId,_tmpCreateTime,_tmpExt1,_tmpExt2,_tmpExt3);
      } else {
        // Null when no card has this name.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the number of rows in the table as a boxed Integer. For example, 0 rows give 0 and 3
   * rows give 3.
   */
  @Override
  public Integer getCardCount() {
    // count(*) counts every row, including rows whose columns are NULL.
    final String _sql = "SELECT count(*) FROM CardInfo";
    // The query takes no parameters, so it is acquired with 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // The single result row is read from column 0, the count. No column names are looked up
      // because the result has just this one unnamed column.
      if (_cursor.moveToFirst()) {
        final Integer _tmp;
        // A NULL in the count column becomes null, and a number is boxed into the Integer.
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        // If the cursor had no row at all, the method returns null instead of 0.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all cards sorted by id from highest to lowest. For example, ids 1, 5 and 3 come back
   * as 5, 3, 1. An empty table gives an empty list.
   */
  @Override
  public List<CardInfo> getAllCardsNewestFirst() {
    // ORDER BY id DESC sets the order in SQL, so the loop below keeps the cursor order without
    // sorting in Java.
    final String _sql = "SELECT * FROM CardInfo ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNonId = CursorUtil.getColumnIndexOrThrow(_cursor, "nonId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUidHash = CursorUtil.getColumnIndexOrThrow(_cursor, "uidHash");
      final int _cursorIndexOfUidSecure = CursorUtil.getColumnIndexOrThrow(_cursor, "uidSecure");
      final int _cursorIndexOfUidIv = CursorUtil.getColumnIndexOrThrow(_cursor, "uidIv");
      final int _cursorIndexOfKeyAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "keyAlias");
      final int _cursorIndexOfUidSecureV2 = CursorUtil.getColumnIndexOrThrow(_cursor, "uidSecureV2");
      final int _cursorIndexOfSak = CursorUtil.getColumnIndexOrThrow(_cursor, "sak");
      final int _cursorIndexOfAtqa = CursorUtil.getColumnIndexOrThrow(_cursor, "atqa");
      final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardType");
      final int _cursorIndexOfCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "cardName");
      final int _cursorIndexOfShowCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "showCardName");
      final int _cursorIndexOfCardDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "cardDesc");
      final int _cursorIndexOfNeedNFC = CursorUtil.getColumnIndexOrThrow(_cursor, "needNFC");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
      final int _cursorIndexOfBgColorType = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColorType");
      final int _cursorIndexOfCurSwipeCard = CursorUtil.getColumnIndexOrThrow(_cursor, "curSwipeCard");
      final int _cursorIndexOfDeepLink = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLink");
      final int _cursorIndexOfExtData = CursorUtil.getColumnIndexOrThrow(_cursor, "extData");
      final int _cursorIndexOfEncryptType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptType");
      final int _cursorIndexOfIsNfcA = CursorUtil.getColumnIndexOrThrow(_cursor, "isNfcA");
      final int _cursorIndexOfIsMifareClassic = CursorUtil.getColumnIndexOrThrow(_cursor, "isMifareClassic");
      final int _cursorIndexOfParameterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "parameterIndex");
      final int _cursorIndexOfCoverId = CursorUtil.getColumnIndexOrThrow(_cursor, "coverId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
      // Pre-sized to the row count, as in getAllCards. The rows are added in the descending id
      // order that the query produced.
      final List<CardInfo> _result = new ArrayList<CardInfo>(_cursor.getCount());
      // Each pass converts the current row with the same column mapping as getAllCards. Only the
      // ordering of the rows differs between the two methods.
      while(_cursor.moveToNext()) {
        final CardInfo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpNonId;
        if (_cursor.isNull(_cursorIndexOfNonId)) {
          _tmpNonId = null;
        } else {
          _tmpNonId = _cursor.getString(_cursorIndexOfNonId);
        }
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final String _tmpUidHash;
        if (_cursor.isNull(_cursorIndexOfUidHash)) {
          _tmpUidHash = null;
        } else {
          _tmpUidHash = _cursor.getString(_cursorIndexOfUidHash);
        }
        final String _tmpUidSecure;
        if (_cursor.isNull(_cursorIndexOfUidSecure)) {
          _tmpUidSecure = null;
        } else {
          _tmpUidSecure = _cursor.getString(_cursorIndexOfUidSecure);
        }
        final String _tmpUidIv;
        if (_cursor.isNull(_cursorIndexOfUidIv)) {
          _tmpUidIv = null;
        } else {
          _tmpUidIv = _cursor.getString(_cursorIndexOfUidIv);
        }
        final String _tmpKeyAlias;
        if (_cursor.isNull(_cursorIndexOfKeyAlias)) {
          _tmpKeyAlias = null;
        } else {
          _tmpKeyAlias = _cursor.getString(_cursorIndexOfKeyAlias);
        }
        final String _tmpUidSecureV2;
        if (_cursor.isNull(_cursorIndexOfUidSecureV2)) {
          _tmpUidSecureV2 = null;
        } else {
          _tmpUidSecureV2 = _cursor.getString(_cursorIndexOfUidSecureV2);
        }
        final String _tmpSak;
        if (_cursor.isNull(_cursorIndexOfSak)) {
          _tmpSak = null;
        } else {
          _tmpSak = _cursor.getString(_cursorIndexOfSak);
        }
        final String _tmpAtqa;
        if (_cursor.isNull(_cursorIndexOfAtqa)) {
          _tmpAtqa = null;
        } else {
          _tmpAtqa = _cursor.getString(_cursorIndexOfAtqa);
        }
        final int _tmpCardType;
        _tmpCardType = _cursor.getInt(_cursorIndexOfCardType);
        final String _tmpCardName;
        if (_cursor.isNull(_cursorIndexOfCardName)) {
          _tmpCardName = null;
        } else {
          _tmpCardName = _cursor.getString(_cursorIndexOfCardName);
        }
        final boolean _tmpShowCardName;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowCardName);
        _tmpShowCardName = _tmp != 0;
        final String _tmpCardDesc;
        if (_cursor.isNull(_cursorIndexOfCardDesc)) {
          _tmpCardDesc = null;
        } else {
          _tmpCardDesc = _cursor.getString(_cursorIndexOfCardDesc);
        }
        final boolean _tmpNeedNFC;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNeedNFC);
        _tmpNeedNFC = _tmp_1 != 0;
        final boolean _tmpIsValid;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsValid);
        _tmpIsValid = _tmp_2 != 0;
        final String _tmpIconUrl;
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _tmpIconUrl = null;
        } else {
          _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        }
        final String _tmpBgUrl;
        if (_cursor.isNull(_cursorIndexOfBgUrl)) {
          _tmpBgUrl = null;
        } else {
          _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
        }
        final Integer _tmpBgColorType;
        if (_cursor.isNull(_cursorIndexOfBgColorType)) {
          _tmpBgColorType = null;
        } else {
          _tmpBgColorType = _cursor.getInt(_cursorIndexOfBgColorType);
        }
        final boolean _tmpCurSwipeCard;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCurSwipeCard);
        _tmpCurSwipeCard = _tmp_3 != 0;
        final String _tmpDeepLink;
        if (_cursor.isNull(_cursorIndexOfDeepLink)) {
          _tmpDeepLink = null;
        } else {
          _tmpDeepLink = _cursor.getString(_cursorIndexOfDeepLink);
        }
        final Map<String, String> _tmpExtData;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfExtData)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfExtData);
        }
        // Rebuilds the extData map from its JSON text, as in every other reader, so these rows
        // carry the same map contents as rows read by getAllCards.
        _tmpExtData = converter.jsonToMap(_tmp_4);
        final int _tmpEncryptType;
        _tmpEncryptType = _cursor.getInt(_cursorIndexOfEncryptType);
        final boolean _tmpIsNfcA;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsNfcA);
        _tmpIsNfcA = _tmp_5 != 0;
        final boolean _tmpIsMifareClassic;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsMifareClassic);
        _tmpIsMifareClassic = _tmp_6 != 0;
        final String _tmpParameterIndex;
        if (_cursor.isNull(_cursorIndexOfParameterIndex)) {
          _tmpParameterIndex = null;
        } else {
          _tmpParameterIndex = _cursor.getString(_cursorIndexOfParameterIndex);
        }
        final String _tmpCoverId;
        if (_cursor.isNull(_cursorIndexOfCoverId)) {
          _tmpCoverId = null;
        } else {
          _tmpCoverId = _cursor.getString(_cursorIndexOfCoverId);
        }
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        final String _tmpExt1;
        if (_cursor.isNull(_cursorIndexOfExt1)) {
          _tmpExt1 = null;
        } else {
          _tmpExt1 = _cursor.getString(_cursorIndexOfExt1);
        }
        final String _tmpExt2;
        if (_cursor.isNull(_cursorIndexOfExt2)) {
          _tmpExt2 = null;
        } else {
          _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        }
        final String _tmpExt3;
        if (_cursor.isNull(_cursorIndexOfExt3)) {
          _tmpExt3 = null;
        } else {
          _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
        }
        _item = new CardInfo(_tmpId,_tmpNonId,_tmpUid,_tmpUidHash,_tmpUidSecure,_tmpUidIv,_tmpKeyAlias,_tmpUidSecureV2,_tmpSak,_tmpAtqa,_tmpCardType,_tmpCardName,_tmpShowCardName,_tmpCardDesc,_tmpNeedNFC,_tmpIsValid,_tmpIconUrl,_tmpBgUrl,_tmpBgColorType,_tmpCurSwipeCard,_tmpDeepLink,_tmpExtData,_tmpEncryptType,_tmpIsNfcA,_tmpIsMifareClassic,_tmpParameterIndex,_tmpCoverId,_tmpCreateTime,_tmpExt1,_tmpExt2,_tmpExt3);
        // Appending keeps the highest id at index 0 and the lowest at the end.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled statement, even if building a CardInfo threw
      // partway through the list.
      _cursor.close();
      _statement.release();
    }
  }
}
