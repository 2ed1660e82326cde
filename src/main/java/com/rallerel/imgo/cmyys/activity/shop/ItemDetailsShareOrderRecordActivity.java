/*
 * Shows the share records for one item template as a paged pull-to-refresh list, and opens a
 * record's details when a row is tapped. onCreate reads the template id from the intent, builds
 * the views and the loading dialog, then requests the first page. Pull-down resets the page
 * counter and reloads; pull-up requests the next page while canLoad holds. Each response appends
 * to orderShowInfo, advances pageStart and lets showData rebind the adapter, so pageStart, canLoad
 * and orderShowInfo are shared between the refresh listener, getData and showData.
 */
package com.rallerel.imgo.cmyys.activity.shop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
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
import com.rallerel.imgo.cmyys.activity.BaseActivity;
import com.rallerel.imgo.cmyys.adapter.my.MyShareOrderRecordListAdapter;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.my.ShopOrderShowInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享记录展示
 */
public class ItemDetailsShareOrderRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Serves both as the log tag and as the Volley request tag that onBackPressed cancels.
     */
    public static final String TAG = "ItemDetailsShareOrderRecordActivity";

    private Context context = null;

    private LoadingProgressDialog dialog = null;

    private LinearLayout back = null;
    private ImageView backico = null;
    private TextView title = null;

    private PullToRefreshListView mRefreshListView;
    private ListView listView;

    /**
     * Holds every record loaded so far across pages; it is created on the first non-empty response
     * and cleared when page 0 is reloaded.
     */
    private List<ShopOrderShowInfo> orderShowInfo = null;

    private MyShareOrderRecordListAdapter adapter = null;

    /**
     * Page index rather than row offset; getData multiplies it by pageSize, so pageStart 2 sends
     * offset 40.
     */
    private int pageStart = 0;
    private int pageSize = 20;

    /**
     * Set false once a page comes back shorter than pageSize, or once the whole list holds fewer
     * than pageSize rows, which makes pull-up show a toast instead of a request.
     */
    private boolean canLoad = true; // 是否能加载

    /**
     * Filled from the intent in onCreate; getData sends no request and reports an item error when
     * StringUtil.isEmpty treats it as empty.
     */
    private String itemTempletId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details_share_order_record);

        context = this;

        itemTempletId = getIntent().getStringExtra("itemTempletId");

        init();
        // The dialog shown in init stays up until getData's callbacks or showData dismiss it.
        getData();
    }

    private void init(){
        back = (LinearLayout) findViewById(R.id.title_back);
        backico = (ImageView) findViewById(R.id.title_back_ico);
        title = (TextView) findViewById(R.id.title_title);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.my_share_order_record_list);

        initPullToRefreshView();

        backico.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);

        back.setOnClickListener(this);
        title.setText("分享记录");

        dialog = new LoadingProgressDialog(this,"努力加载中",R.drawable.frame);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The listener posts only an empty runnable.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {//监听关闭事件
            @Override
            public void onDismiss(DialogInterface dialog) {
                new Handler().postAtTime(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 500);
            }
        });
        dialog.show();
    }

    private void initPullToRefreshView(){
        // Both directions start enabled; later responses narrow this to pull-down only when no
        // further page is expected.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 下拉刷新操作
                        if (mRefreshListView.isHeaderShown()) {
                            // A pull-down always restarts from page 0; the old rows stay on screen
                            // until the response arrives and clears them.
                            pageStart = 0;
                            getData();
                        } else if (canLoad) {// 如果在获取数据并且为上一次完成才继续刷新
                            // Before any adapter exists nothing has been shown yet, so pull-up
                            // also starts at page 0.
                            if (null == adapter) {
                                pageStart = 0;
                                getData();
                            } else {
                                getData();
                            }
                        } else {
                            ToastUtil.show(context, "没有更多数据了");
                            stopList();
                        }

                        // The last-updated label is stamped with the current time on every
                        // refresh, including the no-more-data case.
                        String label = DateUtils.formatDateTime(
                                context, System.currentTimeMillis(),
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

    private void getData(){
        Map<String, String> list = new HashMap<>();

        if (!StringUtil.isEmpty(itemTempletId)){
            list.put("itemTempletId",itemTempletId);
            if (RememberUserIdService.isMeLogin()){
                list.put("userId", RememberUserIdService.getLocalUserId());
            }
            // Turns the page index into a row offset, e.g. the third page (pageStart 2) asks for
            // rows 40 to 59.
            list.put("pageStart",(pageStart*pageSize)+"");
            list.put("pageSize",pageSize+"");  // 每页20条信息

            VolleyUtil.post("http://mall.example//shopM/ShopOrderShowInfo_selectListByItemId.do", list, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, response);
                    if (!StringUtil.isEmpty(response)){
                        MyBaseDto baseDto = JSON.parseObject(response,MyBaseDto.class);
                        if (baseDto.getSuccess()){
                            List<ShopOrderShowInfo> orderShowInfos = JSON.parseArray(baseDto.getData(), ShopOrderShowInfo.class);

                            if (orderShowInfos != null && orderShowInfos.size() > 0){
                                // A short page means the server has no more rows; a full page
                                // keeps paging on and restores pull-up in case an earlier response
                                // had turned it off.
                                if (orderShowInfos.size() < pageSize){
                                    canLoad = false;
                                }else{
                                    mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    canLoad = true;
                                }

                                if (orderShowInfo == null){
                                    orderShowInfo = new ArrayList<>();
                                }else{
                                    // Clearing happens only here, once the new first page has
                                    // arrived, so a pull-down that fails keeps the old list.
                                    if (pageStart == 0) {
                                        orderShowInfo.clear();
                                    }
                                }

                                for (ShopOrderShowInfo info : orderShowInfos) {
                                    orderShowInfo.add(info);
                                }

                                // The counter advances only after a non-empty page, so an empty or
                                // failed response retries the same page next time.
                                pageStart++;
                                showData();

                            }else{
                                // No rows: the dialog closes, pull-up is turned off and, on the
                                // first page, the list is hidden.
                                dialog.dismiss();

                                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                                if (pageStart == 0) {
                                    mRefreshListView.setVisibility(View.GONE);
                                }
                            }
                        }else{
                            dialog.dismiss();
                            ToastUtil.show(ItemDetailsShareOrderRecordActivity.this.context);
                        }
                    }

                    // Ends the refresh animation for every non-null response, including an empty
                    // body or an unsuccessful result.
                    stopList();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null && !StringUtil.isEmpty(error.getMessage())){
                        Log.e(TAG, error.getMessage());
                    }
                    // Network errors close the dialog, show the default toast and stop the
                    // refresh, leaving pageStart and the list unchanged.
                    dialog.dismiss();
                    ToastUtil.show(ItemDetailsShareOrderRecordActivity.this.context);
                    stopList();
                }
            }, TAG);
        }else{
            // Without a template id no request is made, so no refresh completion happens here
            // either.
            ToastUtil.show(context,"商品错误!");
            dialog.dismiss();
        }
    }

    private void showData(){
        mRefreshListView.setVisibility(View.VISIBLE);

        // With fewer than pageSize rows in all, only pull-down remains; a short last page has
        // already turned paging off.
        if (orderShowInfo.size() < pageSize){
            mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            canLoad = false;
        }

        // The first call creates the adapter and attaches it; later calls hand it the grown list
        // and notify it so the ListView redraws.
        if (adapter != null){
            adapter.setOrderShowInfo(orderShowInfo);
            adapter.notifyDataSetChanged();
        }else{
            adapter = new MyShareOrderRecordListAdapter(context,orderShowInfo);

            listView.setAdapter(adapter);
        }

        // Every non-empty response that reaches showData closes the loading dialog here.
        dialog.dismiss();
    }

    /**
     * 列表 “停止”
     */
    private void stopList(){
        if (mRefreshListView.isRefreshing()){
            mRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels requests tagged with TAG so their callbacks do not touch the closing screen.
        VolleyUtil.cancelAll(TAG);
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The click position is shifted down by one before indexing orderShowInfo, so position 1
        // opens the first record.
        int index = arg2-1;
        if (orderShowInfo == null || orderShowInfo.size() <= index){
            ToastUtil.show(context);
            return;
        }

        Intent intent = new Intent(this,ItemDetailsShareOrderDetailsActivity.class);

        ShopOrderShowInfo showInfo = orderShowInfo.get(index);
        // A record without an id, or whose id text is empty, only shows the default toast;
        // otherwise its id is passed as shareOrderId.
        if (showInfo == null || showInfo.getId() == null){
            ToastUtil.show(context);
            return;
        }else{
            if (StringUtil.isEmpty(showInfo.getId().toString())){
                ToastUtil.show(context);
                return;
            }

            intent.putExtra("shareOrderId",showInfo.getId().toString());
            startActivity(intent);
        }
    }
}
