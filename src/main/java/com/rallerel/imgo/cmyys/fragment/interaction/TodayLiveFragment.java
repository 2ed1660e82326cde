/*
 * Builds a white FrameLayout with a ListView and an empty-state text laid over it, then requests
 * today's programme list with a Volley GET tagged TAG. The body is parsed as MyBaseDto and its
 * data string as a TodayProgramme array. An error response, an unsuccessful result or missing data
 * leaves the list null, and showData then shows the empty text. Requests with this tag are
 * cancelled when the view is destroyed.
 */
package com.rallerel.imgo.cmyys.fragment.interaction;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.adapter.interaction.video.TodayLiveListAdapter;
import com.rallerel.imgo.cmyys.constants.UrlConstants;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.interaction.video.TodayProgramme;

import java.util.List;

/**
 * 视频播放页的"今日直播"标签: today's programme list, each row with its start time, title and
 * state (直播中 / 已播出 / 稍后播出).
 */
public class TodayLiveFragment extends Fragment {

    /**
     * Also the Volley request tag, which cancelAll uses in onDestroyView.
     */
    public static final String TAG = "TodayLiveFragment";

    /** 今日节目单 */
    private static final String TODAY_PROGRAMME = UrlConstants.INTERACTION_URL + "commonM/CommonAdInfo_queryTodayProgramme.do";

    private ListView listView;
    private TextView emptyTv;
    private TodayLiveListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.WHITE);
        listView = new ListView(getActivity());
        listView.setDividerHeight(1);
        root.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        emptyTv = new TextView(getActivity());
        emptyTv.setText("暂无直播节目");
        emptyTv.setTextColor(Color.parseColor("#999999"));
        emptyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        emptyTv.setGravity(Gravity.CENTER);
        emptyTv.setVisibility(View.GONE);
        root.addView(emptyTv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The request starts each time the view is created, for example when the fragment comes
        // back from the back stack.
        getData();
        return root;
    }

    private void getData() {
        VolleyUtil.get(TODAY_PROGRAMME, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response may arrive after the fragment is detached; with no activity there is
                // no context for the adapter, so it is dropped.
                if (getActivity() == null) {
                    return;
                }
                List<TodayProgramme> programmes = null;
                if (!StringUtil.isEmpty(response)) {
                    MyBaseDto dto = JSON.parseObject(response, MyBaseDto.class);
                    // Programmes are parsed only when success is true and data is non-empty;
                    // otherwise programmes stays null.
                    if (dto != null && dto.getSuccess() && !StringUtil.isEmpty(dto.getData())) {
                        programmes = JSON.parseArray(dto.getData(), TodayProgramme.class);
                    }
                }
                showData(programmes);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && !StringUtil.isEmpty(error.getMessage())) {
                    Log.e(TAG, error.getMessage());
                }
                if (getActivity() != null) {
                    // Passing null still updates the list and shows the empty text instead of
                    // leaving the page blank.
                    showData(null);
                }
            }
        }, TAG);
    }

    private void showData(List<TodayProgramme> programmes) {
        // The first result creates the adapter; later results replace its list and notify.
        // onDestroyView clears the adapter, so a new view gets a new adapter attached to its new
        // ListView.
        if (adapter == null) {
            adapter = new TodayLiveListAdapter(getActivity(), programmes);
            listView.setAdapter(adapter);
        } else {
            adapter.setProgramme(programmes);
            adapter.notifyDataSetChanged();
        }
        // The empty text covers the list for a null or zero-length result.
        emptyTv.setVisibility(programmes == null || programmes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Cancelled requests do not deliver their callbacks, so no response reaches views that are
        // being torn down.
        VolleyUtil.cancelAll(TAG);
        adapter = null;
        super.onDestroyView();
    }
}
