/*
 * Renders share-order posts: the author's avatar, nickname and time, two titles, a count, the post
 * text, and up to three photos loaded from URLs by SmartImageView. Photos are shown in order, and
 * a later one appears only if every earlier one is non-empty. getItem guards against a null list
 * and an out-of-range position. getView reads the list directly and expects both to be valid. Rows
 * are recycled through a ViewHolder kept in the view tag. setOrderShowInfo only swaps the
 * reference until notifyDataSetChanged runs.
 */
package com.rallerel.imgo.cmyys.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.view.CircleImageView;
import com.rallerel.imgo.cmyys.vo.my.ShopOrderShowInfo;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class MyShareOrderRecordListAdapter extends BaseAdapter{

	
	private List<ShopOrderShowInfo> orderShowInfos;
	private Context context;
	

	public MyShareOrderRecordListAdapter(Context context , List<ShopOrderShowInfo> orderShowInfo) {
		this.context = context;
		this.orderShowInfos = orderShowInfo;
	}

	public void setOrderShowInfo(List<ShopOrderShowInfo> orderShowInfos) {
		this.orderShowInfos = orderShowInfos;
	}


	@Override
	public int getCount() {
		return orderShowInfos!=null ? orderShowInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Past the end this returns null instead of throwing, unlike getView, which indexes the
		// list directly.
		return orderShowInfos!=null&&orderShowInfos.size()>position ? orderShowInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView!=null){
			holder=(ViewHolder) convertView.getTag();
			
		}else{
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_my_share_order_record_list, parent,false);
			holder.portrait =(CircleImageView)convertView.findViewById(R.id.item_my_share_order_record_portrait);
			holder.name=(TextView)convertView.findViewById(R.id.item_my_share_order_record_name);
			holder.time=(TextView)convertView.findViewById(R.id.item_my_share_order_record_time);
			// The field names and view ids cross here. itemName holds the _title view and title
			// holds the _item_name view, so getShowTitle ends up in the _item_name view and
			// getTitle in the _title view.
			holder.itemName=(TextView)convertView.findViewById(R.id.item_my_share_order_record_title);
			holder.title=(TextView)convertView.findViewById(R.id.item_my_share_order_record_item_name);
			holder.itemNum=(TextView)convertView.findViewById(R.id.item_my_share_order_record_item_num);
			holder.content=(TextView)convertView.findViewById(R.id.item_my_share_order_record_content);
			holder.img1=(SmartImageView)convertView.findViewById(R.id.item_my_share_order_record_img1);
			holder.img2=(SmartImageView)convertView.findViewById(R.id.item_my_share_order_record_img2);
			holder.img3=(SmartImageView)convertView.findViewById(R.id.item_my_share_order_record_img3);
			convertView.setTag(holder);
		}
		ShopOrderShowInfo info=orderShowInfos.get(position);
		holder.portrait.setImageUrl(info.getPersonImgUrlMin());
		holder.name.setText(info.getNickName());
		holder.time.setText(info.getCreateTimeString());
		holder.title.setText(info.getShowTitle());
		holder.itemName.setText(info.getTitle());
		holder.itemNum.setText(info.getAllSectionCount());
		holder.content.setText(info.getDetail());
		// The checks are nested, so the photos fill from the left. If img1 and img3 are set but
		// img2 is empty, only img1 shows. Every branch sets the visibility of all three views, so
		// a recycled row never keeps an old photo visible.
		if(!StringUtil.isEmpty(info.getImg1())){
			holder.img1.setVisibility(View.VISIBLE);
			holder.img1.setImageUrl(info.getImg1());
			if(!StringUtil.isEmpty(info.getImg2())){
				holder.img2.setVisibility(View.VISIBLE);
				holder.img2.setImageUrl(info.getImg2());
				if(!StringUtil.isEmpty(info.getImg3())){
					holder.img3.setVisibility(View.VISIBLE);
					holder.img3.setImageUrl(info.getImg3());
				}else{
					holder.img3.setVisibility(View.GONE);
				}
			}else{
				holder.img2.setVisibility(View.GONE);
				holder.img3.setVisibility(View.GONE);
			}
		}else{
			holder.img1.setVisibility(View.GONE);
			holder.img2.setVisibility(View.GONE);
			holder.img3.setVisibility(View.GONE);
		}
		// The selector background is applied again on every bind, so every row, new or recycled,
		// carries it.
		convertView.setBackgroundResource(R.drawable.layout_selecter);
		return convertView;
	}
	
	/**
	 * Caches the ten child views of one post row.
	 */
	private class ViewHolder{
		CircleImageView portrait;
		TextView name;
		TextView time;
		TextView title;
		TextView itemName;
		TextView itemNum;
		TextView content;
		SmartImageView img1;
		SmartImageView img2;
		SmartImageView img3;
	}
	
}
