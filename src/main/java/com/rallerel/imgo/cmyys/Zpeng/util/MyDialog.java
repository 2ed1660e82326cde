/*
 * Wraps one non-cancelable dialog built from dialog_view with MyDialogStyle, created on the first
 * setDialog call and reused afterwards; disMissFail hides it only when it exists and is showing.
 */
package com.rallerel.imgo.cmyys.Zpeng.util;

import android.app.Dialog;
import android.content.Context;

import com.rallerel.imgo.cmyys.R;

public class MyDialog {
	private Context context;
	private Dialog selectDialog;

	public MyDialog(Context context) {
		this.context = context;
	}

	public void setDialog() {
		if (selectDialog == null) {
			selectDialog = new Dialog(context, R.style.MyDialogStyle);
			selectDialog.setCancelable(false);
			selectDialog.setContentView(R.layout.dialog_view);
			selectDialog.show();
		} else {
			selectDialog.show();
		}
	}

	public void disMissFail() {
		if (selectDialog != null && selectDialog.isShowing()) {
			selectDialog.dismiss();
		}
	}

}
