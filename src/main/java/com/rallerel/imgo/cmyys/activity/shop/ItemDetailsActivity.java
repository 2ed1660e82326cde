/*
 * Shows one issue (期) of a shop item, identified by the `rediredt_url1` extra. It fetches three
 * things by POST: the item detail, a paged list of all participation records, and, while the item
 * is counting, the lucky user. The detail's item status picks which panel is shown. "ing" shows
 * progress and a buy button, "counting" shows a countdown that then polls for the winner, and
 * "opened" shows the winner. Every request adds a tag to `threadList` before it is sent and
 * removes it in both of its callbacks. Pull-to-refresh completion and the loading dialog only
 * close once that list is empty. The static `isRefresh` flag lets other screens force a full
 * reload in `onResume`.
 */
package com.rallerel.imgo.cmyys.activity.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.ObservableScrollView.ScrollViewListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewObservable;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.BaseActivity;
import com.rallerel.imgo.cmyys.activity.MainActivity;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.adapter.shop.ItemDetailsAllParticipateAdapter;
import com.rallerel.imgo.cmyys.fragment.main.ShopFragment;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.share.QQShareListener;
import com.rallerel.imgo.cmyys.util.AppUtil;
import com.rallerel.imgo.cmyys.util.DeviceUtils;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.ShareUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.TimerCount;
import com.rallerel.imgo.cmyys.util.TimerCount.TimerCountListener;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.UmengUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.CircleImageView;
import com.rallerel.imgo.cmyys.view.ImageCycleView;
import com.rallerel.imgo.cmyys.view.ImageCycleView.ImageCycleViewListener;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.vo.HomeImage;
import com.rallerel.imgo.cmyys.vo.shop.ItemDetailDto;
import com.rallerel.imgo.cmyys.vo.shop.LuckyUser;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;
import com.rallerel.imgo.cmyys.vo.shop.ShopOrderInfo;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页
 */
public class ItemDetailsActivity extends BaseActivity  implements OnClickListener, ImageCycleViewListener {

	/**
	 * Serves both as the log tag and as the Volley request tag, so `VolleyUtil.cancelAll(TAG)` in
	 * the dialog's dismiss listener cancels every request this screen sent.
	 */
	public static final String TAG = "ItemDetailsActivity";

	private Context context;
	/**
	 * Static, so it is shared by every open instance of this screen. `onCreate` clears it, and
	 * `onResume` reloads everything when it is true and then clears it again.
	 */
	public static boolean isRefresh = false;// 是否应该刷新本页面

	private RelativeLayout titleRoot ;
	/** 滚动页面根布局 */
	private ObservableScrollView mScrollView ;
	
	private RelativeLayout itemDetailsRoot;
	private RelativeLayout allParticipateListRoot;

	private TextView closeTxv;
	private ImageView backico;// 抽出的可点击的返回
	private LinearLayout backImg;// 返回
	private TextView titleTex;// 标题
	private TextView title_close_right;//右边的关闭
	private RelativeLayout shareImg;// 右上的可点击的分享
	private ImageView webView_share_img_ico;

	/**
	 * Becomes false when a page of records returns fewer than `pageSize` rows. A pull from the
	 * footer then only shows a "no more data" toast instead of requesting.
	 */
	private boolean canLoad = true ;
	
	/**
	 * Holds the names of requests still in flight ("getItemData", "getByItemId", "getLuckyUser").
	 * Each send adds one entry and each callback removes one, so overlapping calls of the same
	 * request keep the list non-empty until all of them return.
	 */
	private List<String> threadList = new ArrayList<String>();// 进行中的请求标记list
	
	private ShopItemInfo shopItemInfo ;
	private LuckyUser luckyUser ;
	
	/** 加载对话框 */
	private LoadingProgressDialog dialog;
	/**
	 * Countdown for the counting state. `showCountingItemData` cancels and replaces it on each
	 * call, and `onDestroy` cancels it.
	 */
	private TimerCount openTimerCount ;//开奖倒计时
	// 商品item详情
	private ItemDetailDto itemDetailDto = null; 
	// 所有抢福利列表
	private List<ShopOrderInfo> shopOrderInfos = null;
	private ItemDetailsAllParticipateAdapter allParticipateAdapter = null ;
	/**
	 * Extras of the launching intent, or null if it had none. Its `rediredt_url1` string is sent
	 * as `itemId` by every request, and its `from` string steers `onBackPressed`.
	 */
	private Bundle bundle = null;  
	
	private PullToRefreshScrollViewObservable mPullToRefreshScrollView = null;
	private OnRefreshListener<ObservableScrollView> refreshListener = null;
	
	/**分享qq回调*/
	private QQShareListener listener ;
	/**轮播广告图片*/
	private ImageCycleView adView = null ;
	/** 商品名称tv */
	private TextView itemNameTv = null ;
	
	
	/** 进行中总布局 */
	private LinearLayout itemIngLL = null ;
	/** 进行中-期号 */
	private TextView itemIngNumberTv = null ;
	/** 进行中-总需 */
	private TextView allIngManTv = null ;
	/** 进行中-剩余 */
	private TextView surplusIngManTv = null ;
	/** 进行中-进度 */
	private ProgressBar progressIng = null ;
	/** 进行中-人数区域 */
	private RelativeLayout peopleRlIng = null ;
	/** tag图标 */
	private ImageView tagImV = null ;
	
	
	/** 正在计算总布局控件 */
	private RelativeLayout itemCounting = null ;
	/** 正在计算-期号 */
	private TextView itemCountingNumber = null ;
	/** 正在计算-计算倒计时 */
	private TextView itemCountingCountdown = null ;
	/** 正在计算-计算公式 */
	private TextView itemCountingCalculation = null ;
	
	
	/**已经开奖中奖布局控件*/
	private RelativeLayout itemOpened = null ;
	
	private TextView item_details_item_opened_number = null ;// 期号
	/**已经开奖中奖-用户头像*/
	private CircleImageView itemOpenedPortrait = null ;
	/**已经开奖中奖-用户名称*/
	private TextView itemOpenedUserName = null ;
	/**已经开奖中奖-用户所在城市*/
	private TextView itemOpenedCity = null ;
	/**已经开奖中奖-用户ID*/
	private TextView itemOpenedUserId = null ;
	/**已经开奖中奖-中奖号码*/
	private TextView itemOpenedNumber = null ;
	/**已经开奖中奖-总共参与次数*/
	private TextView itemOpenedMan = null ;
	/**已经开奖中奖-开奖时间*/
	private TextView itemOpenedOpenTime = null ;
	/**已经开奖中奖-计算公式文本*/
	private TextView itemOpenedCalculation = null ;
	
	/**我的福利标签*/
	private TextView myShopManStTv = null ;
	/**我的福利总共参与人数文本*/
	private TextView myShopManTv = null ;
	/**我的福利标签结尾*/
	private TextView myShopManEndTv = null ;
	/**我的福利参与号码说明文本*/
	private TextView myShopNumberTexTv = null ;
	/**我的福利参与号码第一排*/
	private TextView myShopNumber1Tv = null ;
	/**我的福利参与号码第二排*/
	private TextView myShopNumber2Tv = null ;
	/**我的福利参与号码更多*/
	private TextView myShopNumberMoreTv = null ;
	/**我的福利参与号码说明文本第一个布局*/
	private LinearLayout myShopNum1Ll = null ;
	/**我的福利参与号码说明文本第二个布局*/
	private LinearLayout myShopNum2Ll = null ;
	/**我的福利总布局*/
	private LinearLayout myShopManLl = null ;
	
