/*
 * Lists live broadcast entries, each row showing a time span and a name taken from the LivingItem
 * at that position. Rows are inflated from zhibolistview once and then recycled through a holder
 * stored as the view tag.
 */
package com.rallerel.imgo.cmyys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.vo.LivingItem;

import java.util.List;

public class Zhiboadpter extends BaseAdapter {

	 /**
	  * Must be non-null, because getCount reads its size directly.
	  */
	 public List<LivingItem> list;
	private Context context;
	private LayoutInflater mInflater;
	
	public Zhiboadpter(Context context,List<LivingItem> list){
		
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context); 
	} 
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ZhiBoAdapterInfo ad = null;  
		if(convertView == null){
			ad = new ZhiBoAdapterInfo();
			convertView = mInflater.inflate(R.layout.zhibolistview, null);
			ad.Time = (TextView)convertView.findViewById(R.id.textView1);
			ad.name = (TextView)convertView.findViewById(R.id.textView2);
			convertView.setTag(ad);
		}else{
			ad = (ZhiBoAdapterInfo)convertView.getTag();
		}
		// 显示开始和结束时间的 HH:mm 部分
		ad.Time.setText(list.get(position).getStartTime().substring(11, 16)+"-"+list.get(position).getEndTime().substring(11, 16));
		ad.name.setText(list.get(position).getName());
		
		return convertView;
	}

	/**
	 * Holds one row's two text views: Time receives the start-end span and name receives the
	 * item's name.
	 */
	class ZhiBoAdapterInfo {
		TextView Time;
		TextView name;
	}
}
