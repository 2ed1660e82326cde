/*
 * Shows search-history strings in a list, one per row, and recycles row views through a holder
 * stored as the view tag. Each row's background marks its place in the list: the last row gets the
 * bottom-rounded shape and every other row the center shape. The data list and the context are
 * inherited from MyBaseAdapter.
 */
package com.rallerel.imgo.cmyys.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;

import java.util.List;

public class SearchItemAdapter extends MyBaseAdapter<String> {

	public SearchItemAdapter(Context mContext, List<String> mChannealList) {
		super(mContext, mChannealList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String mChannel = datas.get(position);
		ViewHolder mViewHolder = null;
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.adapter_item_search_history, null);
			mViewHolder = new ViewHolder();
			mViewHolder.llContainer = (LinearLayout)convertView.findViewById(R.id.llContainer);
			mViewHolder.tvLeft = (TextView) convertView.findViewById(R.id.tvLeft);
			mViewHolder.tvRight = (TextView) convertView.findViewById(R.id.tvRight);
			mViewHolder.ivDivider = (ImageView) convertView.findViewById(R.id.ivDivider);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		// The same string goes into both text views, and both are made visible on every bind.
		mViewHolder.tvLeft.setText(mChannel);
		mViewHolder.tvLeft.setVisibility(View.VISIBLE);
        mViewHolder.tvRight.setText(mChannel);
        mViewHolder.tvRight.setVisibility(View.VISIBLE);

        
        // With 3 entries, positions 0 and 1 get the center shape and position 2 the bottom shape.
        // A single entry gets only the bottom shape.
        if(position < (datas.size() - 1)){
        	mViewHolder.llContainer.setBackgroundResource(R.drawable.search_item_round_corner_center);
        }else {
        	mViewHolder.llContainer.setBackgroundResource(R.drawable.search_item_round_corner_bottom);
		}
		return convertView;
	}

	/**
	 * Cached child views of one row; ivDivider is looked up but not changed during a bind.
	 */
	static class ViewHolder{
		public LinearLayout llContainer;
		public TextView tvLeft;
		public TextView tvRight;
		public ImageView ivDivider;
	}
}
