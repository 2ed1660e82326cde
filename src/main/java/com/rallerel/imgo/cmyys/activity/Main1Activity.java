/*
 * Hosts the home screen: a bottom panel with three tabs that swap fragments inside
 * fragment_content, a floating circle view that opens a web page when Communal.canShow allows, an
 * update check, and double-back exit. Fragments sit in a map keyed by class name and are shown or
 * hidden rather than replaced. The static currFragTag records the last tab switched to. Tab 3
 * needs a login; otherwise MyLoginActivity starts with request code 1000, and a successful return
 * reselects the tab and refreshes MyFragment. Intents delivered later with "from" and "to" extras
 * select a tab.
 */
package com.rallerel.imgo.cmyys.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.rallerel.imgo.cmyys.Communal;
import com.rallerel.imgo.cmyys.ImgoApplication;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.constants.Constants;
import com.rallerel.imgo.cmyys.constants.ObjectConstants;
import com.rallerel.imgo.cmyys.fragment.main.InteractionFragment;
import com.rallerel.imgo.cmyys.fragment.main.MyFragment;
import com.rallerel.imgo.cmyys.fragment.main.ShopFragment;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.AppUtil;
import com.rallerel.imgo.cmyys.util.CheckUpdateUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToPageUtil;
import com.rallerel.imgo.cmyys.util.UmengUtil;
import com.rallerel.imgo.cmyys.view.CircleFloatView;
import com.rallerel.imgo.cmyys.view.main.BottomControlPanel;
import com.rallerel.imgo.cmyys.view.main.ImageText;
import com.rallerel.imgo.cmyys.vo.SystemVersionInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */
public class Main1Activity extends BaseFragmentActivity implements BottomControlPanel.BottomPanelCallback {
	public static final String TAG = "MainActivity";
	private BottomControlPanel bottomPanel = null;// 底部左中右按钮
	public static String currFragTag = "";
	private FragmentManager fragmentManager = null;
	private Map<String, Fragment> fragments;
	private static Boolean isExit = false;
	private CircleFloatView floatView = null;
	private Context context;
	private String from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		savedState = savedInstanceState;
		context = Main1Activity.this;
		from = getIntent().getStringExtra("from");

		initUI();
		new CircleFloatView(context);
		fragmentManager = getSupportFragmentManager();
		// fragmentManager must be assigned first because getFragments reads from it when state is
		// being restored.
		fragments = getFragments(savedInstanceState);

		// currFragTag is static, so it holds whichever tab this process last switched to; an empty
		// or unknown value falls back to interaction. Tab 3 goes through onBottomPanelClick, so
		// login is checked again.
		if (savedInstanceState != null) {
			if(Constants.FRAGMENT_FLAG_MY.equals(currFragTag)){
				onBottomPanelClick(3);
				bottomPanel.defaultBtnChecked(Constants.FRAGMENT_FLAG_MY);
			}else if(Constants.FRAGMENT_FLAG_SHOP.equals(currFragTag)){
				onBottomPanelClick(1);
				bottomPanel.defaultBtnChecked(Constants.FRAGMENT_FLAG_SHOP);
			}else{
				onBottomPanelClick(2);
				bottomPanel.defaultBtnChecked(Constants.FRAGMENT_FLAG_INTERACTION);
			}
		} else {
			// On a fresh start the shop tab opens only when the "toTo" extra equals "shop";
			// anything else opens interaction.
			if("shop".equals(getIntent().getStringExtra("toTo"))){
				onBottomPanelClick(1);
				bottomPanel.defaultBtnChecked(Constants.FRAGMENT_FLAG_SHOP);
			}else{
				onBottomPanelClick(2);
				bottomPanel.defaultBtnChecked(Constants.FRAGMENT_FLAG_INTERACTION);
			}
		}

