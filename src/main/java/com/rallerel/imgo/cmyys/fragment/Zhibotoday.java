/*
 * Makes the same request as Zhibolastday, with type -1 through DataHandler, and fills the ListView
 * with each result. Every callback toasts and logs the raw JSON, parses it into livingList, logs
 * it again after re-serializing it, and sets a new adapter. A second result therefore replaces the
 * first.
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

public class Zhibotoday extends Fragment {
    protected LivingList livingList;
    private Activity activity2;
    private ListView ListView;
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
        // The key is read from preferences again each time the view is created.
        String key = PreferencesUtil.getString("pre_key");
        MvSdkJar.getLivingList(activity2, Constants.ZhiboJiedianId, "YOUR_APP_ID", "YOUR_APP_SECRET", "com.rallerel.imgo.cmyys", -1, key, new DataHandler(new DataHandler.CallBack() {
            private Zhiboadpter adapter;

            @Override
            public void onCallBack(String json) {
                Toast.makeText(activity2, "得到节目单昨天443：" + json, Toast.LENGTH_LONG).show();
                Log.d("Zhiguan", "得到节目单昨天555：" + json);
                livingList = JSON.parseObject(json, LivingList.class);
                // Searches this fragment's own view, and returns the first
                // gvContainers found there.
                ListView = (ListView) view.findViewById(R.id.gvContainers);
                adapter = new Zhiboadpter(activity2, livingList.getPrograms());
                // Re-serializing the parsed list logs only the fields that survived parsing, so it
                // can be compared with the raw JSON logged above.
                Log.i("Zhiguan", JSON.toJSONString(livingList));
                ListView.setAdapter(adapter);

            }
        }));

        return view;
    }
}
