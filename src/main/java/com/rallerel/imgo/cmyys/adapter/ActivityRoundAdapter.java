/*
 * Lists home news items by title and date, plus one extra trailing row past the end of the list.
 * That trailing row, at the position equal to the list size, is inflated fresh from the same
 * layout and left without text. Other rows reuse their holder and are bound to their news item.
 */
package com.rallerel.imgo.cmyys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.vo.HomeNewsList;

import java.util.List;

public class ActivityRoundAdapter extends BaseAdapter {


    private Context context;
    private List<HomeNewsList.News> newsHomeList;

    public ActivityRoundAdapter(Context mContext, List<HomeNewsList.News> staffList) {
        context = mContext;
        newsHomeList = staffList;
    }

    @Override
    public int getCount() {
        // The count is one more than the data size: 3 news items give 4 rows, with index 3 as the
        // trailing row. An empty list still yields that single row.
        return newsHomeList.size() + 1;
    }


    @Override
    public Object getItem(int position) {
        return position;
    }


    @Override
    public long getItemId(int id) {
        return id;
    }


    @Override
    public View getView(int position, View mView, ViewGroup mGroup) {
        NewsHome h;
        // The trailing row never reuses convertView. Its new holder is still tagged, so the row
        // can later be recycled for a normal row.
        if (mView == null || position == newsHomeList.size()) {
            mView = LayoutInflater.from(context).inflate(
                    R.layout.newshome, null);
            h = new NewsHome();
            h.newsHomeName = (TextView) mView.findViewById(R.id.newsHomeName);
            h.newsHomeTime = (TextView) mView.findViewById(R.id.newsHomeTime);
            mView.setTag(h);
        } else {
            h = (NewsHome) mView.getTag();
        }
        if (position != newsHomeList.size()) {
            h.newsHomeName.setText(newsHomeList.get(position).getTitleName());
            // Shows only the date portion, the text before the first T in the creation time.
            String[] time = newsHomeList.get(position).getCreateTime().split("T");
            h.newsHomeTime.setText(time[0]);
        }
        return mView;
    }

    class NewsHome {
        TextView newsHomeName;
        TextView newsHomeTime;
    }
}
