/*
 * Handles broadcasts from the JPush SDK by reading the title, extras JSON, content type and
 * message id from the intent extras, using "" when a key is absent, then branching on the intent
 * action. Custom messages become a local notice through DealNotice.noticeToHome. Opened
 * notifications are routed through DealNotice.dealNotice with the extras string and then reported
 * back to JPush. Registration, notification-received, connection-change and rich-push actions are
 * accepted without further work here, and any other action is logged.
 */
package com.rallerel.imgo.cmyys.Zpeng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.rallerel.imgo.cmyys.Zpeng.MyNotice.DealNotice;

public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		// Walks every extra before dispatch; see printBundle for how each key is read.
		printBundle(bundle);

		Context myContext = context;

		// 获取广播消息的标题
		String title = bundle.containsKey(JPushInterface.EXTRA_TITLE) ? bundle.getString(JPushInterface.EXTRA_TITLE) : "";

		// 获取广播消息的附加字段
		String content = bundle.containsKey(JPushInterface.EXTRA_EXTRA) ? bundle.getString(JPushInterface.EXTRA_EXTRA) : "";

		// 获取广播消息的消息类型
		String contentType = bundle.containsKey(JPushInterface.EXTRA_CONTENT_TYPE) ? bundle
				.getString(JPushInterface.EXTRA_CONTENT_TYPE) : "";

		// 获取广播消息的唯一ID
		String messageId = bundle.containsKey(JPushInterface.EXTRA_MSG_ID) ? bundle.getString(JPushInterface.EXTRA_MSG_ID)
				: "";

		// Fixed id handed to noticeToHome for every custom message.
		int notifyId = 11;

		// 按广播消息的事件分别处理
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// 接收Registration Id，不做处理
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// The custom message body travels in EXTRA_MESSAGE, not in EXTRA_EXTRA, so it is read
			// separately here and used as the notice text.
			System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// 自定义消息不会展示在通知栏，完全要开发者写代码去处理
			DealNotice.noticeToHome(myContext, "芒果粉丝会", bundle.getString(JPushInterface.EXTRA_MESSAGE), notifyId);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// 在这里可以做些统计，或者做些其他工作

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			DealNotice dealNotice = new DealNotice();

			// content is "" when the push carries no extra; DealNotice then opens the home screen.
			if (dealNotice != null) {
				dealNotice.dealNotice(myContext, content);
			}
			// Reports the open to JPush under the message id, after the app has already routed the
			// user.
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is missing.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			// Presence is checked on the bundle but read through the intent; both see the same
			// extras because the bundle came from intent.getExtras().
			String extra = bundle.containsKey(JPushInterface.EXTRA_EXTRA) ? intent
					.getStringExtra(JPushInterface.EXTRA_EXTRA) : "";

			String file_path = bundle.containsKey(JPushInterface.EXTRA_RICHPUSH_FILE_PATH) ? bundle
					.getString(JPushInterface.EXTRA_RICHPUSH_FILE_PATH) : "";

			String html_path = bundle.containsKey(JPushInterface.EXTRA_RICHPUSH_HTML_PATH) ? bundle
					.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH) : "";
			// 获取富媒体资源
			String html_res = bundle.containsKey(JPushInterface.EXTRA_RICHPUSH_HTML_RES) ? bundle
					.getString(JPushInterface.EXTRA_RICHPUSH_HTML_RES) : "";
			// The resource list is comma separated; an empty html_res still yields a one-element
			// array holding "", e.g. "a.png,b.css" gives ["a.png", "b.css"].
			String res[] = html_res.split(",");
		} else {
			// Log tag is the Chinese text for "other action".
			Log.d("其它的action行为", "Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds one "key:..., value:..." line per extra and returns the joined text.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {

			// Notification id and connection change are stored as int and boolean, so they need
			// getInt and getBoolean; Bundle.getString on a non-string entry returns null instead
			// of the value.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {

				// The extras JSON gets its own prefix so it stands out in the dump.
				sb.append("\n这是一个key:" + key + ", value:" + bundle.getString(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
