/*
 * Shows the current user's winning records, fetched from the server ten at a time. Pulling down
 * reloads from the first page, and pulling up appends the next page. getContent resets the paging
 * state and posts a request tagged UNDERWAY, while the refresh listener posts the next page tagged
 * PULL. Both answers return to the shared Handler, which parses the JSON, advances position by
 * NUMBER and clears isPull once a page comes back short. A message with no obj is treated as a
 * failed request and shows the network-failure layout with a retry button.
 */
package com.rallerel.imgo.cmyys.Zpeng.fargment.prize;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//进行中的记录
public class DB_underway_Fragment extends BaseFragment {
    /**
     * Sent as pageSize; a page shorter than this marks the end of the records.
     */
    private static final int NUMBER = 10;//限定数量
    /**
     * Request tags passed to VolleyUtil and read back as msg.what: UNDERWAY handles a reload from
     * the first page, PULL appends a following page.
     */
    private static final int UNDERWAY = 0;
    private static final int PULL = 1;

    /**
     * Keys of the request body that setMap fills.
     */
    private static final String USER_ID = "userId";
    private static final String START = "pageStart";
    private static final String END = "pageSize";

    /**
     * Offset of the next page to request. getContent resets it to 0, and each non-empty answer
     * raises it by NUMBER, giving 0, 10, 20 and so on.
     */
    private int position = 0;

    private LoadingProgressDialog my_dialog;
    private PullToRefreshListView pull_to_refresh_listview;

    private DB_ALL_Record_Adapter record_adater;

    /**
     * Rows held by the adapter; PULL answers are added to this same list in place.
     */
    private List<RecordBean> addInfo;

    private LinearLayout db_no_record_layout;

    /**
     * Cleared when a page comes back shorter than NUMBER or empty. While it is false, pull-up
     * sends nothing and only ends the refresh and shows a toast.
     */
    private  boolean isPull = true;//上拉加载 上拉状态

    /**
     * One map reused for every request; setMap clears and refills it each time.
     */
    private Map<String,String> map = new HashMap<>();


    private  LinearLayout network_loading_fail_layout = null;
    private  Button network_loading_fail_button = null;


    /**
     * Set by the retry button so that a failed retry shows a toast; a failure of the automatic
     * first load only shows the fail layout.
     */
    private   boolean isReload = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // inti starts the first load before listviewScor attaches the refresh listener.
            View view = inflater.inflate(R.layout.fragment_all_db_record, null);
            my_dialog = LoadingProgressDialog.getInstance(getActivity());
            inti(view);
            listviewScor();

