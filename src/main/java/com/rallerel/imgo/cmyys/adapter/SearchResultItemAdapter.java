/*
 * Shows search results as text rows drawn as one rounded block. Each row's background is chosen
 * from its position and the list size, and the divider is hidden where no row lies above. Rows are
 * recycled through a holder stored as the view tag. The data list and the context are inherited
 * from MyBaseAdapter.
 */
package com.rallerel.imgo.cmyys.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;

import java.util.List;

public class SearchResultItemAdapter extends MyBaseAdapter<String> {

	public SearchResultItemAdapter(Context mContext, List<String> mChannealList) {
		super(mContext, mChannealList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String mChannel = datas.get(position);
		ViewHolder mViewHolder = null;
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.adapter_item_search_result, null);
			mViewHolder = new ViewHolder();
			mViewHolder.llContainer = (LinearLayout)convertView.findViewById(R.id.llContainer);
			mViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			mViewHolder.ivDivider = (ImageView) convertView.findViewById(R.id.ivDivider);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		mViewHolder.tvContent.setText(mChannel);
		Log.d("SearchResultItemAdapter","position = " + position + " , size : "+datas.size());
        // A lone row is drawn as a fully rounded block with no divider.
        if(datas.size() == 1){
        	mViewHolder.llContainer.setBackgroundResource(R.drawable.search_item_round_corner);
        	mViewHolder.ivDivider.setVisibility(View.GONE);
        }else{
	        // The divider is reset to visible first, because a recycled row may still be GONE from
	        // having been a first or single row.
	        mViewHolder.ivDivider.setVisibility(View.VISIBLE);
	        // With 4 rows, position 0 gets the top shape and no divider, 1 and 2 the center shape,
	        // and 3 the bottom shape. With 2 rows there is no center row.
	        if(position == 0){
	        	mViewHolder.llContainer.setBackgroundResource(R.drawable.search_item_round_corner_top);
	        	mViewHolder.ivDivider.setVisibility(View.GONE);
	        }else if(position < (datas.size() - 1) && position > 0){
	        	mViewHolder.llContainer.setBackgroundResource(R.drawable.search_item_round_corner_center);
	        }else {
	        	mViewHolder.llContainer.setBackgroundResource(R.drawable.search_item_round_corner_bottom);
			}
        }
		return convertView;
	}

	static class ViewHolder{
		public LinearLayout llContainer;
		public TextView tvContent;
		public ImageView ivDivider;
	}
}
