/*
 * Routes the same replies as DataHandler, but handles only codes 71 and 81. It passes the code
 * along with msg.obj to a CallBackLiving, so one listener can tell the two replies apart. For 81
 * it first parses the string as a LivingList and stores it in Constants.todayLiving when its date
 * matches today's.
 */
package com.rallerel.imgo.cmyys.vo;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.rallerel.imgo.cmyys.constants.Constants;
import com.rallerel.imgo.cmyys.util.DateFormatUtil;

import java.util.Date;

public class DataHandlerLiving extends Handler {

	public interface CallBackLiving {
		public void onCallBack(String url, int what);
	}

	private CallBackLiving callBack;

	public DataHandlerLiving(CallBackLiving callBack) {
		this.callBack = callBack;
	}

	@Override
	public void handleMessage(Message msg) {
		Log.d("Zhiguan", "DataHandlerLiving"+"msg.what==" + msg.what);
		switch (msg.what) {

		case 71:
			Log.d("DataHandler", "71");
			String contentLis;
			contentLis = (String) msg.obj;
			callBack.onCallBack(contentLis, 71);
			Log.d("DataHandler", "call back end");
			break;

		case 81:
			Log.d("Zhiguan", "81");
			String livingList;
			livingList = (String) msg.obj;
			if (livingList != null) {

				LivingList http = JSON.parseObject(livingList, LivingList.class);

				// 仅当数据日期为今天时缓存为今日直播列表
				String sysDate = http.getSysDate().substring(0, 8);
				String tady = DateFormatUtil.formatToStringTimeDay(new Date());
				if (sysDate.equals(tady)) {
					Constants.todayLiving = http;
				}
			}
			// Also runs when livingList is null, so the listener must accept a null first
			// argument.
			callBack.onCallBack(livingList, 81);
			Log.d("Zhiguan", "call back end");
			break;


		default:
			Log.d("DataHandler", "error!");
			break;
		}
	}
}
