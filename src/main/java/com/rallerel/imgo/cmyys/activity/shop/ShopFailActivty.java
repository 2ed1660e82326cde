/*
 * Shows a payment-failure screen for the first item of a list that callers store in a static field
 * through setItemInfos before starting the activity. init fills in that item's title, buy count
 * and total section count. It then wires the title back button to the default back action and the
 * continue button to MeActivity.
 */
package com.rallerel.imgo.cmyys.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.BaseActivity;
import com.rallerel.imgo.cmyys.activity.MeActivity;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;

import java.util.List;

public class ShopFailActivty extends BaseActivity implements View.OnClickListener{
    public final static String TAG="ShopFailActivty";
    private Context context;
    private Button continueShop;
    /**
     * Static, so the list set by setItemInfos outlives each screen instance and is read by
     * whichever instance runs init next.
     */
    private  static List<ShopItemInfo> itemInfos;
    private LinearLayout back=null;
    private ImageView backico=null;
    private TextView title=null;


    private TextView itemName;
    private TextView singleItemMan;
    private TextView itemIssue;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopfail);
        this.context=this;
        init();
    }

    /**
     * Must be called before the activity starts; a null or empty list leaves the item fields as
     * the layout defines them.
     */
    public static void setItemInfos(List<ShopItemInfo> itemInfos){
        ShopFailActivty.itemInfos=itemInfos;
    }

    private void init(){
        back=(LinearLayout)findViewById(R.id.title_back);
        backico=(ImageView)findViewById(R.id.title_back_ico);
        title=(TextView)findViewById(R.id.title_title);
        continueShop=(Button)findViewById(R.id.shop_fail_continue_shop);
        itemName = (TextView) findViewById(R.id.shop_fail_item_name);
        singleItemMan = (TextView) findViewById(R.id.shop_fail_single_item_man);
        itemIssue = (TextView) findViewById(R.id.shop_fail_item_issue);
        //设置标题
        backico.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title.setText("支付失败");

        continueShop.setOnClickListener(this);

        //设置商品信息
        if(itemInfos!=null&&itemInfos.size()>0){
            // Only the first item is shown, even when the list holds several.
            ShopItemInfo itemInfo=itemInfos.get(0);
            itemName.setText(itemInfo.getTitle());
            singleItemMan.setText(String.valueOf(itemInfo.getBuyCount()));
            itemIssue.setText(String.valueOf(itemInfo.getAllSectionCount()));
        }
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId()){
            case R.id.shop_fail_continue_shop:
                // Opens MeActivity with from and to extras naming this screen and the shop
                // fragment, then finishes so that back does not return here.
                Intent intent=new Intent(this, MeActivity.class);
                intent.putExtra("from","ShopFailActivty");
                intent.putExtra("to","ShopFragment");
                startActivity(intent);
                finish();
                break;
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }

}
