/*
 * Runs a publish screen that stacks two fragments in one container: the share fragment starts
 * shown and the image-view fragment starts hidden, and they are swapped by tag through
 * setShowFragment. The title bar's back button and the hardware back key follow the same rule.
 * Going back from the image view returns to the share fragment and restores the title and the
 * confirm button; in any other state the activity finishes. Confirm hands off to the share
 * fragment's startShare, and activity results are passed to that fragment as well. Static lists of
 * bitmaps, paths and image items, plus a max counter, outlive any single instance until onDestroy
 * recycles and resets them.
 */
package com.rallerel.imgo.cmyys.Zpeng.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.bean.shareIndentBean.ImageItem;
import com.rallerel.imgo.cmyys.Zpeng.fargment.shareIndent.ShareIndentFragment;
import com.rallerel.imgo.cmyys.Zpeng.fargment.shareIndent.ShowImageFragment;
import com.rallerel.imgo.cmyys.activity.BaseFragmentActivity;
import com.rallerel.imgo.cmyys.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ShareIndentActivity extends BaseFragmentActivity implements View.OnClickListener {
	private LinearLayout back = null;
	private ImageView backico = null;
	private TextView title = null;
	private TextView titleConfirm = null;

	public static final String TITEL1 = "发布";
	public static final String TITLE4 = "图片浏览";

	private FragmentManager fragmentManager = null;
	private FragmentTransaction fragmentTransaction = null;

	private ShareIndentFragment shareF;
	private ShowImageFragment showImageF;
	/**
	 * Stays null until setShowFragment first runs, so a back press before any switch falls into
	 * the else branch and finishes the activity.
	 */
	BaseFragment currentF;

	public static final String TAG1 = "share";
	public static final String TAG4 = "show";

	/**
	 * Static state survives across instances of this activity; onDestroy is where it is reset.
	 */
	public static int max=0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();
	public static List<ImageItem> dataList = new ArrayList<ImageItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_indent);
		getMyView();
		getFragment();
	}

	private void getMyView() {
		//返回
		back = (LinearLayout) findViewById(R.id.title_back);
		backico = (ImageView) findViewById(R.id.title_back_ico);
		//标题
		title = (TextView) findViewById(R.id.title_title);
		//确定
		titleConfirm = (TextView) findViewById(R.id.title_right_confirm);

		backico.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		titleConfirm.setVisibility(View.VISIBLE);

		back.setOnClickListener(this);
		titleConfirm.setOnClickListener(this);

		title.setText(TITEL1);
	}

	private void getFragment() {
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		//实例化Fragment
		shareF = new ShareIndentFragment();
		showImageF = new ShowImageFragment();
		//使用碎片
		fragmentTransaction.add(R.id.share_indent_fl, shareF, TAG1);
		fragmentTransaction.add(R.id.share_indent_fl, showImageF, TAG4);
		//显示哪个碎片
		fragmentTransaction.show(shareF).hide(showImageF).commit();
	}

	/**
	 * The tag must be TAG1 or TAG4, the tags registered in getFragment. Both fragments are hidden
	 * before the target is shown, so exactly one is visible; pass true to have the shown fragment
	 * refresh through onBindData.
	 */
	public void setShowFragment(String tag, boolean isOnBindData) {
		currentF = (BaseFragment) fragmentManager.findFragmentByTag(tag);
		getSupportFragmentManager().beginTransaction().hide(shareF).hide(showImageF).show(currentF).commit();
		if (isOnBindData) {
			currentF.onBindData();
		}
	}

	public void setTitle(String titleContent) {
		title.setText(titleContent);
	}

	public void setShowConfirm(boolean isShow) {
		if (isShow) {
			titleConfirm.setVisibility(View.VISIBLE);
		} else {
			titleConfirm.setVisibility(View.GONE);
		}
	}
	/**
	 * Only forwards the index to the image fragment; the caller still has to switch to it with
	 * setShowFragment(TAG4, ...).
	 */
	public void transmitPosstion(int posstion){
		showImageF.getPosstion(posstion);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				// The title text and the confirm button are restored here because the image-view
				// screen changes both.
				if (currentF == shareF) {
					finish();
				} else if (currentF == showImageF) {
					setShowFragment(TAG1, false);
					setTitle(TITEL1);
					setShowConfirm(true);
				} else {
					finish();
				}
				break;
			case R.id.title_right_confirm:
				// Both branches start sharing, so confirm behaves the same whichever fragment is
				// showing.
				if (currentF == shareF) {
					shareF.startShare();
				} else {
					shareF.startShare();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Every request code goes to the share fragment, which is the fragment that handles
			// the results.
			shareF.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
			// Each bitmap is recycled before the lists are cleared, because the static list would
			// otherwise keep their pixel memory alive after the activity is gone.
			for(int i=0;i<bmp.size();i++) {
				bmp.get(i).recycle();
			}
		drr.clear();
		bmp.clear();
		dataList.clear();
		max=0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default back handling never also finishes the
		// activity; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentF == shareF) {
				finish();
			} else if (currentF == showImageF) {
				setShowFragment(TAG1, false);
				setTitle(TITEL1);
				setShowConfirm(true);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
