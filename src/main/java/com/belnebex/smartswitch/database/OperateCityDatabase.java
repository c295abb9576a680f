/*
 * Reads child locations from the location table of database.db, opening and closing the database
 * on each call.
 */
package com.belnebex.smartswitch.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belnebex.smartswitch.entity.Entity_Location;

import java.util.ArrayList;
import java.util.List;

public class OperateCityDatabase {

    public static final String TAG = "OperateCityDatabase";

    /**
     * PROVINCE, CITY and COUNTY are the values passed as type and matched against the table's type
     * column.
     */
    public static final int PROVINCE = 1;

    public static final int CITY = 2;

    public static final int COUNTY = 3;

    public List<Entity_Location> getLocationFromPid(Context context, int pid, int type){
        List<Entity_Location> list = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try{
            database = DatabaseHelper.getInstance().getSqLiteDatabase(context, "database.db");
            // Both filters are bound as strings; for pid 5 and type CITY the arguments are "5" and
            // "2".
            cursor = database.rawQuery("select * from location where pid = ? and type = ?",
                    new String[]{String.valueOf(pid), String.valueOf(type)});
            while (cursor.moveToNext()){
                Entity_Location location = new Entity_Location();
                location.id = cursor.getInt(cursor.getColumnIndex("id"));
                location.name = cursor.getString(cursor.getColumnIndex("name"));
                // pid and type are copied from the arguments rather than read from the row, since
                // the query already requires them to match.
                location.pid = pid;
                location.type = type;
                list.add(location);
            }

        }
        catch (Exception e){
            Log.v(TAG, "getLocationFromPid===" + e.getMessage());
        }
        finally {
            if (cursor !=null){
                cursor.close();
            }
            if (database !=null){
                database.close();
            }
        }
        // Returns an empty list when nothing matches or the query throws; rows read before an
        // exception stay in the list.
        return list;
    }
}
