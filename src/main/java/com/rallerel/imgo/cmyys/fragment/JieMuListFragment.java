/*
 * Lists the programs for one channel node. Each time the view is created, it reads the type
 * argument and asks MvSdkJar for the living list, sending a key read from preferences. The SDK
 * reports back through DataHandlerLiving. Only a result with code 81 and non-null JSON hides the
 * placeholder text and fills the ListView, and repeated callbacks reuse one adapter. Errors from
 * starting the request or from rendering the result are only logged.
 */
package com.rallerel.imgo.cmyys.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cmcc.cmvsdk.main.MvSdkJar;
import com.rallerel.imgo.cmyys.constants.Constants;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.adapter.Zhiboadpter;
import com.rallerel.imgo.cmyys.util.PreferencesUtil;
import com.rallerel.imgo.cmyys.vo.DataHandlerLiving;
import com.rallerel.imgo.cmyys.vo.LivingList;

@SuppressLint("NewApi")
public class JieMuListFragment extends Fragment {

    private LivingList livingList;
    private ListView listview;
    private int type;
    private TextView gvTextView;

    /**
     * The system uses this constructor when it rebuilds the fragment. Arguments set by the other
     * constructor are restored along with it, so type is kept.
     */
    public JieMuListFragment() {
    }

    /**
     * type is kept in the arguments and handed straight to getLivingList, where the other
     * fragments here pass -1.
     */
    public JieMuListFragment(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Needs arguments. A fragment made only with the no-arg constructor has none, so this
        // throws.
        type = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.zhibolistontent, container, false);
        listview = (ListView) view.findViewById(R.id.gvContainers);
        gvTextView = (TextView) view.findViewById(R.id.gvTextView);
        getJson();
        return view;
    }

    /**
     * 获取节目单方法
     */
    private void getJson() {
        try {
            String key = PreferencesUtil.getString("pre_key");
            MvSdkJar.getLivingList(getActivity(), Constants.ZhiboJiedianId, "YOUR_APP_ID", "YOUR_APP_SECRET", "com.rallerel.imgo.cmyys", type, key, new DataHandlerLiving(new DataHandlerLiving.CallBackLiving() {
                // Held in the callback object itself. The first result creates the adapter, and
                // later results on the same handler only swap its list and notify it.
                private Zhiboadpter adapter;

                @Override
                public void onCallBack(String json, int msg) {
                    // Any other code, or null JSON, changes nothing and leaves gvTextView showing.
                    if (msg == 81 && json != null) {
                        try {
                            // Hidden before parsing, so if the parse below fails, the text stays
                            // hidden and no new programs appear.
                            gvTextView.setVisibility(View.GONE);
                            livingList = JSON.parseObject(json, LivingList.class);
                            if (adapter == null) {
                                adapter = new Zhiboadpter(getActivity(), livingList.getPrograms());
                                listview.setAdapter(adapter);
                            } else {
                                adapter.list = livingList.getPrograms();
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            Log.e("Zhiguan", "渲染节目单报错：" + e.getMessage());
                        }
                    }
                }
            }));
        } catch (Exception e) {
            Log.e("Zhiguan", "获取节目单错误信息：" + e.getMessage());
        }

    }
}
