/*
 * Shows column entries as a title, a description and an image whose height comes from
 * ImageSizeCalculator. Tapping the image opens ColumnVideoActivity for that column. The items and
 * the context come from datas and mContext, both held by MyBaseAdapter.
 */
package com.rallerel.imgo.cmyys.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.ColumnVideoActivity;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.util.ImageSizeCalculator;
import com.rallerel.imgo.cmyys.vo.ColumnData;

import java.util.List;

public class ColumnItemAdapter extends MyBaseAdapter<ColumnData.Data>{

	static class ViewHolder {
		public TextView tvTitle;
		public TextView tvDesc;
		public ImageView ivImage;
	}

	public ColumnItemAdapter(Context mContext, List<ColumnData.Data> mChannealList) {	
		super(mContext, mChannealList);
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ColumnData.Data data = datas.get(position);
		// A new row is inflated on every call and convertView is not used, so the holder set as
		// the tag below is never read back within this adapter.
		View view = View.inflate(mContext, R.layout.adapter_item_column, null);
		ViewHolder mViewHolder = new ViewHolder();
		mViewHolder.tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		mViewHolder.tvDesc = (TextView)view.findViewById(R.id.tvDesc);
		mViewHolder.ivImage = (ImageView)view.findViewById(R.id.ivImage);
		// Overrides the layout's image height before loading, so every row's image uses the same
		// computed height.
		mViewHolder.ivImage.getLayoutParams().height = ImageSizeCalculator.getVideoImageHight();
		view.setTag(mViewHolder);
		mViewHolder.tvTitle.setText(data.name);
		mViewHolder.tvDesc.setText(data.description);
		VolleyUtil.loadImage(mViewHolder.ivImage,data.imgUrl,R.drawable.default_video);
		
		mViewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ColumnVideoActivity.class);
				// Concatenation turns nodeId into a String extra whatever its field type. The l_
				// fields pass through unchanged to ColumnVideoActivity.
				intent.putExtra("nodeId", ""+data.nodeId);
				intent.putExtra("title", data.name);
				intent.putExtra("l_content", data.l_content);
				intent.putExtra("l_contentType", data.l_contentType);
				intent.putExtra("l_imgUrl", data.l_imgUrl);
				intent.putExtra("l_nodeId", data.l_nodeId);
				mContext.startActivity(intent);
			}
		});
		
		return view;
	}
	
}
