/*
 * Shows the current user's winning records in a pull-to-refresh list, ten per page, using the same
 * record adapter and layout as the all-records list. onCreateView builds the views and sends the
 * first request; pull-down calls getContent to restart at offset 0, pull-up posts the next page,
 * and the handler separates the replies by msg.what (ANNOUNCE or PULL). setMap advances position
 * before each reply, and the handler subtracts 10 again both on a failed request and on a reply
 * whose data is unusable, so the next pull-up asks for the same page. A first-page reply replaces
 * the list; pull-up pages are appended to it.
 */
package com.rallerel.imgo.cmyys.Zpeng.fargment.prize;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.adapter.dbAdapter.DB_ALL_Record_Adapter;
import com.rallerel.imgo.cmyys.Zpeng.bean.sqlBean.dbBean.RecordBean;
import com.rallerel.imgo.cmyys.fragment.BaseFragment;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：中奖的记录Fragment
 */

public class DB_announce_Fragment extends BaseFragment {
    private PullToRefreshListView pull_to_refresh_listview;
    private DB_ALL_Record_Adapter record_adater;
    /**
     * ANNOUNCE and PULL travel to VolleyUtil and back as msg.what, choosing between replacing the
     * list and appending to it.
     */
    private static final int ANNOUNCE = 0;
    private static final int PULL = 1;
    private static final String USER_ID = "userId";
    private static final String START = "pageStart";
    private static final String END = "pageSize";
    /**
     * Sent as pageSize; setMap and the handler also hard-code 10, so all of them must change
     * together.
     */
    private static final int NUMBER = 10;

    /**
     * Offset of the next page, advanced by 10 in setMap. E.g. the first load sends pageStart 0 and
     * leaves 10.
     */
    private int position = 0;
    /**
     * Cleared when a page returns fewer than 10 rows or none, after which a pull-up only shows a
     * toast; getContent sets it back.
     */
    private boolean isPull = true;
    private Map<String, String> map = new HashMap<>();
    /**
     * Rows shown by the adapter. Pull-up pages are added to this same list, which the first load
     * (or, if that gave nothing, the first pull-up) creates.
     */
    private List<RecordBean> addInfo;
    private LoadingProgressDialog my_dialog;
    private LinearLayout db_no_record_layout; //无纪录界面的布局

