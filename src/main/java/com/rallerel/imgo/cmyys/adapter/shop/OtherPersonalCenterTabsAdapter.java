package com.rallerel.imgo.cmyys.adapter.shop;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 他人的个人中心的标签页: the four record fragments in the order ShopPersonalCenterActivity adds
 * them (福利记录, 互动记录, 中奖记录, 晒单记录).
 */
public class OtherPersonalCenterTabsAdapter extends MyFragmentPagerAdapter {

	private static final String[] TITLES = { "福利记录", "互动记录", "中奖记录", "晒单记录" };

	public OtherPersonalCenterTabsAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm, list);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position < TITLES.length ? TITLES[position] : "";
	}
}
