/*
 * Shows the result of a successful purchase: a summary of the bought items and the numbers
 * assigned, a grid of hot items loaded from the server, and buttons to keep shopping or view
 * records. The caller must hand over the bought items through the static setItemInfos before
 * starting this page, and passes the numbers ("shopNum") and item ID ("itemId") as intent extras.
 * onCreate also marks the shop list for refresh, starts the hot-item request and records a push
 * tag for the bought item. The grid is filled asynchronously when the request returns.
 */
package com.rallerel.imgo.cmyys.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.activity.DBRecordActivity;
import com.rallerel.imgo.cmyys.activity.BaseActivity;
import com.rallerel.imgo.cmyys.activity.MeActivity;
import com.rallerel.imgo.cmyys.adapter.shop.ShopShopSuccessGridViewAdapter;
import com.rallerel.imgo.cmyys.fragment.main.ShopFragment;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.PreferencesUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfoVo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 夺宝支付成功后的界面
 */
public class ShopSuccessActivity extends BaseActivity implements View.OnClickListener{

    public static final String TAG = "ShopSuccessActivity";

    // 标题的相关设置
    private LinearLayout back = null;
    private ImageView backico = null;
    private TextView title = null;

    // 本次挑选的物品
    private static List<ShopItemInfo> itemInfos;

    private Button continueShop;
    private Button shopRecord;

    private TextView itemNum;
    private TextView itemMan;
    private TextView itemName;
    private TextView singleItemMan;
    private TextView itemIssue;
    private TextView shopNumTV;
    /**
     * Comma-separated list of the numbers assigned to this purchase.
     */
    private String shopNum;

    private TextView seeMore;

    private List<ShopItemInfoVo> shopItemInfoVos = null;
    private ShopShopSuccessGridViewAdapter gridViewAdapter = null;

    private GridView gridView;

