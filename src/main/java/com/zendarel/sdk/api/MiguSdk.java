package com.zendarel.sdk.api;

import android.app.Activity;
import android.content.Context;

import com.zendarel.sdk.main.MiguMainSDK;

/**
 * Static entry points that delegate every call to MiguMainSDK.
 */
public class MiguSdk {

	/**
	 * 初始化方法
	 * @param myApplication 游戏主界面
	 * @param tokenInfo 验证相关信息
	 */
	public static void initializeApp(Activity myApplication,TokenInfo tokenInfo){
		MiguMainSDK.initializeApp(myApplication,tokenInfo);
	}

	
	/**
	 * 支付的入口
	 * @param context 上下文
	 * @param commonInfo 公共参数
	 * @param payInfo 计费参数数组
	 * @param exParam 透传参数
	 * @param seri 备用参数
	 * @param callback 结果回调实现
	 */
	public static void pay(final Context context, final CommonInfo commonInfo,
			final CommonPayInfo[] payInfo,final String exParam,
			final String seri,final PayCallBack.IPayCallback callback) {
		// payInfo is an array here, unlike the single item taken by payOffLine.
		MiguMainSDK.pay(context, commonInfo, payInfo, exParam, seri, callback);
	}

	/**
	 * 离线支付
	 */
	public static void payOffLine(final Context context,
								  final CommonInfo commonInfo,
								  final CommonPayInfo payInfo,
								  final String exParam,final PayCallBack.IPayCallback callback){
		// Offline payment takes a single CommonPayInfo and always passes an empty string for the
		// reserve parameter.
		MiguMainSDK.payOffLine(context, commonInfo, payInfo,exParam,"", callback);
	}
	
	/**
	 *  获取本机号码的方法
	 * @param context Activity 执行体
	 * @param callback 处理结果回调
	 */
	public static void queryLocalTel(Context context, LocalTelCallBack.ITelCallback callback) {
		MiguMainSDK.queryLocalTel(context, callback);
	}

	/**
	 * 退出当前应用程序
	 */
	public static void exitApp(Context context){
		MiguMainSDK.exitApp(context);
	}
}
