package com.rallerel.imgo.cmyys.service;

import com.rallerel.imgo.cmyys.util.PreferencesUtil;

/**
 * Static access to the stored user id, level and login flag.
 */
public class RememberUserIdService {
    public static final String File_UserId = "userId";
    public static final String File_PhoneNum = "phoneNum";
    public static final String USERLEVEL = "userLevel";
    public static final String meLogin = "meLogin";
    /**
     * Writes under the same key as File_UserId and always reports true.
     */
    public static boolean saveToLocalUserId(String userId){
        PreferencesUtil.putString("userId",userId);
        return true;
    }
    public static String getLocalUserId(){
        return PreferencesUtil.getString("userId");
    }
    public static int getUserLevel(){
        return PreferencesUtil.getInt(USERLEVEL);
    }
    public static boolean saveUserLevel(int level){
        return PreferencesUtil.putInt(USERLEVEL,level);
    }

    /**
     * False until setMeLogin stores a value.
     */
    public static boolean isMeLogin(){
       return PreferencesUtil.getBoolean(meLogin,false);
    }

    public static void setMeLogin(boolean userlogin){
        PreferencesUtil.putBoolean(meLogin,userlogin);
    }
}
