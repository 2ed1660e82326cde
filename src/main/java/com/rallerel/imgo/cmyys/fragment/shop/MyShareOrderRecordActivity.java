/*
 * Shows the logged-in user's share-order posts in a pull-to-refresh list, loaded from the server
 * one page at a time. onCreateView sets up the views and asks for the first page. getData posts
 * the user id, a row offset and a page size. Its response handler either replaces the rows (on a
 * refresh) or appends them, then advances pageStart and calls showData to bind the adapter.
 * stopList ends the refresh spinner after both success and error. Tapping a row opens the detail
 * screen for that row's id.
 */
package com.rallerel.imgo.cmyys.fragment.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.shop.ShareOrderDetailsActivity;
import com.rallerel.imgo.cmyys.adapter.my.MyShareOrderRecordListAdapter;
import com.rallerel.imgo.cmyys.fragment.BaseFragment;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.my.ShopOrderShowInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 晒单记录
 *
 */
public class MyShareOrderRecordActivity  extends BaseFragment implements View.OnClickListener,
	AdapterView.OnItemClickListener{
	public final static String TAG = "MyShareOrderRecordActivity";
	
	private LinearLayout back=null;
	private ImageView backico=null ;
	private TextView title=null ;
	private PullToRefreshListView mRefreshListView;
	private MyShareOrderRecordListAdapter adapter;
	private Context context;
	private List<ShopOrderShowInfo> orderShowInfo;
	private ListView listView;
	/**
	 * Counts pages already loaded, not rows; the offset sent to the server is pageStart*pageSize.
	 */
	private int pageStart=0;
	private int pageSize=20;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_share_order_record, container, false);
		// The application context is kept for toasts, date formatting and the adapter, so none of
		// them hold the activity.
		context=this.getActivity().getApplicationContext();
		init(view);
		// Starts at page zero so the first request gets offset 0.
		pageStart=0;
		getData();
		return view;
	}
	
	private void init(View view) {
		back=(LinearLayout) view.findViewById(R.id.title_back);
		backico=(ImageView) view.findViewById(R.id.title_back_ico);
		title=(TextView) view.findViewById(R.id.title_title);
		mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.my_share_order_record_list);
		initPullToRefreshView();
		
		backico.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title.setText("晒单分享");
	}
	
	private void initPullToRefreshView() {
		// BOTH lets a pull down refresh and a pull up load the next page; the response handler
		// narrows this to pull-down only once a short page arrives.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull from the top, or any pull before an adapter exists, restarts at
						// page zero. A pull from the bottom keeps pageStart, so it fetches the
						// next page.
						if (mRefreshListView.isHeaderShown()) {
							pageStart = 0;
							getData();
						} else if (adapter == null) {
							pageStart = 0;
							getData();
						}  else {
							getData();
						}
						// Stamps the loading header with the time of this pull.
						String label = DateUtils.formatDateTime(
								context,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

					}
				});
		listView = mRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * 	//根据用户id查询所有分享
	 */
	private void getData(){
		final String url = "http://shop.example/shopM/ShopOrderShowInfo_queryShopOrderShowInfoByUserId.do";
		Map<String, String> params = new HashMap<String, String>();
		// The userId parameter is sent only when a user is logged in; otherwise it is left out.
		if (RememberUserIdService.isMeLogin()) {
			params.put("userId", RememberUserIdService.getLocalUserId());
		}
		// The offset is in rows; for example, with two pages loaded, pageStart 2 sends "40".
		params.put("pageStart", pageStart*pageSize+"");
		params.put("pageSize", pageSize+"");
		VolleyUtil.post(url, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, response);
						if (!StringUtil.isEmpty(response)) {
							MyBaseDto baseDto = JSON.parseObject(response, MyBaseDto.class);
							// On success the data string is parsed as a JSON array of
							// ShopOrderShowInfo.
							if (baseDto.getSuccess()) {
								List<ShopOrderShowInfo> da = 
										JSON.parseArray(baseDto.getData(),ShopOrderShowInfo.class);
								if (da!=null&&da.size()>0) {
									// A page with fewer than 20 rows is treated as the last, so
									// pull-up is turned off; a full page re-enables it.
									if (da.size()<20) {
										mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}else{
										mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
									}
									// The first response creates the list. A refresh (pageStart 0)
									// clears the old rows, and a load-more appends to them.
									if (orderShowInfo==null) {
										orderShowInfo=new ArrayList<ShopOrderShowInfo>();
									}else if(pageStart==0){
										orderShowInfo.clear();
									}
									for (ShopOrderShowInfo data : da) {
										orderShowInfo.add(data);
									}
									// pageStart only moves forward when rows arrived, so an empty
									// page leaves the next offset unchanged.
									pageStart++;
									showData();
								}else{
									mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									// An empty result on a refresh clears the rows already shown,
									// so stale posts do not stay on screen.
									if (pageStart==0&&orderShowInfo!=null) {
										orderShowInfo.clear();
										showData();
									}
									ToastUtil.show(context, "暂无数据");
								}
							} else {
								ToastUtil.show(context);
							}
						}
						// Runs even when the response body is empty, so the spinner never stays
						// stuck.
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
	
	private void showData(){
		// For example, 15 rows in total after the first page is fewer than 20, so pull-up is
		// disabled.
		if (orderShowInfo.size()<pageSize) {
			mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		if (adapter!=null) {
			adapter.setOrderShowInfo(orderShowInfo);
			adapter.notifyDataSetChanged();
			// The adapter may exist without being attached to the list, so it is attached here if
			// needed.
			if (listView.getAdapter()==null) {
				listView.setAdapter(adapter);
			}
		} else {
			adapter = new MyShareOrderRecordListAdapter(
					context, orderShowInfo);
			listView.setAdapter(adapter);
		}
	}
	
	private void stopList() {
		// The first load from onCreateView is not a pull, so onRefreshComplete is only called
		// while a refresh is in progress.
		if (mRefreshListView.isRefreshing()) {
			mRefreshListView.onRefreshComplete();
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.title_back:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		position-=1;//减一是由于下拉view占了一个位置
		// A position past the end of the list shows a toast instead of opening details.
		if (orderShowInfo==null||orderShowInfo.size()<=position) {
			ToastUtil.show(context);
			return;
		}
		Intent intent =new Intent(getActivity(),ShareOrderDetailsActivity.class);
		ShopOrderShowInfo info=orderShowInfo.get(position);
		if (info==null||info.getId()==null) {
			ToastUtil.show(context);
			return;
		}
		// The row's id, as a string, is passed to the detail activity as "shareOrderId".
		String orderId=info.getId().toString();
		if (StringUtil.isEmpty(orderId)) {
			ToastUtil.show(context);
			return;
		}
		intent.putExtra("shareOrderId", orderId);
		startActivity(intent);
	}
}
