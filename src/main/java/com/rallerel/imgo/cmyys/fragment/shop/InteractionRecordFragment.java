/*
 * Shows the given user's interaction records as a web page rather than a native list. getInstance
 * stores the user id in the fragment arguments, and onCreateView reads it back. onCreateView then
 * sets up the WebView, loads the record page for that user and device, and keeps every later link
 * inside the same view.
 */
package com.rallerel.imgo.cmyys.fragment.shop;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.adapter.shop.LuckyRecorcdListAdapter;
import com.rallerel.imgo.cmyys.util.DeviceUtils;
import com.rallerel.imgo.cmyys.view.listview.MyListView;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;

import java.util.List;

/**
 * 参与记录
 */
public class InteractionRecordFragment extends Fragment implements MyListView.IXListViewListener {
    public static final String TAG = "InteractionRecordFragment";
    private Context context;

    private WebView webView;

    private List<ShopItemInfo> itemInfos;
    private LuckyRecorcdListAdapter adapter;
    private String readUserId = "";
    private int pageStart = 0;
    private int pageSize = 20;

    /**
     * Passing the id through the arguments Bundle, not a constructor, lets the system restore it
     * when it recreates the fragment. onCreateView reads the value back under the same
     * "readUserId" key.
     */
    public static InteractionRecordFragment getInstance(String userId) {
        InteractionRecordFragment addManage = new InteractionRecordFragment();
        Bundle args = new Bundle();
        args.putString("readUserId", userId);
        addManage.setArguments(args);
        return addManage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() only holds this key when the fragment was built through getInstance, so
        // create it that way.
        readUserId = getArguments().getString("readUserId");
        View view = inflater.inflate(R.layout.fragment_lucky_record, container, false);
        context = getActivity();

        webView = (WebView) view.findViewById(R.id.lucky_record_webview);
        WebSettings webSetting = webView.getSettings();
        // JavaScript, file access and DOM storage are enabled for the loaded page. LOAD_DEFAULT
        // makes the WebView follow normal HTTP cache rules.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDomStorageEnabled(true);
        // The query values are joined in without URL encoding; a null user id becomes the literal
        // text "null".
        webView.loadUrl("http://activity.example/webM/newWeb/interactionRecord/interactionRecordDetail.html?userId=" + readUserId + "&deviceNumber=" + DeviceUtils.getIMEI(context));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //就使用当前的webView打开
                webView.loadUrl(url);
                Log.i(TAG, url);
                //否则系统会选择默认浏览器打开
                return true;
            }
        });
        return view;
    }

    @Override
    public void onRefresh() {
        // Sets the page counter back to zero, the first page.
        pageStart = 0;
    }

    @Override
    public void onLoadMore() {

    }

}
