/*
 * Inflates R.layout.activity_welcome as this fragment's view without attaching it to the
 * container, since the fragment manager does that; the fragment keeps no state.
 */
package com.rallerel.imgo.cmyys.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallerel.imgo.cmyys.R;

public class FirstFreagement extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_welcome, container, false);
    }
}
