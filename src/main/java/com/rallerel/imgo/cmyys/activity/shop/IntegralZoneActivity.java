/*
 * Shows a pull-to-refresh grid of shop items, fetched page by page with orderType "doudou", and
 * opens an item's detail screen on tap. onCreate binds the views and requests the first page. A
 * pull-down resets pageStart and clears the held list before requesting again. A pull-up requests
 * the next offset only while canLoad is true. The response callback either appends to or replaces
 * shopItemInfos, advances pageStart, updates canLoad, and hands the list to showItemData. The
 * refresh listener, the callbacks and the click handler all share pageStart, canLoad and
 * shopItemInfos.
 */
package com.rallerel.imgo.cmyys.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.BaseActivity;
import com.rallerel.imgo.cmyys.activity.MainActivity;
import com.rallerel.imgo.cmyys.adapter.shop.ShopIntegralZoneGridViewAdapter;
import com.rallerel.imgo.cmyys.util.PreferencesUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfoVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分专区界面
 *
 */
public class IntegralZoneActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Besides logging, TAG is the Volley request tag and the "from" extra sent to the detail
     * screen.
     */
    private final static String TAG = "IntegralZoneActivity";
    private Context context;
    private LinearLayout back = null;// 返回按钮
    private ImageView backico = null;
    private TextView title = null;//标题

    private PullToRefreshGridView refreshGridView;//刷新控件
    private GridView gridView;//内容展示
    private ShopIntegralZoneGridViewAdapter gridViewAdapter;
    private PullToRefreshBase.OnRefreshListener<GridView> refreshListener = null;//刷新监听
    private LoadingProgressDialog dialog;//加载效果
    private List<ShopItemInfoVo> shopItemInfos;

    /**
     * This is an item offset, not a page number: it moves 0, 20, 40 as each non-empty page
     * arrives.
     */
    private int pageStart = 0; //起始位置,最低是0
    private int pageSize = 20; //显示多少条数据
    /**
     * Gates pull-up requests. An empty page sets it false, and only a later non-empty page sets it
     * back to true.
     */
    private boolean canLoad = true;// 是否可以加载
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_zone);
        // The application context is used for toasts and for the adapter.
        context = getApplicationContext();
        init();
        getShopItemData();
    }

    private void init() {
        back = (LinearLayout) findViewById(R.id.title_back);
        backico = (ImageView) findViewById(R.id.title_back_ico);
        title = (TextView) findViewById(R.id.title_title);

        refreshGridView = (PullToRefreshGridView) findViewById(R.id.integral_zone_gridView);
        gridView = refreshGridView.getRefreshableView();

        backico.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title.setText("积分专区");

        gridView.setOnItemClickListener(this);

        initPullToRefreshView();
    }

    /***
     * 功 能: 初始化上推下拉刷新view
     *
     */
    private void initPullToRefreshView() {
        // BOTH enables pull-down (header) and pull-up (footer) refreshing on the same grid.
        refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // The header being shown is how a pull-down is told apart from a pull-up.
                if (refreshGridView.isHeaderShown()) { // 下拉刷新
                    // Offset 0 makes the response handler replace the list instead of appending to
                    // it.
                    pageStart = 0;
                    if (shopItemInfos != null) {
                        shopItemInfos.clear();
                    }
                    getShopItemData();
                } else if (canLoad) { // 上推刷新
                    getShopItemData();
                } else {
                    // No request is made on this path, so the refresh must be completed here or
                    // the footer indicator keeps spinning.
                    ToastUtil.show(context, "没有更多数据了");
                    if (refreshGridView != null) {
                        refreshGridView.onRefreshComplete();
                    }
                }
                // The last-updated label is set on every branch, including the one that makes no
                // request.
                String label = DateUtils.formatDateTime(context,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label); // 设置最后刷新时间
            }

        };
        refreshGridView.setOnRefreshListener(refreshListener);
    }

    /***
     * 功 能: 获取商品信息数据
     *
     */
    private void getShopItemData() {
        // The user id is read from preferences. The order type is fixed and the paging values are
        // sent as strings.
        Map<String, String> params = new HashMap<>();
        params.put("userId", PreferencesUtil.getString("userId"));
        params.put("orderType", "doudou");
        params.put("pageStart", pageStart + "");
        params.put("pageSize", pageSize + "");

        // The dialog is closed in both the success and the error callback.
        dialog = LoadingProgressDialog.getInstance(IntegralZoneActivity.this);
        dialog.show();
        VolleyUtil.post("http://shop.example/shopM/ShopItemInfo_selectAppHomeItemList.do", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                if (!StringUtil.isEmpty(response)) {
                    // isData stays false if parsing throws, so malformed JSON falls through to the
                    // generic toast.
                    boolean isData = false;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        isData = jsonObject.getBoolean("success");
                        // The response is replaced by the "data" field's string, which is then
                        // parsed as an array of items.
                        response = jsonObject.getString("data");
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }

                    if (isData) {
                        List<ShopItemInfoVo> list = JSON.parseArray(response, ShopItemInfoVo.class);
                        if (list != null && list.size() > 0) {
                            // Items are appended only when a list exists and the offset is past 0.
                            // For example, holding 20 items with pageStart 20 gives 40 after this
                            // page. A first load or a pull-down replaces the list instead.
                            if(shopItemInfos != null&& pageStart != 0) {
                                for(ShopItemInfoVo temp :list)  {
                                    shopItemInfos.add(temp);
                                }
                            }else{
                                shopItemInfos = list;
                            }
                            // The offset advances only after a non-empty page, so a failed or
                            // empty request leaves it unchanged for the next try.
                            pageStart = pageStart + pageSize;
                            showItemData();

                            // 是否可以加载
                            if (list.size() <= pageSize) {
                                refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                                canLoad = true;
                            } else {
                                canLoad = false;
                            }
                        } else {
                            // After an empty page, further pull-ups only show the toast until a
                            // non-empty response sets canLoad back.
                            canLoad = false;
                            ToastUtil.show(context, "没有更多数据了!");
                        }
                    } else {
                        ToastUtil.show(context);
                    }
                }

                // The dialog is closed and the refresh completed even when the response string is
                // empty.
                IntegralZoneActivity.super.closeDialog(dialog, IntegralZoneActivity.this.getClass());
                if (refreshGridView != null) {
                    refreshGridView.onRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && !StringUtil.isEmpty(error.getMessage())) {
                    Log.e(TAG, error.getMessage());
                }
                ToastUtil.show(context);
                IntegralZoneActivity.super.closeDialog(dialog, IntegralZoneActivity.this.getClass());
                if (refreshGridView != null) {
                    refreshGridView.onRefreshComplete();
                }
            }
        }, TAG);
    }


    /***
     * 功 能: 展示数据
     *
     */
    private void showItemData() {
        // Nothing is bound until at least one non-empty page has been stored.
        if (shopItemInfos == null) {
            return;
        }
        if(shopItemInfos.size() > 0 ){
            // The adapter is created on the first data and reused afterward: later pages hand it
            // the current list and notify it.
            if (gridViewAdapter == null) {
                gridViewAdapter = new ShopIntegralZoneGridViewAdapter(context, shopItemInfos);
                gridView.setAdapter(gridViewAdapter);
            } else {
                gridViewAdapter.setInfoVos(shopItemInfos);
                gridViewAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 点击商品跳转到商品详情界面
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps that arrive before data exists or at a position beyond the held list.
        if (shopItemInfos == null || position >= shopItemInfos.size()) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The item id goes across as a string under the key "rediredt_url1", spelled as it stands.
        bundle.putString("rediredt_url1", String.valueOf(shopItemInfos.get(position).getId()));
        bundle.putString("from",TAG);
        intent.putExtras(bundle);
        intent.setClass(IntegralZoneActivity.this,ItemDetailsActivity.class);
        IntegralZoneActivity.this.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When this screen was opened with from "DealNotice", back opens MainActivity and finishes
        // this screen instead of the default back behavior.
        if ("DealNotice".equals(getIntent().getStringExtra("from"))) {
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
        } else {
            super.onBackPressed();
        }
    }
}
