/*
 * Shows a row of tab icons in a RecyclerView, one per ManFansTabItemBean, and reports a tap on an
 * icon to an optional listener along with the tapped bean. The list is held by reference, and only
 * the bean's icon resource is drawn; tabType travels with the bean for the listener to act on.
 */
package com.rallerel.imgo.cmyys.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallerel.imgo.cmyys.R;

import java.util.List;

/**
 * 主屏粉丝页tabs
 */

public class MainFansTabsAdpater extends RecyclerView.Adapter {

    private List<ManFansTabItemBean> datas;
    private OnItemClickListener itemClickListener;

    public MainFansTabsAdpater(List<ManFansTabItemBean> datas) {
        this.datas = datas;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mainfans_tab, parent,
                false);
        return new ManFansTabHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hd, int position) {
        if (hd == null) {
            return;
        }
        ManFansTabHolder holder = (ManFansTabHolder) hd;
        // The bean is final so the click listener below can capture it; each bind installs a new
        // listener, so a recycled icon reports its current bean.
        final ManFansTabItemBean item = getTabItem(position);
        holder.ivIcon.setImageResource(item.tabIconResId);
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (datas != null) {
            count = datas.size();
        }
        return count;
    }

    /**
     * Bounds-checked lookup that yields null rather than throwing on a null list or an index
     * outside 0..size-1.
     */
    private ManFansTabItemBean getTabItem(int index) {
        ManFansTabItemBean object = null;
        if (datas != null && datas.size() > index && index >= 0) {
            object = datas.get(index);
        }
        return object;
    }

    private class ManFansTabHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;

        public ManFansTabHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ManFansTabItemBean item);
    }

    /**
     * Plain holder pairing a tab type with the drawable resource shown for it; tabIconResId is
     * passed straight to setImageResource.
     */
    public static class ManFansTabItemBean {
        public int tabType;
        public int tabIconResId;
    }
}
