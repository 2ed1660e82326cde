/*
 * Hosts an in-app browser page. onCreate sets up the WebView with JavaScript, a script bridge
 * named PlayUtil, in-view link following and native alert and confirm dialogs, then loads the URL
 * from the launching intent. Page scripts call JSObject methods, which open native screens on the
 * main thread. Those screens report back only through the public static fields, which onResume
 * reads, clears and turns into one reload, rewriting userId or addressId in the query when needed.
 * The back key and the back buttons go through goBackOrClose, the close button through close, and
 * both first ask the page to stop its music.
 */
package com.rallerel.imgo.cmyys.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.widget.ProgressWheel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网页页面: shows the page of the extra "rediredt_url1" (pushes pass it as "Url"). Pages the app
 * opens from here set the static flags below; when this page comes back to the front it reloads:
 * with the new userId after a login (isH5Login), with the chosen addressId after an address was
 * picked or added (isH5AddAddress), or as it is (isRefresh).
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used as the log tag and also sent as the "from" extra to PersonalCenterActivity, so its text
	 * is part of what that screen receives.
	 */
	private static final String TAG = "WebViewActivity";

	/** 返回本页时刷新 */
	public static boolean isRefresh = false;
	/** 从本页去登录并登录成功 */
	public static boolean isH5Login = false;
	/** 从本页去选择/添加了收货地址 */
	public static boolean isH5AddAddress = false;
	/** 选择/添加的收货地址id */
	public static String addressId = "";
	/** 分享回调的业务类型和参数 */
	public static String businessType = "";
	public static String businessParameter = "";

	private WebView webView;
	private TextView webViewTitle;
	private TextView webViewBack;
	private TextView webViewClose;
	private ImageButton webViewBackImg;
	/**
	 * Spins until the first non-null page title arrives, then stays hidden.
	 */
	private ProgressWheel progressWheel;
	private ProgressBar pb;

	/**
	 * URL from the intent; onResume falls back to it while the WebView reports no current URL.
	 */
	private String url;
	/**
	 * Launch source from the "from" extra; only "DealNotice" changes behaviour, in close.
	 */
	private String from;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_common);
		// flags left over from an earlier page must not reload this one
		isRefresh = false;
		isH5Login = false;
		isH5AddAddress = false;

		webView = (WebView) findViewById(R.id.WebAd);
		webViewTitle = (TextView) findViewById(R.id.tv_main_title);
		webViewBack = (TextView) findViewById(R.id.webviewBack);
		webViewClose = (TextView) findViewById(R.id.webviewClose);
		webViewBackImg = (ImageButton) findViewById(R.id.webView_back);
		progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		pb = (ProgressBar) findViewById(R.id.pb);

		if (webViewBack != null) {
			webViewBack.setOnClickListener(this);
		}
		// These two views are used without a null check, so the layout must define webviewClose
		// and webView_back.
		webViewClose.setOnClickListener(this);
		webViewBackImg.setOnClickListener(this);
		webViewClose.setVisibility(View.GONE);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持JavaScript
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		// Page scripts reach JSObject under the global name PlayUtil, e.g. PlayUtil.toPlay(...);
		// bridge methods run off the UI thread, which is why each one posts to the main looper.
		webView.addJavascriptInterface(new JSObject(), "PlayUtil");

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 使用当前WebView处理跳转
				// Returning true after loadUrl keeps every navigation inside this WebView instead
				// of handing it to another app.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 进入了下一级页面才显示关闭按钮
				webViewClose.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(WebViewActivity.this).setTitle("提示").setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The page's script waits until confirm or cancel is called; with
								// setCancelable(false) the dialog cannot be dismissed without one
								// of them.
								result.confirm();
							}
						}).setCancelable(false).show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(WebViewActivity.this).setTitle("提示").setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// cancel makes the page's confirm() return false.
								result.cancel();
							}
						}).setCancelable(false).show();
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A null title is ignored, so the wheel keeps showing.
				if (title != null) {
					progressWheel.setVisibility(View.GONE);
					webViewTitle.setVisibility(View.VISIBLE);
					webViewTitle.setText(title);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides; any lower value shows it again, so a new navigation brings
				// it back.
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				} else {
					pb.setVisibility(View.VISIBLE);
					pb.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// "rediredt_url1" wins; "Url" is read only when the first key is missing or empty.
			url = extras.getString("rediredt_url1");
			if (StringUtil.isEmpty(url)) {
				url = extras.getString("Url");
			}
			from = extras.getString("from");
		}
		Log.d(TAG, "url:" + url);
		// Without a URL the page stays blank, and onResume returns early because it finds no URL
		// either.
		if (!StringUtil.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The WebView's own URL is preferred, so a reload keeps the page the user has navigated
		// to.
		String current = webView.getUrl();
		if (StringUtil.isEmpty(current)) {
			current = url;
		}
		if (StringUtil.isEmpty(current)) {
			return;
		}
		boolean reload = false;
		if (isH5Login) {
			isH5Login = false;
			// The login flag forces a reload even when no user is logged in; userId is rewritten
			// only when one is.
			if (RememberUserIdService.isMeLogin()) {
				current = withParam(current, "userId", RememberUserIdService.getLocalUserId());
			}
			reload = true;
		}
		if (isH5AddAddress) {
			isH5AddAddress = false;
			if (!StringUtil.isEmpty(addressId)) {
				current = withParam(current, "addressId", addressId);
			}
			reload = true;
		}
		if (isRefresh) {
			isRefresh = false;
			reload = true;
		}
		if (reload) {
			// Same URL as loaded: reload() requests it again; otherwise a parameter was rewritten
			// and loadUrl navigates to the new URL.
			if (current.equals(webView.getUrl())) {
				webView.reload();
			} else {
				webView.loadUrl(current);
			}
		}
	}

	/**
	 * Sets the query parameter name to value: replaces it when the URL has it, appends it
	 * otherwise.
	 */
	private static String withParam(String url, String name, String value) {
		Matcher m = Pattern.compile("([?&])" + Pattern.quote(name) + "=[^&#]*").matcher(url);
		if (m.find()) {
			return url.substring(0, m.start()) + m.group(1) + name + "=" + value + url.substring(m.end());
		}
		return url + (url.contains("?") ? "&" : "?") + name + "=" + value;
	}

	/**
	 * 网页调用的接口
	 */
	private final class JSObject {
		@JavascriptInterface
		public void isMgHd() {
		}

		/**
		 * 晒单: the win record page opens the share-post form for a won period (itemId) and its
		 * order; when the post is published this page reloads (isRefresh).
		 */
		@JavascriptInterface
		public void toShareIndent(final String itemId, final String orderId) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(WebViewActivity.this,
							com.rallerel.imgo.cmyys.Zpeng.activity.ShareIndentActivity.class);
					intent.putExtra("itemId", itemId);
					intent.putExtra("orderId", orderId);
					startActivity(intent);
				}
			});
		}

		/**
		 * 播放视频: opens the player on contentId.
		 */
		@JavascriptInterface
		public void toPlay(String nodeId, final String contentId, String songId, String gameId, String userId,
				String phoneNum, String callBackUrl) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(WebViewActivity.this,
							com.rallerel.imgo.cmyys.activity.Interaction.VideoPlayActivity.class);
					// The content id travels under the same rediredt_url1 key that this activity
					// reads its URL from, with type DIANBO.
					intent.putExtra("rediredt_url1", contentId);
					intent.putExtra("type", com.rallerel.imgo.cmyys.activity.Interaction.VideoPlayActivity.DIANBO);
					startActivity(intent);
				}
			});
		}

		/**
		 * 个人中心的页面: to names the page ("AddressManagementFragment" to pick a delivery address,
		 * "AddAddressManageFragment" to add one and use it, "PersonalCenterModifyPhoneNumberFragment");
		 * orderId and type are the order's. The chosen address comes back as addressId on reload.
		 */
		@JavascriptInterface
		public void toPersonalCenter(final String to, final String orderId, final String type) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(WebViewActivity.this,
							com.rallerel.imgo.cmyys.activity.my.PersonalCenterActivity.class);
					intent.putExtra("from", TAG);
					intent.putExtra("to", to);
					intent.putExtra("orderId", orderId);
					intent.putExtra("type", type);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * 关闭网页里正在播放的音乐
	 */
	private void colseMusic() {
		// Runs the page's own stopMusic function through a javascript: URL; it has an effect only
		// if the loaded page defines one.
		webView.loadUrl("javascript:stopMusic()");
	}

	private void goBackOrClose() {
		colseMusic();
		// Back walks the page history first and closes the screen only from the first page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			close();
		}
	}

	private void close() {
		colseMusic();
		// opened from a push: there is no page of the app under this one
		if ("DealNotice".equals(from)) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count must be 0, so holding back does not step through several pages;
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBackOrClose();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webView_back:
		case R.id.webviewBack:
			goBackOrClose();
			break;
		case R.id.webviewClose:
			close();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// destroy releases the WebView's resources; nothing may call into webView afterwards.
			webView.destroy();
		}
		super.onDestroy();
	}
}
