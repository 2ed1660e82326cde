/*
 * Shows another user's record list and profile data inside ShopPersonalCenterActivity, paged ten
 * rows at a time. Requests go through VolleyUtil.PostRequest, which hands the response to the
 * handler with what set to ALL_SNATCH for a first-page load or PULL for the next page. setMap
 * builds the parameters and moves the position offset forward before each request. The handler
 * moves it back when a page fails. A first page with no records replaces the list with a layout
 * whose button returns to WelcomeActivity.
 */
package com.rallerel.imgo.cmyys.fragment.shop;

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
import com.rallerel.imgo.cmyys.activity.WelcomeActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShopPersonalCenterActivity;
import com.rallerel.imgo.cmyys.adapter.shop.ShopOtherPerCenAdapter;
import com.rallerel.imgo.cmyys.fragment.BaseFragment;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.my.CommonUserInfo;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城个人中心 别人
 */
public class ShopOtherPersonalCenterFragment extends BaseFragment {

    private PullToRefreshListView pull_to_refresh_listview;
    private ShopOtherPerCenAdapter record_adater; // 记录适配器

    private LoadingProgressDialog my_dialog;
    /**
     * Row offset for the next request. setMap moves it forward as the request is built, before any
     * answer arrives.
     */
    private int position = 0; // 分页的定位
    /**
     * Cleared when a page comes back with fewer than NUMBER rows or none; pull-up then only shows
     * a toast.
     */
    private boolean isPull = true; // 是否能下拉
    private List<ShopItemInfo> orderList; // 夺宝信息
    private CommonUserInfo userInfo; // 用户信息
    private ShopPersonalCenterActivity activity;

    private static final String USER_ID = "userId";
    /**
     * One map instance is cleared and refilled by setMap for each request.
     */
    private Map<String, String> map = new HashMap<String, String>();

    private String readUserId;

    /******************* 如果没有数据显示的布局 ******************************/
    private LinearLayout db_no_record_layout; // 如果没有中奖记录显示的布局
    private Button db_button; // 点击跳转至前台夺宝

    /**
     * ALL_SNATCH and PULL are the Message.what codes that tell the handler which request answered.
     */
    private static final int ALL_SNATCH = 0; // 所有夺宝记录
    private static final int PULL = 1;// 拉加载
    private static final String START = "pageStart";
    private static final String END = "pageSize";
    /**
     * Page size, sent as pageSize and used as the end-of-data threshold.
     */
    private static final int NUMBER = 10; // 每页显示10条

    /**
     * The viewed user's id is stored in the arguments under "readUserId" and read back in
     * onCreateView.
     */
    public static ShopOtherPersonalCenterFragment getInstance(String userId) {
        ShopOtherPersonalCenterFragment addManage = new ShopOtherPersonalCenterFragment();
        Bundle args = new Bundle();
        args.putString("readUserId", userId);
        addManage.setArguments(args);
        return addManage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readUserId = getArguments().getString("readUserId");
        // Inflated with a null parent, so the root's layout parameters are not taken from a
        // container.
        View view = inflater.inflate(R.layout.fragment_shop_other_personal_record, null);
        my_dialog = LoadingProgressDialog.getInstance(getActivity());
        // The cast requires the host to be ShopPersonalCenterActivity, which receives user data on
        // each first-page load.
        activity = (ShopPersonalCenterActivity) getActivity();
        // inti already sends the first request; the pull listener is installed right after.
        inti(view);
        listviewScor();
        return view;

    }

    // 初始化控件并加载数据
    private void inti(View view) {
        // 刷新
        pull_to_refresh_listview = (PullToRefreshListView) view
                .findViewById(R.id.pull_to_refresh_listview);
        pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);

