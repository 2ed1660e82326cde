/*
 * Builds and posts status-bar notifications whose tap opens the home screen, an on-demand player,
 * a live player, a column page or a web page. Each method builds a Notification with the launcher
 * icon, the default sound and auto-cancel, then wraps a target Intent in a PendingIntent and posts
 * it under the caller's Id. The column variant is asynchronous: noticeToColumn saves its arguments
 * in static fields and sends a request with the shared handler. The handler later reads those
 * fields and the JSON reply to build the notification. The play variants send users who are not
 * logged in to the login screen.
 */
package com.rallerel.imgo.cmyys.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.WelcomeActivity;
import com.rallerel.imgo.cmyys.activity.ColumnVideoActivity;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.activity.Interaction.VideoPlayActivity;
import com.rallerel.imgo.cmyys.activity.ZhiboVideoPlayActivity;
import com.rallerel.imgo.cmyys.activity.webView.WebViewAndUserIdPhoneNum;
import com.rallerel.imgo.cmyys.util.HttpExecuteUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.vo.ColumnDetailVo;

import java.util.HashMap;
import java.util.Map;

/*******************************************************************************
 * Description 通知封装类
 *******************************************************************************/
public class NoticeUtil {
	
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * handleMessage runs on that thread.
     */
    static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		// Only what == 1 is handled, with obj holding the JSON text; any other message is ignored
		// and no notification appears.
		if (msg.what == 1) {
			String result = msg.obj.toString();
			// 获得通知管理器
			NotificationManager mNotificationManager = (NotificationManager)contextS.getSystemService(Context.NOTIFICATION_SERVICE);
			// 创建一个Notification
			int icon = R.drawable.ic_launcher;
			// These values come from the static fields that noticeToColumn sets before sending its
			// request, so they hold the arguments of the most recent call.
			CharSequence tickerText = tickerTextS;
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);
			//通知默认声音
			notification.defaults |= Notification.DEFAULT_SOUND;
			// A plain assignment replaces every earlier flag; the sound is kept separately in
			// defaults.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			
			//启动另一个Activity
			Intent notificationIntent = null;
			notificationIntent=new Intent(contextS,ColumnVideoActivity.class);
			ColumnDetailVo columnDetailVo = JSON.parseObject(result, ColumnDetailVo.class);
			// If the reply does not report success, nothing is posted and no message is shown.
			if (columnDetailVo.isSuccess()) {
				ColumnDetailVo.Data nodeInfo = columnDetailVo.getData();
				// A successful reply without a data block only shows a toast; no notification is
				// posted.
				if (nodeInfo == null) {
					ToastUtil.show(contextS, "网络异常或者后台异常");
					return;
				}
				// Concatenating with "" stores the node id as a String under the shared key that
				// ColumnVideoActivity reads.
				notificationIntent.putExtra(INTENT_EXTRAL_NODE_ID, "" + nodeIdS);
				notificationIntent.putExtra("title",nodeInfo.getName());
				notificationIntent.putExtra("l_content",nodeInfo.getContent());
				notificationIntent.putExtra("l_contentType",nodeInfo.getContentType());
				notificationIntent.putExtra("l_imgUrl",nodeInfo.getPicPath());
				notificationIntent.putExtra("l_nodeId",nodeIdS);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);// 新任务栈并清除其上的界面
				// Using IdS as the request code keeps PendingIntents for different notification
				// ids apart, and FLAG_UPDATE_CURRENT replaces the extras of one that already
				// exists for the same id.
				PendingIntent contentIntent = PendingIntent.getActivity(contextS,IdS, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(contextS, tickerText,contentTextS, contentIntent);
				// 把Notification传递给NotificationManager
				mNotificationManager.notify(IdS, notification);
			}
		}
	};
	};
	/**
	 * 点击跳转首页的通知
	 * */
	public static void noticeToHome(Context context,String tickerText,CharSequence contentTitle,String contentText,int Id) {
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		//通知默认声音
		notification.defaults |= Notification.DEFAULT_SOUND;
		// 设置通知栏,点击之后消失
		notification.flags =  Notification.FLAG_AUTO_CANCEL;
		// 点击启动另一个Activity
		Intent notificationIntent = new Intent(context, WelcomeActivity.class);
		// NEW_TASK is needed because the context may not be an Activity; CLEAR_TOP and
		// RESET_TASK_IF_NEEDED bring the task back to a fresh state.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);// 新任务栈并清除其上的界面
		// Request code 0 with no flags: this Intent carries no extras, so reusing an existing
		// matching PendingIntent changes nothing.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,0);
		notification.setLatestEventInfo(context, tickerText, contentText,contentIntent);
		// 把Notification传递给NotificationManager
		mNotificationManager.notify(Id, notification);
	}
	/**
	 * 点击跳转点播界面的通知
	 * */
	public static void noticeToPlay(Context context,String tickerText,String contentTitle,String contentText,int Id,String nodeIdContentId ) {
		// The id must have the form "node:content"; for example "12:34" is split into node "12"
		// and content "34".
		if (StringUtil.isEmpty(nodeIdContentId)||(!nodeIdContentId.contains(":"))) {
			return;
		}
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		//通知默认声音
		notification.defaults |= Notification.DEFAULT_SOUND;
		// 设置通知栏,点击之后消失
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		String[] nodeIdContentIds=nodeIdContentId.split(playSplit);
		String nodid=nodeIdContentIds[0];
		String contentid=nodeIdContentIds[1];
		// 点击启动另一个Activity
		Intent notificationIntent ;
		// The target depends on the login state at the moment the notification is built, not when
		// it is tapped.
		if (RememberUserIdService.isMeLogin()) {
			  notificationIntent = new Intent(context,VideoPlayActivity.class);
			  notificationIntent.putExtra(INTENT_EXTRAL_NODE_ID, nodid);
			  notificationIntent.putExtra(INTENT_EXTRAL_CONTENT_ID, contentid);
			  notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);// 新任务栈并清除其上的界面
		} else {
			notificationIntent = new Intent(context,MyLoginActivity.class);
			// setFlags sets NO_HISTORY first and addFlags then adds the task flags without
			// clearing it, so the login screen leaves no back-stack entry.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);// 不保留在历史栈中
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);// 新任务栈并清除其上的界面
		}
		// The request code Id keeps each play notification's node and content extras separate;
		// FLAG_UPDATE_CURRENT replaces them when the same Id is reused.
		PendingIntent contentIntent = PendingIntent.getActivity(context, Id, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, tickerText, contentTitle,contentIntent);
		// 把Notification传递给NotificationManager
		mNotificationManager.notify(Id, notification);
	}
	/**
	 * 点击跳转直播界面的通知
	 * */
	public static void noticeZhiboPlay(Context context,String tickerText,String contentTitle,String contentText,int Id) {
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		//通知默认声音
		notification.defaults |= Notification.DEFAULT_SOUND;
		// 设置通知栏,点击之后消失
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent ;
		// As in noticeToPlay, a user who is not logged in is sent to the login screen instead of
		// the live player.
		if (RememberUserIdService.isMeLogin()) {
			  notificationIntent = new Intent(context,ZhiboVideoPlayActivity.class);
			  notificationIntent.setClass(context, ZhiboVideoPlayActivity.class);
			  notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);// 新任务栈并清除其上的界面
		   
		} else {
			  notificationIntent = new Intent(context,MyLoginActivity.class);
			  notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);// 不保留在历史栈中
			  notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);// 新任务栈并清除其上的界面
		}
		// Request code 0 with no flags is safe here because neither target Intent carries extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,0);
		
		notification.setLatestEventInfo(context, tickerText, contentText,contentIntent);
		// 把Notification传递给NotificationManager
		mNotificationManager.notify(Id, notification);
	}
	/**
	 * The extra keys are shared by the handler, noticeToPlay and the activities that read them.
	 */
	public static final String INTENT_EXTRAL_NODE_ID = "nodeId";
	public static final String INTENT_EXTRAL_CONTENT_ID = "contentId";
	/**
	 * String.split treats this as a regular expression; a colon has no special meaning, so it
	 * splits on each literal colon.
	 */
	public static final String playSplit = ":";
	/**
	 * The static fields pass arguments from noticeToColumn to the handler across the network round
	 * trip; each call overwrites the values of the one before.
	 */
	public static Context contextS;
	public static String tickerTextS ; 
	public static  String contentTitleS ;
	public static String contentTextS ;
	public static int	 IdS ;
	public static String	nodeIdS ;
	/**
	 * 点击跳转栏目界面的通知
	 * */
	public static void noticeToColumn(Context context,String tickerText,String contentTitle,String contentText,int Id,String nodeId) {
		//检测nodeId
		if (StringUtil.isEmpty(nodeId)) {
			// With an empty node id nothing is stored and no request is sent.
			return;
		}
		// The fields are assigned before the request is sent, because the handler reads them as
		// soon as the reply arrives.
		contextS=context;
		tickerTextS= tickerText; 
		contentTitleS= contentTitle;
		contentTextS= contentText;
		IdS= Id;
		nodeIdS= nodeId;
		//开始网络请求,栏目详情传nodeId,由handler用返回信息组装intent
		try {
			// The node id is sent both as a form parameter and in the query string.
			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("lNodeId", nodeId);
			HttpExecuteUtil.sendPostResquest("http://video-app.example//commonM/CommonAdInfo_queryBylNodeId.do?lNodeId=" + nodeId, map3, handler);
		} catch (Exception e) {
			// Only exceptions thrown while sending are caught here; they are logged, and no
			// notification is posted.
			Log.e("ZhiguanError", "查下node信息报错：" + e.getMessage());
		}
	}
	/**
	 * 通知跳转webView
	 * */
	public static void noticeToWebView(Context context,String tickerText, String contentTitle, String contentText,int Id,String url) {
		if (StringUtil.isEmpty(url)) {
			return;
		}
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		//通知默认声音
		notification.defaults |= Notification.DEFAULT_SOUND;
		// 设置通知栏,点击之后消失
		notification.flags = Notification.FLAG_AUTO_CANCEL;
			//启动另一个Activity
			Intent notificationIntent = new Intent(context, WebViewAndUserIdPhoneNum.class);
			// The target page reads its address from the "Url" extra.
			notificationIntent.putExtra("Url", url);
			// These flags are OR-ed on after the auto-cancel assignment. The notification is
			// therefore ongoing, survives "clear all" and requests the indicator light.
			notification.flags |= Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"正在进行"一项中
	        notification.flags |= Notification.FLAG_NO_CLEAR;  //表明在点击了通知栏中的"清除通知"后，此通知不清除，经常与FLAG_ONGOING_EVENT一起使用
	        notification.flags |= Notification.FLAG_SHOW_LIGHTS;   
			// Request code Id with FLAG_UPDATE_CURRENT means a later call with the same Id
			// replaces the stored URL.
			PendingIntent contentIntent = PendingIntent.getActivity(context, Id, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, tickerText, contentTitle,contentIntent);
			// 把Notification传递给NotificationManager
			mNotificationManager.notify(Id, notification);
	}
}
