/*
 * Shows the shop exchange orders of the user named by readUserId, inside
 * ShopPersonalCenterActivity, 20 per page in a MyListView. Each response is a list of user-info
 * records. The first record's order list is added to orderList, and the record itself is passed to
 * the activity. onRefresh restarts at page zero, and onLoadMore fetches the page at the current
 * pageStart.
 */
package com.rallerel.imgo.cmyys.fragment.shop;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.shop.ShopPersonalCenterActivity;
import com.rallerel.imgo.cmyys.adapter.shop.ShopRecorcdListAdapter;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.listview.MyListView;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.my.CommonUserInfo;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城商品兑换记录
 *
 */
public class ShopRecordFragment  extends Fragment implements MyListView.IXListViewListener {
	public final static String TAG = "ShopRecordFragment";
	
	private String readUserId = "";
	
	private MyListView listView;
	private ShopRecorcdListAdapter adapter;
	private Context context;
	private CommonUserInfo userInfo;
	private ShopPersonalCenterActivity activity;
	private int pageStart=0;
	private int pageSize=20;
	private List<ShopItemInfo> orderList = new ArrayList<ShopItemInfo>();
	
	public ShopRecordFragment() {
	}
	
	/**
	 * Keeps readUserId in the fragment arguments, where onCreateView reads it back.
	 */
	public ShopRecordFragment(String readUserId){
		Bundle args = new Bundle();
		args.putString("readUserId", readUserId);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_record, container, false);
		listView = (MyListView) view.findViewById(R.id.shop_record_list);
		context = getActivity();
		// The cast requires the host to be a ShopPersonalCenterActivity, because showData hands
		// user data to it.
		activity = (ShopPersonalCenterActivity) getActivity();
		readUserId = getArguments().getString("readUserId");
		// Load-more starts enabled; showData turns it off after a short page.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		getData();
		return view;
	}
	
	/**
	 * 查询用户的订单记录
	 */
	private void getData(){
		final String url = "http://shop.example/commonM/CommonUserInfo_queryUserOrderListById.do";
		Map<String, String> params = new HashMap<String, String>();
		// userId is the local user making the request; readUserId is the user whose orders are
		// shown.
		params.put("userId", RememberUserIdService.getLocalUserId());

		params.put("readUserId", readUserId);
		params.put("pageStart", pageStart*pageSize+"");
		params.put("pageSize", pageSize+"");
		VolleyUtil.post(url, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, response);
						if (!StringUtil.isEmpty(response)) {
							MyBaseDto baseDto = JSON.parseObject(response, MyBaseDto.class);
							if (baseDto.getSuccess()) {
								// pageStart is bumped before showData runs, so the first page
								// arrives there as pageStart 1.
								pageStart++;
								List<CommonUserInfo> da = 
										JSON.parseArray(baseDto.getData(),CommonUserInfo.class);
								// Only the first user-info record is used.
								userInfo = da.get(0);
								showData();
							} else {
								ToastUtil.show(context);
							}
						}
						// Both the refresh indicator and the load-more indicator are stopped,
						// whichever one started the request.
						stopList();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null && !StringUtil.isEmpty(error.getMessage())) {
							Log.e(TAG, error.getMessage());
						}
						ToastUtil.show(context);
						stopList();
					}
				}, TAG);
	}
	
	private void stopList() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	private void showData(){
		activity.setUserData(userInfo);
		// Fewer than 20 orders on this page means no more pages, so load-more is disabled.
		if (userInfo.getOrderList().size()<pageSize) {
			listView.setPullLoadEnable(false);
		}
		// The first page replaces the list, later pages are added to it.
		if (pageStart == 1) {
			orderList.clear();
		}
		orderList.addAll(userInfo.getOrderList());
		if (adapter!=null) {
			adapter.setItemInfos(orderList);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ShopRecorcdListAdapter(
					context, orderList);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onRefresh() {
		// Offset 0 is requested again; when it returns, pageStart becomes 1, which makes showData
		// clear the old rows.
		pageStart=0;
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}
}
