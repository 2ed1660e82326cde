/*
 * Shows the current user's full welfare-draw history in a pull-to-refresh list, ten records per
 * page. onCreateView builds the views and fires the first request; pull-down calls getContent to
 * restart at offset 0, pull-up posts the next page, and each reply lands in the shared handler,
 * which tells the two apart by msg.what (ALL_SNATCH or PULL). position and isPull are paging state
 * shared by setMap, the refresh listener and the handler: setMap advances position before the
 * reply arrives, and the handler winds it back on a failed reply. A first-page reply replaces
 * addInfo, later pages append to it, and the adapter is then refreshed from that list.
 */
package com.rallerel.imgo.cmyys.Zpeng.fargment.prize;

import android.content.Intent;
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
import com.rallerel.imgo.cmyys.activity.WelcomeActivity;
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
 * 功能：所有的记录Fragment
 */

public class DB_all_Fragment extends BaseFragment {

    private PullToRefreshListView pull_to_refresh_listview;//上拉加载的对象
    private DB_ALL_Record_Adapter record_adater;     //适配器
    /**
     * ALL_SNATCH and PULL are passed to VolleyUtil and come back as msg.what, deciding whether the
     * handler replaces the list or appends to it.
     */
    private static final int ALL_SNATCH = 0;         //0为全部抢福利
    private static final int PULL = 1;               //1为上拉加载更多
    private static final String USER_ID = "userId";  //用户ID
    private static final String START = "pageStart"; //开始条目
    private static final String END = "pageSize";    //每页条目数
    /**
     * Sent as pageSize; setMap and the handler also use the literal 10, so those must change
     * together with this value.
     */
    private static final int NUMBER = 10;            //一遍加载多少条记录

    /**
     * Offset of the next page to request, advanced by 10 in setMap each time parameters are built.
     * E.g. the first load sends pageStart 0 and leaves 10; the first pull-up sends 10 and leaves
     * 20.
     */
    private int position = 0;                        //从哪个位置加载
    /**
     * Cleared once a page returns fewer than 10 rows or none; after that a pull-up only shows a
     * toast instead of sending a request, until getContent resets it.
     */
    private boolean isPull = true;                   //是否还能加载更多
    /**
     * One map reused for every request; setMap clears it before refilling it.
     */
    private Map<String, String> map = new HashMap<>(); //参数集合
    private List<RecordBean> addInfo;        //首次进来加载的数据集合
    private LoadingProgressDialog my_dialog; //提示加载的dialog

    private LinearLayout network_loading_fail_layout = null;//在网络或加载失败时显示
    private Button network_loading_fail_button = null;//在网络或加载失败时显示
    /**
     * Set only by the retry button, so that a failed retry shows a toast while an ordinary failed
     * load just shows the fail layout.
     */
    private boolean isReload = false;                         //是否重新加载

