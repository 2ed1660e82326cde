/*
 * Static accessors that keep the logged-in user's id, phone number, level, login flag and a cached
 * home reply in PreferencesUtil, one key per value.
 */
package com.rallerel.imgo.cmyys.service;

import android.content.Context;

import com.rallerel.imgo.cmyys.util.PreferencesUtil;

public class RememberUserIdService {
    public static final String File_UserId = "userId";
    public static final String File_PhoneNum = "phoneNum";
    public static final String USERLEVEL = "userLevel";
    public static final String meLogin = "meLogin";
    private static final String QIANGDANG = "qiangdang";
    /**
     * Writes under the literal "userId", the same key File_UserId holds, and reports true without
     * looking at the write's outcome.
     */
    public static boolean saveToLocalUserId(String userId){
        PreferencesUtil.putString("userId",userId);
        return true;
    }
    public static String getLocalUserId(){
        return PreferencesUtil.getString("userId");
    }
    /**
     * The context is ignored; both overloads read the same stored value.
     */
    public static String getLocalUserId(Context context){
        return getLocalUserId();
    }
    public static String getLocalPhoneNum(Context context){
        return PreferencesUtil.getString(File_PhoneNum);
    }
    /**
     * Keeps the raw home reply that holds the featured-video (强档) list.
     */
    public static boolean saveToqiangdang(Context context, String result){
        return PreferencesUtil.putString(QIANGDANG, result);
    }
    public static int getUserLevel(){
        return PreferencesUtil.getInt(USERLEVEL);
    }
    public static boolean saveUserLevel(int level){
        return PreferencesUtil.putInt(USERLEVEL,level);
    }

    /**
     * Defaults to false when the flag was never stored.
     */
    public static boolean isMeLogin(){
       return PreferencesUtil.getBoolean(meLogin,false);
    }

    public static void setMeLogin(boolean userlogin){
        PreferencesUtil.putBoolean(meLogin,userlogin);
    }
}
