/*
 * Shows a grid of shop items requested with shopType "mustWin", loaded 20 at a time by POST.
 * Pull-down reloads from the first item and pull-up appends the next page. getShopItemData is the
 * only loader. It shares pageStart, canLoad and shopItemInfos with the refresh listener, and
 * showItemData builds or refreshes the grid adapter from that list. Tapping a cell opens
 * ItemDetailsActivity, while the adapter's buy callback fetches the item's details and passes the
 * first entry to LayoutUtil.shopItem.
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
import com.rallerel.imgo.cmyys.adapter.shop.ShopHomeGridViewAdapter;
import com.rallerel.imgo.cmyys.interfaces.ShopNowBuy;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.PreferencesUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.vo.shop.ItemDetailDto;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfoVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 100%中奖
 */
public class SureWinningActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "SureWinningActivity";
    private Context context;

    private GridView gridView;
    private PullToRefreshGridView refreshGridView;
    /**
     * Set from the size of the last page: a full page keeps pull-up loading, and a short or empty
     * page turns it off until the next successful full page.
     */
    private boolean canLoad = true; // 是否可加载
    private LinearLayout back = null;
    private ImageView backico = null;
    private TextView title = null;
    private LoadingProgressDialog dialog;
    private PullToRefreshBase.OnRefreshListener<GridView> refreshListener = null;
    /**
     * Item offset, not page index: it grows by pageSize after each non-empty page, so requests
     * send 0, 20, 40 and so on. It is reset to 0 by pull-down.
     */
    private int pageStart = 0;
    private int pageSize = 20;// 每页20个商品
    private List<ShopItemInfoVo> shopItemInfos;
    private ShopHomeGridViewAdapter gridViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_winning);
        // The application context, not the activity, is what the toasts, the refresh time label
        // and the grid adapter receive.
        context = getApplicationContext();
        init();
        getShopItemData();
    }

    /**
     * 初始化
     */
    private void init() {
        back = (LinearLayout) findViewById(R.id.title_back);
        backico = (ImageView) findViewById(R.id.title_back_ico);
        title = (TextView) findViewById(R.id.title_title);
        refreshGridView = (PullToRefreshGridView) findViewById(R.id.integral_zone_gridView);
        gridView = refreshGridView.getRefreshableView();
        backico.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title.setText("100%中奖");
        gridView.setOnItemClickListener(this);
        initPullToRefreshView();
    }

    /**
     * 给刷新控件设置事件
     */
    private void initPullToRefreshView() {
        // BOTH enables pull-down reload and pull-up paging; the listener tells the two apart with
        // isHeaderShown.
        refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                if (refreshGridView.isHeaderShown()) {
                    // Clearing the old list and resetting the offset together makes the response
                    // handler replace the list rather than append to it.
                    pageStart = 0;
                    if (shopItemInfos != null) {
                        shopItemInfos.clear();
                    }
                    getShopItemData();
                } else {
                    if (canLoad) {
                        getShopItemData();
                    } else {
                        // No request is sent here, so the refresh indicator must be completed by
                        // hand or the footer would stay in its loading state.
                        ToastUtil.show(context, "没有更多数据了");
                        if (null != refreshGridView) {
                            refreshGridView.onRefreshComplete();
                        }
                    }
                }

                // Runs for every pull, including the no-more-data case, so the label shows when
                // the last pull happened rather than when data last arrived.
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
        };
        refreshGridView.setOnRefreshListener(refreshListener);
    }

    /**
     * 获取100%中奖数据
     */
    private void getShopItemData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", PreferencesUtil.getString("userId"));
        params.put("shopType", "mustWin");
        params.put("orderType", "");
        params.put("pageStart", pageStart + "");
        params.put("pageSize", pageSize + "");
        // The dialog field is kept so the buy callback can reuse the same dialog for its own
        // request.
        dialog = LoadingProgressDialog.getInstance(this);
        dialog.show();
        VolleyUtil.post("http://shop.example/shopM/ShopItemInfo_selectAppHomeItemList.do", params, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                if (!com.rallerel.imgo.cmyys.util.StringUtil.isEmpty(response)) {
                    JSONObject jsonObject;
                    boolean success = false;
                    try {
                        jsonObject = new JSONObject(response);
                        // If parsing fails, success stays false, so the raw body is never passed
                        // to parseArray; on success response is replaced by the "data" field.
                        success = jsonObject.getBoolean("success");
                        response = jsonObject.getString("data");
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    if (success) {
                        List<ShopItemInfoVo> infoVos = JSON.parseArray(response, ShopItemInfoVo.class);
                        if (infoVos != null && infoVos.size() > 0) {
                            // On the first page, or after a pull-down reset, the parsed list
                            // itself becomes the held list; later pages are appended to it.
                            if (shopItemInfos == null || pageStart == 0) {
                                shopItemInfos = infoVos;
                            } else {
                                for (ShopItemInfoVo vo : infoVos) {
                                    shopItemInfos.add(vo);
                                }
                            }
                            // Advanced before the full-page check, so even a short last page moves
                            // the offset. Example with 45 items: pages of 20, 20 and 5 leave
                            // pageStart at 60 and canLoad false.
                            pageStart += pageSize;
                            showItemData();
                            if (infoVos.size() >= pageSize) {
                                refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                                canLoad = true;
                            } else {
                                canLoad = false;
                            }
                        } else {
                            canLoad = false;
                            ToastUtil.show(context, "没有更多数据了!");
                        }
                    } else {
                        // Called without a message, so whatever default text ToastUtil supplies is
                        // shown when the server reports failure.
                        ToastUtil.show(context);
                    }
                }
                // Runs for every response, including an empty body, so the loading dialog and the
                // pull indicator are always cleared once the request returns.
                closeDialog(dialog, SureWinningActivity.this.getClass());
                if (null != refreshGridView) {
                    refreshGridView.onRefreshComplete();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && !StringUtil.isEmpty(error.getMessage())) {
                    Log.e(TAG, error.getMessage());
                }
                ToastUtil.show(context);
                closeDialog(dialog, SureWinningActivity.this.getClass());
                if (null != refreshGridView) {
                    refreshGridView.onRefreshComplete();
                }
            }
        }, TAG);
    }

    /**
     * 显示商品数据
     */
    private void showItemData() {
        // Nothing is shown for an empty list, so an adapter is only created once at least one item
        // has arrived.
        if (shopItemInfos == null || shopItemInfos.size() <= 0) {
            return;
        }
        if (gridViewAdapter == null) {
            // The adapter gets the buy callback so that each cell's buy button can call back into
            // this activity.
            gridViewAdapter = new ShopHomeGridViewAdapter(context, shopItemInfos, buy);
            gridView.setAdapter(gridViewAdapter);
        } else {
            gridViewAdapter.setInfoVos(shopItemInfos);
            gridViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Guards against taps on positions beyond the held list.
        if (shopItemInfos == null || position >= shopItemInfos.size()) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The item id goes under the key "rediredt_url1" exactly as spelled, together with a
        // "from" marker naming this screen.
        bundle.putString("rediredt_url1", String.valueOf(shopItemInfos.get(position).getId()));
        bundle.putString("from", "SureWinningActivity");
        intent.putExtras(bundle);
        intent.setClass(this, ItemDetailsActivity.class);
        startActivity(intent);
    }

    // 购买按钮点击监听
    ShopNowBuy buy = new ShopNowBuy() {

        @Override
        public void buy(ShopItemInfoVo currentItem) {
            // Ids of zero or below are rejected before any request is made.
            if (currentItem == null || currentItem.getId() <= 0) {
                ToastUtil.show(context, "商品参数错误!");
                return;
            }
            // The dialog only exists if a list load has already created it; otherwise the detail
            // request runs without a loading indicator.
            if (dialog != null) {
                dialog.show();
            }
            Map<String, String> params = new HashMap<>();
            // userId is sent only when the user is logged in; anonymous requests omit the key
            // entirely.
            if (RememberUserIdService.isMeLogin()) {
                params.put("userId", RememberUserIdService.getLocalUserId());
            }
            params.put("itemId", String.valueOf(currentItem.getId()));
            VolleyUtil.post("http://shop.example/shopM/ShopItemInfo_selectDetailItem.do", params, new com.android.volley.Response
                    .Listener<String>() {

                @Override
                public void onResponse(String result) {
                    Log.d(TAG, result);
                    if (!StringUtil.isEmpty(result)) {
                        JSONObject jsonObject;
                        boolean success = false;
                        try {
                            jsonObject = new JSONObject(result);
                            success = jsonObject.getBoolean("success");
                            result = jsonObject.getString("data");
                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage());
                            if (dialog != null) {
                                ToastUtil.show(context, "商品数据错误!");
                                dialog.dismiss();
                            }
                        }
                        if (success) {
                            ItemDetailDto itemDto = JSON.parseObject(result, ItemDetailDto.class);
                            // Only the first entry of the item info list is used, and an empty or
                            // missing list is reported as a data error.
                            if (itemDto != null && itemDto.getItemInfoList() != null && itemDto.getItemInfoList().size() > 0) {
                                LayoutUtil.shopItem(SureWinningActivity.this, itemDto.getItemInfoList().get(0));
                            } else {
                                ToastUtil.show(context, "商品数据错误!");
                            }
                        } else {
                            ToastUtil.show(context);
                        }
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures are only logged and the dialog dismissed; no toast is
                    // shown, unlike the list loader.
                    if (error != null && !StringUtil.isEmpty(error.getMessage())) {
                        Log.e(TAG, error.getMessage());
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }, TAG);
        }
    };

    @Override
    public void onBackPressed() {
        String from = getIntent().getStringExtra("from");
        // When opened from a "DealNotice" source, back goes to MainActivity and finishes this
        // screen instead of popping to whatever was underneath.
        if ("DealNotice".equals(from)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
