/*
 * Shows the list of past lucky-user records, fetched 20 at a time by POST, and keeps only entries
 * whose item status is "opened". The pull-to-refresh view starts in manual-refresh-only mode and
 * switches to BOTH once a full page arrives. Pull-down restarts from page 0, and pull-up asks for
 * the next page while canLoad holds. pageStart is a page index that is multiplied by pageSize when
 * sent. Tapping a row hands the record's id to ToPageUtil for an item-detail page.
 */
package com.rallerel.imgo.cmyys.activity.shop;

import android.content.Context;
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
 * Description : 幸运用户列表
 */
public class WinningListActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "WinningListActivity";
    private Context context;
    private ListView openedListView;
    private ItemLastStageOpenedListViewAdapter openedAdapter;
    private ItemLastStageCountingListViewAdapter countingAdapter;
    /**
     * Holds only the opened records gathered across all loaded pages; row positions in the list
     * view index into it.
     */
    private List<ShopLastStageInfo> ShowInfosOpened;// 开奖的信息
    private ScrollView mScrollView;
    /**
     * True after a full page of raw records, false after a short or empty one, whatever number of
     * those records were kept as opened.
     */
    private boolean canLoad = true; // 是否可加载
    private LinearLayout back = null;
    private ImageView backico = null;
    private TextView title = null;
    /**
     * Page index rather than item offset: page 2 is requested as pageStart 40 with the default
     * pageSize of 20.
     */
    private int pageStart = 0;
    private int pageSize = 20;

    private PullToRefreshScrollView mPullToRefreshScrollView = null;
    private PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = null;
    private LoadingProgressDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winning_list);

        // Unlike the grid screen, this one uses the activity itself as context for toasts, labels
        // and the adapter.
        context = this;
        init();
        getLastStageData();
    }

    /**
     * 初始化
     */
    private void init() {
        back = (LinearLayout) findViewById(R.id.title_back);
        backico = (ImageView) findViewById(R.id.title_back_ico);
        title = (TextView) findViewById(R.id.title_title);
        openedListView = (ListView) findViewById(R.id.item_last_stage_list);
        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.shop_PullToRefreshLayout);
        mScrollView = mPullToRefreshScrollView.getRefreshableView();

        backico.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title.setText("幸运用户");
        openedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ShowInfosOpened is indexed directly because the adapter is built from that same
                // filtered list, so positions line up.
                ToPageUtil.goTo(WinningListActivity.this, "商品详情",
                        ShowInfosOpened.get(position).getId(), "", TAG);
            }
        });
        initPullToRefreshView();
    }

    /**
     * 给刷新控件设置事件
     */
    private void initPullToRefreshView() {
        // Pull gestures are disabled at first; the response handler switches to BOTH once a full
        // page shows more data may exist.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (mPullToRefreshScrollView.isHeaderShown()) {
                    // The list is not cleared here; the response handler rebuilds it because
                    // pageStart is 0 again.
                    pageStart = 0;
                    getLastStageData();
                } else {
                    if (canLoad) {
                        getLastStageData();
                    } else {
                        ToastUtil.show(context, "没有更多数据了");
                        if (null != mPullToRefreshScrollView) {
                            mPullToRefreshScrollView.onRefreshComplete();
                        }
                    }
                }

                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
        };
        mPullToRefreshScrollView.setOnRefreshListener(refreshListener);
    }

    /**
     * 获取幸运用户数据
     */
    private void getLastStageData() {
        Map<String, String> params = new HashMap<>();
        // Converts the page index into an item offset, for example page 3 becomes 60.
        params.put("pageStart", (pageStart * pageSize) + "");
        params.put("pageSize", pageSize + "");
        if (RememberUserIdService.isMeLogin()) {
            params.put("userId", RememberUserIdService.getLocalUserId());
        }
        dialog = LoadingProgressDialog.getInstance(this);
        // The dialog cannot be cancelled by the back key or an outside touch, so it stays up until
        // a response or error closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(dialog.getOnKeyListener());
        dialog.show();
        VolleyUtil.post("http://shop.example/shopM/ShopItemInfo_selectAllHistoryLucky.do", params, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                if (!com.rallerel.imgo.cmyys.util.StringUtil.isEmpty(response)) {
                    JSONObject jsonObject;
                    boolean success = false;
                    try {
                        jsonObject = new JSONObject(response);
                        success = jsonObject.getBoolean("success");
                        response = jsonObject.getString("data");
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    if (success) {
                        List<ShopLastStageInfo> infos = JSON.parseArray(response, ShopLastStageInfo.class);
                        if (infos == null || infos.size() <= 0) {
                            // An empty first page hides the whole scrolling area, while an empty
                            // later page only stops further loading.
                            if (pageStart == 0) {
                                mPullToRefreshScrollView.setVisibility(View.GONE);
                            } else {
                                canLoad = false;
                                ToastUtil.show(context, "没有更多数据了!");
                            }
                            if (null != mPullToRefreshScrollView) {
                                mPullToRefreshScrollView.onRefreshComplete();
                            }
                            // Needed because the early return skips the closeDialog call at the
                            // end of the handler.
                            closeDialog(dialog, WinningListActivity.this.getClass());
                            return;
                        }
                        // The check uses the raw record count, so a full page of 20 with few
                        // opened records still allows another load.
                        if(infos.size() < pageSize){
                            canLoad = false;
                        } else {
                            canLoad = true;
                            mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        // A fresh list on the first page, or after a pull-down reset, drops the
                        // rows shown before the reload.
                        if (ShowInfosOpened == null || pageStart == 0) {
                            ShowInfosOpened = new ArrayList<>();
                        }
                        for (ShopLastStageInfo info : infos) {
                            // Records with any other status are discarded, so a page can add
                            // anywhere from zero to pageSize rows.
                            if ("opened".equals(info.getItemStatus())) {
                                ShowInfosOpened.add(info);
                            }
                        }
                        if (infos != null) {
                            infos.clear();
                        }
                        // Advanced only after a non-empty successful page, so a failed or empty
                        // request retries the same page next time.
                        pageStart++;
                        showOpenedLastStageData();
                        if (null != mPullToRefreshScrollView) {
                            mPullToRefreshScrollView.onRefreshComplete();
                        }
                    } else {
                        ToastUtil.show(context);
                        if (null != mPullToRefreshScrollView) {
                            mPullToRefreshScrollView.onRefreshComplete();
                        }
                    }
                } else if (null != mPullToRefreshScrollView) {
                    mPullToRefreshScrollView.onRefreshComplete();
                }
                closeDialog(dialog, WinningListActivity.this.getClass());
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && !StringUtil.isEmpty(error.getMessage())) {
                    Log.e(TAG, error.getMessage());
                }
                ToastUtil.show(context);
                if (null != mPullToRefreshScrollView) {
                    mPullToRefreshScrollView.onRefreshComplete();
                }
                closeDialog(dialog, WinningListActivity.this.getClass());
            }
        }, TAG);
    }

    /**
     * 展示已开奖的商品数据
     */
    private void showOpenedLastStageData() {
        // If no opened records were kept, the list view is hidden instead of showing an empty
        // list.
        if (ShowInfosOpened == null || ShowInfosOpened.size() <= 0) {
            openedListView.setVisibility(View.GONE);
            return;
        }
        openedListView.setVisibility(View.VISIBLE);
        if (openedAdapter != null) {
            openedAdapter.setShowInfos(ShowInfosOpened);
            openedAdapter.notifyDataSetChanged();
        } else {
            openedAdapter = new ItemLastStageOpenedListViewAdapter(context, ShowInfosOpened);
            openedListView.setAdapter(openedAdapter);
        }
        // Called after both adapter creation and refresh, so the list's layout is recalculated
        // whenever its rows change.
        LayoutUtil.fixListViewHeight(openedListView);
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
    public void onBackPressed() {
        super.onBackPressed();
    }
}
