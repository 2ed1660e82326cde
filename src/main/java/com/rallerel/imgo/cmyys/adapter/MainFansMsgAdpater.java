/*
 * Binds a list of fan barrage messages into RecyclerView rows, each showing an avatar loaded from
 * a URL, the message body, and a colored title line built from the title, the @-prefixed star name
 * and the subtitle. Star messages get the star background and a visible icon; other messages get
 * the plain background, hide the icon and append the message count. The list is held by reference
 * and read through a bounds-checked lookup shared by binding and isStar. Taps on a row's layout
 * are forwarded with that row's item to an optional listener.
 */
package com.rallerel.imgo.cmyys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.view.CircleImageView;
import com.rallerel.imgo.cmyys.vo.fans.SelectBarrageInfo;

import java.util.List;

/**
 * 主屏粉丝消息展示
 */

public class MainFansMsgAdpater extends RecyclerView.Adapter {

    /**
     * Raw list; only SelectBarrageInfo elements are rendered, and anything else leaves the row
     * untouched.
     */
    private List datas;
    private OnItemClickListener itemClickListener;

    public MainFansMsgAdpater(List datas) {
        this.datas = datas;
    }

    /**
     * Swaps the reference only; the caller must still notify the adapter so RecyclerView
     * re-queries the count and rebinds.
     */
    public void setDatas(List datas) {
        this.datas = datas;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mainfans_msg, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hd, int position) {
        if (hd == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) hd;
        Object object = getItem(position);
        // Null, out-of-range or foreign items return early, so a recycled holder keeps whatever it
        // showed before.
        if (object == null || !(object instanceof SelectBarrageInfo)) {
            return;
        }
        Context context = holder.rootView.getContext();
        final SelectBarrageInfo info = (SelectBarrageInfo) object;
        holder.ivHead.setImageUrl(info.getStarImg());
        String content = info.getContent();
        // Nulls become empty strings so the concatenation and the span offsets below never see the
        // text "null".
        if (content == null) {
            content = "";
        }
        holder.tvMsg.setText(content);
        String title = info.getTitle();
        if (title == null) {
            title = "";
        }
        String name = info.getStarName();
        if (name == null) {
            name = "";
        }
        String subTitle = info.getSubTitle();
        if (subTitle == null) {
            subTitle = "";
        }
        // The '@' is added before lengths are measured, so the colored span includes it.
        name = "@" + name;
        if (info.isStar()) {
            holder.rlLayout.setBackgroundResource(R.drawable.shape_star_msg_bg);
            holder.ivIcon.setVisibility(View.VISIBLE);
            String titleTxt = title + name + subTitle;
            SpannableStringBuilder builder = new SpannableStringBuilder(titleTxt);
            // The span covers the name: title "Hi" and name "@bob" give offsets 2 to 6 in
            // "Hi@bob...".
            int index = title.length();
            int len = name.length();
            ForegroundColorSpan statSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.star_name_color));
            builder.setSpan(statSpan, index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTitle.setText(builder);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rlLayout.getLayoutParams();
        } else {
            holder.rlLayout.setBackgroundResource(R.drawable.shape_msg_bg);
            holder.ivIcon.setVisibility(View.GONE);
            int count = info.getCount();
            // The count suffix starts with two spaces, and its span covers them too: an empty
            // title, name "@a", empty subtitle and count 3 give "@a  +3" with spans 0..2 and 2..6.
            String cstr = "  +" + count;
            String titleTxt = title + name + subTitle + cstr;
            SpannableStringBuilder builder = new SpannableStringBuilder(titleTxt);
            int index = title.length();
            int len = name.length();
            ForegroundColorSpan statSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.star_name_color));
            builder.setSpan(statSpan, index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = (title + name + subTitle).length();
            len = cstr.length();
            ForegroundColorSpan statSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.star_name_color));
            builder.setSpan(statSpan1, index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTitle.setText(builder);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rlLayout.getLayoutParams();
        }

        // A fresh listener on each bind captures this position's info, so a recycled layout
        // reports its current item, not an earlier one.
        holder.rlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(info);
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
     * Returns null instead of throwing for a null list or an index outside 0..size-1.
     */
    private Object getItem(int index) {
        Object object = null;
        if (datas != null && datas.size() > index && index >= 0) {
            object = datas.get(index);
        }
        return object;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private RelativeLayout rlLayout;
        private CircleImageView ivHead;
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvMsg;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            rlLayout = (RelativeLayout) view.findViewById(R.id.rlLayout);
            ivHead = (CircleImageView) view.findViewById(R.id.ivHead);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Object object);
    }

    /**
     * False for out-of-range positions and non-SelectBarrageInfo items; otherwise the item's own
     * star flag.
     */
    public boolean isStar(int postion) {
        boolean flag = false;
        Object object = getItem(postion);
        if (object != null && object instanceof SelectBarrageInfo) {
            SelectBarrageInfo info = (SelectBarrageInfo) object;
            flag = info.isStar();
        }
        return  flag;
    }
}
