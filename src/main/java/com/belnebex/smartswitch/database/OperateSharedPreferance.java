/*
 * Wraps one SharedPreferences file, by default "switch.shared" in private mode, behind typed
 * getters and setters for app settings and user values. The constructor fetches the preferences
 * and one Editor that every setter reuses. Each setter writes a single key and calls commit, so
 * the value is on disk when the setter returns. Getters supply fixed defaults when a key was never
 * written.
 */
package com.belnebex.smartswitch.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnebex.smartswitch.constants.Constants;

public class OperateSharedPreferance {

    private SharedPreferences sharedPreferences = null;
    private SharedPreferences.Editor editor = null;

    public OperateSharedPreferance(Context context) {
        this(context, "switch.shared", Context.MODE_PRIVATE);
    }

    /**
     * 初始化
     *
     * @param context
     * @param name
     * @param mode
     */
    public OperateSharedPreferance(Context context, String name, int mode) {
        // With a null context both fields stay null, and every later getter or setter throws
        // NullPointerException.
        if (context != null) {
            sharedPreferences = context.getSharedPreferences(name, mode);
            editor = sharedPreferences.edit();
        }
    }

    public int getActivityOpenCount() {
        // Reads the counter that addActivityOpenCount and clearActivityOpenCount write under
        // APP_OPEN_TIME; it is 0 until first written.
        return sharedPreferences.getInt("APP_OPEN_TIME", 0);
    }

    public void clearActivityOpenCount() {
        editor.putInt("APP_OPEN_TIME", 0);
        editor.commit();
    }

    public String getAppVersion() {
        return sharedPreferences.getString("VERSION", null);
    }

    public void setAppVersion(String versionName) {
        editor.putString("VERSION", versionName);
        editor.commit();
    }

    /**
     * Stores time as the new value rather than adding to it, so callers pass the updated total,
     * for example read 3 and pass 4.
     */
    public void addActivityOpenCount(int time) {
        editor.putInt("APP_OPEN_TIME", time);
        editor.commit();
    }

    public int getSpiderContactFlag() {
        return sharedPreferences.getInt("SPIDER_CONTACT_FLAG", 0);
    }

    public void setSpiderContactFlag(int flag) {
        editor.putInt("SPIDER_CONTACT_FLAG", flag);
        editor.commit();
    }

    public int getLastUsePageFlag() {
        // Defaults to 1, unlike the other integer flags here, which default to 0.
        return sharedPreferences.getInt("LAST_USE_PAGE",1);
    }

    public void setLastUsePageFlag(int flag) {
        editor.putInt("LAST_USE_PAGE", flag);
        editor.commit();
    }

    public int getSearchCountFlag() {
        return sharedPreferences.getInt("SEARCH_COUNT",0);
    }

    public void setSearchCountFlag(int flag) {
        editor.putInt("SEARCH_COUNT", flag);
        editor.commit();
    }

    public int getIsRecommend(){
        return sharedPreferences.getInt("IS_RECOMMEND_FLAG",0);
    }

    public void setIsRecommend(int flag) {
        editor.putInt("IS_RECOMMEND_FLAG", flag);
        editor.commit();
    }

    public String getUserName() {
        return sharedPreferences.getString("USERNAME", null);
    }

    public void setUserName(String username){
        editor.putString("USERNAME", username);
        editor.commit();
    }
    public String getShareString() {
        // Until setShareString is called, returns a fixed Chinese label, a newline and
        // Constants.WEB_URL; getSmsString uses the same default under its own key.
        return sharedPreferences.getString("SHARED_INFO", "求职招聘开关官网:\n" + Constants.WEB_URL);
    }

    public void setShareString(String shareString){
        editor.putString("SHARED_INFO", shareString);
        editor.commit();
    }

    public String getSmsString() {
        return sharedPreferences.getString("SMS_INFO", "求职招聘开关官网:\n" + Constants.WEB_URL);
    }

    public void setSmsString(String smsString){
        editor.putString("SMS_INFO", smsString);
        editor.commit();
    }

    public String getNickName() {
        return sharedPreferences.getString("NICKNAME", null);
    }

    public void setNickName(String nickName){
        editor.putString("NICKNAME", nickName);
        editor.commit();
    }

    public String getLoginPwd() {
        return sharedPreferences.getString("LOGIN_PWD", null);
    }

    /**
     * Stores the string exactly as given; getLoginPwd returns null until this is called.
     */
    public void setLoginPwd(String pwd){
        editor.putString("LOGIN_PWD", pwd);
        editor.commit();
    }

    public String getUrgencyContacts() {
        return sharedPreferences.getString("URGENCY_CONTACTS", null);
    }

    public void setUrgencyContacts(String contacts){
        editor.putString("URGENCY_CONTACTS", contacts);
        editor.commit();
    }

    public String getUrgencyPhone() {
        return sharedPreferences.getString("URGENCY_PHONE", null);
    }

    public void setUrgencyPhone(String phone){
        editor.putString("URGENCY_PHONE", phone);
        editor.commit();
    }

    public String getToken() {
        return sharedPreferences.getString("TOKEN", null);
    }

    /**
     * putString with null removes the key, so getToken then returns null again.
     */
    public void setToken(String token){
        editor.putString("TOKEN", token);
        editor.commit();
    }

}
