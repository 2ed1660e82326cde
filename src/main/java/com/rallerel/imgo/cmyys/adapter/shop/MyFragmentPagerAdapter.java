/*
 * Serves pages straight from the given list, so page i is list element i; the list is kept as
 * passed, and a null list gives zero pages.
 */
package com.rallerel.imgo.cmyys.adapter.shop;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标签页: one page per fragment, in the order of the list.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}
}
