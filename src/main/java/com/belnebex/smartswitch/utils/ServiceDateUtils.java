/*
 * Cuts fixed-position parts out of server date strings shaped like yyyy-MM-dd HH:mm, returning an
 * empty string for null or empty input.
 */
package com.belnebex.smartswitch.utils;

import android.text.TextUtils;

public class ServiceDateUtils {

    /*
     * 格式   MM-dd HH:mm
     *      05-05 05:05
     */
    public static String mmdd_HHmm(String dateString){
        // Drops the first five characters, the year and dash, so "2015-05-05 05:05" gives "05-05
        // 05:05".
        return TextUtils.isEmpty(dateString)?"":dateString.substring(5);
    }
    /**
     * 格式   MM-dd
     *       05-05
     */
    public static String mmdd(String dateString){
        // Needs at least ten characters, or substring throws.
        return TextUtils.isEmpty(dateString)?"":dateString.substring(5,10);
    }

    /**
     * 格式   yyyy-MM-dd
     *       2015-05-05
     */
    public static String yyyymmdd(String dateString){
        return TextUtils.isEmpty(dateString)?"": dateString.substring(0,10);
    }
}