	/**  图文详情*/
	private RelativeLayout graphicDetailsRl = null ;
	/**  往期揭晓*/
	private RelativeLayout pastPublishTv = null ;
	/** 晒单分享 */
	private RelativeLayout orderShareTv = null ;
	/** 所有参与帖纪录标题参与开始时间文本 */
	private TextView allParticipateStartTimeTv = null ;
	/** 所有参与帖纪录标题参与日期 */
	private TextView participateDateTv = null ;
	/**所有抢福利记录*/
	private ListView allParticipateList  = null ;
	/** 没有数据提示 */
	private TextView participateListNo =  null;
	
	/**没有抢到，仍可参与 商品立即抢购按钮*/
	private TextView immediatelyShopTv = null ;
	/**已经揭晓商品立即抢购按钮*/
	private TextView immediatelyNextShop = null ;
	/** 已揭晓-去购买 依旧火热和沙发 */
	private TextView item_details_immediately_next_shop_tex = null ;
	/**已揭晓商品立即抢购按钮嵌套布局*/
	private RelativeLayout immediatelyNextShopRl = null ;
	/**已经下架提示*/
	private TextView item_details_down_shop = null ;
	
	
	/**
	 * A page index, not a row offset: requests send `pageStart*pageSize`, so with size 20 the
	 * third page (pageStart 2) asks for offset 40. Reset to 0 by pull-down and forced reloads,
	 * incremented after each successful page.
	 */
	private int pageStart = 0;
	private int pageSize = 20;
	
	/** 网络错误布局 */
	private LinearLayout network_loading_fail_layout = null ;
	private Button network_loading_fail_button = null ;
	/** 点击了重新加载 */
	private boolean isReload = false ;
	
