/*
 * Shows a record that is still in progress: a total count, a remaining count and a progress bar,
 * plus an add button that opens the item details screen. BindData stores the record, resolves and
 * caches the child views through getShowView, then fills them from the record's price and apply
 * counts. The button handler reads the stored record at click time, so it follows whichever record
 * was bound last.
 */
package com.rallerel.imgo.cmyys.Zpeng.CustomView;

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
import com.rallerel.imgo.cmyys.Zpeng.bean.sqlBean.dbBean.RecordBean;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsActivity;
import com.rallerel.imgo.cmyys.util.StringUtil;

public class StatusIng extends LinearLayout {
    private TextView all_need_number;
    private TextView surplus_number;
    private ProgressBar proressBar;
    private Context mContext;
    private RecordBean recordinfo;
    private Button add;

    public StatusIng(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

    }

    public StatusIng(Context content, AttributeSet attrs) {
        super(content, attrs);
        mContext = content;
    }

    public StatusIng(Context context) {
        super(context);
        mContext = context;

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

        if (add == null){
            add = (Button) findViewById(R.id.add);
        }

        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent goodsInfoIntent = new Intent();
                Bundle bundle = new Bundle();
                // The fallback here is the item id, not the last item id used by the other status
                // views.
                if(!StringUtil.isEmpty(recordinfo.getCurrentSection())){
                    bundle.putString("rediredt_url1",recordinfo.getCurrentSection() );
                }else{
                    bundle.putString("rediredt_url1",recordinfo.getItemId() );
                }
                bundle.putString("from","ShopFragment");
                goodsInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                goodsInfoIntent.putExtras(bundle);
                goodsInfoIntent.setClass(mContext, ItemDetailsActivity.class);
                mContext.startActivity(goodsInfoIntent);
            }


        });

    }

    public void BindData(RecordBean recordinfo){
        this.recordinfo = recordinfo;
        getShowView();
        // Appending an empty string makes a String, so setText treats the count as text rather
        // than as a resource id.
        all_need_number.setText(recordinfo.getPriceCount()+"");
        // Remaining is total minus applied: for priceCount 100 and applyCount 37 the views show
        // 100 and 63, and the bar gets max 100 and progress 37.
        surplus_number.setText((recordinfo.getPriceCount()-recordinfo.getApplyCount())+"");
        // Max is set before progress because ProgressBar clamps progress to the current maximum.
        proressBar.setMax(recordinfo.getPriceCount());
        proressBar.setProgress(recordinfo.getApplyCount());

    }
}
