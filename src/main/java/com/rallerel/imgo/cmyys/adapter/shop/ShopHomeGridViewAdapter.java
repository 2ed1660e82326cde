/*
 * Feeds a two-column shop grid where each cell shows one ShopItemInfoVo: a zone tag, image, title,
 * price count, progress bar and either a remainder or a heat figure. The cell's buy button hands
 * its item to the ShopNowBuy callback. getCount pads an odd list by one, so getView is also asked
 * for a blank trailing cell, which it draws by hiding every child view. Cells are recycled through
 * a ViewHolder kept as the view tag, so each bind must set visibility again for views that an
 * earlier bind may have hidden.
 */
package com.rallerel.imgo.cmyys.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.interfaces.ShopNowBuy;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfoVo;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class ShopHomeGridViewAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Backing list, replaced by the constructor argument. It may be null, in which case getCount
	 * reports 0 and getView is not called.
	 */
	private List<ShopItemInfoVo> infoVos = new ArrayList<ShopItemInfoVo>();
	/**
	 * Receives the item when a cell's buy button is clicked. It may be null, in which case clicks
	 * do nothing.
	 */
	private ShopNowBuy mainBuy;
	public ShopHomeGridViewAdapter (Context context,List<ShopItemInfoVo> infoVos,ShopNowBuy mainBuy){
		this.context = context;
		this.infoVos = infoVos;
		this.mainBuy = mainBuy;
		
	}

	/**
	 * Swaps the list reference only. The grid shows the new list once the caller invokes
	 * notifyDataSetChanged.
	 */
	public void setInfoVos(List<ShopItemInfoVo> infoVos) {
		this.infoVos = infoVos;
	}


	/**
	 * For 5 items this returns 6, and position 5 becomes the blank cell. For 4 items it returns 4.
	 */
	public int getCount() {
		 if(infoVos!=null){
			 //奇数时补一个空位，使每行两项填满
			 return infoVos.size()%2==0?infoVos.size():infoVos.size()+1;
		 }
		return 0;
		
		
	}

	
	/**
	 * Returns null for the padded position as well as for a null list, since that position lies
	 * past the end of the data.
	 */
	public Object getItem(int arg0) {
		if(infoVos!=null && infoVos.size()>arg0){
			return infoVos.get(arg0);
		}
		else {
			return null;
		}
		
	}

	
	/**
	 * Ids are the positions themselves, so they move when the list is reordered.
	 */
	public long getItemId(int arg0) {
		return arg0;
	}
	
	/**
	 * Binds one cell. A position at or beyond infoVos.size() only occurs for the padded slot,
	 * which is drawn blank.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
	
		ViewHolder holder = null;
		// On first use of this view, it inflates without attaching (the grid adds the view itself)
		// and caches every child lookup in a ViewHolder kept as the tag.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_home_shop_commodity_grid, parent,false);
			holder = new ViewHolder();
			holder.tagImV = (ImageView) convertView.findViewById(R.id.shop_home_grid_tagImV);
			holder.icoImv = (SmartImageView) convertView.findViewById(R.id.shop_home_grid_icoImv);
			holder.nameTxv = (TextView) convertView.findViewById(R.id.shop_home_grid_nameTxv);
			holder.allManTxTex = (TextView) convertView.findViewById(R.id.shop_home_grid_all_man_tex);
			holder.allManTx = (TextView) convertView.findViewById(R.id.shop_home_grid_all_man);
			holder.ProgressTxv = (TextView)convertView.findViewById(R.id.shop_home_grid_ProgressTxv);
			holder.progressTex = (TextView)convertView.findViewById(R.id.shop_home_grid_Progress_tex);
			holder.progress= (ProgressBar)convertView.findViewById(R.id.shop_home_grid_Progress);
			holder.buy = (Button)convertView.findViewById(R.id.shop_home_grid_buy);
			holder.remainderLl=(LinearLayout)convertView.findViewById(R.id.shop_home_grid_remainderLl);
			holder.heatLl=(LinearLayout)convertView.findViewById(R.id.shop_home_grid_heatLl);
			holder.heatTxv=(TextView)convertView.findViewById(R.id.shop_home_grid_heatTxv);
			holder.remainderTxv=(TextView)convertView.findViewById(R.id.shop_home_grid_remainderTxv);
			holder.levelTxv=(TextView)convertView.findViewById(R.id.shop_home_grid_levelTxv);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
			
		if(position<infoVos.size()){//当前项在数据范围内时显示，否则为补位的空项
			// A recycled view may come from a blank cell or from a cell whose tag was hidden, so
			// each view hidden elsewhere is made visible again. remainderLl, heatLl and levelTxv
			// are set further down instead.
			holder.allManTxTex.setVisibility(View.VISIBLE);
			holder.progressTex.setVisibility(View.VISIBLE);
			holder.tagImV.setVisibility(View.VISIBLE);
			holder.icoImv.setVisibility(View.VISIBLE);
			holder.nameTxv.setVisibility(View.VISIBLE);
			holder.allManTx.setVisibility(View.VISIBLE);
			holder.ProgressTxv.setVisibility(View.VISIBLE);
			holder.progress.setVisibility(View.VISIBLE);
			holder.buy.setVisibility(View.VISIBLE);
			holder.heatTxv.setVisibility(View.VISIBLE);
			holder.remainderTxv.setVisibility(View.VISIBLE);
			final ShopItemInfoVo info = infoVos.get(position);
		if(info!=null){
			// The tag image is chosen by type1. Any other value, including null, hides the tag.
			if("mangguo".equals(info.getType1())){
				holder.tagImV.setImageResource(R.drawable.integral_zone);
			}
			else if("help".equals(info.getType1())){
				holder.tagImV.setImageResource(R.drawable.help_zone);
			}
			else if("tenYuan".equals(info.getType1())){
				holder.tagImV.setImageResource(R.drawable.ten_yuan_zone);
			}
			else if("mustWin".equals(info.getType1())){
				holder.tagImV.setImageResource(R.drawable.certain_winning);
			}
			
			else {
				holder.tagImV.setVisibility(View.INVISIBLE);
			}
			holder.icoImv.setImageUrl(info.getImgUrl());
			holder.nameTxv.setText(info.getTitle());
			holder.allManTx.setText(info.getPriceCount());
			holder.ProgressTxv.setText(info.getCurrentPresent());
			String progress = info.getCurrentPresent();
			// Only text containing % drives the bar: "45%" splits to "45" and sets progress 45. If
			// the text before the % is not an integer, parseInt throws.
			if(!StringUtil.isEmpty(progress) && progress.indexOf("%")!=-1){
				holder.progress.setProgress(Integer.parseInt(progress.split("%")[0]));
			}
			
			
			
			// When isHelp is numeric, it is shown inside the level requirement text. Otherwise the
			// line is hidden but keeps its space.
			if(!StringUtil.isEmpty(info.getIsHelp()) && StringUtil.isNumber(info.getIsHelp())){
				holder.levelTxv.setVisibility(View.VISIBLE);
				holder.levelTxv.setText("等级达到"+info.getIsHelp()+"级可抢");
			}
			else {
				holder.levelTxv.setVisibility(View.INVISIBLE);
			}
			
			// Runs after the progress was set from currentPresent, so for mustWin items it
			// overrides both the text and the bar with 100.
			if("mustWin".equals(info.getType1())){
				holder.progressTex.setText("抢到概率");
				holder.ProgressTxv.setText("100%");
				holder.progress.setProgress(100);
			}
			else{
				holder.progressTex.setText("完成进度");
			}
			String lev =info.getType2();
			// A type2 value from 0 to 9, such as "3", shows the remainder block with that number
			// and hides heat. Anything else, such as "12" or non-numeric text, hides the remainder
			// and shows itemProperty as heat only if it is numeric.
			if(!StringUtil.isEmpty(lev)&& StringUtil.isNumber(lev) && Integer.valueOf(lev)<=9){
				holder.heatLl.setVisibility(View.GONE);
				holder.remainderLl.setVisibility(View.VISIBLE);
				holder.remainderTxv.setText(lev);
			}
			else{
				holder.remainderLl.setVisibility(View.GONE);
				if(!StringUtil.isEmpty(info.getItemProperty()) && StringUtil.isNumber(info.getItemProperty())){
					holder.heatLl.setVisibility(View.VISIBLE);
					holder.heatTxv.setText(info.getItemProperty());
				}
				else {
					holder.heatLl.setVisibility(View.GONE);
				}
			}
		}
		
		// Set on every bind so that a recycled button passes this cell's item. info is the value
		// read above and may be null.
		holder.buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mainBuy!=null){
					mainBuy.buy(info);
				}
				
			}
		});
		
		}
		else{
			// Blank padding cell. INVISIBLE rather than GONE keeps the views' layout space, so the
			// empty cell still takes its full size in the row.
			holder.allManTxTex.setVisibility(View.INVISIBLE);
			holder.progressTex.setVisibility(View.INVISIBLE);
			holder.tagImV.setVisibility(View.INVISIBLE);
			holder.icoImv.setVisibility(View.INVISIBLE);
			holder.nameTxv.setVisibility(View.INVISIBLE);
			holder.allManTx.setVisibility(View.INVISIBLE);
			holder.ProgressTxv.setVisibility(View.INVISIBLE);
			holder.progress.setVisibility(View.INVISIBLE);
			holder.buy.setVisibility(View.INVISIBLE);
			holder.remainderLl.setVisibility(View.INVISIBLE);
			holder.heatLl.setVisibility(View.INVISIBLE);
			holder.heatTxv.setVisibility(View.INVISIBLE);
			holder.remainderTxv.setVisibility(View.INVISIBLE);
			holder.levelTxv.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the child views found once per inflated cell, so rebinding skips findViewById.
	 */
	class ViewHolder {
		public LinearLayout remainderLl;
		public LinearLayout heatLl;
		public TextView remainderTxv;
		public TextView heatTxv;
		public ImageView tagImV;
		public SmartImageView icoImv;
		public TextView nameTxv;
		public TextView allManTxTex;
		public TextView allManTx;
		public TextView ProgressTxv;
		public TextView progressTex;
		public ProgressBar progress;	
		public Button buy;
		public TextView levelTxv;
		
	}


	

}
