/*
 * Lets the user pick a recharge amount and a payment channel, asks the server for a payment order,
 * and hands that order to the Alipay or WeChat SDK. Click handling keeps payAmount, isOtherAmount
 * and payType in step with the highlighted views. Confirm calls toOtherPay, which checks WeChat
 * support and login, shows a loading dialog and posts the order request. The Alipay result comes
 * back through topUpHandler, and the WeChat result comes through onNewIntent. The static
 * isWxPayBack flag marks a WeChat payment in flight, so onResume can drop the dialog if the user
 * comes back without a result. Success on either channel opens TopUpSuccessActivity with the
 * amount and finishes this screen.
 */
package com.rallerel.imgo.cmyys.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.rallerel.imgo.cmyys.fragment.main.MyFragment;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.UmengUtil;
import com.rallerel.imgo.cmyys.util.WXUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.PayData;
import com.rallerel.imgo.cmyys.vo.PayResult;
import com.rallerel.imgo.cmyys.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值页面
 * 
 * */
public class TopUpActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "TopUpActivity";
	private Context context;
	/**
	 * Always one of the two constants below. It is sent as the "payType" parameter and chooses
	 * which SDK branch handles the server reply.
	 */
	private String payType = WECHAT;
	public static final String WECHAT = "weixinpay";
	public static final String PAYTREASURE = "alipay";
	/**
	 * Static, so it is shared by every instance and reset to true in onCreate. It is false only
	 * between sending a WeChat request and receiving its result or the next onResume.
	 */
	public static boolean isWxPayBack= true;
	
	private LoadingProgressDialog dialog;
	
	/**
	 * Starts at 6 with no amount view highlighted. Pressing confirm without touching any amount
	 * view therefore still requests 6.
	 */
	private int payAmount=6;
	/**
	 * True once the custom amount view was tapped. Confirm then re-reads its text instead of
	 * trusting payAmount.
	 */
	private boolean isOtherAmount = false;

	private TextView titleTv = null;
	private LinearLayout backBtn = null;
	private ImageView backIcoBtn = null;
	private TextView topUpMoney20Btn = null;
	private TextView topUpMoney50Btn = null;
	private TextView topUpMoney100Btn = null;
	private TextView topUpMoney200Btn = null;
	private TextView topUpMoney500Btn = null;
	private TextView topUpMoneyOtherEt = null;
	private RelativeLayout topUpWeChatPayRl = null;
	private RelativeLayout topUpPayTreasurePayRl = null;
	private ImageView topUpWeChatPayConfirm = null;
	private ImageView topUpPayTreasureConfirm = null;
	private Button topUpConfirm = null;
	
	/**
	 * The caller's "from" extra, which may be null. It is checked in onBackPressed and forwarded
	 * to the success page as "ffrom".
	 */
	private String from = "";
	
	/**
	 * Tags the Message that the Alipay worker thread posts to topUpHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_up);
		context = this;
		isWxPayBack = true;
		
		from = getIntent().getStringExtra("from");
		init();
	}

	private void init() {
		titleTv = (TextView) findViewById(R.id.title_title);
		backBtn = (LinearLayout) findViewById(R.id.title_back);
		backIcoBtn = (ImageView) findViewById(R.id.title_back_ico);
		topUpMoney20Btn = (TextView) findViewById(R.id.top_up_money_20);
		topUpMoney50Btn = (TextView) findViewById(R.id.top_up_money_50);
		topUpMoney100Btn = (TextView) findViewById(R.id.top_up_money_100);
		topUpMoney200Btn = (TextView) findViewById(R.id.top_up_money_200);
		topUpMoney500Btn = (TextView) findViewById(R.id.top_up_money_500);
		topUpMoneyOtherEt = (TextView) findViewById(R.id.top_up_money_other);
		topUpWeChatPayRl = (RelativeLayout) findViewById(R.id.top_up_we_chat_pay_rl);
		topUpPayTreasurePayRl = (RelativeLayout) findViewById(R.id.top_up_pay_treasure_pay_rl);
		topUpWeChatPayConfirm = (ImageView) findViewById(R.id.top_up_we_chat_pay_confirm);
		topUpPayTreasureConfirm = (ImageView) findViewById(R.id.top_up_pay_treasure_pay_confirm);
		topUpConfirm = (Button) findViewById(R.id.top_up_confirm);
		
		//标题
		titleTv.setVisibility(View.VISIBLE);
		backIcoBtn.setVisibility(View.VISIBLE);
		titleTv.setText("充值");
		
		//回退按钮
		backBtn.setOnClickListener(this);
		
		//20元按钮
		topUpMoney20Btn.setOnClickListener(this);
		//50元按钮
		topUpMoney50Btn.setOnClickListener(this);
		//100元按钮
		topUpMoney100Btn.setOnClickListener(this);
		//200元按钮
		topUpMoney200Btn.setOnClickListener(this);
		//500元按钮
		topUpMoney500Btn.setOnClickListener(this);
		//其他金额填写
		topUpMoneyOtherEt.setOnClickListener(this);
		//微信支付按钮
		topUpWeChatPayRl.setOnClickListener(this);
		//支付宝支付按钮
		topUpPayTreasurePayRl.setOnClickListener(this);
		//确认充值按钮
		topUpConfirm.setOnClickListener(this);
	}
	
	/**
	 * 将传入的金额按钮全部置为灰色（未选中样式）
	 * */
	private void setGrayBg(List<TextView> textViews){
		// Resets each given view to the unselected box and text colour. Callers pass every amount
		// view except the one being selected, so exactly one stays orange.
		for(TextView l: textViews){
			l.setBackgroundResource(R.drawable.rounded_corners_box_gray);
			l.setTextColor(getResources().getColor(R.color.login_social_bg));
		}
	}
	
	//回退到上一个页面
	@Override
	public void onBackPressed() {
		// Returning to a WebViewActivity caller sets its refresh flag first, so the page reloads
		// after a possible recharge.
		if(!StringUtil.isEmpty(from)){
			if("WebViewActivity".equals(from)){
				WebViewActivity.isRefresh = true;
			}
		}
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		// Collects the amount views to grey out. It is only filled by the amount cases.
		List<TextView> views = new ArrayList<TextView>();
		switch (v.getId()) {
		case R.id.top_up_money_20:
			views.add(topUpMoney50Btn);
			views.add(topUpMoney100Btn);
			views.add(topUpMoney200Btn);
			views.add(topUpMoney500Btn);
			views.add(topUpMoneyOtherEt);
			topUpMoneyOtherEt.clearFocus();
			// 将其余金额选择按钮置灰色，再为选中按钮添加选中样式
			setGrayBg(views);
			topUpMoney20Btn.setBackgroundResource(R.drawable.rounded_corners_box_orange);
			topUpMoney20Btn.setTextColor(getResources().getColor(R.color.system_color));
			// The amount is read from the view's label, so the label must be a plain integer. For
			// example, "50" gives 50.
			payAmount=Integer.parseInt(topUpMoney20Btn.getText().toString());
			isOtherAmount=false;
			break;
		case R.id.top_up_money_50:
			views.add(topUpMoney20Btn);
			views.add(topUpMoney100Btn);
			views.add(topUpMoney200Btn);
			views.add(topUpMoney500Btn);
			views.add(topUpMoneyOtherEt);
			topUpMoneyOtherEt.clearFocus();
			// 将其余金额选择按钮置灰色，再为选中按钮添加选中样式
			setGrayBg(views);
			topUpMoney50Btn.setBackgroundResource(R.drawable.rounded_corners_box_orange);
			topUpMoney50Btn.setTextColor(getResources().getColor(R.color.system_color));
			payAmount=Integer.parseInt(topUpMoney50Btn.getText().toString());
			isOtherAmount=false;
			break;
		case R.id.top_up_money_100:
			views.add(topUpMoney20Btn);
			views.add(topUpMoney50Btn);
			views.add(topUpMoney200Btn);
			views.add(topUpMoney500Btn);
			views.add(topUpMoneyOtherEt);
			topUpMoneyOtherEt.clearFocus();
			// 将其余金额选择按钮置灰色，再为选中按钮添加选中样式
			setGrayBg(views);
			topUpMoney100Btn.setBackgroundResource(R.drawable.rounded_corners_box_orange);
			topUpMoney100Btn.setTextColor(getResources().getColor(R.color.system_color));
			payAmount=Integer.parseInt(topUpMoney100Btn.getText().toString());
			isOtherAmount=false;
			break;
		case R.id.top_up_money_200:
			views.add(topUpMoney20Btn);
			views.add(topUpMoney50Btn);
			views.add(topUpMoney100Btn);
			views.add(topUpMoney500Btn);
			views.add(topUpMoneyOtherEt);
			topUpMoneyOtherEt.clearFocus();
			// 将其余金额选择按钮置灰色，再为选中按钮添加选中样式
			setGrayBg(views);
			topUpMoney200Btn.setBackgroundResource(R.drawable.rounded_corners_box_orange);
			topUpMoney200Btn.setTextColor(getResources().getColor(R.color.system_color));
			payAmount=Integer.parseInt(topUpMoney200Btn.getText().toString());
			isOtherAmount=false;
			break;
		case R.id.top_up_money_500:
			views.add(topUpMoney20Btn);
			views.add(topUpMoney50Btn);
			views.add(topUpMoney100Btn);
			views.add(topUpMoney200Btn);
			views.add(topUpMoneyOtherEt);
			topUpMoneyOtherEt.clearFocus();
			// 将其余金额选择按钮置灰色，再为选中按钮添加选中样式
			setGrayBg(views);
			topUpMoney500Btn.setBackgroundResource(R.drawable.rounded_corners_box_orange);
			topUpMoney500Btn.setTextColor(getResources().getColor(R.color.system_color));
			payAmount=Integer.parseInt(topUpMoney500Btn.getText().toString());
			isOtherAmount=false;
			break;
		case R.id.top_up_money_other:
			views.add(topUpMoney20Btn);
			views.add(topUpMoney50Btn);
			views.add(topUpMoney100Btn);
			views.add(topUpMoney200Btn);
			views.add(topUpMoney500Btn);
			topUpMoneyOtherEt.clearFocus();
			// 将其余金额选择按钮置灰色，再为选中按钮添加选中样式
			setGrayBg(views);
			topUpMoneyOtherEt.setBackgroundResource(R.drawable.rounded_corners_box_orange);
			topUpMoneyOtherEt.setTextColor(getResources().getColor(R.color.system_color));
			// 未填写金额时视为未选择金额
			String otherAmount = topUpMoneyOtherEt.getText().toString();
			// An empty custom field gives 0, which the confirm check later rejects with a toast.
			payAmount=StringUtil.isEmpty(otherAmount) ? 0 : Integer.parseInt(otherAmount);
			isOtherAmount=true;
			break;
		case R.id.top_up_we_chat_pay_rl:
			// The two channel icons act as a radio pair: one is marked chosen and the other
			// cleared.
			topUpWeChatPayConfirm.setImageResource(R.drawable.yet_choose);
			topUpPayTreasureConfirm.setImageResource(R.drawable.no_choose);
			payType = WECHAT;
			break;
		case R.id.top_up_pay_treasure_pay_rl:
			topUpWeChatPayConfirm.setImageResource(R.drawable.no_choose);
			topUpPayTreasureConfirm.setImageResource(R.drawable.yet_choose);
			payType = PAYTREASURE;
			break;
		case R.id.top_up_confirm:
			// The custom text may be edited after the field was tapped. For example, tap the field
			// (amount 0), type 30, then confirm: 30 is sent.
			if(isOtherAmount){
				String otherText = topUpMoneyOtherEt.getText().toString();
				payAmount=StringUtil.isEmpty(otherText) ? 0 : Integer.parseInt(otherText);
			}
			// Zero means no amount was chosen, so no request is made.
			if(payAmount>0){
				toOtherPay();  //调起所选支付方式进行支付
			}else{
				ToastUtil.show(context, "请选择充值金额!");
			}
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//微信支付返回后仍未收到结果时，关闭加载框
		if(!isWxPayBack){
			isWxPayBack = true;
			closeDialog();
		}
		
		// The analytics event is logged on every resume, including returns from the payment apps.
		UmengUtil.CustomEvent(this, "enterRecharge", "userId",RememberUserIdService.getLocalUserId());
	}
	
	@Override  
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);  
		// Replaces the stored intent so later getIntent calls see the latest one.
		setIntent(intent); 
		if("WXPayEntryActivity".equals(intent.getStringExtra("from"))){
			isWxPayBack = true;
			String errCode=intent.getStringExtra(WXPayEntryActivity.RESULT);
			// "-1" means failure and "-2" means cancel; both close the dialog. "0" means success.
			// Any other code leaves the dialog showing until the next onResume check.
			if("-1".equals(errCode)){
				ToastUtil.show(context, "支付失败!");
				closeDialog();
			}else if("-2".equals(errCode)){
				ToastUtil.show(context, "取消支付!");
				closeDialog();
			}else if("0".equals(errCode)){
				// payAmount still holds the value that was posted in the order request.
				topUpSuccess(String.valueOf(payAmount));
			}
		}
	}
	
	
	/**
	 * Does nothing before the first request creates the dialog.
	 */
	private void closeDialog(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	
	// 充值成功，需要跳转到充值成功页面，再跳回原页面。
	private void topUpSuccess(String nums) {
		// Sets MyFragment's refresh flag and passes the caller tag as "ffrom" and the amount as a
		// string. It then finishes, so going back from the success page skips this screen.
		Intent intent = new Intent(TopUpActivity.this, TopUpSuccessActivity.class);
		MyFragment.isRefresh=true;
		intent.putExtra("ffrom", from);
		intent.putExtra("topUpNum", nums);
		startActivity(intent);
		finish();
	}
	
	/**
	 * The WeChat checks run only for that channel, and login is required for both. The dialog
	 * opens before the POST, and every path that does not launch an SDK closes it at the end of
	 * the listener.
	 */
	private void toOtherPay(){
		if(WECHAT.equals(payType)){
			if(!WXUtil.isWXAppInstalledAndSupported(this)){
				ToastUtil.show(context, "请先安装最新的微信客户端!");
				return;
			}else if(!WXUtil.isWxAppCanPay(this)){
				ToastUtil.show(context, "您的微信版本不支持支付，请更新到最新的微信客户端!");
				return;
			}
		}
		Map<String,String> params=new HashMap<String, String>();
		if(RememberUserIdService.isMeLogin()){
			params.put("userId", RememberUserIdService.getLocalUserId());
		}else{
			ToastUtil.show(context, "请先登录!");
			return;
		}
		params.put("money", String.valueOf(payAmount));
		params.put("payType", payType);
		params.put("openId", "123");
		dialog = LoadingProgressDialog.getInstance(this);
		dialog.show();
		// Volley delivers onResponse and onErrorResponse on the main thread. TAG is passed as the
		// request tag.
		VolleyUtil.post("https://shop.example/shopM/ShopOrderInfoPay_getAppRechargeConfigFromMangguo.do", params, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				Log.i(TAG, response);
				if(!StringUtil.isEmpty(response)){
					
					MyBaseDto baseDto = JSON.parseObject(response, MyBaseDto.class);
					// A null DTO or empty data shows a generic failure. A false success flag with
					// non-empty data shows that data as the message.
					if(baseDto==null||!baseDto.getSuccess()||StringUtil.isEmpty(baseDto.getData())){
						if(baseDto==null||StringUtil.isEmpty(baseDto.getData())){
							ToastUtil.show(context, "充值失败");
						}else{
							ToastUtil.show(context, baseDto.getData());
						}
					}else{
						PayData data = JSON.parseObject(baseDto.getData(), PayData.class);
						if(data!=null){
							// PayTask.pay blocks until the Alipay flow ends, so it runs on a new
							// thread. Its raw result is posted to topUpHandler.
							if (payType.equals(PAYTREASURE)) {        //从后台返回过来的字符串。只需要一个url即可
								// 支付宝支付
								PayData.AlipayData alipayData = data.getAlipayData();
								final String payInfo = alipayData.getUrl();
								Runnable payRunnable = new Runnable() {  
						            @Override  
						            public void run() {  
						                // 构造PayTask 对象  
						                PayTask alipay = new PayTask(TopUpActivity.this);  
						                // 调用支付接口，获取支付结果  
						                String result = alipay.pay(payInfo);  
						  
						                Message msg = new Message();  
						                msg.what = SDK_PAY_FLAG;  
						                msg.obj = result;  
						                topUpHandler.sendMessage(msg);  
						            }  
						        };  
						        // 必须异步调用  
						        Thread payThread = new Thread(payRunnable);  
						        payThread.start();
								// Returns before closeDialog, so the dialog stays until
								// topUpHandler handles the result.
								return;
								
							} else if (payType.equals(WECHAT)) {
								// 微信支付
								if(data!=null){
									// The WeChat order also arrives in the url field of
									// getAlipayData, as a query-style string of key=value pairs
									// joined by '&'.
									PayData.AlipayData info = data.getAlipayData();
									if(info!=null){
										//传递过来的参数
										String wxParams = info.getUrl();
										
										IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
										PayReq requestcc = new PayReq();
										// Each pair is split on '=' and matched by key. For
										// example, "appid=wx1&prepayid=p2" sets appId "wx1" and
										// prepayId "p2". Unknown keys are ignored.
										String[] datas = wxParams.split("&");
										//设置package的值
										requestcc.packageValue = "Sign=WXPay";
										for(String s : datas){
											String[] c = s.split("=");
											if("appid".equals(c[0])){
												requestcc.appId = c[1];
											}else if("partnerid".equals(c[0])){
												requestcc.partnerId = c[1];
											}else if("prepayid".equals(c[0])){
												requestcc.prepayId = c[1];
											}else if("packageValue".equals(c[0])){
												requestcc.packageValue = c[1];
											}else if("noncestr".equals(c[0])){
												requestcc.nonceStr = c[1];
											}else if("timestamp".equals(c[0])){
												requestcc.timeStamp = c[1];
											}else if("sign".equals(c[0])){
												requestcc.sign = c[1];
											}
										}
										// Tags the pending payment with this screen's name.
										// Clearing isWxPayBack marks it in flight for onResume.
										WXPayEntryActivity.from="TopUpActivity";
										isWxPayBack = false;
										msgApi.registerApp(requestcc.appId);  
										msgApi.sendReq(requestcc);
										return;
									}else{
										ToastUtil.show(TopUpActivity.this.context, "充值失败");
									}
								}else{
									ToastUtil.show(TopUpActivity.this.context, "充值失败");
								}
								
							}
						}
					}
				}
				// Reached on an empty response and on every failure branch above.
				closeDialog();
			}
			
			
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if(error!=null&&!StringUtil.isEmpty(error.getMessage())){
					Log.e(TAG, error.getMessage());
				}
				// The dialog is closed before the generic error toast, and the error message is
				// logged only when present.
				closeDialog();
				ToastUtil.show(context);
			}
		}, TAG);
	}
	
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there. That lets it
	 * show toasts and start activities.
	 */
	private Handler topUpHandler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
            case SDK_PAY_FLAG: {
                PayResult payResult = new PayResult((String) msg.obj);
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                payResult.getResult();// 同步返回需要验证的信息
                // Only non-"9000" results close the dialog here. On success, topUpSuccess finishes
                // the activity instead.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                	topUpSuccess(String.valueOf(payAmount));
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(TopUpActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(TopUpActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    closeDialog();
                }
                break;
            }
            // Any unexpected message just clears the loading dialog.
            default:
            	closeDialog();
            	break;
            }
        };
    };
	
}
