package carddb;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.card3.CardOrderPo;
import app.cards.db.CardOrderDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of {@link CardOrderDao} over the cardOrder table, in the form Room generates for
 * the DAOs of CardInfoDatabase (cardId TEXT primary key, sort INTEGER, ssoid TEXT).
 */
public final class RoomCardOrderDao implements CardOrderDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<CardOrderPo> insertAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public RoomCardOrderDao(@NonNull final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<CardOrderPo>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `cardOrder` (`cardId`,`sort`,`ssoid`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, CardOrderPo entity) {
                statement.bindString(1, entity.getCardId());
                statement.bindLong(2, entity.getSort());
                if (entity.getSsoid() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getSsoid());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM cardOrder";
            }
        };
    }

    @Override
    public List<CardOrderPo> getAllOrders() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM cardOrder", 0);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            final int cardId = CursorUtil.getColumnIndexOrThrow(cursor, "cardId");
            final int sort = CursorUtil.getColumnIndexOrThrow(cursor, "sort");
            final int ssoid = CursorUtil.getColumnIndexOrThrow(cursor, "ssoid");
            final List<CardOrderPo> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new CardOrderPo(cursor.getString(cardId), cursor.getInt(sort),
                        cursor.isNull(ssoid) ? null : cursor.getString(ssoid)));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        try {
            database.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteAllStatement.release(stmt);
        }
    }

    @Override
    public long[] insertAll(final List<CardOrderPo> orders) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final long[] ids = insertAdapter.insertAndReturnIdsArray(orders);
            database.setTransactionSuccessful();
            return ids;
        } finally {
            database.endTransaction();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
