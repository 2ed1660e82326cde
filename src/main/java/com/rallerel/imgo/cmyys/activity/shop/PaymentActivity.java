/*
 * Shows the order confirmation for one shop item and pays for it either from the user's in-app
 * balances (coin or dou) or through Alipay or WeChat Pay. onCreate takes the item and buy count
 * from the intent, init builds the views and picks a starting payType from the item's allowed
 * types, and getUserData loads the balances; onClick then changes payType. The confirm button
 * sends balance types to toPay and other types to toOtherPay. Once an order number is known, both
 * lead to checkPayResult, which polls the order status through runnable and opens the success or
 * failure screen. WeChat results come back through onNewIntent and the static isWxPayBack flag,
 * Alipay results through mHandler, and one shared loading dialog spans these steps.
 */
package com.rallerel.imgo.cmyys.activity.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.BaseActivity;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.constants.ObjectConstants;
import com.rallerel.imgo.cmyys.fragment.main.MyFragment;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.ACache;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.UmengUtil;
import com.rallerel.imgo.cmyys.util.WXUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.PayData;
import com.rallerel.imgo.cmyys.vo.PayResult;
import com.rallerel.imgo.cmyys.vo.my.CommonUserInfo;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;
import com.rallerel.imgo.cmyys.wxapi.WXPayEntryActivity;
import com.loopj.android.image.SmartImageView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认支付页
 * */
