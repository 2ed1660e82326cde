/*
 * Routes a content type label to the matching screen and starts it, and sends users who are not
 * logged in to the login screen where needed.
 */
package com.rallerel.imgo.cmyys.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.rallerel.imgo.cmyys.ImgoApplication;
import com.rallerel.imgo.cmyys.Zpeng.activity.DBRecordActivity;
import com.rallerel.imgo.cmyys.activity.Interaction.VideoPlayActivity;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsActivity;
import com.rallerel.imgo.cmyys.activity.shop.ShareOrderRecordActivity;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;

public class ToPageUtil {
	/**
	 * Returns true when already logged in; otherwise it starts the given intent, normally a login
	 * screen, and returns false.
	 */
	public static boolean isMyLogin(Activity context, Intent intent){
		if(RememberUserIdService.isMeLogin()){
			return true;
		} else {
			context.startActivity(intent);
			return false;
		}
	}
	
	public static void goTo(Activity context, String type, String rediredt_url1, String rediredt_url2, String TAG){
		// An empty type opens nothing, and so does any label not listed below.
		if(!StringUtil.isEmpty(type)){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("rediredt_url1", rediredt_url1);
			bundle.putString("rediredt_url2", rediredt_url2);
			bundle.putString("from", TAG);
			intent.putExtras(bundle);
			// Cases that call setClass keep the bundle with both URLs and the source tag. Cases
			// that build a new Intent start it without those extras.
			switch(type){
			case "福利记录":
				if(RememberUserIdService.isMeLogin()){
					intent = new Intent(context,DBRecordActivity.class);
				}else{
					// A null intent tells the final check that nothing more should start, because
					// the login screen has already been launched.
					intent = null;
					Intent loginIntent = new Intent(context,MyLoginActivity.class);
					loginIntent.putExtra("from", TAG);
					context.startActivity(loginIntent);
				}
				break;
			case "商品详情":
				intent.setClass(context, ItemDetailsActivity.class);
				break;
			case "晒单":
				intent = new Intent(context, ShareOrderRecordActivity.class);
				break;
			case "网站":
				// An .apk link goes to the system viewer through ACTION_VIEW, and any other URL
				// opens in the in-app WebView.
				if(!StringUtil.isEmpty(rediredt_url1) && rediredt_url1.contains(".apk")){
					Uri uri = Uri.parse(rediredt_url1);
					Intent downloadIntent = new Intent(Intent.ACTION_VIEW,uri);
					context.startActivity(downloadIntent);
					intent = null;
				}else{
					intent.setClass(context, WebViewActivity.class);
				}
				break;
			case "直播":
				// Without video support this shows a toast and returns early, so nothing is
				// started.
				if(ImgoApplication.ISVIDEO){
					intent.putExtra("type", "zhibo");
					intent.setClass(context, VideoPlayActivity.class);
				}else{
					ToastUtil.show(context, "此版本不支持视频播放!");
					return;
				}
				break;
			case "视频播放":
				if(ImgoApplication.ISVIDEO){
					intent.putExtra("type", "dianbo");
					intent.setClass(context, VideoPlayActivity.class);
				}else{
					ToastUtil.show(context, "此版本不支持视频播放!");
					return;
				}
				break;
			case "栏目列表":
				intent = null;
				ToastUtil.show(context, "栏目列表开发中，敬请期待!");
				break;
			case "马上开奖":
				intent.setClass(context, WebViewActivity.class);
				break;
			default:
				intent = null;
				break;
			}
			if(intent != null){
				context.startActivity(intent);
			}
		}
	}
}
