/*
 * Lets the user change their nickname. init fills the field from the shared
 * ObjectConstants.userInfo and turns the title button into the confirm action. onClick validates
 * the trimmed text and calls modifyName, which posts the new name. On success, modifyName writes
 * the name into ObjectConstants.userInfo and returns the host to its default fragment.
 */
package com.rallerel.imgo.cmyys.fragment.my;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.my.PersonalCenterActivity;
import com.rallerel.imgo.cmyys.constants.ObjectConstants;
import com.rallerel.imgo.cmyys.fragment.BaseFragment;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;

import java.util.HashMap;
import java.util.Map;

public class ModifyNicknameFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = "ModifyNicknameFragment";
	private Context context;
	private PersonalCenterActivity activity;
	private TextView titleConfirm;
	private EditText userName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_modify_nickname,
				container, false);
		activity = (PersonalCenterActivity) getActivity();
		activity.setCurrentFragment(TAG);
		activity.setTitle("修改昵称");
		context = activity;
		init(view);
		return view;
	}

	private void init(View view) {
		titleConfirm = activity.getTitleConfirm();
		userName = (EditText) view.findViewById(R.id.modify_nickname_user_name);
		if (null != ObjectConstants.userInfo) {
			userName.setText(ObjectConstants.userInfo.getNickName());
		}
		titleConfirm.setVisibility(View.VISIBLE);
		titleConfirm.setText("确定");
		titleConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_confirm: // 确定
			final String name = userName.getText().toString().trim();
			// Checks run in order: empty, unchanged, then too long. For example, "  Ann  " trims
			// to "Ann"; if userInfo already holds "Ann", it is reported as unchanged and nothing
			// is sent.
			if (StringUtil.isEmpty(name)) {
				ToastUtil.show(context, "请输入正确的昵称!");
			} else if (null != ObjectConstants.userInfo
					&& name.equals(ObjectConstants.userInfo.getNickName())) {
				ToastUtil.show(context, "你的昵称没有修改!");
			} else if (name.length() > 20) {
				ToastUtil.show(context, "昵称不能超过20个字符!");
			} else {
				modifyName(name);
				// Runs right after modifyName returns, before the reply arrives, and also when
				// modifyName stopped because no user is logged in.
				LayoutUtil.closeKeybord(userName, context);
			}
			break;
		}
	}

	private void modifyName(final String name) {
		// 修改昵称
		Map<String, String> params = new HashMap<String, String>();
		// With no login there is no request; only the toast is shown.
		if (RememberUserIdService.isMeLogin()) {
			params.put("userId", RememberUserIdService.getLocalUserId());
		} else {
			ToastUtil.show(context, "请先登录!");
			return;
		}
		params.put("nickName", name.trim());
		VolleyUtil
				.post("http://api.example/commonM/CommonUserInfo_updateUserNickName.do",
						params, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.d(TAG, response);
								// An empty reply and a reply with success false both end at the
								// failure toast; the early return keeps the failure toast from
								// following the success one.
								if (!StringUtil.isEmpty(response)) {
									MyBaseDto baseDto = JSON.parseObject(
											response, MyBaseDto.class);
									if (baseDto.getSuccess()) {
										// The local copy changes only after the server confirms,
										// so the unchanged check in onClick compares against the
										// saved name.
										ObjectConstants.userInfo
												.setNickName(name);
										activity.setDefaultFragment();
										ToastUtil.show(context, "修改成功!");
										return;
									}
								}
								ToastUtil.show(context, "修改失败!");
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if (error != null
										&& !StringUtil.isEmpty(error
												.getMessage())) {
									Log.e(TAG, error.getMessage());
								}
								ToastUtil.show(context);
							}
						}, TAG);
	}

}
