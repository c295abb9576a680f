/*
 * Looks up and replaces text rows in the tips table of database.db, keyed by tipsTag.
 */
package com.belnebex.smartswitch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belnebex.smartswitch.entity.Entity_Tips;

import java.util.List;

public class OperateTipsDatabase {

    private static final String TAG = "OperateTipsDatabase";

    public static String getTips(Context context, String tipsTag){
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor =null;
        try{
            sqLiteDatabase= DatabaseHelper.getInstance().getSqLiteDatabase(context, "database.db");
            cursor = sqLiteDatabase.query("tips",null,"tipsTag=?",new String[]{tipsTag},null,null,null);
            while (cursor.moveToNext()){
                // Returns the first matching row's tipsContent at once; the finally block still
                // closes the cursor and database before the value is returned.
                return cursor.getString(cursor.getColumnIndex("tipsContent"));
            }
        }catch (Exception e){
            Log.e(TAG,"getTips===" +e.getMessage());
        }finally {
            if(cursor != null)
                 cursor.close();
            if(sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
        // Reached when no row matches or the lookup throws, so null stands for either case.
        return null;
    }

    public static void insertTips(Context context, List<Entity_Tips> tipsList){
        SQLiteDatabase database = null;
        try {
            database = DatabaseHelper.getInstance().getSqLiteDatabase(context, "database.db");
            database.beginTransaction();
            // The whole table is cleared and refilled inside one transaction; if any insert
            // throws, setTransactionSuccessful is skipped and endTransaction restores the old
            // rows.
            database.delete("tips", null, null);
            // An empty list commits an empty table, after which every getTips call returns null.
            for (Entity_Tips tips : tipsList) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("tipsTag", tips.tipsTag);
                contentValues.put("tipsContent", tips.tipsContent);
                database.insert("tips", null, contentValues);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "insertTips===" + e.getMessage());
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
    }
}
