/*
 * Runs the login screen, which offers two ways in: a phone number with an SMS code, or a QQ,
 * WeChat or Weibo account. The SMS path asks the server for a code, runs a countdown that survives
 * reopening the screen through a static field, and can fill the code in from an incoming SMS. Each
 * third-party path gets the account details from its SDK callback and passes them to otherLogin,
 * which posts them to the server. Both paths end in loginSucceed, which stores the user, sets the
 * result and finishes. The field toLogin must be set before the SDK returns, because
 * onActivityResult uses it to route the result.
 */
package com.rallerel.imgo.cmyys.activity.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.BaseActivity;
import com.rallerel.imgo.cmyys.activity.MainActivity;
import com.rallerel.imgo.cmyys.activity.MeActivity;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.constants.AccessTokenKeeper;
import com.rallerel.imgo.cmyys.constants.ObjectConstants;
import com.rallerel.imgo.cmyys.response.PersonInformation;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.ACache;
import com.rallerel.imgo.cmyys.util.AppUtil;
import com.rallerel.imgo.cmyys.util.DateFormatUtil;
import com.rallerel.imgo.cmyys.util.DeviceUtils;
import com.rallerel.imgo.cmyys.util.JPushUtil;
import com.rallerel.imgo.cmyys.util.PreferencesUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.TimerCount;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.util.qq.QQLoginUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.my.CommonUserInfo;
import com.rallerel.imgo.cmyys.vo.my.QQUserInfo;
import com.rallerel.imgo.cmyys.vo.my.WeiboUserInfo;
import com.rallerel.imgo.cmyys.weibosdk.openapi.UsersAPI;
import com.rallerel.imgo.cmyys.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLoginActivity extends BaseActivity implements IUiListener, View.OnClickListener {
	public static final String TAG = "MyLoginActivity";
	private Context context;
	String ACTION_SMS_RECIVER = "android.provider.Telephony.SMS_RECEIVED";
	public static final int requestCode = 10086;
	/**
	 * myLoginLayout
	 */
	private LinearLayout titleBackBtn = null;
	private TextView titleCancelTv = null;
	private TextView titleTv = null;
	private EditText phoneNumEt;
	private EditText verificationCodeTv;
	private TextView getVerificationCodeBtn;
	private LinearLayout qqLoginBtn;
	private LinearLayout weChatLoginBtn;
	private LinearLayout weiboLoginBtn;
	private TextView login_mg_agreement;
	private Button loginBtn;
	private Intent intent;
	private Tencent mTencent = null;
	private UserInfo mQQInfo = null;
    /**
     * Filled with the WeChat profile outside this class; onResume and otherLogin only read it, and
     * it decides whether a WeChat login can go on.
     */
    public static PersonInformation pi = null;
    /**
     * Set when a WeChat auth request has been sent, so the next onResume knows it is returning
     * from the WeChat app; onResume clears it again.
     */
    public static boolean isWxLogin = false;
    public static boolean isWxLoginCuccessful = false;
	private TimerCount timer = null;
	/**
	 * Static so the remaining countdown in milliseconds outlives this activity instance; onCreate
	 * restarts the timer from it when the screen is reopened.
	 */
	private static long overplusTimer = 0;
	private ACache mACache = null;
	private LoadingProgressDialog dialog = null;
	private SmsReciver smsReciver = null;
	/**
	 * Holds which SDK was launched last ("qq", "weixin" or "weibo"); onActivityResult forwards the
	 * result to the QQ or Weibo SDK only when this matches.
	 */
	private String toLogin = "";
	/**
	 * 微博
	 */
	private AuthInfo mAuthInfo;
    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
    private Oauth2AccessToken mAccessToken;
    private SsoHandler mSsoHandler;

	/**
	 * Raw QQ login response as a string; mHandler later reads the openid from it, not from the
	 * user-info response.
	 */
	private String value = "";
	private final String qqlogin = "qq";
	private final String wxlogin = "weixin";
	private final String wblogin = "weibo";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylogin);
		context = this;
		mACache = ACache.get(context);
		init();
		// Resumes a countdown still running from an earlier instance, e.g. 45000 ms left continues
		// from there, and enables the login button, since a code was already requested.
		if (overplusTimer > 0) {
			if (timer != null) {
				timer.cancel();
			}
			timer = getTimer(overplusTimer);
			timer.start();
			loginBtn.setBackgroundResource(R.drawable.rounded_corners_orange);
			loginBtn.setClickable(true);
		}
		// The receiver stays registered for the activity's lifetime and is unregistered in
		// onDestroy.
		smsReciver = new SmsReciver();
		registSmsReciver(smsReciver);
	}

	/**
	 * Creates the loading dialog lazily and reuses it, so repeated calls never stack dialogs.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = new LoadingProgressDialog(this, "努力加载中", R.drawable.frame);
			dialog.setCancelable(true);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void closeDialog() {
		super.closeDialog(dialog, getClass());
	}

	private void init() {
		phoneNumEt = (EditText) findViewById(R.id.login_phone_num_edit);
		verificationCodeTv = (EditText) findViewById(R.id.login_verification_code);
		getVerificationCodeBtn = (TextView) findViewById(R.id.mylogin_get_verification_code);
		qqLoginBtn = (LinearLayout) findViewById(R.id.login_qq_login_ll);
		weChatLoginBtn = (LinearLayout) findViewById(R.id.login_weChat_login_ll);
		weiboLoginBtn = (LinearLayout) findViewById(R.id.login_weibo_login_ll);
		loginBtn = (Button) findViewById(R.id.login_login_btn);
		titleCancelTv = (TextView) findViewById(R.id.title_cancel);
		titleBackBtn = (LinearLayout) findViewById(R.id.title_back);
		titleTv = (TextView) findViewById(R.id.title_title);
		login_mg_agreement = (TextView) findViewById(R.id.login_mg_agreement);
		titleCancelTv.setVisibility(View.GONE);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText("登录");
		getVerificationCodeBtn.setOnClickListener(this);
		qqLoginBtn.setOnClickListener(this);
		weChatLoginBtn.setOnClickListener(this);
		weiboLoginBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		titleBackBtn.setOnClickListener(this);
		login_mg_agreement.setOnClickListener(this);
		// Login stays disabled until a code request succeeds or a countdown is restored in
		// onCreate.
		loginBtn.setClickable(false);
	}

	/**
	 * Hides the soft keyboard whenever a touch reaches the activity itself, that is, a touch no
	 * child view consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im != null && getCurrentFocus() != null) {
			im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.mylogin_get_verification_code://获取验证码
				String phoneNum = phoneNumEt.getText().toString().trim();
				// Only checks the trimmed length: exactly 11 characters is needed before a code is
				// requested, and focus moves to the code field so an autofilled code lands there.
				if (!StringUtil.isEmpty(phoneNum) && phoneNum.length() == 11) {
					verificationCodeTv.setFocusable(true);
					verificationCodeTv.setFocusableInTouchMode(true);
					verificationCodeTv.requestFocus();
					getVerificationCode(phoneNum);
				} else {
					ToastUtil.show(context, "请输入正确的11位手机号!");
				}
				break;
			case R.id.login_login_btn://登录
				String phoneNum1 = phoneNumEt.getText().toString().trim();
				String verificationCode = verificationCodeTv.getText().toString().trim();
				// The server login is called only for an 11-character phone number together with a
				// 4-character code; anything else just shows a toast.
				if (!StringUtil.isEmpty(phoneNum1) && phoneNum1.length() == 11
						&& !StringUtil.isEmpty(verificationCode) && verificationCode.length() == 4) {
					login(phoneNum1, verificationCode);
				} else {
					ToastUtil.show(context, "请输入正确的手机号和验证码");
				}
				break;
			case R.id.login_qq_login_ll://QQ登录
				// toLogin is recorded before starting each SDK so onActivityResult can route the
				// returned result.
				toLogin = qqlogin;
				qqLogin();
				break;
			case R.id.login_weChat_login_ll://微信登录
				toLogin = wxlogin;
				wxLogin();
				break;
			case R.id.login_weibo_login_ll://微博登录
				toLogin = wblogin;
				weiboLogin();
				break;
			case R.id.title_back://返回
				onBackPressed();
				break;
			// Opens the agreement page in the in-app WebView, passing its address under the
			// "rediredt_url1" key.
			case R.id.login_mg_agreement:
				Intent intent = new Intent(this, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("rediredt_url1", "http://activity.portal.example/webM/common/interactionProtocol.html");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * 获取手机验证码
	 *
	 * @param phoneNum
	 */
	private void getVerificationCode(String phoneNum) {
		// Posts the phone number to the server; on success starts a two-minute countdown and
		// enables the login button, otherwise shows the server's message.
		showDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNum", phoneNum.trim());
		VolleyUtil.post("https://activity.portal.example/commonM/CommonUserInfo_sendDynamicPassword.do", params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, response);
						closeDialog();
						if (!StringUtil.isEmpty(response)) {
							MyBaseDto baseDto = JSON.parseObject(response, MyBaseDto.class);
							if (baseDto.getSuccess()) {
								ToastUtil.show(context, "验证码发送成功!");
								// 2 * 60 * 1000 = 120000 ms; the countdown ticks every 1000 ms.
								timer = getTimer(2 * 60 * 1000);
								timer.start();
								loginBtn.setBackgroundResource(R.drawable.rounded_corners_orange);
								loginBtn.setClickable(true);
							} else {
								// A data value of "error" or an empty value gives a generic
								// failure toast; any other text from the server is shown as it is.
								if ("error".equals(baseDto.getData()) || StringUtil.isEmpty(baseDto.getData())) {
									ToastUtil.show(context, "验证码获取失败!");
								} else {
									ToastUtil.show(context, baseDto.getData());
								}
							}
						} else {
							ToastUtil.show(context, "验证码发送失败!");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeDialog();
						if (error != null && !StringUtil.isEmpty(error.getMessage())) {
							Log.e(TAG, error.getMessage());
						}
						ToastUtil.show(context);
					}
				}, "MyLoginActivity"
		);
	}

	/**
	 * Builds a countdown that locks the get-code button while it runs and unlocks it at the end,
	 * mirroring the remaining time into the static overplusTimer.
	 */
	private TimerCount getTimer(long time) {
		return new TimerCount(time, 1000,
				new TimerCount.TimerCountListener() {
					@Override
					public void onTick(long l) {
						// Stored on every tick so a reopened screen can resume with the exact time
						// left.
						overplusTimer = l;
						if (!isFinishing()) {
							getVerificationCodeBtn.setClickable(false);
							// Integer division shows whole seconds, e.g. l = 119500 shows "119秒".
							getVerificationCodeBtn.setText(l / 1000 + "秒");
							getVerificationCodeBtn.setTextColor(getResources().getColor(R.color.black));
							getVerificationCodeBtn.setBackgroundResource(R.drawable.rounded_corners_box_gray);
						}
					}

					@Override
					public void onFinish() {
						// Zero means no countdown, so onCreate will not restart a timer.
						overplusTimer = 0;
						if (!isFinishing()) {
							getVerificationCodeBtn.setClickable(true);
							getVerificationCodeBtn.setText("获取验证码");
							getVerificationCodeBtn.setTextColor(getResources().getColor(R.color.system_color));
							getVerificationCodeBtn.setBackgroundResource(R.drawable.rounded_corners_box_orange);
						}
						timer.cancel();
					}
				}
		);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering and nulling pairs with the registration in onCreate, so the receiver is
		// removed only once.
		if (smsReciver != null) {
			unregisterReceiver(smsReciver);
			smsReciver = null;
		}
	}

	/**
	 * 微信登录
	 */
	private void wxLogin() {
		// Sends a WeChat auth request only if the WeChat app is installed and supported; the
		// result comes back through onResume, not onActivityResult.
		showDialog();
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		boolean boo = WXEntryActivity.isWXAppInstalledAndSupported(context, api);
		if (boo) {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			Log.i(TAG, api.sendReq(req) + "微信调用结果");
			// The dialog stays open; onResume closes it or carries on with otherLogin when the
			// user comes back.
			isWxLogin = true;
		} else {
			closeDialog();
			ToastUtil.show(context, "请先安装最新的微信客户端!");
		}
	}

	/**
	 * QQ登录
	 */
	private void qqLogin() {
		// Creates the Tencent instance once and starts QQ login with this activity as the
		// listener, so the flow continues in onComplete, onCancel or onError.
		showDialog();
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		}
		mTencent.login(this, "all", this);
	}
	/**
	 * 微博登录
	 */
	private void weiboLogin() {
		//根据新浪微博客户端的包名判断是否已安装
		boolean f = AppUtil.isInstalled(context, "com.sina.weibo");
		// Without the Weibo client installed, no dialog is shown and no authorization starts.
		if (!f) {
			ToastUtil.show(context, "请先安装最新版的新浪微博客户端!");
		} else {
			// 创建授权认证信息
			if (mAuthInfo == null) {
				// The auth info and SSO handler are built once and reused on later attempts.
				mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
						"email,direct_messages_read,direct_messages_write,"
								+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
								+ "invitation_write");
			}
			if(mSsoHandler == null) {
				mSsoHandler = new SsoHandler(this, mAuthInfo);
			}
			showDialog();
			// The Handler is created here on the main thread, so results posted from
			// AuthListener's worker thread are handled on the main thread. what 0 carries uid,
			// name and avatar; what 1 carries an error text.
			mSsoHandler.authorizeClientSso(new AuthListener(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg != null) {
						Bundle b = msg.getData();
						if (b != null) {
							if (msg.what == 0) {	// 成功
								WeiboUserInfo userInfo = new WeiboUserInfo();
								userInfo.setAvatar_hd(b.getString("avatarHd"));	//图像url地址
								userInfo.setIdstr(b.getString("uid"));	//用户uid
								userInfo.setName(b.getString("name"));	//昵称
								// On success, control passes to otherLogin, which closes the
								// dialog itself; the early return skips the closeDialog below.
								releaseWeibo();
								otherLogin(wblogin, null, userInfo);
								return;
							} else {
								ToastUtil.show(context, b.getString("error"));
							}
						} else {
							ToastUtil.show(context, "登录失败!");
						}
					} else {
						ToastUtil.show(context, "登录失败!");
					}
					closeDialog();
				}
			}));
		}
	}

	/**
	 * Fires a POST with an empty parameter map and ignores both the response and any error.
	 */
	private void releaseWeibo() {
		Map<String, String> params = new HashMap<String, String>();
		VolleyUtil.post("https://upload.api.weibo.com/2/statuses/upload.json",
				params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * Sends phone, code and device details to the login endpoint; on success caches the user JSON
	 * under "userData" and calls loginSucceed.
	 */
	private void login(String phoneNum, String verificationCode) {
		showDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNum", phoneNum);
		params.put("dynamicPassword", verificationCode);
		params.put("appType", "android");
		params.put("phoneName", DeviceUtils.getDeviceName());
		params.put("deviceNumber", DeviceUtils.getIMEI(context));
		params.put("umengChannel", AppUtil.getAppMetaData(context, "UMENG_CHANNEL"));
        VolleyUtil.post("https://activity.portal.example/commonM/CommonUserInfo_selectLogin.do", params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!StringUtil.isEmpty(response)) {
							// Every square bracket is removed before parsing, so a response like
							// [{...}] parses as the single object {...}.
							MyBaseDto baseDto = JSON.parseObject(response.replace("[", "").replace("]", ""), MyBaseDto.class);
							if (baseDto.getSuccess()) {
								CommonUserInfo userInfos = JSON.parseObject(baseDto.getData(), CommonUserInfo.class);
								if (userInfos != null) {
									ObjectConstants.userInfo = userInfos;
									// The old cached entry is removed before the new user JSON is
									// stored, so the cache holds the latest login only.
									mACache.remove("userData");
									mACache.put("userData", baseDto.getData());
									loginSucceed();
									return;
								}
							} else {
								if (StringUtil.isEmpty(baseDto.getData()) || "error".equals(baseDto.getData())) {
									ToastUtil.show(context, "手机号或验证码错误!");
								} else {
									ToastUtil.show(context, baseDto.getData());
								}
								closeDialog();
								return;
							}
						}
						closeDialog();
						ToastUtil.show(context, "登录失败!");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null && !StringUtil.isEmpty(error.getMessage())) {
							Log.e(TAG, error.getMessage());
						}
						closeDialog();
						ToastUtil.show(context);
					}
				}, "MyLoginActivity"
		);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only QQ and Weibo are forwarded here; a WeChat login returns through onResume.
		if (qqlogin.equals(toLogin)) {
			Tencent.onActivityResultData(requestCode, resultCode, data, this);
		} else if (wblogin.equals(toLogin)){
			// SSO 授权回调
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	private void updateUserInfo() {
		// User info is requested only with a valid QQ session; the reply reaches BaseUIListener
		// and then mHandler.
		if (mTencent != null && mTencent.isSessionValid()) {
			BaseUIListener listener = new BaseUIListener("get_simple_userinfo");
			mQQInfo = new UserInfo(this, mTencent.getQQToken());
			mQQInfo.getUserInfo(listener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs once per WeChat attempt, because isWxLogin is cleared first. It goes on only if the
		// success flag is set and pi has an openid.
		if (isWxLogin) {
			isWxLogin = false;
			if (isWxLoginCuccessful && pi != null && !StringUtil.isEmpty(pi.getOpenid())) {
				isWxLoginCuccessful = false;
				otherLogin(wxlogin, null, null);
			} else {
				closeDialog();
			}
		}
	}

	/**
	 * Builds the third-party login request from the account that matches type and posts it. Any
	 * missing data or unknown type shows a failure toast, closes the dialog and returns without a
	 * request.
	 */
	private void otherLogin(String type, QQUserInfo info, WeiboUserInfo wbUserInfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginType", type);
		if (qqlogin.equals(type)) {
			QQUserInfo userInfo = info;
			params.put("qqOpenId", userInfo.getOpenId());
			if (!StringUtil.isEmpty(userInfo.getNickname())) {
				// Nicknames are URL-encoded with the platform default charset before they are
				// sent; an empty nickname is left out.
				params.put("nickName", URLEncoder.encode(userInfo.getNickname()));
			}
			params.put("userImgUrl", userInfo.getFigureurl_qq_2());
		} else if (wxlogin.equals(type)) {
			// pi is checked again here because otherLogin reads the static field directly instead
			// of getting it as an argument.
			if(pi != null && !StringUtil.isEmpty(pi.getOpenid())) {
				params.put("weixinOpenId", pi.getOpenid());
				if (!StringUtil.isEmpty(pi.getNickname())) {
					params.put("nickName", URLEncoder.encode(pi.getNickname()));
				}
				params.put("userImgUrl", pi.getHeadimgurl());
				params.put("weixinUniId", pi.getUnionid());
			} else {
				ToastUtil.show(context, "登录失败");
				closeDialog();
				return;
			}
		} else if (wblogin.equals(type)){
			if(wbUserInfo != null) {
				params.put("weiboOpenId", wbUserInfo.getIdstr());
				if (!StringUtil.isEmpty(wbUserInfo.getName())) {
					params.put("nickName", URLEncoder.encode(wbUserInfo.getName()));
				}
				params.put("userImgUrl", wbUserInfo.getAvatar_hd());
			} else {
				ToastUtil.show(context, "登录失败");
				closeDialog();
				return;
			}
		} else {
			// Any type other than the three known ones fails here.
			ToastUtil.show(context, "登录失败");
			closeDialog();
			return;
		}
		// The device fields are added for every login type after the type-specific keys.
		params.put("appType", "android");
		params.put("deviceNumber", DeviceUtils.getIMEI(context));
		params.put("phoneName", DeviceUtils.getDeviceName());
		params.put("umengChannel", AppUtil.getAppMetaData(context, "UMENG_CHANNEL"));
		VolleyUtil.post("http://activity.portal.example/commonM/CommonUserInfo_thirdPartyLogin.do", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!StringUtil.isEmpty(response)) {
					MyBaseDto baseDto = JSON.parseObject(response, MyBaseDto.class);
					// A parsed DTO whose data does not parse into a user falls through to the
					// generic failure at the end.
					if (baseDto != null && baseDto.getSuccess()) {
						CommonUserInfo userInfos = JSON.parseObject(baseDto.getData(), CommonUserInfo.class);
						if (userInfos != null) {
							ObjectConstants.userInfo = userInfos;
							mACache.remove("userData");
							mACache.put("userData", baseDto.getData());
							loginSucceed();
							return;
						}
					} else {
						if (baseDto != null && !StringUtil.isEmpty(baseDto.getData())) {
							ToastUtil.show(context, baseDto.getData());
						} else {
							ToastUtil.show(context, "登录失败!");
						}
						closeDialog();
						return;
					}
				}
				closeDialog();
				ToastUtil.show(context, "登录失败!");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null && !StringUtil.isEmpty(error.getMessage())) {
					Log.e(TAG, error.getMessage());
				}
				closeDialog();
				ToastUtil.show(context);
			}
		}, "MyLoginActivity");
	}

	private void loginSucceed() {
		// Marks the user as logged in, saves the id and phone number locally and sets the push
		// alias before the screen closes.
		RememberUserIdService.setMeLogin(true);
		RememberUserIdService.saveToLocalUserId(ObjectConstants.userInfo.getId());
		PreferencesUtil.putString(RememberUserIdService.File_PhoneNum, ObjectConstants.userInfo.getPhoneNum());
		JPushUtil.setAliasAndTags(context);
		// RESULT_OK lets a caller that started this for a result see that login succeeded.
		setResult(RESULT_OK);
		closeDialog();
		ToastUtil.show(context, "登录成功!");
		// Stores today's date under "signIn_<userId>", keyed by the id just saved.
		PreferencesUtil.
				putString("signIn_" + RememberUserIdService
								.getLocalUserId(), DateFormatUtil.
						formatToStringTimeDay(DateFormatUtil
								.getCurrentDate()));
		WebViewActivity.isH5Login = true;
		// Callers from WebViewActivity or ItemDetailsActivity just get the screen finished; a
		// WelcomeActivity caller is sent on to MainActivity first.
		if ("WebViewActivity".equals(getIntent().getStringExtra("from")) || "ItemDetailsActivity".equals(getIntent().getStringExtra("from"))) {
		} else if ("WelcomeActivity".equals(getIntent().getStringExtra("from"))) {
			startActivity(new Intent(this, MainActivity.class));
		}
		// Finishes with no transition animation.
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Listens for incoming SMS at priority 1000; a failure to register is caught and ignored, and
	 * the code then has to be typed in.
	 */
	private void registSmsReciver(SmsReciver smsReciver) {
		if (smsReciver != null){
			try {
				IntentFilter fiItentFilter = new IntentFilter();
				fiItentFilter.addAction(ACTION_SMS_RECIVER);
				fiItentFilter.setPriority(1000);
				registerReceiver(smsReciver, fiItentFilter);
			} catch (Exception e){
			}
		}
	}

	/**
	 * Turns each PDU of an incoming SMS into a message; only messages from one fixed sender number
	 * are passed to analysisVerify.
	 */
	private class SmsReciver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (null != intent){
				// The "pdus" extra holds one byte array per message part.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs){
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					String message = sms.getMessageBody();
					Log.d("log", "message received");
					String from = sms.getOriginatingAddress();
					Log.d("log", "from   " + from);
					// Messages from any other sender are ignored.
					if ("10690000000000".equals(from)) {
						analysisVerify(message);
					}
				}
			}
		}
	}

	/**
	 * Keeps every ASCII digit of the message in order and puts them in the code field, e.g.
	 * "code:1234" becomes "1234"; the cursor moves to the end.
	 */
	private void analysisVerify(String message) {
		char[] msgs = message.toCharArray();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < msgs.length; i++) {
			int msg = msgs[i];
			if ('0' <= msg && msg <= '9') {
				sb.append(msgs[i]);
			}
		}
		verificationCodeTv.setText(sb.toString());
		verificationCodeTv.setSelection(verificationCodeTv.getText().toString().length());
	}

	/**
	 * Only a caller from WebViewActivity is sent to MeActivity with the interaction tab requested;
	 * otherwise the call does nothing.
	 */
	public void toInteraction() {
		if ("WebViewActivity".equals(getIntent().getStringExtra("from"))) {
			Intent intent = new Intent(this, MeActivity.class);
			intent.putExtra("from", "WebViewActivity");
			intent.putExtra("to", "InteractionFragment");
			startActivity(intent);
			finish();
		}
	}

	/**
	 * QQ登录授权回调,获取昵称等基本信息时需要用到的监听
	 */
	private class BaseUIListener implements IUiListener {

		private String mScope;

		public BaseUIListener(String scope) {
			super();
			Log.i(TAG, "获取QQ登录信息BaseUIListener");
			this.mScope = scope;
		}

		public void onError(UiError e) {
			Log.i(TAG, "获取QQ登录信息onError");
			closeDialog();
			ToastUtil.show(context, "登录失败");
		}

		/**
		 * Forwards the user-info response to mHandler as a what-0 message rather than handling it
		 * here.
		 */
		public void onComplete(Object response) {
			Log.i(TAG, "获取QQ登录信息onComplete");
			Message msg = new Message();
			msg.obj = response;
			msg.what = 0;
			mHandler.sendMessage(msg);
		}

		public void onCancel() {
			Log.i(TAG, "获取QQ登录信息onCancel");
			closeDialog();
			ToastUtil.show(context, "取消登录");
		}
	}

	/**
	 * Joins the two QQ responses: the profile from msg.obj and the openid from the earlier login
	 * response held in value.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (0 == msg.what) {
				JSONObject response = (JSONObject) msg.obj;
				String rmsg = response.toString();
				String openId = "";
				try {
					// If value has no "openid" or is not JSON, openId stays empty and the flow
					// stops with the dialog closed.
					JSONObject jsonObject = new JSONObject(value);
					openId = jsonObject.getString("openid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The openid is set on the parsed profile before otherLogin, because the profile
				// JSON does not carry it.
				if (!StringUtil.isEmpty(openId)) {
					QQUserInfo info = JSON.parseObject(rmsg, QQUserInfo.class);
					info.setOpenId(openId);
					otherLogin(qqlogin, info, null);
				} else {
					closeDialog();
				}
				Log.i("QQ登录获取用户信息", rmsg);
			} else if (1 == msg.what) {

			}
		}
	};

	/**
	 * First QQ callback: keeps the login response and hands the token to the SDK, then asks for
	 * the user profile.
	 */
	@Override
	public void onComplete(Object V) {
		Log.i(TAG, "QQ登录@Override onComplete");
		value = V.toString();
		// The openid and token must be set on mTencent first, or updateUserInfo would find no
		// valid session.
		QQLoginUtil.initOpenidAndToken((JSONObject) V, mTencent, getApplicationContext());
		updateUserInfo();
	}

	@Override
	public void onCancel() {
		Log.i(TAG, "QQ登录@Override onCancel");
		ToastUtil.show(context, "取消登录");
		closeDialog();
	}

	@Override
	public void onError(UiError arg0) {
		Log.i(TAG, "QQ登录@Override onError");
		ToastUtil.show(context, "登录失败");
		closeDialog();
	}

	@Override
	public void onBackPressed() {
		// Back navigation depends on the "from" extra. A WebViewActivity caller gets a refresh
		// flag, a MainFansActivity caller just finishes, and DealNotice or WelcomeActivity callers
		// open MainActivity first.
		if ("WebViewActivity".equals(getIntent().getStringExtra("from"))) {
			WebViewActivity.isRefresh = true;
		} else if ("MainFansActivity".equals(getIntent().getStringExtra("from"))) {
			finish();
			return;
		} else if("DealNotice".equals(getIntent().getStringExtra("from"))) {
			startActivity(new Intent(this, MainActivity.class));
		} else if ("WelcomeActivity".equals(getIntent().getStringExtra("from"))) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * 微博认证授权回调类。 SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack}
	 * 后，该回调才会被执行。 授权成功后保存 Token，并获取用户信息交给 handler 处理。
	 */
	class AuthListener implements WeiboAuthListener {
		/**
		 * Target for every auth outcome; each callback turns into one message, what 0 for success
		 * and 1 for failure.
		 */
		private Handler handler;

		public AuthListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onComplete(Bundle values) {
		// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			mAccessToken.getPhoneNum();
		// With a valid token, the token is saved and the profile is loaded off the main thread;
		// otherwise a what-1 message is sent with the auth error.
		if (mAccessToken.isSessionValid()) {
			// 保存 Token
			AccessTokenKeeper.writeAccessToken(MyLoginActivity.this, mAccessToken);
			new Thread(new Runnable() {
				@Override
				public void run() {
					UsersAPI usersAPI = new UsersAPI(MyLoginActivity.this, "YOUR_WEIBO_APP_KEY", mAccessToken);
					// The uid string from the token is parsed as a long for the profile lookup.
					usersAPI.show(Long.valueOf(mAccessToken.getUid()), new RequestListener() {

						//进行属性赋值
						Message message = Message.obtain();
						// The message and bundle are created once per request, and the success and
						// failure paths fill them.
						Bundle b = new Bundle();

						@Override
						public void onComplete(String arg0) {
							try {
								JSONObject jsonObject = new JSONObject(arg0);
								String idStr = jsonObject.getString("idstr");
								String name = jsonObject.getString("name");
								String avatarHd = jsonObject.getString("avatar_hd");
								// The bundle keys "uid", "name" and "avatarHd" must match those
								// read in weiboLogin's handler.
								message.what = 0;
								b.putString("uid", idStr);
								b.putString("name", name);
								b.putString("avatarHd", avatarHd);
								Log.d("avatarHd", avatarHd);
								message.setData(b);
							} catch (JSONException e) {
								// A profile missing any of the three keys ends as an error
								// message.
								message.what = 1;
								b.putString("error", "登录错误");
								Log.d("error", "登录错误");
								message.setData(b);
							} finally{
								// Sent in finally, so the handler gets exactly one message whether
								// parsing worked or not.
								handler.sendMessage(message);
							}
						}

		@Override
		public void onWeiboException(WeiboException arg0) {
		// A network or API failure of the profile request also turns into a what-1 message, so the
		// dialog is closed.
		message.what = 1;
		b.putString("error", "登录错误");
		message.setData(b);
		handler.sendMessage(message);
		}
		});
		}
		}).start();
		} else {
			// When an auth code is present, it is added to the error text, e.g. "授权失败\nObtained
			// the code: <code>".
			String code = values.getString("code");
		String error = "授权失败";
		if (!TextUtils.isEmpty(code)) {
		error = error + "\nObtained the code: " + code;
		}
		Message msg = Message.obtain();
			msg.what = 1;
			Bundle b = new Bundle();
			b.putString("error", error);
			Log.d("error", error);
			msg.setData(b);
			handler.sendMessage(msg);
		}
		}

		@Override
		public void onCancel() {
			// A cancelled authorization is reported as an error message, so the handler shows it
			// and closes the dialog.
			Message msg = Message.obtain();
			msg.what = 1;
			Bundle b = new Bundle();
			b.putString("error", "取消授权");
			Log.d("error", "取消授权");
			msg.setData(b);
			handler.sendMessage(msg);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// The SDK's exception text is added to the error that the handler shows.
			Message msg = Message.obtain();
			msg.what = 1;
			Bundle b = new Bundle();
			b.putString("error", "Auth exception : " + e.getMessage());
			Log.d("error", "Auth exception : " + e.getMessage());
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
}
