/*
 * Shows the user's share-order records in a pull-to-refresh list that pages through a server query
 * twenty rows at a time. Pulling down restarts at the first page, and pulling up fetches the next
 * page while canLoad allows it. Both go through getData, whose response handler replaces or
 * appends rows in orderShowInfo, advances pageStart and hands the list to showData for the
 * adapter. The refresh listener, the network callbacks and item clicks share canLoad, pageStart
 * and orderShowInfo. Each response path ends in stopList so the refresh indicator is released, and
 * tapping a row opens its detail screen by id.
 */
package com.rallerel.imgo.cmyys.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.rallerel.imgo.cmyys.activity.MeActivity;
import com.rallerel.imgo.cmyys.adapter.my.MyShareOrderRecordListAdapter;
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

public class ShareOrderRecordActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener
{
    public final static String TAG="ShareOrderRecordActivity";
    private Context context;
    private PullToRefreshListView mRefreshListView;
    private ListView listView;
    /**
     * Holds the records from every loaded page; the adapter is given this same list, and a
     * response for page zero clears it before refilling.
     */
    private List<ShopOrderShowInfo> orderShowInfo;
    private MyShareOrderRecordListAdapter adapter;
    /**
     * Decides whether a pull from the end may request another page; a short or empty page clears
     * it and a full page sets it again.
     */
    private boolean canLoad=true;
    private LinearLayout back=null;
    private ImageView backico=null;
    private TextView title=null;
    /**
     * Index of the next page to request, not a row offset: getData sends pageStart*pageSize, and
     * the value grows by one for each page that returns rows.
     */
    private int pageStart=0;
    private int  pageSize=20;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_order_record);
        context=this;
        // init must run before getData, because the response handler uses mRefreshListView and
        // listView, which init assigns.
        init();
        getData();
    }

    private void init(){
        back=(LinearLayout)findViewById(R.id.title_back);
        backico=(ImageView)findViewById(R.id.title_back_ico);
        title=(TextView)findViewById(R.id.title_title);
        mRefreshListView=(PullToRefreshListView)findViewById(R.id.my_share_order_record_list);
        initPullToRefreshView();
        //设置标题
        backico.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title.setText("分享有奖");

    }

    private void initPullToRefreshView(){
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The header shows for a pull from the start, so that case reloads from page zero;
                // otherwise the pull came from the end and asks for the next page.
                if (mRefreshListView.isHeaderShown()) {
                    pageStart=0;
                    getData();
                }else{
                    if(canLoad){
                        //分享记录分页加载
                        if(adapter==null){
                            // With no adapter, no page has been shown yet, so paging restarts at
                            // zero; once an adapter exists, the current pageStart is already the
                            // next page.
                            pageStart=0;
                            getData();
                        }else {
                            getData();
                        }
                    }else {
                        ToastUtil.show(context,"没有更多数据了");
                        // No request is sent here, so the indicator is closed directly or it would
                        // keep spinning.
                        stopList();
                    }
                }
                // Stamps the loading layout with the time of this refresh as its last-updated
                // label.
                String label = DateUtils.formatDateTime(context,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示上次更新时间
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
            }
        });
        listView=mRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);

    }
    //获取用户分享记录
    private void getData(){
        Map<String,String> params=new HashMap<String, String>();
        // userId is sent only for a logged-in user; otherwise the query goes out without it.
        if(RememberUserIdService.isMeLogin()){
            params.put("userId", RememberUserIdService.getLocalUserId());
        }
        // Row offset for the server: for example pageStart 2 with pageSize 20 sends "40".
        params.put("pageStart",""+pageStart*pageSize);
        params.put("pageSize",""+pageSize);
        VolleyUtil.post("http://shop.example/shopM/ShopOrderShowInfo_queryAllUserShopOrderShowInfo.do", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        if (!StringUtil.isEmpty(response)) {
                            MyBaseDto baseDto = JSON.parseObject(response, MyBaseDto.class);
                            if (baseDto.getSuccess()) {
                                List<ShopOrderShowInfo> orderShowInfos = JSON.parseArray(baseDto.getData(), ShopOrderShowInfo.class);
                                if(orderShowInfos!=null&&orderShowInfos.size()>0){

                                    // A page shorter than pageSize is the last one; a full page
                                    // re-enables pulling from both ends, undoing the start-only
                                    // mode that an empty first page sets.
                                    if(orderShowInfos.size()<pageSize){
                                        canLoad=false;
                                    }else {
                                        canLoad=true;
                                        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                    //分页加载
                                    if(orderShowInfo==null){
                                        orderShowInfo=new ArrayList<ShopOrderShowInfo>();
                                    }else {
                                        // A response for page zero replaces the earlier rows
                                        // instead of appending to them.
                                        if(pageStart==0){
                                            orderShowInfo.clear();
                                        }
                                    }
                                    for(ShopOrderShowInfo info:orderShowInfos){
                                        orderShowInfo.add(info);
                                    }

                                    // Advanced only after rows arrive, so an empty or failed
                                    // response leaves the next request on the same page.
                                    pageStart++;
                                    showData();

                                }else if(pageStart==0){
                                    // An empty first page hides the whole list and allows only
                                    // pull-from-start; an empty later page just ends paging.
                                    mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    mRefreshListView.setVisibility(View.GONE);
                                }else {
                                    canLoad=false;
                                }
                            }else{
                                // The server reported failure: a generic toast is shown and the
                                // list keeps its current rows.
                                ToastUtil.show(context);
                            }
                        }
                        // Reached for empty bodies, failures and successes alike, so the pull
                        // indicator closes after each response.
                        stopList();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The message is logged only when Volley supplied one; the toast and
                        // stopList run either way.
                        if (error != null && !StringUtil.isEmpty(error.getMessage())) {
                            Log.e(TAG, error.getMessage());
                        }
                        ToastUtil.show(context);
                        stopList();
                    }
                },TAG);
    }


    private void showData(){
        mRefreshListView.setVisibility(View.VISIBLE);
        // Fewer than pageSize rows in all turns paging off; a short last page has already done so.
        if(orderShowInfo.size()<pageSize){
            canLoad=false;
        }
        // The adapter is built once around the shared list; later pages hand the list back and ask
        // the adapter to redraw.
        if(adapter!=null){
            adapter.setOrderShowInfo(orderShowInfo);
            adapter.notifyDataSetChanged();
        }else{
            adapter=new MyShareOrderRecordListAdapter(context,orderShowInfo);
            listView.setAdapter(adapter);
        }
    }

    private void stopList(){
        // onRefreshComplete is called only while a refresh is in progress, since the load started
        // from onCreate also ends here.
        if(mRefreshListView.isRefreshing())
        {
            mRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Only the exact extra "DealNotice" takes the MeActivity route; a missing or different
        // "from" value gets the default back behaviour.
        String from=getIntent().getStringExtra("from");
        //如果是从消息通知跳转过来，返回的时候回到最初的页面
        if("DealNotice".equals(from))
        {
            Intent i= new Intent(ShareOrderRecordActivity.this,MeActivity.class);
            i.putExtra("toTo","shop");
            startActivity(i);
            finish();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions are shifted down by one before indexing, so position 1 selects the first
        // record.
        int e=position-1;
        // An index past the loaded rows, a null record, or an id that is null or empty shows a
        // toast instead of opening the detail screen.
        if(orderShowInfo==null||orderShowInfo.size()<=e){
            ToastUtil.show(context);
            return;
        }

        Intent intent=new Intent(this, ShareOrderDetailsActivity.class);
        ShopOrderShowInfo showInfo=orderShowInfo.get(e);
        if(showInfo==null){
            ToastUtil.show(context);
            return;
        }
        if(showInfo.getId()==null){
            ToastUtil.show(context);
            return;
        }
        if(StringUtil.isEmpty(showInfo.getId().toString())){
            ToastUtil.show(context);
            return;
        }
        // The id is passed to ShareOrderDetailsActivity as a string extra under "shareOrderId".
        intent.putExtra("shareOrderId",showInfo.getId().toString());
        startActivity(intent);
    }
}
