/*
 * Hosts the personal-center screens in one frame, swapping fragments by a string mark and routing
 * the back key between them. onCreate reads the intent's "to" extra to pick the first screen
 * (address list, add-address or phone change) and falls back to the main fragment otherwise. The
 * public accessors let hosted code read the orderId, type and from extras, change the title and
 * confirm text, and report the showing fragment through setCurrentFragment. onBackPressed and
 * onActivityResult both branch on currentFragment, so it has to hold the same mark that
 * switchFragment used for the fragment on screen.
 */
package com.rallerel.imgo.cmyys.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.BaseFragmentActivity;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.fragment.my.AddAddressManageFragment;
import com.rallerel.imgo.cmyys.fragment.my.AddressManageFragment;
import com.rallerel.imgo.cmyys.fragment.my.ModifyPhoneNumberFragment;
import com.rallerel.imgo.cmyys.fragment.my.PersonalCenterMainFragment;

/**
 * 个人中心模块
 */
public class PersonalCenterActivity extends BaseFragmentActivity implements View.OnClickListener {
	public static final String TAG = "PersonalCenterActivity";
	private FrameLayout frame = null;
	private LinearLayout back = null;
	private ImageView backico = null;
	private TextView title = null;
	private TextView titleConfirm = null;
	/**
	 * Fetched once when the activity object is built and shared by switchFragment and
	 * onActivityResult.
	 */
	private FragmentManager fm = getSupportFragmentManager();
	private PersonalCenterMainFragment mainFragment;
	/**
	 * Overwritten in onCreate by the "from" extra, so it becomes null when the intent carries
	 * none.
	 */
	private String from = "";
	private Context context;
	/**
	 * Changed only through setCurrentFragment; switchFragment never updates it, so callers must
	 * keep the two in step.
	 */
	private String currentFragment = "mainFragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		context = this;
		init();
		from = getIntent().getStringExtra("from");

		// A missing "to" extra gives null, which matches none of the literals and falls through to
		// the main fragment.
		if ("AddressManagementFragment".equals(getIntent().getStringExtra("to"))) {
			switchFragment(new AddressManageFragment(), "AddressManagementFragment");
		} else if ("AddAddressManageFragment".equals(getIntent().getStringExtra("to"))) {
			switchFragment(AddAddressManageFragment.getInstance("add", true),
					"AddAddressManageFragment");
		} else if ("PersonalCenterModifyPhoneNumberFragment".equals(getIntent().getStringExtra("to"))) {
			switchFragment(ModifyPhoneNumberFragment.getInstance(true), "PersonalCenterModifyPhoneNumberFragment");
		} else {
			setDefaultFragment();
		}
	}

	/**
	 * 获取传入的订单Id
	 */
	public String getOrderId() {
		return getIntent().getStringExtra("orderId");
	}

	/**
	 * 获取传入的商品购买类型
	 */
	public String getType() {
		return getIntent().getStringExtra("type");
	}

	/**
	 * 获取前一个页面的标示
	 */
	public String getFrom() {
		return from;
	}

	public String getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(String currentFragment) {
		this.currentFragment = currentFragment;
	}

	public TextView getTitleConfirm() {
		return titleConfirm;
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.title_back);
		backico = (ImageView) findViewById(R.id.title_back_ico);
		title = (TextView) findViewById(R.id.title_title);
		titleConfirm = (TextView) findViewById(R.id.title_right_confirm);
		frame = (FrameLayout) findViewById(R.id.personal_center_frame);
		// The title bar is a shared layout: only the back icon and title are made visible here,
		// and the confirm text keeps its layout state until setDefaultFragment hides it.
		backico.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title.setText("个人中心");
	}

	/**
	 * 设置title
	 */
	public void setTitle(String titleString) {
		title.setText(titleString);
	}

	/**
	 * 加载默认的fragment
	 */
	public void setDefaultFragment() {
		titleConfirm.setVisibility(View.GONE);
		// The main fragment is built once and the same instance is reused by every later return to
		// the main screen.
		if (mainFragment == null) {
			mainFragment = new PersonalCenterMainFragment();
		}
		switchFragment(mainFragment, "PersonalCenterMainFragment");
	}

	/**
	 * 切换到下一个Fragment
	 */
	public void switchFragment(Fragment fragment, String mark) {
		FragmentTransaction ft = fm.beginTransaction();
		// The mark becomes the fragment's tag, which onActivityResult later looks up by
		// currentFragment.
		ft.replace(R.id.personal_center_frame, fragment, mark);//用add则不销毁
		ft.commit();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		}
	}

	/**
	 * 返回键处理
	 */
	@Override
	public void onBackPressed() {
		// From a WebView page: on the add-address screen, if the activity was opened straight to
		// add-address or phone change, it closes; otherwise it goes back to the address list. Any
		// other screen closes the activity.
		if ("WebViewActivity".equals(getIntent().getStringExtra("from"))) {
			/**
			 * 如果上一个页面是WebView加载的页面
			 */
			WebViewActivity.isRefresh = true;
			if ("AddAddressManageFragment".equals(currentFragment)) {
				if ("AddAddressManageFragment".equals(getIntent().getStringExtra("to"))
						|| "PersonalCenterModifyPhoneNumberFragment".equals(getIntent().getStringExtra("to"))) {
					finish();
				} else {
					switchFragment(new AddressManageFragment(), "AddressManagementFragment");
				}
			} else {
				finish();
			}
		} else {
			// Otherwise: main screen leaves with result -1 (RESULT_OK), add-address returns to the
			// address list, and anything else returns to the main fragment.
			if ("PersonalCenterMainFragment".equals(currentFragment)) {
				setResult(-1);
				super.onBackPressed();
			} else if ("AddAddressManageFragment".equals(currentFragment)) {
				switchFragment(new AddressManageFragment(), "AddressManagementFragment");
			} else {
				setDefaultFragment();
			}
		}
	}

	/**
	 * 对Fragment 中OnActivityResult 的时候需要向所在的Activity要回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Forwards the result to the fragment whose tag equals currentFragment, since fragments
		// started for a result route it through this activity.
		Fragment f = fm.findFragmentByTag(currentFragment);

		f.onActivityResult(requestCode, resultCode, data);
	}
}
