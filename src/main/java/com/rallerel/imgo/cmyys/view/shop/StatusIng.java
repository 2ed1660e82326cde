/*
 * A shop item panel for an item still taking applications. BindData shows the total count, the
 * remaining count and a progress bar, and wires the add button to open ItemDetailsActivity. The
 * views are looked up lazily inside getShowView, so BindData must be called after inflation and
 * before any click.
 */
package com.rallerel.imgo.cmyys.view.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsActivity;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;

public class StatusIng extends LinearLayout{
    private Context mContext;
    private TextView all_need_number;
    private TextView surplus_number;
    private ProgressBar proressBar;
    private Button add;
    private ShopItemInfo recordinfo;
    public StatusIng(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }
    public StatusIng(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }
    public StatusIng(Context context) {
        super(context);
        this.mContext = context;
    }


    private void getShowView() {
        if (all_need_number == null) {
            all_need_number = (TextView) findViewById(R.id.all_need_number);
        }
        if (surplus_number == null) {
            surplus_number = (TextView) findViewById(R.id.surplus_number);
        }
        if (proressBar == null) {
            proressBar = (ProgressBar) findViewById(R.id.db_progressbar);
        }
        if(add == null){
            add = (Button) findViewById(R.id.add);
        }
        // The detail page is keyed by the record's own id, not its last item id, and falls back to
        // the current section only when StringUtil.isEmpty reports that id's text empty.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goodsInfoIntent = new Intent();
                Bundle bundle = new Bundle();
                if (!StringUtil.isEmpty(String.valueOf(recordinfo.getId()))){

                    bundle.putString("rediredt_url1", String.valueOf(recordinfo.getId()));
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

        all_need_number.setText(record.getPriceCount()+"");
        // Remaining is total minus applied, e.g. a price count of 100 and an apply count of 37
        // show 100 and 63.
        surplus_number.setText((record.getPriceCount() - record.getApplyCount()) + "");
        // Max is set before progress because setProgress clamps to the current max; with 100 and
        // 37 the bar ends 37 percent full.
        proressBar.setMax(record.getPriceCount());
        proressBar.setProgress(record.getApplyCount());
    }

}
