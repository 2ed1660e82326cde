/*
 * Shows a record whose result is out: a user name and a count, plus a button to shop for the item
 * again. BindData stores the record, lets getShowView find and cache the palm_name, number and
 * again_shoping views and attach the click handler, then writes the nickname and lucky-buy count
 * into the text views. The handler builds its intent from the stored record only when the button
 * is pressed.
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

public class StatusOpened extends LinearLayout {

    private TextView account;//开奖用户名称
    private TextView number;
    private Context mContext;
    private RecordBean recordinfo;
    private Button again;

    public StatusOpened(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

    }

    public StatusOpened(Context content, AttributeSet attrs) {
        super(content, attrs);
        mContext = content;
    }

    public StatusOpened(Context context) {
        super(context);
        mContext = context;

    }



    private void getShowView() {
        if (account == null) {
            account = (TextView) findViewById(R.id.palm_name);
        }

        if (number == null) {
            number = (TextView) findViewById(R.id.number);
        }

        if (again == null){
            again = (Button) findViewById(R.id.again_shoping);
        }

        again.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent goodsInfoIntent = new Intent();
                Bundle bundle = new Bundle();
                // Uses the current section when non-empty, else the last item id, under the
                // rediredt_url1 key together with a from value of ShopFragment.
                if(!StringUtil.isEmpty(recordinfo.getCurrentSection())){
                    bundle.putString("rediredt_url1",recordinfo.getCurrentSection() );
                }else{
                    bundle.putString("rediredt_url1",recordinfo.getLastItemId() );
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
        // Concatenating with an empty string turns the count into text, so setText treats it as a
        // string and not as a resource id.
        number.setText(recordinfo.getLuckBuyCount()+"");
        account.setText(recordinfo.getNickName()+"");

    }
}
