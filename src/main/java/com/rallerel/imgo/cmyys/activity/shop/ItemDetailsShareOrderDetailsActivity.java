/*
 * Shows the detail of one shared order, loaded by the id passed in the "shareOrderId" intent
 * extra. onCreate binds the views and then calls getData. getData posts the id, and on success
 * passes the first record of the returned array to showData. showData fills the text fields,
 * stores the record in info, and appends an image view for each non-empty image URL. info stays
 * null until that point, so the item-name and nickname taps do nothing before the data arrives.
 * Once it is set, they open the item page or the poster's personal center.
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
 * 分享详情界面
 *
 */
public class ItemDetailsShareOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * TAG is also the Volley request tag and the source value passed when opening the item page.
     */
    public final static String TAG = "ItemDetailsShareOrderDetailsActivity";
    private Context context;
    private LinearLayout back = null;// 返回按钮
    private ImageView backico = null;
    private TextView title = null;//标题
    //晒单详情数据
    private TextView detailsTitleTv;//晒单标题
    private TextView detailsUserNameTv;//昵称
    private TextView detailsTimeTv;//时间
    private TextView detailsItemInformationTv;//商品名称
    private TextView detailsItemNumTv;//期号
    private TextView detailsItemManTv;//参与次数
    private TextView detailsLuckyNumTv;//幸运号
    private TextView detailsOpenTimeTv;//开奖时间
    private TextView detailsContentTv;//晒单内容
    private LinearLayout detailsImgLl;//晒单图片
    /**
     * Set only by showData; onClick depends on it being non-null before navigating.
     */
    private ShopOrderShowInfo info;

    private String shareOrderId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details_share_order_details);
        // This screen uses the activity itself as context, which also serves as the owner of the
        // created image views.
        context = this;
        // This may be null if the extra is absent; getData checks it before sending anything.
        shareOrderId = getIntent().getStringExtra("shareOrderId");
        init();
        getData();
    }

    /***
     * 功 能: 初始化
     *
     */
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
        // The item-name and nickname fields act as links, handled in onClick.
        detailsItemInformationTv.setOnClickListener(this);
        detailsUserNameTv.setOnClickListener(this);
        title.setText("分享详情");
    }

    /***
     * 功 能: 获取数据
     *
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        // With a null or empty id no request is sent and only the generic toast appears.
        if (!StringUtil.isEmpty(shareOrderId)) {
            params.put("showId", shareOrderId);
            VolleyUtil.post("http://shop.example/shopM/ShopOrderShowInfo_queryShopOrderShowInfoShareDetailByShowId.do", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, response);
                    if (StringUtil.isEmpty(response)) {
                        return;
                    }

                    // The wrapper's data field holds a JSON array; only its first element is
                    // shown.
                    MyBaseDto myBaseDto = JSON.parseObject(response, MyBaseDto.class);
                    if (myBaseDto.getSuccess()) {
                        List<ShopOrderShowInfo> list = JSON.parseArray(myBaseDto.getData(), ShopOrderShowInfo.class);
                        if (list != null && list.size() > 0) {
                            showData(list.get(0));
                        } else {
                            ToastUtil.show(context, "没有晒单");
                        }
                    } else {
                        ToastUtil.show(context);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null && !StringUtil.isEmpty(error.getMessage())) {
                        Log.e(TAG, error.getMessage());
                    }
                    ToastUtil.show(context);
                }
            }, TAG);
        } else {
            ToastUtil.show(context);
        }
    }

    /***
     * 功 能: 显示数据
     *
     */
    private void showData(ShopOrderShowInfo list) {
        // Despite its name, the parameter is a single record; null shows the "data empty" toast.
        if (list != null) {

            info = list;

            detailsTitleTv.setText(list.getShowTitle());
            detailsUserNameTv.setText(list.getNickName());
            // Only the creation time is reformatted; the other fields are shown as returned.
            detailsTimeTv.setText(DateFormatUtil.formatToStringTime(list.getCreateTime()));
            detailsItemInformationTv.setText(list.getTitle());
            detailsItemNumTv.setText(list.getAllSectionCount());
            detailsItemManTv.setText(list.getBuyCount());
            detailsLuckyNumTv.setText(list.getLuckNo());
            detailsOpenTimeTv.setText(list.getOpenDatetime());
            detailsContentTv.setText(list.getDetail());
            // The nine image slots are tried in order. Empty URLs are skipped, so the images
            // present stack without gaps.
            addImage(list.getImg1());
            addImage(list.getImg2());
            addImage(list.getImg3());
            addImage(list.getImg4());
            addImage(list.getImg5());
            addImage(list.getImg6());
            addImage(list.getImg7());
            addImage(list.getImg8());
            addImage(list.getImg9());
        } else {
            ToastUtil.show(context, "数据为空!");
        }
    }

    private void addImage(String url) {
        if (!StringUtil.isEmpty(url)) {
            SmartImageView imageView = new SmartImageView(context);
            imageView.setAdjustViewBounds(true);
            // Width is capped at the container's current width and height at ten times that, with
            // bounds adjusted to keep the aspect ratio.
            imageView.setMaxWidth(detailsImgLl.getWidth());
            imageView.setMaxHeight(detailsImgLl.getWidth() * 10);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 40-pixel top margin spaces each image from the one above.
            layoutParams.setMargins(0, 40, 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageUrl(url);
            detailsImgLl.addView(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.my_share_order_details_item_information: // 商品信息
                // 数据未加载时不跳转
                if (info != null) {
                    // The item page is opened with the stored item id, an empty value in the
                    // fourth argument, and this screen's TAG.
                    ToPageUtil.goTo(this, "商品详情", info.getItemId(), "", TAG);
                }
                break;
            case R.id.my_share_order_details_user_name: // 用户栏
                if (info != null) {
                    Intent intent = new Intent(this, ShopPersonalCenterActivity.class);
                    // The personal center receives the poster's id under "readUserId".
                    intent.putExtra("readUserId", info.getUserId());
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // This only delegates to the default back behavior.
        super.onBackPressed();
    }
}
