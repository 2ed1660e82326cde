/*
 * Binds the local user id to JPush as its alias and clears that binding on logout. Both operations
 * retry exactly once when the first result code is non-zero. Only setAliasAndTags records its
 * outcome, as a boolean in a private SharedPreferences file. cancellationAliasAndTags just logs
 * its outcome.
 */
package com.rallerel.imgo.cmyys.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.rallerel.imgo.cmyys.service.RememberUserIdService;

import java.util.HashSet;
import java.util.Set;

public class JPushUtil {
    /**
     * Used as both the SharedPreferences file name and the boolean key inside it.
     */
    private static String IS_SETALIASANDTAGS = "setAliasAndTags";

    public static void setAliasAndTags(final Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(IS_SETALIASANDTAGS, Context.MODE_PRIVATE);
        JPushInterface.setAliasAndTags(context, RememberUserIdService.getLocalUserId(), null, new TagAliasCallback() {
            @Override
            public void gotResult(int arg0, String arg1, Set<String> arg2) {
                // Result code 0 is success and stores true. Any other code stores false and
                // retries once with the same id. A second failure leaves false in place and stops.
                if (arg0 == 0) {
                    preferences.edit().putBoolean(IS_SETALIASANDTAGS, true).commit();
                    Log.i("设置Alias成功", "Alias：" + arg1);
                } else {
                    preferences.edit().putBoolean(IS_SETALIASANDTAGS, false).commit();
                    Log.e("设置AliasAndTags失败", "!!!!!!!!!!!!!!!!!!!");
                    JPushInterface.setAliasAndTags(context, RememberUserIdService.getLocalUserId(), null, new TagAliasCallback() {
                        @Override
                        public void gotResult(int arg0, String arg1, Set<String> arg2) {
                            if (arg0 == 0) {
                                preferences.edit().putBoolean(IS_SETALIASANDTAGS, true).commit();
                                Log.i("第二次设置Alias成功", "Alias：" + arg1);
                            } else {
                                preferences.edit().putBoolean(IS_SETALIASANDTAGS, false).commit();
                                Log.e("第二次设置AliasAndTags失败", "!!!!!!!!!!!!!!!!!!!");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 极光注销
     * @param context
     */
    public static void cancellationAliasAndTags(final Context context) {
        // An empty alias and an empty tag set clear the device's JPush binding. The preferences
        // flag written by setAliasAndTags is left unchanged.
        JPushInterface.setAliasAndTags(context, "", new HashSet<String>(), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                if (i != 0) {
                    Log.i("第一次注销极光tag","第一次注销极光tag失败");
                    JPushInterface.setAliasAndTags(context, "", new HashSet<String>(), new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            if(i != 0){
                                Log.i("第二次注销极光tag","第二次注销极光tag失败");
                            }else{
                                Log.i("第二次注销极光tag","第二次注销极光tag成功");
                            }
                        }
                    });
                } else {
                    Log.i("第一次注销极光tag","第一次注销极光tag成功");
                }
            }
        });
    }
}
