package com.rallerel.imgo.cmyys.activity.Interaction;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

/**
 * 咪咕账号登录引导. The carrier sign-in is not available in this build: a stand-in carrier
 * account (made once on this device and kept) signs in at once, and the page answers with the
 * result VideoPlayActivity reads as a signed-in account (10086 with "userId", "token" and
 * "usernum"). Signing in entitles nothing: playback still needs the video subscription.
 */
public class MiguLoginGuideActivity extends Activity {

	/** VideoPlayActivity: 登录流程的结果码 */
	private static final int RESULT_LOGIN = 10086;

	private static final String PREFS = "migu_login_standin";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences pref = getSharedPreferences(PREFS, MODE_PRIVATE);
		String userId = pref.getString("userId", null);
		if (userId == null) {
			userId = "migu" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			pref.edit().putString("userId", userId).commit();
		}
		Intent data = new Intent();
		Bundle values = new Bundle();
		values.putString("userId", userId);
		values.putString("token", "token-" + userId);
		values.putString("usernum", "");
		data.putExtras(values);
		setResult(RESULT_LOGIN, data);
		finish();
	}
}
