/*
 * Shows a record's details from the "info" and "userInfo" extras, then lists related RecordBean
 * rows that the server returns ten at a time. getData sends the first request and a scroll
 * callback on the list sends later ones. Both build their parameters with setMap and pass the same
 * Handler, tagged ALL_SNATCH or PULL. The first load gives the list a new adapter, and later loads
 * append to the same addInfo list. position holds the row offset of the next page, and isPull
 * stops further scroll requests once a page comes back short or empty.
 */
package com.rallerel.imgo.cmyys.activity.shop;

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
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.my.CommonUserInfo;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopInfoActivity extends Activity implements View.OnClickListener {
    private LoadingProgressDialog my_dialog;
    private TextView info_name,info_issue,time,lucky_number,info_number;
    private DBListView info_listview;
    private DB_InfoAdapter db_info;

    private ShopItemInfo recordinfo;
    private CommonUserInfo userInfo;
    /**
     * Row offset, not a page index: it grows by NUMBER only after a full page, so after two pages
     * of 10 the next request starts at 20.
     */
    private int position = 0;
    private static final int NUMBER = 10;//默认每次加载个数
    private List<RecordBean> addInfo;
    /**
     * Gate for scroll loading; once false, nothing in this class sets it back to true.
     */
    private boolean isPull = true;
    private static final String START = "pageStart";//分页查询参数：起始位置
    private static final String END = "pageSize";//分页查询参数：每页个数
    private static final String USER_ID = "userId";
    private static final int ALL_SNATCH = 0;//首次加载
    private static final int PULL = 1;//滚动加载更多
    private TextView titleConfirm=null;
    private LinearLayout back=null;
    private ImageView backico=null;
    private TextView title=null;
    private LinearLayout luckyNmberLl=null;
    private LinearLayout timeLl=null;

    //分页查询请求参数
    private Map<String,String> map=new HashMap<String,String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_info);
        // Both extras must be present, because setMap reads userInfo and recordinfo on every
        // request.
        recordinfo = (ShopItemInfo) getIntent().getSerializableExtra("info");
        userInfo = (CommonUserInfo) getIntent().getSerializableExtra("userInfo");
        my_dialog = LoadingProgressDialog.getInstance(this);
        init();
        // setContent runs after init because it writes into the views that init looks up.
        setContent();
        getData();
        listviewScor();
    }

    private void init(){
        back=(LinearLayout)findViewById(R.id.title_back);
        backico=(ImageView)findViewById(R.id.title_back_ico);
        title=(TextView)findViewById(R.id.title_title);
        titleConfirm=(TextView)findViewById(R.id.title_right_confirm);
        info_name = (TextView) findViewById(R.id.info_name);
        info_issue = (TextView) findViewById(R.id.info_issue);
        time = (TextView) findViewById(R.id.time);
        lucky_number = (TextView) findViewById(R.id.lucky_number);
        info_number = (TextView) findViewById(R.id.info_number);
        info_listview = (DBListView) findViewById(R.id.info_listview);
        luckyNmberLl = (LinearLayout) findViewById(R.id.lucky_number_ll);
        timeLl = (LinearLayout) findViewById(R.id.time_ll);

        //设置标题
        backico.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title.setText("抢福利详情");
    }

    private void setContent() {
        if (recordinfo != null) {
            info_name.setText(recordinfo.getTitle());
            info_issue.setText(String.valueOf(recordinfo.getAllSectionCount()));
            if(!StringUtil.isEmpty(recordinfo.getOpenDatetime())){
                // A date and time joined by "T" is shown with a space instead; with no open time,
                // the whole time row is hidden.
                time.setText(recordinfo.getOpenDatetime().replace("T", " "));
                timeLl.setVisibility(View.VISIBLE);
            }else{
                time.setText("");
                timeLl.setVisibility(View.GONE);
            }

            // The lucky-number row appears only when a luck number is present.
            if(!StringUtil.isEmpty(recordinfo.getLuckNo())){
                luckyNmberLl.setVisibility(View.VISIBLE);
                lucky_number.setText(recordinfo.getLuckNo());
            }else {
                luckyNmberLl.setVisibility(View.GONE);
            }

            info_number.setText(String.valueOf(recordinfo.getBuyCount()));
        }
    }

    private void getData() {
        // handler and ALL_SNATCH are passed along, matching the first-load case in handleMessage.
        VolleyUtil.PostRequest("http://shop.example/shopM/ShopItemInfo_queryShopItemInfoDetailByOrderId.do?", setMap(), handler,ALL_SNATCH);
    }


    private Map<String,String> setMap(){
        map.clear();
        // Sends the reading user's id, the row offset, the item id and a page size of 10.
        map.put("readUserId", String.valueOf(userInfo.getId()));
        map.put(START, "" + position);
        map.put("itemId",String.valueOf(recordinfo.getId()));
        map.put(END, String.valueOf(NUMBER));
        return map;
    }

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that creates the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null payload only closes the loading dialog; neither case runs.
            if (msg.obj == null) {
                my_dialog.dismiss();
                return;
            }
            String str = msg.obj.toString();
            switch (msg.what) {
                case ALL_SNATCH:
                    // An empty body ends the first load without touching the list or the dialog.
                    if(StringUtil.isEmpty(str)){
                        return;
                    }
                    MyBaseDto baseDto1= JSON.parseObject(msg.obj.toString(), MyBaseDto.class);
                    if(baseDto1.getSuccess()&&!StringUtil.isEmpty(baseDto1.getData())){
                        addInfo= JSON.parseArray(baseDto1.getData(),RecordBean.class);
                        if(addInfo!=null&&addInfo.size()>0){
                            // For example, 10 rows move position from 0 to 10, while 7 rows keep
                            // it at 0 and stop scroll loading.
                            if(addInfo.size()<NUMBER) {
                                isPull=false;
                            }else{
                                position= position+NUMBER;
                            }
                            // A non-empty first page gets a new adapter around addInfo, which
                            // later scroll loads extend.
                            db_info = new DB_InfoAdapter(ShopInfoActivity.this, addInfo);
                            info_listview.setAdapter(db_info);
                        }else{
                            isPull=false;
                        }
                    }else{
                        // On failure, the response's data text is shown as the toast message.
                        ToastUtil.show(ShopInfoActivity.this,baseDto1.getData());
                        return;
                    }
                    break;
                case PULL:
                    if(!StringUtil.isEmpty(str)){
                        MyBaseDto baseDto= JSON.parseObject(msg.obj.toString(), MyBaseDto.class);
                        if(baseDto.getSuccess()&&!StringUtil.isEmpty(baseDto.getData())){
                            List<RecordBean> addInfos= JSON.parseArray(baseDto.getData(), RecordBean.class);
                            if(addInfos!=null&&addInfos.size()>0){
                                if(addInfos.size()<NUMBER) {
                                    isPull=false;
                                }else{
                                    position = position + NUMBER;
                                }
                                if(db_info==null){
                                    addInfo = new ArrayList<RecordBean>();
                                    db_info = new DB_InfoAdapter(ShopInfoActivity.this, addInfo);
                                    info_listview.setAdapter(db_info);
                                }
                                for(RecordBean info:addInfos){
                                    // Rows are appended to the list built by the first load,
                                    // or to a new list if that load produced no adapter.
                                    addInfo.add(info);
                                }
                                // The adapter's addInfo field is pointed at the list again before
                                // notifyDataSetChanged redraws the rows.
                                db_info.addInfo = addInfo;
                                db_info.notifyDataSetChanged();
                            }else{
                                isPull=false;
                                // An empty later page ends scroll loading and shows a toast.
                                ToastUtil.show(ShopInfoActivity.this,"没有更多数据");
                            }
                        }else{
                            ToastUtil.show(ShopInfoActivity.this,baseDto.getData());
                        }
                    }
                    // Reached by every PULL message with a payload, whether its body is empty or
                    // not, closing the dialog that the scroll callback showed.
                    my_dialog.dismiss();
                    break;
            }
        }
    };

    private void listviewScor(){
        info_listview.setListScroll(new DBListView.ListScroll() {
            @Override
            public void listScroll() {
                // Each scroll callback sends a request while isPull holds, using the current
                // position as the offset.
                if (isPull) {
                    my_dialog.show();
                    VolleyUtil.PostRequest("http://shop.example/shopM/ShopItemInfo_queryShopItemInfoDetailByOrderId.do?", setMap(),handler,PULL);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.title_back:
                // The title's back button simply finishes this screen.
                finish();
                break;
        }

    }
}
