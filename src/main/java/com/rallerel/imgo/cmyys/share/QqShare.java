/*
 * Shares a link card to QQ friends or QQ Zone through the Tencent SDK. One instance lives for the
 * whole process: getInstance builds it on the first call and on every later call swaps in the
 * caller's activity and listener, so results reach the most recent caller. share checks that the
 * QQ app is installed, fills in a default image, builds the request bundle for the chosen target
 * and hands it to mTencent with the stored listener.
 */
package com.rallerel.imgo.cmyys.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.wxapi.WXEntryActivity;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class QqShare {
    private static QqShare qqShare = null;
    private Tencent mTencent;
    private Activity activity;
    private QQShareListener listener;
    public static QqShare getInstance(Activity activity,QQShareListener listener){
        if(qqShare == null){
            synchronized (QqShare.class){
                if(qqShare == null){
                    qqShare = new QqShare(activity,listener);
                }else{
                    qqShare.setActivity(activity);
                    qqShare.setListener(listener);
                }
            }
        }else{
            synchronized (QqShare.class){
                qqShare.setActivity(activity);
                qqShare.setListener(listener);
            }
        }
        return qqShare;
    }

    /**
     * 构造函数
     */
    private QqShare(Activity activity,QQShareListener listener){
        this.activity = activity;
        this.listener = listener;
        // The Tencent handle is created once, bound to the activity of the first getInstance call,
        // and kept for all later shares.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(QQShareListener listener) {
        this.listener = listener;
    }

    /**
     * 分享
     * @param url 链接地址
     * @param title 分享的标题
     * @param desc 分享的文字
     * @param imgId 默认分享图片ID
     * @param imgUrl 网络图片地址
     * @param type 是否是分享到好友
     */
    public void share(String url,String title,String desc,int imgId,String imgUrl,boolean type){
        if(!isQQClientAvailable(activity)){
            ToastUtil.show(activity,"未检测到QQ客户端,请检查!");
            return;
        }
        // An empty image URL is replaced by a fixed default image so the card always carries a
        // picture.
        if(StringUtil.isEmpty(imgUrl)){
            imgUrl = "http://images.example/logo.png";
        }
        final Bundle params = new Bundle();
        if(type){//分享到好友
            params.putString("title", title);// 标题
            params.putString("summary",desc);// 摘要
            params.putString("targetUrl", url);// 内容地址
            // 分享类型
            params.putInt("req_type",1);
            params.putString("imageUrl",imgUrl);// 网络图片地址
            // 应用程序的名称
            params.putString("appName",activity.getResources().getString(R.string.app_name));
            params.putInt("cflag", 123);
            mTencent.shareToQQ(activity, params, listener);
        }else{//分享到QQ空间
            // The Zone branch uses desc as the title too, and sends the image as a one-element
            // list instead of a single string.
            params.putString("title", desc);// 标题
            params.putString("summary", desc);// 摘要
            params.putString("targetUrl", url);// 内容地址
            params.putInt("req_type",1);
            ArrayList<String> imgString = new ArrayList<String>();
            imgString.add(imgUrl);// 图片地址
            params.putStringArrayList("imageUrl",imgString);
            mTencent.shareToQzone(activity, params, listener);//分享到QQ空间
        }
        WXEntryActivity.shareCallback(activity,false);
    }

    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Scans every installed package for the QQ package name; a null list counts as not
        // installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
