/*
 * Lists the share-order posts of one user, fetched from the server twenty at a time, with
 * pull-down refresh and pull-up paging. The first request waits until the fragment becomes
 * visible. getData posts the user id, row offset and page size. The response is parsed with
 * fastjson into MyBaseDto, and its data array either replaces or extends orderShowInfo. canLoad
 * and the list's pull mode together record whether another page may exist. Tapping a row opens the
 * detail activity with that post's id.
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
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.shop.ShareOrderDetailsActivity;
import com.rallerel.imgo.cmyys.adapter.my.MyShareOrderRecordListAdapter;
import com.rallerel.imgo.cmyys.fragment.BaseFragment;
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
 * 晒单记录
 */
public class ShareOrderRecordFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "ShareOrderRecordFragment";

    private Context context;
    private String readUserId;

    private PullToRefreshListView mRefreshListView;
    private ListView listView;

    private List<ShopOrderShowInfo> orderShowInfo;
    private MyShareOrderRecordListAdapter adapter;
    /**
     * Becomes false once a page comes back shorter than 20 items or empty; pull-up then only shows
     * a toast.
     */
    private boolean canLoad = true;
    /**
     * Holds a page number, not a row offset; getData multiplies it by pageSize.
     */
    private int pageStart = 0;
    private int pageSize = 20;


    /**
     * The user id travels in the arguments so it survives recreation; onCreateView reads it under
     * "readUserId".
     */
    public static ShareOrderRecordFragment getInstance(String r_userId) {
        ShareOrderRecordFragment addManage = new ShareOrderRecordFragment();
        Bundle args = new Bundle();
        args.putString("readUserId", r_userId);
        addManage.setArguments(args);
        return addManage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readUserId = getArguments().getString("readUserId");
        View view = inflater.inflate(R.layout.fragment_share_order_record, container, false);
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.my_share_order_record_list);

        // The application context is used for toasts and the adapter, so they do not keep the
        // activity alive.
        context = getActivity().getApplicationContext();

        initPullToRefreshView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //界面显示
        if (isVisibleToUser) {
            if (null == orderShowInfo) {
                getData();
            }
        }
    }

    private void initPullToRefreshView() {
        // Set a listener to be invoked when the list should be refreshed.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                if (mRefreshListView.isHeaderShown()) {
                    // With page 0 the response handler clears the old rows, so a refresh replaces
                    // the list instead of appending to it.
                    pageStart = 0;
                    getData();
                } else {
                    // 加载更多
                    if (canLoad) {
                        // With no adapter yet, nothing has been shown, so paging restarts at the
                        // first page; otherwise pageStart already points at the next page.
                        if (adapter == null) {
                            pageStart = 0;
                            getData();
                        } else {
                            getData();
                        }
                    } else {
                        ToastUtil.show(context, "没有更多数据了");
                        stopList();
                    }
                }
                // The last-updated label is refreshed on every pull, whichever branch ran.
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
        });
        listView = mRefreshListView.getRefreshableView();

        // 点击事件
        listView.setOnItemClickListener(this);

    }

    private void getData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", readUserId);
        // A page number becomes a row offset: with pageStart 2 and size 20 the server receives
        // "40".
        params.put("pageStart", pageStart * pageSize + "");
        params.put("pageSize", pageSize + "");

        VolleyUtil.post("http://shop.example/shopM/ShopOrderShowInfo_queryShopOrderShowInfoByUserId.do", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        if (!StringUtil.isEmpty(response)) {
                            MyBaseDto baseDto = JSON.parseObject(response, MyBaseDto.class);
                            // A response marked unsuccessful only shows the generic toast; the
                            // stored rows stay as they were.
                            if (baseDto.getSuccess()) {
                                List<ShopOrderShowInfo> list = JSON.parseArray(baseDto.getData(), ShopOrderShowInfo.class);
                                if (list != null && list.size() > 0) {
                                    // A short page marks the end: 12 items sets canLoad false.
                                    // Exactly 20 keeps paging open and restores BOTH mode.
                                    if (list.size() < 20) {
                                        canLoad = false;
                                    } else {
                                        canLoad = true;
                                        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                    if (orderShowInfo == null) {
                                        orderShowInfo = new ArrayList<ShopOrderShowInfo>();
                                    } else {
                                        // Page 0 on an existing list means a refresh, so old rows
                                        // are dropped before the new ones are added.
                                        if (pageStart == 0) {
                                            orderShowInfo.clear();
                                        }
                                    }
                                    for (ShopOrderShowInfo bean : list) {
                                        orderShowInfo.add(bean);
                                    }
                                    // The page counter only advances after rows were stored. An
                                    // empty or failed load therefore asks for the same offset
                                    // again.
                                    pageStart++;
                                    showData();
                                } else {
                                    // An empty page turns off pull-up. If nothing was ever loaded,
                                    // the whole list is hidden.
                                    canLoad = false;
                                    mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    if (orderShowInfo == null || orderShowInfo.isEmpty()) {
                                        mRefreshListView.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                ToastUtil.show(context);
                            }
                        }
                        // Runs for every response, including an empty body, so the spinner never
                        // stays open.
                        stopList();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is logged only when it carries a message. pageStart is
                        // unchanged, so the next pull retries the same page.
                        if (error != null && !StringUtil.isEmpty(error.getMessage())) {
                            Log.e(TAG, error.getMessage());
                        }
                        ToastUtil.show(context);
                        stopList();
                    }
                }, TAG);
    }

    private void showData() {
        // Checks the total stored, not the last page. A first page of 12 rows leaves only
        // pull-down; after 20 or more rows, this check changes nothing.
        if (orderShowInfo.size() < 20) {
            mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            canLoad = false;
        }
        // After the first page, the same adapter is given the list and notified, instead of being
        // rebuilt.
        if (adapter != null) {
            adapter.setOrderShowInfo(orderShowInfo);
            adapter.notifyDataSetChanged();
        } else {

            adapter = new MyShareOrderRecordListAdapter(context, orderShowInfo);
            listView.setAdapter(adapter);
        }
    }

    private void stopList() {
        // getData also runs from setUserVisibleHint without any gesture, so onRefreshComplete is
        // only called while a refresh is actually in progress.
        if (mRefreshListView.isRefreshing()) {
            mRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first row counts as a header, so position 3 maps to orderShowInfo index 2.
        int index = position - 1;
        if (orderShowInfo != null && orderShowInfo.size() > index) {
            Intent intent = new Intent(getActivity(),
                    ShareOrderDetailsActivity.class);
            ShopOrderShowInfo info = orderShowInfo.get(index);
            // The post id must be present and non-empty to open the detail screen. Every failed
            // check shows the same generic toast.
            if (info != null && info.getId() != null) {
                if (!StringUtil.isEmpty(info.getId().toString())) {
                    intent.putExtra("shareOrderId",
                            info.getId().toString());
                    startActivity(intent);
                } else {
                    ToastUtil.show(context);
                }
            } else {
                ToastUtil.show(context);
            }
        } else {
            ToastUtil.show(context);
        }
    }

}
