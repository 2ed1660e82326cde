/*
 * Shows how the lucky number for one item is worked out. Number A, result B with its issue, and
 * the lucky number arrive as intent extras and are shown at once; while B or the lucky number is
 * empty, a waiting text is shown instead. onCreate reads the extras, init binds and fills the
 * views, and getProcessListDate then posts the item id to fetch the order list. On success,
 * showList fills A and the issue from the first order when the extras lacked them, and binds the
 * list, whose rows open the buyer's personal page. The expand button toggles that list and aligns
 * a header label to the width of one row.
 */
package com.rallerel.imgo.cmyys.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.BaseActivity;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.adapter.shop.CalculationProcessListAdapter;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.DensityUtil;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.vo.shop.ShopOrderInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计算过程详情
 *
 */
public class CalculationProcessActivity extends BaseActivity implements View.OnClickListener{

    public static final String TAG = "CalculationProcessActivity";
    /**
     * Starts empty, so before the request returns, a row tap or the expand button finds size 0 and
     * either does nothing or shows the no-data toast; a successful response replaces the whole
     * list.
     */
    private List<ShopOrderInfo> orderInfos=new ArrayList<>();
    private Context context;
    private LoadingProgressDialog dialog;//提示框

    /**
     * These four values and itemId are overwritten in onCreate by getStringExtra, which returns
     * null for a missing key, so these empty defaults do not survive an absent extra.
     */
    private String LuckNo="";//幸运号码
    private String CountLuckyNoA="";//计算期号A
    private String ChongqinLuckyNoB="";//重庆B
    private String ChongqinLuckySection="";//重庆期号
    private String itemId="";//商品Id

    private LinearLayout back = null;
    private ImageView backico = null;
    private TextView title = null;

    private TextView luckNoTx;//幸运号
    private TextView txA;//计算期号A
    private TextView txB;//重庆B
    private TextView welfareLottery;//重庆期号
    private TextView processListAccount;//作为标杆
    private TextView calculationProcessQuery;//查询查询走势图
    private LinearLayout listOpen;//参与记录打开按钮
    private ListView listView;
    private LinearLayout listLl;//云计算列表