        db_no_record_layout = (LinearLayout) view.findViewById(R.id.db_no_record_layout);
        db_button = (Button) view.findViewById(R.id.db_button);
        db_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(ShopOtherPersonalCenterFragment.this.getActivity(), WelcomeActivity.class);
                // These flags bring WelcomeActivity to the front and clear the activities stacked
                // above it.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                ShopOtherPersonalCenterFragment.this.startActivity(homeIntent);
            }
        });

        getContent();
    }

    /**
     * A Handler built without a looper runs its messages on the thread that constructed the
     * fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String content = msg.obj.toString();
                Log.v("所有的夺宝记录", content);
                switch (msg.what) {
                    case ALL_SNATCH:
                        // 后台取出的夺宝信息
                        if (content != null) {
                            MyBaseDto baseDto = JSON.parseObject(msg.obj.toString(), MyBaseDto.class);
                            // Any other reply shows its raw response text in a toast.
                            if (baseDto.getSuccess() && !StringUtil.isEmpty(baseDto.getData())) {
                                List<CommonUserInfo> infos = JSON.parseArray(baseDto.getData(), CommonUserInfo.class);
                                if (infos != null && infos.size() > 0) {
                                    // Only the first user entry is used; its order list is this
                                    // page of records.
                                    userInfo = infos.get(0);
                                    orderList = userInfo.getOrderList();
                                    activity.setUserData(userInfo);
                                } else {
                                    orderList = null;
                                }
                                if (orderList != null && orderList.size() > 0) {
                                    // 如果还有数据
                                    if (orderList.size() < NUMBER) {
                                        isPull = false;
                                    }

                                    if (record_adater == null) {
                                        // The adapter is only created while the fragment is
                                        // attached to an activity.
                                        if (getActivity() != null) {
                                            record_adater = new ShopOtherPerCenAdapter(getActivity(), userInfo);
                                            pull_to_refresh_listview.setAdapter(record_adater);
                                        }

                                    } else {
                                        // On a refresh the adapter's list is replaced, not
                                        // extended.
                                        record_adater.addInfo = orderList;
                                        record_adater.notifyDataSetChanged();

                                    }
                                } else {
                                    // 当没有中奖记录的是就不为刷新了 而且显示出一个没有中奖 记录的界面
                                    isPull = false;
                                    pull_to_refresh_listview.setVisibility(View.GONE);
                                    db_no_record_layout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ToastUtil.show(getActivity(), content);
                            }
                        }
                        break;
                    case PULL:
                        // 拉加载
                        MyBaseDto baseDto = JSON.parseObject(msg.obj.toString(), MyBaseDto.class);
                        if (baseDto.getSuccess() && !StringUtil.isEmpty(baseDto.getData())) {
                            List<CommonUserInfo> infos = JSON.parseArray(baseDto.getData(), CommonUserInfo.class);
                            List<ShopItemInfo> list = null;
                            if (infos != null && infos.size() > 0) {
                                userInfo = infos.get(0);
                                list = userInfo.getOrderList();
                            }
                            if (list != null && list.size() > 0) {
                                if (list.size() < 10) {
                                    isPull = false;
                                }
                                if (record_adater == null) {
                                    // If no adapter exists yet, this page becomes the stored list
                                    // itself.
                                    orderList = list;
                                    record_adater = new ShopOtherPerCenAdapter(getActivity(), userInfo);
                                    pull_to_refresh_listview.setAdapter(record_adater);
                                } else {
                                    // New rows are appended to the stored list, and the adapter is
                                    // pointed at the grown list.
                                    for (ShopItemInfo bean : list) {
                                        orderList.add(bean);
                                    }
                                    record_adater.addInfo = orderList;
                                    record_adater.notifyDataSetChanged();
                                }

                            } else {
                                isPull = false;

                            }
                        } else {
                            // This undoes setMap's advance so the same page is asked for again.
                            // From offset 10 the request moves it to 20, and a failure returns it
                            // to 10.
                            position -= NUMBER;
                            ToastUtil.show(getActivity(), content);
                        }
                        break;
                }
                // Every handled reply closes the loading dialog and the pull indicator.
                if (my_dialog != null) {
                    my_dialog.dismiss();
                }
                pull_to_refresh_listview.onRefreshComplete();
            } else {
                if (msg != null) {
                    // A reply without content also rolls the offset back one page.
                    position -= NUMBER;
                }
                if (my_dialog != null) {
                    my_dialog.dismiss();
                }
                pull_to_refresh_listview.onRefreshComplete();

            }
        }
    };

    // 从第一页重新加载夺宝记录
    private void getContent() {
        // Restarting at offset 0 is why a first-page failure needs no rollback.
        position = 0;
        isPull = true;
        VolleyUtil.PostRequest("http://shop.example/commonM/CommonUserInfo_queryUserOrderListById.do", setMap(),
                handler, ALL_SNATCH);

    }


    // 组装分页请求参数
    private Map<String, String> setMap() {
        map.clear();
        // The viewer's own id is added only when logged in; readUserId names the user being
        // viewed.
        if (RememberUserIdService.isMeLogin()) {
            map.put(USER_ID, RememberUserIdService.getLocalUserId());
        }
        map.put("readUserId", readUserId);
        map.put(START, String.valueOf(position));
        map.put(END, String.valueOf(NUMBER));
        // The current offset is stored before it moves, so successive calls send 0, 10 and 20.
        position += NUMBER;
        return map;
    }

    /**
     * 开始下拉刷新数据
     */
    private void listviewScor() {
        pull_to_refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // A shown footer means pull-up paging; any other pull reloads from the first page.
                if (refreshView.isFooterShown()) {
                    // 加载更多

                    if (isPull) {

                        if (my_dialog != null) {
                            my_dialog.show();
                        }

                        VolleyUtil.PostRequest("http://shop.example/commonM/CommonUserInfo_queryUserOrderListById.do", setMap(),
                                handler, PULL);

                    } else {
                        // Nothing is requested; the indicator is released after 500 ms and a toast
                        // reports no more records.
                        pull_to_refresh_listview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pull_to_refresh_listview.onRefreshComplete();
                            }
                        }, 500);
                        ToastUtil.show(getActivity(), "已无更多记录");
                    }
                } else {
                    // A pull-down shows the dialog and restarts loading at offset 0.
                    if (my_dialog != null) {
                        my_dialog.show();
                    }
                    getContent();
                }
            }

        });

    }

}
