/*
 * Runs first-launch setup. prepareData first checks the SD card, and if it is missing shows a
 * toast and returns false without doing anything else. Otherwise it stores the screen pixel size
 * in Constants, creates the image and cache directories, and copies the bundled share image out of
 * assets. It then copies the database into the app's internal files directory. The return value
 * shows only whether the SD check passed: a failed image copy is caught and logged, and other
 * errors surface as exceptions.
 */
package com.belnebex.smartswitch.others;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.widget.Toast;

import com.ralrovel.utils.utils.GetAndroidScreenSize;
import com.ralrovel.utils.utils.HardwareStateCheck;
import com.belnebex.smartswitch.constants.Constants;
import com.belnebex.smartswitch.constants.ConstantsSDPath;
import com.belnebex.smartswitch.database.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 功能:做一些第一次打开程序的事情
 */
public class DoInFirstOpenApp {
    /**
     * Built once when the class loads, from constant paths; the directories themselves are created
     * later, in createAppFile.
     */
    private static File fileImagePath = new File(ConstantsSDPath.APP_IMAGE_SD_PATH);
    private static File fileCachePath = new File(ConstantsSDPath.APP_CACHE_SD_PATH);

    /**
     * 准备数据
     */
    public static boolean prepareData(Context context) throws Exception {
        // Stays false on the no-SD path, so the caller can tell that no setup was done.
        boolean isSuccessed = false;
        if (!HardwareStateCheck.isSdCardAvailable()) {
            Toast.makeText(context, "您的SD卡无法被识别,请检查", Toast.LENGTH_SHORT).show();
        } else {
            // 获取屏幕尺寸
            getScreenSize(context);
            // 创建数据库和文件
            createAppFile(context);
            // The target is database.db under getFilesDir; the asset name and the 6 are passed
            // through to DatabaseHelper unchanged.
            createDatabase(context);
            isSuccessed = true;
        }
        return isSuccessed;
    }

    /**
     * 获取屏幕尺寸
     */
    private static void getScreenSize(Context context) {
        // Index 0 is stored as the width and index 1 as the height.
        int[] screenSize = GetAndroidScreenSize.getScreenPixels(context);
        // 设置屏幕尺寸
        Constants.ANDROID_WIDTH = screenSize[0];
        Constants.ANDROID_HEIGHT = screenSize[1];
        System.out.println("screenSize = " + Arrays.toString(screenSize));
    }

    /**
     * 创建APP文件
     */
    private static void createAppFile(Context context) throws IOException {
        // Existing directories and files are left alone, so a repeat run only fills in what is
        // missing.
        if (!fileImagePath.exists()) {
            fileImagePath.mkdirs();
        }
        File file = new File(ConstantsSDPath.APP_SHARE_IMAGE_NAME);
        // Copies from assets only when the file is absent, so an existing share image is never
        // overwritten.
        if (!file.exists()) {
            createWeiXinPic(context, "weixinpic.png", ConstantsSDPath.APP_SHARE_IMAGE_NAME);
        }
        if (!fileCachePath.exists()) {
            fileCachePath.mkdirs();
        }
    }

    /**
     * 创建AppDatabase
     */
    private static void createDatabase(Context context) {
        File fileAppDatabase = new File(context.getFilesDir().getPath(), "database.db");
        DatabaseHelper.copyDatabaseToSD(context, fileAppDatabase, "database.db", 6);
    }

    /**
     * Copies an asset to an absolute path in 1024-byte chunks. On any failure it deletes the
     * destination, so no partial file is left behind. Because createAppFile only checks whether
     * the file exists, that delete makes the next run retry the copy.
     */
    private static void createWeiXinPic(Context context, String sImagePath, String dImagePath) {
        System.out.println("context = [" + context + "], sImagePath = [" + sImagePath + "], dImagePath = ["
                + dImagePath + "]");
        AssetManager am = context.getAssets();
        InputStream is = null;
        OutputStream os = null;
        byte[] buffer = new byte[1024];
        try {
            File fileWeiXinPic = new File(dImagePath);
            // createNewFile just returns false if the file already exists; the FileOutputStream
            // opened next truncates it either way.
            fileWeiXinPic.createNewFile();
            os = new FileOutputStream(fileWeiXinPic);
            is = am.open(sImagePath);
            int len;
            // read returns -1 at end of stream, and it can fill less than the whole buffer, so
            // only len bytes are written each time; a 2500-byte asset goes out as 1024, 1024 and
            // 452.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DoFirst", "createWeixinPic1" + sImagePath);
            // Removes the half-written file so that the existence check treats the image as
            // missing.
            new File(dImagePath).delete();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("FileUtils", "createWeixinPic2" + sImagePath);
            }
        }
    }
}
