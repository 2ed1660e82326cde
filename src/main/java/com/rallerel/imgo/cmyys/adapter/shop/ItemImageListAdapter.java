/*
 * Shows an item's images one per row, followed by one extra text row with the item description,
 * which is read from the first image record. getCount adds that extra row only when at least one
 * image exists. getItem maps the extra position back to index 0. getView picks image or text by
 * comparing the position with the image count, and it hides both views in the extra row when the
 * description is empty.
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
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfoImg;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class ItemImageListAdapter extends BaseAdapter
{
	private List<ShopItemInfoImg> infoImgs;
	private Context context ;
	
	public ItemImageListAdapter(List<ShopItemInfoImg> infoImgs, Context context)
	{
		this.infoImgs = infoImgs;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		// the extra last row shows the description of the first image, so it needs at least one image
		return infoImgs!=null&&!infoImgs.isEmpty()?infoImgs.size()+1:0;
	}

	@Override
	public Object getItem(int position)
	{
		// With three images, positions 0 to 2 return their own image and position 3 returns image
		// 0, whose description fills the text row.
		return infoImgs!=null ?(position<infoImgs.size() ?  infoImgs.get(position):infoImgs.get(0)):null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView==null){
			// Inflated with no parent, so the parent's layout params are not applied to the row's
			// root.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_imgetv_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ShopItemInfoImg itemInfoImg=(ShopItemInfoImg)getItem(position);
		// This uses the same boundary as getItem: positions below the image count are images, and
		// the one position after them is the description.
		if(position<infoImgs.size()){
			holder.itemImgetvListImg.setVisibility(View.VISIBLE);
			// Each branch sets the visibility of both views, so a recycled row switches cleanly
			// between image and text.
			holder.itemImgetvListTxv.setVisibility(View.GONE);
			holder.itemImgetvListImg.setImageUrl(itemInfoImg.getImg());
		}else{
			if(!StringUtil.isEmpty(itemInfoImg.getItemDesc())){
				holder.itemImgetvListImg.setVisibility(View.GONE);
				holder.itemImgetvListTxv.setVisibility(View.VISIBLE);
				holder.itemImgetvListTxv.setText(itemInfoImg.getItemDesc());
			}else{
				holder.itemImgetvListImg.setVisibility(View.GONE);
				holder.itemImgetvListTxv.setVisibility(View.GONE);
			}

		}
		return convertView;
	}
	
	/**
	 * Looks up both children once in the constructor and keeps the root view alongside them.
	 */
	public static class ViewHolder{
		
		public View rootView;
		public SmartImageView itemImgetvListImg;
		public TextView itemImgetvListTxv;
		
		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.itemImgetvListImg = (SmartImageView) rootView.findViewById(R.id.item_imgetv_list_img);
			this.itemImgetvListTxv = (TextView) rootView.findViewById(R.id.item_imgetv_list_txv);
		}
	}
	
}
