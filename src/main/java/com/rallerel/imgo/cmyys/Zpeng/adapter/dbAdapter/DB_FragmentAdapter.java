/*
 * Named pager adapter for the welfare-record screen; it passes the fragment manager and list
 * straight to MyFragmentPagerAdapter and adds nothing.
 */
package com.rallerel.imgo.cmyys.Zpeng.adapter.dbAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.rallerel.imgo.cmyys.adapter.shop.MyFragmentPagerAdapter;

import java.util.List;

/**
 * 福利记录页面的ViewPager适配器: one page per fragment, in list order.
 */
public class DB_FragmentAdapter extends MyFragmentPagerAdapter {

    public DB_FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