    private CalculationProcessListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculation_process);
        context =this;

        Intent intent=getIntent();
        if(intent!=null){
            LuckNo=intent.getStringExtra("LuckNo");
            CountLuckyNoA=intent.getStringExtra("CountLuckyNoA");
            ChongqinLuckyNoB=intent.getStringExtra("ChongqinLuckyNoB");
            ChongqinLuckySection=intent.getStringExtra("ChongqinLuckySection");
            itemId=intent.getStringExtra("itemId");
        }

        // init must run before the request, because the response handler writes through showList
        // into the views that init binds.
        init();
        getProcessListDate();
    }

    /**
     * 初始化控件
     */
    private void init() {
        back = (LinearLayout)findViewById(R.id.title_back);
        backico = (ImageView)findViewById(R.id.title_back_ico);
        title = (TextView) findViewById(R.id.title_title);

        luckNoTx=(TextView) findViewById(R.id.calculation_process_LuckNo);
        txA=(TextView) findViewById(R.id.calculation_process_A);
        txB=(TextView) findViewById(R.id.calculation_process_B);
        listOpen=(LinearLayout) findViewById(R.id.calculation_process_open);
        listView=(ListView) findViewById(R.id.calculation_process_list);
        listLl=(LinearLayout) findViewById(R.id.calculation_process_list_ll);
        processListAccount=(TextView) findViewById(R.id.calculation_process_list_account);
        welfareLottery=(TextView) findViewById(R.id.calculation_process_welfare_lottery);
        calculationProcessQuery=(TextView) findViewById(R.id.calculation_process_query);

        backico.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title.setText("计算详情");

        // A is shown as it was passed; showList may later replace it with the first order's A when
        // B was not passed.
        txA.setText(CountLuckyNoA);

        // The issue label is only filled here when an issue was passed; otherwise showList fills
        // it from the first order's next issue.
        if(!StringUtil.isEmpty(ChongqinLuckySection)){
            welfareLottery.setText("(第"+ChongqinLuckySection+"期)");
        }
        // Red text marks a known value, while the wait colour with a waiting text marks a result
        // not yet drawn; the lucky number below follows the same rule.
        if(!StringUtil.isEmpty(ChongqinLuckyNoB)){
            txB.setTextColor(getResources().getColor(R.color.red));
            txB.setText(ChongqinLuckyNoB);
        }else{
            txB.setTextColor(getResources().getColor(R.color.calculation_process_wait));
            txB.setText("等待开奖...");
        }
        if(!StringUtil.isEmpty(LuckNo)){
            luckNoTx.setTextColor(getResources().getColor(R.color.red));
            luckNoTx.setText(LuckNo);
        }else{
            luckNoTx.setTextColor(getResources().getColor(R.color.calculation_process_wait));
            luckNoTx.setText("等待揭晓...");
        }

        listOpen.setOnClickListener(this);
        calculationProcessQuery.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
               // Ignores taps on a position past the held orders, e.g. position 5 when only 3
               // orders are held.
               if(orderInfos!=null&&orderInfos.size()>position){
                   Intent intent=new Intent(CalculationProcessActivity.this,ShopPersonalCenterActivity.class);
                   // The personal page is opened for the buyer whose order was tapped, keyed by
                   // that order's user id.
                   intent.putExtra("readUserId",orderInfos.get(position).getUserId());
                   startActivity(intent);
               }

            }
        });
    }

    /**
     * 请求计算过程列表信息
     */
    private void getProcessListDate(){
        Map<String,String> params=new HashMap<>();
        // userId is only sent for a logged-in user; itemId is always sent, even when the extra was
        // missing.
        if(RememberUserIdService.isMeLogin()){
            params.put("userId",RememberUserIdService.getLocalUserId());
        }
        params.put("itemId",itemId);

        dialog= LoadingProgressDialog.getInstance(this);
        dialog.show();

        VolleyUtil.post("http://mall.example//shopM/ShopOrderInfo_selectLastOrderByItemId.do", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Log.d(TAG, s);
                if (!com.rallerel.imgo.cmyys.util.StringUtil.isEmpty(s)) {
                    boolean success=false;
                    try {
                        // The body is expected to hold a boolean success and a data field with the
                        // order array as text; s is reassigned to that text so parseArray reads
                        // only the array.
                        JSONObject json=new JSONObject(s);
                        success=json.getBoolean("success");
                        s=json.getString("data");
                    } catch (JSONException e) {
                        Log.e(TAG,e.getMessage());
                    }
                    if(success){
                        orderInfos = JSON.parseArray(s, ShopOrderInfo.class);
                        showList();
                    }else{//查询失败
                        ToastUtil.showNoData(context);
                    }

                }
                // The dialog is closed after every non-error response, including an empty body,
                // which shows nothing else.
                CalculationProcessActivity.super.closeDialog(dialog, CalculationProcessActivity.this.getClass());

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(volleyError!=null&&!StringUtil.isEmpty(volleyError.getMessage())){
                    Log.e(TAG, volleyError.getMessage());
                }
                CalculationProcessActivity.super.closeDialog(dialog, CalculationProcessActivity.this.getClass());
                ToastUtil.show(context);
            }
        }, TAG);

    }

    /**
     * 设置列表信息
     */
    private void showList(){
        // A null or empty order list leaves every view as it was, with no toast.
        if(orderInfos!=null&&orderInfos.size()>0){
            // When no B was passed, A is taken from the first order instead of the extra, and B
            // keeps the wait colour.
            if(StringUtil.isEmpty(ChongqinLuckyNoB)){
                txB.setTextColor(getResources().getColor(R.color.calculation_process_wait));
                txA.setText(orderInfos.get(0).getCountLuckyNoA());
            }
            if(StringUtil.isEmpty(ChongqinLuckySection)){
                welfareLottery.setText("(第"+orderInfos.get(0).getNextChongqinSection()+"期)");
            }
            // The adapter is created once; later responses swap its data and notify it, so the
            // list keeps its adapter.
            if(adapter!=null){
                adapter.setOrderInfos(orderInfos);
                adapter.notifyDataSetChanged();
            }else{
                adapter=new CalculationProcessListAdapter(context,orderInfos);
                listView.setAdapter(adapter);

            }
            // Runs after the adapter holds the new orders, so it works on the current rows.
            LayoutUtil.fixListViewHeight(listView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.calculation_process_open://参与记录的打开关闭

                // Toggling needs loaded orders; otherwise the no-data toast shows and the list
                // stays as it is.
                if(listLl!=null&&orderInfos!=null&&orderInfos.size()>0){
                    if(listLl.getVisibility()== View.VISIBLE){
                        listLl.setVisibility(View.GONE);
                    }else{
                        listLl.setVisibility(View.VISIBLE);
                        // On opening, the header label's left margin is set so it starts after the
                        // time and count columns of a row view taken from the adapter.
                        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) processListAccount.getLayoutParams();
                        LinearLayout container= (LinearLayout) adapter.getConvertView();
                        if(container!=null){
                            int  createTimeW=LayoutUtil.getStringW((TextView) container.findViewById(R.id.calculation_process_list_create_time),context);
                            int  shopNumW=LayoutUtil.getStringW((TextView) container.findViewById(R.id.calculation_process_list_shop_num),context);
                            int marginLeft=0;
                            // A combined width of 0, like a missing row view, falls back to a
                            // fixed 237dp; otherwise, e.g. widths of 120 and 60 give 180 plus the
                            // pixel sizes of 14dp and 10dp.
                            if(createTimeW+shopNumW==0){
                                marginLeft=DensityUtil.dip2px(context,237);
                            }else{
                                marginLeft=createTimeW+shopNumW+DensityUtil.dip2px(context,14)+DensityUtil.dip2px(context,10);
                            }
                            lp.setMargins(marginLeft,0,0,0);
                        }else{
                            lp.setMargins(DensityUtil.dip2px(context,237),0,0,0);
                        }

                        processListAccount.setLayoutParams(lp);
                    }
                }else{
                    ToastUtil.showNoData(context);
                }

                break;
            case R.id.calculation_process_query://查询走势图

                Intent intent = new Intent();
                Bundle extras = new Bundle();
                // The chart page opens in the app's web view, with the address and a from tag
                // passed as extras.
                extras.putString("rediredt_url1", "http://baidu.lecai.com/lottery/draw/view/200");
                extras.putString("from", "CalculationProcessActivity");
                intent.putExtras(extras);
                intent.setClass(CalculationProcessActivity.this,
                        WebViewActivity.class);
                startActivity(intent);

                break;
            case R.id.title_back://返回按钮
                this.onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only defers to the base behaviour; the title back button also routes here.
        super.onBackPressed();
    }
}
