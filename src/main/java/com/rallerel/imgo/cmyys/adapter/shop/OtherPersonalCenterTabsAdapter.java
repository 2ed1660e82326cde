package com.rallerel.imgo.cmyys.adapter.shop;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 他人的个人中心的标签页: the four record fragments in the order ShopPersonalCenterActivity adds
 * them (福利记录, 互动记录, 中奖记录, 晒单记录).
 */
public class OtherPersonalCenterTabsAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "福利记录", "互动记录", "中奖记录", "晒单记录" };

	private List<Fragment> list;

	public OtherPersonalCenterTabsAdapter(FragmentManager fm, List<Fragment> list) {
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
