/*
 * Requests the living list for the configured node with type -1 and shows its programs in a
 * ListView. The view and the activity are kept in fields so the DataHandler callback can reach
 * them after onCreateView returns. Each callback toasts and logs the raw JSON, parses it into
 * livingList, and sets a fresh adapter. This callback gets no result code, so every response is
 * parsed.
 */
package com.rallerel.imgo.cmyys.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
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
import com.rallerel.imgo.cmyys.vo.DataHandler;
import com.rallerel.imgo.cmyys.vo.LivingList;

public class Zhibolastday extends Fragment {
    protected LivingList livingList;
    private Activity activity2;
    private ListView listView;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.zhibolistontent, container, false);
        activity2 = getActivity();
        // The stored pre_key value is sent with the request.
        String key = PreferencesUtil.getString("pre_key");
        MvSdkJar.getLivingList(activity2, Constants.ZhiboJiedianId, "YOUR_APP_ID", "YOUR_APP_SECRET", "com.rallerel.imgo.cmyys", -1, key, new DataHandler(new DataHandler.CallBack() {
            private Zhiboadpter adapter;

            @Override
            public void onCallBack(String json) {
                Toast.makeText(activity2, "得到节目单昨天：" + json, Toast.LENGTH_LONG).show();
                Log.d("Zhiguan", "得到节目单昨天111：" + json);
                livingList = JSON.parseObject(json, LivingList.class);
                // Looked up inside the callback, from the view saved in onCreateView.
                listView = (ListView) view.findViewById(R.id.gvContainers);
                adapter = new Zhiboadpter(activity2, livingList.getPrograms());
                listView.setAdapter(adapter);

            }
        }));

        return view;
    }
}
