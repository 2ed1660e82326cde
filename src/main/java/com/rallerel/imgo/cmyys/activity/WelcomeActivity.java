/*
 * Runs the launch screen. After a short delay it asks for storage and phone-state permissions, and
 * once they are granted it branches on whether a user is remembered as logged in. A logged-in user
 * sees start-up ads, fetched from the server or read from ACache, with a four-second countdown
 * before MainActivity opens. Anyone else sees guide images and Weibo, WeChat, QQ and phone login
 * buttons. Each third-party flow ends in otherLogin, which posts the profile to the server and, on
 * success, stores the user and moves on. The isToMain flag lets MainActivity open at most once.
 */
package com.rallerel.imgo.cmyys.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.ImgoApplication;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.constants.AccessTokenKeeper;
import com.rallerel.imgo.cmyys.constants.ObjectConstants;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.ACache;
import com.rallerel.imgo.cmyys.util.AppUtil;
import com.rallerel.imgo.cmyys.util.DateFormatUtil;
import com.rallerel.imgo.cmyys.util.DeviceUtils;
import com.rallerel.imgo.cmyys.util.JPushUtil;
import com.rallerel.imgo.cmyys.util.PermissionsUtil;
import com.rallerel.imgo.cmyys.util.PreferencesUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.TimerCount;
import com.rallerel.imgo.cmyys.util.ToPageUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.util.qq.QQLoginUtil;
import com.rallerel.imgo.cmyys.view.WelcomeImageCycleView;
import com.rallerel.imgo.cmyys.vo.HomeImage;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.my.CommonUserInfo;
import com.rallerel.imgo.cmyys.vo.my.QQUserInfo;
import com.rallerel.imgo.cmyys.vo.my.WeiboUserInfo;
import com.rallerel.imgo.cmyys.vo.welcome.AppStartImgData;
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
import com.umeng.analytics.MobclickAgent;
import com.zxinsight.MWConfiguration;
import com.zxinsight.MagicWindowSDK;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseActivity implements IUiListener, WelcomeImageCycleView.ImageCycleViewListener, View.OnClickListener{


    public static final String TAG = "WelcomeActivity";
    private WelcomeImageCycleView cycleView;
    private RelativeLayout welcomeImage;
    private TextView timeView;
    private TextView skip;
    private LinearLayout welcomeLogin;
    private ImageView wbLogin;
    private TextView wxLogin;
    private TextView QQLogin;
    private ImageView phoneLogin;
    private Context context;
    private long beginTime = new Date().getTime();
    /**
     * Cleared after the first navigation, or when an ad link or another screen takes over. Later
     * timer or click callbacks then cannot open MainActivity a second time.
     */
    private boolean isToMain = true;
    /**
     * Holds two entries for this class: "startImg", the last good ad response, and "userData", the
     * user data from the last successful login.
     */
    private ACache mACache;

    /**
     * timer is the 4 s countdown, startTimer the 3 s permission delay and adTimer the 1.5 s ad
     * decision. All three are cancelled in onDestroy.
     */
    private TimerCount timer;
    private TimerCount startTimer;
    private TimerCount adTimer;
    float DownX = 0;
    float DownY = 0;
    float moveX = 0;
    float moveY = 0;
    long currentMS = 0;

    /**
     * Created lazily in qqLogin and reused by later QQ taps and by updateUserInfo.
     */
    private Tencent mTencent = null;
    /**
     * These login-type strings are sent to the server as loginType. They are also stored in
     * toLogin to route onActivityResult and are compared against in otherLogin.
     */
    private final String qqlogin = "qq";//qq登录标识
    private final String wxlogin = "weixin";//微信登录标识
    private final String wblogin = "weibo";//微博登录标识
    /**
     * 授权认证所需的信息
     */
    private AuthInfo mAuthInfo;

    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  **/
    private Oauth2AccessToken mAccessToken;

    /**
     * 注意：SsoHandler 仅当 SDK 支持 SSO 时有效
     */
    private SsoHandler mSsoHandler;

    /**
     * Set by onClick before a QQ, Weibo or WeChat flow starts, and nothing in this class resets
     * it. onActivityResult uses it to decide which SDK receives a returned result.
     */
    private String toLogin = "";

    /**
     * Passed to PermissionsUtil both at the first check and again after each grant in
     * onRequestPermissionsResult.
     */
    private final String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        gotoFullScreen();
        setContentView(R.layout.activity_welcome);
        this.context = this;
        mACache = ACache.get(this);
        // 加密数据上传
        MobclickAgent.enableEncrypt(true);
        if(!AppUtil.isOnlineUrl()){
            //友盟关闭
            MobclickAgent.setCatchUncaughtExceptions(false);
        }
        if(ImgoApplication.ISVIDEO){
        }

        // init looks up views from R.layout.activity_welcome, so it must run after setContentView.
        init();
        MWConfiguration config = new MWConfiguration(this);
        config.setCustomWebViewTitleBarOn();
        config.setDebugModel(false).setPageTrackWithFragment(true).setSharePlatform(0);
        MagicWindowSDK.initSDK(config);

    }

    /**
     * 初始化组件
     */
    private void init() {
        cycleView = (WelcomeImageCycleView) findViewById(R.id.welcome_image);
        welcomeImage = (RelativeLayout) findViewById(R.id.welcome_image_img);
        timeView = (TextView) findViewById(R.id.welcome_time);
        timeView.setText( "4秒");
        skip = (TextView) findViewById(R.id.welcome_skip);
        welcomeLogin = (LinearLayout) findViewById(R.id.welcome_login);
        wbLogin = (ImageView) findViewById(R.id.welcome_wblogin);
        wxLogin = (TextView) findViewById(R.id.welcome_wxlogin);
        QQLogin = (TextView) findViewById(R.id.welcome_qqlogin);
        phoneLogin = (ImageView) findViewById(R.id.welcome_phonelogin);
        wbLogin.setOnClickListener(this);
        wxLogin.setOnClickListener(this);
        QQLogin.setOnClickListener(this);
        phoneLogin.setOnClickListener(this);
        // One-shot 3000 ms timer whose tick interval equals its length, so only onFinish matters.
        // The welcome layout therefore stays visible for three seconds before any permission
        // dialog appears.
        TimerCount timera= new TimerCount(3000, 3000, new TimerCount.TimerCountListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                PermissionsUtil.checkAndRequestPermissions(WelcomeActivity.this,null,permissionCallbacks,permission);
            }
        });
        timera.start();
        // Kept so onDestroy can cancel it; otherwise leaving within 3 s would still fire the
        // permission request.
        startTimer = timera;
    }

    /**
     * Called here only from permissionCallbacks, so it runs after the permission check passes.
     */
    public void initData(){
        // Without a remembered login, the countdown and skip are hidden. The screen is then left
        // only through a login button or the carousel's into() callback.
        if(!RememberUserIdService.isMeLogin()){ //没有登陆,初始化轮播图
            timeView.setVisibility(View.GONE);
            skip.setVisibility(View.GONE);
            // The four guide drawables start at index 0, and clicks and into() are reported back
            // to this activity.
            cycleView.setImageResources(new int[]{R.drawable.guide_map1, R.drawable.guide_map2, R.drawable.guide_map3, R.drawable.guide_map4}, 0, this);
            cycleView.setVisibility(View.VISIBLE);
            welcomeLogin.setVisibility(View.VISIBLE);
            welcomeImage.setVisibility(View.GONE);
        }else {
            // Runs 4000 ms with 1000 ms ticks, so the label shows the remaining whole seconds: for
            // example, 2999 ms left gives "2秒". onFinish writes "0秒" before navigating. The timer
            // is created but not started here; the 1.5 s timer starts it only when ads exist.
            this.timer = new TimerCount(4000, 1000, new TimerCount.TimerCountListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (timeView != null)
                        timeView.setText(millisUntilFinished / 1000+"秒");
                }

                @Override
                public void onFinish() {
                    if (timeView != null)
                        timeView.setText("0秒");
                    toMainActivity();

                }
            });
            // The fetch starts before the 1.5 s wait, so the response, or the cached fallback, has
            // that long to fill ObjectConstants.appStartImg.
            getAdImg();
            // After 1500 ms it decides from whatever appStartImg holds at that moment. A non-empty
            // list shows the carousel, countdown and skip and starts the countdown; otherwise the
            // user goes straight to MainActivity.
            TimerCount timera= new TimerCount(1500, 100, new TimerCount.TimerCountListener() {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (ObjectConstants.appStartImg != null && ObjectConstants.appStartImg.size() > 0) {
                        Log.d(TAG, "显示轮播图");
                        cycleView.setVisibility(View.VISIBLE);
                        timeView.setVisibility(View.VISIBLE);
                        skip.setVisibility(View.VISIBLE);
                        welcomeImage.setVisibility(View.GONE);
                        timer.start();
                    } else {
                        Log.d(TAG, "没有轮播图");
                        toMainActivity();
                    }
                }
            });
            timera.start();
            // Stored so onDestroy can cancel it before it fires.
            adTimer = timera;
        }
    }

    /**
     * 获得APP启动时的广告图
     */
    private void getAdImg(){
        // Volley delivers both callbacks on the main thread, so views and ACache are touched
        // directly. On success the "startImg" entry is replaced with the whole raw response, which
        // defaultAdImg later parses with the same AppStartImgData type.
        VolleyUtil.get("http://api.example/commonM/CommonAppHomeGameConfig_queryAppStartImg.do", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!StringUtil.isEmpty(response)) {
                    Log.d(TAG, response);
                    MyBaseDto baseDto = JSON.parseObject(response, MyBaseDto.class);
                    // A response that is unsuccessful or has empty data falls back to the cached
                    // ads from the last good response.
                    if (baseDto!=null && baseDto.getSuccess()&&! StringUtil.isEmpty(baseDto.getData())) {
                        AppStartImgData imgData = JSON.parseObject(response, AppStartImgData.class);
                        mACache.remove("startImg");
                        mACache.put("startImg",response);
                        showAdImg(imgData);
                    } else {
                        defaultAdImg();
                    }
                } else {
                    defaultAdImg();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error!=null&&!StringUtil.isEmpty(error.getMessage()))
                    Log.e(TAG,error.getMessage());
                defaultAdImg();
            }
        });
    }

    /**
     * Publishes the list to the static ObjectConstants.appStartImg, which the 1.5 s check and
     * onImageClick both read. It then maps each entry to a HomeImage for the carousel, with the
     * entry's model stored as adDesc. The cycleView null check stops work once onDestroy has
     * cleared the view.
     */
    private void showAdImg(AppStartImgData imgData){
        ObjectConstants.appStartImg = imgData.getData();
        if(cycleView!=null&&ObjectConstants.appStartImg!=null&&ObjectConstants.appStartImg.size()>0){
            List<HomeImage> imageList=new ArrayList<HomeImage>();
            for (int i =0;i < ObjectConstants.appStartImg.size();i++){
                HomeImage homeImage=new HomeImage();
                homeImage.setImgUrl(ObjectConstants.appStartImg.get(i).getImgUrl());
                homeImage.setHttpUrl(ObjectConstants.appStartImg.get(i).getHttpUrl());
                homeImage.setAdDesc(ObjectConstants.appStartImg.get(i).getModel());
                imageList.add(homeImage);
            }
            cycleView.setImageResources(imageList, this, false);
            // Any page change cancels and hides the countdown. Once the user swipes, the screen no
            // longer advances by itself; it is left through skip, an ad tap or into().
            cycleView.setPageChangeListener(new WelcomeImageCycleView.ImageCycleViewPageChangeListener() {
                @Override
                public void pageChangeListener(int position) {
                    if (timer != null) {
                        timer.cancel();
                        timeView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 读取缓存中的广告信息，如果有，就显示
     */
    private void defaultAdImg() {
        // An empty or missing cache leaves appStartImg untouched. The 1.5 s check then sees only
        // what the static field already held.
        String response = mACache.getAsString("startImg");
        if(!StringUtil.isEmpty(response)){
            AppStartImgData imgData = JSON.parseObject(response, AppStartImgData.class);
            showAdImg(imgData);
        }

    }

    /**
     * 全屏
     */
    private void gotoFullScreen() {
        // Hides the status bar and lets the window draw past screen-decoration limits, so the
        // splash covers the whole display.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }

    /**
     * 跳转到主界面
     */
    private void toMainActivity() {
        // The countdown finishing, skip, into() and loginSucceed can all call this method. Only
        // the first call starts MainActivity and finishes this screen.
        if(isToMain) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            isToMain = false;
        }
    }

    /**
     * Back is swallowed. The splash is left only through the navigation paths in this class or the
     * permission dialog's cancel.
     */
    @Override
    public void onBackPressed() {
        //不做任何响应
    }


    /**
     * 按钮点击事件
     * @param view
     */
    public void welcomeBtnClick(View view) {
        // Only the skip view's id is handled; any other id does nothing.
        switch (view.getId()) {
            case R.id.welcome_skip:
                toMainActivity();
                break;
        }
    }

    /**
     * The ad's httpUrl is a semicolon-separated route passed to ToPageUtil.goTo. "a;b" becomes
     * goTo(this,"a","b",""), "a;b;c" passes "c" as the third part, and any other part count
     * ignores the tap. Clearing isToMain before finish keeps a running countdown from also opening
     * MainActivity.
     */
    @Override
    public void onImageClick(int position, View imageView) {
        // Guards against a position past the current list, for example position 3 when only three
        // ads are held.
        if(ObjectConstants.appStartImg!=null&&ObjectConstants.appStartImg.size()>position){
            String httpUrl = ObjectConstants.appStartImg.get(position).getHttpUrl();
            if(!StringUtil.isEmpty(httpUrl)){
                String[] data = httpUrl.split(";");
                switch (data.length){
                    case 2:
                        ToPageUtil.goTo(this,data[0],data[1],"","WelcomeActivity");
                        isToMain = false;
                        finish();
                        break;
                    case 3:
                        ToPageUtil.goTo(this,data[0],data[1],data[2],"WelcomeActivity");
                        isToMain = false;
                        finish();
                        break;
                }
            }
        }
    }

    /**
     * Called by the carousel view, and goes through the same single-shot guard as every other
     * route to MainActivity.
     */
    @Override
    public void into() {
        toMainActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WeChat login leaves for the WeChat app, and this class reads its result only from static
        // flags on MyLoginActivity, so this check continues wxLogin. isWxLogin is cleared first so
        // a later resume does not repeat the login. A failed or openid-less result just closes the
        // progress dialog.
        if (MyLoginActivity.isWxLogin){
            MyLoginActivity.isWxLogin = false;
            if(MyLoginActivity.isWxLoginCuccessful && MyLoginActivity.pi!=null &&!StringUtil.isEmpty(MyLoginActivity.pi.getOpenid())){
                MyLoginActivity.isWxLoginCuccessful =false;
                otherLogin(wxlogin,null,null);
            }else{
                dismissProgressDialog(WelcomeActivity.class);
            }
        }
        // Paired with JPushInterface.onPause in onPause.
        JPushInterface.onResume(context);

    }

    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onPause(context);
    }

    /**
     * Each third-party button records toLogin before starting its SDK flow, because
     * onActivityResult routes results by that value. Phone login instead opens MyLoginActivity
     * with from=WelcomeActivity and finishes this screen.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.welcome_wblogin:
                toLogin = wblogin;
                weiboLogin();
                break;
            case R.id.welcome_phonelogin:
                intent = new Intent(this,MyLoginActivity.class);
                intent.putExtra("from","WelcomeActivity");
                break;
            case R.id.welcome_wxlogin:
                toLogin = wxlogin;
                wxLogin();
                break;
            case R.id.welcome_qqlogin:
                toLogin = qqlogin;
                qqLogin();
                break;
        }

        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }

    /**
     * All three timers are cancelled, so no countdown, ad decision or permission request fires
     * after destruction. Callbacks that may still arrive null-check cycleView, timeView and timer
     * for this reason.
     */
    @Override
    protected void onDestroy() {
        setContentView(R.layout.empty_layout);
        super.onDestroy();
        if(cycleView!=null)cycleView.clear();
        cycleView=null;
        timeView =null;
        welcomeImage = null;
        welcomeLogin = null;
        wbLogin = null;
        wxLogin = null;
        phoneLogin = null;
        QQLogin = null;
        if(timer!=null)timer.cancel();
        if(startTimer!=null)startTimer.cancel();
        if(adTimer!=null)adTimer.cancel();
        timer = null;
        skip = null;
    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        // The dialog is shown before the install check. In the failure branch it is dismissed
        // here; otherwise onResume or otherLogin dismisses it.
        showProgressDialog(getClass());
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        if (WXEntryActivity.isWXAppInstalledAndSupported(context,api)){
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            Log.i(TAG,api.sendReq(req)+"微信调用结果");
            // Set only after the request is sent. onResume reads it as "a WeChat login is pending"
            // when this activity returns to the foreground.
            MyLoginActivity.isWxLogin = true;
        }else{
            dismissProgressDialog(getClass());
            ToastUtil.show(context,"请先安装最新的微信客户端!");
        }
    }

    /**
     * QQ登录
     */
    private void qqLogin(){
        // Login reports back to this activity's onComplete, onCancel and onError. The SDK's result
        // reaches them through onActivityResult while toLogin is "qq".
        showProgressDialog(getClass());
        // 1.初始化Tencent类
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }
        // 2.调用此方法实现QQ登录
        mTencent.login(WelcomeActivity.this,
                "all",
                WelcomeActivity.this);
    }

    /**
     * 微博登录
     */
    private void weiboLogin() {
        // The package check runs before the dialog is shown, so a missing app just toasts and
        // returns with nothing to dismiss.
        if (!AppUtil.isInstalled(context,"com.sina.weibo")){
            ToastUtil.show(context,"请先安装最新版的新浪微博客户端!");
            return;
        }
        // 创建授权认证信息
        if(mAuthInfo==null)
            mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // AuthInfo and SsoHandler are each built once on first use and reused by later taps.
        if(mSsoHandler==null)
            mSsoHandler = new SsoHandler(this, mAuthInfo);
        showProgressDialog(WelcomeActivity.class);
        // The Handler is created here on the main thread. The profile request in AuthListener runs
        // on a background thread, but this handleMessage still runs on the main thread. A message
        // with what 0 carries uid, name and avatarHd and continues to otherLogin, returning
        // without dismissing because otherLogin's callbacks do that. Any other what toasts the
        // bundle's error and dismisses the dialog.
        mSsoHandler.authorizeClientSso(new AuthListener(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg!=null){
                    final Bundle b = msg.getData();
                    if(b!=null){
                        switch (msg.what){
                            case 0:
                                WeiboUserInfo weiboUserInfo = new WeiboUserInfo();
                                weiboUserInfo.setAvatar_hd(b.getString("avatarHd"));
                                weiboUserInfo.setIdstr(b.getString("uid"));
                                weiboUserInfo.setName(b.getString("name"));
                                otherLogin(wblogin,null,weiboUserInfo);
                                return;
                            default:
                                ToastUtil.show(context,b.getString("error"));
                                break;
                        }
                    }else{
                        ToastUtil.show(context,"登录失败!");
                    }
                }else{
                    ToastUtil.show(context,"登录失败!");
                }
                dismissProgressDialog(WelcomeActivity.class);
            }
        }));
    }
    /**
     * 微博认证授权回调类。
     * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用
     * {@link SsoHandler#authorizeCallBack} 后，该回调才会被执行。
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     * 当授权成功后，请保存该 access_token、expires_in、uid 等信息到
     * SharedPreferences 中。
     */
    class AuthListener implements WeiboAuthListener {
        /**
         * The main-thread handler from weiboLogin. Each outcome of authorization or the profile
         * request reaches it as a Message: what 0 for success, what 1 for failure.
         */
        private Handler handler;
        public AuthListener(Handler handler){
            this.handler = handler;
        }
        @Override
        public void onComplete(Bundle values) {

            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            mAccessToken.getPhoneNum();
            // Only a valid session triggers the profile request. Otherwise any returned code is
            // appended to the failure text, for example "授权失败\nObtained the code: X".
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(WelcomeActivity.this, mAccessToken);

                // UsersAPI.show is called off the main thread. Its listener fills the single
                // Message and Bundle created with it and sends that message to the handler.
                new Thread( new  Runnable(){
                    @Override
                    public void run() {
                        UsersAPI usersAPI = new UsersAPI(WelcomeActivity.this,"YOUR_WEIBO_APP_KEY", mAccessToken);
                        usersAPI.show( Long.valueOf( mAccessToken.getUid()),new RequestListener(){
                            Message message = Message.obtain();
                            Bundle b = new Bundle();
                            @Override
                            public void onComplete(String response) {
                                // A missing idstr, name or avatar_hd throws JSONException, which
                                // turns the result into a what 1 error. The finally block sends
                                // the message in both cases.
                                try{
                                    JSONObject jsonObject = new JSONObject(response);
                                    String idstr = jsonObject.getString("idstr");
                                    String name = jsonObject.getString("name");
                                    String avatar_hd = jsonObject.getString("avatar_hd");
                                    message.what=0;
                                    b.putString("uid", idstr);
                                    b.putString("name", name);
                                    b.putString("avatarHd", avatar_hd);
                                    Log.d("avatarHd", avatar_hd);
                                    message.setData(b);
                                }catch(JSONException e){
                                    message.what=1;
                                    b.putString("error", "登录错误" );
                                    Log.d("error", "登录错误" );
                                    message.setData(b);
                                }finally {
                                    handler.sendMessage(message);
                                }
                            }
                            @Override
                            public void onWeiboException(WeiboException arg0) {
                                message.what=1;
                                handler.sendMessage(message);


                            }
                        });
                    }
                }).start();
            } else {
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Message msg = Message.obtain();
                msg.what = 1;
                Bundle b = new Bundle();
                b.putString("error", message);
                Log.d("error", message);
                msg.setData(b);
                handler.sendMessage(msg);


            }
        }

        /**
         * A user cancel is reported as a what 1 failure carrying "取消授权", so handleMessage toasts
         * it and dismisses the dialog.
         */
        @Override
        public void onCancel() {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle b = new Bundle();
            b.putString("error", "取消授权");
            Log.d("error", "取消授权");
            msg.setData(b);
            handler.sendMessage(msg);
        }

        /**
         * Follows the same failure path, with the exception's message in the error text.
         */
        @Override
        public void onWeiboException(WeiboException e) {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle b = new Bundle();
            b.putString("error", "Auth exception : " + e.getMessage());
            Log.d("error", "Auth exception : " + e.getMessage());
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }


    /**
     * 获取各种登录方式后台返回用户信息，并把用户信息缓存到本地，用户ID缓存到内存中
     * @param toLogin      登录方式类型
     * @param qqUserInfo
     * @param weiboUserInfo
     */
    private void otherLogin(String toLogin,QQUserInfo qqUserInfo,WeiboUserInfo weiboUserInfo){
        // Builds the login form from the source that matches toLogin: QQ and Weibo data come from
        // the arguments, WeChat data from the static MyLoginActivity.pi. An unknown type or
        // missing WeChat or Weibo data ends in a toast and a dismissed dialog before any request.
        // Nicknames are encoded with the one-argument URLEncoder.encode, which uses the platform
        // default charset.
        Map<String, String> postParams=new HashMap<>();
        postParams.put("loginType", toLogin);
        if (qqlogin.equals(toLogin)){//登录方式为QQ登录
            // For "qq" the caller must pass a non-null QQUserInfo; mHandler always passes one that
            // carries the openid.
            QQUserInfo userInfo = qqUserInfo;
            postParams.put("qqOpenId", userInfo.getOpenId());
            if(!StringUtil.isEmpty( userInfo.getNickname()))
                postParams.put("nickName", URLEncoder.encode(userInfo.getNickname()));
            postParams.put("userImgUrl", userInfo.getFigureurl_qq_2());
        }else if (wxlogin.equals(toLogin)){//登录方式为微信登录
            if(MyLoginActivity.pi==null || StringUtil.isEmpty(MyLoginActivity.pi.getOpenid())){
                ToastUtil.show(context, "登录失败");
                dismissProgressDialog(WelcomeActivity.class);
                return;
            }
            postParams.put("weixinOpenId", MyLoginActivity.pi.getOpenid());
            if(!StringUtil.isEmpty(MyLoginActivity.pi.getNickname()))
                postParams.put("nickName", URLEncoder.encode(MyLoginActivity.pi.getNickname()));
            postParams.put("userImgUrl", MyLoginActivity.pi.getHeadimgurl());
            postParams.put("weixinUniId", MyLoginActivity.pi.getUnionid());
        }else if (wblogin.equals(toLogin)){//登录方式为微博登录
            if(weiboUserInfo==null) {
                ToastUtil.show(context, "登录失败");
                dismissProgressDialog(WelcomeActivity.class);
                return;
            }
            postParams.put("weiboOpenId", weiboUserInfo.getIdstr());
            if(!StringUtil.isEmpty(weiboUserInfo.getName()))
                postParams.put("nickName", URLEncoder.encode(weiboUserInfo.getName()));
            postParams.put("userImgUrl", weiboUserInfo.getAvatar_hd());
        }else {
            ToastUtil.show(context, "登录失败");
            dismissProgressDialog(WelcomeActivity.class);
            return;
        }
        postParams.put("appType","android");
        postParams.put("deviceNumber", DeviceUtils.getIMEI(context));
        postParams.put("phoneName",DeviceUtils.getDeviceName());
        postParams.put("umengChannel", AppUtil.getAppMetaData(context, "UMENG_CHANNEL"));
        // On success, data is parsed as CommonUserInfo, published to ObjectConstants.userInfo and
        // cached raw under "userData" before loginSucceed. On an unsuccessful response, data is
        // treated as the server's error text and toasted. An empty response, or a successful one
        // whose data parses to null, falls through to "登录失败!".
        VolleyUtil.post("http://api.example/commonM/CommonUserInfo_thirdPartyLogin.do", postParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!StringUtil.isEmpty(response)) {
                    MyBaseDto baseDto = JSON.parseObject(response, MyBaseDto.class);
                    if (baseDto!=null&& baseDto.getSuccess()) {
                        CommonUserInfo userInfos = JSON.parseObject(baseDto.getData(), CommonUserInfo.class);
                        if (userInfos != null) {
                            ObjectConstants.userInfo = userInfos;
                            mACache.remove("userData");
                            mACache.put("userData", baseDto.getData());
                            loginSucceed();
                            return;
                        }
                    }else {
                        if(baseDto == null || StringUtil.isEmpty(baseDto.getData())){
                            ToastUtil.show(context, "登录失败!");
                        }else {
                            ToastUtil.show(context, baseDto.getData());
                        }
                        dismissProgressDialog(WelcomeActivity.class);
                        return;
                    }
                }
                dismissProgressDialog(WelcomeActivity.class);
                ToastUtil.show(context, "登录失败!");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error!=null&&!StringUtil.isEmpty(error.getMessage()))
                    Log.e(TAG,error.getMessage());
                dismissProgressDialog(WelcomeActivity.class);
                ToastUtil.show(context);
            }
        },TAG);
    }

    /**
     * 登陆成功后的后续操作
     */
    private void loginSucceed(){
        // The login flag and user id are saved first because the sign-in key below is built from
        // getLocalUserId(): user 42, for example, gives "signIn_42", stored with today's date.
        // Navigation comes last, after the dialog is closed.
        RememberUserIdService.setMeLogin(true);
        RememberUserIdService.saveToLocalUserId(ObjectConstants.userInfo.getId());
        JPushUtil.setAliasAndTags(context);
        setResult(Activity.RESULT_OK);
        dismissProgressDialog(WelcomeActivity.class);
        ToastUtil.show(context, "登录成功!");
        //保存当前用户签到的日期
        PreferencesUtil.putString("signIn_" + RememberUserIdService.getLocalUserId(), DateFormatUtil.formatToStringTimeDay(DateFormatUtil.getCurrentDate()));
        toMainActivity();
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * toLogin is checked first. Request code 2, which re-runs the permission check, is therefore
     * acted on only when toLogin is neither "qq" nor "weibo" with an SsoHandler present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //SSO 授权回调
        //重要：发起 SSO 登录的 Activity 必须重写 onActivityResult
        if (qqlogin.equals(toLogin))
            Tencent.onActivityResultData(requestCode, resultCode, data, WelcomeActivity.this);
        else if(wblogin.equals(toLogin) && mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }else if(2 == requestCode){
            PermissionsUtil.checkAndRequestPermissions(this,null,permissionCallbacks,permission);
        }
    }

    /**
     * The raw login JSON is kept in value because mHandler later reads the openid from it. The
     * token and openid are also handed to QQLoginUtil before the profile request.
     */
    @Override
    public void onComplete(Object o) {
        Log.i(TAG, "QQ登录@Override onComplete");
        value = o.toString();
        QQLoginUtil.initOpenidAndToken((JSONObject)o,mTencent, getApplicationContext());
        updateUserInfo();
    }

    @Override
    public void onCancel() {
        Log.i(TAG, "QQ登录@Override onCancel");
        ToastUtil.show(context, "取消登录");
        dismissProgressDialog(WelcomeActivity.class);
    }

    @Override
    public void onError(UiError uiError) {
        Log.i(TAG, "QQ登录@Override onError");
        ToastUtil.show(context, "登录失败");
        dismissProgressDialog(getClass());

    }


    /**
     * Holds the QQ login response as text between onComplete and mHandler. If no "openid" can be
     * read from it, mHandler only closes the dialog.
     */
    private String value = "";
    private UserInfo mQQInfo = null;
    /**
     * 获取QQ登录用户基本信息
     */
    private void updateUserInfo() {
        // Without a valid session, no profile request and no listener are registered, so this flow
        // goes no further.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new BaseUIListener("get_simple_userinfo");
            mQQInfo = new UserInfo(WelcomeActivity.this, mTencent.getQQToken());
            mQQInfo.getUserInfo(listener);
        }
    }
    /**
     * Receives the QQ profile result. Success is forwarded to mHandler as what 0 with the raw
     * response object; error and cancel toast and close the dialog.
     */
    class BaseUIListener implements IUiListener {

        private String mScope = "all";

        public BaseUIListener(String scope) {
            Log.i(TAG, "获取QQ登录信息BaseUIListener");
            mScope = scope;
        }

        @Override
        public void onError(UiError e) {
            Log.i(TAG, "获取QQ登录信息onError");
            dismissProgressDialog(WelcomeActivity.class);
            ToastUtil.show(context, "登录失败");
        }

        @Override
        public void onComplete(Object response) {
            Log.i(TAG, "获取QQ登录信息onComplete");

            Message msg = new Message();
            msg.obj = response;
            msg.what = 0;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "获取QQ登录信息onCancel");
            dismissProgressDialog(WelcomeActivity.class);
            ToastUtil.show(context, "取消登录");
        }
    }


    /**
     * Created with the activity on the main thread, so otherLogin runs there. The profile JSON is
     * parsed with fastjson into QQUserInfo and combined with the openid from the login step before
     * posting.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage (Message msg){
            if (msg.what == 0) {
                JSONObject response = (JSONObject) msg.obj;
                String rmsg = response.toString();
                String openId = "";
                try {
                    openId = new JSONObject(value).getString("openid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!StringUtil.isEmpty(openId)){
                    QQUserInfo info = JSON.parseObject(rmsg, QQUserInfo.class);
                    info.setOpenId(openId);
                    otherLogin(qqlogin,info,null);
                }else{
                    dismissProgressDialog(WelcomeActivity.class);
                }
                Log.i("QQ登录获取用户信息",rmsg);
            } else if (msg.what == 1) {

            }
        }
    };

    /**
     * Only request code 1 and the first permission of the batch are examined. A grant re-runs
     * checkAndRequestPermissions for the rest. A denial opens PermissionsUtil's dialog labelled
     * with the permission's purpose, and its cancel finishes this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode== 1 && permissions.length>0){
            if(permissions[0].equals(Manifest.permission.READ_PHONE_STATE)){
                //电话
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    PermissionsUtil.checkAndRequestPermissions(this,null,permissionCallbacks,permission);
                else
                    PermissionsUtil.createLoadedAlertDialog("通话",this,loadedAlertDialogCallbacks);
            }else if(permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE))
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    PermissionsUtil.checkAndRequestPermissions(this,null,permissionCallbacks,permission);
                else
                    PermissionsUtil.createLoadedAlertDialog("存储读取",this,loadedAlertDialogCallbacks);
        }
    }

    /**
     * onPermissionsGranted is the only route into initData in this class. Denial does nothing
     * here, leaving the splash on screen.
     */
    PermissionsUtil.PermissionCallbacks permissionCallbacks=new PermissionsUtil.PermissionCallbacks() {
        @Override
        public void onPermissionsGranted() {
            initData();
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {

        }
    };

    /**
     * confirm does nothing here; cancel closes the splash.
     */
    PermissionsUtil.LoadedAlertDialogCallbacks loadedAlertDialogCallbacks=new PermissionsUtil.LoadedAlertDialogCallbacks() {
        @Override
        public void confirm() {

        }

        @Override
        public void cancel() {
            finish();
        }
    };

}
