/*
 * Builds the shop home screen: a banner carousel, a paged product grid, a category grid and a
 * rotating news strip that mixes countdown entries with latest winners. getHomeData starts the
 * banner, product, category and countdown requests together, and the countdown response then
 * starts the winners request. Each tracked request adds its key to threadList when it starts and
 * removes it when it finishes, and the loading dialog and the pull-to-refresh animation close only
 * when a finishing callback finds that list empty. map holds one flag for each of three requests,
 * and the error layout is hidden only while all three are true. Fetched lists are kept in static
 * ObjectConstants fields and drawn from there, while a ThreadShow thread posts to handler so that
 * the news strip keeps cycling.
 */
package com.rallerel.imgo.cmyys.fragment.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.activity.DBRecordActivity;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShareOrderRecordActivity;
import com.rallerel.imgo.cmyys.activity.shop.WinningListActivity;
import com.rallerel.imgo.cmyys.adapter.shop.ShopHomeGridViewAdapter;
import com.rallerel.imgo.cmyys.adapter.shop.ShopHomeTypeGridViewAdapter;
import com.rallerel.imgo.cmyys.constants.ObjectConstants;
import com.rallerel.imgo.cmyys.fragment.BaseFragment;
import com.rallerel.imgo.cmyys.interfaces.ShopNowBuy;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.ACache;
import com.rallerel.imgo.cmyys.util.DensityUtil;
import com.rallerel.imgo.cmyys.util.DeviceUtils;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.PreferencesUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ThreadShow;
import com.rallerel.imgo.cmyys.util.TimeUtil;
import com.rallerel.imgo.cmyys.util.ToPageUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.UmengUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.ImageCycleView;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.view.TimerTextView;
import com.rallerel.imgo.cmyys.vo.CommonAdInfo;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;
import com.rallerel.imgo.cmyys.vo.shop.ItemDetailDto;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfoVo;
import com.rallerel.imgo.cmyys.vo.shop.ShopOrderInfo;
import com.rallerel.imgo.cmyys.vo.shop.ShopTypeItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城界面 - 首页
 * 
 */
