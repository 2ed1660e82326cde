/*
 * Feeds a list view with at most five activity entries, each row showing the activity name, its
 * description, a trimmed creation time and a button that hands the entry's URL to DealHomeToPage.
 * The constructor stores the list reference directly, so getCount, getView and the click listener
 * all read whatever the list holds at the time they run. Rows are recycled through a holder kept
 * as each row's tag.
 */
package com.rallerel.imgo.cmyys.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.service.DealHomeToPage;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.vo.AboutActivityContent;

import java.util.List;

/**
 * Description: 关于我的活动适配器
 */
public class AboutMeActvityAdapter extends BaseAdapter {

    /**
     * Backing list read by getCount, getView and each row's click listener; it is public, so
     * callers can replace it.
     */
    public List<AboutActivityContent.AboutActivityInfo> aBoutActivityInfo;
    private Context context;

    public AboutMeActvityAdapter(Context mContext, List<AboutActivityContent.AboutActivityInfo> staffList) {
        aBoutActivityInfo = staffList;
        context = mContext;
    } 
    @Override
    public int getCount() {
        // Caps the row count at five: a list of 8 entries yields 5 rows and a list of 3 yields 3.
        // Positions past the cap are never requested, so any further entries are not shown.
        if (aBoutActivityInfo.size() <= 5) {
            return aBoutActivityInfo.size();
        } else {
            return 5;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entry, so callers that need the data must
        // read aBoutActivityInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        MyAdapter h = null;
        // The four text views are looked up only for a newly inflated row. A recycled row reuses
        // the holder from its tag, and the binding below runs in both cases, so a reused row shows
        // the current entry.
        if (view == null) {
            h = new MyAdapter();
            view = LinearLayout.inflate(context, R.layout.about_me_activity_listview, null);
            h.name = (TextView) view.findViewById(R.id.aboutMeListView_Item_name);
            h.time = (TextView) view.findViewById(R.id.aboutMeListView_Item_time);
            h.content = (TextView) view.findViewById(R.id.aboutMeListView_Item_content); //活动主要描述
            h.goActivity = (TextView) view.findViewById(R.id.aboutMeListView_Item_goactivity);  //参与活动按钮
            view.setTag(h);
        } else {
            h = (MyAdapter) view.getTag();
        }
        h.name.setText(aBoutActivityInfo.get(position).getActivityName());  //活动名称
        h.content.setText(aBoutActivityInfo.get(position).getDesc()); //描述
        StringUtil.getCutTime(aBoutActivityInfo.get(position).getCreateTime());
        h.time.setText(StringUtil.getCutTime(aBoutActivityInfo.get(position).getCreateTime()));
         //跳转至对应活动
        h.goActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures position, so a tap reads the entry at that index from the
                // list as it stands at click time.
                DealHomeToPage.dealData(context,aBoutActivityInfo.get(position).getHttpUrl());
            }
        });
        return view;
    }

    /**
     * Holder for one row's text views, stored with setTag so findViewById runs once per inflated
     * row.
     */
    class MyAdapter {
        TextView name;
        TextView content;
        TextView goActivity;
        TextView time;
    }
}
