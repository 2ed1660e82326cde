/*
 * Shows the participation records for one item: an avatar, a nickname, the IP location with its
 * address, a coloured "participated N" line, and a time. getCount and getItem accept a null list.
 * getView indexes the list at the position several times with no guard, so it needs a non-null
 * list and a valid position. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.rallerel.imgo.cmyys.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.view.CircleImageView;
import com.rallerel.imgo.cmyys.vo.shop.ShopOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class ItemDetailsAllParticipateAdapter extends BaseAdapter{


	private Context context;
	private List<ShopOrderInfo> shopOrderInfos;
	
	public ItemDetailsAllParticipateAdapter(Context context , List<ShopOrderInfo> shopOrderInfos) {
		this.shopOrderInfos=shopOrderInfos;
		this.context=context;
	}
	
	public void setShopOrderInfos(List<ShopOrderInfo> shopOrderInfos) {
		this.shopOrderInfos = shopOrderInfos;
	}

	@Override
	public int getCount() {
		return shopOrderInfos!=null?shopOrderInfos.size():0;
	}

	@Override
	public Object getItem(int position) {
		return shopOrderInfos!=null?shopOrderInfos.get(position):null;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_item_details_all_participate,parent,false);
			holder.opened_portrait=(CircleImageView)convertView.findViewById(R.id.item_item_details_item_opened_portrait);
			holder.name=(TextView)convertView.findViewById(R.id.item_item_details_name);
			holder.ip=(TextView)convertView.findViewById(R.id.item_item_details_ip);
			holder.man=(TextView)convertView.findViewById(R.id.item_item_details_man);
			holder.time=(TextView)convertView.findViewById(R.id.item_item_details_time);
			convertView.setTag(holder);

		}
			holder.opened_portrait.setImageUrl(shopOrderInfos.get(position).getPersonImgUrlMin());
			holder.name.setText(shopOrderInfos.get(position).getNickName());
			holder.ip.setText("(" + shopOrderInfos.get(position).getIpAddress()+ " IP:" +shopOrderInfos.get(position).getIp() +  ")");
			// The three text segments and the three colours are passed to StringUtil.getBuilder as
			// lists of equal length. The buy count sits in the middle slot, which gets gray_red,
			// and the trailing segment is empty.
			List<String> texts=new ArrayList<>();
			texts.add("参与了");
			texts.add(String.valueOf(shopOrderInfos.get(position).getBuyCount()));
			texts.add("");
			int[] colors={context.getResources().getColor(R.color.login_social_bg),
					context.getResources().getColor(R.color.gray_red),
					context.getResources().getColor(R.color.login_social_bg)};
			holder.man.setText(StringUtil.getBuilder(texts,colors));
			// Every "T" becomes a space, so a value ending in T10:15:00 shows its time after a
			// space.
			holder.time.setText(shopOrderInfos.get(position).getCreateTimeLong().replace("T"," "));
		return convertView;
	}
	
	/**
	 * Caches the five child views of one participation row.
	 */
	class ViewHolder {
		private CircleImageView opened_portrait;
		private TextView name;
		private TextView ip;
		private TextView man;
		private TextView time;
	}
}
