/*
 * Shows the result of a recharge using the amount passed as "topUpNum". The experience and
 * integral figures are derived by appending zeros to the amount text. The return-to-shop button is
 * hidden when the recharge started from WebViewActivity. Refresh flags are set on PaymentActivity
 * at creation and on MyFragment when leaving by back.
 */
package com.rallerel.imgo.cmyys.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.BaseActivity;
import com.rallerel.imgo.cmyys.activity.MeActivity;
import com.rallerel.imgo.cmyys.activity.shop.PaymentActivity;
import com.rallerel.imgo.cmyys.fragment.main.MyFragment;
import com.rallerel.imgo.cmyys.util.StringUtil;

/**
 * 充值成功页面
 * 
 * */
public class TopUpSuccessActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "ShopSuccessActivity";
	private Context context;
	private Button backShop;
	private TextView expNum;
	private TextView integralNum;
	private TextView coinNum;
	
	private LinearLayout back = null;
	private ImageView backico = null;
	private TextView title = null;
	private String topUpNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topupsuccess);
		context = this;
		topUpNum = getIntent().getStringExtra("topUpNum");
		// Set on creation, so the payment screen reloads whichever way the user leaves.
		PaymentActivity.isRefresh = true;
		init();
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.title_back);
		backico = (ImageView) findViewById(R.id.title_back_ico);
		title = (TextView) findViewById(R.id.title_title);
		backShop=(Button) findViewById(R.id.topup_success_back_shop);
		expNum=(TextView) findViewById(R.id.topup_success_exp_num);
		integralNum=(TextView) findViewById(R.id.topup_success_integral_num);
		coinNum=(TextView) findViewById(R.id.topup_success_num);
		backico.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title.setText("充值成功");
		// A missing amount becomes "0", so the views show "000", "00" and "0".
		if(StringUtil.isEmpty(topUpNum)){
			topUpNum="0";
		}
		// This is string concatenation, not arithmetic. For example, "50" shows 5000 experience,
		// 500 integral and 50 coins.
		expNum.setText(topUpNum+"00");
		integralNum.setText(topUpNum+"0");
		coinNum.setText(topUpNum);
		// "ffrom" carries the recharge screen's own "from" extra. Without a WebViewActivity
		// caller, the button is shown and gets its click listener.
		if("WebViewActivity".equals(getIntent().getStringExtra("ffrom"))){
			backShop.setVisibility(View.GONE);
		}else{
			backShop.setVisibility(View.VISIBLE);
			backShop.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.topup_success_back_shop:
			// Opens MeActivity with extras asking for the shop tab, then finishes this page.
			intent = new Intent(TopUpSuccessActivity.this, MeActivity.class);
			intent.putExtra("from", "ShopSuccessActivity");
			intent.putExtra("to", "ShopFragment");
			startActivity(intent);
			finish();
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Flags the personal page to reload before returning to it.
		MyFragment.isRefresh=true;
		super.onBackPressed();
	}
}
