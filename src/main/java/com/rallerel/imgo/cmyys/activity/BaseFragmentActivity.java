package com.rallerel.imgo.cmyys.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.rallerel.imgo.cmyys.ImgoApplication;

/**
 * @description 带Fragment的页面的基类
 * Like BaseActivity, every instance registers itself with ImgoApplication in onCreate and
 * unregisters in onDestroy, so the haveActivity checks work for these screens too.
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImgoApplication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImgoApplication.removeActivity(this);
	}

	/**
	 * 关闭Dialog 防止出现 Activity has leaked window 错误
	 * The dialog is dismissed only while it is showing, this activity is not finishing and act is
	 * still registered with ImgoApplication.
	 */
	public void closeDialog(ProgressDialog dialog, Class<? extends Activity> act) {
		if (null != dialog && dialog.isShowing() && !isFinishing() && ImgoApplication.haveActivity(act)) {
			dialog.dismiss();
		}
	}
}