	/**
	 * `init` must run before the requests because their callbacks write to the views it looks up.
	 * The dialog is shown before the two requests so the callback that empties `threadList` has a
	 * dialog to close.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_details);
		isRefresh = false;
		context = this;

		Intent intent = getIntent();
		if (intent != null) {
			bundle = intent.getExtras();
		}
		init();
		showDialog();
		getItemData();
		getByItemId();
		listener = new QQShareListener(this);
		LayoutUtil.isShowPopwindow =false ;
	}

	
	/**
	 * Looks up all views, wires click listeners to `onClick`, sizes the ad carousel and sets up
	 * pull-to-refresh and the title fade on scroll.
	 */
	private void init(){
		
		itemDetailsRoot = (RelativeLayout)findViewById(R.id.item_details_root);
		allParticipateListRoot = (RelativeLayout)findViewById(R.id.item_details_all_participate_list_root);
		
		mPullToRefreshScrollView = (PullToRefreshScrollViewObservable)findViewById(R.id.item_details_scrollView) ;
		// The scroll listener below is attached to this inner scroll view rather than to the
		// pull-to-refresh wrapper.
		mScrollView = mPullToRefreshScrollView.getRefreshableView();
		
		adView = (ImageCycleView)findViewById(R.id.item_details_ad_view);
		itemNameTv = (TextView)findViewById(R.id.item_details_item_name);// 标题
		itemIngLL = (LinearLayout)findViewById(R.id.item_details_item_ing);
		itemIngNumberTv = (TextView)findViewById(R.id.item_details_item_ing_number);
		allIngManTv = (TextView)findViewById(R.id.item_details_item_ing_all_man);// 总需
		surplusIngManTv = (TextView)findViewById(R.id.item_details_item_ing_surplus_man);// 剩余人数
		progressIng = (ProgressBar)findViewById(R.id.item_details_item_ing_progress);// 商品进度条
		peopleRlIng = (RelativeLayout)findViewById(R.id.item_details_item_ing_people_rl);
		tagImV = (ImageView)findViewById(R.id.item_details_tagImV);//tag图标
		
		myShopManStTv = (TextView)findViewById(R.id.item_details_item_my_shop_man_st);// 我的福利标签
		myShopManTv = (TextView)findViewById(R.id.item_details_item_my_shop_man);// 总共参与次数
		myShopManEndTv  = (TextView)findViewById(R.id.item_details_item_my_shop_man_end);// 我的福利标签结尾
		myShopNumberTexTv = (TextView)findViewById(R.id.item_details_item_my_shop_num_tex);// 参与号码说明文字
		myShopNumber1Tv = (TextView)findViewById(R.id.item_details_item_my_shop_num_1);// 参与号码说明第一排号码
		myShopNumber2Tv = (TextView)findViewById(R.id.item_details_item_my_shop_num_2);// 参与号码说明第二排号码
		myShopNumberMoreTv = (TextView)findViewById(R.id.item_details_item_my_shop_num_more);// 参与号码说明更多
		
		myShopNum1Ll = (LinearLayout)findViewById(R.id.item_details_item_my_shop_num_1_ll);// 参与号码说明第一排号码布局
		myShopNum2Ll = (LinearLayout)findViewById(R.id.item_details_item_my_shop_num_2_ll);// 参与号码说明第二排号码布局
		myShopManLl = (LinearLayout)findViewById(R.id.item_details_item_my_shop_man_ll);// 参与号码说明总布局
		
		itemCounting = (RelativeLayout)findViewById(R.id.item_details_item_counting);// 正在计算布局控件
		itemCountingNumber = (TextView)findViewById(R.id.item_details_item_counting_number);
		itemCountingCountdown = (TextView)findViewById(R.id.item_details_item_counting_countdown);// 倒计时
		itemCountingCalculation = (TextView)findViewById(R.id.item_details_item_counting_calculation);// 计算公式文本
		
		itemOpened = (RelativeLayout)findViewById(R.id.item_details_item_opened);// 中奖用户标签
		itemOpenedPortrait = (CircleImageView)findViewById(R.id.item_details_item_opened_portrait);// 中奖用户头像
		item_details_item_opened_number = (TextView)findViewById(R.id.item_details_item_opened_number);
		itemOpenedUserName = (TextView)findViewById(R.id.item_details_item_opened_userName);// 中奖用户名称
		itemOpenedCity = (TextView)findViewById(R.id.item_details_item_opened_city);// 中奖用户所在城市
		itemOpenedUserId = (TextView)findViewById(R.id.item_details_item_opened_userId);// 中奖用户ID
		itemOpenedNumber = (TextView)findViewById(R.id.item_details_item_opened_open_number);// 中奖号码
		itemOpenedMan = (TextView)findViewById(R.id.item_details_item_opened_man);// 总共参与次数
		itemOpenedOpenTime = (TextView)findViewById(R.id.item_details_item_opened_open_time);// 开奖时间
		itemOpenedCalculation = (TextView)findViewById(R.id.item_details_item_opened_calculation);// 计算公式文本
		
		allParticipateStartTimeTv = (TextView)findViewById(R.id.item_details_all_participate_start_time);// 参与开始时间
		
		participateDateTv = (TextView)findViewById(R.id.item_details_participate_date);// 所有参与帖纪录标题参与日期
		participateListNo = (TextView)findViewById(R.id.item_details_all_participate_list_no);// 没有数据提示
		
		graphicDetailsRl = (RelativeLayout)findViewById(R.id.item_details_graphic_details);// 图文详情
		pastPublishTv = (RelativeLayout)findViewById(R.id.item_details_past_publish);// 往期揭晓
		orderShareTv = (RelativeLayout)findViewById(R.id.item_details_order_share);// 晒单分享
		
		immediatelyShopTv = (TextView)findViewById(R.id.item_details_immediately_shop);// 商品立即抢购按钮
		
		immediatelyNextShop = (TextView)findViewById(R.id.item_details_immediately_next_shop);// 前往购买按钮
		item_details_immediately_next_shop_tex = (TextView)findViewById(R.id.item_details_immediately_next_shop_tex);// 去购买 依旧火热和沙发
		
		immediatelyNextShopRl = (RelativeLayout)findViewById(R.id.item_details_immediately_next_shop_rl);// 前往购买按钮
		
		// 已经下架提示
		item_details_down_shop = (TextView)findViewById(R.id.item_details_down_shop);
		
		allParticipateList = (ListView)findViewById(R.id.item_details_all_participate_list);//所有抢福利记录
		
		// 返回
		backImg = (LinearLayout) findViewById(R.id.title_back);
		closeTxv = (TextView) findViewById(R.id.title_close);
		titleTex = (TextView) findViewById(R.id.title_title);
		title_close_right = (TextView) findViewById(R.id.title_close_right);
		shareImg = (RelativeLayout) findViewById(R.id.webView_share_img);
		// 返回抽出的可点击图标
		backico = (ImageView) findViewById(R.id.title_back_ico);
		
		titleRoot = (RelativeLayout)findViewById(R.id.title_root);
		backico = (ImageView) findViewById(R.id.title_back_ico);
		webView_share_img_ico = (ImageView) findViewById(R.id.webView_share_img_ico);

		network_loading_fail_layout = (LinearLayout)findViewById(R.id.network_loading_fail_layout);
		network_loading_fail_button = (Button)findViewById(R.id.network_loading_fail_button);
		
		network_loading_fail_button.setOnClickListener(this);
		backico.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
		shareImg.setVisibility(View.VISIBLE);
		shareImg.setOnClickListener(this);
		webView_share_img_ico.setOnClickListener(this);
		itemOpenedPortrait.setOnClickListener(this);
		itemOpenedUserName.setOnClickListener(this);
		// The title bar starts transparent with empty text. The scroll listener later switches it
		// between this look and the solid "商品详情" look.
		titleRoot.setBackgroundColor(getResources().getColor(R.color.transparent));
		titleTex.setText("");
		titleTex.setVisibility(View.VISIBLE);
		
		allParticipateList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ItemDetailsActivity.this,ShopPersonalCenterActivity.class);
				// The click position indexes `shopOrderInfos`, which is the same list instance the
				// adapter shows, so position and record stay aligned.
				intent.putExtra("readUserId",String.valueOf(shopOrderInfos.get(position).getUserId()));
				startActivity(intent);
			}
		});
		graphicDetailsRl.setOnClickListener(this);
		pastPublishTv.setOnClickListener(this);
		orderShareTv.setOnClickListener(this);
		itemCountingCalculation.setOnClickListener(this);
		itemOpenedCalculation.setOnClickListener(this);
		immediatelyShopTv.setOnClickListener(this);
		immediatelyNextShop.setOnClickListener(this);
		myShopNumberMoreTv.setOnClickListener(this);
		
		// The ad carousel fills the width, and its height is the first value returned by
		// `DeviceUtils.getScreenDispaly`.
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				DeviceUtils.getScreenDispaly(context)[0]);
		adView.setLayoutParams(params);
		initPullToRefreshView();

		/**scrollview滑动监听*/
		mScrollView.setScrollViewListener(new ScrollViewListener() {
			
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
					int oldx, int oldy) {
				
				// Any scroll offset above 0 gives the title bar its background and text. Returning
				// to the top (y ≤ 0) makes it transparent and empty again.
				if(y <= 0){//顶部
					titleRoot.setBackgroundColor(getResources().getColor(R.color.transparent));
					titleTex.setText("");
				}else{
					titleRoot.setBackgroundColor(getResources().getColor(R.color.title_bg));
					titleTex.setText("商品详情");
				}
			}
			
		});
	}
	
	

	/**
	 * Creates the dialog once and reuses it on later calls (resume reload, retry), so its
	 * listeners are registered only once.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = new LoadingProgressDialog(this, "努力加载中", R.drawable.frame);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// 点击返回键
			dialog.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean state = false;
					// Only the first back-key event counts (`repeatCount == 0`), and only while
					// the dialog is showing. Back during loading then closes the whole screen, not
					// just the dialog, and returns true to consume the key.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						if (dialog != null && ((Dialog) dialog).isShowing()) {
							finish();
							if (dialog != null) {
								dialog.dismiss();
							}
							state = true;
						}
					}
					return state;
				}
			});

			// Dismissing the dialog, including via the back key above, cancels every pending
			// request tagged `TAG`. The tags stay in `threadList`, because the cancelled callbacks
			// that would remove them do not run.
			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					if (null != threadList && threadList.size() > 0) {
						VolleyUtil.cancelAll(TAG);
					}
				}
			});

		}
		dialog.show();
	}

	/**
	 * 设置pulltoRefresh刷新样式,获取刷新监听事件
	 */
	private void initPullToRefreshView() {

		// Set the mode to pull both from the Header and Footer
		mPullToRefreshScrollView.setMode(Mode.BOTH);// pull_both
		// Handles both pull directions: the header reloads from scratch and the footer loads the
		// next page of records.
		refreshListener = new OnRefreshListener<ObservableScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {

				// Pull-down resets paging and empties the records before re-requesting records and
				// detail, so the list rebuilds from page 0 instead of appending.
				if (mPullToRefreshScrollView.isHeaderShown()) {
					pageStart = 0;
					if(shopOrderInfos != null)
						shopOrderInfos.clear();
					getByItemId();
					getItemData();
					
					
				} else {
					// Pull-up completes the refresh immediately when `canLoad` is false, because
					// no request will come back to complete it.
					if(canLoad)
						getByItemId();
					else{
						ToastUtil.show(context, "没有更多数据了");
						if (mPullToRefreshScrollView != null) {
							mPullToRefreshScrollView.onRefreshComplete();
						}
					}
				}

				// Records when this pull happened (time, date, abbreviated) and shows it as the
				// pull header's last-updated label.
				String label = DateUtils.formatDateTime(context,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}

		};
		mPullToRefreshScrollView.setOnRefreshListener(refreshListener);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// A forced reload mirrors a pull-down, but shows the loading dialog. A normal resume only
		// logs a custom analytics event carrying the item id.
		if (isRefresh) {
			isRefresh = false;
			showDialog();
			pageStart = 0;
			if(shopOrderInfos != null)
				shopOrderInfos.clear();
			getByItemId();
			getItemData();
		} else {
			HashMap<String, String> map = new HashMap<String,String>();
			if(bundle != null)
				map.put("itemId", bundle.getString("rediredt_url1"));
			
			UmengUtil.CustomEvent(this, "Commodity_browsing_times",map);
		}
	}

	/**
	 * Renders the first entry of the detail's item list. It sets the carousel, the two-colour
	 * title, the first-buy time and the zone tag icon, then hands off to one status panel. Nothing
	 * is rendered when the DTO, the list or that entry is null.
	 */
	private void showItemData(){

		if(itemDetailDto != null){
			List<ShopItemInfo> itemInfoList = itemDetailDto.getItemInfoList();
			if(itemInfoList != null&& itemInfoList.size() > 0){
				shopItemInfo = itemInfoList.get(0);
				if(shopItemInfo != null){
					
					showAd(shopItemInfo.getAdImg1(),shopItemInfo.getAdImg2(), 
							shopItemInfo.getAdImg3(), shopItemInfo.getAdImg4(), shopItemInfo.getAdImg5());
					
					List<String> texts = new ArrayList<String>();
					texts.add(shopItemInfo.getTitle());
					texts.add(shopItemInfo.getTitleSub());
					int[] colors = new int[]{
							Color.BLACK,
							Color.RED
					};
					// Title and subtitle are passed with parallel colour entries, black for the
					// title and red for the subtitle.
					itemNameTv.setText(StringUtil.getBuilder(texts, colors));
					
					/**每期第一次抢福利记录*/
					if(shopItemInfo.getFirstBuyTime() != null){
						allParticipateStartTimeTv.setVisibility(View.VISIBLE);
						// The date-time separator "T" in the server time is shown as a space.
						allParticipateStartTimeTv.setText(shopItemInfo.getFirstBuyTime().replace("T", " "));
					}else{
						allParticipateStartTimeTv.setVisibility(View.INVISIBLE);
					}
					
					// Status values handled are "ing", "counting", "opened" and "personClose". Any
					// other value leaves the panels as they were.
					String itemState = shopItemInfo.getItemStatus();// 进行中
															// ing,计算中
															// counting,已开奖
															// opened
					if(!StringUtil.isEmpty(itemState)){
						
						if("mangguo".equals(shopItemInfo.getType1())){//积分专区
							tagImV.setImageResource(R.drawable.integral_zone);
						}else if("help".equals(shopItemInfo.getType1())){//助力专区
							tagImV.setImageResource(R.drawable.help_zone);
						}else if("tenYuan".equals(shopItemInfo.getType1())){//十元专区
							tagImV.setImageResource(R.drawable.ten_yuan_zone);
						}else if("mustWin".equals(shopItemInfo.getType1())){//必中区
							tagImV.setImageResource(R.drawable.certain_winning);
						}else{
							tagImV.setVisibility(View.INVISIBLE);
						}
						
						
						// Each status method toggles all three panels itself, so only one of
						// ing/counting/opened ends up visible.
						if (itemState.equals("ing")) {
							showIngItemData(shopItemInfo);
						} else if (itemState.equals("counting")) {
							showCountingItemData(shopItemInfo);
						} else if (itemState.equals("opened")) {
							luckyUser = itemDetailDto.getLuckyUser();
							showOpenedItemData();
						}else if(itemState.equals("personClose")){//此商品已下架
							ToastUtil.show(context, "此商品已下架!");
						}
						
					}						
				}
			}
		}
	}

	/** 进行中 */
	private void showIngItemData(ShopItemInfo shopItemInfo) {
		// Shows the in-progress panel and the buy button, and hides the counting and opened
		// panels.
		itemIngLL.setVisibility(View.VISIBLE);
		itemCounting.setVisibility(View.GONE);
		itemOpened.setVisibility(View.GONE);

		immediatelyShopTv.setVisibility(View.VISIBLE);
		immediatelyNextShopRl.setVisibility(View.GONE);

		itemIngNumberTv.setText("期号:"
				+ shopItemInfo.getAllSectionCount());// 期号
		allIngManTv.setText("总需" + shopItemInfo.getPriceCount());// 总需
		
		List<String> texts = new ArrayList<String>();
		texts.add("剩余");
		texts.add(String.valueOf(shopItemInfo.getRemainCount()));
		int[] colors = new int[]{
				getResources().getColor(R.color.login_social_bg),
				getResources().getColor(R.color.share_order_details_name)
		};
		surplusIngManTv.setText(StringUtil.getBuilder(texts, colors));

		/**我的福利步骤*/
		showShopMyNum();
		
		// The percentage string is cut at "%" and the number before it becomes the progress, so
		// "45%" gives 45. An empty value or one without "%" gives 0.
		String current = shopItemInfo.getCurrentPresent();// 当前百分比
		if (!StringUtil.isEmpty(current) && current.indexOf("%") > -1) {
			progressIng.setProgress(Integer.parseInt(current.split("%")[0]));
		} else {
			progressIng.setProgress(0);// 商品进度条
		}
		
		// "n" hides the buy button and shows the off-shelf notice. "y" hides the notice and
		// compares the last item id with the id this screen was opened with.
		if("n".equals(shopItemInfo.getIsOnline())){
			
			immediatelyShopTv.setVisibility(View.GONE);
			item_details_down_shop.setVisibility(View.VISIBLE);
		}else if("y".equals(shopItemInfo.getIsOnline())){
			
			item_details_down_shop.setVisibility(View.GONE);
			
			
				// When the last item id equals the current id, no newer issue exists yet, so a
				// "new issue coming soon" text replaces the go-to-next button.
				if(shopItemInfo.getLastItemId().equals(bundle.getString("rediredt_url1"))){
					item_details_immediately_next_shop_tex.setText("新一期的商品正在上架中，请稍后！");
					immediatelyNextShop.setVisibility(View.GONE);
				}else{
					item_details_immediately_next_shop_tex.setText("新一期正在火热进行");
					immediatelyNextShop.setVisibility(View.VISIBLE);
				}
			
			
		}
		
		// 判定必中隐藏进度条
		if("mustWin".equals(shopItemInfo.getType1())){
			progressIng.setVisibility(View.GONE);
			peopleRlIng.setVisibility(View.GONE);
		}else{
			progressIng.setVisibility(View.VISIBLE);
			peopleRlIng.setVisibility(View.VISIBLE);
		}
		
	}


	/** 正在计算 */
	private void showCountingItemData(ShopItemInfo shopItemInfo) {
		// Shows the counting panel with the next-issue row, starts the countdown and, once it
		// ends, polls for the winner.
		itemIngLL.setVisibility(View.GONE);
		itemCounting.setVisibility(View.VISIBLE);
		itemOpened.setVisibility(View.GONE);
		immediatelyShopTv.setVisibility(View.GONE);
		immediatelyNextShopRl.setVisibility(View.VISIBLE);

		itemCountingNumber.setText("期号:"
				+ shopItemInfo.getAllSectionCount());// 期号
		/**我的福利步骤*/
		showShopMyNum();
		
		// The server gives seconds until the draw. A positive value gets 2 extra seconds before it
		// becomes milliseconds, so 30 becomes 32 and the timer runs 32000 ms, ticking every 10 ms.
		long time = itemDetailDto.getTimerOpenLuckyUser();
		if (time > 0) {
			time += 2;
		}
		if (openTimerCount != null)
			openTimerCount.cancel();
		openTimerCount = new TimerCount(time * 1000, 10,
				new TimerCountListener() {

					@Override
					public void onTick(long millisUntilFinished) {
						// Formats minutes, seconds and hundredths. With 75230 ms left: 75230/1000
						// = 75, so 75/60 = 1 minute, 75%60 = 15 seconds, and (75230%1000)/10 = 23,
						// giving "01:15:23".
						itemCountingCountdown.setText("订单确认倒计时:"+String.format("%1$02d:%2$02d:%3$02d",
								millisUntilFinished / 1000 / 60,millisUntilFinished / 1000 % 60, 
								(millisUntilFinished % 1000) / 10));
					}

					@Override
					public void onFinish() {
						itemCountingCountdown.setText("即将揭晓");
						// When the countdown ends, the polling for the winner starts.
						getLuckyUserTher();// 开启定时器请求中奖用户
						openTimerCount.cancel();
					}
				});
		// A time of zero or less never starts the countdown and polls for the winner at once.
		if (time > 0) {
			openTimerCount.start();
		} else {
			itemCountingCountdown.setText("即将揭晓");
			getLuckyUserTher();// 开启定时器请求中奖用户
		}
		
		
			// Same choice as in the in-progress panel, except an off-shelf item also hides the
			// whole next-issue row.
			if("n".equals(shopItemInfo.getIsOnline())){
				
				immediatelyNextShopRl.setVisibility(View.GONE);
				item_details_down_shop.setVisibility(View.VISIBLE);
			}else{
				
				item_details_down_shop.setVisibility(View.GONE);
				
				if(shopItemInfo.getLastItemId().equals(bundle.getString("rediredt_url1"))){
					item_details_immediately_next_shop_tex.setText("新一期的商品正在上架中，请稍后！");
					immediatelyNextShop.setVisibility(View.GONE);
				}else{
					item_details_immediately_next_shop_tex.setText("新一期正在火热进行");
					immediatelyNextShop.setVisibility(View.VISIBLE);
				}
				
			}
		
	}
	
	
	/**
	 * 我的福利步骤
	 */
	private void showShopMyNum(){
		
		// 判断是否登录
		if(RememberUserIdService.isMeLogin()){// 已登录
			// Three layouts result. Logged in with at least one purchase: the count plus the
			// numbers in up to two rows. Logged in with none: a centred hint. Not logged in: a
			// centred, clickable login prompt.
			if(itemDetailDto != null && itemDetailDto.getMeBuyCount() > 0){// 参与帖>0,显示总次数和开奖号码
				
				LayoutUtil.setGravity(myShopManLl, Gravity.LEFT);
				myShopManTv.setTextColor(getResources().getColor(R.color.red));
				myShopManTv.setText(
						String.valueOf(itemDetailDto.getMeBuyCount()));
				// Numbers arrive as one comma-separated string. The rows are only filled when it
				// is non-empty, and otherwise only the count is updated.
				String numString = itemDetailDto.getMeBuyLuckyNos();
				// 参与号码第一排
				if(!StringUtil.isEmpty(numString)){
					
					myShopManStTv.setVisibility(View.VISIBLE);
					myShopManEndTv.setVisibility(View.VISIBLE);
					
					myShopNum1Ll.setVisibility(View.VISIBLE);
					myShopNum2Ll.setVisibility(View.VISIBLE);
					
					// The first number is put in row one so that `LayoutUtil.getStringW` can
					// measure it. `all` is how many such widths fit across row one's current
					// width.
					String [] nums = numString.split(",");
					myShopNumber1Tv.setText(nums[0] + " ");
					// 一排的宽度 / 一个号码的宽度
					int all = myShopNum1Ll.getWidth() / LayoutUtil.getStringW(myShopNumber1Tv,context);
					// One row suffices when `all` is at least count+1. For example, all=8 with 5
					// numbers shows every number in row one and hides row two.
					if(all >= (itemDetailDto.getMeBuyCount() + 1)){// 参与号码只需要一排
						myShopNumber1Tv.setText(numString.replace(",", " "));
						myShopNum2Ll.setVisibility(View.GONE);
					}else if(all * 2 >= (itemDetailDto.getMeBuyCount() + 2)){// 超过一排，但是不超过两排
						
						myShopNumber1Tv.setText("");
						myShopNumber2Tv.setText("");
						
						// Row one gets the first all-1 numbers. For all=5 with 7 numbers (5 ≥ 8
						// fails, 10 ≥ 9 holds), row one shows indices 0–3 and row two shows
						// indices 4–6.
						for(int i = 0 ; i < all - 1 ; i++){
							if(i == 0)
								myShopNumber1Tv.setText(nums[i]);
							else
								myShopNumber1Tv.setText(myShopNumber1Tv.getText().toString() + " " + nums[i]);
						}
						
						for(int i = all - 1 ; i < nums.length ; i++){
							if(i == 0)
								myShopNumber2Tv.setText(nums[i]);
							else
								myShopNumber2Tv.setText(myShopNumber2Tv.getText().toString() + " " + nums[i]);
						}
						
						myShopNumberMoreTv.setVisibility(View.GONE);
					}else{// 超过两排，显示查看更多按钮
						myShopNumber1Tv.setText("");
						myShopNumber2Tv.setText("");
						// More than two rows' worth: each row gets all-1 numbers and the rest are
						// reached through the "more" button. For all=5 with 12 numbers, row one
						// shows 0–3 and row two shows 4–7.
						for(int i = 0 ; i < all - 1 ; i++){
							if(i == 0)
								myShopNumber1Tv.setText(nums[i]);
							else
								myShopNumber1Tv.setText(myShopNumber1Tv.getText().toString() + " " + nums[i]);
						}
						
						for(int i = all - 1 ; i < all*2 - 2 ; i++){
							if(i == 0)
								myShopNumber2Tv.setText(nums[i]);
							else
								myShopNumber2Tv.setText(myShopNumber2Tv.getText().toString() + " " + nums[i]);
						}
						
						myShopNumberMoreTv.setVisibility(View.VISIBLE);
					}
				}
				
			}else{// 没有购买，显示为购买提示
				myShopManTv.setTextColor(getResources().getColor(R.color.login_social_bg));
				myShopManTv.setText("你还没有参与过该商品的抢福利哦");
				myShopManStTv.setVisibility(View.GONE);
				myShopManEndTv.setVisibility(View.GONE);
				
				myShopNum1Ll.setVisibility(View.GONE);
				myShopNum2Ll.setVisibility(View.GONE);
				LayoutUtil.setGravity(myShopManLl, Gravity.CENTER_HORIZONTAL);
			}
			// A logged-in user's count text must not open the login screen, so any click listener
			// left from a logged-out render is removed.
			myShopManTv.setOnClickListener(null);
		}else{// 未登录
			
			List<String> texts = new ArrayList<String>();
			texts.add("登录");
			texts.add("以查看我的抢福利号码~");
			int[] colors = new int[]{
					getResources().getColor(R.color.share_order_details_name),
					getResources().getColor(R.color.shop_text_login_text)
			};
			myShopManTv.setText(StringUtil.getBuilder(texts, colors));
			// While logged out, tapping the prompt goes through `onClick`, which opens login with
			// request code 10086.
			myShopManTv.setOnClickListener(this);
			myShopManStTv.setVisibility(View.GONE);
			myShopManEndTv.setVisibility(View.GONE);
			
			myShopNum1Ll.setVisibility(View.GONE);
			myShopNum2Ll.setVisibility(View.GONE);
			LayoutUtil.setGravity(myShopManLl, Gravity.CENTER_HORIZONTAL);
		}
	}
	

	/** 已开奖 */
	private void showOpenedItemData() {
		// Does nothing until `luckyUser` is set. It is called both from `showItemData` and from a
		// successful winner poll, and in the poll case relies on `shopItemInfo` and `bundle` set
		// earlier.
		if (luckyUser != null) {
			itemIngLL.setVisibility(View.GONE);
			itemCounting.setVisibility(View.GONE);
			itemOpened.setVisibility(View.VISIBLE);
			immediatelyShopTv.setVisibility(View.GONE);
			immediatelyNextShopRl.setVisibility(View.VISIBLE);

			// 用户头像
			itemOpenedPortrait.setImageUrl(luckyUser.getPersonImgUrlMin());
			// The winner's fields are shown as returned, and the open time is only replaced when
			// non-empty.
			item_details_item_opened_number.setText(luckyUser.getAllSectionCount());
			// 用户名
			itemOpenedUserName.setText(luckyUser.getNickName());
			// 用户所在城市
			itemOpenedCity.setText("(" + luckyUser.getIpAddress() + ")");
			// 用户id
			itemOpenedUserId.setText(luckyUser.getUserId());
			// 中奖号码
			itemOpenedNumber.setText(luckyUser.getLuckNo());
			// 总共参与次数
			itemOpenedMan.setText(luckyUser.getBuyCount());

			if(!StringUtil.isEmpty(luckyUser.getOpenDatetime()))
				itemOpenedOpenTime.setText(luckyUser.getOpenDatetime().replace("T", " "));
			/**我的福利步骤*/
			showShopMyNum();
			
			// Same next-issue choice as in the counting panel.
			if("n".equals(shopItemInfo.getIsOnline())){
				
				immediatelyNextShopRl.setVisibility(View.GONE);
				item_details_down_shop.setVisibility(View.VISIBLE);
			}else{
				
				item_details_down_shop.setVisibility(View.GONE);
				
				if(shopItemInfo.getLastItemId().equals(bundle.getString("rediredt_url1"))){
					item_details_immediately_next_shop_tex.setText("新一期的商品正在上架中，请稍后！");
					immediatelyNextShop.setVisibility(View.GONE);
				}else{
					item_details_immediately_next_shop_tex.setText("新一期正在火热进行");
					immediatelyNextShop.setVisibility(View.VISIBLE);
				}
				
			}
			
		}
	}
	
	
	/**
	 * 广告轮播图
	 * @param adImg1
	 * @param adImg2
	 * @param adImg3
	 * @param adImg4
	 * @param adImg5
	 */
	private void showAd(String adImg1,String adImg2,String adImg3,String adImg4,String adImg5){
		
		/**轮播广告图片*/
		List<HomeImage> images = new ArrayList<HomeImage>();
		
		// Each non-empty URL, in order 1 to 5, becomes one carousel image, and empty ones are
		// skipped. If only images 1 and 3 are set, the carousel gets two images.
		if(!StringUtil.isEmpty(adImg1)){
			HomeImage homeImage = new HomeImage();
			homeImage.setImgUrl(adImg1);
			images.add(homeImage);
		}
		if(!StringUtil.isEmpty(adImg2)){
			HomeImage homeImage = new HomeImage();
			homeImage.setImgUrl(adImg2);
			images.add(homeImage);
		}
		if(!StringUtil.isEmpty(adImg3)){
			HomeImage homeImage = new HomeImage();
			homeImage.setImgUrl(adImg3);
			images.add(homeImage);
		}
		if(!StringUtil.isEmpty(adImg4)){
			HomeImage homeImage = new HomeImage();
			homeImage.setImgUrl(adImg4);
			images.add(homeImage);
		}
		if(!StringUtil.isEmpty(adImg5)){
			HomeImage homeImage = new HomeImage();
			homeImage.setImgUrl(adImg5);
			images.add(homeImage);
		}
		HomeImage homeImage = new HomeImage();
		homeImage.setImgUrl(adImg1);
		// Only `images` reaches the carousel, and the screen is passed as its click listener
		// (`onImageClick`).
		adView.setImageResources(images, this, true);
	}

	/**
	 * 请求item详情
	 */
	private void getItemData(){
		
		// Requests the detail for the bundle's item id. It adds `userId` when logged in and passes
		// along `isPush` when the intent carries it. Success stores and renders the DTO, and any
		// failure hides the scroll content.
		Map<String, String> params = new HashMap<String, String>();
		// 判断是否登录
		if (RememberUserIdService.isMeLogin()) {
			params.put("userId", RememberUserIdService.getLocalUserId());// 用户id
		}
		if (bundle != null) {
			params.put("itemId", bundle.getString("rediredt_url1"));// 期id
			threadList.add("getItemData");
			
			// `isPush` is read from the intent directly, not from the saved bundle.
			if(!StringUtil.isEmpty(getIntent().getStringExtra("isPush"))){
				params.put("isPush", getIntent().getStringExtra("isPush"));
			}
			
			VolleyUtil.post("http://shop.fanmall.example/shopM/ShopItemInfo_selectDetailItem.do", params,
			    new Listener<String>() {

				@Override
				public void onResponse(String response) {
					threadList.remove("getItemData");
					
					/** 网络错误布局 */
					network_loading_fail_layout.setVisibility(View.GONE);
					isReload = false;
					if (!StringUtil.isEmpty(response)) {
						JSONObject obj;
						// `success` stays false if the body is not the expected JSON, so a
						// malformed reply is handled like a server-reported failure. `response` is
						// replaced by the `data` field before parsing.
						boolean success = false;
						try {
							obj = new JSONObject(response);
							success  = obj.getBoolean("success");
							response = obj.getString("data");
						} catch (JSONException e) {
							Log.e(TAG, e.getMessage());
						}
						if(success){
							itemDetailDto = JSON.parseObject(response,ItemDetailDto.class);
							showItemData();
							mPullToRefreshScrollView.setVisibility(View.VISIBLE);
							
						}else{
							ToastUtil.show(context);
							mPullToRefreshScrollView.setVisibility(View.INVISIBLE);
						}
					}

					// Only the last outstanding request, the one that empties `threadList`, ends
					// the refresh animation and closes the dialog. This keeps the dialog up while
					// detail and records are both loading.
					if (mPullToRefreshScrollView != null
							&& threadList.size() == 0) {
						mPullToRefreshScrollView.onRefreshComplete();
					}
					if (dialog != null && threadList.size() == 0) {
						
						ItemDetailsActivity.super.closeDialog(dialog, ItemDetailsActivity.this.getClass());
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

					threadList.remove("getItemData");
					if(error != null && !StringUtil.isEmpty(error.getMessage()))
						Log.e(TAG, error.getMessage());
					
					
					/** 网络错误布局 */
					network_loading_fail_layout.setVisibility(View.VISIBLE);
					
					// The error layout is shown on every failure, but the toast only on a
					// user-initiated retry.
					if(isReload)
						ToastUtil.show(context);
					
					mPullToRefreshScrollView.setVisibility(View.INVISIBLE);
					if (mPullToRefreshScrollView != null
							&& threadList.size() == 0) {
						mPullToRefreshScrollView.onRefreshComplete();
					}
					if (dialog != null && threadList.size() == 0) {
						ItemDetailsActivity.super.closeDialog(dialog, ItemDetailsActivity.this.getClass());
					}
				}
			},TAG);
			
		} else {
			// Without a bundle no request is sent, so the refresh is completed here directly.
			ToastUtil.show(context, "该商品不存在");
			if (mPullToRefreshScrollView != null) {
				mPullToRefreshScrollView.onRefreshComplete();
			}
		}
	}

	/**
	 * 调用定时任务获取中奖用户
	 */
	private void getLuckyUserTher(){
		// The immediate request receives the field's current value, which is captured before the
		// new timer is assigned below (null on the first call).
		getLuckyUser(timerCount);
		
		if (timerCount != null)
			timerCount.cancel();
		// Built with 50*1000 and 5*1000. Each tick and the finish callback send another winner
		// request with the new timer, so a successful reply can cancel it.
		timerCount = new TimerCount(50 * 1000, 5 * 1000,
				new TimerCountListener() {

					@Override
					public void onTick(long millisUntilFinished) {
						
						itemCountingCountdown.setText("即将揭晓");
						getLuckyUser(timerCount);// 获取中奖用户
					}

					@Override
					public void onFinish() {
						itemCountingCountdown.setText("即将揭晓");
						getLuckyUser(timerCount);
					}
				});
		timerCount.start();
	}
	
	/**
	 * Polling timer for the winner. It is replaced by each `getLuckyUserTher` call and cancelled
	 * in `onDestroy`.
	 */
	private TimerCount timerCount;
	/**
	 * 请求中奖用户
	 * itemId
	 */
	private void getLuckyUser(final TimerCount timerCount){

		// Asks the server for this issue's winner. It sends `userId` when logged in, plus
		// `itemId`. Each call adds its own `getLuckyUser` tag, so polling can have several in
		// flight.
		Map<String, String> params = new HashMap<String, String>();
		// 判断是否登录
		if (RememberUserIdService.isMeLogin()) {
			params.put("userId", RememberUserIdService.getLocalUserId());// 用户id
		}
		if (bundle != null) {
			params.put("itemId", bundle.getString("rediredt_url1"));// 期id
			threadList.add("getLuckyUser");
			
			VolleyUtil.post("http://shop.fanmall.example//shopM/ShopItemInfo_selectLuckyUserByItemId.do",params, 
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						threadList.remove("getLuckyUser");
						if (!StringUtil.isEmpty(response)) {
							JSONObject obj;
							boolean success = false;
							try {
								obj = new JSONObject(response);
								success  = obj.getBoolean("success");
								response = obj.getString("data");
							} catch (JSONException e) {
								Log.e(TAG, e.getMessage());
							}
							if(success){
								// A winner in the reply stops the polling timer passed in and
								// switches the screen to the opened panel. A null parse result
								// leaves polling running.
								luckyUser = JSON.parseObject(response,LuckyUser.class);
								if(timerCount != null && luckyUser != null)
									timerCount.cancel();
								
								if(luckyUser != null)
									showOpenedItemData();
							}else{
								ToastUtil.show(context);
							}
						}

						if (mPullToRefreshScrollView != null
								&& threadList.size() == 0) {
							mPullToRefreshScrollView.onRefreshComplete();
						}
						if (dialog != null && threadList.size() == 0) {
							ItemDetailsActivity.super.closeDialog(dialog, ItemDetailsActivity.this.getClass());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						threadList.remove("getLuckyUser");
						if(error != null && !StringUtil.isEmpty(error.getMessage()))
							Log.e(TAG, error.getMessage());
						ToastUtil.show(context);
						if (mPullToRefreshScrollView != null
								&& threadList.size() == 0) {
							mPullToRefreshScrollView.onRefreshComplete();
						}
						if (dialog != null && threadList.size() == 0) {
							ItemDetailsActivity.super.closeDialog(dialog, ItemDetailsActivity.this.getClass());
						}
					}
				},TAG);
			
		} else {
			ToastUtil.show(context, "该商品不存在");
		}
	}
	
	/**
	 * 查询所有参与抢福利记录
	 */
	private void getByItemId(){
		
		// A first-page request drops the records already held, so pages are not appended to stale
		// data.
		if (pageStart == 0) {
			if (shopOrderInfos != null)
				shopOrderInfos.clear();
		} 

		Map<String, String> params = new HashMap<String, String>();
		// 判断是否登录
		if (RememberUserIdService.isMeLogin()) {
			params.put("userId", RememberUserIdService.getLocalUserId());// 用户id
		}
		if (bundle != null) {
			params.put("itemId", bundle.getString("rediredt_url1"));// 期id
			// Offset is page index × page size, with a fixed size of 20.
			params.put("pageStart", (pageStart*pageSize) + "");
			params.put("pageSize", pageSize + "");
			threadList.add("getByItemId");
			VolleyUtil.post("http://shop.fanmall.example//shopM/ShopOrderInfo_selectListByItemId.do",params, 
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						threadList.remove("getByItemId");
						
						if (!StringUtil.isEmpty(response)) {
							JSONObject obj;
							boolean success = false;
							try {
								obj = new JSONObject(response);
								success  = obj.getBoolean("success");
								response = obj.getString("data");
							} catch (JSONException e) {
								Log.e(TAG, e.getMessage());
							}
							if(success){
								List<ShopOrderInfo> shopOrderInfos2 = JSON.parseArray(response, ShopOrderInfo.class);
								if (shopOrderInfos2 != null
										&& shopOrderInfos2.size() > 0) {
									// A short page, such as 7 rows against a size of 20, marks the
									// end of data. A full page of 20 re-enables both pull
									// directions because more may follow.
									if (shopOrderInfos2.size() < pageSize) {
										canLoad = false;
									} else {
										/**
										 * 满一页，说明可能有下一页数据，重置上拉下拉模式都可用
										 */
										mPullToRefreshScrollView.setMode(Mode.BOTH);
										canLoad = true;
									}
								} else {
									// An empty page allows only pull-down, hides the list and
									// shows the no-data text. `canLoad` is left as it was.
									mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
									allParticipateStartTimeTv.setVisibility(View.INVISIBLE);
									allParticipateListRoot.setVisibility(View.GONE);
									participateListNo.setVisibility(View.VISIBLE);
									
								}
								// The first parsed page becomes the held list itself, and later
								// pages are appended to it.
								if (shopOrderInfos == null)
									shopOrderInfos = shopOrderInfos2;
								else {

									for (ShopOrderInfo shopOrderInfo : shopOrderInfos2) {
										shopOrderInfos.add(shopOrderInfo);
									}
								}
								// Incremented after every successful reply, including empty pages,
								// so the next pull-up asks for the following offset.
								pageStart++;
								showByItemIdData();
							}else{
								ToastUtil.show(context);
							}
						}


						if (mPullToRefreshScrollView != null
								&& threadList.size() == 0) {
							mPullToRefreshScrollView.onRefreshComplete();
						}
						if (dialog != null && threadList.size() == 0) {
							// The dialog is not closed once the screen is finishing.
							if(!isFinishing())
							ItemDetailsActivity.super.closeDialog(dialog, ItemDetailsActivity.this.getClass());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						threadList.remove("getByItemId");
						if(error != null && !StringUtil.isEmpty(error.getMessage()))
							Log.e(TAG, error.getMessage());
						
						if (mPullToRefreshScrollView != null
								&& threadList.size() == 0) {
							mPullToRefreshScrollView.onRefreshComplete();
						}
						if (dialog != null && threadList.size() == 0) {
							ItemDetailsActivity.super.closeDialog(dialog, ItemDetailsActivity.this.getClass());
						}
					}
				},TAG);
			
		} else {
			ToastUtil.show(context, "该商品不存在");
			if (mPullToRefreshScrollView != null) {
				mPullToRefreshScrollView.onRefreshComplete();
			}
		}
	}
	
	private void showByItemIdData(){
		
		if (shopOrderInfos != null
				&& shopOrderInfos.size() > 0) {
			allParticipateListRoot.setVisibility(View.VISIBLE);
			participateListNo.setVisibility(View.GONE);
		// The list header shows the first record's create time up to its "T", which is the date
		// part only.
		if(shopOrderInfos.get(0).getCreateTime() != null && !StringUtil.isEmpty(shopOrderInfos.get(0).getCreateTime())){
			participateDateTv.setVisibility(View.VISIBLE);
			participateDateTv.setText(
					shopOrderInfos.get(0).getCreateTime()
							.substring(0,
									shopOrderInfos.get(0).getCreateTime()
									.indexOf("T")));
		}else{
			participateDateTv.setVisibility(View.INVISIBLE);
		}
			// The adapter is created once and later given the updated list and notified.
			if (allParticipateAdapter != null) {
				allParticipateAdapter.setShopOrderInfos(shopOrderInfos);
				allParticipateAdapter.notifyDataSetChanged();
			} else {
				allParticipateAdapter = new ItemDetailsAllParticipateAdapter(
						context, shopOrderInfos);
				allParticipateList.setAdapter(allParticipateAdapter);
			}
			LayoutUtil.fixListViewHeight(allParticipateList);
		} else {
			participateDateTv.setVisibility(View.INVISIBLE);
			allParticipateListRoot.setVisibility(View.GONE);
			participateListNo.setVisibility(View.VISIBLE);
		}
	}

	/** 物理返回 */
	@Override
	public void onBackPressed() {
		
		// Opened from the welcome screen or a deal notice, back goes to the main screen instead of
		// just closing. Opened from the web view, back flags that screen for reload. In every case
		// except the first, the shop fragment is flagged to refresh its items before finishing.
		if(bundle != null){
			String from = bundle.getString("from");
			if(!StringUtil.isEmpty(from)){
				
				if("WelcomeActivity".equals(from)
						|| "DealNotice".equals(from)){
					startActivity(new Intent(this,MainActivity.class));
					finish();
					return;
				}else if("WebViewActivity".equals(from)){
					WebViewActivity.isRefresh = true;
				}
			}
		}
		ShopFragment.isRefreshItem = true;
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Both timers are cancelled so their callbacks stop sending requests and updating views
		// after the screen is gone.
		if(openTimerCount != null)
			openTimerCount.cancel();
		if(timerCount != null)
			timerCount.cancel();
		
	}

	/**
	 * Cases that navigate usually just set `intent`, and the method starts it at the end if
	 * non-null. Cases that launch something themselves either null `intent` or return.
	 */
	@Override
	public void onClick(View v) {
		Intent intent  = null;
		switch (v.getId()) {
			case R.id.item_details_immediately_shop://立即抢购
				HashMap<String, String> map = new HashMap<String,String>();
				if (bundle != null)
					map.put("itemId", bundle.getString("rediredt_url1"));
				
				UmengUtil.CustomEvent(this, "Click_shop", map);
				// `LayoutUtil.shopItem` receives the item rendered last, after an analytics click
				// event is logged with the item id.
				LayoutUtil.shopItem(this,shopItemInfo);
			break;
			case R.id.item_details_immediately_next_shop:// 已经揭晓跳转下一期
				// Opens the next issue as a new instance of this screen.
				reload();
				break;
			case R.id.item_details_item_opened_portrait:// 已开奖进入中奖用户头像
			case R.id.item_details_item_opened_userName:// 已开奖进入中奖用户昵称
				if(luckyUser != null && !StringUtil.isEmpty(luckyUser.getUserId())){
					intent = new Intent(this,ShopPersonalCenterActivity.class);
					intent.putExtra("readUserId", luckyUser.getUserId());
				}
				break;
			case R.id.item_details_item_my_shop_man:// 未登录时进入登录界面
				intent = new Intent(this,MyLoginActivity.class);
				intent.putExtra("from", "ItemDetailsActivity");
				// Login is started for a result so `onActivityResult` can reload the detail.
				// `intent` is then nulled so the end of the method does not start login a second
				// time.
				startActivityForResult(intent, 10086);
				intent = null;
				break;
			case R.id.item_details_item_counting_calculation://计算过程
				Intent intent2 = new Intent();
				toCalculationProcessActivity(intent2);
			case R.id.item_details_item_opened_calculation:
				intent = new Intent();
				toCalculationProcessActivity(intent);
				break;
			case R.id.item_details_item_my_shop_num_more:
				// Opens a dialog with every purchased number, including those beyond the two
				// visible rows.
				LayoutUtil.showShopNumDialog(this,itemDetailDto.getMeBuyLuckyNos().split(","));
				break;
			case R.id.item_details_graphic_details:// 图文详情
				intent = new Intent(this,ItemImageTvDetailsActivity.class);
				if(shopItemInfo != null){
					intent.putExtra("itemId", String.valueOf(shopItemInfo.getId()));
					Log.i(TAG, intent.getStringExtra("itemId"));
				}else{
					
					ToastUtil.show(context, "商品数据错误!");
					
					// Returning here skips the final `startActivity`, since no item id could be
					// supplied.
					return;
				}
				break;
			case R.id.item_details_past_publish:// 往期揭晓
				intent = new Intent();
				// The template id comes from the first item of the detail. If the detail is not
				// loaded the target screen is still opened, just without that extra.
				if(itemDetailDto != null && itemDetailDto.getItemInfoList() != null && itemDetailDto.getItemInfoList().size() > 0){
					intent.putExtra("itemTempletId", itemDetailDto.getItemInfoList().get(0).getShopItemTempletId()+"");
				}
				intent.setClass(this, ItemLastStageActivity.class);
				
				break;
			case R.id.item_details_order_share:// 晒单分享
				intent = new Intent();
				if(itemDetailDto != null && itemDetailDto.getItemInfoList() != null && itemDetailDto.getItemInfoList().size() > 0){
					intent.putExtra("itemTempletId", itemDetailDto.getItemInfoList().get(0).getShopItemTempletId()+"");
				}
				intent.setClass(this, ItemDetailsShareOrderRecordActivity.class);
				
				break;
			case R.id.title_back:// 返回箭头
				onBackPressed();
				break;
			case R.id.webView_share_img:// 头部的分享
			case R.id.webView_share_img_ico:// 抽出的分享图标
				
				// Shares the item's page when the item has loaded, and a generic download page
				// otherwise.
				if(shopItemInfo != null){
					ShareUtil.ShowShareDialog(this, 
							"http://shop.fanmall.example/webM/newWeb/shopDetails/shopDetails.html?itemId=" + shopItemInfo.getId(), 
							AppUtil.getApplicationName(this), 
							shopItemInfo.getTitle(), listener,"http://activity.fanmall.example/logo.png");
				}else{
					
					ShareUtil.ShowShareDialog(this, "http://activity.fanmall.example/webM/newWeb/info/download.html",
							AppUtil.getApplicationName(this), 
							"示例粉丝会", listener, 
							"http://activity.fanmall.example/logo.png");
				}
				break;
			case R.id.network_loading_fail_button:
				// Retry reloads detail and records with the dialog shown. `isReload` lets a
				// repeated failure show a toast.
				isReload = true;
				showDialog();
				getItemData();
				getByItemId();
			break;
			default:
				break;
		}
		if(intent != null)
			startActivity(intent);
	}
	
	/**
	 * 计算过程转跳
	 * @param intent
	 */
	private void toCalculationProcessActivity(Intent intent){
		// Only fills `intent` and sets its target class; the caller starts it.
		// `ChongqinLuckySection` is added only for an opened item, and the item id only when
		// `shopItemInfo` is present.
		if (luckyUser != null)
			intent.putExtra("LuckNo", luckyUser.getLuckNo());
		if(shopItemInfo != null){
			intent.putExtra("CountLuckyNoA",shopItemInfo.getCountLuckyNoA());
			intent.putExtra("ChongqinLuckyNoB",shopItemInfo.getChongqinLuckyNoB());
			if("opened".equals(shopItemInfo.getItemStatus()))
				intent.putExtra("ChongqinLuckySection",shopItemInfo.getChongqinLuckySection());
			if (bundle != null)
				intent.putExtra("itemId", bundle.getString("rediredt_url1"));// 期id
		}
		intent.setClass(this, CalculationProcessActivity.class);
	}

	@Override
	public void onImageClick(int position, View imageView) {

	}
	
	/**
	 * Opens a new copy of this screen for the item's last item id without finishing this one. The
	 * local `bundle` shadows the field and carries no `from` value.
	 */
	public void reload(){
		Intent intent = new Intent(this,ItemDetailsActivity.class);
		Bundle bundle = new Bundle();
		if(shopItemInfo != null)
			bundle.putString("rediredt_url1", shopItemInfo.getLastItemId());// 跳转到下一期
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);

		// QQ分享回调
		Tencent.onActivityResultData(requestCode, resultCode, data, listener);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10086:// 登录返回

				// After a successful login only the detail is re-requested, which redraws the "my
				// numbers" section for the new user. The record list is not re-requested.
				getItemData();
				break;
			}
		}
	}
	
}
