/*
 * Gives list adapters null-tolerant counting and lookup over a list that subclasses read or
 * replace through the protected fields; a null list counts as empty.
 */
package com.rallerel.imgo.cmyys.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类: holds the data list and the context; subclasses only write getView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> datas;

	public MyBaseAdapter(Context mContext, List<T> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public T getItem(int position) {
		// Positions at or beyond the size give null instead of throwing; positions must not be
		// negative.
		return datas != null && position < datas.size() ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
