/*
 * Helpers shared across screens that read and update the global state in ObjectConstants. canShow
 * uses the start and end times in the home data's new-year parameter to decide whether that
 * feature is active now. canBuy compares a required level with the user's contribution level and
 * falls back to the level cached by RememberUserIdService. getNetUserData posts the user id and
 * version code with Volley and stores the first returned user in ObjectConstants.userInfo. It then
 * replies to the caller's Handler with what = 0 and the user in obj, or with what = 1 on any
 * failure.
 */
package com.rallerel.imgo.cmyys;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.constants.ObjectConstants;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.AppUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.TimeUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.interaction.InteractionHomeDataDto;
import com.rallerel.imgo.cmyys.vo.my.CommonUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Communal {
	public static final String TAG = "Communal";

	public static boolean canShow() {
		boolean m = false;
		if (ObjectConstants.interactionHomeData != null && ObjectConstants.interactionHomeData.getNewyearParameter() != null) {
			InteractionHomeDataDto.NewYearParameter data = ObjectConstants.interactionHomeData.getNewyearParameter();
			if (!StringUtil.isEmpty(data.getEndTime()) && !StringUtil.isEmpty(data.getStatTime())) {
				// Replaces the "T" between date and time with a space before TimeUtil compares the
				// time with now.
				String endTime = TimeUtil.getTimeDifference(TimeUtil.getNowTime(), data.getEndTime().replace("T", " "));
				// The feature counts as active only when the end-time difference is non-empty and
				// the start-time difference is empty.
				if (!StringUtil.isEmpty(endTime)
						&& StringUtil.isEmpty(TimeUtil.getTimeDifference(TimeUtil.getNowTime(), data.getStatTime().replace("T", " ")))) {
					m = true;
				}
			}
		}

		return m;
	}

	/**
	 * A level that is not numeric sets no requirement and returns true. For example, a user at
	 * level 3 gets false for "5" and true for "".
	 */
	public static boolean canBuy(String level) {
		boolean m = true;
		int userLevel;
		if (ObjectConstants.userInfo != null && StringUtil.isNumber(ObjectConstants.userInfo.getContributionLevel())) {
			// A numeric level from the fetched profile takes precedence over the locally saved
			// level.
			userLevel = Integer.valueOf(ObjectConstants.userInfo.getContributionLevel());
		} else {
			userLevel = RememberUserIdService.getUserLevel();
		}

		if (StringUtil.isNumber(level)) {
			if (userLevel < Integer.valueOf(level)) {
				m = false;
			}
		}

		return m;
	}

	public static void getNetUserData(final Handler handler) {
		// One Message is created for the whole call, and every path below sends it exactly once.
		final Message msg = new Message();
		// When not logged in or without a local user id, the method replies what = 1 at once,
		// without a network request.
		if (!RememberUserIdService.isMeLogin() || StringUtil.isEmpty(RememberUserIdService.getLocalUserId())) {
			msg.what = 1;
			handler.sendMessage(msg);
		} else {
			Map<String, String> params = new HashMap<>();
			if (RememberUserIdService.isMeLogin()) {
				params.put("userId", RememberUserIdService.getLocalUserId());
				params.put("versionCode", String.valueOf(AppUtil.getVersionCode(null)));
				VolleyUtil.post("https://activity.example/commonM/CommonUserInfo_selectUserInfo.do", params, new Response.Listener<String>() {
					@Override
					public void onResponse(String data) {
						if (!StringUtil.isEmpty(data)) {
							MyBaseDto dto = null;
							try {
								// A parse error is logged and leaves dto null, which leads to the
								// what = 1 reply.
								dto = JSON.parseObject(data, MyBaseDto.class);
							} catch (RuntimeException e) {
								Log.e(TAG, "parse user info failed", e);
							}
							if (dto != null && dto.getSuccess() && !StringUtil.isEmpty(dto.getData())) {
								List<CommonUserInfo> list = null;
								try {
									// The data field holds a JSON array string, and only its first
									// element is used.
									list = JSON.parseArray(dto.getData(), CommonUserInfo.class);
								} catch (RuntimeException e) {
									Log.e(TAG, "parse user info failed", e);
								}
								if (list != null && list.size() > 0) {
									ObjectConstants.userInfo = list.get(0);
									if (ObjectConstants.userInfo != null && StringUtil.isNumber(ObjectConstants.userInfo.getContributionLevel())) {
										// Caching the level lets canBuy still work when userInfo
										// is later absent.
										RememberUserIdService.saveUserLevel(Integer.valueOf(ObjectConstants.userInfo.getContributionLevel()));
									}
									if (ObjectConstants.userInfo != null) {
										msg.what = 0;
										msg.obj = ObjectConstants.userInfo;
										handler.sendMessage(msg);
									} else {
										msg.what = 1;
										handler.sendMessage(msg);
									}
								} else {
									msg.what = 1;
									handler.sendMessage(msg);
								}
							} else {
								msg.what = 1;
								handler.sendMessage(msg);
							}
						} else {
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network errors are logged only when they carry a message, but they
						// always reply what = 1.
						if (volleyError != null && !StringUtil.isEmpty(volleyError.getMessage())) {
							Log.e(TAG, volleyError.getMessage());
						}
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}, TAG);
			} else {
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	}
}
