/*
 * Reads and replaces rows of the contacts table in database.db, each method opening its own
 * database through DatabaseHelper and closing it before returning. The two readers return rows as
 * maps keyed by column name, one in case-insensitive name order and one sorted by sort_key with
 * only mobile-style numbers kept. insertContacts replaces the whole table in one transaction.
 */
package com.belnebex.smartswitch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belnebex.smartswitch.entity.Entity_MobilContactList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 操作通讯录相关的表
 * 通讯录tablename: contacts
 */

public class OperateContactsDatabase {

    private String tag = "OperateContactsDatabase";

    public List<Map<String, String>> getContactsList(Context context) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getSqLiteDatabase(context, "database.db");
            // COLLATE NOCASE makes names such as "alice" and "Bob" sort as a, b instead of placing
            // all upper-case names first.
            String orderBy = "name" + " COLLATE NOCASE" + " asc";
            cursor = sqLiteDatabase.query("contacts", null, null, null, null, null, orderBy);
            Map<String, String> tempMap;
            while (cursor.moveToNext()) {
                tempMap = new HashMap<String, String>();
                tempMap.put("name", cursor.getString(cursor.getColumnIndex("name")));
                tempMap.put("mobile", cursor.getString(cursor.getColumnIndex("mobile")));
                // Every row is returned, with null map values where a column is NULL in the table.
                list.add(tempMap);
            }
        } catch (Exception e) {
            Log.v(tag, "getContactsList===" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return list;
    }

    public List<Map<String, String>> getMobileContactsList(Context context) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getSqLiteDatabase(context, "database.db");
            cursor = sqLiteDatabase.query("contacts", null, null, null, null, null, "sort_key asc");
            Map<String, String> tempMap;
            String mobile;
            while (cursor.moveToNext()) {
                mobile = cursor.getString(cursor.getColumnIndex("mobile"));
                // Keeps only 11-character numbers starting with "1"; only length and first
                // character are checked, so "12345678901" passes while "+8612345678901" and null
                // are dropped.
                if (mobile != null && mobile.length() == 11 && mobile.startsWith("1")) {
                    tempMap = new HashMap<String, String>();
                    tempMap.put("name", cursor.getString(cursor.getColumnIndex("name")));
                    tempMap.put("mobile", mobile);
                    tempMap.put("sort_key", cursor.getString(cursor.getColumnIndex("sort_key")));
                    list.add(tempMap);
                }
            }
        } catch (Exception e) {
            Log.v(tag, "getMobileContactsList===" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        // An exception leaves the rows gathered so far in the returned list, which is never null.
        return list;
    }

    public void insertContacts(Context context, List<Entity_MobilContactList> entities){
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = DatabaseHelper.getInstance().getSqLiteDatabase(context, "database.db");
            sqLiteDatabase.beginTransaction();
            // Clearing inside the transaction means the old rows remain if any insert throws,
            // because setTransactionSuccessful is then skipped and endTransaction rolls back.
            sqLiteDatabase.delete("contacts", null, null);
            ContentValues contentValues;
            // An empty list commits an empty table; a null list throws here and rolls back,
            // keeping the old rows.
            for (Entity_MobilContactList entity : entities){
                contentValues = new ContentValues();
                contentValues.put("name", entity.name);
                contentValues.put("mobile", entity.mobile);
                contentValues.put("sort_key", entity.sort_key);
                sqLiteDatabase.insert("contacts", null, contentValues);
            }
            sqLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception e){
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                // endTransaction must come before close; it commits only when
                // setTransactionSuccessful was reached.
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
        }
    }
}
