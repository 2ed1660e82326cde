/*
 * Shows a record in a waiting state: the title gets a fixed "confirming, please wait" message and
 * a button opens the item details screen again. BindData stores the record, then getShowView looks
 * up the child views once and attaches the click handler, which reads the stored record only when
 * pressed. The views with ids title and again_shoping must already be inside this layout before
 * BindData runs.
 */
package com.rallerel.imgo.cmyys.Zpeng.CustomView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.bean.sqlBean.dbBean.RecordBean;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsActivity;
import com.rallerel.imgo.cmyys.util.StringUtil;

public class StatusCounting extends LinearLayout {
    private TextView name;
    private Context mContext;
    private RecordBean recordinfo;
    private Button again;

    public StatusCounting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

    }

    public StatusCounting(Context content, AttributeSet attrs) {
        super(content, attrs);
        mContext = content;
    }

    public StatusCounting(Context context) {
        super(context);
        mContext = context;

    }



    /**
     * Lookups are cached in the fields, so later binds skip the tree search; setting the listener
     * again replaces the previous one rather than adding another.
     */
    private void getShowView() {
        if (name == null) {
            name = (TextView) findViewById(R.id.title);
        }

        if (again == null){
            again = (Button) findViewById(R.id.again_shoping);
        }

        again.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent goodsInfoIntent = new Intent();
                Bundle bundle = new Bundle();
                // A non-empty current section wins; otherwise the last item id is sent under the
                // same key, so the details screen receives exactly one value for it.
                if(!StringUtil.isEmpty(recordinfo.getCurrentSection())){
                    bundle.putString("rediredt_url1",recordinfo.getCurrentSection() );
                }else{
                    bundle.putString("rediredt_url1",recordinfo.getLastItemId() );
                }
                bundle.putString("from","ShopFragment");
                // The stored context need not be an Activity, and starting an activity from a
                // non-Activity context requires a new task.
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
        name.setText("正在确认，请稍后...");

    }
}
