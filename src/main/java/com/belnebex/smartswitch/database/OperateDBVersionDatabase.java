/*
 * Reads the local database version from the dbversion table, taking the version column of the
 * first row only.
 */
package com.belnebex.smartswitch.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class OperateDBVersionDatabase {

    private static final String TAG = "OperateDBVersionDatabase";

    /**
     * 查询dbversion表获得本地数据库的版本
     * @param context
     * @return 版本号，读取失败时为-1
     */
    public int getDBVersion(Context context) {
        int version = -1;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = DatabaseHelper.getInstance().getSqLiteDatabase(context, "database.db");
            cursor = db.query("dbversion", new String[]{"version"}, null, null, null, null, null);
            // An empty table or any exception leaves the result at -1; the finally block closes
            // the cursor and the database either way.
            if (cursor.moveToFirst()) {
                // getColumnIndex finds the column by name, so the column order in the table does
                // not matter.
                version = cursor.getInt(cursor.getColumnIndex("version"));
            }
        } catch (Exception e) {
            Log.e(TAG, "getDBVersion===" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return version;
    }
}