    /**
     * 极光推送常量
     */
    public static final String JPushTAG = "JPushTAG";

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopsuccess);
        // Flags the shop list so it reloads the next time it is shown.
        ShopFragment.isRefreshItem = true;
        context = this;
        shopNum = getIntent().getStringExtra("shopNum");
        init();
        getHotItem();

        // 极光推送
        Set<String> set = new HashSet<String>();
        // Stored push tags are kept as one comma-joined string under JPushTAG.
        String jpushString = PreferencesUtil.getString(JPushTAG);
        if(!StringUtil.isEmpty(jpushString)){
                // The new "item_<itemId>" tag is appended to the stored ones and the list is run
                // through StringUtil.drList before the size check.
                List<String> splits = StringUtil.stringArrayToList(jpushString.split(","));
                splits.add("item_"+getIntent().getStringExtra("itemId"));
                splits = StringUtil.drList(splits);
                // Only one entry is dropped, so the limit holds for one addition at a time: 10
                // stored tags plus the new one give 11, and removing the first leaves 10.
                if(splits.size()>10){
                    splits.remove(0);
                }
                set = new HashSet<String >(splits);

        }else{
            set.add("item_"+getIntent().getStringExtra("itemId"));
        }
        // The HashSet is joined back in its own iteration order, so the saved order need not match
        // the order in which tags were added.
        PreferencesUtil.putString(JPushTAG, StringUtil.join(set.toArray(), ','));
        // Only tags that pass JPushInterface.filterValidTags are registered; the result callback
        // is empty.
        JPushInterface.setTags(this, JPushInterface.filterValidTags(set), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });


    }

    public static void setItemInfos(List<ShopItemInfo> itemInfos) {
        ShopSuccessActivity.itemInfos = itemInfos;
    }

    /**
     * 初始化组件
     */
    private void init() {
        // 设置标题相关
        back = (LinearLayout) findViewById(R.id.title_back);
        backico = (ImageView) findViewById(R.id.title_back_ico);
        title = (TextView) findViewById(R.id.title_title);

        continueShop = (Button) findViewById(R.id.shop_success_continue_shop);
        shopRecord = (Button) findViewById(R.id.shop_success_shop_record);
        itemNum = (TextView) findViewById(R.id.shop_success_item_num);
        itemMan = (TextView) findViewById(R.id.shop_success_item_man);
        itemName = (TextView) findViewById(R.id.shop_success_item_name);
        singleItemMan = (TextView) findViewById(R.id.shop_success_single_item_man);
        itemIssue = (TextView) findViewById(R.id.shop_success_item_issue);
        shopNumTV = (TextView) findViewById(R.id.shop_success_shop_num);
        seeMore = (TextView) findViewById(R.id.shop_success_more);

        gridView = (GridView) findViewById(R.id.shop_success_gridView);

        backico.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        // 设置标题
        title.setText("支付成功");
        continueShop.setOnClickListener(this);
        shopRecord.setOnClickListener(this);
        seeMore.setOnClickListener(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ShopSuccessActivity.this, ItemDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The clicked position indexes the hot-item list the grid adapter was built from;
                // that item's ID is passed under "rediredt_url1".
                bundle.putString("rediredt_url1", shopItemInfoVos.get(i).getId()+"");
                bundle.putString("from", TAG);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        if(itemInfos!=null&&itemInfos.size()>0){
            ShopItemInfo shopItemInfo = itemInfos.get(0);
            // itemNum shows how many items were bought, while the title, buy count and section
            // count come from the first item only.
            itemNum.setText(String.valueOf(itemInfos.size()));
            itemName.setText(shopItemInfo.getTitle());
            singleItemMan.setText(String.valueOf(shopItemInfo.getBuyCount()));
            itemIssue.setText(String.valueOf(shopItemInfo.getAllSectionCount()));
            if(!StringUtil.isEmpty(shopNum)){
                String[] s = shopNum.split(",");
                // More than two numbers show only the first two plus a "see more" link:
                // "1001,1002,1003" displays "1001 1002". Two or fewer are all shown, each followed
                // by a space: "1001,1002" displays "1001 1002 ".
                if(s.length>2){
                    shopNumTV.setText(s[0]+" "+s[1]);
                    seeMore.setVisibility(View.VISIBLE);
                }else{
                    String num = "";
                    for (String n : s) {
                        num += n+" ";
                    }
                    shopNumTV.setText(num);
                    seeMore.setVisibility(View.GONE);
                }
            }
        }

    }

    private void getHotItem(){
        VolleyUtil.get("http://shop.example/shopM/ShopItemInfo_queryHotShopItem.do", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyBaseDto baseDto = JSON.parseObject(response, MyBaseDto.class);
                        // The grid is updated only when the response reports success with
                        // non-empty data; a failed or empty reply leaves it as it was.
                        if (baseDto.getSuccess() && !StringUtil.isEmpty(baseDto.getData()) ) {
                            shopItemInfoVos = JSON.parseArray(baseDto.getData(), ShopItemInfoVo.class);
                            showItemData();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged, and only when they carry a message.
                        if (error != null && !StringUtil.isEmpty(error.getMessage())) {
                            Log.e(TAG, error.getMessage());
                        }
                    }
                },
                TAG
        );
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.shop_success_continue_shop:
                intent = new Intent(this, MeActivity.class);
                intent.putExtra("from", TAG);
                // Returns to the main page with the shop tab requested and closes this page.
                intent.putExtra("to", "ShopFragment");
                startActivity(intent);
                finish();
                break;
            case R.id.shop_success_shop_record:
                if(RememberUserIdService.isMeLogin()){
                    startActivity(new Intent(this, DBRecordActivity.class));
                }else{
                    // When no user is logged in, this page is started again with its own intent
                    // instead of opening the record list.
                    startActivity(getIntent());
                }
                break;
            case R.id.shop_success_more:
                // Shows every assigned number in a dialog, not just the two shown inline.
                LayoutUtil.showShopNumDialog(this, shopNum.split(","));
                break;
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 显示热门商品
     */
    private void showItemData(){
        if(shopItemInfoVos!=null&&shopItemInfoVos.size()>0){
            // The adapter is created on the first load; later loads swap in the new list and
            // notify the grid.
            if(gridViewAdapter==null) {
                gridViewAdapter = new ShopShopSuccessGridViewAdapter(context, shopItemInfoVos);
                gridView.setAdapter(gridViewAdapter);
            }else{
                gridViewAdapter.setInfoVos(shopItemInfoVos);
                gridViewAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Flags the item details page to refresh after leaving this page.
        ItemDetailsActivity.isRefresh  = true;
    }
}
