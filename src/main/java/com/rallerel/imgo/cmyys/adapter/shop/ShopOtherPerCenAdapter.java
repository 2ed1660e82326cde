/*
 * Lists the order entries of one CommonUserInfo. Each row shows the item image, title, section
 * count, buy count and a status view chosen from the item's status and online flag. Tapping the
 * top area opens ItemDetailsActivity for that item, and tapping check_Info opens ShopInfoActivity
 * with the user and the item. A row gets the lucky background when the lucky mark ends up visible,
 * which the code sets for opened items whose luckUserId equals this user's id. All state comes
 * from the constructor, and without a context the adapter has no inflater and draws nothing.
 */
package com.rallerel.imgo.cmyys.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShopInfoActivity;
import com.rallerel.imgo.cmyys.view.shop.StatusCounting;
import com.rallerel.imgo.cmyys.view.shop.StatusIng;
import com.rallerel.imgo.cmyys.view.shop.StatusOpened;
import com.rallerel.imgo.cmyys.view.shop.StatusPresonClose;
import com.rallerel.imgo.cmyys.vo.my.CommonUserInfo;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class ShopOtherPerCenAdapter extends BaseAdapter{
	 private LayoutInflater inflater;
	 /**
	  * Order list taken from the user info. It is public, and is read again by position when the
	  * top area is clicked.
	  */
	 public List<ShopItemInfo> addInfo;
	 private CommonUserInfo userInfo;
	 private Context mContext;
	
	/**
	 * With a null context every field stays null, so getCount returns 0.
	 */
	public ShopOtherPerCenAdapter(Context context,CommonUserInfo info){
		if(context!=null){
			inflater = LayoutInflater.from(context);
			this.addInfo=info.getOrderList();
			userInfo=info;
			mContext =context;
		}
	}
	
	@Override
	public int getCount() {
		return addInfo!=null?addInfo.size():0;
	}

	/**
	 * Returns the position itself, not the entry.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	 * The row id is the entry's currentSection value rather than its position.
	 */
	@Override
	public long getItemId(int position) {
		return Long.valueOf(addInfo.get(position).getCurrentSection().intValue());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = null;
		ViewHolder holder = null;
		// The inflater is null only when the constructor got no context, and the method then
		// returns null.
		if(inflater!=null){
			if(convertView==null){
				holder = new ViewHolder();
				// Inflated with a null parent, so the layout params of the row's root from XML are
				// not applied.
				convertView = inflater.inflate(R.layout.item_shop_other_pen_cen_listview_view, null);
				holder.item_image=(SmartImageView) convertView.findViewById(R.id.itemImage);
				holder.item_name=(TextView) convertView.findViewById(R.id.itemName);
				holder.issue=(TextView) convertView.findViewById(R.id.db_issue);
				holder.participation_number=(TextView) convertView.findViewById(R.id.db_participation_number);
				holder.check_Info=(TextView) convertView.findViewById(R.id.check_Info);
				holder.statusIng = (StatusIng) convertView.findViewById(R.id.ing);
				holder.counting =(StatusCounting) convertView.findViewById(R.id.counting);
				holder.opened =(StatusOpened)convertView.findViewById(R.id.opened);
				holder.presonClose=(StatusPresonClose)convertView.findViewById(R.id.presoncolse); 
				holder.top_layout=(LinearLayout)convertView.findViewById(R.id.top_layout);
				holder.lucky_image=(ImageView)convertView.findViewById(R.id.lucky_image);
				convertView.setTag(holder);
				
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final ShopItemInfo info =addInfo.get(position);
			holder.item_image.setImageUrl(info.getImgUrl());
			holder.item_name.setText(info.getTitle());
			holder.issue.setText(info.getAllSectionCount()+"");
			holder.participation_number.setText(info.getBuyCount()+"");
			
			// Reads the entry from addInfo by position at click time. NEW_TASK lets the start work
			// even when mContext is not an Activity.
			holder.top_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent goodsInfoIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("rediredt_url1",addInfo.get(position).getId()+"");// 商品ID
					bundle.putString("from", "ShopFragment");
					goodsInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					goodsInfoIntent.putExtras(bundle);
					goodsInfoIntent.setClass(mContext,ItemDetailsActivity.class);
					mContext.startActivity(goodsInfoIntent);
					
				}
			});
			
			
			
			
			
			// Shows the status view matching itemStatus and hides the other status views.
			if("ing".equals(info.getItemStatus())){
				holder.statusIng.setVisibility(View.VISIBLE);
				holder.opened.setVisibility(View.GONE);
				holder.lucky_image.setVisibility(View.GONE);
				holder.counting.setVisibility(View.GONE);
				holder.presonClose.setVisibility(View.GONE);
				holder.statusIng.BindData(info);
			}else if("opened".equals(info.getItemStatus())){
				holder.statusIng.setVisibility(View.GONE);
				holder.opened.setVisibility(View.VISIBLE);
				holder.counting.setVisibility(View.GONE);
				holder.presonClose.setVisibility(View.GONE);
				// The lucky mark appears when the winner id equals this user's id.
				if(userInfo.getUserId().equals(info.getLuckUserId())){
					holder.lucky_image.setVisibility(View.VISIBLE);
				}else{
					holder.lucky_image.setVisibility(View.GONE);
				}
				
				holder.opened.BindData(info);
			}else if("counting".equals(info.getItemStatus())){
				holder.statusIng.setVisibility(View.GONE);
				holder.opened.setVisibility(View.GONE);
				holder.presonClose.setVisibility(View.GONE);
				holder.lucky_image.setVisibility(View.GONE);
				holder.counting.setVisibility(View.VISIBLE);
				holder.counting.BindData(info);
			}
			else if("personClose".equals(info.getItemStatus())){
				// personClose first shows opened and possibly the lucky mark, but the presonClose
				// check below hides both again.
				holder.statusIng.setVisibility(View.GONE);
				holder.opened.setVisibility(View.VISIBLE);
				if(userInfo.getUserId().equals(info.getLuckUserId())){
					holder.lucky_image.setVisibility(View.VISIBLE);
				}else{
					holder.lucky_image.setVisibility(View.GONE);
				}
				
				holder.counting.setVisibility(View.GONE);
				holder.presonClose.setVisibility(View.VISIBLE);
				holder.presonClose.BindData(info);
			}
			// An offline item shows only presonClose, whatever its status.
			if("n".equals(info.getIsOnline())){
					holder.presonClose.setVisibility(View.VISIBLE);	
					holder.statusIng.setVisibility(View.GONE);
					holder.opened.setVisibility(View.GONE);
					holder.lucky_image.setVisibility(View.GONE);
					holder.counting.setVisibility(View.GONE);
				
			}
			// Applies after both rules above, so once presonClose is visible it always suppresses
			// the other status views and the lucky mark. For example, a personClose row won by
			// this user ends with the lucky mark hidden and a white background.
			if(holder.presonClose.getVisibility()==View.VISIBLE){
				holder.presonClose.setVisibility(View.VISIBLE);	
				holder.statusIng.setVisibility(View.GONE);
				holder.opened.setVisibility(View.GONE);
				holder.lucky_image.setVisibility(View.GONE);
				holder.counting.setVisibility(View.GONE);
			}
			
			// Captures this bind's info and passes both it and userInfo as Serializable extras.
			// Unlike the top-area click, no NEW_TASK flag is added.
			holder.check_Info.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext,ShopInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("userInfo", userInfo);
					bundle.putSerializable("info", info);
					i.putExtras(bundle);
					mContext.startActivity(i);
				}
			});
			// Must follow every visibility decision above, since it reads the lucky mark's final
			// state to pick the background.
			if(holder.lucky_image.getVisibility()==View.VISIBLE){
				convertView.setBackgroundResource(R.color.lucky_bg);
			}else {
				convertView.setBackgroundResource(R.color.white);
			}
			
			itemView = convertView;
		}
		return itemView;
	}
	/**
	 * Child views cached once per inflated row and kept as its tag.
	 */
	class ViewHolder{
		SmartImageView item_image;
		TextView item_name;
		TextView issue;
		TextView participation_number;
		TextView check_Info;
		ImageView lucky_image;
		LinearLayout top_layout;
		StatusIng statusIng;
		StatusCounting counting;
		StatusOpened opened;
		StatusPresonClose presonClose;
	}

}
