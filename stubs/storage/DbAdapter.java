/*
 * Stand-in for the core SDK's database, which this project can't have: one SQLite database per
 * instance id, with the tables of database.DatabaseContract.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import database.DatabaseContract;

public final class DbAdapter extends SQLiteOpenHelper {

    public DbAdapter(Context context, String instanceId) {
        super(context, "sdk_" + instanceId, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DatabaseContract.CREATE_TRIGGERED_CAMPAIGN_PATHS);
        db.execSQL(DatabaseContract.CREATE_INAPP_CAMPAIGNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final Cursor query(String table, QueryParams queryParams) {
        WhereClause where = queryParams.whereClause;
        return getReadableDatabase().query(table, queryParams.projection,
                where == null ? null : where.selection, where == null ? null : where.selectionArgs,
                queryParams.groupBy, queryParams.having, queryParams.orderBy,
                queryParams.limit < 0 ? null : String.valueOf(queryParams.limit));
    }

    public final long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    public final int update(String table, ContentValues values, WhereClause whereClause) {
        return getWritableDatabase().update(table, values, whereClause.selection, whereClause.selectionArgs);
    }

    public final int delete(String table, WhereClause whereClause) {
        return getWritableDatabase().delete(table, whereClause.selection, whereClause.selectionArgs);
    }
}
