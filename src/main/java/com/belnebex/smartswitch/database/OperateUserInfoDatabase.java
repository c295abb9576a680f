/*
 * Keeps one JSON string of user information in the userinfo table of database.db, together with a
 * save timestamp.
 */
package com.belnebex.smartswitch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralrovel.utils.utils.DateUtils;

public class OperateUserInfoDatabase {

    private static String TAG = "OperateUserInfoDatabase";

    /**
     * 查询userinfo表获得用户信息
     * @param context
     * @return
     */
    public static String getUserInfoJson(Context context){
         String userinfo = "";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = DatabaseHelper.getInstance().getSqLiteDatabase(context, "database.db");
            cursor = db.query("userinfo", null, null, null, null, null, null);
            // If several rows exist, the last one read wins; with no rows or on error the empty
            // string is returned.
            while (cursor.moveToNext()){
                userinfo = cursor.getString(cursor.getColumnIndex("userinfo"));
            }
        } catch (Exception e) {
            Log.v(TAG, "getUserInfoJson");
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return userinfo;
    }

    /**
     * 将用户信息插入到userinfo表
     */
    public  static void insertUserInfoJson(Context context, String  userInfoJson){
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getInstance().getSqLiteDatabase(context, "database.db");
            // The delete and insert run without a transaction, so each commits on its own; if the
            // insert fails after the delete, the table stays empty and getUserInfoJson returns the
            // empty string.
            db.delete("userinfo", null, null);
            ContentValues values = new ContentValues();
            values.put("userinfo", userInfoJson);
            // updatetime comes from DateUtils.getNowStringDate and is written here but not read by
            // getUserInfoJson.
            values.put("updatetime", DateUtils.getNowStringDate());
            db.insert("userinfo", null, values);
        } catch (Exception e) {
            Log.e(TAG, "insertUserInfoJson===" + e.getMessage());
        } finally {
            if (db != null)
                db.close();
        }
    }

}
