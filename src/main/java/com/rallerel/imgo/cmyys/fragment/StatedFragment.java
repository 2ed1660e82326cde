package com.rallerel.imgo.cmyys.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A Fragment that hands its saved state to onSaveState and gives it back through onRestoreState
 * once the fragment is recreated.
 */
public abstract class StatedFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState(outState);
    }

    /**
     * 保存状态
     */
    protected abstract void onSaveState(Bundle outState);

    /**
     * 恢复状态
     */
    protected abstract void onRestoreState(Bundle savedInstanceState);
}
