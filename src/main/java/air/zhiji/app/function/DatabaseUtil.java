/*
 * Wraps SQLiteDatabase query, insert, update, delete and row counting. An exception from the call
 * is passed to ErrorReporter.report with the stored Context and becomes a fallback result instead
 * of being thrown. The caller supplies an open database to each method, and no method here opens
 * or closes it.
 */
package air.zhiji.app.function;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DatabaseUtil {
    private final Context context;
    private final ErrorReporter logger = new ErrorReporter();

    public DatabaseUtil(Context context) {
        this.context = context;
    }

    /**
     * Returns the cursor from db.query, or null when the query throws; closing a non-null cursor
     * is left to the caller.
     */
    public final Cursor query(SQLiteDatabase db, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Cursor cursor = null;
        try {
            cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } catch (Exception e) {
            this.logger.report(e.toString().trim(), this.context);
        }
        return cursor;
    }

    /**
     * Pairs keys[i] with values[i], so values must have at least as many entries as keys. Returns
     * the new row id, -1 when db.insert reports an error without throwing, or 0 when building the
     * values or inserting throws.
     */
    public final long insert(SQLiteDatabase db, String table, String[] keys, String[] values) {
        Exception exception;
        long result;
        try {
            ContentValues contentValues = new ContentValues();
            for (int i = 0; i < keys.length; i++) {
                contentValues.put(keys[i], values[i]);
            }
            return db.insert(table, null, contentValues);
        } catch (Exception e) {
            exception = e;
            result = 0;
        }
        this.logger.report(exception.toString().trim(), this.context);
        return result;
    }

    /**
     * Returns the number of rows changed. A result of 0 means either that no row matched
     * whereClause or that the update threw, and the return value alone cannot tell these apart.
     */
    public final long update(SQLiteDatabase db, String table, String[] keys, String[] values, String whereClause, String[] whereArgs) {
        Exception exception;
        long result;
        try {
            ContentValues contentValues = new ContentValues();
            for (int i = 0; i < keys.length; i++) {
                contentValues.put(keys[i], values[i]);
            }
            return db.update(table, contentValues, whereClause, whereArgs);
        } catch (Exception e) {
            exception = e;
            result = 0;
        }
        this.logger.report(exception.toString().trim(), this.context);
        return result;
    }

    public final int delete(SQLiteDatabase db, String table, String whereClause, String[] whereArgs) {
        int deleted;
        try {
            deleted = db.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            this.logger.report(e.toString().trim(), this.context);
            deleted = 0;
        }
        return deleted;
    }

    /**
     * Counts by running the whole query and reading getCount: three matching rows give 3, and a
     * query that throws gives 0.
     */
    public final int count(SQLiteDatabase db, String table, String[] columns, String selection, String[] selectionArgs) {
        int i = 0;
        try {
            Cursor query = db.query(table, columns, selection, selectionArgs, null, null, null, null);
            i = query.getCount();
            query.close();
        } catch (Exception e) {
            this.logger.report(e.toString().trim(), this.context);
        }
        return i;
    }
}
