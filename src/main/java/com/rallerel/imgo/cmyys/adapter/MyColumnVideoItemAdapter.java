/*
 * Renders a list of video entries as rows that show a title and an image. Tapping the image opens
 * video playback if a user is logged in, and the login screen if not. Row count and items come
 * only from the list passed to the three-argument constructor. Row views are recycled through a
 * holder stored as the view tag, so the child views are looked up only when a row is first
 * inflated. Both target screens receive the item's nodeId and contentId as extras.
 */
package com.rallerel.imgo.cmyys.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.activity.Interaction.VideoPlayActivity;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.util.ImageSizeCalculator;
import com.rallerel.imgo.cmyys.vo.ColumnVideoData;
import com.rallerel.imgo.cmyys.vo.VideoDetailData;

import java.util.List;

public class MyColumnVideoItemAdapter extends BaseAdapter {

	public Context mContext;
	/**
	 * Backing list; while it is null, getCount reports zero rows and getItemId returns 0.
	 */
	public List<VideoDetailData> video;

	public MyColumnVideoItemAdapter(Context mContext, List<ColumnVideoData.Data> mChannealList) {
		this.mContext = mContext;
	}
	public MyColumnVideoItemAdapter(Context mContext, List<VideoDetailData>  video, Handler handler) {
		this.mContext = mContext;
		android.util.Log.d("ZhiguanFirstMy","进入渲染强档视频构造方法页面："+video.size());
		this.video = video;
	}

	@Override
	public int getCount() {
		return video == null ? 0 : video.size();
	}

	@Override
	public long getItemId(int position) {
		return video == null ? 0 : position;
	}

	@Override
	public VideoDetailData getItem(int position) {
		// An empty list yields null here instead of letting get throw an index exception.
		return (video == null || video.size() == 0) ? null : video.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		android.util.Log.d("ZhiguanFirstMy","进入渲染强档视频adapter页面："+"111");
		ViewHolder mViewHolder = null;
		// The item is read before the view is prepared, so this call needs a non-null list and a
		// position below getCount.
		VideoDetailData data = video.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_item_column_video, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			mViewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			// The image height is set once, when the row is inflated; recycled rows keep that
			// height.
			mViewHolder.ivImage.getLayoutParams().height = ImageSizeCalculator.getVideoImageHight();
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Items with no data or no name are not bound: the row is returned as it is.
		if(data == null || data.getName() == null){
			return convertView;
		}
		android.util.Log.d("ZhiguanFirstMy","进入渲染强档视频adapter页面："+data.getName());
		
		mViewHolder.tvTitle.setText(data.getName());
	    VolleyUtil.loadImage(mViewHolder.ivImage, data.getImgUrl(), R.drawable.default_video);
	    android.util.Log.d("ZhiguanFirstMy","进入渲染强档视频adapter页面："+"333");
	    // 点击图片：已登录进入播放页，未登录进入登录页
	    mViewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				android.util.Log.d("ZhiguanFirstMy","进入点击强档视频时间：nodeId:"+data.nodeId+";contentId:"+data.contentId);
				// The listener captures this bind's data. Each bind replaces the row's previous
				// listener, so a recycled row always opens the item it currently shows.
				if (RememberUserIdService.isMeLogin()) {
					android.util.Log.d("ZhiguanFirstMy","33");
					Intent intent = new Intent(mContext,VideoPlayActivity.class);
					intent.putExtra("nodeId", data.nodeId);
					intent.putExtra("contentId", data.contentId);
					android.util.Log.d("ZhiguanFirstMy","66");
					MyColumnVideoItemAdapter.this.mContext.startActivity(intent);//执行该意图
					android.util.Log.d("ZhiguanFirstMy","77");
				} else {
					android.util.Log.d("ZhiguanFirstMy","44");
					Intent intent = new Intent(mContext,MyLoginActivity.class);
					// FLAG_ACTIVITY_NO_HISTORY keeps the login screen off the back stack once the
					// user leaves it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					// The login screen gets the same two extras as the playback screen.
					intent.putExtra("nodeId", data.nodeId);
					intent.putExtra("contentId", data.contentId);
					android.util.Log.d("ZhiguanFirstMy","66");
					MyColumnVideoItemAdapter.this.mContext.startActivity(intent);//执行该意图
					android.util.Log.d("ZhiguanFirstMy","77");
				}
			}
		});
	    android.util.Log.d("ZhiguanFirstMy","进入渲染强档视频adapter页面："+"444");
		return convertView;
	}

	/**
	 * Cached child views of one row, kept as the row's tag between binds.
	 */
	static class ViewHolder {
		public ImageView ivImage;
		public TextView tvTitle;
	}
}