    private LinearLayout network_loading_fail_layout = null;//在网络或加载失败时显示
    private Button network_loading_fail_button = null;//在网络或加载失败时显示
    /**
     * Set only by the retry button, so a failed retry shows a toast while an ordinary failed load
     * only shows the fail layout.
     */
    private boolean isReload = false;                         //是否重新加载

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_db_record, null);
        // The dialog must be ready before inti, because inti already sends the first request and
        // the handler dismisses the dialog on reply.
        my_dialog = LoadingProgressDialog.getInstance(getActivity());
        inti(view);
        // Registered after inti, which is where the list view is looked up.
        listviewScor();
        return view;
    }



    private void inti(View view) {

        network_loading_fail_layout = (LinearLayout) view.findViewById(R.id.network_loading_fail_layout);
        network_loading_fail_button = (Button) view.findViewById(R.id.network_loading_fail_button);
        network_loading_fail_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isReload = true;
                // Retry restarts from offset 0, the same as a pull-down.
                getContent();
            }
        });

        pull_to_refresh_listview = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listview);
        pull_to_refresh_listview.getRefreshableView().setHeaderDividersEnabled(false);
        // BOTH enables pull-down to reload and pull-up to load more; onRefresh tells them apart by
        // the footer.
        pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
        db_no_record_layout = (LinearLayout) view.findViewById(R.id.db_no_record_layout);
        // The first load runs without showing the loading dialog.
        getContent();

    }

    /**
     * Resets paging and requests the first page tagged ANNOUNCE, so the handler replaces rather
     * than appends.
     */
    private void getContent() {
        position = 0;
        isPull = true;
        VolleyUtil.PostRequest("http://shop.example/shopM/ShopItemInfo_queryWinningRecordOpenedByUserId.do?",
                setMap(), handler, ANNOUNCE);
    }

    /**
     * Uses the current position as pageStart and then advances it, so position already names the
     * following page while a request is in flight.
     */
    private Map<String, String> setMap() {
        map.clear();
        map.put(USER_ID, RememberUserIdService.getLocalUserId());
        map.put(START, String.valueOf(position));
        map.put(END, String.valueOf(NUMBER));
        position += 10;
        return map;
    }

    private void listviewScor() {
        pull_to_refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // A visible footer means a pull-up for more; otherwise the pull came from the top
                // and reloads from offset 0.
                if (refreshView.isFooterShown()) {
                    if (isPull) {
                        my_dialog.show();
                        VolleyUtil.PostRequest("http://shop.example/shopM/ShopItemInfo_queryWinningRecordOpenedByUserId.do?",
                                setMap(), handler, PULL);
                    } else {
                        // No more pages: the footer is reset after one second rather than inside
                        // this callback, and a toast says there are no more records.
                        pull_to_refresh_listview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pull_to_refresh_listview.onRefreshComplete();
                            }
                        }, 1000);
                        ToastUtil.show(getActivity(), "已无更多记录");
                    }
                } else {
                    my_dialog.show();
                    getContent();
                }
            }
        });
    }



    /**
     * Handles the replies to both requests on the main thread, updating the list, paging state and
     * the fail or empty layouts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A missing message object is treated as a failed request.
            if (msg == null || msg.obj == null) {
                if (msg != null) {
                    // Takes back the advance made in setMap with no lower bound, e.g. a failed
                    // first load turns 10 into 0 so a retry asks for page 0 again.
                    position -= 10;
                }
                my_dialog.dismiss();
                pull_to_refresh_listview.onRefreshComplete();
                network_loading_fail_layout.setVisibility(View.VISIBLE);
                if (isReload) {
                    isReload = false;
                    ToastUtil.show(getActivity());
                }
                return;
            }
            String content = msg.obj.toString();
            // Any reply with a body hides the fail layout before its content is checked.
            network_loading_fail_layout.setVisibility(View.GONE);
            Log.v("这是所有的信息", msg.obj.toString());

            switch (msg.what) {
                case ANNOUNCE:
                    if (content != null) {
                        MyBaseDto baseDto = JSON.parseObject(msg.obj.toString(), MyBaseDto.class);
                        // Only a successful reply with non-empty data is used; otherwise position
                        // is wound back by 10 and a toast is shown.
                        if (baseDto.getSuccess() && !StringUtil.isEmpty(baseDto.getData())) {
                            addInfo = JSON.parseArray(baseDto.getData(), RecordBean.class);
                            if (addInfo != null && addInfo.size() > 0) {
                                // A page shorter than 10, e.g. 4 rows, is taken as the last one,
                                // so pull-up stops sending requests.
                                if (addInfo.size() < 10) {
                                    isPull = false;
                                }
                                // The adapter is created once and later pointed at each new
                                // first-page list.
                                if (record_adater == null) {
                                    record_adater = new DB_ALL_Record_Adapter(getActivity(), addInfo);
                                    pull_to_refresh_listview.setAdapter(record_adater);
                                } else {
                                    record_adater.addInfo = addInfo;
                                    record_adater.notifyDataSetChanged();
                                }
                            } else {
                                // An empty first page hides the list and shows the no-record
                                // layout.
                                isPull = false;
                                pull_to_refresh_listview.setVisibility(View.GONE);
                                db_no_record_layout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            position -= 10;
                            ToastUtil.show(getActivity(), "数据异常");
                        }
                    }
                    break;
                case PULL:
                    MyBaseDto baseDto = JSON.parseObject(msg.obj.toString(), MyBaseDto.class);
                    if (baseDto.getSuccess() && !StringUtil.isEmpty(baseDto.getData())) {
                        List<RecordBean> addInfos = JSON.parseArray(baseDto.getData(), RecordBean.class);
                        // Pull-up reply: the same checks, but the rows are appended to addInfo.
                        if (addInfos != null && addInfos.size() > 0) {
                            if (addInfos.size() < 10) {
                                isPull = false;
                            }
                            if (addInfo == null) {
                                addInfo = new ArrayList<>();
                            }
                            for (RecordBean doubleWelfareRecordBean : addInfos) {
                                addInfo.add(doubleWelfareRecordBean);
                            }
                            // Covers a pull-up that succeeds before any first page has created the
                            // adapter.
                            if (record_adater == null) {
                                record_adater = new DB_ALL_Record_Adapter(getActivity(), addInfo);
                                pull_to_refresh_listview.setAdapter(record_adater);
                            } else {
                                record_adater.addInfo = addInfo;
                                record_adater.notifyDataSetChanged();
                            }
                        } else {
                            isPull = false;
                        }
                    } else {
                        // Unusable data on a pull-up also winds position back, so the next pull-up
                        // asks for the same page.
                        position -= 10;
                        ToastUtil.show(getActivity(), "数据异常");
                    }
                    break;
            }
            // Runs after either case, clearing the refresh animation and the dialog even when the
            // data was rejected.
            pull_to_refresh_listview.onRefreshComplete();
            my_dialog.dismiss();
        }
    };

}
