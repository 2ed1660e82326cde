/*
 * Adapts a list of GoodVideo items to grid cells showing a cover image loaded from a URL and three
 * text fields. Cells are recycled via a tag-stored ViewHolder, and the list is held by reference
 * and may be replaced through setVideos.
 */
package com.rallerel.imgo.cmyys.adapter.interaction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.vo.GoodVideo;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class WonderfulReplayGridViewAdapter extends BaseAdapter {
    private List<GoodVideo> videos;
    private Context context;

    public WonderfulReplayGridViewAdapter(Context context, List<GoodVideo> videos) {
        this.context = context;
        this.videos = videos;
    }

    /**
     * Only swaps the reference; call notifyDataSetChanged afterwards so the grid re-reads the
     * count and rebinds.
     */
    public void setVideos(List<GoodVideo> videos) {
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or a position at or past the end.
        return videos != null && videos.size() > position ? videos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wonderfulrep_grid, parent, false);
            holder = new ViewHolder();
            holder.wonderfulRepImg = (SmartImageView) convertView.findViewById(R.id.wonderful_rep_img);
            // The size caps are set once, when the cell is first inflated; recycled cells keep
            // them.
            holder.wonderfulRepImg.setMaxHeight(800);
            holder.wonderfulRepImg.setMaxWidth(200);
            holder.wonderfulRepNum = (TextView) convertView.findViewById(R.id.wonderful_rep_num);
            holder.wonderfulRepTitle = (TextView) convertView.findViewById(R.id.wonderful_rep_title);
            holder.wonderfulRepName = (TextView) convertView.findViewById(R.id.wonderful_rep_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the list directly, so it relies on the position being within the list that
        // getCount reported.
        GoodVideo video = videos.get(position);
        // An empty URL clears the drawable so a recycled cell doesn't keep the previous video's
        // cover.
        if (!StringUtil.isEmpty(video.getImgUrl())) {
            holder.wonderfulRepImg.setImageUrl(video.getImgUrl());
        } else {
            holder.wonderfulRepImg.setImageDrawable(null);
        }
        holder.wonderfulRepNum.setText(video.getNodeId());
        holder.wonderfulRepTitle.setText(video.getTitle());
        holder.wonderfulRepName.setText(video.getShowDate());
        return convertView;
    }

    class ViewHolder {
        SmartImageView wonderfulRepImg;
        TextView wonderfulRepNum;
        TextView wonderfulRepTitle;
        TextView wonderfulRepName;
    }
}
