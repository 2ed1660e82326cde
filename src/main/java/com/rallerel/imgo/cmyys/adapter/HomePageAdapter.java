/*
 * Supplies one HomePageFragment per entry of the RecommendData result list, titled by the entry's
 * name with four spaces of padding on each side. getCount returns 0 when data is null, so getItem
 * and getPageTitle are then not called for any position.
 */
package com.rallerel.imgo.cmyys.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.rallerel.imgo.cmyys.fragment.HomePageFragment;
import com.rallerel.imgo.cmyys.vo.RecommendData;

public class HomePageAdapter extends FragmentPagerAdapter {

	private RecommendData data;

	public HomePageAdapter(FragmentManager fm, RecommendData data) {
		super(fm);
		this.data = data;
	}

	@Override
	public Fragment getItem(int position) {
		Log.d("HomePageAdapter", "getItem position " + position);
		// position % size maps the index onto the list. With 5 entries, positions 0 to 4 map to
		// themselves, and a position of 7 would map to entry 2.
		return HomePageFragment.newInstance(data.resultList.get(position
				% data.resultList.size()));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return new String("    "
				+ data.resultList.get(position % data.resultList.size()).name
				+ "    ");
	}

	@Override
	public int getCount() {
		return data != null ? data.resultList.size() : 0;
	}

}
