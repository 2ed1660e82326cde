package com.rallerel.imgo.cmyys.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    /**
     * 重新绑定数据。A host that shows this fragment again may call it to refresh what it shows;
     * by default there is nothing to bind.
     */
    public void onBindData() {
    }
}
