/*
 * Plays one program, whose id comes from the rediredt_url1 intent extra, in a player area above a
 * two-tab pager, and drives the SDK steps that unlock it. onCreate builds the views and starts the
 * core SDK once per process, since sdk and isQueryPrice are static. It then reaches serviceAuth
 * through initData, which loads the stored login token and asks the SDK for a play address. A
 * granted address is played at once on Wi-Fi, or after a confirm dialog on other networks. A
 * refused one either opens the login screen or, once per instance, fetches billing settings,
 * queries prices and shows a price dialog whose subscribe choice runs subscribe; a successful
 * order or a login result then runs serviceAuth again.
 */
package com.rallerel.imgo.cmyys.activity.Interaction;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.util.ByteUtil;
import cn.valrerex.sdk.core.ValreRexCoreSdk;
import cn.valrerex.sdk.core.handler.ValreRexCoreHandler;
import cn.valrerex.sdk.core.service.ValreRexCoreService;
import cn.valrerex.sdk.pay.bean.Goods;
import cn.valrerex.sdk.pay.bean.Order;
import cn.valrerex.sdk.pay.bean.PayInfo;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.Payment;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.handler.QueryPriceHandler;
import cn.valrerex.sdk.pay.handler.SubscribeHandler;
import cn.valrerex.sdk.service.auth.bean.AuthInfo;
import cn.valrerex.sdk.service.auth.bean.Codec;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;
import cn.valrerex.sdk.user.auth.Oauth2AccessToken;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.ImgoApplication;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.BaseFragmentActivity;
import com.rallerel.imgo.cmyys.activity.Interaction.video.NEMediaController;
import com.rallerel.imgo.cmyys.activity.Interaction.video.NEVideoView;
import com.rallerel.imgo.cmyys.activity.MainActivity;
import com.rallerel.imgo.cmyys.adapter.shop.MyFragmentPagerAdapter;
import com.rallerel.imgo.cmyys.fragment.interaction.TodayLiveFragment;
import com.rallerel.imgo.cmyys.fragment.interaction.WonderfulReplayFragment;
import com.rallerel.imgo.cmyys.util.DensityUtil;
import com.rallerel.imgo.cmyys.util.DeviceUtils;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.PreferencesUtil;
import com.rallerel.imgo.cmyys.util.RSA;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.view.PagerSlidingTabStrip;
import com.rallerel.imgo.cmyys.view.VideoPriceDialog;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.interaction.video.VideoPayType;
import com.netease.neliveplayer.NELivePlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayActivity extends BaseFragmentActivity implements View.OnClickListener {

	public static final String TAG = "VideoPlayActivity";

	/**
	 * Preference file that initData, serviceAuth and onActivityResult all use for the userid,
	 * usernum and accesstoken keys.
	 */
	public static final String PREFERENCES_DEMO = "mgtvhd";
	public static final String INTENT_call_back_url = "call_back_url";
	public static final String INTENT_EXTRAL_NODE_ID = "nodeId";
	public static final String INTENT_EXTRAL_CONTENT_ID = "contentId";
	public static final String INTENT_songId = "songId";
	/**
	 * Set to false the first time auth fails for a logged-in user, so the price query and its
	 * dialog are offered at most once per activity instance.
	 */
	private boolean isShowDialog = true;

	public static final String ZHIBO = "zhibo";
	public static final String DIANBO = "dianbo";

	// 咪咕商品ID
	private static final String GOODS_ID = "1001459";

	/**
	 * Together with GOODS_ID, this names the goods in both the price query built in serviceAuth
	 * and the Goods object built in subscribe.
	 */
	private static final String GOODS_TYPE = "MIGU_PACKAGE_PROGRAM";

	// 咪咕视频平台唯一id
	private static final String Product_Id = "2028600441";
	// 初始化sdk
	public static ValreRexCoreSdk sdk = null;
	/**
	 * Static like sdk. It becomes true after a SUCCESS charge-point query and is reset to false
	 * before each new init, so a failed query makes the next onCreate run init again.
	 */
	private static boolean isQueryPrice = false;

	/**
	 * Callbacks from ValreRexCoreService.init. The sdk field is set only on a SUCCESS init result.
	 * Playback auth starts only after the charge-point query succeeds, and not while the activity
	 * is finishing.
	 */
	ValreRexCoreHandler coreHandler = new ValreRexCoreHandler() {

		@Override
		public String encryptByRSA(String source) {
			// Dismisses the loading dialog before encrypting. If RSA.encrypt throws, the stack
			// trace is printed and the empty result is handed back to the SDK.
			closeDialog();
			Log.e(TAG, "初始化sdk——encryptByRSA");
			String result = "";
			try {
				result = RSA.encrypt(source);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void initCallback(String resultCode, String resultDesc, ValreRexCoreSdk sdk) {
			Log.e(TAG, "初始化sdk——initCallback");
			if (ResultCode.SUCCESS.name().equals(resultCode)) {
				// Assigns the static field through the instance, so later activities in the same
				// process reuse this sdk instead of calling init.
				VideoPlayActivity.this.sdk = sdk;
			} else {
				Toast toast = Toast.makeText(VideoPlayActivity.this, resultDesc, Toast.LENGTH_LONG);
				toast.show();
				closeDialog();
			}
		}

		@Override
		public void finishQueryChargePoint(String resultCode, String resultDesc) {
			if (ResultCode.SUCCESS.name().equals(resultCode)) {
				Log.e(TAG, "finishQueryChargePoint success=" + resultCode + resultDesc);
				isQueryPrice = true;
				// The query result is recorded in isQueryPrice even while finishing, but auth only
				// starts for a live activity, because it opens dialogs and possibly the login
				// screen.
				if (!isFinishing()) {
					initData();
				}
			} else {
				Log.e(TAG, "finishQueryChargePoint fail=" + resultCode + " " + resultDesc);
				Toast toast = Toast.makeText(VideoPlayActivity.this, resultDesc, Toast.LENGTH_LONG);
				toast.show();
				closeDialog();
			}
		}
	};

	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	/**
	 * Holds the two pager fragments in tab order: the today-live fragment at index 0 and the
	 * replay fragment at index 1.
	 */
	private List<Fragment> list;

	// 咪咕登录凭证
	private Oauth2AccessToken mAccessToken;
	protected RelativeLayout rlPlayerContainer;

	// 鉴权结果
	private String url = "";
	// 直播还是点播
	public String currType = "";
	// 视频ID
	private String contentId;
	private String songIds = null;

	/**
	 * player相关
	 */
	private NEVideoView mVideoView;
	private View mBuffer;
	private NEMediaController mMediaController;

	/**
	 * 订购
	 */
	private Payment currentPayment;
	private GoodsService currentService;
	private List<GoodsService> services;

	private int index = 0;
	/**
	 * Becomes true when subscribe gets NEED_VALIDATE_ORDER. It reaches VideoPriceDialog only when
	 * that dialog is first built, because the dialog is reused afterwards.
	 */
	private boolean needValidateOrder = false;
	private String validId;
	private ImageView captchaImg;

	private VideoPriceDialog dialog;

	/**
	 * Passed to the video view through setMediaType in myInit.
	 */
	private String mMediaType = "videoondemand";
	/**
	 * Holds the orientation that was requested when the activity was last paused; it starts at 1.
	 */
	private int screenDirection = 1;
	Context context;
	LoadingProgressDialog loadingDialog;
	private LinearLayout video_play_logo;
	private LinearLayout video_re_play;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is the application, not this activity; it is used for toasts, dimension helpers
		// and the network check, while dialogs and startActivity use the activity itself.
		context = getApplication();
		setContentView(R.layout.activity_video_play);
		contentId = getIntent().getStringExtra("rediredt_url1");
		// With no contentId, init, the SDK flow and myInit are all skipped, leaving pager, tabs
		// and the player fields null; onResume checks contentId for this reason.
		if (StringUtil.isEmpty(contentId)) {
			ToastUtil.show(context, "视频Id错误!");
			return;
		} else {
			init();
		}
		// The type extra picks the starting tab. zhibo opens tab 0 and stores contentId under
		// zhiboContentId; any other value, or none, opens tab 1 and counts as dianbo.
		String type = getIntent().getStringExtra("type");
		if (ZHIBO.equals(type)) {
			pager.setCurrentItem(0);
			PreferencesUtil.putString("zhiboContentId", contentId);
			currType = ZHIBO;
		} else {
			pager.setCurrentItem(1);
			currType = DIANBO;
		}
		// 初始化数据
		showDialog();
		// sdk is static, so init runs once per process unless the earlier init or its charge-point
		// query never succeeded.
		if (sdk == null || !isQueryPrice) {
			// 初始化sdk
			Log.e(TAG, "开始初始化sdk");
			isQueryPrice = false;
			ValreRexCoreService.init(this, Product_Id, coreHandler);
		} else {
			// The static sdk already exists and its prices were queried, so the flow goes straight
			// to auth.
			initData();
		}
		// 播放器
		myInit();
	}

	/**
	 * Rebuilds mAccessToken from the three stored preference values, each defaulting to an empty
	 * string, then starts serviceAuth. Because the token is never null afterwards, serviceAuth
	 * skips its empty-userid check, and login is decided by the SDK's auth result.
	 */
	private void initData() {
		SharedPreferences pref = getSharedPreferences(PREFERENCES_DEMO, Context.MODE_PRIVATE);
		String userid = pref.getString("userid", "");
		String usernum = pref.getString("usernum", "");
		String accesstoken = pref.getString("accesstoken", "");
		mAccessToken = new Oauth2AccessToken();
		mAccessToken.setUserId(userid);
		mAccessToken.setToken(accesstoken);
		mAccessToken.setUsernum(usernum);
		serviceAuth();
	}

	/**
	 * Lazily gets the LoadingProgressDialog and shows it only when it isn't already showing, so
	 * the chained steps can each call this without showing it twice.
	 */
	public void showDialog() {
		if (!isFinishing()) {
			if (loadingDialog == null) {
				loadingDialog = LoadingProgressDialog.getInstance(this);
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	private void closeDialog() {
		// Dismisses only while the activity isn't finishing and ImgoApplication.haveActivity still
		// reports this activity class.
		if (loadingDialog != null && !isFinishing() && ImgoApplication.haveActivity(getClass())) {
			loadingDialog.dismiss();
		}
	}

	private void init() {
		rlPlayerContainer = (RelativeLayout) findViewById(R.id.myrlPlayerContainer);
		// Player height is 0.5195 times index 0 of getScreenDispaly; for example 1080 gives (int)
		// 561.06 = 561. verticalScreen and myInit use the same formula, so the portrait size stays
		// the same.
		android.widget.LinearLayout.LayoutParams mPlayerContLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (DeviceUtils.getScreenDispaly(context)[0] * 0.5195));
		rlPlayerContainer.setLayoutParams(mPlayerContLayoutParams);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.play_tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		// initViewPager must run first, because the adapter built in initTabs reads list.
		initViewPager();
		initTabs();
	}

	private void initTabs() {
		// With only two pages, a limit of 2 keeps both fragments alive while the user switches
		// tabs.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list) {
			@Override
			public CharSequence getPageTitle(int position) {
				// Any position other than 0 gets the second title, which matches the two-item
				// list.
				return position == 0 ? "今日直播" : "精彩回放";
			}
		});
		tabs.setViewPager(pager);
		tabs.setLeftMargin(50);
		tabs.setRightMargin(50);
		tabs.setIndicatorColorResource(R.color.system_color);
		// Indicator height and both text sizes are given in dp and converted to pixels for this
		// screen.
		tabs.setIndicatorHeight(DensityUtil.dip2px(context, 3));
		tabs.setUnderlineHeight(0);
		tabs.setTextSize(DensityUtil.dip2px(context, 16));
		tabs.setTypeface(null, Typeface.BOLD);
		tabs.setTextColorResource(R.color.blackone);
		tabs.setSelectedTextSize(DensityUtil.dip2px(context, 16));
		tabs.setSelectedTextColorResource(R.color.system_color);
		tabs.setDividerColorResource(R.color.transparent);
	}

	private void initViewPager() {
		list = new ArrayList<Fragment>();
		list.add(new TodayLiveFragment());
		list.add(WonderfulReplayFragment.getInstance(this));
	}

	@Override
	public void finish() {
		// Releases and nulls the player before the activity ends, so the null checks in onPause,
		// play and onDestroy skip it afterwards.
		if (mVideoView != null) {
			mVideoView.release_resource();
			mVideoView = null;
		}
		super.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 获取到contentId oncreat先走，再走onresume;
		// 横竖屏切换时走onresume，从onCreat中等到contentId错误。
		if (!StringUtil.isEmpty(contentId)) {
			verticalScreen();
		}
		// Falls back to the application-wide contentId when the intent had none. This happens
		// after onCreate has already skipped all setup.
		if (StringUtil.isEmpty(contentId)) {
			contentId = ImgoApplication.contentId;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mVideoView != null) {
			if (mVideoView.isPlaying())
				mVideoView.pause();
		}
		// Records the current requested orientation in screenDirection each time the activity is
		// paused.
		screenDirection = getRequestedOrientation();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Fetches billing settings first and asks the SDK for prices only when all four pay-type
	 * fields are non-empty. ACCEPTED prices go to showShopNumDialog with the parsed payType. A
	 * failed parse check, a missing field or a network error closes the dialog, shows the default
	 * toast and finishes the activity, while an empty response body takes no branch.
	 */
	private void queryPrice(final QueryPriceInfo info) {
		showDialog();
		VolleyUtil.get("http://activity.example/commonM/CommonHomeManageInfo_yiDongBillingMethods.do", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (!StringUtil.isEmpty(response)) {
					MyBaseDto dto = JSON.parseObject(response, MyBaseDto.class);
					if (dto != null && dto.getSuccess() && !StringUtil.isEmpty(dto.getData())) {
						final VideoPayType payType = JSON.parseObject(dto.getData(), VideoPayType.class);
						if (!StringUtil.isEmpty(payType.getAliPayMonth()) && !StringUtil.isEmpty(payType.getAliPayOrder())
								&& !StringUtil.isEmpty(payType.getYiDongPayMonth())
								&& !StringUtil.isEmpty(payType.getYiDongPayOrder())) {
							sdk.querySalesPrice(VideoPlayActivity.this, info, new QueryPriceHandler() {

								@Override
								public void onResult(String resultCode, String resultDesc, List<GoodsService> services) {

									String str = String.format("resultCode=%s, resultDesc=%s", resultCode, resultDesc);

									Log.d(TAG, str);
									// The services list is stored on the activity, because both
									// the price dialog and subscribe read it later.
									if (ResultCode.ACCEPTED.name().equals(resultCode)) {
										VideoPlayActivity.this.services = services;
										showShopNumDialog(payType);

									} else {
										closeDialog();
										Toast toast = Toast.makeText(VideoPlayActivity.this, str, Toast.LENGTH_LONG);
										toast.show();
									}
								}
							});
						} else {
							closeDialog();
							ToastUtil.show(VideoPlayActivity.this);
							finish();
						}

					} else {
						closeDialog();
						ToastUtil.show(VideoPlayActivity.this);
						finish();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(VideoPlayActivity.this);
				closeDialog();
				finish();
			}
		});

	}

	/**
	 * Releases any previous stream before setting the path, so both replay and a repeated auth
	 * start again from the beginning. The logo stays visible until onPrepared or onError hides it.
	 */
	private void play() {
		if (!StringUtil.isEmpty(url)) {
			if (mVideoView != null) {
				mVideoView.release_resource();
				mVideoView.setVideoPath(url);
				mVideoView.requestFocus();
				if (video_play_logo != null)
					video_play_logo.setVisibility(View.VISIBLE);
				mVideoView.start();
				// Sets the view background to ARGB 0, which is fully transparent.
				mVideoView.setBackgroundColor(0x00000000);

			}
		} else {

			ToastUtil.show(context, "播放地址错误!");
		}
	}

	/**
	 * Holds the outcome of the latest auth result; the auth callback writes it.
	 */
	boolean isSuccess = false;

	/**
	 * 对contentId 进行应用内鉴权
	 */
	private boolean serviceAuth() {

		showDialog();
		// mAccessToken is still null only if initData never ran. In that case the stored
		// credentials are used, and an empty userid sends the user to login and returns false
		// without calling the SDK.
		if (mAccessToken == null) {
			SharedPreferences pref = getSharedPreferences(PREFERENCES_DEMO, Context.MODE_PRIVATE);
			String userid = pref.getString("userid", "");
			String usernum = pref.getString("usernum", "");
			String accesstoken = pref.getString("accesstoken", "");
			if (StringUtil.isEmpty(userid)) {
				isLogin();
				return false;
			}
			mAccessToken = new Oauth2AccessToken();
			mAccessToken.setUserId(userid);
			mAccessToken.setToken(accesstoken);
			mAccessToken.setUsernum(usernum);

		}

		// Asks for contentId as a POMS_PROGRAM_ID at Codec.high, using the token's user id and
		// token. The flow continues in onResult.
		sdk.serviceAuth(this, mAccessToken.getUserId(), mAccessToken.getToken(), contentId, "POMS_PROGRAM_ID", Codec.high,
				new ServiceAuthHandler() {

					@Override
					public void onResult(String resultCode, String resultDesc, AuthInfo authInfo, PlayExtResponse playExtResponse) {

						isSuccess = ResultCode.SUCCESS.name().equals(resultCode);
						closeDialog();
						String url = "";
						String info = "";

						if (isSuccess) {
							url = playExtResponse.getPlayUrl();
							info = String.format("鉴权成功！播放地址为: %s", url);
							if (!TextUtils.isEmpty(url)) {
								VideoPlayActivity.this.url = url;
								// On any network whose type name isn't WIFI, playback waits for
								// the user to confirm. Cancel leaves through onBackPressed, which
								// in landscape only returns to portrait.
								if (!"WIFI".equals(VolleyUtil.getNetTypeName(context))) {

									LayoutUtil.showConfirmDialog(VideoPlayActivity.this, "无可用WiFi，使用移动网络继续播放?",
											new LayoutUtil.DialogCallBack() {

												@Override
												public void confirm(Dialog dialog) {
													dialog.dismiss();
													play();
												}

												@Override
												public void cancel(Dialog dialog) {
													dialog.dismiss();
													onBackPressed();
												}
											}, true);
								} else {
									play();
								}

							} else {
								ToastUtil.show(context, "播放地址错误");
							}
						} else {
							if (playExtResponse != null) {
								// The trial address only goes into the log text; it is never
								// stored in the url field or played.
								url = playExtResponse.getPlayUrl4Trial();
							}
							info = String.format("鉴权失败！试播地址为: %s", url);
							SharedPreferences pref = getSharedPreferences(PREFERENCES_DEMO, Context.MODE_PRIVATE);
							String userid = pref.getString("userid", "");
							// A refusal with no stored userid goes to login first, and a valid
							// login result runs serviceAuth again through onActivityResult.
							if (StringUtil.isEmpty(userid)) {
								isLogin();
								return;
							}
							if (isShowDialog) {
								isShowDialog = false;
								// The price query uses GOODS_ID and GOODS_TYPE, with contentId as
								// the resourceId property.
								QueryPriceInfo qpInfo = new QueryPriceInfo();
								qpInfo.setGoodsId(GOODS_ID);
								qpInfo.setGoodsType(GOODS_TYPE);
								Map<String, String> goodsProperties = new HashMap<String, String>();
								goodsProperties.put("resourceId", contentId);
								qpInfo.setGoodsProperties(goodsProperties);

								queryPrice(qpInfo);
							}
						}
						Log.d("鉴权结果", info);
					}
				});
		return isSuccess;
	}

	/**
	 * 显示订购价格对话框
	 */
	private void showShopNumDialog(final VideoPayType payType) {
		// The dialog is built once with the payType and services from the first query; later calls
		// only show it again.
		if (dialog == null) {
			dialog = new VideoPriceDialog(this, payType, services, new VideoPriceDialog.VideoPriceDialogCallback() {

				@Override
				public void validate(String validCode) {
				}

				@Override
				public void subscribe(GoodsService currentService, Payment currentPayment) {
					VideoPlayActivity.this.currentService = currentService;
					VideoPlayActivity.this.currentPayment = currentPayment;
					// Stores the service and payment chosen in the dialog, which subscribe reads
					// next.
					VideoPlayActivity.this.index = VideoPlayActivity.this.index;
					VideoPlayActivity.this.subscribe();
				}
			}, needValidateOrder);

		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Returns true only for an existing valid session. Otherwise it opens the login guide with
	 * request code 886, and its result comes back to onActivityResult as result code 110 or 10086.
	 * The loading dialog is shown in either case, and onActivityResult closes it.
	 */
	private boolean isLogin() {
		showDialog();
		if (mAccessToken == null || !mAccessToken.isSessionValid()) {
			startActivityForResult(new Intent(VideoPlayActivity.this, MiguLoginGuideActivity.class), 886);
			return false;
		}
		return true;
	}

	/**
	 * 订购
	 */
	private void subscribe() {
		showDialog();
		// When the user is not logged in, isLogin has already opened the login screen and this
		// subscription is dropped.
		if (isLogin()) {
			if (services != null && services.size() >= 1) {
				PayInfo payInfo = new PayInfo();
				payInfo.setCharge(currentPayment.getCharge());
				payInfo.setPaymentCode(currentPayment.getCode());
				// When the chosen payment reports an amount of 0 or more, the amount comes from
				// the first payment of the chosen service; an amount of -1 or below uses the
				// service's last price instead.
				if (currentPayment.getAmount() > -1) {
					payInfo.setAmount(currentService.getPayments().get(0).getAmount());
				} else {
					payInfo.setAmount(currentService.getLastPrice());
				}

				Goods goods = new Goods();
				goods.setId(GOODS_ID);
				goods.setType(GOODS_TYPE);
				goods.setResourceId(contentId);
				goods.setName(currentService.getServiceInfo().getName());
				sdk.subscribe(this, currentService, currentPayment, mAccessToken, goods, new SubscribeHandler() {

					@Override
					public void onResult(String resultCode, String resultDesc, String externalOrderId, Order order, String validId,
							String imageHexStream) {
						String str = String.format("resultCode=%s, resultDesc=%s, validId=%s", resultCode, resultDesc, validId);
						Log.d(TAG, str);
						closeDialog();
						// Only an ACCEPTED result whose order status is SUCCESS counts as a
						// purchase; an ACCEPTED result with any other status toasts that status.
						if (ResultCode.ACCEPTED.name().equals(resultCode) && order != null) {
							if (order != null && "SUCCESS".equals(order.getStatus())) {
								ToastUtil.show(context, "订购成功!");
								final LoadingProgressDialog dialog = LoadingProgressDialog.getInstance(VideoPlayActivity.this);
								dialog.show();
								// Runs serviceAuth and then dismisses the extra loading dialog on
								// the looper of the thread that created this handler.
								final Handler handler = new Handler() {
									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										serviceAuth();
										if (dialog != null && !isFinishing())
											dialog.dismiss();
									}
								};
								// A background thread waits 3 * 1000 ms and then messages the
								// handler, so auth runs again three seconds after the order. The
								// finally block sends the message even if the sleep is
								// interrupted.
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											Thread.sleep(3 * 1000);
										} catch (InterruptedException e) {
										} finally {
											handler.sendMessage(new Message());
										}
									}
								}).start();

							} else {
								ToastUtil.show(context, "订购失败!" + order.getStatus());
							}
							Log.v(TAG, "订购状态=" + order.getStatus());
						} else if (ResultCode.NEED_VALIDATE_ORDER.name().equals(resultCode)) {
							// 添加验证码
							VideoPlayActivity.this.validId = validId;
							// Decodes the hex image into a bitmap only when both the image and
							// captchaImg exist; validId and needValidateOrder are set either way.
							if (!TextUtils.isEmpty(imageHexStream) && captchaImg != null) {
								byte[] imageStream = ByteUtil.hex2byte(imageHexStream);
								Bitmap bitmap = bytes2Bimap(imageStream);
								captchaImg.setImageBitmap(bitmap);
							}
							needValidateOrder = true;
						} else {
							Toast toast = Toast.makeText(VideoPlayActivity.this, str, Toast.LENGTH_LONG);
							toast.show();
						}

					}
				});
			} else {
				Toast toast = Toast.makeText(this, "批价失败，无法订购！", Toast.LENGTH_LONG);
				toast.show();
			}

		}
	}

	/**
	 * An empty array gives null without decoding. Otherwise BitmapFactory returns null for bytes
	 * it cannot decode.
	 */
	public Bitmap bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		closeDialog();
		// Result code 110 closes the player and 10086 carries the login extras; every other result
		// is forwarded to the SDK if it exists.
		if (resultCode == 110) {
			finish();
		} else if (resultCode == 10086) {
			String code;
			Bundle values = data.getExtras();
			if (values != null) {
				// A valid token is saved under the same three keys that serviceAuth and initData
				// read, and then auth is tried again.
				mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				if (mAccessToken.isSessionValid()) {
					Log.i(TAG, "accessToken received");
					SharedPreferences pref = getSharedPreferences(PREFERENCES_DEMO, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("userid", mAccessToken.getUserId());
					editor.putString("usernum", mAccessToken.getUsernum());
					editor.putString("accesstoken", mAccessToken.getToken());
					editor.commit();
					serviceAuth();
				} else {
					finish();
					// The code extra only chooses the toast text: ERR_CLIENT_INFO shows the
					// cancelled message, and any other code shows the failure message.
					code =  values.getString("code");
					if ("ERR_CLIENT_INFO".equals(code)) {
						ToastUtil.show(context, "取消登录咪咕账号!");
					} else {
						ToastUtil.show(context, "咪咕账号登录失败!");
					}
					Log.i(TAG, "code=" + code);
				}
			} else {
				// isLogin opens the login screen again unless the current token is still a valid
				// session.
				isLogin();
				ToastUtil.show(context, "登录失败，请重试!");
			}
		} else {
			if (sdk != null) {
				sdk.onActivityCallBack(requestCode, resultCode, data);
			}
		}
	}

	@SuppressLint("NewApi")
	private void myInit() {
		mVideoView = (NEVideoView) findViewById(R.id.myplayer);
		mBuffer = findViewById(R.id.buffering_prompt);
		video_play_logo = (LinearLayout) findViewById(R.id.video_play_logo);
		video_re_play = (LinearLayout) findViewById(R.id.video_re_play);
		video_re_play.setOnClickListener(this);
		// Reads the type extra again: zhibo gets buffer strategy 0 and a controller built with
		// true, and every other value gets strategy 1 and false.
		final String type = getIntent().getStringExtra("type");
		if (ZHIBO.equals(type)) {
			mVideoView.setBufferStrategy(0);
			mMediaController = new NEMediaController(this, mVideoView, this, this, true);
		} else {
			mVideoView.setBufferStrategy(1);
			mMediaController = new NEMediaController(this, mVideoView, this, this, false);
		}
		// Gives the controller the same portrait height as the player container in init.
		mMediaController.setWindow((int) (DeviceUtils.getScreenDispaly(context)[0] * 0.5195));
		mVideoView.setMediaController(mMediaController);
		mVideoView.setVideoScalingMode(1);
		mVideoView.setBufferPrompt(mBuffer);
		mVideoView.setMediaType(mMediaType);
		mVideoView.setHardwareDecoder(false);
		// Pausing in the background is left to onPause, which pauses a playing view itself.
		mVideoView.setPauseInBackground(false);
		mVideoView.setOnCompletionListener(new NELivePlayer.OnCompletionListener() {

			@Override
			public void onCompletion(NELivePlayer arg0) {
				// Returns to portrait before showing replay. The player is released here, so
				// replay has to set the path again through play.
				if (!DeviceUtils.isScreenOriatationPortrait(VideoPlayActivity.this)) {
					verticalScreen();
				}
				mVideoView.release_resource();
				// 播放完毕后显示重播按钮
				video_re_play.setVisibility(View.VISIBLE);
			}
		});
		mVideoView.setOnInfoListener(new NELivePlayer.OnInfoListener() {
			@Override
			public boolean onInfo(NELivePlayer mp, int what, int extra) {
				// Returning false leaves every info event unhandled.
				return false;
			}
		});
		mVideoView.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
			@Override
			public void onPrepared(NELivePlayer neLivePlayer) {
				if (video_play_logo != null)
					video_play_logo.setVisibility(View.GONE);
			}
		});

		mVideoView.setOnErrorListener(new NELivePlayer.OnErrorListener() {
			@Override
			public boolean onError(NELivePlayer mp, int what, int extra) {
				// On error, the logo and the replay button are both hidden and the player is
				// released, so this screen offers no replay after an error. Returning false
				// reports the error as not handled.
				if (video_play_logo != null)
					video_play_logo.setVisibility(View.GONE);
				mVideoView.release_resource();
				video_re_play.setVisibility(View.GONE);
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_re_play:
			// Replay needs an address saved by a successful auth; without one, only the address
			// error toast is shown.
			if(!StringUtil.isEmpty(url)){
				video_re_play.setVisibility(View.GONE);
				play();
			}else{
				ToastUtil.show(context, "播放地址错误!");
			}
			break;
		case R.id.myplay_back:
			onBackPressed();
			break;
		case R.id.video_player_scale:
			// 全屏、小屏切换
			if (DeviceUtils.isScreenOriatationPortrait(this)) {
				crossScreen();
			} else {
				verticalScreen();
			}
			break;
		}
	}

	/**
	 * Switches to landscape full screen: hides the tabs and pager, fills the container and sizes
	 * the controller window from index 1 of getScreenDispaly. verticalScreen undoes each of these
	 * steps.
	 */
	private void crossScreen() {
		mMediaController.hide();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		rlPlayerContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		tabs.setVisibility(View.GONE);
		pager.setVisibility(View.GONE);
		LinearLayout.LayoutParams mPlayerContLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rlPlayerContainer.setLayoutParams(mPlayerContLayoutParams);
		mMediaController.setWindow(DeviceUtils.getScreenDispaly(context)[1]);
		mVideoView.setVideoScalingMode(1);
	}

	private void verticalScreen() {
		if (mMediaController != null) {
			mMediaController.hide();
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		rlPlayerContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		tabs.setVisibility(View.VISIBLE);
		pager.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams mPlayerContLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (DeviceUtils.getScreenDispaly(context)[0] * 0.5195));
		rlPlayerContainer.setLayoutParams(mPlayerContLayoutParams);
		if (mMediaController != null) {
			mMediaController.setWindow((int) (DeviceUtils.getScreenDispaly(context)[0] * 0.5195));
		}
	}

	@Override
	public void onBackPressed() {
		// In landscape, back only returns to portrait. In portrait, a launch whose from extra is
		// DealNotice opens MainActivity before finishing; any other launch uses the default back
		// behavior.
		if (DeviceUtils.isScreenOriatationPortrait(this)) {
			if ("DealNotice".equals(getIntent().getStringExtra("from"))) {
				startActivity(new Intent(VideoPlayActivity.this, MainActivity.class));
				finish();
			} else {
				super.onBackPressed();
			}
		} else {
			this.verticalScreen();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player if finish didn't already clear it, as happens when the system
		// destroys the activity without calling finish.
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		if (mVideoView != null) {
			mVideoView.release_resource();
		}
	}

}
