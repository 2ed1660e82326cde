/*
 * Turns a list of ShopLastStageInfo records into list rows that show only each record's
 * all-section count. getView inflates item_counting_last_stage_list once per new row and keeps its
 * single TextView in a ViewHolder stored as the view's tag, so recycled rows skip findViewById.
 */
package com.rallerel.imgo.cmyys.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.vo.shop.ShopLastStageInfo;

import java.util.ArrayList;
import java.util.List;

public class ItemLastStageCountingListViewAdapter extends BaseAdapter{
	private List<ShopLastStageInfo> ShowInfos=new ArrayList<ShopLastStageInfo>();
	private Context context;
	
	public ItemLastStageCountingListViewAdapter(Context context,List<ShopLastStageInfo> ShowInfos){
		this.context=context;
		// Keeps the caller's list itself, not a copy, so getCount and getView read whatever that
		// list holds at the time.
		this.ShowInfos=ShowInfos;
	}
	
	
	public void setShowInfos(List<ShopLastStageInfo> showInfos) {
		// Only swaps the reference; the caller must call notifyDataSetChanged for the list view to
		// redraw.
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
			convertView=LayoutInflater.from(context).inflate(R.layout.item_counting_last_stage_list,parent,false);
			holder=new ViewHolder();
			holder.num=(TextView) convertView.findViewById(R.id.item_counting_lsat_stage_num);
			convertView.setTag(holder);
		}
		ShopLastStageInfo info=ShowInfos.get(position);
		holder.num.setText(info.getAllSectionCount());
		return convertView;
	}
	
	class ViewHolder{
		TextView num;
	}

}
