/*
 * A shop item panel that binds a record without showing any of its data. BindData stores the
 * record and looks up the title and again_shoping views. The button's listener has an empty body,
 * so a click starts nothing.
 */
package com.rallerel.imgo.cmyys.view.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;

public class StatusPresonClose extends LinearLayout{

        private Context mContext;
        private TextView name;

    private Button again;
    private ShopItemInfo recordinfo;
        public StatusPresonClose(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            this.mContext = context;
        }
        public StatusPresonClose(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.mContext = context;
        }
        public StatusPresonClose(Context context) {
            super(context);
            this.mContext = context;
        }


        /**
         * Lookups run only while the fields are null, so repeated binds reuse the same views,
         * while the listener is replaced each time.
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
            }
        });
    }
        public void BindData(ShopItemInfo record) {
            this.recordinfo=record;
            getShowView();

        }
    }
