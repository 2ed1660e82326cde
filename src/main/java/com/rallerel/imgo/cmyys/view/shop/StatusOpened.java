/*
 * A shop item panel for a finished item. BindData shows the record's nickname and its
 * getZhongBuyCount value. again_shoping opens ItemDetailsActivity for the record's last item id,
 * or for its current section. The listener reads recordinfo when clicked, so it always uses the
 * last bound record.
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

public class StatusOpened extends LinearLayout{

        private Context mContext;
        private TextView account;
        private TextView number;

    private Button again;
    private ShopItemInfo recordinfo;
        public StatusOpened(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            this.mContext = context;
        }
        public StatusOpened(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.mContext = context;
        }
        public StatusOpened(Context context) {
            super(context);
            this.mContext = context;
        }


        /**
         * The palm_name view holds the nickname; views are cached after their first lookup, while
         * the listener is replaced on every bind.
         */
        private void getShowView() {
            if (account == null) {
                account = (TextView) findViewById(R.id.palm_name);
            }
            if (number == null) {
                        number = (TextView) findViewById(R.id.number);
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
                // last item id's text form empty.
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
            // Both values go through String.valueOf before display, so types other than String are
            // shown as their text form.
            number.setText(String.valueOf(record.getZhongBuyCount()));
            account.setText(String.valueOf(record.getNickName()));

        }
    }
