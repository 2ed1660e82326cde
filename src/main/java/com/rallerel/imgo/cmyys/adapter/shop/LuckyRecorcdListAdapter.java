/*
 * Shows a user's lucky records, one ShopItemInfo per row: item image and title, all-section count,
 * current section, lucky number, the user's buy count and open time. Rows reuse recycled views
 * through a ViewHolder tag, and setItemInfos replaces the backing list.
 */
package com.rallerel.imgo.cmyys.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;
import com.loopj.android.image.SmartImageView;

import java.util.List;

/**
 * 幸运记录列表
 */
public class LuckyRecorcdListAdapter extends BaseAdapter{
	/**
	 * Has no default value, so a non-null list must come from the constructor or setItemInfos
	 * before the list view calls getCount.
	 */
	private List<ShopItemInfo> itemInfos;
	private Context context;
	
	public LuckyRecorcdListAdapter(Context context,List< ShopItemInfo> itemInfos){
		this.context=context;
		this.itemInfos=itemInfos;
	}
	
	public void setItemInfos(List<ShopItemInfo> itemInfos) {
		this.itemInfos = itemInfos;
	}


	@Override
	public int getCount() {
		return itemInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return itemInfos.get(position);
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
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_lucky_record_list,parent,false);
			holder.icoImg=(SmartImageView) convertView.findViewById(R.id.lucky_lucky_record_lsit_ico);
			holder.nameTv=(TextView) convertView.findViewById(R.id.lucky_lucky_record_lsit_item_name);
			holder.allManTv=(TextView) convertView.findViewById(R.id.lucky_lucky_record_lsit_item_num);
			holder.numTv=(TextView) convertView.findViewById(R.id.lucky_lucky_record_lsit_num);
			holder.luckyNumTv=(TextView) convertView.findViewById(R.id.lucky_lucky_record_lsit_item_lucky_num);
			holder.myNumTv=(TextView) convertView.findViewById(R.id.lucky_lucky_record_lsit_my_all_count);
			holder.timeTv=(TextView) convertView.findViewById(R.id.lucky_lucky_record_lsit_item_time);
			convertView.setTag(holder);
		}
		ShopItemInfo info=itemInfos.get(position);
		holder.icoImg.setImageUrl(info.getImgUrl());
		holder.nameTv.setText(info.getTitle());
		// Concatenating with an empty string turns the value into text, so setText takes a
		// CharSequence and never treats a number as a resource id.
		holder.allManTv.setText(""+info.getAllSectionCount());
		holder.numTv.setText(info.getCurrentSection()+"");
		holder.luckyNumTv.setText(info.getLuckNo());
		holder.myNumTv.setText("" + info.getBuyCount());
		// Replaces the T between date and time with a space for display; a null open time would
		// throw here.
		holder.timeTv.setText(info.getOpenDatetime().replace("T", " "));
		return convertView;
	}
	class ViewHolder{
		SmartImageView icoImg;
		TextView nameTv,allManTv,numTv,luckyNumTv,myNumTv,timeTv;
	}
}
