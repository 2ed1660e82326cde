/*
 * Fills list rows for shared-order posts from ShopOrderShowInfo records: author avatar and
 * nickname, creation time, post title, item name, all-section count, detail text and three picture
 * URLs. A row layout is inflated only when the list view has no view to recycle; its ten child
 * views are then cached in a ViewHolder tag, and every field is rebound on each getView call.
 * setShowInfos swaps in a new list for later loads.
 */
package com.rallerel.imgo.cmyys.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.vo.my.ShopOrderShowInfo;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class ItemOrderShareListAdapter extends BaseAdapter{
	private Context context;
	private List<ShopOrderShowInfo> showInfos=new ArrayList<ShopOrderShowInfo>();
	
	public ItemOrderShareListAdapter(Context context,List<ShopOrderShowInfo> showInfos){
		// The list is kept by reference, so later changes to it show once the list view is told
		// the data changed.
		this.showInfos=showInfos;
		this.context=context;
	}
	@Override
	public int getCount() {
		return showInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return showInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView!=null){
			holder=(ViewHolder) convertView.getTag();
		}else{
			holder=new ViewHolder();
			// parent is passed with attachToRoot false so the layout's own LayoutParams are
			// resolved while the ListView still does the attaching.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_order_share_lsit, parent,false);
			holder.head=(SmartImageView) convertView.findViewById(R.id.item_order_share_list_head);
			holder.userName=(TextView) convertView.findViewById(R.id.item_order_share_list_username);
			holder.time=(TextView) convertView.findViewById(R.id.item_order_share_list_time);
			holder.title=(TextView) convertView.findViewById(R.id.item_order_share_list_title);
			holder.itemName=(TextView) convertView.findViewById(R.id.item_order_share_list_item_name);
			holder.itemNum=(TextView) convertView.findViewById(R.id.item_order_share_list_num);
			holder.detail=(TextView) convertView.findViewById(R.id.item_order_share_list_detail);
			holder.img1=(SmartImageView) convertView.findViewById(R.id.item_order_share_list_img1);
			holder.img2=(SmartImageView) convertView.findViewById(R.id.item_order_share_list_img2);
			holder.img3=(SmartImageView) convertView.findViewById(R.id.item_order_share_list_img3);
			convertView.setTag(holder);
		}
		ShopOrderShowInfo info=showInfos.get(position);
		holder.head.setImageUrl(info.getPersonImgUrlMin());
		holder.userName.setText(info.getNickName());
		holder.time.setText(info.getCreateTimeString());	
		holder.title.setText(info.getShowTitle());
		holder.itemName.setText(info.getTitle());
		holder.itemNum.setText(info.getAllSectionCount());
		holder.detail.setText(info.getDetail());
		// Each bind points all three image views at this post's URLs, overwriting the ones a
		// recycled row carried.
		holder.img1.setImageUrl(info.getImg1());
		holder.img2.setImageUrl(info.getImg2());
		holder.img3.setImageUrl(info.getImg3());
		return convertView;
	}
	
	public void setShowInfos(List<ShopOrderShowInfo> showInfos) {
		// Does not notify the list view; call notifyDataSetChanged after it.
		this.showInfos = showInfos;
	}

	class ViewHolder{
		SmartImageView head;
		TextView userName;
		TextView title;
		TextView time;
		TextView itemName;
		TextView itemNum;
		TextView detail;
		SmartImageView img1,img2,img3;
	}

}
