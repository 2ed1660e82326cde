/*
 * Cancels the status-bar notification posted under the given ID by looking up the system
 * NotificationManager; the ID must match the one passed to notify.
 */
package com.rallerel.imgo.cmyys.net;

import android.app.NotificationManager;
import android.content.Context;

/*******************************************************************************        
 * Description 清除通知
 *******************************************************************************/
public class CancelNotice {
	/**
	 * 清除通知
	 * */
	public static void cancelnotice(Context context,int ID) {
		 NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);  
		 mNotificationManager.cancel(ID);
	}
}