public class PaymentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Also passed as the request tag to every VolleyUtil.post call in this activity.
	 */
	public static final String TAG = "PaymentActivity";

	/**
	 * Tokens looked for with contains() in the item's pay-type string; thridPay is only matched
	 * there and never stored in payType, while dou and coin are both matched and stored.
	 */
	public static final String thridPay = "thridPay";
	public static final String pay_dou = "dou";
	public static final String pay_coin = "coin";
	/**
	 * Message code the Alipay worker thread uses to hand its result string to mHandler.
	 */
	public static final int SDK_PAY_FLAG = 1;

	/**
	 * Static, so it survives leaving for the WeChat app: toOtherPay clears it after sending the
	 * WeChat request, and onResume sets it back and closes the spinner once on return.
	 */
	public static boolean isWxPayBack = true;
	
	private LoadingProgressDialog dialog;
	private Context context;

	private LinearLayout back = null;
	private ImageView backico = null;
	private TextView title = null;

	private RelativeLayout weChatPayRl = null;
	private RelativeLayout payTreasurePayRl = null;
	private LinearLayout integralLl = null;
	private LinearLayout currencyMoneyLl = null;
	private LinearLayout otherPayLl = null;
	private RelativeLayout grabRedEnvelopeRl = null;
	private RelativeLayout grabIntegralRl = null;
	private LinearLayout grabRedEnvelopeLl = null;

	private ShopItemInfo itemInfo = new ShopItemInfo();
	/**
	 * Order id filled by toPay's response or by the third-party config response; runnable sends it
	 * as outOrderId and stops polling if it is empty.
	 */
	private String orderNumber = "";
	/**
	 * Amount to buy as a string from the launching intent; it is shown on screen, sent as payCount
	 * and parsed with Integer.parseInt in toPay, so it must hold a decimal integer there.
	 */
	private String buyCount = "";
	private final String pay_alipay = "alipay";
	public final String pay_weixinpay = "weixinpay";
	
	private SmartImageView itemIcoTv;
	private ImageView integralPayConfirm;
	private ImageView currencyMoneyConfirm;
	private ImageView weChatPayConfirm;
	private ImageView alPayConfirm;
	private TextView itemDetailsTV;
	private TextView paymentManTv;
	private TextView paymentShopMoney;
	private TextView paymentShopMoneyType;
	private TextView surplusCurrencyMoney;
	private TextView surplusIntegral;
	private TextView paymentConfirmPay;
	
	public static boolean isRefresh = false;
	
	/**
	 * Selected method; decides whether the confirm button goes to toPay or toOtherPay and how long
	 * checkPayResult waits between polls. Starts as coin and is changed by init and onClick.
	 */
	private String payType = pay_coin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		MyFragment.isRefresh = true;
		isRefresh = false;
		context = this;
		Intent intetn = getIntent();
		if (intetn != null) {
			Bundle bundle = intetn.getExtras();
			if (bundle != null) {
				// getSerializable returns null when itemData is absent, which the check below
				// catches; when the extras bundle itself is null only a toast is shown and
				// itemInfo keeps its empty default, so the page still builds.
				itemInfo = (ShopItemInfo) bundle.getSerializable("itemData");
				buyCount = bundle.getString("buyCount");
			} else {
				ToastUtil.show(context, "支付失败！");
			}
		}

		// After the process is recreated the item comes back from onSaveInstanceState; without
		// either source init is skipped and the views stay unbound.
		if (itemInfo == null) {
			if (savedInstanceState != null
					&& savedInstanceState.getSerializable("itemData") != null) {
				itemInfo = (ShopItemInfo) savedInstanceState
						.getSerializable("itemData");
			} else {
				ToastUtil.show(context, "数据异常!");
				return;
			}
		}

		// The first showDialog only creates the dialog without showing it; the second call inside
		// getUserData is what makes it visible.
		init();
		showDialog();
		getUserData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Also runs right after onCreate, and on each return such as from the top-up web pages, so
		// balances are refreshed each time. When coming back from WeChat the spinner left by
		// toOtherPay is closed first; the payment result itself arrives through onNewIntent.
		if (!isWxPayBack) {
			isWxPayBack = true;
			closeDialog();
		}
			showDialog();
			getUserData();
		

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the item is kept; buyCount is read again from the intent, which the recreated
		// activity still gets.
		outState.putSerializable("itemData", itemInfo);
		super.onSaveInstanceState(outState);
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.title_back);
		backico = (ImageView) findViewById(R.id.title_back_ico);
		title = (TextView) findViewById(R.id.title_title);
		itemIcoTv = (SmartImageView) findViewById(R.id.payment_item_ico);
		integralPayConfirm = (ImageView) findViewById(R.id.payment_integral_pay);
		currencyMoneyConfirm = (ImageView) findViewById(R.id.payment_currency_pay);
		weChatPayConfirm = (ImageView) findViewById(R.id.payment_other_we_chat_pay_confirm);
		alPayConfirm = (ImageView) findViewById(R.id.payment_other_pay_treasure_pay_confirm);
		itemDetailsTV = (TextView) findViewById(R.id.payment_item_details);
		paymentManTv = (TextView) findViewById(R.id.payment_man);
		paymentShopMoney = (TextView) findViewById(R.id.payment_shop_money);
		paymentShopMoneyType = (TextView) findViewById(R.id.payment_shop_money_type);
		surplusCurrencyMoney = (TextView) findViewById(R.id.payment_surplus_currency_money);
		surplusIntegral = (TextView) findViewById(R.id.payment_surplus_integral);
		paymentConfirmPay = (TextView) findViewById(R.id.payment_confirm_pay);

		weChatPayRl = (RelativeLayout) findViewById(R.id.payment_other_chat_pay_rl);
		payTreasurePayRl = (RelativeLayout) findViewById(R.id.payment_other_pay_treasure_pay_rl);
		integralLl = (LinearLayout) findViewById(R.id.payment_integral_ll);
		currencyMoneyLl = (LinearLayout) findViewById(R.id.payment_currency_money_ll);
		otherPayLl = (LinearLayout) findViewById(R.id.payment_other_pay_ll);

		grabRedEnvelopeRl = (RelativeLayout) findViewById(R.id.payment_grab_red_envelope_rl);
		grabIntegralRl = (RelativeLayout) findViewById(R.id.payment_grab_integral_rl);
		grabRedEnvelopeLl = (LinearLayout) findViewById(R.id.payment_grab_red_envelope_ll);

		backico.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		title.setText("确认订单");

		weChatPayRl.setOnClickListener(this);
		payTreasurePayRl.setOnClickListener(this);
		integralLl.setOnClickListener(this);
		currencyMoneyLl.setOnClickListener(this);

		grabRedEnvelopeRl.setOnClickListener(this);
		grabIntegralRl.setOnClickListener(this);

		itemIcoTv.setImageUrl(itemInfo.getImgUrl());
		// Header reads 第N期 followed by the title and subtitle, N being the item's section count.
		itemDetailsTV.setText("第"+ itemInfo.getAllSectionCount() + "期"+" " + itemInfo.getTitle() + itemInfo.getTitleSub());
		paymentManTv.setText("" + buyCount);
		paymentShopMoney.setText(buyCount);
		// Balance methods (coin, dou) place the order directly; any other value, alipay or
		// weixinpay, goes through toOtherPay.
		paymentConfirmPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pay_coin.equals(payType) || pay_dou.equals(payType)) {
					toPay();
				} else {
					toOtherPay();
				}
			}
		});

		// Shadows the field; assignments go through this.payType. Checks run in order, so later
		// matches win: for "dou,coin" the field ends as coin with the unit 芒果币, and for
		// "dou,thridPay" it ends as alipay with the unit 元 while the integral row stays visible.
		// An empty string leaves the field at coin and every section as the layout defines it.
		String payType = itemInfo.getPayType();
		if (!StringUtil.isEmpty(payType)) {
			if (payType.contains(pay_dou)) {
				this.payType = pay_dou;
				paymentShopMoneyType.setText("积分");
				integralLl.setVisibility(View.VISIBLE);
				grabIntegralRl.setVisibility(View.VISIBLE);
			} else {
				integralLl.setVisibility(View.GONE);
				grabIntegralRl.setVisibility(View.GONE);
			}
			if (payType.contains(pay_coin)) {
				this.payType = pay_coin;
				paymentShopMoneyType.setText("芒果币");
				currencyMoneyLl.setVisibility(View.VISIBLE);
				grabRedEnvelopeLl.setVisibility(View.VISIBLE);
			} else {
				currencyMoneyLl.setVisibility(View.GONE);
				grabRedEnvelopeLl.setVisibility(View.GONE);
			}
			if (payType.contains(thridPay)) {
				// Third-party payment becomes the default only when coin is not offered; with coin
				// present it is shown as an alternative but coin stays selected.
				if (!payType.contains(pay_coin)) {
					paymentShopMoneyType.setText("元");
					integralPayConfirm.setImageResource(R.drawable.no_choose);
					currencyMoneyConfirm.setImageResource(R.drawable.no_choose);
					weChatPayConfirm.setImageResource(R.drawable.no_choose);
					alPayConfirm.setImageResource(R.drawable.yet_choose);
					this.payType = pay_alipay;
				}
				otherPayLl.setVisibility(View.VISIBLE);
			} else {
				otherPayLl.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Loads the user's balances into the shared ObjectConstants.userInfo, which toPay later reads
	 * for its balance checks. Needs a logged-in user; without one it stops after a toast.
	 */
	private void getUserData() {
		showDialog();
		Map<String, String> params = new HashMap<String, String>();

		if (RememberUserIdService.isMeLogin()) {
			params.put("userId", RememberUserIdService.getLocalUserId());
		}else{
			ToastUtil.show(context,"请先登录!");
			closeDialog();
			return;
		}

		VolleyUtil.post("https://activity.paymall.example/commonM/CommonUserInfo_selectUserInfo.do", params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						closeDialog();
						if (!StringUtil.isEmpty(response)) {
							MyBaseDto baseDto = JSON.parseObject(response,
									MyBaseDto.class);
							if (baseDto != null && baseDto.getSuccess()
									&& !StringUtil.isEmpty(baseDto.getData())) {

								List<CommonUserInfo> userInfos = JSON
										.parseArray(baseDto.getData(),
												CommonUserInfo.class);
								// Only the first element of the returned array is used; an empty
								// or unparseable list leaves any earlier ObjectConstants.userInfo
								// in place, and that earlier value is what gets displayed.
								if (userInfos != null && userInfos.size() > 0
										&& userInfos.get(0) != null) {
									ObjectConstants.userInfo = userInfos.get(0);
									if (ObjectConstants.userInfo != null
											&& StringUtil.isNumber(ObjectConstants.userInfo
													.getContributionLevel())) {
										// The contribution level is saved only when it is numeric,
										// so Integer.valueOf gets a number here.
										RememberUserIdService
												.saveUserLevel(Integer
														.valueOf(ObjectConstants.userInfo
																.getContributionLevel()));
									}
								}

								if (ObjectConstants.userInfo != null) {
									if (surplusCurrencyMoney != null) {
										surplusCurrencyMoney
												.setText(String
														.valueOf(ObjectConstants.userInfo
																.getConiCount()));
									}
									if (surplusIntegral != null) {
										surplusIntegral
												.setText(String
														.valueOf(ObjectConstants.userInfo
																.getDoudouCount()));
									}
								} else {
									if (surplusCurrencyMoney != null) {
										surplusCurrencyMoney.setText("0");
									}
									if (surplusIntegral != null) {
										surplusIntegral.setText("0");
									}
								}

							} else {
								if (baseDto != null
										&& !StringUtil.isEmpty(baseDto
												.getData())) {
									ToastUtil.show(context, baseDto.getData());
								} else {
									ToastUtil.show(context, "用户数据异常!");
								}
								// Hiding the confirm button keeps the user from paying without
								// loaded user data, since toPay dereferences
								// ObjectConstants.userInfo.
								paymentConfirmPay.setVisibility(View.GONE);
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						if (error != null && !StringUtil.isEmpty(error.getMessage())) {
							Log.e(TAG, error.getMessage());
						}
						closeDialog();
						ToastUtil.show(context);

						// On a network error the shared user info is reused if present; otherwise
						// the cached userData string is parsed instead.
						if (ObjectConstants.userInfo == null) {
							String user = ACache.get(context).getAsString(
									"userData");
							if (StringUtil.isEmpty(user)) {
								ToastUtil.show(context, "数据异常!");
								paymentConfirmPay.setVisibility(View.GONE);
								return;
							}
							// The cache holds a JSON array; removing every bracket turns a
							// one-element array like [{...}] into a single object for parseObject.
							user = user.replace("[", "").replace("]", "");
							ObjectConstants.userInfo = JSON.parseObject(user,
									CommonUserInfo.class);
						}

						if (surplusCurrencyMoney != null) {
							surplusCurrencyMoney
									.setText(String
											.valueOf(ObjectConstants.userInfo
													.getConiCount()));
						}
						if (surplusIntegral != null) {
							surplusIntegral
									.setText(String
											.valueOf(ObjectConstants.userInfo
													.getDoudouCount()));
						}

					}

				},TAG);
	}

	/**
	 * 展示正在加载圈
	 */
	private void showDialog() {
		// Creates and configures the dialog on the first call without showing it; later calls show
		// it if it is hidden.
		if(dialog == null){
			dialog = new LoadingProgressDialog(PaymentActivity.this, "努力加载中..", R.drawable.frame);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back while the dialog is showing flags ItemDetailsActivity to refresh,
					// dismisses the dialog and finishes this screen; repeated key events from a
					// held key are ignored.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						if(dialog != null && ((Dialog) dialog).isShowing()){
							ItemDetailsActivity.isRefresh = true;
							if(dialog!=null){
								((Dialog) dialog).dismiss();
							}
							finish();
						return true;
						}
					}
					return false;
				}
			});
		}else{
			if(!dialog.isShowing()){
			dialog.show();
			}
		}
	}
	
	private void closeDialog() {
		super.closeDialog(dialog,getClass());
	}

	/**
	 * Reports the purchase to Umeng, then hands the item with its buy count to ShopSuccessActivity
	 * through a static setter and passes the string returned by the order query as shopNum.
	 * Finishing here removes the payment screen from the back stack.
	 */
	private void shopSuccess(String nums) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("itemId", String.valueOf(itemInfo.getId()));
		map.put("payType", payType);
		map.put("buyCount", buyCount);
		UmengUtil.CustomEvent(PaymentActivity.this, "Confirm_payment", map);

		List<ShopItemInfo> itemInfos = new ArrayList<ShopItemInfo>();
		itemInfo.setBuyCount(buyCount);
		itemInfos.add(itemInfo);
		ShopSuccessActivity.setItemInfos(itemInfos);

		Intent intent = new Intent(this, ShopSuccessActivity.class);
		intent.putExtra("shopNum", nums);
		intent.putExtra("itemId", String.valueOf(itemInfo.getId()));
		startActivity(intent);
		finish();
	}

	/**
	 * Same handoff as shopSuccess but to ShopFailActivty, used when polling gives up.
	 */
	private void shopFail() {
		List<ShopItemInfo> itemInfos = new ArrayList<ShopItemInfo>();
		itemInfo.setBuyCount(buyCount);
		itemInfos.add(itemInfo);
		ShopFailActivty.setItemInfos(itemInfos);

		Intent intent = new Intent(this, ShopFailActivty.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Places an order paid from the in-app balance. A balance below buyCount opens a top-up dialog
	 * instead of a request; for example a dou balance of 3 with buyCount "5" gives 3 < 5 and no
	 * order is sent.
	 */
	private void toPay() {
		
		if (payType.equals(pay_dou)
				&& ObjectConstants.userInfo
				.getDoudouCount() < Integer.parseInt(buyCount)) {
			LayoutUtil.showDOIDialog(PaymentActivity.this, "您的余额不足，可以通过免费得积分任务获得。", new LayoutUtil.DialogCallBack() {
				
				@Override
				public void confirm(Dialog dialog) {
					Intent intent = new Intent(PaymentActivity.this,WebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("rediredt_url1", "http://activity.paymall.example/webM/newWeb/list/activityList.html?activityId=200080");
					intent.putExtras(bundle);
					PaymentActivity.this.startActivity(intent);
					dialog.dismiss();
				}
				
				@Override
				public void cancel(Dialog dialog) {
					dialog.dismiss();
				}
			}, false);
		}else if (payType.equals(pay_coin)
				&& ObjectConstants.userInfo
						.getConiCount() < Integer.parseInt(buyCount)) {
			LayoutUtil.showRAIDialog(PaymentActivity.this, "亲爱滴，你的芒果币余额不足!", new LayoutUtil.DialogCallBack() {
				
				@Override
				public void confirm(Dialog dialog) {
					Intent intent = new Intent(PaymentActivity.this,WebViewActivity.class);
					intent.putExtra("rediredt_url1", "http://activity.paymall.example/webM/newWeb/redEnvelope/redEnvelope.html");
					PaymentActivity.this.startActivity(intent);
					dialog.dismiss();
				}
				
				@Override
				public void cancel(Dialog dialog) {
					dialog.dismiss();
				}
			}, true);
		}else {
			// From here the dialog stays open through the order request and, on success, through
			// polling until shopSuccess or shopFail.
			showDialog();
			Map<String, String> params = new HashMap<String, String>();
			if (RememberUserIdService.isMeLogin()) {
				params.put("userId", RememberUserIdService.getLocalUserId());
			}else{
				ToastUtil.show(context,"请先登录!");
				closeDialog();
				return;
			}

			if (itemInfo == null) {
				ToastUtil.show(context, "数据异常!");
				closeDialog();
				return;
			}
			params.put("itemId", String.valueOf(itemInfo.getId()));
			params.put("payCount", buyCount);
			params.put("payType",payType);
			params.put("isAllBuy", "n");
			VolleyUtil.post("http://shop.paymall.example/shopM/ShopOrderInfoPay_toSucessOurMoneyNew.do", params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							if (!StringUtil.isEmpty(response)) {
								MyBaseDto baseDto = JSON.parseObject(response,
										MyBaseDto.class);
								if (baseDto != null && baseDto.getSuccess()
										&& !StringUtil.isEmpty(baseDto.getData())) {

									// The response data is the order number that the status poll
									// needs.
									orderNumber = baseDto.getData();
									checkPayResult();
								} else {
									closeDialog();
									if (baseDto != null
											&& !StringUtil.isEmpty(baseDto
													.getData())) {
										ToastUtil.show(context,
												baseDto.getData());
									}
								}
							}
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

					},TAG);
		
	}

	}
	
	/**
	 * Receives the WeChat result forwarded by WXPayEntryActivity; setIntent keeps getIntent in
	 * step. Result "0" starts polling the order, "-1" and "-2" close the spinner with a failure or
	 * cancel toast, and other values do nothing.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		String from = intent.getStringExtra("from");
		if ("WXPayEntryActivity".equals(from)) {
			String str = intent.getStringExtra(WXPayEntryActivity.RESULT);
			if ("-1".equals(str)) {
				ToastUtil.show(context, "支付失败!");
				closeDialog();
			}else if ("-2".equals(str)) {
				ToastUtil.show(context, "取消支付!");
				closeDialog();
			}else if ("0".equals(str)) {
				checkPayResult();
			}
		}
		
	}

	/**
	 * Requests a signed payment order for Alipay or WeChat Pay. For WeChat the app must be
	 * installed and able to pay, which is checked before any request or dialog.
	 */
	private void toOtherPay() {

		if (pay_weixinpay.equals(payType)) {
			if (!WXUtil.isWXAppInstalledAndSupported(PaymentActivity.this)) {
				ToastUtil.show(context, "请先安装最新的微信客户端!");
				return;
			}
			if (!WXUtil.isWxAppCanPay((PaymentActivity.this))) {
				ToastUtil.show(context, "您的微信版本不支持支付，请更新到最新的微信客户端!");
				return;
			}
		}

		Map<String, String> params = new HashMap<String, String>();

		if (RememberUserIdService.isMeLogin()) {
			params.put("userId", RememberUserIdService.getLocalUserId());
		}else{
			ToastUtil.show(context,"请先登录!");
			return;
		}

		params.put("itemId", "" + itemInfo.getId());
		params.put("payCount", buyCount);
		params.put("payType", payType);
		params.put("isAllBuy", "n");
		params.put("itemId", String.valueOf(itemInfo.getId()));
		params.put("openId", "123");

		showDialog();
		VolleyUtil.post("http://shop.paymall.example/shopM/ShopOrderInfoPay_getAlipayAppConfigFromMangguoNew.do", params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						Log.i(TAG, result);
						// Removes the literal text "alipayData":null, so that, for example,
						// {"alipayData":null,"x":1} becomes {"x":1} before fastjson parses it.
						if (result.contains("\"alipayData\":null,")) {
							result = result.replace("\"alipayData\":null,", "");
						}
						MyBaseDto baseDto = JSON.parseObject(result,
								MyBaseDto.class);

						if (baseDto != null && baseDto.getSuccess() && !StringUtil.isEmpty(baseDto.getData())) {
							final PayData data = JSON.parseObject(baseDto.getData(),
									PayData.class);
							if (data != null) {
								if (payType.equals(pay_alipay)) {
									PayData.AlipayData alipayData = data.getAlipayData();
									if (alipayData == null) {
										closeDialog();
										ToastUtil.show(context, "支付失败!");
										return;
									}
									
									// The server's order id is kept for polling, and url carries
									// the order string handed to the Alipay SDK.
									orderNumber = alipayData.getOurOrderId();
									final String payInfo = alipayData.getUrl();

								// PayTask.pay blocks until the Alipay flow ends, so it runs on a
								// new thread and posts its result string to mHandler on the main
								// thread.
								Runnable payRunnable = new Runnable() {

									@Override
									public void run() {
										PayTask alipay = new PayTask(PaymentActivity.this);
										String result = alipay.pay(payInfo);

										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										mHandler.sendMessage(msg);
									}
								};

								// 必须异步调用
								Thread payThread = new Thread(payRunnable);
								payThread.start();
							} else if (payType.equals(pay_weixinpay)) {
									// WeChat uses the same alipayData object; its url is a
									// query-style string such as appid=A&prepayid=P&sign=S, which
									// the loop below turns into appId A, prepayId P and sign S.
									PayData.AlipayData alipayData = data.getAlipayData();
									if (alipayData == null) {
										closeDialog();
										ToastUtil.show(context, "支付失败!");
										return;
									}
									
								orderNumber = alipayData.getOurOrderId();
								String url = alipayData.getUrl();
								
								IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
								
								PayReq request = new PayReq();
								String[] datas = url.split("&");
								// Default package value, replaced only if the string supplies
								// packageValue.
								request.packageValue="Sign=WXPay";
								
								for (String d : datas) {
									// Unlisted keys are skipped; a listed key must be followed by
									// '=' and its value, as c[1] is read.
									String[] c =d.split("=");
									if ("appid".equals(c[0])) {
										request.appId=c[1];
									}else if ("partnerid".equals(c[0])) {
										request.partnerId=c[1];
									}else if ("prepayid".equals(c[0])) {
										request.prepayId=c[1];
									}else if ("packageValue".equals(c[0])) {
										request.packageValue=c[1];
									}else if ("noncestr".equals(c[0])) {
										request.nonceStr=c[1];
									}else if ("timestamp".equals(c[0])) {
										request.timeStamp=c[1];
									}else if ("sign".equals(c[0])) {
										request.sign=c[1];
									}
								}
								
								// The app is registered with the appId from the server before the
								// request is sent. Afterwards isWxPayBack marks that the user has
								// left for WeChat, and WXPayEntryActivity.from tells that activity
								// where to send the result.
								msgApi.registerApp(request.appId);
								msgApi.sendReq(request);
								
									isWxPayBack = false;
									WXPayEntryActivity.from = "PaymentActivity";
									
								}else {
									closeDialog();
									ToastUtil.show(context, "下单失败");
								}
							} else {
								closeDialog();
								ToastUtil.show(context, "下单失败");
							}
						} else {
							closeDialog();
							ToastUtil.show(context, baseDto != null ? baseDto.getData() : "下单失败");
						}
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

				},TAG);

	}

	/**
	 * Receives the Alipay outcome on the main thread; only the SDK_PAY_FLAG message is expected,
	 * and any other code just closes the spinner.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					checkPayResult();
				} else {
					closeDialog();
					// 判断resultStatus 为非“9000”则代表可能支付失败       
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PaymentActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(PaymentActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			default:
				closeDialog();
				break;
			}
		};
	};

	/**
	 * Poll counter and delay in milliseconds, shared by checkPayResult and runnable.
	 */
	private int frequency = 0;
	int time = 1;
	/**
	 * Created with the activity on the main thread, so the polling runnable and its UI updates run
	 * there.
	 */
	final Handler handler = new Handler();  

	/**
	 * Starts polling the order status, after 1 ms for balance payments and 2000 ms for third-party
	 * ones. The counter is reset so each payment gets its own retry budget.
	 */
	private void checkPayResult() {
		frequency = 0;
		if (pay_coin.equals(payType) || pay_dou.equals(payType)) {
		  time = 1;
		}else {
			time = 2 * 1000;
		}
		
		handler.postDelayed(runnable,time);
	}

	/**
	 * One order-status query; it reposts itself on the same handler until the order reports
	 * success or the retry limit is reached.
	 */
	final Runnable runnable = new Runnable() {
		 @Override
		   public void run() {
			Map<String, String> params = new HashMap<String, String>();
			if (!StringUtil.isEmpty(orderNumber)) {
				params.put("outOrderId", orderNumber);
			}else{
				ToastUtil.show(context,"订单编号为空!");
				closeDialog();
				return;
			}

			VolleyUtil.post("http://shop.paymall.example/shopM/ShopOrderInfo_queryLuckyNoChainByOutOrderId.do", params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.i(TAG, response);
							Log.d(TAG, "第 "+frequency+"次获取订单结果："+response);
							MyBaseDto baseDto = JSON.parseObject(response,
									MyBaseDto.class);

							if (baseDto != null && baseDto.getSuccess() && !StringUtil.isEmpty(baseDto.getData())) {
								shopSuccess(baseDto.getData());
								closeDialog();
							} else {
								// The counter is checked before it is incremented: replies at
								// counts 0 to 4 retry and the reply at count 5 fails, so six
								// queries are made, about 12 s of waits for a third-party payment.
								if (frequency > 4) {
									frequency++;
									shopFail();
								}else {
									frequency++;
									handler.postDelayed(runnable,time);
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// A network error stops polling with a toast and opens no result
							// screen.
							closeDialog();
							if (error != null && !StringUtil.isEmpty(error.getMessage())) {
								Log.e(TAG, error.getMessage());
							}
							ToastUtil.show(context);
						}

					},TAG);
		}
	};


	/**
	 * Each payment option sets its own check image, clears the other three and stores the matching
	 * payType; the last two rows open top-up pages in WebViewActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.payment_integral_ll:
			integralPayConfirm.setImageResource(R.drawable.yet_choose);
			currencyMoneyConfirm.setImageResource(R.drawable.no_choose);
			weChatPayConfirm.setImageResource(R.drawable.no_choose);
			alPayConfirm.setImageResource(R.drawable.no_choose);
			payType = pay_dou;
			break;
		case R.id.payment_currency_money_ll:
			integralPayConfirm.setImageResource(R.drawable.no_choose);
			currencyMoneyConfirm.setImageResource(R.drawable.yet_choose);
			weChatPayConfirm.setImageResource(R.drawable.no_choose);
			alPayConfirm.setImageResource(R.drawable.no_choose);
			payType = pay_coin;
			break;
		case R.id.payment_other_chat_pay_rl:
			integralPayConfirm.setImageResource(R.drawable.no_choose);
			currencyMoneyConfirm.setImageResource(R.drawable.no_choose);
			weChatPayConfirm.setImageResource(R.drawable.yet_choose);
			alPayConfirm.setImageResource(R.drawable.no_choose);
			payType = pay_weixinpay;
			break;
		case R.id.payment_other_pay_treasure_pay_rl:
			integralPayConfirm.setImageResource(R.drawable.no_choose);
			currencyMoneyConfirm.setImageResource(R.drawable.no_choose);
			weChatPayConfirm.setImageResource(R.drawable.no_choose);
			alPayConfirm.setImageResource(R.drawable.yet_choose);
			payType = pay_alipay;
			break;
		case R.id.payment_grab_red_envelope_rl:
			Intent intent = new Intent(this,WebViewActivity.class);
			intent.putExtra("rediredt_url1", "http://activity.paymall.example/webM/newWeb/redEnvelope/redEnvelope.html");
			startActivity(intent);
			break;
		case R.id.payment_grab_integral_rl:
			Intent intent2 = new Intent(this,WebViewActivity.class);
			intent2.putExtra("rediredt_url1", "http://activity.paymall.example/webM/newWeb/list/activityList.html?activityId=200080");
			startActivity(intent2);
			break;
		}
	}

	/**
	 * Only delegates; while the loading dialog is up, back is handled by its key listener instead.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
