/*
 * Shows an item's picture-and-text detail images in a list. onCreate sets up the title bar and a
 * loading dialog, then posts the itemId from the intent, adding the user id when logged in. The
 * response is checked with org.json for its success flag, and its data field is parsed with
 * fastjson into ShopItemInfoImg rows. showItemImageData binds those rows to the list. The dialog's
 * dismiss listener makes the detail root visible half a second after the dialog closes.
 */
package com.rallerel.imgo.cmyys.activity.shop;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.BaseActivity;
import com.rallerel.imgo.cmyys.adapter.shop.ItemImageListAdapter;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfoImg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemImageTvDetailsActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "ItemImageTvDetailsActivity";

    private Context context = null;

    private LoadingProgressDialog dialog = null;

    private LinearLayout back = null;
    private ImageView backico = null;
    private TextView title = null;

    private LinearLayout detailsRootLl;

    private ListView itemItemImageList;

    /**
     * 商品图片数据
     */
    private List<ShopItemInfoImg> infoImgs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_item_image_tv_details);

        context = this;

        init();
        getItemImgData();
    }

    private void init(){
        back = (LinearLayout) findViewById(R.id.title_back);
        backico = (ImageView) findViewById(R.id.title_back_ico);
        title = (TextView) findViewById(R.id.title_title);

        detailsRootLl = (LinearLayout) findViewById(R.id.fragment_item_image_details_root);

        itemItemImageList = (ListView) findViewById(R.id.item_item_image_list);

        backico.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);

        back.setOnClickListener(this);
        title.setText("图文详情");

        dialog = new LoadingProgressDialog(this,"努力加载中",R.drawable.frame);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {//监听关闭事件
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The reveal runs after any dismissal, including one the user triggers by
                // cancelling or touching outside, so the root appears whether loading succeeded or
                // not.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        detailsRootLl.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }
        });
        dialog.show();
    }

    private void getItemImgData(){
        Map<String, String> list = new HashMap<>();

        if (RememberUserIdService.isMeLogin()){
            list.put("userId", RememberUserIdService.getLocalUserId());
        }

        if (getIntent() != null){
            // Only the intent itself is checked; an absent itemId extra still goes into the map as
            // a null value.
            list.put("itemId", getIntent().getStringExtra("itemId"));
        }else{
            ToastUtil.show(context,"该商品不存在");
            dialog.dismiss();
            return;
        }

        VolleyUtil.post("http://mall.example//shopM/ShopItemInfoImg_selectByItemId.do", list, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG,response);
                if (!StringUtil.isEmpty(response)){
                    // success stays false if the body is not JSON or lacks "data", because
                    // getString throws before the flag is read, so the code falls through to the
                    // no-data toast.
                    boolean success = false;
                    try {
                        JSONObject object = new JSONObject(response);

                        // response is overwritten with just the data field, which is the text that
                        // JSON.parseArray reads below.
                        response = object.getString("data");

                        success = object.getBoolean("success");
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }

                    if (success){
                        infoImgs = JSON.parseArray(response, ShopItemInfoImg.class);

                        showItemImageData();
                    }else{
                        ToastUtil.show(ItemImageTvDetailsActivity.this.context,"暂无数据");
                        dialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && !StringUtil.isEmpty(error.getMessage())){
                    Log.e(TAG, error.getMessage());
                }

                // On a network error the dialog closes, which through the dismiss listener also
                // reveals the still-empty detail root.
                dialog.dismiss();

                ToastUtil.show(ItemImageTvDetailsActivity.this.context);
            }
        }, TAG);
    }

    /**
     * 展示图文数据
     */
    public void showItemImageData(){
        if (infoImgs != null && infoImgs.size() > 0){
            // A new adapter is created on each call, taking the whole list at once.
            itemItemImageList.setAdapter(new ItemImageListAdapter(infoImgs,this));
        }else{
            ToastUtil.showNoData(context);
        }

        closeDialog(dialog,this.getClass());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels requests tagged with TAG so their callbacks do not run against the closing
        // screen.
        VolleyUtil.cancelAll(TAG);
        super.onBackPressed();
    }
}
