/*
 * Drives the settings screen: it shows the app version, badge hints and a logout entry, then
 * handles each row's tap. Badge visibility comes from the notice counts on the shared
 * ObjectConstants.userInfo, and tapping a row both hides its badge and zeroes the matching count,
 * so the badge stays hidden the next time this screen reads those counts. Clearing the cache wipes
 * image, app, external and WebView caches plus cookies behind a confirm dialog. Logging out resets
 * stored credentials, push registration and cached user data, opens the login screen and closes
 * this one.
 */
package com.rallerel.imgo.cmyys.activity.my;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.BaseActivity;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.constants.ObjectConstants;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.ACache;
import com.rallerel.imgo.cmyys.util.AppUtil;
import com.rallerel.imgo.cmyys.util.CheckUpdateUtil;
import com.rallerel.imgo.cmyys.util.DataCleanManager;
import com.rallerel.imgo.cmyys.util.JPushUtil;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.PreferencesUtil;
import com.rallerel.imgo.cmyys.util.ToPageUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.vo.SystemVersionInfo;
import com.rallerel.imgo.cmyys.vo.my.CommonUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/***
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	
	public static final String TAG = "SettingActivity";
	private	TextView titleTv = null;//标题
	private LinearLayout backBtn = null;//返回按钮
	private	ImageView backIcoBtn = null;//返回按钮图标
	private	TextView exitAccountBtn = null;//退出当前账号
	/**
	 * Set up in onCreate before any click, because the cache-clearing confirm uses it to clear its
	 * memory and disk caches.
	 */
	private ImageLoader mImageLoader;
	private TextView checkUpdateMessage, problemsMessage, aboutMghdMessage;//提示消息
	private RelativeLayout setting_common_problems_rl, setting_check_update_rl, setting_about_mghd_rl, setting_clear_cache_rl;//常见问题, 检查更新, 关于, 清理缓存
	private TextView setting_clear_cache_text;
	private TextView setting_check_update_version = null;//版本号

	/**ACache实例*/
	private	ACache mACache = null;
	
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		context = this;
		// Both the cache and the image loader are created before init, so every handler that init
		// wires up finds them ready.
		mACache = ACache.get(context);
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		init();
	}
	
	private void init(){
		
		titleTv = (TextView) findViewById(R.id.title_title);
		backBtn = (LinearLayout) findViewById(R.id.title_back);
		backIcoBtn = (ImageView) findViewById(R.id.title_back_ico);
		exitAccountBtn = (TextView) findViewById(R.id.setting_exit_current_account);
		setting_check_update_version = (TextView) findViewById(R.id.setting_check_update_version);//版本号
		setting_common_problems_rl = (RelativeLayout) findViewById(R.id.setting_common_problems_rl);//常见问题
		setting_check_update_rl = (RelativeLayout) findViewById(R.id.setting_check_update_rl);//检查更新
		setting_about_mghd_rl = (RelativeLayout) findViewById(R.id.setting_about_mghd_rl);//关于
		setting_clear_cache_rl = (RelativeLayout) findViewById(R.id.setting_clear_cache_rl);//清理缓存
		
		problemsMessage = (TextView) findViewById(R.id.setting_common_problems_message);//常见问题提示
		checkUpdateMessage = (TextView) findViewById(R.id.setting_check_update_message);//检查更新提示
		aboutMghdMessage = (TextView) findViewById(R.id.setting_about_mghd_message);//关于提示
		setting_clear_cache_text = (TextView) findViewById(R.id.setting_clear_cache_text);
		
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText("设置");
		
		backIcoBtn.setVisibility(View.VISIBLE);
		
		// The label is "V" followed by the version name, for example "V2.1" for a version name of
		// 2.1.
		setting_check_update_version.setText("V" + AppUtil.getVersionName(context));
		backBtn.setOnClickListener(this);
		exitAccountBtn.setOnClickListener(this);
		setting_common_problems_rl.setOnClickListener(this);
		setting_check_update_rl.setOnClickListener(this);
		setting_about_mghd_rl.setOnClickListener(this);
		setting_clear_cache_rl.setOnClickListener(this);
		
		// Logout is offered only while a user is logged in.
		if(RememberUserIdService.isMeLogin()){
			exitAccountBtn.setVisibility(View.VISIBLE);
		}else{
			exitAccountBtn.setVisibility(View.GONE);
		}
		
		// Each badge shows only for a count above zero; if userInfo or its notice data is null the
		// badges keep their layout visibility.
		if(ObjectConstants.userInfo != null){
			CommonUserInfo.SystemNoticePersonHome personHome = ObjectConstants.userInfo.getSystemNoticePersonHome();
			if(personHome != null){
				if(personHome.getNormalQuestionCount() > 0){
					problemsMessage.setVisibility(View.VISIBLE);
				}else{
					problemsMessage.setVisibility(View.GONE);
				}
				
				if(personHome.getProductVersionUpdateCount() > 0){
					checkUpdateMessage.setVisibility(View.VISIBLE);
				}else{
					checkUpdateMessage.setVisibility(View.GONE);
				}
				
				if(personHome.getAboutMangguohudongCount() > 0){
					aboutMghdMessage.setVisibility(View.VISIBLE);
				}else{
					aboutMghdMessage.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public void onBackPressed(){
		
		// Delegates to the default back handling; the back button in the title bar routes here as
		// well.
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v){
		
		switch(v.getId()){
		
		/**返回按钮*/
		case R.id.title_back:
			
			onBackPressed();
			
			break;
		
		/**清理缓存*/
		case R.id.setting_clear_cache_rl:
			
			LayoutUtil.showConfirmDialog(this, "确认清除缓存?", new LayoutUtil.DialogCallBack() {
				
				@SuppressLint("NewApi")
				@Override
				public void confirm(Dialog dialog) {
					
					/**清除图片缓存*/
					mImageLoader.clearMemoryCache();
					// The calls up to the cookie step run in order inside the confirm callback,
					// after the user accepts the prompt.
					mImageLoader.clearDiskCache();
					/**清除应用缓存*/
					DataCleanManager.cleanInternalCache(SettingActivity.this);
					/** 清除外部缓存*/
					DataCleanManager.cleanExternalCache(SettingActivity.this);
					/**清除WebView缓存*/
					DataCleanManager.clearWebViewCache(SettingActivity.this);
					
					CookieManager cm = CookieManager.getInstance();
					// From Lollipop on, cookies are removed asynchronously and the callback only
					// logs whether it worked; older releases use the two synchronous removal
					// calls.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
						cm.removeAllCookies(new ValueCallback<Boolean>() {
							
							@Override
							public void onReceiveValue(Boolean value) {
								Log.v(TAG, "缓存清理结果" + value);
							}
						});
					}else{
						cm.removeSessionCookie();
						cm.removeAllCookie();
					}
					
					// The confirm dialog is dismissed before the progress dialog is shown so the
					// two are not stacked.
					dialog.dismiss();
					
					// The progress dialog cannot be cancelled and stays up for a fixed 2000 ms
					// regardless of when the async cookie removal finishes, after which the toast
					// reports completion.
					final LoadingProgressDialog dialog2 = LoadingProgressDialog.getInstance(SettingActivity.this);
	    			dialog2.setCancelable(false);
	    			dialog2.setCanceledOnTouchOutside(false);
	    			dialog2.show();
					
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							dialog2.dismiss();
							ToastUtil.show(context, "清理完成!");
						}
					}, 2000);
				}
				
				@Override
				public void cancel(Dialog dialog) {
					
					dialog.dismiss();
				}
			}, true);
			break;
			
		/**常见问题*/
		case R.id.setting_common_problems_rl:
			
			// Hides the badge now and zeroes the shared count so it stays hidden the next time the
			// counts are read.
			problemsMessage.setVisibility(View.GONE);
			if(ObjectConstants.userInfo != null && ObjectConstants.userInfo.getSystemNoticePersonHome() != null){
				ObjectConstants.userInfo.getSystemNoticePersonHome().setNormalQuestionCount(0);
			}
			
			// With no userInfo, dn stays null and string concatenation puts the text "null" into
			// the deviceNumber query value.
			String dn = null;
			if(ObjectConstants.userInfo != null){
				dn = ObjectConstants.userInfo.getDeviceNumber();
			}
			
			String url = "http://activity.app.example/webM/newWeb/achievement/achievement.html?userId=" + RememberUserIdService.getLocalUserId() + "&deviceNumber=" + dn;
			ToPageUtil.goTo(this, "网站", url, "", "SettingActivity");
			
			break;
			
		/**检查更新*/
		case R.id.setting_check_update_rl:
			checkUpdateMessage.setVisibility(View.GONE);
			if(ObjectConstants.userInfo != null && ObjectConstants.userInfo.getSystemNoticePersonHome() != null){
				ObjectConstants.userInfo.getSystemNoticePersonHome().setProductVersionUpdateCount(0);
			}
			// The callback compares versions: a null info or a local version code at least the
			// server serial number means up to date. For example, local 12 and server 13 opens the
			// update prompt, forced only when isForce is "y".
			CheckUpdateUtil.checkUpdate(context, new CheckUpdateUtil.CheckUpdate() {
				
				@Override
				public void succeed(SystemVersionInfo versionInfo) {
					
					if(versionInfo != null){
						
						if(AppUtil.getVersionCode(context) >= versionInfo.getSerialNumber()){
							ToastUtil.show(context, "已经是最新的版本!");
						}else {
							CheckUpdateUtil.showUpdate(SettingActivity.this, versionInfo, "y".equals(versionInfo.getIsForce()));
						}
					}else{
						ToastUtil.show(context, "已经是最新的版本!");
					}
				}
			}, "SettingActivity");
			break;
			
		/**关于*/
		case R.id.setting_about_mghd_rl:
			// Same pattern as the other rows: hide the badge and zero its shared count before
			// leaving for the web page.
			if(aboutMghdMessage != null){
				aboutMghdMessage.setVisibility(View.GONE);
			}
			if(ObjectConstants.userInfo != null){
				if(ObjectConstants.userInfo.getSystemNoticePersonHome() != null)
					ObjectConstants.userInfo.getSystemNoticePersonHome().setAboutMangguohudongCount(0);
			}
			
			// The about page opens in WebViewActivity, with its address passed in the bundle under
			// the "rediredt_url1" key exactly as spelled.
			Intent intent=new Intent(this, WebViewActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("rediredt_url1", "http://activity.app.example/webM/common/about.html");
			intent.putExtras(bundle);
			startActivity(intent);
			
			break;
			
		/**退出当前账号*/
		case R.id.setting_exit_current_account:
			
			// exitAccount already starts the login screen; finish then removes this settings
			// screen from the back stack.
			exitAccount();
			
			finish();
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 退出当前账号
	 */
	private void exitAccount(){
		// Credentials are overwritten with empty strings rather than removed, and commit writes
		// them synchronously before the in-memory login state is reset.
		SharedPreferences pref = getSharedPreferences("mgtvhd", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("userid", "");
		editor.putString("usernum", "");
		editor.putString("accesstoken", "");
		editor.commit();
		RememberUserIdService.setMeLogin(false);
		RememberUserIdService.saveToLocalUserId("");
		PreferencesUtil.putString(RememberUserIdService.File_PhoneNum, "");
		// Clearing the shared userInfo also makes the badge code in init skip its checks on the
		// next visit.
		ObjectConstants.userInfo = null;
		PreferencesUtil.putString("JPushTAG", "");
		JPushUtil.cancellationAliasAndTags(context);
		
		mACache.remove("userData");

		// RESULT_OK tells a caller that started this screen for a result that the account was
		// logged out.
		setResult(RESULT_OK);
		ToastUtil.show(context, "退出成功!");
		Intent i = new Intent(this, MyLoginActivity.class);
		i.putExtra("from", "SettingActivity");
		startActivity(i);
	}
}
