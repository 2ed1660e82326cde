package com.rallerel.imgo.cmyys.activity.Interaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 咪咕账号登录引导. The carrier sign-in is not available in this build: the page answers at once
 * with the result VideoPlayActivity reads as a cancelled login (10086, code "ERR_CLIENT_INFO",
 * no token).
 */
public class MiguLoginGuideActivity extends Activity {

	/** VideoPlayActivity: 登录流程的结果码 */
	private static final int RESULT_LOGIN = 10086;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		Bundle values = new Bundle();
		values.putString("code", "ERR_CLIENT_INFO");
		data.putExtras(values);
		setResult(RESULT_LOGIN, data);
		finish();
	}
}
