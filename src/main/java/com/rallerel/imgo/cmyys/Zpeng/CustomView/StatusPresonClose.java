/*
 * Binds a record to a closed-state row holding a title and a button. BindData keeps the record and
 * calls getShowView, which looks up and caches the title and again_shoping views and gives the
 * button a click listener; nothing from the record is written to the views here.
 */
package com.rallerel.imgo.cmyys.Zpeng.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.bean.sqlBean.dbBean.RecordBean;

public class StatusPresonClose extends LinearLayout {

    private TextView name;
    private Context mContext;
    private RecordBean recordinfo;
    private Button again;

    public StatusPresonClose(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

    }

    public StatusPresonClose(Context content, AttributeSet attrs) {
        super(content, attrs);
        mContext = content;
    }

    public StatusPresonClose(Context context) {
        super(context);
        mContext = context;

    }



    /**
     * Both views must already be children of this layout, since the button is dereferenced right
     * after its lookup.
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
            }


        });

    }

    public void BindData(RecordBean recordinfo){
        this.recordinfo = recordinfo;
        getShowView();

    }
}
