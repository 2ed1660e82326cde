/*
 * Builds each cell in code rather than from a layout: a centred vertical LinearLayout 96dp tall,
 * holding a 50dp square SmartImageView above a single-line, ellipsized 13sp name. Cells are
 * recycled through a ViewHolder stored as the tag. setInfoList swaps the data without notifying,
 * so the caller must refresh the grid.
 */
package com.rallerel.imgo.cmyys.adapter.shop;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.vo.shop.ShopTypeItemInfo;

import java.util.List;

/**
 * 商城首页的分类格子: four to a row (ShopFragment sizes the grid at 100dp a row), each with the
 * type's icon over its name.
 */
public class ShopHomeTypeGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<ShopTypeItemInfo> infoList;

	public ShopHomeTypeGridViewAdapter(Context context, List<ShopTypeItemInfo> infoList) {
		this.context = context;
		this.infoList = infoList;
	}

	public void setInfoList(List<ShopTypeItemInfo> infoList) {
		this.infoList = infoList;
	}

	@Override
	public int getCount() {
		return infoList != null ? infoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return infoList != null && position < infoList.size() ? infoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Density turns dp into pixels, truncated by the int casts: at 1.5 the cell is 144px
			// tall, the icon 75px square and the top margin 9px.
			float density = context.getResources().getDisplayMetrics().density;
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			// AbsListView.LayoutParams is used because the cell is a direct child of the grid.
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (96 * density)));
			holder = new ViewHolder();
			holder.ico = new SmartImageView(context);
			holder.ico.setScaleType(SmartImageView.ScaleType.FIT_CENTER);
			cell.addView(holder.ico, new LinearLayout.LayoutParams((int) (50 * density), (int) (50 * density)));
			holder.name = new TextView(context);
			holder.name.setTextColor(Color.parseColor("#333333"));
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			holder.name.setSingleLine(true);
			holder.name.setEllipsize(TextUtils.TruncateAt.END);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (6 * density);
			cell.addView(holder.name, lp);
			cell.setTag(holder);
			convertView = cell;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopTypeItemInfo info = infoList.get(position);
		holder.name.setText(info.getName() == null ? "" : info.getName());
		// Clearing first keeps a recycled cell from showing the previous type's icon while the new
		// one loads, or when the new type has no image URL.
		holder.ico.setImageDrawable(null);
		if (!StringUtil.isEmpty(info.getImgUrl())) {
			holder.ico.setImageUrl(info.getImgUrl());
		}
		return convertView;
	}

	private static class ViewHolder {
		SmartImageView ico;
		TextView name;
	}
}
