/*
 * Shows the living list for the configured node, with type -1, through DataHandlerLiving.
 * onCreateView captures the activity, inflates the list layout and finds its ListView before
 * starting the request, so the callback can use them later. Each callback logs and toasts the raw
 * JSON. Only result code 81 is parsed, and only a non-empty program list replaces the ListView's
 * adapter.
 */
package com.rallerel.imgo.cmyys.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cmcc.cmvsdk.main.MvSdkJar;
import com.rallerel.imgo.cmyys.constants.Constants;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.adapter.Zhiboadpter;
import com.rallerel.imgo.cmyys.util.PreferencesUtil;
import com.rallerel.imgo.cmyys.vo.DataHandlerLiving;
import com.rallerel.imgo.cmyys.vo.LivingList;

import java.util.ArrayList;

public class Zhibonoday extends Fragment {
    protected LivingList livingList;
    private Activity activity2;
    private ListView listView;
    private View view;
    private Handler callbackHandler = new Handler() {
        public void handleMessge(Message msg) {
            Toast.makeText(activity2, "接到的返回值：" + msg.what, Toast.LENGTH_LONG).show();
            switch (msg.what) {
                case 82:
                    Zhiboadpter adapter = new Zhiboadpter(activity2, new ArrayList<>());
                    listView.setAdapter(adapter);
                    break;
            }
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Captured first, because the callback shows its toasts against this activity after this
        // method has returned.
        activity2 = getActivity();
        view = inflater.inflate(R.layout.zhibolistontent, container, false);
        Log.e("Zhiguan", "0101");

        Log.e("Zhiguan", "0000");
        listView = (ListView) view.findViewById(R.id.gvContainers);
        Toast.makeText(activity2, "开始执行查询节目单", Toast.LENGTH_LONG).show();
        Log.e("Zhiguan", "33333");
        // Started only after listView is set, so a result arriving at any point has a list to
        // fill.
        getLivingList();
        Log.e("Zhiguan", "4444");
        return view;
    }

    /**
     * 查询节目单方法
     */
    private void getLivingList() {
        String key = PreferencesUtil.getString("pre_key");
        MvSdkJar.getLivingList(activity2, Constants.ZhiboJiedianId, "YOUR_APP_ID", "YOUR_APP_SECRET", "com.rallerel.imgo.cmyys", -1, key, new DataHandlerLiving(new DataHandlerLiving.CallBackLiving() {

            @Override
            public void onCallBack(String json, int msg) {
                Log.e("Zhiguan", "得到的节目单json:" + json);
                Toast.makeText(activity2, "得到的节目单json:" + json, Toast.LENGTH_LONG).show();
                // For any other code, the callback ends after the log and toast and leaves the
                // list unchanged.
                if (msg == 81) {
                    Log.e("Zhiguan", "得到的节目单json321321:" + json);
                    livingList = JSON.parseObject(json, LivingList.class);
                    // Same lookup as in onCreateView, made again on the stored view.
                    listView = (ListView) view.findViewById(R.id.gvContainers);

                    Log.e("Zhiguan", "555");
                    // A null or empty program list sets no adapter, so the ListView keeps whatever
                    // it showed before.
                    if (livingList.getPrograms() != null && livingList.getPrograms().size() > 0) {
                        Log.e("Zhiguan", "666:::" + livingList.getPrograms().size());
                        listView.setAdapter(new Zhiboadpter(activity2, livingList.getPrograms()));
                        Log.e("Zhiguan", "888");
                    } else {
                        Log.e("Zhiguan", "777");
                        new Zhiboadpter(activity2, new ArrayList<>());
                    }
                }
            }


        }));
    }
}
