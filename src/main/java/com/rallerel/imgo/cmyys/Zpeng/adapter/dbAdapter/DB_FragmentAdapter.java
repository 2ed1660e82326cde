package com.rallerel.imgo.cmyys.Zpeng.adapter.dbAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 福利记录页面的ViewPager适配器: one page per fragment, in list order.
 */
public class DB_FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public DB_FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }
}
