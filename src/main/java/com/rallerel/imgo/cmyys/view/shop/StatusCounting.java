/*
 * A shop item panel for the confirming state. BindData stores the record, looks up the title and
 * again_shoping views inside this layout and shows a fixed waiting message. Clicking again_shoping
 * opens ItemDetailsActivity for the record's last item id. BindData must run before the button can
 * be clicked.
 */
package com.rallerel.imgo.cmyys.view.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsActivity;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;

public class StatusCounting extends LinearLayout{

    private Context mContext;
    private TextView name;

    private Button again;
    private ShopItemInfo recordinfo;
    public StatusCounting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }
    public StatusCounting(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }
    public StatusCounting(Context context) {
        super(context);
        this.mContext = context;
    }


    /**
     * Views are found once and cached, but the click listener is set again on every bind; it reads
     * recordinfo at click time, so it uses the most recently bound record.
     */
    private void getShowView() {
        if (name == null) {
            name = (TextView) findViewById(R.id.title);
        }
        if(again == null){
            again = (Button) findViewById(R.id.again_shoping);
        }
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goodsInfoIntent = new Intent();
                Bundle bundle = new Bundle();
                // The current section is sent instead only when StringUtil.isEmpty reports the
                // id's text form empty.
                if (!StringUtil.isEmpty(String.valueOf(recordinfo.getLastItemId()))){

                    bundle.putString("rediredt_url1", String.valueOf(recordinfo.getLastItemId()));
                }else {

                    bundle.putString("rediredt_url1", String.valueOf(recordinfo.getCurrentSection()));
                }
                bundle.putString("from","ShopFragment");
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
                goodsInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                goodsInfoIntent.putExtras(bundle);
                goodsInfoIntent.setClass(mContext,ItemDetailsActivity.class);
                mContext.startActivity(goodsInfoIntent);
            }
        });
    }
    public void BindData(ShopItemInfo record) {
        this.recordinfo=record;

        getShowView();

        name.setText("正在确认，请稍后...");

    }
}
