/*
 * Shows the detail of one welfare record passed in the "info" extra: header fields from the
 * record, plus a paged list of related entries fetched from the server. `getData` posts the first
 * request with code ALL_SNATCH. Each scroll callback from DBListView posts a further request with
 * code PULL while `isPull` is true. Both requests answer on `handler`, which parses a MyBaseDto
 * envelope and then either installs a fresh adapter or appends to it. `position` is the next page
 * start: it grows by NUMBER after each full page, and paging stops after a short or empty page.
 */
package com.rallerel.imgo.cmyys.Zpeng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.CustomView.DBListView;
import com.rallerel.imgo.cmyys.Zpeng.adapter.dbAdapter.DB_InfoAdapter;
import com.rallerel.imgo.cmyys.Zpeng.bean.sqlBean.dbBean.RecordBean;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 福利详情的所有项目的页面
 */

public class DB_InfoActivity extends Activity implements View.OnClickListener {

    private DBListView info_listview;
    private static final String START = "pageStart";
    private static final String END = "pageSize";
    private static final String USER_ID = "userId";
    /**
     * Offset sent as pageStart. It is advanced in the handler, so each later `setMap` call asks
     * for the following page.
     */
    private int position = 0;
    private static final int ALL_SNATCH = 0;
    private static final int PULL = 1;
    private static final int NUMBER = 10;
    /**
     * Cleared once a response holds fewer than NUMBER entries or none; it stops any further scroll
     * requests.
     */
    private boolean isPull = true;
    private TextView info_name, info_issue, info_number,time,lucky_number;
    private LinearLayout luckyNmberLl,timeLl;
    private RecordBean recordinfo;
    private DB_InfoAdapter db_info;
    private LinearLayout back = null;
    private ImageView backico = null;
    private TextView title = null;
    private TextView titleConfirm = null;
    /**
     * One map reused by every request. `setMap` clears and refills it.
     */
    private Map<String, String> map = new HashMap<>();
    private LoadingProgressDialog my_dialog;
    /**
     * Backing list shared with `db_info`. PULL responses append to it, so an ALL_SNATCH response
     * must have set it up first.
     */
    private List<RecordBean> addInfo;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A response without a body only dismisses the loading dialog.
            if (msg.obj == null) {
                my_dialog.dismiss();
                return;
            }
            String content = msg.obj.toString();
            switch (msg.what) {
                case DB_InfoActivity.ALL_SNATCH:
                    if (!StringUtil.isEmpty(content)) {
                        MyBaseDto baseDto = JSON.parseObject(msg.obj.toString(), MyBaseDto.class);
                        // On a failed envelope, the `data` text from the server is shown as the
                        // toast message.
                        if (baseDto.getSuccess() && !StringUtil.isEmpty(baseDto.getData())) {
                            if(addInfo!=null){
                                addInfo.clear();
                            }
                            addInfo = JSON.parseArray(baseDto.getData(), RecordBean.class);
                            if(addInfo!=null && addInfo.size()>0){
                                // Paging example: with NUMBER = 10, a first page of 10 moves
                                // `position` from 0 to 10, so the next scroll asks for pageStart
                                // 10. A page of 4 clears `isPull`, and no more requests are made.
                                if(addInfo.size()<NUMBER){
                                    isPull = false;
                                }else {
                                    position = position + 10;
                                }
                                // The first page gets a new adapter. Later pages reuse this
                                // adapter through `db_info.addInfo`.
                                db_info = new DB_InfoAdapter(DB_InfoActivity.this, addInfo);
                                info_listview.setAdapter(db_info);
                            }else {
                                isPull = false;
                            }
                        } else {
                            ToastUtil.show(DB_InfoActivity.this, baseDto.getData());
                        }
                    }
                    break;
                case DB_InfoActivity.PULL:
                    if (!StringUtil.isEmpty(content)) {
                        MyBaseDto baseDto = JSON.parseObject(msg.obj.toString(), MyBaseDto.class);
                        if (baseDto.getSuccess() && !StringUtil.isEmpty(baseDto.getData())) {
                            List<RecordBean> addInfos = JSON.parseArray(baseDto.getData(), RecordBean.class);
                            if(addInfos!=null && addInfos.size()>0){
                                if(addInfos.size()<NUMBER){
                                    isPull = false;
                                }else {
                                    position = position + 10;
                                }
                                // Later pages are appended in order to the shared list, and the
                                // adapter is refreshed in place so the list keeps its position.
                                for (RecordBean record : addInfos) {
                                    addInfo.add(record);
                                }
                                db_info.addInfo = addInfo;
                                db_info.notifyDataSetChanged();
                            }else {
                                isPull = false;
                                ToastUtil.show(DB_InfoActivity.this,"没有更多数据");
                            }
                        } else {
                            ToastUtil.show(DB_InfoActivity.this, baseDto.getData());
                        }
                    }
                    // The PULL branch closes the dialog that `listviewScor` opened before the
                    // request. The ALL_SNATCH branch leaves it alone.
                    my_dialog.dismiss();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_db_info);
        // The record must be Serializable. `setContent` tolerates a missing record, but `setMap`
        // reads its item id directly.
        recordinfo = (RecordBean) getIntent().getSerializableExtra("info");
        my_dialog = LoadingProgressDialog.getInstance(DB_InfoActivity.this);
        init();
        // The header comes from the passed record alone and does not wait for the network
        // response.
        setContent();
        getData();
        listviewScor();
    }

    private void init() {
        back = (LinearLayout) findViewById(R.id.title_back);
        backico = (ImageView) findViewById(R.id.title_back_ico);
        title = (TextView) findViewById(R.id.title_title);
        titleConfirm = (TextView) findViewById(R.id.title_right_confirm);
        info_name = (TextView) findViewById(R.id.info_name);
        info_issue = (TextView) findViewById(R.id.info_issue);
        time = (TextView) findViewById(R.id.time);
        lucky_number = (TextView) findViewById(R.id.lucky_number);
        info_number = (TextView) findViewById(R.id.info_number);
        info_listview = (DBListView) findViewById(R.id.info_listview);
        luckyNmberLl = (LinearLayout) findViewById(R.id.lucky_number_ll);
        timeLl = (LinearLayout) findViewById(R.id.time_ll);
        backico.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title.setText("抢福利详情");
    }

    private void setContent() {
        if (recordinfo != null) {
            info_name.setText(recordinfo.getTitle());
            info_issue.setText(recordinfo.getAllSectionCount());
            // The open time is shown with its "T" separator replaced by a space, and its row is
            // hidden when there is no time. The lucky-number row is shown only when a lucky number
            // exists.
            if(!StringUtil.isEmpty(recordinfo.getOpenDatetime())){
                time.setText(recordinfo.getOpenDatetime().replace("T"," "));
                timeLl.setVisibility(View.VISIBLE);
            }else {
                time.setText("");
                timeLl.setVisibility(View.GONE);
            }
            if(!StringUtil.isEmpty(recordinfo.getLuckNo())){
                luckyNmberLl.setVisibility(View.VISIBLE);
                lucky_number.setText(recordinfo.getLuckNo());
            }else {
                luckyNmberLl.setVisibility(View.GONE);
            }
            info_number.setText(recordinfo.getMyBuyCount() + "");
        }
    }

    private void getData() {
        VolleyUtil.PostRequest("http://shop.example/shopM/ShopItemInfo_queryShopItemInfoDetailByOrderId.do?", setMap(), handler, ALL_SNATCH);
    }

    /**
     * Builds the page request from the local user id, the current `position`, the record's item id
     * and the fixed page size NUMBER.
     */
    private Map<String, String> setMap() {
        map.clear();
        map.put("readUserId", RememberUserIdService.getLocalUserId() + "");
        map.put(START, position + "");
        map.put("itemId", recordinfo.getItemId());
        map.put(END, NUMBER + "");
        return map;
    }

    private void listviewScor() {
        // DBListView decides when to call back. Each callback shows the dialog and posts the next
        // page, but only while `isPull` is set.
        info_listview.setListScroll(new DBListView.ListScroll() {
            @Override
            public void listScroll() {
                if(isPull){
                    my_dialog.show();
                    VolleyUtil.PostRequest("http://shop.example/shopM/ShopItemInfo_queryShopItemInfoDetailByOrderId.do?", setMap(), handler, PULL);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the screen from the title-bar back area, the only view registered with this
            // listener.
            case R.id.title_back:
                finish();
        }
    }
}
