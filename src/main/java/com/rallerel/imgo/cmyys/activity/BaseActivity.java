/*
 * Base activity that adds each instance to ImgoApplication's activity list on create and removes
 * it on destroy, forces portrait and reports page timing to MobclickAgent on resume and pause. It
 * also owns one loading dialog per activity. showProgressDialog shows it as non-cancelable: the
 * back key finishes the activity, and any dismissal passes the activity class to
 * VolleyUtil.cancelAll. The close methods dismiss only while ImgoApplication.haveActivity reports
 * the class.
 */
package com.rallerel.imgo.cmyys.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.rallerel.imgo.cmyys.ImgoApplication;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.umeng.analytics.MobclickAgent;

/**
 *
 * @description 基类Activity
 */
public class BaseActivity extends AppCompatActivity{

	private LoadingProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImgoApplication.addActivity(this);
	}


	@Override
	protected void onResume() {
		// Checked first so setRequestedOrientation is called only when the activity is not already
		// portrait.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			/** 设置竖屏 **/
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
		MobclickAgent.onResume(this); // 用于正常地统计页面时长和基础指标。
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImgoApplication.removeActivity(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	/**
	 * 防止出现如下错误： Activity XXX has leaked window
	 * com.android.internal.policy.impl.PhoneWindow$DecorView with ，was
	 * originally added here android.view.WindowLeaked
	 * 
	 * @param dialog
	 * @param act
	 */
	public void closeDialog(ProgressDialog dialog, Class<? extends Activity> act) {
		// The passed dialog also requires that this activity is not finishing; this activity's own
		// loading dialog is then handled separately.
		if (null != dialog && dialog.isShowing() && !isFinishing() && ImgoApplication.haveActivity(act)) {
			dialog.dismiss();
		}
		dismissProgressDialog(act);
	}

	/**
	 * 关闭Dialog 防止出现如下错误： Activity XXX has leaked window
	 * com.android.internal.policy.impl.PhoneWindow$DecorView with ，was
	 * originally added here android.view.WindowLeaked
	 * 
	 * @param act
	 */
	public void dismissProgressDialog(Class<? extends Activity> act) {
		if (null != progressDialog && progressDialog.isShowing() && ImgoApplication.haveActivity(act)) {
			progressDialog.dismiss();
		}
	}
	
	
	/**
	 * 默认的loading
	 */
	public void showProgressDialog(final Class<? extends Activity> act) {
		// Created once per activity instance and reused; the listeners below are set again each
		// time it is shown.
		if (null == progressDialog) {
			progressDialog = LoadingProgressDialog.getInstance(this);
		}
		if (!progressDialog.isShowing() && ImgoApplication.haveActivity(act)) {
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean isDispatched = false;
					// Repeat count 0 limits this to the first press, so holding back does not fire
					// it again.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						if (dialog != null) {
							if (((Dialog) dialog).isShowing()) {
								// The activity is finished before the dialog is dismissed;
								// returning true consumes the key so no other back handling runs.
								finish();
								if(dialog != null)
									((Dialog) dialog).dismiss();
								isDispatched = true;
							}
						}
					}
					return isDispatched;
				}
			});
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Runs on every dismissal, including the back key and closeDialog, so pending
					// requests for act are cancelled whenever loading ends.
					VolleyUtil.cancelAll(act);
				}
			});
			progressDialog.show();
		}
	}

}