        return view;
    }



    private void inti(View view) {

        network_loading_fail_layout = (LinearLayout)view.findViewById(R.id.network_loading_fail_layout);
        network_loading_fail_button = (Button)view.findViewById(R.id.network_loading_fail_button);

        // Retry runs the same full reload from the first page as the initial load.
        network_loading_fail_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isReload = true;
                getContent();
            }
        });


        pull_to_refresh_listview = (PullToRefreshListView)view.findViewById(R.id.pull_to_refresh_listview);
        pull_to_refresh_listview.getRefreshableView().setHeaderDividersEnabled(false);//禁止头分割线显示
        // BOTH enables pull-down for reload and pull-up for the next page.
        pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);//设置上拉下拉刷新时加载图标

        db_no_record_layout = (LinearLayout)view.findViewById(R.id.db_no_record_layout);
        getContent();
    }



    private void getContent() {
        // Resetting isPull as well lets pull-up load more again after a reload that follows a
        // short last page.
        position = 0;//注意这里应为position为全局变量，如果执行了上拉在点击此方法，则数据会有误
        isPull = true;
        VolleyUtil.PostRequest("http://shop.example/shopM/ShopItemInfo_queryWinningRecordingByUserId.do?", setMap(), handler, UNDERWAY);
    }

    /**
     * 设置当前页 与 条目数
     */
    private Map<String,String> setMap(){
        // Clearing first means each request carries exactly the three keys. pageStart is read from
        // position at call time, so with position 20 the body asks for 10 rows from offset 20.
        map.clear();
        map.put(USER_ID,RememberUserIdService.getLocalUserId());
        map.put(START,String.valueOf(position));
        map.put(END,String.valueOf(NUMBER));
        return map;
    }



    /**
     * isFooterShown tells a pull-up (footer) from a pull-down (header).
     */
    private void listviewScor() {

        pull_to_refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                if (refreshView.isFooterShown()) {
                    //上拉加载
                    if (isPull) {//还有更多的值
                        my_dialog.show();
                        VolleyUtil.PostRequest("http://shop.example/shopM/ShopItemInfo_queryWinningRecordingByUserId.do?", setMap(), handler, PULL);
                    } else {//没有更多的值
                        // With nothing more to load, no request is sent and the refresh is ended
                        // after a one-second delay.
                        pull_to_refresh_listview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pull_to_refresh_listview.onRefreshComplete();

                            }
                        }, 1000);//延时1秒执行
                        ToastUtil.show(getActivity(), "已无更多记录");
                    }

                } else {
                    my_dialog.show();
                    getContent();//下拉刷新

                }
            }
        });
    }

    /**
     * Receives every answer from VolleyUtil. msg.what carries the tag given at request time and
     * msg.obj carries the response text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg != null && msg.obj != null) {
                network_loading_fail_layout.setVisibility(View.GONE);
                String content = msg.obj.toString();
                switch (msg.what) {
                    case UNDERWAY:
                        if (content != null) {
                            MyBaseDto mybaseDto = JSON.parseObject(msg.obj.toString(), MyBaseDto.class);
                            // The reply must report success and carry non-empty data; otherwise a
                            // toast is shown and the list stays as it was.
                            if (mybaseDto.getSuccess() && !StringUtil.isEmpty(mybaseDto.getData())) {
                                // On reload the parsed page replaces addInfo; an existing adapter
                                // is handed the new list and told to redraw.
                                addInfo = JSON.parseArray(mybaseDto.getData(), RecordBean.class);
                                if (addInfo != null && addInfo.size() > 0) {
                                    position = position + NUMBER;//每次网络请求完在记录当前位置
                                    // For example, a reload returning 7 rows sets position to 10
                                    // and isPull to false, so the next pull-up only shows a toast.
                                    if (addInfo.size() < NUMBER) {
                                        isPull = false;
                                    }
                                    if (record_adater == null) {
                                        record_adater = new DB_ALL_Record_Adapter(getActivity(), addInfo);
                                        pull_to_refresh_listview.setAdapter(record_adater);
                                    } else {
                                        record_adater.addInfo = addInfo;
                                        record_adater.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty first page hides the list and shows the no-record
                                    // layout instead.
                                    pull_to_refresh_listview.setVisibility(View.GONE);
                                    db_no_record_layout.setVisibility(View.VISIBLE);
                                    isPull = false;

                                }
                            } else {
                                ToastUtil.show(getActivity(), "数据异常");
                            }
                        }
                        break;

                    case PULL:
                        MyBaseDto mybaseDto1 = JSON.parseObject(msg.obj.toString(), MyBaseDto.class);
                        // Same success and non-empty check as for UNDERWAY.
                        if(mybaseDto1.getSuccess() && !StringUtil.isEmpty(mybaseDto1.getData())) {
                            List<RecordBean> addInfo1 = JSON.parseArray(mybaseDto1.getData(), RecordBean.class);
                            if (addInfo1 != null && addInfo1.size() > 0) {
                                position = position + NUMBER;//每次网络请求完在记录当前位置
                                if (addInfo1.size() < NUMBER) {
                                    isPull = false;
                                }
                                // If no list has been filled yet, this page becomes the list and a
                                // new adapter is attached.
                                if (record_adater == null || addInfo == null) {
                                    addInfo = addInfo1;
                                    record_adater = new DB_ALL_Record_Adapter(getActivity(), addInfo);
                                    pull_to_refresh_listview.setAdapter(record_adater);
                                } else {
                                    // Otherwise the rows are appended to addInfo. For example, 10
                                    // rows plus a page of 4 gives 14 rows, and isPull turns false.
                                    for (RecordBean recordBean : addInfo1) {
                                        addInfo.add(recordBean);
                                    }
                                    record_adater.addInfo = addInfo;
                                    record_adater.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page ends paging and leaves position unchanged.
                                isPull = false;
                            }
                        }else{
                            ToastUtil.show(getActivity(), "数据异常");

                        }
                        break;
                }
                // Runs after either tag, whether parsing succeeded or not, so the dialog and
                // refresh animation always end.
                my_dialog.dismiss();
                pull_to_refresh_listview.onRefreshComplete();
            }else{
                // Failure path: it ends the dialog and the refresh, then offers the retry layout.
                my_dialog.dismiss();
                pull_to_refresh_listview.onRefreshComplete();
                network_loading_fail_layout.setVisibility(View.VISIBLE);

                // Only a failed retry shows a toast; the flag is cleared so the next failure
                // without a retry stays quiet.
                if(isReload){
                    isReload = false;
                    ToastUtil.show(getActivity());
                }
            }
        }
    };


}
