/*
 * Stores and reads card cover records in the SQLite table CardCoverPo through Room. The
 * constructor builds three statement adapters over one shared RoomDatabase: insert-or-replace,
 * delete by id, and full-row update by id. Each write method runs its adapter inside its own
 * transaction. Each read method takes a pooled RoomSQLiteQuery, runs it through DBUtil, and copies
 * every cursor row into a new CardCoverPo column by column. It then closes the cursor and releases
 * the query on both success and failure. Every method first calls assertNotSuspendingTransaction,
 * so all of them run as blocking calls on the caller's thread.
 */
package com.oplus.accesscard.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.accesscard.data.db.CardCoverPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CardCoverDaoImpl
  implements CardCoverDao
{
  /**
   * Database shared by all adapters and queries below; every transaction begins and ends on it.
   */
  public final RoomDatabase __db;
  /**
   * Reads only the id from the given object, so a delete matches rows by id and ignores all other
   * fields.
   */
  public final EntityDeletionOrUpdateAdapter<CardCoverPo> __deletionAdapterOfCardCoverPo;
  /**
   * Uses INSERT OR REPLACE. If an insert would break a uniqueness constraint, SQLite deletes the
   * conflicting row and inserts the new one, so writing a cover whose key already exists
   * overwrites it rather than failing.
   */
  public final EntityInsertionAdapter<CardCoverPo> __insertionAdapterOfCardCoverPo;
  /**
   * Rewrites all ten columns of rows whose id matches. UPDATE OR ABORT aborts the statement if the
   * new values break a constraint.
   */
  public final EntityDeletionOrUpdateAdapter<CardCoverPo> __updateAdapterOfCardCoverPo;
  
  public CardCoverDaoImpl(RoomDatabase database)
  {
    this.__db = database;
    this.__insertionAdapterOfCardCoverPo = new EntityInsertionAdapter<CardCoverPo>(database)
    {
      @Override
      public void bind(SupportSQLiteStatement stmt, CardCoverPo value)
      {
        // Parameter positions 1 to 10 follow the column order in createQuery below. Null strings
        // go through bindNull so the column stores SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupName());
        }
        // groupSort, type and status are primitive ints with no null branch, widened to long by
        // bindLong.
        stmt.bindLong(4, value.getGroupSort());
        if (value.getImgUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImgUrl());
        }
        stmt.bindLong(6, value.getType());
        if (value.getLocalImgPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLocalImgPath());
        }
        if (value.getIconUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIconUrl());
        }
        stmt.bindLong(9, value.getStatus());
        if (value.getExtra() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExtra());
        }
      }
      
      @Override
      public String createQuery()
      {
        // Ten placeholders in the same order as the bind calls. Adding a column means changing
        // this list, both bind methods, and the cursor mapping in all three read methods.
        return "INSERT OR REPLACE INTO `CardCoverPo` (`id`,`groupId`,`groupName`,`groupSort`,`imgUrl`,`type`,`localImgPath`,`iconUrl`,`status`,`extra`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfCardCoverPo = new EntityDeletionOrUpdateAdapter<CardCoverPo>(database)
    {
      @Override
      public void bind(SupportSQLiteStatement stmt, CardCoverPo value)
      {
        // A null id binds NULL, and `id` = NULL is never true in SQL, so deleting a cover with no
        // id removes nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
      
      @Override
      public String createQuery()
      {
        return "DELETE FROM `CardCoverPo` WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfCardCoverPo = new EntityDeletionOrUpdateAdapter<CardCoverPo>(database)
    {
      @Override
      public void bind(SupportSQLiteStatement stmt, CardCoverPo value)
      {
        // Positions 1 to 10 fill the SET list with the same bindings the insertion adapter uses.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupName());
        }
        stmt.bindLong(4, value.getGroupSort());
        if (value.getImgUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImgUrl());
        }
        stmt.bindLong(6, value.getType());
        if (value.getLocalImgPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLocalImgPath());
        }
        if (value.getIconUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIconUrl());
        }
        stmt.bindLong(9, value.getStatus());
        if (value.getExtra() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExtra());
        }
        // the WHERE clause binds the id again
        if (value.getId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getId());
        }
      }
      
      @Override
      public String createQuery()
      {
        // Both the SET id and the WHERE id come from getId, so an update can never change a row's
        // id; that takes a delete and an insert. A null id matches no row, so nothing is updated.
        return "UPDATE OR ABORT `CardCoverPo` SET `id` = ?,`groupId` = ?,`groupName` = ?,`groupSort` = ?,`imgUrl` = ?,`type` = ?,`localImgPath` = ?,`iconUrl` = ?,`status` = ?,`extra` = ? WHERE `id` = ?";
      }
    };
  }
  
  /**
   * No type converters are needed, since every column maps directly to a String or an int.
   */
  public static List<Class<?>> getRequiredConverters()
  {
    return Collections.emptyList();
  }
  
  @Override
  public List<CardCoverPo> getAllCovers()
  {
    // The query has no arguments. acquire takes an object from a shared pool, so it is released
    // exactly once after the cursor is closed and must not be used afterwards.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CardCoverPo", 0);
    this.__db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal is given.
    Cursor cursor = DBUtil.query(this.__db, query, false, null);
    try
    {
      // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if the table has no column of that name.
      int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      int groupIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupId");
      int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
      int groupSortIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupSort");
      int imgUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imgUrl");
      int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
      int localImgPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localImgPath");
      int iconUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iconUrl");
      int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
      int extraIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extra");
      // The list is sized from the row count. An empty table gives an empty list, never null.
      ArrayList<CardCoverPo> covers = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext())
      {
        CardCoverPo cover = new CardCoverPo();
        String str;
        // Each nullable text column is checked with isNull before being read. The same local str
        // is reused for every text column in the row.
        if (cursor.isNull(idIndex)) {
          str = null;
        } else {
          str = cursor.getString(idIndex);
        }
        cover.setId(str);
        if (cursor.isNull(groupIdIndex)) {
          str = null;
        } else {
          str = cursor.getString(groupIdIndex);
        }
        cover.setGroupId(str);
        if (cursor.isNull(groupNameIndex)) {
          str = null;
        } else {
          str = cursor.getString(groupNameIndex);
        }
        cover.setGroupName(str);
        // Integer columns are read with getInt, with no isNull check.
        cover.setGroupSort(cursor.getInt(groupSortIndex));
        if (cursor.isNull(imgUrlIndex)) {
          str = null;
        } else {
          str = cursor.getString(imgUrlIndex);
        }
        cover.setImgUrl(str);
        cover.setType(cursor.getInt(typeIndex));
        if (cursor.isNull(localImgPathIndex)) {
          str = null;
        } else {
          str = cursor.getString(localImgPathIndex);
        }
        cover.setLocalImgPath(str);
        if (cursor.isNull(iconUrlIndex)) {
          str = null;
        } else {
          str = cursor.getString(iconUrlIndex);
        }
        cover.setIconUrl(str);
        cover.setStatus(cursor.getInt(statusIndex));
        if (cursor.isNull(extraIndex)) {
          str = null;
        } else {
          str = cursor.getString(extraIndex);
        }
        cover.setExtra(str);
        covers.add(cover);
      }
      // Both paths close the cursor and release the pooled query. The catch path does this before
      // rethrowing, so a mapping failure still returns the query to the pool.
      cursor.close();
      query.release();
      return covers;
    }
    catch (Throwable throwable)
    {
      cursor.close();
      query.release();
      throw throwable;
    }
  }
  
  @Override
  public void insertAllCovers(List<CardCoverPo> covers)
  {
    this.__db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction. If any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back, so no partial batch is stored. An empty list commits
    // an empty transaction.
    this.__db.beginTransaction();
    try
    {
      this.__insertionAdapterOfCardCoverPo.insert(covers);
      this.__db.setTransactionSuccessful();
      return;
    }
    finally
    {
      // endTransaction commits only if setTransactionSuccessful was reached, and otherwise rolls
      // back.
      this.__db.endTransaction();
    }
  }
  
  @Override
  public void deleteCover(CardCoverPo cover)
  {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try
    {
      // Runs the delete bound to this cover's id. If no row matches, nothing changes and no error
      // is raised.
      this.__deletionAdapterOfCardCoverPo.handle(cover);
      this.__db.setTransactionSuccessful();
      return;
    }
    finally
    {
      this.__db.endTransaction();
    }
  }
  
  @Override
  public void insertCover(CardCoverPo cover)
  {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try
    {
      // A single row with replace-on-conflict semantics, wrapped in its own transaction like the
      // batch insert.
      this.__insertionAdapterOfCardCoverPo.insert(cover);
      this.__db.setTransactionSuccessful();
      return;
    }
    finally
    {
      this.__db.endTransaction();
    }
  }
  
  @Override
  public CardCoverPo getCoverById(String coverId)
  {
    // One bound argument. A null coverId binds NULL, and `id = NULL` matches no row, so the method
    // then returns null.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CardCoverPo WHERE id = ?", 1);
    if (coverId == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, coverId);
    }
    this.__db.assertNotSuspendingTransaction();
    // Stays null when no row matches, so callers must handle a null result.
    CardCoverPo cover = null;
    Cursor cursor = DBUtil.query(this.__db, query, false, null);
    try
    {
      int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      int groupIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupId");
      int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
      int groupSortIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupSort");
      int imgUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imgUrl");
      int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
      int localImgPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localImgPath");
      int iconUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iconUrl");
      int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
      int extraIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extra");
      // Only the first row is read. If several rows shared this id, the rest would be ignored.
      if (cursor.moveToFirst())
      {
        cover = new CardCoverPo();
        String str;
        if (cursor.isNull(idIndex)) {
          str = null;
        } else {
          str = cursor.getString(idIndex);
        }
        cover.setId(str);
        if (cursor.isNull(groupIdIndex)) {
          str = null;
        } else {
          str = cursor.getString(groupIdIndex);
        }
        cover.setGroupId(str);
        if (cursor.isNull(groupNameIndex)) {
          str = null;
        } else {
          str = cursor.getString(groupNameIndex);
        }
        cover.setGroupName(str);
        cover.setGroupSort(cursor.getInt(groupSortIndex));
        if (cursor.isNull(imgUrlIndex)) {
          str = null;
        } else {
          str = cursor.getString(imgUrlIndex);
        }
        cover.setImgUrl(str);
        cover.setType(cursor.getInt(typeIndex));
        if (cursor.isNull(localImgPathIndex)) {
          str = null;
        } else {
          str = cursor.getString(localImgPathIndex);
        }
        cover.setLocalImgPath(str);
        if (cursor.isNull(iconUrlIndex)) {
          str = null;
        } else {
          str = cursor.getString(iconUrlIndex);
        }
        cover.setIconUrl(str);
        cover.setStatus(cursor.getInt(statusIndex));
        if (cursor.isNull(extraIndex)) {
          str = null;
        } else {
          str = cursor.getString(extraIndex);
        }
        cover.setExtra(str);
      }
      cursor.close();
      query.release();
      return cover;
    }
    catch (Throwable throwable)
    {
      cursor.close();
      query.release();
      throw throwable;
    }
  }
  
  @Override
  public List<CardCoverPo> getAllCoversOrdered()
  {
    // Rows are sorted by groupId, then by id, both ascending, and in SQLite NULLs sort first. For
    // example (g1,b), (g0,z), (g1,a) come back as (g0,z), (g1,a), (g1,b).
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CardCoverPo ORDER BY groupId,id ASC", 0);
    this.__db.assertNotSuspendingTransaction();
    Cursor cursor = DBUtil.query(this.__db, query, false, null);
    try
    {
      int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      int groupIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupId");
      int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
      int groupSortIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupSort");
      int imgUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imgUrl");
      int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
      int localImgPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localImgPath");
      int iconUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iconUrl");
      int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
      int extraIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extra");
      // The row mapping here matches getAllCovers and getCoverById field for field. A schema
      // change must be made in all three.
      ArrayList<CardCoverPo> covers = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext())
      {
        CardCoverPo cover = new CardCoverPo();
        String str;
        if (cursor.isNull(idIndex)) {
          str = null;
        } else {
          str = cursor.getString(idIndex);
        }
        cover.setId(str);
        if (cursor.isNull(groupIdIndex)) {
          str = null;
        } else {
          str = cursor.getString(groupIdIndex);
        }
        cover.setGroupId(str);
        if (cursor.isNull(groupNameIndex)) {
          str = null;
        } else {
          str = cursor.getString(groupNameIndex);
        }
        cover.setGroupName(str);
        cover.setGroupSort(cursor.getInt(groupSortIndex));
        if (cursor.isNull(imgUrlIndex)) {
          str = null;
        } else {
          str = cursor.getString(imgUrlIndex);
        }
        cover.setImgUrl(str);
        cover.setType(cursor.getInt(typeIndex));
        if (cursor.isNull(localImgPathIndex)) {
          str = null;
        } else {
          str = cursor.getString(localImgPathIndex);
        }
        cover.setLocalImgPath(str);
        if (cursor.isNull(iconUrlIndex)) {
          str = null;
        } else {
          str = cursor.getString(iconUrlIndex);
        }
        cover.setIconUrl(str);
        cover.setStatus(cursor.getInt(statusIndex));
        if (cursor.isNull(extraIndex)) {
          str = null;
        } else {
          str = cursor.getString(extraIndex);
        }
        cover.setExtra(str);
        covers.add(cover);
      }
      cursor.close();
      query.release();
      return covers;
    }
    catch (Throwable throwable)
    {
      cursor.close();
      query.release();
      throw throwable;
    }
  }
  
  @Override
  public void updateCover(CardCoverPo cover)
  {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try
    {
      // handle runs the update for this cover's id. If no row has that id, nothing changes and no
      // exception is thrown.
      this.__updateAdapterOfCardCoverPo.handle(cover);
      this.__db.setTransactionSuccessful();
      return;
    }
    finally
    {
      this.__db.endTransaction();
    }
  }
}
