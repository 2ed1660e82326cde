/*
 * Builds rows for previous-round result records: each row shows the all-section count, open time,
 * winner avatar, nickname, location with IP, and lucky user id. Views are inflated from
 * item_last_stage_list only when no recycled row is passed, and the six child views are cached in
 * a ViewHolder tag. Tapping the avatar opens ShopPersonalCenterActivity for that row's lucky user.
 */
package com.rallerel.imgo.cmyys.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.shop.ShopPersonalCenterActivity;
import com.rallerel.imgo.cmyys.vo.shop.ShopLastStageInfo;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 上期揭晓
 * 
 */
public class ItemLastStageOpenedListViewAdapter extends BaseAdapter{
	private List<ShopLastStageInfo> ShowInfos=new ArrayList<ShopLastStageInfo>();
	private Context context;
	
	public ItemLastStageOpenedListViewAdapter(Context context,List<ShopLastStageInfo> ShowInfos){
		this.context=context;
		// The list is kept by reference, so later changes to it show once the list view is told
		// the data changed.
		this.ShowInfos=ShowInfos;
	}
	
	
	public void setShowInfos(List<ShopLastStageInfo> showInfos) {
		ShowInfos = showInfos;
	}


	@Override
	public int getCount() {
		return ShowInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return ShowInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView!=null) {
			holder=(ViewHolder) convertView.getTag();
		}else {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_last_stage_list,parent,false);
			holder=new ViewHolder();
			holder.num=(TextView) convertView.findViewById(R.id.item_lsat_stage_list_num);
			holder.openTime=(TextView) convertView.findViewById(R.id.item_lsat_stage_list_opentime);
			holder.head=(SmartImageView) convertView.findViewById(R.id.item_lsat_stage_list_head);
			holder.userName=(TextView) convertView.findViewById(R.id.item_lsat_stage_list_username);
			holder.ip=(TextView) convertView.findViewById(R.id.item_lsat_stage_list_ip);
			holder.userId=(TextView) convertView.findViewById(R.id.item_lsat_stage_list_userid);
			convertView.setTag(holder);
		}
		// Declared final so the click listener below can capture the record for this position.
		final ShopLastStageInfo info=ShowInfos.get(position);
		holder.num.setText(info.getAllSectionCount());
		// Swaps the date-time separator, so a value shaped like yyyy-MM-ddTHH:mm:ss shows as
		// yyyy-MM-dd HH:mm:ss.
		holder.openTime.setText(info.getOpenDatetime().replace("T", " "));
		holder.head.setImageUrl(info.getPersonImgUrlMin());
		holder.userName.setText(info.getNickName());
		// Produces text of the form (location IP:address) from the two fields.
		holder.ip.setText("(" + info.getIpAdress() + " IP:" + info.getIp()+")");
		holder.userId.setText(info.getLuckUserId());
		// A new listener is set on every bind, replacing the one left by the recycled row, so a
		// tap opens the user shown now.
		holder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,ShopPersonalCenterActivity.class);
				// Passes the lucky user id under the readUserId key.
				intent.putExtra("readUserId", info.getLuckUserId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView num;
		TextView openTime;
		TextView userName;
		TextView ip;
		TextView userId;
		SmartImageView head;
	}

}
