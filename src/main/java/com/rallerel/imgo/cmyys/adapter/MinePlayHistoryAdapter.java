/*
 * Lists plain strings, one per row, each shown in the single text view of the play-history row
 * layout. Rows are inflated once and then recycled, with the text view cached in a holder stored
 * as the row's tag. The text is set on every bind, so a reused row shows the current string.
 */
package com.rallerel.imgo.cmyys.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;

import java.util.List;

public class MinePlayHistoryAdapter extends MyBaseAdapter<String> {

	public MinePlayHistoryAdapter(Context mContext, List<String> mChannealList) {
		super(mContext, mChannealList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String mChannel = datas.get(position);
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_item_mine_play_history, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.tvContent.setText(mChannel);
		return convertView;
	}

	/**
	 * Holds the row's only text view, so findViewById runs only when the row is inflated.
	 */
	static class ViewHolder {
		public TextView tvContent;
	}

}
