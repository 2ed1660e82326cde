/*
 * Carries its RecommendData in the fragment arguments as a fastjson string, so the data survives
 * the framework recreating the fragment through the empty constructor. onCreateView parses it back
 * and builds a ViewPager in code.
 */
package com.rallerel.imgo.cmyys.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.adapter.HomePageAdapter;
import com.rallerel.imgo.cmyys.vo.RecommendData;

/**
 * 推荐页: one HomePageFragment page per recommendation of the data.
 */
public class HomeFragment extends Fragment {

    private RecommendData data;

    public HomeFragment() {
    }

    public HomeFragment(RecommendData data) {
        Bundle args = new Bundle();
        args.putString("data", JSON.toJSONString(data));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        data = JSON.parseObject(getArguments().getString("data"), RecommendData.class);
        ViewPager pager = new ViewPager(getActivity());
        // The pager gets an id because its adapter is given the child fragment manager, which
        // places page fragments into a container by its id.
        pager.setId(R.id.home_fragment_pager);
        // With null or empty data the pager gets no adapter and shows nothing.
        if (data != null && data.resultList != null && data.resultList.size() > 0) {
            pager.setAdapter(new HomePageAdapter(getChildFragmentManager(), data));
        }
        return pager;
    }
}
