/*
 * Shows the past rounds of one item, fetched page by page from the server and split into two
 * lists: rounds whose itemStatus is "counting" and rounds that are "opened". onCreate reads the
 * itemTempletId extra, wires the views and requests the first page. After that, the
 * pull-to-refresh listener either restarts at page 0 or asks for the next page. getLastStageData
 * shares pageStart, canLoad and the two info lists with that listener and with the two show
 * methods, which rebuild or refresh each list's adapter after every non-empty page. A loading
 * dialog that cannot be cancelled stays up from each request until its response or error arrives.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.BaseActivity;
import com.rallerel.imgo.cmyys.adapter.shop.ItemLastStageCountingListViewAdapter;
import com.rallerel.imgo.cmyys.adapter.shop.ItemLastStageOpenedListViewAdapter;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.DensityUtil;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToPageUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.vo.shop.ShopLastStageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史记录
 */

public class ItemLastStageActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ItemLastStageActivity";
    private Context context;

    /**
     * Cleared when a page returns fewer than pageSize rows, or an empty page arrives after the
     * first; a pull-up then only shows a toast instead of sending a request.
     */
    private boolean canLoad = true;//是否可加载更多
    private String itemTempletId = "";

    private LinearLayout back = null;
    private ImageView backico = null;
    private TextView title = null;
    private ListView openedListView;
    private ItemLastStageOpenedListViewAdapter openedAdapter;
    /**
     * Rounds with itemStatus "opened", rebuilt when pageStart is 0 and appended to on later pages;
     * the adapter and the item click listener both index into this list.
     */
    private List<ShopLastStageInfo> ShowInfosOpened;
    private ListView countingListView;
    private ItemLastStageCountingListViewAdapter countingAdapter;
    /**
     * Rounds with itemStatus "counting", rebuilt and appended under the same rules as
     * ShowInfosOpened.
     */
    private List<ShopLastStageInfo> ShowInfosCounting;
    /**
     * Zero-based index of the next page to request; getLastStageData turns it into a row offset,
     * and it is incremented after each non-empty page.
     */
    private int pageStart = 0;
    private int pageSize = 20;
    private PullToRefreshScrollView mPullToRefreshScrollView = null;
    private ScrollView mScrollView = null;
    private PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = null;
    private LoadingProgressDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_last_stage);
        context = this;
        itemTempletId = getIntent().getStringExtra("itemTempletId");
        init();
        getLastStageData();
    }

    private void init() {
        back = (LinearLayout) findViewById(R.id.title_back);
        backico = (ImageView) findViewById(R.id.title_back_ico);
        title = (TextView) findViewById(R.id.title_title);
        openedListView = (ListView) findViewById(R.id.item_last_stage_list);
        countingListView = (ListView) findViewById(R.id.item_last_stage_toplist);
        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.shop_PullToRefreshLayout);
        mScrollView = mPullToRefreshScrollView.getRefreshableView();
        backico.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title.setText("历史订单");
        // Positions map straight into ShowInfosOpened because that list is the adapter's data.
        openedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToPageUtil.goTo(ItemLastStageActivity.this, "商品详情", ShowInfosOpened.get(position).getId(), "", TAG);
            }
        });
        // Counting rounds open ItemDetailsActivity directly, passing the round id and this
        // screen's TAG as the origin.
        countingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ItemLastStageActivity.this, ItemDetailsActivity.class);
                Bundle b = new Bundle();
                b.putString("rediredt_url1", ShowInfosCounting.get(position).getId());
                b.putString("from", ItemLastStageActivity.TAG);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        initPullToRefreshView();
    }

    private void initPullToRefreshView() {
        // Starts with user pulling disabled; the mode becomes BOTH only once a full page has
        // arrived, so a short first result never offers pull-up.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down restarts from page 0, which also makes the response handler replace
                // both lists instead of appending to them.
                if (mPullToRefreshScrollView.isHeaderShown()) {
                    pageStart = 0;
                    getLastStageData();
                } else {
                    if (canLoad) {
                        getLastStageData();
                    } else {
                        ToastUtil.show(context, "没有更多数据了");
                        if (mPullToRefreshScrollView != null)
                            mPullToRefreshScrollView.onRefreshComplete();
                    }
                }
                // The last-updated label is set on every pull, whether or not a request was sent.
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
        };
        mPullToRefreshScrollView.setOnRefreshListener(refreshListener);
    }

    private void getLastStageData() {
        Map<String, String> map = new HashMap<String, String>();
        // The server takes a row offset, not a page number: pageStart 2 with pageSize 20 sends
        // "40".
        map.put("pageStart", pageStart * pageSize + "");
        map.put("pageSize", pageSize + "");
        map.put("itemTempletId", itemTempletId);
        // userId is sent only for a logged-in user; otherwise the request carries just the paging
        // and item fields.
        if (RememberUserIdService.isMeLogin()) {
            map.put("userId", RememberUserIdService.getLocalUserId());
        }
        // The dialog ignores the back key and outside touches, so only closeDialog in the response
        // or error listener dismisses it.
        dialog = LoadingProgressDialog.getInstance(this);
        dialog.setCancelable(false);//返回键无效  只能强制关闭
        dialog.setCanceledOnTouchOutside(false);//对话框外无响应
        dialog.setOnKeyListener(dialog.getOnKeyListener());
        dialog.show();
        VolleyUtil.post("http://shop.example//shopM/ShopItemInfo_selectHistoryLuckyUserList.do", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d(TAG, s);
                if (!StringUtil.isEmpty(s)) {
                    boolean success = false;
                    // If the body is not valid JSON or lacks success, success stays false and the
                    // error toast branch runs; s then still holds the raw body but is not used.
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        success = jsonObject.getBoolean("success");
                        s = jsonObject.optString("data");
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    if (success) {
                        List<ShopLastStageInfo> showInfos = JSON.parseArray(s, ShopLastStageInfo.class);
                        if (showInfos != null && showInfos.size() > 0) {
                            // A short page, e.g. 12 rows when pageSize is 20, means the last page
                            // was reached; a full page turns on both pull directions.
                            if (showInfos.size() < pageSize) {
                                canLoad = false;
                            } else {
                                canLoad = true;
                                mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // pageStart is still the index of the page just fetched, so 0 means a
                            // first load or a pull-down, and both lists start empty.
                            if (ShowInfosCounting == null || pageStart == 0){
                                ShowInfosCounting = new ArrayList<ShopLastStageInfo>();
                            }
                            if (ShowInfosOpened == null || pageStart == 0){
                                ShowInfosOpened = new ArrayList<ShopLastStageInfo>();
                            }
                            // Rows whose itemStatus is neither "counting" nor "opened" are
                            // dropped.
                            for (ShopLastStageInfo info : showInfos) {
                                if("counting".equals(info.getItemStatus())){
                                    ShowInfosCounting.add(info);
                                }else if("opened".equals(info.getItemStatus())){
                                    ShowInfosOpened.add(info);
                                }
                            }
                            // Incremented only after a non-empty page, so an empty or failed
                            // response leaves the same offset for the next request.
                            pageStart++;
                            showOpenedLastStageData();
                            showCountingLastStageData();

                            if (mPullToRefreshScrollView != null)
                                mPullToRefreshScrollView.onRefreshComplete();
                        } else {
                            // No rows on the first page hides the whole scroll area; on later
                            // pages it only stops further loading.
                            if (pageStart == 0) {
                                mPullToRefreshScrollView.setVisibility(View.GONE);
                            } else {
                                canLoad = false;
                                ToastUtil.show(context, "没有更多数据了!");
                            }
                            if (mPullToRefreshScrollView != null)
                                mPullToRefreshScrollView.onRefreshComplete();
                        }
                    } else {
                        ToastUtil.show(context);
                        if (mPullToRefreshScrollView != null)
                            mPullToRefreshScrollView.onRefreshComplete();
                    }
                } else if (mPullToRefreshScrollView != null) {
                    mPullToRefreshScrollView.onRefreshComplete();
                }
                // This runs for every non-error response, including an empty body, which skips all
                // list updates.
                closeDialog(dialog, ItemLastStageActivity.this.getClass());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError != null && !StringUtil.isEmpty(volleyError.getMessage()))
                    Log.e(TAG, volleyError.getMessage());
                ToastUtil.show(context);
                if (mPullToRefreshScrollView != null)
                    mPullToRefreshScrollView.onRefreshComplete();
                closeDialog(dialog, ItemLastStageActivity.this.getClass());
            }
        }, TAG);
    }

    /**
     * Hides the list when it is empty; otherwise reuses the existing adapter with the current
     * list, or creates the adapter on the first call.
     */
    private void showOpenedLastStageData(){
        if(ShowInfosOpened != null && ShowInfosOpened.size() > 0) {
            openedListView.setVisibility(View.VISIBLE);
            if (openedAdapter != null) {
                openedAdapter.setShowInfos(ShowInfosOpened);
                openedAdapter.notifyDataSetChanged();
            } else {
                openedAdapter = new ItemLastStageOpenedListViewAdapter(context, ShowInfosOpened);
                openedListView.setAdapter(openedAdapter);
            }
            // The opened list passes 110dp converted to pixels to the height fix, while the
            // counting list uses the single-argument form.
            int px = DensityUtil.dip2px(this, 110);
            LayoutUtil.fixListViewHeight(openedListView, px);
        }else{
            openedListView.setVisibility(View.GONE);
        }
    }

    /**
     * Same reuse-or-create pattern as the opened list, fed from ShowInfosCounting.
     */
    private void showCountingLastStageData() {
        if(ShowInfosCounting != null && ShowInfosCounting.size() > 0) {
            countingListView.setVisibility(View.VISIBLE);
            if (countingAdapter != null) {
                countingAdapter.setShowInfos(ShowInfosCounting);
                countingAdapter.notifyDataSetChanged();
            } else {
                countingAdapter = new ItemLastStageCountingListViewAdapter(context, ShowInfosCounting);
                countingListView.setAdapter(countingAdapter);
            }
            LayoutUtil.fixListViewHeight(countingListView);
        }else{
            countingListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Only delegates to the default back behaviour, which the title back button also reaches
     * through onClick.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
