package com.rallerel.imgo.cmyys.adapter.shop;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 视频播放页的两个标签页: 今日直播 (page 0) and 精彩回放 (page 1), in the order of the list.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "今日直播", "精彩回放" };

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

	@Override
	public CharSequence getPageTitle(int position) {
		return position < TITLES.length ? TITLES[position] : "";
	}
}
