/*
 * Sends Umeng custom events only when the app runs against the online server, and adds the user id
 * when someone is logged in.
 */
package com.rallerel.imgo.cmyys.util;

import android.app.Activity;

import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengUtil {
	public static void CustomEvent(Activity context, String key, Map<String, String> map) {
		if (AppUtil.isOnlineUrl()) {
			if (map == null) {
				map = new HashMap<String, String>();
			}
			// Puts userId into the map the caller passed, so that map is changed.
			if (RememberUserIdService.isMeLogin()) {
				map.put("userId", RememberUserIdService.getLocalUserId());
			}
			MobclickAgent.onEvent(context, key, map);
		}
	}

	/**
	 * Wraps a single key/value pair in a new map and sends it through the map overload.
	 */
	public static void CustomEvent(Activity context, String key, String mapKey, String mapValue) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(mapKey, mapValue);
		CustomEvent(context, key, map);
	}
}
