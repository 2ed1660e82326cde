/*
 * Adapts a list of LivingItem entries to rows showing a time range and a name, reusing rows
 * through a tag-stored holder.
 */
package com.rallerel.imgo.cmyys.adapter.interaction;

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
	private LayoutInflater mInflater;
	private Context context;
	
	
	/**
	 * Public and read directly by getCount and getView, so replacing its contents changes what the
	 * next layout pass shows.
	 */
	public List<LivingItem> list;

	public Zhiboadpter(Context context, List<LivingItem> list) {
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

		// Returns the position itself, boxed as an Integer, not the LivingItem at it.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	class ZhiBoAdapterInfo {
		TextView Time;
		TextView name;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZhiBoAdapterInfo info;
		if (convertView == null) {
			info = new ZhiBoAdapterInfo();
			convertView = mInflater.inflate(R.layout.zhibolistview, null);
			info.Time = (TextView) convertView.findViewById(R.id.textView1);
			info.name = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(info);
		} else {
			info = (ZhiBoAdapterInfo) convertView.getTag();

		}

		// The range is characters 11 through 15 of the start and end time strings joined by "-";
		// either string shorter than 16 characters makes substring throw
		// StringIndexOutOfBoundsException.
		info.Time.setText(list.get(position).getStartTime().substring(11, 16)+"-"+list.get(position).getEndTime().substring(11, 16));
		info.name.setText(list.get(position).getName());
		return convertView;
	}

}