		// checkUpdate is an instance field initialized before onCreate runs, so the callback is
		// non-null here.
		CheckUpdateUtil.checkUpdate(context, checkUpdate, TAG);
	}

	// 检测更新
	CheckUpdateUtil.CheckUpdate checkUpdate = new CheckUpdateUtil.CheckUpdate() {
		@Override
		public void succeed(final SystemVersionInfo versionInfo) {
			if (versionInfo != null) {
				// An update is offered only when the server serial number exceeds the installed
				// version code.
				if (AppUtil.getVersionCode(context) < versionInfo.getSerialNumber()) {
					if ("y".equals(versionInfo.getIsForce())) {
						CheckUpdateUtil.showUpdate(Main1Activity.this, versionInfo, true);
					} else {
						// Non-forced updates compare version names with the dots removed, then
						// drop the last digit. For example, installed "1.2.3" gives 123 and 12;
						// server "1.2.5" gives 125 and 12, so no prompt appears, while "1.3.0"
						// gives 13 and prompts. Both names must contain only digits and dots for
						// parseInt.
						int mVersionName = Integer.parseInt(AppUtil.getVersionName(context).replace(".", ""));
						int nVersionName = Integer.parseInt(versionInfo.getVersionId().replace(".", ""));
						if (nVersionName - mVersionName > 0) {
							nVersionName = nVersionName / 10;
							mVersionName = mVersionName / 10;
							if (nVersionName > mVersionName) {
								CheckUpdateUtil.showUpdate(Main1Activity.this, versionInfo, false);
							}
						}
					}
				}
			}
		}
	};

	private void initUI() {
		bottomPanel = (BottomControlPanel) findViewById(R.id.bottom_layout);
		floatView= (CircleFloatView) findViewById(R.id.main_CircleFloatView);
		floatView.setClick(new CircleFloatView.CircleFloatViewOnClick() {
			@Override
			public void onClick(View view) {
				// The click does nothing unless Communal.canShow(); a logged-in user is reported
				// through UmengUtil.CustomEvent, otherwise through MobclickAgent.onEvent.
				if(Communal.canShow()){
					if(RememberUserIdService.isMeLogin()){
						UmengUtil.CustomEvent(Main1Activity.this, "click_Suspension", "", "");
					}else{
						MobclickAgent.onEvent(Main1Activity.this, "click_Suspension");
					}

					hideFloatView();
					// Reads the URL from ObjectConstants.interactionHomeData, which must already
					// be loaded when canShow is true.
					ToPageUtil.goTo(Main1Activity.this,"网站",ObjectConstants.interactionHomeData.getNewyearParameter().getNewyearHttpUrl(),"","MainActivity");
				}

			}
		});

		// The panel must call back into this activity so tab clicks reach onBottomPanelClick.
		if (null != bottomPanel) {
			bottomPanel.initBottomPanel();
			bottomPanel.setBottomCallback(this);
		}
	}

	/**
	 * These lookups go through bottomPanel, so they are valid only after initUI has run.
	 */
	public ImageText getMyBtn() {
		return (ImageText)bottomPanel.findViewById(R.id.bottom_panel_layout_btn_my);
	}
	public ImageText getShopBtn() {
		return (ImageText)bottomPanel.findViewById(R.id.bottom_panel_layout_btn_shop);
	}
	public ImageText getInteractionBtn() {
		return (ImageText)bottomPanel.findViewById(R.id.bottom_panel_layout_btn_interaction);
	}
	public BottomControlPanel getBottomPanel(){
		return bottomPanel;
	}

	private Bundle savedState;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// 1：商城，2：互动，3：我的
	@Override
	public void onBottomPanelClick(int itemId) {
		String tag = "";
		if (itemId == 1) {
			tag = Constants.FRAGMENT_FLAG_SHOP;
		} else if (itemId == 2) {
			tag = Constants.FRAGMENT_FLAG_INTERACTION;
		} else if (itemId == 3) {
			// When the user is not logged in, the tag becomes null so no fragment switch happens;
			// the tab opens after login in onActivityResult. Ids other than 1 to 3 leave "" and
			// are likewise ignored.
			if(!RememberUserIdService.isMeLogin()){
				Intent intent = new Intent(Main1Activity.this, MyLoginActivity.class);
				intent.putExtra("from","MainActivity");
				startActivityForResult(intent, 1000);
				tag = null;
			} else {
				tag = Constants.FRAGMENT_FLAG_MY;
			}
		}
		if (!StringUtil.isEmpty(tag)) {
			switchFragment(tag);
		}
	}

	public Map<String, Fragment> getFragments(Bundle savedInstanceState) {
		Map<String, Fragment> fragments = new HashMap<>();
		// A fresh start creates all three fragments. A restore looks them up by the class-name
		// tags used in switchFragment, and a fragment that was not restored maps to null.
		if (savedInstanceState == null) {
			fragments.put(ShopFragment.class.getName(), new ShopFragment());
			fragments.put(InteractionFragment.class.getName(), new InteractionFragment());
			fragments.put(MyFragment.class.getName(), new MyFragment());
		} else {
			fragments.put(InteractionFragment.class.getName(),
					fragmentManager.findFragmentByTag(InteractionFragment.class.getName()));
			fragments.put(ShopFragment.class.getName(), fragmentManager.findFragmentByTag(ShopFragment.class.getName()));
			fragments.put(MyFragment.class.getName(), fragmentManager.findFragmentByTag(MyFragment.class.getName()));
		}
		if (fragments.size() < 3) {
			fragments = getFragments(null);
		}
		return fragments;
	}

	private void hideAll(String tag) {
		if (fragments != null) {
			for (String key : fragments.keySet()) {
				// Each other added fragment is hidden in its own transaction.
				// commitAllowingStateLoss avoids the IllegalStateException a plain commit throws
				// after state has been saved, for example when this runs from onActivityResult.
				if (!key.equals(tag) && fragments.get(key) != null && fragments.get(key).isAdded()) {
					fragmentManager.beginTransaction().hide(fragments.get(key)).commitAllowingStateLoss();
				}
			}
		}
	}

	private void switchFragment(String tag) {
		Log.i(TAG, "切换fragment：" + tag);
		hideAll(tag);
		if (fragments != null) {
			Fragment fragment = fragments.get(tag);
			FragmentTransaction ft = fragmentManager.beginTransaction();
			if (fragment != null) {
				if (fragment.isAdded()) {
					ft.show(fragment);
				} else {
					// The class name becomes the fragment tag, which getFragments and
					// onActivityResult rely on to find it again.
					ft.add(R.id.fragment_content, fragment, fragment.getClass().getName());
				}
				ft.commitAllowingStateLoss();
			}
		}
		// Recorded even when no fragment was found for the tag.
		currFragTag = tag;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			String from = intent.getStringExtra("from");
			String to = intent.getStringExtra("to");
			if (!StringUtil.isEmpty(from) && !StringUtil.isEmpty(to)) {
				// Only the shop and interaction targets are handled; they go through the panel's
				// click handler rather than calling switchFragment directly.
				switch (to) {
					case "ShopFragment":
						bottomPanel.onClick(bottomPanel.findViewById(R.id.bottom_panel_layout_btn_shop));
						break;
					case "InteractionFragment":
						bottomPanel.onClick(bottomPanel.findViewById(R.id.bottom_panel_layout_btn_interaction));
						break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the fragment map, then ImgoApplication.finishActivity and System.exit(0) end the
		// whole process, which also resets the static currFragTag and isExit.
		if (fragments != null) {
			for (String key : fragments.keySet()) {
				fragmentManager.beginTransaction().remove(fragments.get(key));
			}
			fragments.clear();
		}
		super.onDestroy();
		ImgoApplication.finishActivity();
		System.exit(0);
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly; exitBy2Click requires a second press.
		exitBy2Click();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1000 is the login started from tab 3. Any other successful request is forwarded
		// to the fragment currently tagged currFragTag.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1000) {
				bottomPanel.onClick(bottomPanel.findViewById(R.id.bottom_panel_layout_btn_my));
				if (currFragTag.equals(Constants.FRAGMENT_FLAG_MY)) {
					Fragment f = fragmentManager.findFragmentByTag(currFragTag);
					if (f instanceof MyFragment) {
						((MyFragment) f).getUserData(null);
					}
				}
			} else {
				Fragment f = fragmentManager.findFragmentByTag(currFragTag);
				f.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume refreshes data through MyFragment's static helper and re-evaluates whether
		// the float view should show.
		MyFragment.getMessUserData(context,this);
		showFloatView();
	}

	/***
	 * 退出程序的时候调用该方法
	 */
	private void exitBy2Click() {
		// The first press sets the static flag and a Timer clears it on its own thread after 2000
		// ms. A second press inside that window exits: presses at 0 s and 1.5 s exit, while
		// presses at 0 s and 2.5 s only show the toast again.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出芒果粉丝会!", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			ImgoApplication.finishActivity();
		}
	}
	/**
	 * 显示浮动View
	 */
	public void showFloatView(){
		if(Communal.canShow()){
			// Takes the image URL from the same loaded home data used by the click handler.
			floatView.setImgUrl(ObjectConstants.interactionHomeData.getNewyearParameter().getNewyearImgUrl());
			floatView.setVisibility(View.VISIBLE);
		}else{
			hideFloatView();
		}
	}
	/**
	 * 隐藏浮动View
	 */
	public void hideFloatView(){
		floatView.setVisibility(View.GONE);
	}
}
