/*
 * Shows replay videos in a two-column grid under a white background and plays a tapped video in a
 * fresh player page. The whole view tree is built in code each time the view is created, and that
 * also starts the Volley request. The response is parsed with fastjson into the list that both the
 * adapter and the click handler read. The adapter outlives the view, while the grid and the
 * empty-text label are rebuilt each time. Any request still pending when the view is destroyed is
 * cancelled by its tag.
 */
package com.rallerel.imgo.cmyys.fragment.interaction;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.activity.Interaction.VideoPlayActivity;
import com.rallerel.imgo.cmyys.adapter.interaction.WonderfulReplayGridViewAdapter;
import com.rallerel.imgo.cmyys.constants.UrlConstants;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.GoodVideo;

import java.util.List;

/**
 * 视频播放页的"精彩回放"标签: a two-column grid of replay videos. Tapping one replaces the player
 * page with a new one playing that video on demand.
 */
public class WonderfulReplayFragment extends Fragment {

    /**
     * Used as the log tag and as the Volley request tag. getData sends it with the request and
     * onDestroyView cancels by it, so the two must stay the same.
     */
    public static final String TAG = "WonderfulReplayFragment";

    /**
     * Set by getInstance only on the instance it creates; a fragment the system recreates gets it
     * instead from the fallback in onCreateView, and stays null if hosted by another activity.
     */
    private VideoPlayActivity activity;
    private GridView gridView;
    private TextView emptyTv;
    private WonderfulReplayGridViewAdapter adapter;
    /**
     * The list last passed to showData, read by the item-click handler to map a grid position to a
     * video; null before data arrives or after a failed load.
     */
    private List<GoodVideo> videos;

    public static WonderfulReplayFragment getInstance(VideoPlayActivity activity) {
        WonderfulReplayFragment fragment = new WonderfulReplayFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fallback for a fragment that was not built through getInstance, such as one recreated by
        // the system after a restart.
        if (activity == null && getActivity() instanceof VideoPlayActivity) {
            activity = (VideoPlayActivity) getActivity();
        }
        float density = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.WHITE);
        gridView = new GridView(getActivity());
        gridView.setNumColumns(2);
        // Spacing and padding of 8dp in pixels; for example, density 2.0 gives 16px, and the int
        // cast drops any fraction.
        int space = (int) (8 * density);
        gridView.setHorizontalSpacing(space);
        gridView.setVerticalSpacing(space);
        gridView.setPadding(space, space, space, space);
        // Lets rows scroll through the padding area instead of being clipped at it, while the
        // first and last rows still start inset by the padding.
        gridView.setClipToPadding(false);
        root.addView(gridView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        emptyTv = new TextView(getActivity());
        emptyTv.setText("暂无回放视频");
        emptyTv.setTextColor(Color.parseColor("#999999"));
        emptyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        emptyTv.setGravity(Gravity.CENTER);
        // Hidden until showData finds nothing to show; it overlays the grid at full size when
        // visible.
        emptyTv.setVisibility(View.GONE);
        root.addView(emptyTv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a click arriving for a position the current list no longer has,
                // for example while the list is being replaced.
                if (videos != null && position < videos.size()) {
                    play(videos.get(position));
                }
            }
        });
        // Reloads on every view creation, so returning to this tab after its view was destroyed
        // fetches the list again.
        getData();
        return root;
    }

    private void getData() {
        VolleyUtil.get(UrlConstants.WONDERFUL_REPLAY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response can arrive after the fragment is detached; without this check
                // showData would build an adapter with a null context and touch views that are
                // gone.
                if (getActivity() == null) {
                    return;
                }
                List<GoodVideo> list = null;
                // list stays null when the body is empty, the DTO reports failure or carries no
                // data, and showData then shows the empty text.
                if (!StringUtil.isEmpty(response)) {
                    MyBaseDto dto = JSON.parseObject(response, MyBaseDto.class);
                    if (dto != null && dto.getSuccess() && !StringUtil.isEmpty(dto.getData())) {
                        list = JSON.parseArray(dto.getData(), GoodVideo.class);
                    }
                }
                showData(list);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && !StringUtil.isEmpty(error.getMessage())) {
                    Log.e(TAG, error.getMessage());
                }
                // A failed request shows the same empty state as an empty result, but only while
                // the fragment is still attached.
                if (getActivity() != null) {
                    showData(null);
                }
            }
        }, TAG);
    }

    private void showData(List<GoodVideo> list) {
        // Stored before the adapter is updated so clicks and adapter always see the same list.
        videos = list;
        if (adapter == null) {
            adapter = new WonderfulReplayGridViewAdapter(getActivity(), list);
            gridView.setAdapter(adapter);
        } else {
            adapter.setVideos(list);
            adapter.notifyDataSetChanged();
            // The adapter survives onDestroyView, but onCreateView makes a new GridView each time,
            // so the kept adapter must be attached to that new grid.
            if (gridView.getAdapter() != adapter) {
                gridView.setAdapter(adapter);
            }
        }
        // Visible for both a null list (failure or no data) and an empty one.
        emptyTv.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 播放回放: the video's id goes to a new player page, which replaces this one.
     */
    private void play(GoodVideo video) {
        String contentId = video.getNodeId();
        // A video without a node id, or no player activity to start from, only shows a toast and
        // nothing is launched.
        if (StringUtil.isEmpty(contentId) || activity == null) {
            ToastUtil.show(getActivity(), "视频Id错误!");
            return;
        }
        // The node id goes under the "rediredt_url1" key and the type is set to
        // VideoPlayActivity.DIANBO, so the new page plays it on demand.
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("rediredt_url1", contentId);
        intent.putExtra("type", VideoPlayActivity.DIANBO);
        activity.startActivity(intent);
        // Finishing after starting the new player replaces the current page, so Back does not
        // return to the previous video.
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        // Cancels this fragment's pending list request so its callbacks do not update views that
        // no longer exist.
        VolleyUtil.cancelAll(TAG);
        super.onDestroyView();
    }
}
