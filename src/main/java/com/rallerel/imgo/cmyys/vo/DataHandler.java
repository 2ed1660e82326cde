/*
 * Handles messages on its handler's thread and routes them by the what code. Codes 22, 61 and 71
 * pass msg.obj, cast to String, to the one callback given at construction. Code 81 also parses
 * that string as a LivingList and caches it in Constants.todayLiving when its date matches today,
 * then forwards the same string. Codes 11, 12, 13, 62 and any unknown code only log.
 */
package com.rallerel.imgo.cmyys.vo;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.rallerel.imgo.cmyys.constants.Constants;
import com.rallerel.imgo.cmyys.util.DateFormatUtil;

import java.util.Date;

public class DataHandler extends Handler {

	public interface CallBack {
		public void onCallBack(String url);
	}

	private CallBack callBack;

	public DataHandler(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void handleMessage(Message msg) {
		Log.d("ZhiguanQiangdang", "msg.what==" + msg.what);
		switch (msg.what) {
		case 11:
			Log.d("DataHandler", "11");
			break;

		case 12:
			Log.d("DataHandler", "12");
			break;

		case 13:
			Log.d("DataHandler", "13");
			break;

		case 22:
			Log.d("DataHandler", "22");
			String playUrl;
			// The cast throws if obj is not a String, while a null obj reaches the callback as
			// null.
			playUrl = (String) msg.obj;
			Log.d("DataHandler", "playUrl : " + playUrl);
			callBack.onCallBack(playUrl);
			break;

		case 61:
			Log.d("DataHandler", "61");
			String contentList;
			contentList = (String) msg.obj;
			callBack.onCallBack(contentList);

			break;

		case 62:
			Log.d("DataHandler", "62");
			break;

		case 71:
			Log.d("DataHandler", "71");
			String contentLis;
			contentLis = (String) msg.obj;
			callBack.onCallBack(contentLis);
			Log.d("DataHandler", "call back end");
			break;

		case 81:
			Log.d("Zhiguan", "81");
			String livingList;
			livingList = (String) msg.obj;
			if (livingList != null) {

				// A string that is not valid JSON makes parseObject throw, and a null or
				// shorter-than-eight-character sysDate makes substring throw, so in those cases
				// the callback below is never reached.
				LivingList http = JSON.parseObject(livingList, LivingList.class);

				// 仅当数据日期为今天时缓存为今日直播列表
				String sysDate = http.getSysDate().substring(0, 8);
				String tady = DateFormatUtil.formatToStringTimeDay(new Date());
				if (sysDate.equals(tady)) {
					// Otherwise todayLiving keeps whatever value it held before.
					Constants.todayLiving = http;
				}
			}
			callBack.onCallBack(livingList);
			Log.d("Zhiguan", "call back end");
			break;

		default:
			Log.d("DataHandler", "error!");
			break;
		}
	}
}
