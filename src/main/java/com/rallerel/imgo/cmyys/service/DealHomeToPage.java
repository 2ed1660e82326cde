/*
 * Opens a link from home-page data: installer-package links go to the system through ACTION_VIEW,
 * and all other links open in the in-app WebViewActivity.
 */
package com.rallerel.imgo.cmyys.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.util.StringUtil;

/**
 * 首页数据中的跳转链接：打开对应页面
 */
public class DealHomeToPage {

    /**
     * 安装包链接交给系统下载，其他链接在应用内的网页中打开；空链接不处理。
     */
    public static void dealData(Context context, String httpUrl) {
        if (StringUtil.isEmpty(httpUrl)) {
            return;
        }
        Intent intent;
        // Matches ".apk" anywhere in the URL, including the query string, not only at the end of
        // the path.
        if (httpUrl.contains(".apk")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(httpUrl));
        } else {
            intent = new Intent(context, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("rediredt_url1", httpUrl);
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK; otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
