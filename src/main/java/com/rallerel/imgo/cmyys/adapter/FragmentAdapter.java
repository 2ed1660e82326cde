/*
 * Builds the fragments for a three-tab pager. Position 0 gets a FirstFreagement, 1 gets a
 * HomeFragment built with the RecommendData given to the constructor, and 2 gets a ColumnFragment.
 * The pager asks only for positions 0 to TAB_COUNT - 1, and getItem returns null for an index it
 * has no case for.
 */
package com.rallerel.imgo.cmyys.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rallerel.imgo.cmyys.fragment.ColumnFragment;
import com.rallerel.imgo.cmyys.fragment.FirstFreagement;
import com.rallerel.imgo.cmyys.fragment.HomeFragment;
import com.rallerel.imgo.cmyys.vo.RecommendData;

public class FragmentAdapter extends FragmentPagerAdapter {
	/**
	 * Number of pages reported to the pager; getItem must return a fragment for every index below
	 * it.
	 */
	public static final int TAB_COUNT = 3;
	
	private RecommendData data ;

	public FragmentAdapter(FragmentManager fm,RecommendData data) {
		super(fm);
		this.data = data;
	}

	@Override
	public Fragment getItem(int id) {
		
		switch (id) {
		case 0:
			FirstFreagement FirstFreagment = new FirstFreagement();
			return FirstFreagment ;
		case 1:
			HomeFragment homeFragment = new HomeFragment(data);
			return homeFragment;
		case 2:
			ColumnFragment categoryFragment = new ColumnFragment();
			return categoryFragment;
		case 3:
			ColumnFragment carFragment = new ColumnFragment();
			return carFragment;
		default:
			break;
		}
		return null;
	}



	@Override
	public int getCount() {
		return TAB_COUNT;
	}



}
