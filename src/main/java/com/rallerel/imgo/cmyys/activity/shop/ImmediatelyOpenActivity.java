/*
 * Lists items in the sort order sent as orderType: pulling down reloads from the start, and
 * pulling up loads the next page of 20. getShopItemData posts the paging fields and merges each
 * successful page into infoVos, then advances pageStart and sets canLoad from whether a full page
 * came back. Every list response or error closes the loading dialog and ends the pull gesture.
 * Tapping a row opens that item's details, and the adapter's buy callback fetches the item detail
 * and passes its first entry to LayoutUtil.shopItem. One progress dialog is created lazily and
 * shared by both requests.
 */
package com.rallerel.imgo.cmyys.activity.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.BaseActivity;
import com.rallerel.imgo.cmyys.adapter.shop.ImmediatelyOpenListAdapter;
import com.rallerel.imgo.cmyys.interfaces.ShopNowBuy;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.PreferencesUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.shop.ItemDetailDto;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfoVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 即将揭晓列表页面
 *
 */
public class ImmediatelyOpenActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String TAG = "ImmediatelyOpenActivity";

	/**
	 * Null until the first non-empty page arrives; a page at offset 0 replaces it, and later pages
	 * are appended to it.
	 */
	private List<ShopItemInfoVo> infoVos;
	private ImmediatelyOpenListAdapter adapter;
	private final String currentPresentDesc = "currentPresentDesc";//排序规则
	/**
	 * Offset of the next page to request; it grows by pageSize after each non-empty page loaded
	 * with a non-zero size.
	 */
	private int pageStart = 0;
	private int pageSize = 20;

	private Context context;
	private LoadingProgressDialog dialog;//提示框
	private ImageView backImg = null;
	private PullToRefreshListView mRefreshListView = null;
    private ListView listView = null;//listview
	/**
	 * True only when the last page came back full, i.e. with at least pageSize items; while false,
	 * pulling up only shows a delayed toast.
	 */
	private boolean canLoad = false;//是否能加载更多

	/**
	 * 立即购买
	 */
	ShopNowBuy buy = new ShopNowBuy() {
		@Override
		public void buy(final ShopItemInfoVo vo) {
			// A null item, or one with an id of 0 or less, is refused with a toast before any
			// request is sent.
			if (vo != null && vo.getId() > 0) {
				Map<String, String> params = new HashMap<>();
				if(RememberUserIdService.isMeLogin())
					params.put("userId", RememberUserIdService.getLocalUserId());
				params.put("itemId", String.valueOf(vo.getId()));
				showDialog();
				VolleyUtil.post("http://mall.example/shopM/ShopItemInfo_selectDetailItem.do", params, new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.d(TAG, s);
						if (!com.rallerel.imgo.cmyys.util.StringUtil.isEmpty(s)) {
							// The reply wraps a success flag and a data string, which is parsed
							// again as the detail; only its first item info entry is used.
							MyBaseDto dto = JSON.parseObject(s, MyBaseDto.class);
							if (dto != null && dto.getSuccess()) {
								if (!com.rallerel.imgo.cmyys.util.StringUtil.isEmpty(dto.getData())) {
									ItemDetailDto detailDto = JSON.parseObject(dto.getData(), ItemDetailDto.class);
									if (detailDto != null && detailDto.getItemInfoList() != null && !detailDto.getItemInfoList().isEmpty()) {
										LayoutUtil.shopItem(ImmediatelyOpenActivity.this, detailDto.getItemInfoList().get(0));
									} else {
										ToastUtil.show(context);
									}
								} else {
									ToastUtil.show(context);
								}
							} else {//查询失败
								ToastUtil.show(context);
							}

						}
						// The dialog closes after every non-error response; an empty body shows no
						// toast.
						ImmediatelyOpenActivity.this.dismissDialog();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						if (volleyError != null && !com.rallerel.imgo.cmyys.util.StringUtil.isEmpty(volleyError.getMessage())) {
							Log.e(TAG, volleyError.getMessage());
						}
						// Unlike the list request, a failure here only logs and closes the dialog,
						// with no toast.
						ImmediatelyOpenActivity.this.dismissDialog();
					}
				}, TAG);

			} else {
				ToastUtil.show(context, "商品参数错误!");
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_immediately_open);
		context = this;
		backImg = (ImageView) findViewById(R.id.immediately_open_back);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.immediately_open_list);

		initPullToRefreshView();

		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// The first load uses the field values, offset 0 and page size 20, so its reply replaces
		// the list.
		getShopItemData(0,pageSize);

		LayoutUtil.isShowPopwindow=false;//将Popwindow显示标示置为false
	}

	/**
	 * 下拉刷新初始化
	 */
	private void initPullToRefreshView() {
		// BOTH allows pulling from either end; onRefresh tells the two apart by whether the header
		// is showing.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mRefreshListView.isHeaderShown()) {
					// Pulling down resets the offset, so the reply replaces the list instead of
					// being appended.
					pageStart = 0;
					ImmediatelyOpenActivity.this.getShopItemData(pageStart,pageSize);
				} else {
                    if(canLoad){
                        // With no adapter yet, nothing has been shown, so the next request starts
                        // from offset 0.
                        if(adapter==null){
                            pageStart=0;
                        }
                        ImmediatelyOpenActivity.this.getShopItemData(pageStart,pageSize);
                    }else{
                        // The "no more data" toast and the end of the refresh both wait one
                        // second; the footer's refresh state is only ended here.
                        mRefreshListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
								ToastUtil.show(ImmediatelyOpenActivity.this, "没有更多数据");
                                ImmediatelyOpenActivity.this.stopList();
                            }
                        },1000);
                    }

				}

			}
		});
        listView=mRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setHeaderDividersEnabled(false);
	}

	/**
	 * 获取商品列表数据
	 */
	private void getShopItemData(int start,int size) {
		Map<String, String> params = new HashMap<>();
		// Unlike the buy request, the user id is read from preferences and sent without a login
		// check.
		params.put("userId", PreferencesUtil.getString("userId"));
		params.put("orderType", currentPresentDesc);
		// The paging values sent come from the fields, with size only choosing the branch; with
		// size 0 the request asks for offset 0 and a page as long as pageStart, e.g. pageStart 40
		// asks for the first 40 items.
		if(size==0){
			params.put("pageStart", "0");
			params.put("pageSize", String.valueOf(pageStart));
		}else{
			params.put("pageStart", String.valueOf(pageStart));
			params.put("pageSize", String.valueOf(pageSize));
		}

		showDialog();
		VolleyUtil.post("http://mall.example/shopM/ShopItemInfo_selectAppHomeItemList.do", params, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				Log.d(TAG, s);
				List<ShopItemInfoVo> thisInfoVos=null;
				if (!com.rallerel.imgo.cmyys.util.StringUtil.isEmpty(s)) {
					boolean success=false;
					try {
						JSONObject json=new JSONObject(s);
						success=json.getBoolean("success");
						// s becomes the data array text for parseArray; a parse failure leaves
						// success false, so the list and offset stay unchanged.
						s=json.getString("data");
					} catch (JSONException e) {
						Log.e(TAG,e.getMessage());
					}

					if(success){
						thisInfoVos = JSON.parseArray(s, ShopItemInfoVo.class);
						if (thisInfoVos != null && thisInfoVos.size() > 0) {
							// A page at offset 0 replaces the list: the old list is cleared first,
							// then the field points at the new one.
							if(pageStart==0){
								if(infoVos!=null){
									infoVos.clear();
								}
								infoVos = thisInfoVos;
							}else if(infoVos==null){
								infoVos=thisInfoVos;
							}
							else{
								for(ShopItemInfoVo vo:thisInfoVos){
									infoVos.add(vo);
								}
							}
							showItemData();

							// The offset only advances for paged calls, e.g. 0 to 20 to 40 as
							// pages arrive.
							if(size>0) {
								pageStart = pageStart + pageSize;
							}
							// A short page, fewer than 20 items, ends loading more; an empty page
							// also ends it but leaves the list and offset unchanged.
							if(thisInfoVos.size()>=pageSize){
								canLoad=true;
							}else{
								canLoad=false;
							}
						}else{
							canLoad=false;
						}
					}

				}
				ImmediatelyOpenActivity.this.dismissDialog();
				// Both calls run after every response, so the pull gesture ends even on an empty
				// or unsuccessful reply.
				ImmediatelyOpenActivity.this.stopList();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (volleyError != null && !com.rallerel.imgo.cmyys.util.StringUtil.isEmpty(volleyError.getMessage())) {
					Log.e(TAG, volleyError.getMessage());
				}
				ImmediatelyOpenActivity.this.dismissDialog();
				ImmediatelyOpenActivity.this.stopList();
				ToastUtil.show(ImmediatelyOpenActivity.this);
			}
		}, TAG);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 停止列表刷新
	 */
	private void stopList() {
		if (mRefreshListView != null) {
			mRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * 列表绘制
	 */
	private void showItemData() {
		if (adapter != null) {
			adapter.setInfoVos(infoVos);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ImmediatelyOpenListAdapter(infoVos,this,buy);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// Positions count the pull-to-refresh header row before the items, so position 1 maps to
		// item 0; position 0 stays 0.
		if(position>0){
			position=position-1;
		}
		if(infoVos!=null&&position<infoVos.size()){
			Intent intent = new Intent();
			Bundle extras = new Bundle();
			// The details page receives the item id as text under the redirect-url key, with a
			// from tag.
			extras.putString("rediredt_url1", String.valueOf(infoVos.get(position).getId()));
			extras.putString("from", "ImmediatelyOpenActivity");
			intent.putExtras(extras);
			intent.setClass(this, ItemDetailsActivity.class);
			startActivity(intent);
		}else {
			ToastUtil.show(this, "商品数据错误!");
		}

	}

	/**
	 * 进度条关闭
	 */
	private void dismissDialog() {
		super.closeDialog(dialog, this.getClass());
	}

	/**
	 * 进度条打开
	 */
	private void showDialog() {
		// Created once and reused; since it cannot be cancelled, only the key listener below
		// reacts to back.
		if (dialog == null) {
			dialog = LoadingProgressDialog.getInstance(this);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// A first back press while the dialog is showing leaves the activity and
					// dismisses the dialog, and the event is consumed; any other key is passed on.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0 && dialog != null
							&& ((Dialog) dialog).isShowing()) {
						ImmediatelyOpenActivity.this.onBackPressed();
						if (dialog != null) {
							dialog.dismiss();
						}
						return true;
					}
					return false;
				}
			});
		}
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// Only defers to the base behaviour; the back image click calls it.
		super.onBackPressed();
	}

}
