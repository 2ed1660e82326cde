/*
 * Binds today's programme list to rows of an Android list, showing a start time cut down to hours
 * and minutes, a title, and one of three state styles picked by the programme's create-operator
 * code. getCount and getItem accept a null list, but getView reads the list directly, so it needs
 * a non-null list and an in-range position. Rows are recycled through a ViewHolder kept in each
 * row view's tag. setProgramme only swaps the list reference; the list redraws once
 * notifyDataSetChanged is called.
 */
package com.rallerel.imgo.cmyys.adapter.interaction.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.vo.interaction.video.TodayProgramme;

import java.util.List;

public class TodayLiveListAdapter extends BaseAdapter {

	private Context context;
	private List<TodayProgramme> programme;
	
	public TodayLiveListAdapter(Context context , List<TodayProgramme> programme){
		this.context = context;
		this.programme = programme;
	}
	
	
	public void setProgramme(List<TodayProgramme> programme) {
		this.programme = programme;
	}


	@Override
	public int getCount() {
		
		// A null list is shown as zero rows, so getView is never asked for a position.
		return programme!=null ? programme.size():0;
	}

	@Override
	public Object getItem(int position) {
		return programme!=null ? programme.get(position): null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so ids do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in the tag, so the findViewById lookups run
		// once per inflated row.
		if(convertView!=null){
			holder=(ViewHolder) convertView.getTag();

		}else{
			holder=new ViewHolder();
			// Inflating against the parent without attaching gives the row the parent's layout
			// params while leaving the attaching to the list.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_today_live_list, parent,false);
			holder.time=(TextView)convertView.findViewById(R.id.today_live_list_time);
			holder.img=(ImageView)convertView.findViewById(R.id.today_live_list_img);
			holder.name=(TextView)convertView.findViewById(R.id.today_live_list_name);
			holder.state=(TextView)convertView.findViewById(R.id.today_live_list_state);	
			convertView.setTag(holder);
		}		
		TodayProgramme info=programme.get(position);
		if(info!=null) {
			// The start time must hold a date and a time joined by "T". A value ending in
			// T20:30:00 splits to "20:30:00", then by ":" to 20, 30 and 00, and shows as 20:30.
			if (!StringUtil.isEmpty(info.getStartTime()) && info.getStartTime().split("T").length > 1) {
				holder.time.setVisibility(View.VISIBLE);
				String times[] = info.getStartTime().split("T")[1].split(":");
				if (times.length > 1) {
					holder.time.setText(times[0] + ":" + times[1]);
				} else {
					// INVISIBLE rather than GONE keeps the time's space, so titles stay aligned in
					// rows without a time.
					holder.time.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.time.setVisibility(View.INVISIBLE);
			}
			if (!StringUtil.isEmpty(info.getTitle())) {
				holder.name.setText(info.getTitle());
			} else {
				// The title is cleared explicitly because a recycled row would otherwise keep the
				// previous programme's title.
				holder.name.setText("");
			}
			// "i" gets the orange icon and badge, "p" the gray ones, and any other value,
			// including null, gets the white badge. Every branch sets all five properties, so no
			// styling from a recycled row survives.
			if ("i".equals(info.getCreateOperator())) {
				holder.img.setImageResource(R.drawable.play_round_orange);
				holder.state.setTextColor(context.getResources().getColor(R.color.system_color));
				holder.state.setBackgroundResource(R.drawable.rounded_corners_box_orange);
				holder.state.setText("直 播 中");
				holder.name.setTextColor(context.getResources().getColor(R.color.system_color));
			} else if ("p".equals(info.getCreateOperator())) {
				holder.img.setImageResource(R.drawable.play_round);
				holder.state.setTextColor(context.getResources().getColor(R.color.login_social_bg));
				holder.state.setBackgroundResource(R.drawable.rounded_corners_box_gray);
				holder.state.setText("已 播 出");
				holder.name.setTextColor(context.getResources().getColor(R.color.blackone));
			} else {
				holder.img.setImageResource(R.drawable.play_round);
				holder.state.setTextColor(context.getResources().getColor(R.color.login_social_bg));
				holder.state.setBackgroundResource(R.drawable.rounded_corners_box_white);
				holder.state.setText("稍后播出");
				holder.name.setTextColor(context.getResources().getColor(R.color.blackone));
			}
		}

			return convertView;
	}
	
	/**
	 * Caches the row's four child views so rebinding does not search the view tree again.
	 */
	private class ViewHolder {
		TextView time;
		ImageView img;
		TextView name;
		TextView state;
	}

}