public class ShopFragment extends BaseFragment implements ImageCycleView.ImageCycleViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Serves as the log tag, as the Volley request tag that onDestroyView and onDestroy cancel,
	 * and as the "from" extra passed to the screens opened from here.
	 */
	public static final String TAG = "ShopFragment";

	/** 是否刷新商品数据 **/
	public static boolean isRefreshItem = false;

	/** 加载对话框 **/
	private LoadingProgressDialog dialog = null;

	/** 能否上拉加载 **/
	private boolean canLoad = true;
	
	/**
	 * The banner carousel. init sets its height from the screen size, and onHiddenChanged stops
	 * its image timer when the page is hidden.
	 */
	private ImageCycleView mAdView = null;
	
	/** 最外层控件 **/
	private PullToRefreshScrollView mPullToRefreshScrollView = null; // 上拉刷新
	
	/**
	 * The product grid. It is filled from ObjectConstants.shopHomeItem, and its clicks reach
	 * onItemClick.
	 */
	private GridView gridView = null;
	
	/** 本地存储 **/
	private ACache mACache = null;
	
	private Context context = null;
	
	/** 适配器 **/
	private ShopHomeGridViewAdapter gridViewAdapter = null;
	
	/**
	 * Wraps the category grid. showTypeItemData hides it when there are no categories and sets its
	 * height from the number of rows.
	 */
	private View typeLayout = null;
	private GridView typeGridView = null;
	private ShopHomeTypeGridViewAdapter typeGirdViewAdapter = null;
	
	/** 最外层滑动View **/
	private ScrollView mScrollView;

	/** 刷新监听 **/
	private PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = null;

	/**
	 * The four entry buttons open other targets than their names suggest: promptOpenPrize opens
	 * the achievement web page, participationRecord the participation records, sureWinning the
	 * share-order records and winningListBtn the winners list.
	 */
	private LinearLayout promptOpenPrize = null;
	private LinearLayout participationRecord = null;
	private LinearLayout sureWinning = null;
	private LinearLayout winningListBtn = null;
	
	/**
	 * Tapping anywhere on the strip opens the detail page for the entry it shows at that moment,
	 * through itemId.
	 */
	private LinearLayout theHorn = null;
	
	/** 快报信息的View **/
	private LinearLayout theHornContentAll = null;
	
	/** 开奖记录的View **/
	private View hornContentOpen = null;
	

	/**
	 * These three views belong to the inflated hornContentOpen layout, not to the fragment layout.
	 * They are refilled for each winner entry shown in the strip.
	 */
	private TextView theHornContentName = null;
	private TextView theHornContentTime = null;
	private TextView theHornContentItemName = null;
	private TextView theHornContentCountDownName = null;
	private TextView theHornContentCountDownTime = null;
	private RelativeLayout theHornContentCountDown = null;

	/** 邀请好友 **/
	private ImageView inviteFriends;

	/** 滚动到顶部 **/
	private ImageView topIco;
	
	/**
	 * Started once, by the first showRollingData call. onDestroyView interrupts it and sets it to
	 * null.
	 */
	private Thread thread;
	/** 尚未完成的请求 **/
	private List<String> threadList = new ArrayList<>();
	
	/**
	 * These strings are keys in both threadList and map, so a request's pending entry and its
	 * success flag share one name.
	 */
	private final String getShopAdData = "getShopAdData";
	private final String getShopData = "getShopData";
	private final String getShopRollingData = "getShopRollingData";
	private final String getShopItemTypeData = "getShopItemTypeData";
	/**
	 * Holds the success flags for the banner, product and winners requests. The category and
	 * countdown requests have no flag here, so their results never affect whether the error layout
	 * is hidden.
	 */
	private Map<String, Boolean> map = new HashMap<>();
	private LinearLayout network_loading_fail_layout = null;// 加载错误

	private Button network_loading_fail_button = null;// 重新加载的按钮

	/**
	 * Set only by the retry button and cleared by onCreateView and pull-down. While it is true, a
	 * failed product request also shows a toast.
	 */
	private boolean isReload = false;
	/**
	 * The default orderType sent with each product request.
	 */
	private final String applyPersonCountDesc = "applyPersonCountDesc";

	/**
	 * Shows the dialog before getHomeData so that the first finishing callback has a dialog to
	 * dismiss.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View shopLayout = inflater.inflate(R.layout.fragment_shop, container, false);
		context = getActivity();
		// onResume runs right after this, so clearing the flag here keeps the first onResume from
		// fetching products a second time.
		isRefreshItem = false;
		mACache = ACache.get(context);
		// All three flags start false, so the error layout can only be hidden after the banner,
		// product and winners requests have each returned once.
		map.put(getShopAdData, false);
		map.put(getShopRollingData, false);
		map.put(getShopData, false);

		init(shopLayout);
		showDialog();
		isReload = false;
		getHomeData();
		
		LayoutUtil.isShowPopwindow = false;

		return shopLayout;
	}

	/** 初始化数据 **/
	private void init(View view) {
		mAdView = (ImageCycleView) view.findViewById(R.id.shop_ad_view);
		mPullToRefreshScrollView  = (PullToRefreshScrollView) view.findViewById(R.id.shop_PullToRefreshLayout);
		// The inner ScrollView. It is used for scroll-to-top, for the banner scroll reset and for
		// saving the scroll position while the page is hidden.
		mScrollView  = mPullToRefreshScrollView.getRefreshableView();
		gridView = (GridView) view.findViewById(R.id.shop_home_gridView);
		promptOpenPrize = (LinearLayout) view.findViewById(R.id.shop_home_integral_zoneBtn);
		participationRecord = (LinearLayout) view.findViewById(R.id.shop_home_shop_recordBtn);
		sureWinning = (LinearLayout) view.findViewById(R.id.shop_home_share_order_recordBtn);
		winningListBtn = (LinearLayout) view.findViewById(R.id.shop_home_common_problemsBtn);

		theHorn = (LinearLayout) view.findViewById(R.id.shop_home_the_horn);
		theHornContentAll = (LinearLayout) view.findViewById(R.id.shop_home_the_horn_content_all);

		theHornContentCountDownName = (TextView) view.findViewById(R.id.shop_home_the_horn_content_count_down_name);
		theHornContentCountDownTime = (TextView) view.findViewById(R.id.shop_home_the_horn_content_count_down_time);

		inviteFriends = (ImageView) view.findViewById(R.id.shop_invite_friends);
		topIco = (ImageView) view.findViewById(R.id.shop_top_ico);
		network_loading_fail_layout = (LinearLayout) view.findViewById(R.id.network_loading_fail_layout);
		network_loading_fail_button = (Button) view.findViewById(R.id.network_loading_fail_button);
		
		typeLayout = view.findViewById(R.id.shop_type_item_layout);
		typeGridView = (GridView) view.findViewById(R.id.shop_type_item_gridView);

		// 快报轮播View
		hornContentOpen = LayoutInflater.from(getActivity()).inflate(R.layout.view_shop_home_horn_open_content, null);
		// hornContentOpen is inflated once and reused, being removed from and added back to
		// theHornContentAll each time a winner entry is shown.
		theHornContentName = (TextView) hornContentOpen.findViewById(R.id.shop_home_the_horn_content_name);
		theHornContentTime = (TextView) hornContentOpen.findViewById(R.id.shop_home_the_horn_content_time);
		theHornContentItemName = (TextView) hornContentOpen.findViewById(R.id.shop_home_the_horn_content_itemName);

		// The back arrow finishes the host activity.
		view.findViewById(R.id.rlBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

		// Listener
		network_loading_fail_button.setOnClickListener(this);

		inviteFriends.setOnClickListener(this);

		// The banner height is the first value from getScreenDispaly times 0.3648, cast down to
		// int. For example, 1080 gives 393.984, which becomes 393 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (DeviceUtils.getScreenDispaly(context)[0] * 0.3648));
		mAdView.setLayoutParams(params);
		promptOpenPrize.setOnClickListener(this);
		participationRecord.setOnClickListener(this);
		sureWinning.setOnClickListener(this);
		winningListBtn.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		theHorn.setOnClickListener(this);
		topIco.setOnClickListener(this);
		
		// 上拉下拉
		initPullToRefreshView();

		/** 让广告图获得焦点 **/
		mAdView.setFocusable(true);
		// The banner takes focus and the grid is made non-focusable. This stops the grid from
		// taking focus and pulling the scroll view down to it when its data arrives.
		mAdView.setFocusableInTouchMode(true);
		mAdView.requestFocus();
		gridView.setFocusable(false);
		
		// Resets the sort order to its default each time the view is built.
		orderType = applyPersonCountDesc;
	}

	/** 上拉下拉 **/
	private void initPullToRefreshView() {
		// BOTH turns on pull-down, which reloads everything, and pull-up, which loads the next
		// product page.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// 下拉监听
		refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 下拉
				if (mPullToRefreshScrollView.isHeaderShown()) {
					// Resetting the page index to 0 makes the product response replace the list
					// instead of appending to it. Clearing isReload keeps a failure from showing
					// the retry toast.
					pageStart = 0;
					isReload = false;
					getHomeData();

				} else {// 上拉
					// canLoad comes from the last product response and turns false once a page
					// comes back shorter than pageSize.
					if (canLoad) {
						// A size of 0 selects paged mode, so the offset is taken from pageStart.
						getShopItemData(0, 0);
					} else {
						ToastUtil.show(context, "没有更多商品了");

						// 加载完之后记得关闭刷新动画
						if (mPullToRefreshScrollView != null) {
							// No request was started, so the refresh animation has to be closed
							// here or it keeps spinning.
							mPullToRefreshScrollView.onRefreshComplete();
						}
					}
				}

				// The last-updated label shows the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}

		};
		
		mPullToRefreshScrollView.setOnRefreshListener(refreshListener);
	}
	
	/** 获取首页数据 **/
	private void getHomeData(){
		// The countdown call also leads to the winners request, so the strip is filled only after
		// both have returned.
		getShopAdData();
		getShopItemData(0, 0);
		getShopItemTypeData();
		getShopLatestPublish();// 这个方法中，依次调用getShopRollingData。
	}
	
	/** 获取广告轮播图 **/
	private void getShopAdData() {
		// The key is added before the request starts, so the dialog cannot be closed early by
		// another request that finishes first.
		threadList.add(getShopAdData);
		VolleyUtil.get("http://activity.mallapp.example/commonM/CommonAppHomeGameConfig_queryShopHomeAd.do", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				threadList.remove(getShopAdData);
				map.put(getShopAdData, true);
				// A flag turns true once any response arrives, even if its success field is false.
				// For example, if the winners request failed earlier, its flag stays false and the
				// error layout stays visible.
				if (map.get(getShopAdData) && map.get(getShopRollingData) && map.get(getShopData)) {
					network_loading_fail_layout.setVisibility(View.GONE);
				}

				if (!StringUtil.isEmpty(response)) {
					Log.d(TAG, response);
					MyBaseDto baseDto = JSON.parseObject(response, MyBaseDto.class);
					if (baseDto != null && baseDto.getSuccess() && !StringUtil.isEmpty(baseDto.getData())) {
						// Stores the parsed banners in the static list. The raw JSON is also
						// cached under "shopHomeAd", with the old entry removed first.
						ObjectConstants.shopHomeAd = JSON.parseArray(baseDto.getData(), CommonAdInfo.class);
						mACache.remove("shopHomeAd");
						mACache.put("shopHomeAd", baseDto.getData());
						showAdData();
						// The dialog and the refresh animation close only when this was the last
						// tracked request still pending.
						if (threadList.size() == 0) {
							dismissDialog();
							if (mPullToRefreshScrollView != null) {
								mPullToRefreshScrollView.onRefreshComplete();
							}
						}
					} else if (threadList.size() == 0) {
						dismissDialog();
						if (mPullToRefreshScrollView != null) {
							mPullToRefreshScrollView.onRefreshComplete();
						}
					}
				} else {
					if (threadList.size() == 0) {
						dismissDialog();
						if (mPullToRefreshScrollView != null) {
							mPullToRefreshScrollView.onRefreshComplete();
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
				// A failure clears the flag and shows the error layout, whose button runs
				// getHomeData again.
				map.put(getShopAdData, false);
				network_loading_fail_layout.setVisibility(View.VISIBLE);
				threadList.remove(getShopAdData);
				if (threadList.size() == 0) {
					dismissDialog();
					if (mPullToRefreshScrollView != null) {
						mPullToRefreshScrollView.onRefreshComplete();
					}
				}
			}
		}, TAG);
	}
	
	/**
	 * pageStart counts pages, not items, and the offset sent is pageSize * pageStart. For example,
	 * pageStart 2 sends offset 40.
	 */
	private int pageStart = 0;
	private int pageSize = 20;
	private String orderType = applyPersonCountDesc;
	
	/** 获取商品列表 **/
	private void getShopItemData(int start, int size) {
		threadList.add(getShopData);
		Map<String, String> params = new HashMap<String, String>();
		// The userId comes from preferences, and the server may use it to tailor the list.
		params.put("userId", PreferencesUtil.getString("userId"));
		params.put("orderType", orderType);
		if(size == 0){
			params.put("pageStart", String.valueOf(pageSize * pageStart));
			params.put("pageSize", "" + pageSize);
		}else{
			params.put("pageStart", String.valueOf(start));
			params.put("pageSize", "" + size);
		}
		
		VolleyUtil.post("http://shop.mallapp.example/shopM/ShopItemInfo_selectAppHomeItemList.do", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				threadList.remove(getShopData);
				map.put(getShopData, true);
				Log.d(TAG, response);
				if (map.get(getShopAdData) && map.get(getShopRollingData) && map.get(getShopData)) {
					network_loading_fail_layout.setVisibility(View.GONE);
				}

				if (!StringUtil.isEmpty(response)) {
					boolean success = false;
					try {
						JSONObject object = new JSONObject(response);
						success = object.getBoolean("success");
						// response is replaced by its data field. If the JSON parse throws,
						// success stays false and the list is left as it was.
						response = object.getString("data");
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage());
					}
					if (success) {
						List<ShopItemInfoVo> infoVos = JSON.parseArray(response, ShopItemInfoVo.class);
						if (infoVos != null && infoVos.size() > 0){
							// New items are appended only in paged mode, past the first page, when
							// a list already exists. A pull-down (pageStart 0) or an explicit
							// range replaces the whole static list.
							if (ObjectConstants.shopHomeItem != null && pageStart != 0 && size == 0) {
								for (ShopItemInfoVo info : infoVos) {
									ObjectConstants.shopHomeItem.add(info);
								}
							} else {
								ObjectConstants.shopHomeItem = infoVos;
							}
							
							// Only paged mode moves to the next page. An explicit-range reload
							// must not shift the paging offset.
							if(size == 0){
								pageStart ++;
							}
							showItemData();
							// A full page means more items may exist. With pageSize 20, a page of
							// 20 items leaves canLoad true, and a page of 13 sets it false.
							if (infoVos.size() >= pageSize) {
								mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
								canLoad = true;
							} else {
								canLoad = false;
							}
						} else {
							canLoad = false;
						}
						
						if (threadList.size() == 0) {
							dismissDialog();
							if (mPullToRefreshScrollView != null) {
								mPullToRefreshScrollView.onRefreshComplete();
							}
						}
					} else {
						if (threadList.size() == 0) {
							dismissDialog();
							if (mPullToRefreshScrollView != null) {
								mPullToRefreshScrollView.onRefreshComplete();
							}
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
				map.put(getShopData, false);
				network_loading_fail_layout.setVisibility(View.VISIBLE);
				threadList.remove(getShopData);
				if (threadList.size() == 0) {
					dismissDialog();
					if (mPullToRefreshScrollView != null) {
						mPullToRefreshScrollView.onRefreshComplete();
					}
				}
				// Only a retry started from the error button shows this toast when it fails.
				if (isReload) {
					ToastUtil.show(context);
				}
			}

		}, TAG);
	}
	
	/** 获取最新开奖纪录 **/
	private void getShopRollingData() {
		// Only the countdown callback calls this. Its key therefore joins threadList later than
		// the others, and another request can empty the list first and close the dialog before
		// this one starts.
		threadList.add(getShopRollingData);
		VolleyUtil.get("http://shop.mallapp.example/shopM/ShopOrderInfo_selectNowWinList.do", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				threadList.remove(getShopRollingData);
				map.put(getShopRollingData, true);
				Log.d(TAG, response);
				if (map.get(getShopAdData) && map.get(getShopRollingData) && map.get(getShopData)) {
					network_loading_fail_layout.setVisibility(View.GONE);
				}

				if (!StringUtil.isEmpty(response)) {
					boolean success = false;
					try {
						JSONObject object = new JSONObject(response);
						success = object.getBoolean("success");
						response = object.getString("data");
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage());
					}
					if (success) {
						// Replaces the winners list. showRollingData then restarts the strip from
						// its first entry.
						infoVo = JSON.parseArray(response, ShopOrderInfo.class);
						showRollingData();
						if (threadList.size() == 0) {
							dismissDialog();
							if (mPullToRefreshScrollView != null) {
								mPullToRefreshScrollView.onRefreshComplete();
							}
						}
					} else {
						if (threadList.size() == 0) {
							dismissDialog();
							if (mPullToRefreshScrollView != null) {
								mPullToRefreshScrollView.onRefreshComplete();
							}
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
				map.put(getShopRollingData, false);
				network_loading_fail_layout.setVisibility(View.VISIBLE);
				threadList.remove(getShopRollingData);
				if (threadList.size() == 0) {
					dismissDialog();
					if (mPullToRefreshScrollView != null) {
						mPullToRefreshScrollView.onRefreshComplete();
					}
				}
			}
		}, TAG);
	}
	
	/** 获取服务类型ITEM **/
	private void getShopItemTypeData(){
		// This request is neither added to threadList nor given a flag in map, and it is sent
		// without TAG. Even so, its callbacks still close the dialog if no tracked request is
		// pending.
		VolleyUtil.get("http://shop.mallapp.example/shopM/ShopItemType_queryItemTypeList.do", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!StringUtil.isEmpty(response)) {
					boolean success = false;
					try {
						JSONObject object = new JSONObject(response);
						success = object.getBoolean("success");
						response = object.getString("data");
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage());
					}
					if (success) {
						List<ShopTypeItemInfo> typeInfoList = JSON.parseArray(response, ShopTypeItemInfo.class);
						if(typeInfoList != null && typeInfoList.size() > 0){
							ObjectConstants.shopTypeItem = typeInfoList;
						}
					}
					
					// Runs even when parsing fails, so the last stored category list is shown, or
					// the layout is hidden if there is none.
					showTypeItemData();
					if (threadList.size() == 0) {
						dismissDialog();
						if (mPullToRefreshScrollView != null) {
							mPullToRefreshScrollView.onRefreshComplete();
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
				// On error the cached categories, if any, are still drawn.
				showTypeItemData();
				if (threadList.size() == 0) {
					dismissDialog();
					if (mPullToRefreshScrollView != null) {
						mPullToRefreshScrollView.onRefreshComplete();
					}
				}
			}
		});
	}
	
	/**
	 * The latest winners shown in the strip after the countdown entries.
	 */
	public List<ShopOrderInfo> infoVo;
	
	/**
	 * The item id of the entry the strip shows now. The strip click uses it, and it is set in both
	 * showRollingData and the handler.
	 */
	private String itemId;

	/**
	 * The value in seconds, multiplied by 1000 before it is passed to ThreadShow.
	 */
	private final int TIME = 5;
	
	/**
	 * The number of countdown items requested from the server.
	 */
	private final int DownCount = 3;
	/**
	 * Holds one inflated view per countdown item, in the same order as itemInfo, so one index
	 * selects both a view and its item.
	 */
	private List<View> countDownViews = new ArrayList<View>();
	/** 倒计时ItemInfo **/
	public List<ShopItemInfo> itemInfo;
	
	/** 获取倒计时列表 **/
	private void getShopLatestPublish() {
		// Asks for the first DownCount upcoming items and builds one timer view for each. When any
		// timer finishes, this method runs again, and that again leads to the winners request.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", String.valueOf(DownCount));
		params.put("pageStart", String.valueOf(0));

		VolleyUtil.post("http://shop.mallapp.example/shopM/ShopItemInfo_queryLatestPublish.do", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, response);
				if (!StringUtil.isEmpty(response)) {
					boolean success = false;
					try {
						JSONObject object = new JSONObject(response);
						success = object.getBoolean("success");
						response = object.getString("data");
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage());
					}
					if (success) {
						itemInfo = JSON.parseArray(response, ShopItemInfo.class);
						// The list is cleared before it is rebuilt, so a refetch after a timer
						// ends does not double the entries.
						if(countDownViews != null){
							countDownViews.clear();
						}
						if(getActivity() != null && itemInfo != null && itemInfo.size() > 0){
							for (ShopItemInfo itemInfo2 : itemInfo) {
								View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_shop_home_horn_count_down_content, null);
								TextView name = (TextView) view.findViewById(R.id.shop_home_the_horn_content_count_down_name);
								TimerTextView time = (TimerTextView) view.findViewById(R.id.shop_home_the_horn_content_count_down_time);
								
								name.setText(itemInfo2.getTitle());
								// The server gives seconds and the timer takes milliseconds. For
								// example, 90 becomes 90000.
								time.start(itemInfo2.getCountdownSecOpen() * 1000);
								time.setFinish(new TimerTextView.TimerTextViewFinish() {
									@Override
									public void onFinish() {
										getShopLatestPublish();
									}
								});
								countDownViews.add(view);
							}
						}
					}
				}
				
				// This is called after any non-error response, whether or not it succeeded, so the
				// strip is rebuilt with the new countdown list. After a network error the winners
				// request is not sent.
				getShopRollingData();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null && !StringUtil.isEmpty(error.getMessage())) {
					Log.e(TAG, error.getMessage());
				}
				// Shows the error layout but leaves threadList and map untouched.
				network_loading_fail_layout.setVisibility(View.VISIBLE);
			}
		}, TAG);
	}
	
	/**
	 * Creates the dialog once and reuses it. Pressing back while it shows sets
	 * ItemDetailsActivity.isRefresh, sends back to the activity, dismisses the dialog and consumes
	 * the key. Checking for repeat count 0 means a held key acts only once.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = LoadingProgressDialog.getInstance(getActivity());
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// 主要针对按返回是能够退出
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						if ((dialog != null) && ((Dialog) dialog).isShowing()) {
							ItemDetailsActivity.isRefresh = true;
							getActivity().onBackPressed();
							if(dialog != null){
								((Dialog) dialog).dismiss();
							}
							return true;
						}
					}
					return false;
				}
			});
		}
		dialog.show();
	}

	/**
	 * Closes the dialog if it exists; it stays around so showDialog can show it again.
	 */
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * After the banners are set, the page scrolls back to the top.
	 */
	private void showAdData(){
		if(getActivity() != null && ObjectConstants.shopHomeAd != null && ObjectConstants.shopHomeAd.size() > 0){
			mAdView.setAdImageResources(ObjectConstants.shopHomeAd, this);
		}
		
		mScrollView.smoothScrollTo(0, 0);
	}
	
	/**
	 * The adapter is built once, with the static list and the buy callback. Later calls give it
	 * the current static list and refresh it.
	 */
	private void showItemData(){
		if(getActivity() != null && ObjectConstants.shopHomeItem != null && ObjectConstants.shopHomeItem.size() > 0){
			if(gridViewAdapter == null){
				gridViewAdapter = new ShopHomeGridViewAdapter(context, ObjectConstants.shopHomeItem, buy);
				gridView.setAdapter(gridViewAdapter);
			}else{
				gridViewAdapter.setInfoVos(ObjectConstants.shopHomeItem);
				gridViewAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void showTypeItemData(){
		if(getActivity() != null){
			if(ObjectConstants.shopTypeItem != null && ObjectConstants.shopTypeItem.size() > 0){
				typeLayout.setVisibility(View.VISIBLE);
				List<ShopTypeItemInfo> list = ObjectConstants.shopTypeItem;
				int size = list.size();
				// The height is 10 dp plus 100 dp for each row of four. For example, 9 categories
				// make 3 rows, so the height is 310 dp.
				int h = 10;
				int count = size / 4;
				if(size % 4 != 0){
					++ count;
				}
				h += count * 100;
				typeLayout.getLayoutParams().height = DensityUtil.dip2px(getActivity(), h);
				
				if(typeGirdViewAdapter == null){
					typeGirdViewAdapter = new ShopHomeTypeGridViewAdapter(context, list);
					typeGridView.setAdapter(typeGirdViewAdapter);
					
					typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Checks the position against the current static list, because that
							// list may have been replaced since the adapter was built.
							if(ObjectConstants.shopTypeItem != null && position < ObjectConstants.shopTypeItem.size()){
								ShopTypeItemInfo info = ObjectConstants.shopTypeItem.get(position);
								// The category id goes into the page query. userId is left empty
								// when nobody is logged in.
								String url = "http://shop.mallapp.example/webM/newWeb/shopList/shopList.html?typeId=" + info.getId();
								if(RememberUserIdService.isMeLogin()){
									url += ("&userId=" + RememberUserIdService.getLocalUserId());
								}else{
									url += "&userId=";
								}
								ToPageUtil.goTo(getActivity(), "网站", url, "", TAG);
							}
						}
					});
				}else{
					typeGirdViewAdapter.setInfoList(list);
					typeGirdViewAdapter.notifyDataSetChanged();
				}
			}else{
				typeLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Fetches the chosen item's details and passes the first entry of the result to
	 * LayoutUtil.shopItem. The shared dialog stays up during the request, and ids of 0 or less are
	 * turned away with a toast.
	 */
	ShopNowBuy buy = new ShopNowBuy(){
		@Override
		public void buy(ShopItemInfoVo info) {
			if(info != null && info.getId() > 0){
				
				if(dialog != null){
					dialog.show();
				}
				Map<String, String> params = new HashMap<String, String>();
				if(RememberUserIdService.isMeLogin()){
					params.put("userId", RememberUserIdService.getLocalUserId());
				}
				params.put("itemId", String.valueOf(info.getId()));
			
				VolleyUtil.post("http://shop.mallapp.example/shopM/ShopItemInfo_selectDetailItem.do", params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, response);
						if (!StringUtil.isEmpty(response)) {
							boolean success = false;
							try {
								JSONObject object = new JSONObject(response);
								success = object.getBoolean("success");
								response = object.getString("data");
							} catch (JSONException e) {
								// On a parse error this shows a toast and closes the dialog.
								// Because success stays false, the else branch below also runs.
								Log.e(TAG, e.getMessage());
								if(dialog != null){
									ToastUtil.show(context, "商品数据错误!");
									dialog.dismiss();
								}
							}
							if (success) {
								ItemDetailDto itemDetailDto = JSON.parseObject(response, ItemDetailDto.class);
								
								if (itemDetailDto != null && itemDetailDto.getItemInfoList() != null && itemDetailDto.getItemInfoList().size() > 0) {
									LayoutUtil.shopItem(ShopFragment.this.getActivity(), itemDetailDto.getItemInfoList().get(0));
								} else {
									ToastUtil.show(context, "商品数据错误!");
								}
								
							}else{
								
								ToastUtil.show(context);
								
							}
						}
						// The dialog closes after any response that is not an error, including an
						// empty one.
						if(dialog != null){
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null && !StringUtil.isEmpty(error.getMessage())) {
							Log.e(TAG, error.getMessage());
						}
						if(dialog != null){
							dialog.dismiss();
						}
					}
				}, TAG);
			} else {
				ToastUtil.show(context, "商品参数错误!");
			}
		}
	};
	
	/**
	 * Sets count to 0 and shows the first countdown view if there is one, or else the first
	 * winner. count then points to the next entry. The rotation thread is started only on the
	 * first call.
	 */
	private void showRollingData(){
		count = 0;
		if(countDownViews != null && countDownViews.size() > count){
			theHornContentAll.removeAllViews();
			theHornContentAll.addView(countDownViews.get(count));
			// countDownViews and itemInfo are built in the same order, so the same index gives the
			// matching item id.
			itemId = itemInfo.get(count).getItemId();
		}else if(infoVo != null && infoVo.size() > 0){
			theHornContentAll.removeAllViews();
			theHornContentAll.addView(hornContentOpen);
			
			ShopOrderInfo info = infoVo.get(count);
			theHornContentName.setText(info.getNickName());
			// The 'T' in createTime is replaced by a space before the time difference to now is
			// computed.
			theHornContentTime.setText(TimeUtil.getTimeDifference(info.getCreateTime().replace("T", " "), TimeUtil.getNowTime()) + "前获得");
			theHornContentItemName.setText(info.getTitle());
			itemId = String.valueOf(info.getItemId());
		}
		
		count ++;
		
		if(thread == null){
			
			thread = new Thread(new ThreadShow(handler, TIME * 1000));
			thread.start();
			
		}
	}
	
	/**
	 * The position of the next strip entry across one combined sequence: countdown views first,
	 * then winners.
	 */
	private int count = 0;
	/**
	 * Receives message 1 from ThreadShow and moves the strip to its next entry.
	 */
	Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				
				// The strip rotates only when winners exist. With no winners it is made invisible,
				// even if there are countdown entries.
				if(infoVo != null && infoVo.size() > 0){
					
					theHornContentAll.setVisibility(View.VISIBLE);
					
					// The strip slides up by 32 dp, has its content swapped after 500 ms and then
					// slides back into place.
					LayoutUtil.imageTxtUpAnimation(theHornContentAll, 1.0f, -DensityUtil.dip2px(context, 32));
					
					
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							theHornContentAll.removeAllViews();
							
							// The total is winners plus countdown views, and the index is count
							// modulo that total. For example, with 3 countdown views and 5
							// winners, count 8 gives index 0 (countdown view 0), and count 4 gives
							// index 4, which is winner 4-3=1.
							int count2 = 0;
							if(infoVo != null){
								count2 += infoVo.size();
							}
							if(countDownViews != null){
								count2 += countDownViews.size();
							}
							// 当前要显示的位置，count指向下一条
							int index = count % count2;
							count = index;
							count ++;

							// Indices below the number of countdown views pick a countdown view.
							// Higher indices, minus that number, pick a winner.
							if (countDownViews != null && index < countDownViews.size()) {
								theHornContentAll.addView(countDownViews.get(index));
								itemId = itemInfo.get(index).getItemId();
								
							} else {
								if (countDownViews != null || countDownViews.size() > 0) {
									index -= countDownViews.size();
								}
								
								ShopOrderInfo info = infoVo.get(index);
								itemId = String.valueOf(info.getItemId());
								
								theHornContentName.setText(info.getNickName());
								theHornContentTime.setText(" " + TimeUtil.getTimeDifference(info.getCreateTime().replace("T", " "), TimeUtil.getNowTime()) + "前获得");
								theHornContentItemName.setText(info.getTitle());
								theHornContentAll.addView(hornContentOpen);
								
							}
							
							LayoutUtil.imageTxtUpAnimation(theHornContentAll, DensityUtil.dip2px(context, 32), 1.0f);

							
						}
					}, 500);
					
				}else{
					
					theHornContentAll.setVisibility(View.INVISIBLE);
					
				}
				break;
			}
		};
	};

	/**
	 * Fragments need a public no-argument constructor so the framework can create them again.
	 */
	public ShopFragment() {}

	@Override
	public void onResume() {
		super.onResume();
		// The static flag is set by other code. The reload fetches as many items as are shown now,
		// from offset 0, replacing the list without moving pageStart.
		if(isRefreshItem){// 刷新数据
			isRefreshItem = false;
			if (ObjectConstants.shopHomeItem != null) {
				getShopItemData(0, ObjectConstants.shopHomeItem.size());
			}
		}
		
	}

	@Override
	public void onDestroyView() {
		// Tagged requests are cancelled and the thread and pending handler posts are stopped, so
		// no callback reaches views that are gone.
		VolleyUtil.cancelAll(TAG);
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		VolleyUtil.cancelAll(TAG);
		super.onDestroy();
	}

	/**
	 * -1 means no scroll position has been saved yet.
	 */
	private int scrollY = -1;// 界面滚动的大小

	/** 页面隐藏或显示时调用 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding stops the banner timer and saves the scroll offset. Showing again scrolls back to
		// that offset.
		if (hidden) {
			if (mAdView != null) {
				mAdView.stopImageTimerTask();
			}
			
			if(mScrollView != null){
				scrollY = mScrollView.getScrollY();
			}
			
			Log.i(TAG, "隐藏当前页面:scrollY=" + scrollY);
		} else {
			if (scrollY >= 0) {
				mScrollView.smoothScrollTo(0, scrollY);
			}
			Log.i(TAG, "显示当前页面:scrollY=" + scrollY);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
		// The retry button sets isReload, so a failed product request shows a toast.
		case R.id.network_loading_fail_button:
			showDialog();
			isReload = true;
			getHomeData();
			break;
		case R.id.shop_top_ico:
			// Two taps within 500 ms scroll to the top. lastClick is then reset to 0, so a third
			// tap starts a new pair.
			if((System.currentTimeMillis() - lastClick) < 500){
				if(mScrollView != null){
					lastClick = 0;
					mScrollView.smoothScrollTo(0, 0);
				}
			}else{
				lastClick = System.currentTimeMillis();
			}
			
			break;
		case R.id.shop_invite_friends://邀请好友
			UmengUtil.CustomEvent(getActivity(), "shop_showAdd", null);
			if(RememberUserIdService.isMeLogin()){
				ToPageUtil.goTo(getActivity(), "网站", "http://activity.mallapp.example/webM/newWeb/inviteFriend/inviteFriend.html?userId=" + RememberUserIdService.getLocalUserId(), "", TAG);
			}else{
				Intent i = new Intent(getActivity(), MyLoginActivity.class);
				i.putExtra("from", TAG);
				startActivity(i);
			}
			
			break;
		case R.id.shop_home_integral_zoneBtn://成就专区
			String dn = null;
			if(ObjectConstants.userInfo != null){
				dn = ObjectConstants.userInfo.getDeviceNumber();
			}
			String url = "http://activity.mallapp.example/webM/newWeb/achievement/achievement.html?userId=" + RememberUserIdService.getLocalUserId() + "&deviceNumber=" + dn;
			ToPageUtil.goTo(getActivity(), "网站", url, "", TAG);
			break;
		case R.id.shop_home_share_order_recordBtn://晒单记录
			startActivity(new Intent(getActivity(), ShareOrderRecordActivity.class));
			break;
		case R.id.shop_home_common_problemsBtn://中奖记录点击查看
			startActivity(new Intent(getActivity(), WinningListActivity.class));
			break;
		case R.id.shop_home_shop_recordBtn://参与记录
			UmengUtil.CustomEvent(getActivity(), "shop_record", null);
			if(RememberUserIdService.isMeLogin()){
				startActivity(new Intent(getActivity(), DBRecordActivity.class));
			}else{
				startActivity(new Intent(getActivity(), MyLoginActivity.class));
			}
			break;
		case R.id.shop_home_the_horn://喇叭快报
			// Nothing happens until the strip has shown an entry and set itemId.
			if(!StringUtil.isEmpty(itemId)){
				UmengUtil.CustomEvent(getActivity(), "shop_lucky_list", "itemId", itemId);
				
				Intent intent = new Intent();  
	            Bundle bundle = new Bundle();
	            // The item id travels under the "rediredt_url1" key, the same key onItemClick
	            // uses.
	            bundle.putString("rediredt_url1", itemId); 
	            bundle.putString("from", TAG);
	            intent.putExtras(bundle);  
	            intent.setClass(getActivity(), ItemDetailsActivity.class);  
	            getActivity().startActivity(intent);
			}
			
			break;
		}
	}

	@Override
	public void onImageClick(int position, View imageView) {
		List<CommonAdInfo> listCommonAdInfo = ObjectConstants.shopHomeAd;
		if(listCommonAdInfo != null && listCommonAdInfo.size() > 0){
			UmengUtil.CustomEvent(getActivity(), "shop_ad", "id", listCommonAdInfo.get(position).getId());
			String httpUrl = listCommonAdInfo.get(position).getHttpUrl();
			if(!StringUtil.isEmpty(httpUrl)){
				// httpUrl is split on ';'. Two parts go to ToPageUtil.goTo with an empty third
				// argument, three parts go in whole, and any other count is ignored. For example,
				// "a;b" calls goTo(activity, a, b, "", TAG).
				String[] data = httpUrl.split(";");
				switch (data.length) {
				case 2:
					ToPageUtil.goTo(getActivity(), data[0], data[1], "", TAG);
					break;
				case 3:
					ToPageUtil.goTo(getActivity(), data[0], data[1], data[2], TAG);
					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is checked against the static list, which can change size between loads.
		if(ObjectConstants.shopHomeItem != null && position < ObjectConstants.shopHomeItem.size()){
			UmengUtil.CustomEvent(getActivity(), "shop_item", "itemId",  String.valueOf(ObjectConstants.shopHomeItem.get(position).getId()));
			Intent intent = new Intent();  
            Bundle bundle = new Bundle();  
            bundle.putString("rediredt_url1", String.valueOf(ObjectConstants.shopHomeItem.get(position).getId())); 
            bundle.putString("from", TAG);
            intent.putExtras(bundle);  
            intent.setClass(getActivity(), ItemDetailsActivity.class);  
            getActivity().startActivity(intent); 
		}
	}

	/**
	 * The time in ms of the previous top-icon tap, where 0 means no pending first tap.
	 */
	long lastClick = 0;
}
