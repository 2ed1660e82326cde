/*
 * Supplies a list or grid with at most four home activities, each shown as an image, a name and
 * the date part of its creation time. Row content is filled in only when a row is inflated. A row
 * handed back for reuse is returned with the holder kept in its tag.
 */
package com.rallerel.imgo.cmyys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.vo.HomeActivityList;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {


    private Context context;
    private List<HomeActivityList.Activity> activityHome;


    public ActivityAdapter(Context mContext, List<HomeActivityList.Activity> staffList) {
        context = mContext;
        activityHome = staffList;
    }

    @Override
    public int getCount() {
        // Caps the count at four rows: 6 activities give 4 rows and 2 give 2.
        if (activityHome.size() <= 4) {
            return activityHome.size();
        } else {
            return 4;
        }
    }


    @Override
    public Object getItem(int position) {
        return activityHome.get(position);
    }


    @Override
    public long getItemId(int id) {
        return id;
    }


    @Override
    public View getView(int position, View mView, ViewGroup mGroup) {

        ActivityArea h = null;
        if (mView == null) {
            h = new ActivityArea();
            mView = LayoutInflater.from(context).inflate(
                    R.layout.activitycloum, null);
            h.activityImg = (ImageView) mView.findViewById(R.id.ItemImage);
            h.activityName = (TextView) mView.findViewById(R.id.ItemText);
            h.activityTime = (TextView) mView.findViewById(R.id.ItemText2);

            VolleyUtil.loadImage(h.activityImg, activityHome.get(position).getImgUrl(),
                    R.drawable.default_video, 0);

            h.activityName.setText(activityHome.get(position).getActivityName());
            // Keeps only the text before the first T, so a value shaped like yyyy-MM-ddTHH:mm:ss
            // shows yyyy-MM-dd. A value with no T is shown whole.
            String time[] = activityHome.get(position).getCreateTime().split("T");
            h.activityTime.setText(time[0]);
            mView.setTag(h);
        } else {
            h = (ActivityAdapter.ActivityArea) mView.getTag();
        }
        return mView;
    }

    /**
     * Holder for the row's image and two text views, attached to the row with setTag.
     */
    class ActivityArea {
        ImageView activityImg;
        TextView activityName;
        TextView activityTime;
    }

}
