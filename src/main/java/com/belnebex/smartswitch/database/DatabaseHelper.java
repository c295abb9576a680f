/*
 * Provides the SQLite database file that the other classes here read and write. getSqLiteDatabase
 * seeds the file under the app's internal files directory from a bundled asset of the same name
 * when no file exists, then opens it. copyDatabaseToSD keeps an existing file only when
 * OperateDBVersionDatabase reports version 6. Each caller gets its own SQLiteDatabase and must
 * close it.
 */
package com.belnebex.smartswitch.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper {

    private static final String TAG = "DatabaseHelper";
    private static DatabaseHelper databaseHelper = null;

    public static DatabaseHelper getInstance() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper();
        }
        return databaseHelper;
    }

    //将assets内的数据库文件复制到指定路径，已存在且版本为6时不复制
    public static void copyDatabaseToSD(Context mContext, File file, String fileName, int newVersion) {

        if (file.exists()) {
            // Starts at -1 so that a failed version lookup counts as a mismatch, and the old file
            // is deleted and recopied.
            int data_db_version = -1;

            try {
                data_db_version = new OperateDBVersionDatabase().getDBVersion(mContext);

            } catch (Exception e1) {

            } finally {
                if (data_db_version != 6) {
                    if (file.exists())
                        file.delete();
                } else {
                    return;
                }
            }
        }
        InputStream myInput = null;
        OutputStream myOutput = null;
        AssetManager manager = mContext.getAssets();
        byte[] buffer = new byte[1024];
        int length = 0;
        try {
            file.createNewFile();
            myOutput = new FileOutputStream(file);
            myInput = manager.open(fileName);

            // Copies in 1024-byte chunks until read returns -1; a 2500-byte asset is written as
            // 1024, 1024 and 452 bytes, which leaves length at -1 for the log below.
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileUtils", "copyDatabaseToSDErr" + file);
            // Removes the partly written file so the next getSqLiteDatabase call finds no file and
            // tries the copy again.
            file.delete();
        } finally {
            try {
                if (myOutput != null)
                    myOutput.close();
                if (myInput != null)
                    myInput.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("FileUtils", "copyDatabaseToSDFinallyErr" + file);
            }
        }
        Log.i("copyDatabaseToSD", "" + length);
    }

    /**
     * 获取数据库
     */
    public SQLiteDatabase getSqLiteDatabase(Context context, String dbName) {
        SQLiteDatabase sqLiteDatabase = null;
        File jhPath = new File(context.getFilesDir().getPath(), dbName);
        try {
            // 查看数据库文件是否存在
            if (!jhPath.exists()) {
                // Runs only when the file is absent, so the version check in copyDatabaseToSD is
                // skipped on this path.
                copyDatabaseToSD(context, jhPath, dbName, 6);
            }
            // Returns null if opening throws; callers then fail inside their own try blocks and
            // return their defaults.
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(jhPath, null);
        } catch (Exception e) {
            Log.e(TAG, "getSqLiteDatabase---> " + e.toString());
        }
        return sqLiteDatabase;
    }

}