    private Button db_button; //前往抢福利的按钮
    private LinearLayout db_no_record_layout; //无纪录界面的布局

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_db_record, null);
        // The dialog must exist before init runs, because init already sends the first request and
        // the handler dismisses the dialog when it answers.
        my_dialog = LoadingProgressDialog.getInstance(getActivity());
        init(view);
        // Registered after init, which is where pull_to_refresh_listview is looked up.
        listviewScor();
        return view;
    }

    private void init(View view) {


        network_loading_fail_layout = (LinearLayout) view.findViewById(R.id.network_loading_fail_layout);
        network_loading_fail_button = (Button) view.findViewById(R.id.network_loading_fail_button);
        network_loading_fail_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from offset 0, the same as a pull-down.
                isReload = true;
                getContent();
            }
        });

        pull_to_refresh_listview = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listview);

        // BOTH enables pull-down to reload and pull-up to load more; onRefresh tells them apart by
        // whether the footer is showing.
        pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
        pull_to_refresh_listview.getRefreshableView().setHeaderDividersEnabled(false);

        db_no_record_layout = (LinearLayout) view.findViewById(R.id.db_no_record_layout);
        db_button = (Button) view.findViewById(R.id.db_button);
        db_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(getActivity(), WelcomeActivity.class);
                // NEW_TASK with CLEAR_TOP returns to an existing WelcomeActivity and drops the
                // activities above it in that task, instead of stacking a second copy.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(homeIntent);
            }
        });


        // The first load runs without showing the loading dialog; only the refresh listener shows
        // it.
        getContent();

    }

    /**
     * Always reloads the first page: it resets paging, then sends the request tagged ALL_SNATCH so
     * the handler replaces the list rather than appending.
     */
    private void getContent() {
        position = 0;
        isPull = true;
        VolleyUtil.PostRequest("http://shop.example/shopM/ShopItemInfo_queryAllWinningRecordByUserId.do?", setMap(),
                handler, ALL_SNATCH);
    }

    /**
     * Builds parameters from the current position and then advances it, so while a request is in
     * flight position already points at the page after it.
     */
    private Map<String, String> setMap() {
        map.clear();
        map.put(USER_ID, RememberUserIdService.getLocalUserId());
        map.put(START, String.valueOf(position));
        map.put(END, String.valueOf(NUMBER));
        // Because the advance happens here, before any reply, the handler has to subtract 10 again
        // when a request fails.
        position += 10;
        return map;
    }


    private void listviewScor() {
        pull_to_refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // A visible footer means the user pulled up for more; otherwise the pull came from
                // the top and reloads from scratch.
                if (refreshView.isFooterShown()) {
                    if (isPull) {
                        my_dialog.show();
                        VolleyUtil.PostRequest("http://shop.example/shopM/ShopItemInfo_queryAllWinningRecordByUserId.do?",
                                setMap(), handler, PULL);
                    } else {
                        // No more pages: the footer is reset after one second rather than inside
                        // this callback, and the user is told there are no more records.
                        pull_to_refresh_listview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pull_to_refresh_listview.onRefreshComplete();
                            }
                        }, 1000);
                        ToastUtil.show(getActivity(), "已无更多记录");
                    }
                } else {
                    // Pull-down shows the dialog and restarts at offset 0 through getContent.
                    my_dialog.show();
                    getContent();
                }
            }
        });
    }


    /**
     * Receives every reply for both request types on the main thread and updates the list, paging
     * state and the fail or empty layouts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A missing message object is treated as a failed request: hide the dialog, stop the
            // refresh animation and show the fail layout.
            if (msg == null || msg.obj == null) {
                // Winds position back so the same page is asked for again; the >= 10 guard stops
                // it going negative, e.g. 20 becomes 10 but 0 stays 0.
                if (msg != null && position >= 10) {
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
            Log.v("所有的抢福利记录", content);
            // Any reply with a body hides the fail layout, even if its data later turns out to be
            // unusable.
            network_loading_fail_layout.setVisibility(View.GONE);
            switch (msg.what) {
                case ALL_SNATCH:
                    if(content!=null){
                        MyBaseDto baseDto = JSON.parseObject(msg.obj.toString(), MyBaseDto.class);
                        // Only a successful reply with non-empty data is used; otherwise a toast
                        // is shown and position is left as setMap advanced it.
                        if (baseDto.getSuccess()&&!StringUtil.isEmpty(baseDto.getData())) {
                            addInfo = JSON.parseArray(baseDto.getData(), RecordBean.class);
                            if (addInfo != null && addInfo.size() > 0) {
                                // A short page marks the end, e.g. 7 rows means no pull-up request
                                // will be sent.
                                if (addInfo.size() < 10) {
                                    isPull = false;
                                }
                                // The adapter is created once; on later reloads it is pointed at
                                // the new list and told to redraw.
                                if (record_adater == null) {
                                    record_adater = new DB_ALL_Record_Adapter(getActivity(),addInfo);
                                    pull_to_refresh_listview.setAdapter(record_adater);
                                } else {
                                    record_adater.addInfo = addInfo;
                                    record_adater.notifyDataSetChanged();
                                }
                            } else {
                                // An empty first page hides the list and shows the no-record
                                // layout with its button to the home screen.
                                isPull = false;
                                pull_to_refresh_listview.setVisibility(View.GONE);
                                db_no_record_layout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtil.show(getActivity(), "数据异常");
                        }
                    }
                    break;
                case PULL:
                    // Pull-up reply: parsed the same way, but the rows are appended instead of
                    // replacing the list.
                    MyBaseDto baseDto = JSON.parseObject(msg.obj.toString(), MyBaseDto.class);
                    if (baseDto.getSuccess() && !StringUtil.isEmpty(baseDto.getData())) {
                        List<RecordBean> addInfos = JSON.parseArray(baseDto.getData(), RecordBean.class);
                        if (addInfos != null && addInfos.size() > 0) {
                            if (addInfos.size() < 10) {
                                isPull = false;
                            }
                            // addInfo is still null if the first load returned nothing usable, so
                            // pull-up starts a fresh list.
                            if (addInfo == null) {
                                addInfo = new ArrayList<>();
                            }
                            for (RecordBean doubleWelfareRecordBean : addInfos) {
                                addInfo.add(doubleWelfareRecordBean);
                            }
                            // Covers a pull-up that succeeds before any first page set up the
                            // adapter.
                            if (record_adater == null) {
                                record_adater = new DB_ALL_Record_Adapter(getActivity(), addInfo);
                                pull_to_refresh_listview.setAdapter(record_adater);
                            }
                            record_adater.addInfo = addInfo;
                            record_adater.notifyDataSetChanged();
                        } else {
                            isPull = false;
                        }
                    } else {
                        ToastUtil.show(getActivity(), "数据异常");
                    }
                    break;
            }
            // Reached after either case, so the dialog and the refresh animation are cleared even
            // when the data was rejected.
            my_dialog.dismiss();
            pull_to_refresh_listview.onRefreshComplete();
        }
    };
}
