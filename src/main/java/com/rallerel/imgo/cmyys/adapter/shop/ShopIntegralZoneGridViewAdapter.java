/*
 * Feeds a two-column grid of ShopItemInfoVo cells showing a zone tag, image, title, price count
 * and progress bar, with no click handling. getCount pads an odd list by one, and getView draws
 * that extra slot blank by hiding its views. Views are recycled through a ViewHolder kept as the
 * view tag, so each bind makes visible again what a blank cell or an untagged item had hidden.
 */
package com.rallerel.imgo.cmyys.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfoVo;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class ShopIntegralZoneGridViewAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Replaced by the constructor argument. A null list makes getCount return 0, so getView is not
	 * called.
	 */
	private List<ShopItemInfoVo> infoVos = new ArrayList<ShopItemInfoVo>();
	public ShopIntegralZoneGridViewAdapter (Context context,List<ShopItemInfoVo> infoVos){
		this.context = context;
		this.infoVos = infoVos;
		
	}

	/**
	 * Swaps the reference only. The grid shows the new list after notifyDataSetChanged is called.
	 */
	public void setInfoVos(List<ShopItemInfoVo> infoVos) {
		this.infoVos = infoVos;
	}


	/**
	 * For example, 7 items give 8 cells, the eighth being blank.
	 */
	public int getCount() {
		 if(infoVos!=null){
			 //奇数时补一个空位，使每行两项填满
			 return infoVos.size()%2==0?infoVos.size():infoVos.size()+1;
		 }
		return 0;
		
		
	}

	
	/**
	 * Returns null for the padded slot, which lies past the data.
	 */
	public Object getItem(int arg0) {
		if(infoVos!=null && infoVos.size()>arg0){
			return infoVos.get(arg0);
		}
		else {
			return null;
		}
		
	}

	
	public long getItemId(int arg0) {
		return arg0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
	
		ViewHolder holder = null;
		if(convertView==null){
			// This layout is looked up with the same ids as the home grid cell.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_integralzone_shop_commodity_grid, parent,false);
			holder = new ViewHolder();
			holder.tagImV = (ImageView) convertView.findViewById(R.id.shop_home_grid_tagImV);
			holder.icoImv = (SmartImageView) convertView.findViewById(R.id.shop_home_grid_icoImv);
			holder.nameTxv = (TextView) convertView.findViewById(R.id.shop_home_grid_nameTxv);
			holder.allManTxTex = (TextView) convertView.findViewById(R.id.shop_home_grid_all_man_tex);
			holder.allManTx = (TextView) convertView.findViewById(R.id.shop_home_grid_all_man);
			holder.ProgressTxv = (TextView)convertView.findViewById(R.id.shop_home_grid_ProgressTxv);
			holder.progressTex = (TextView)convertView.findViewById(R.id.shop_home_grid_Progress_tex);
			holder.progress= (ProgressBar)convertView.findViewById(R.id.shop_home_grid_Progress);

			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
			
		if(position<infoVos.size()){//当前项在数据范围内时显示，否则为补位的空项
			// Restores visibility hidden by a previous blank cell, or by an unknown type1 hiding
			// the tag.
			holder.allManTxTex.setVisibility(View.VISIBLE);
			holder.progressTex.setVisibility(View.VISIBLE);
			holder.tagImV.setVisibility(View.VISIBLE);
			holder.icoImv.setVisibility(View.VISIBLE);
			holder.nameTxv.setVisibility(View.VISIBLE);
			holder.allManTx.setVisibility(View.VISIBLE);
			holder.ProgressTxv.setVisibility(View.VISIBLE);
			holder.progress.setVisibility(View.VISIBLE);

			final ShopItemInfoVo info = infoVos.get(position);
		if(info!=null){
			// Only three type1 values have a tag image. Others, including null, hide the tag.
			if("mangguo".equals(info.getType1())){
				holder.tagImV.setImageResource(R.drawable.integral_zone);
			}
			else if("help".equals(info.getType1())){
				holder.tagImV.setImageResource(R.drawable.help_zone);
			}
			else if("tenYuan".equals(info.getType1())){
				holder.tagImV.setImageResource(R.drawable.ten_yuan_zone);
			}

			
			else {
				holder.tagImV.setVisibility(View.INVISIBLE);
			}
			holder.icoImv.setImageUrl(info.getImgUrl());
			holder.nameTxv.setText(info.getTitle());
			holder.allManTx.setText(info.getPriceCount());
			holder.ProgressTxv.setText(info.getCurrentPresent());
			String progress = info.getCurrentPresent();
			// "60%" sets the bar to 60. Text without % does not change the bar, and a non-integer
			// before the % makes parseInt throw.
			if(!StringUtil.isEmpty(progress) && progress.indexOf("%")!=-1){
				holder.progress.setProgress(Integer.parseInt(progress.split("%")[0]));
			}
			
			
			
	
			
			
		}
		
		
		}
		else{
			// Blank slot. INVISIBLE keeps the layout space, so the empty cell holds its place in
			// the row.
			holder.allManTxTex.setVisibility(View.INVISIBLE);
			holder.progressTex.setVisibility(View.INVISIBLE);
			holder.tagImV.setVisibility(View.INVISIBLE);
			holder.icoImv.setVisibility(View.INVISIBLE);
			holder.nameTxv.setVisibility(View.INVISIBLE);
			holder.allManTx.setVisibility(View.INVISIBLE);
			holder.ProgressTxv.setVisibility(View.INVISIBLE);
			holder.progress.setVisibility(View.INVISIBLE);
		
		
		}
		
		return convertView;
	}
	
	/**
	 * Child views found once per inflated cell and reused on every later bind of that view.
	 */
	class ViewHolder {

		 ImageView tagImV;
		 SmartImageView icoImv;
		 TextView nameTxv;
		 TextView allManTxTex;
		 TextView allManTx;
		 TextView ProgressTxv;
		 TextView progressTex;
		 ProgressBar progress;	
			
	}


	

}
