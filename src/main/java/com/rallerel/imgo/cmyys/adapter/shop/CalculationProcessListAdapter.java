/*
 * Binds each ShopOrderInfo to a recycled row: the purchase time with "T" turned into a space, an
 * arrow before the digits of its time of day, and the buyer's nickname. setOrderInfos swaps the
 * list without notifying, so the caller must call notifyDataSetChanged. getConvertView exposes the
 * row bound most recently.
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
import com.rallerel.imgo.cmyys.vo.shop.ShopOrderInfo;

import java.util.List;

/**
 * 计算过程: the purchases counted into the lucky number, each row with its purchase time, that
 * time as a number (时分秒毫秒, the value summed into A) and the buyer.
 */
public class CalculationProcessListAdapter extends BaseAdapter {

	private Context context;
	private List<ShopOrderInfo> orderInfos;
	/** the last row view bound, measured by the page to line up its column heading */
	private View convertView;

	public CalculationProcessListAdapter(Context context, List<ShopOrderInfo> orderInfos) {
		this.context = context;
		this.orderInfos = orderInfos;
	}

	/**
	 * Does not refresh the list; notifyDataSetChanged must follow.
	 */
	public void setOrderInfos(List<ShopOrderInfo> orderInfos) {
		this.orderInfos = orderInfos;
	}

	public View getConvertView() {
		return convertView;
	}

	@Override
	public int getCount() {
		return orderInfos != null ? orderInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orderInfos != null && position < orderInfos.size() ? orderInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_calculation_process_list, parent, false);
			holder = new ViewHolder();
			holder.createTime = (TextView) view.findViewById(R.id.calculation_process_list_create_time);
			holder.shopNum = (TextView) view.findViewById(R.id.calculation_process_list_shop_num);
			holder.nickName = (TextView) view.findViewById(R.id.calculation_process_list_nick_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ShopOrderInfo info = orderInfos.get(position);
		// createTimeLong is preferred; createTime is used only when it is empty.
		String time = info.getCreateTimeLong();
		if (StringUtil.isEmpty(time)) {
			time = info.getCreateTime();
		}
		// "2016-01-01T10:00:00.123" becomes "2016-01-01 10:00:00.123", so timeNumber finds the
		// space before the clock; a null time shows blank and yields an empty number.
		time = time == null ? "" : time.replace("T", " ");
		holder.createTime.setText(time);
		holder.shopNum.setText("→" + timeNumber(time));
		holder.nickName.setText(info.getNickName() == null ? "" : info.getNickName());
		// With recycling this is whichever position was drawn last, not a fixed row.
		convertView = view;
		return view;
	}

	/**
	 * "2016-01-01 10:00:00.123" gives "100000123": the digits of the time of day.
	 */
	private static String timeNumber(String time) {
		// Without a space the digits of the whole string are used, e.g. "10:00:00" gives "100000".
		int space = time.indexOf(' ');
		String clock = space >= 0 ? time.substring(space + 1) : time;
		return clock.replaceAll("\\D", "");
	}

	private static class ViewHolder {
		TextView createTime;
		TextView shopNum;
		TextView nickName;
	}
}
