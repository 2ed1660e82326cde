/*
 * Loads one shared order post by the shareOrderId extra and fills a detail screen with its text
 * fields and up to nine images. onCreate wires the views and click handlers before getData sends
 * the request. A successful response stores the first returned record in info and calls showData,
 * which builds one image view per non-empty image path. The user-name and item-title views use
 * info to open the poster's page or the item details, so they do nothing until a record has
 * arrived.
 */
package com.rallerel.imgo.cmyys.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.BaseActivity;
import com.rallerel.imgo.cmyys.util.DateFormatUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToPageUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.my.ShopOrderShowInfo;
import com.loopj.android.image.SmartImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享详情
 */
public class ShareOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "MyShareOrderRecordActivity";
    private Context context;

    private LinearLayout back = null;
    private ImageView backico = null;
    private TextView title = null;

    private TextView detailsTitleTv;
    private TextView detailsUserNameTv;
    private TextView detailsTimeTv;
    private TextView detailsItemInformationTv;
    private TextView detailsItemNumTv;
    private TextView detailsItemManTv;
    private TextView detailsLuckyNumTv;
    private TextView detailsOpenTimeTv;
    private TextView detailsContentTv;
    private LinearLayout detailsImgLl;
    private String shareOrderId = "";
    /**
     * First record from the detail response; it stays null until then, which the click handlers
     * check.
     */
    private ShopOrderShowInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_order_details);
        context = this;
        shareOrderId = getIntent().getStringExtra("shareOrderId");
        init();
        getData();
    }

    private void init() {
        back = (LinearLayout) findViewById(R.id.title_back);
        backico = (ImageView) findViewById(R.id.title_back_ico);
        title = (TextView) findViewById(R.id.title_title);
        detailsTitleTv = (TextView) findViewById(R.id.my_share_order_details_title);
        detailsUserNameTv = (TextView) findViewById(R.id.my_share_order_details_user_name);
        detailsTimeTv = (TextView) findViewById(R.id.my_share_order_details_time);
        detailsItemInformationTv = (TextView) findViewById(R.id.my_share_order_details_item_information);
        detailsItemNumTv = (TextView) findViewById(R.id.my_share_order_details_item_num);
        detailsItemManTv = (TextView) findViewById(R.id.my_share_order_details_item_man);
        detailsLuckyNumTv = (TextView) findViewById(R.id.my_share_order_details_lucky_num);
        detailsOpenTimeTv = (TextView) findViewById(R.id.my_share_order_details_open_time);
        detailsContentTv = (TextView) findViewById(R.id.my_share_order_details_content);
        detailsImgLl = (LinearLayout) findViewById(R.id.my_share_order_details_img);

        backico.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        // Both text views route through onClick, where they navigate only after info is set.
        detailsItemInformationTv.setOnClickListener(this);
        detailsUserNameTv.setOnClickListener(this);
        title.setText("分享详情");
    }

    private void getData(){
        Map<String,String> map = new HashMap<String, String>();
        // Without an id no request is sent, and only the generic error toast appears.
        if(!StringUtil.isEmpty(shareOrderId)){
            map.put("showId",shareOrderId);
            VolleyUtil.post("http://shop.example/shopM/ShopOrderShowInfo_queryShopOrderShowInfoShareDetailByShowId.do", map, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.d(TAG,s);
                    // An empty body does nothing: no toast and no screen update.
                    if(!StringUtil.isEmpty(s)){
                        // The body is parsed as a MyBaseDto whose data field holds a JSON array of
                        // show records, even though only one record is used.
                        MyBaseDto baseDto = JSON.parseObject(s, MyBaseDto.class);
                        if(baseDto.getSuccess()){
                            List<ShopOrderShowInfo> shopOrderShowInfos = JSON.parseArray(baseDto.getData(), ShopOrderShowInfo.class);
                            if(shopOrderShowInfos != null && shopOrderShowInfos.size() >0){
                                // Only the first record is shown; any further records are ignored.
                                info = shopOrderShowInfos.get(0);
                                showData();
                            }else {
                                // A successful response with no records leaves info null, so the
                                // clickable views stay inert.
                                ToastUtil.show(context,"没有晒单");
                            }
                        }else {
                            ToastUtil.show(context);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (volleyError != null && !StringUtil.isEmpty(volleyError.getMessage()))
                        Log.e(TAG, volleyError.getMessage());
                    ToastUtil.show(context);
                }
            }, TAG);
        }else {
            ToastUtil.show(context);
        }
    }

    /**
     * Fills each text view from info, then appends images for slots img1 through img9 in order;
     * calling it again would append the images a second time.
     */
    private void showData(){
        detailsTitleTv.setText(info.getShowTitle());
        detailsUserNameTv.setText(info.getNickName());
        detailsTimeTv.setText(DateFormatUtil.formatToStringTime(info.getCreateTime()));
        detailsItemInformationTv.setText(info.getTitle());
        detailsItemNumTv.setText(info.getAllSectionCount());
        detailsItemManTv.setText(info.getBuyCount());
        detailsLuckyNumTv.setText(info.getLuckNo());
        detailsOpenTimeTv.setText(info.getOpenDatetime());
        detailsContentTv.setText(info.getDetail());

        addImage(info.getImg1());
        addImage(info.getImg2());
        addImage(info.getImg3());
        addImage(info.getImg4());
        addImage(info.getImg5());
        addImage(info.getImg6());
        addImage(info.getImg7());
        addImage(info.getImg8());
        addImage(info.getImg9());
    }

    /**
     * Skips empty paths, so a record with three images adds three views.
     */
    private void addImage(String path){
        if(!StringUtil.isEmpty(path)){
            SmartImageView img = new SmartImageView(context);
            img.setAdjustViewBounds(true);
            // Width is capped at the container's current width and height at ten times that, with
            // adjustViewBounds keeping the image's aspect ratio.
            img.setMaxWidth(detailsImgLl.getWidth());
            img.setMaxHeight(detailsImgLl.getWidth()*10);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each image gets a 40 pixel top margin to space it from the one before; setMargins
            // takes pixels, not dp.
            params.setMargins(0, 40, 0, 0);
            img.setLayoutParams(params);
            // SmartImageView fetches the picture from the URL, so the view is added before its
            // picture arrives.
            img.setImageUrl(path);
            detailsImgLl.addView(img);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                this.onBackPressed();
                break;
            case R.id.my_share_order_details_user_name:
                // details not loaded yet
                if (info == null)
                    break;
                // Opens the poster's personal center, passing their id as readUserId.
                Intent intent = new Intent(this, ShopPersonalCenterActivity.class);
                intent.putExtra("readUserId", info.getUserId());
                startActivity(intent);
                break;
            case R.id.my_share_order_details_item_information:
                if (info == null)
                    break;
                // Goes to the item details through the same helper the history screen uses for
                // opened rounds.
                ToPageUtil.goTo(this, "商品详情", info.getItemId(), "", TAG);
                break;
            default:
                break;
        }
    }

    /**
     * Only delegates to the default behaviour; the title back button reaches it through onClick.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
