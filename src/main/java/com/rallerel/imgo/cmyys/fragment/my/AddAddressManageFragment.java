/*
 * Form for creating, editing or deleting one shipping address inside PersonalCenterActivity.
 * getInstance fixes the mode (ADD or MODIFY) and the H5 flag, and for editing setAddressInfo must
 * be called before the view is created so that showData can fill the fields. The region is picked
 * in CityAddressSelectActivity and written back through onActivityResult into province, city and
 * area. The title-bar button validates the fields, builds the request map in getContent and posts
 * it. Server replies go to handler, which picks a branch by the DELECT, SAVE or UPDATE code and
 * reads the success flag with startWhethe.
 */
package com.rallerel.imgo.cmyys.fragment.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.CustomView.MyEditText;
import com.rallerel.imgo.cmyys.Zpeng.activity.CityAddressSelectActivity;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.activity.my.PersonalCenterActivity;
import com.rallerel.imgo.cmyys.fragment.BaseFragment;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.my.AddressInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressManageFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = "AddAddressManageFragment";
	public static final String ADD = "add";
	public static final String MODIFY = "Modify";
	private Context context;
	private PersonalCenterActivity activity;
	private TextView deleteBtn; // 删除
	private MyEditText nameEt, phoneEt, provinceEt, detialEt;
	private LinearLayout provinceLl; // 选择区域
	private CheckBox tacitlyImg;
	/**
	 * When true and the host was opened from WebViewActivity, the button reads "save and use", the
	 * request carries orderId and type, and a successful insert hands the new address id back to
	 * WebViewActivity.
	 */
	private boolean isH5Direct = false; // 是否H5直接去跳入
	/**
	 * Request codes passed to VolleyUtil.PostRequest; they come back as msg.what and select the
	 * branch in handler.
	 */
	private static final int DELECT = 0;
	private static final int SAVE = 1;
	private static final int UPDATE = 2;
	/**
	 * Must match the check in onActivityResult; any other request code is ignored there.
	 */
	private static final int TOCITYADDRESS = 100; // 地区选择跳到页面的标记
	private AddressInfo addressInfo;
	/**
	 * Only ADD or MODIFY change the screen; any other value leaves the title unchanged and sends
	 * nothing on confirm.
	 */
	private String operation;
	/**
	 * Raw region parts that getContent sends, kept apart from the joined text shown in provinceEt.
	 */
	private String province;// 省
	private String area;// 区
	private String city;// 城

	/**
	 * @param operation
	 *            判断是修改地址还是新增地址
	 * @param isH5Direct
	 *            是否是H5直接跳转
	 */
	public static AddAddressManageFragment getInstance(String operation,
			boolean isH5Direct) {
		AddAddressManageFragment addManage = new AddAddressManageFragment();
		addManage.operation = operation;
		addManage.isH5Direct = isH5Direct;
		return addManage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_address_manage,
				container, false);
		activity = (PersonalCenterActivity) getActivity();
		activity.setCurrentFragment(TAG);
		context = activity;
		init(view);
		if (MODIFY.equals(operation)) {
			activity.setTitle("修改地址");
			activity.getTitleConfirm().setText("保存");
			showData();
		} else if (ADD.equals(operation)) {
			activity.setTitle("新增地址");
			activity.getTitleConfirm().setText("保存");
			showCreateView();
		}
		// Checked after the mode branch so that it overrides the "save" text set there.
		if ("WebViewActivity".equals(activity.getFrom())
				&& isH5Direct) {
			activity.getTitleConfirm().setText("保存并使用");
		}
		return view;
	}

	private void init(View view) {
		activity.getTitleConfirm().setVisibility(View.VISIBLE);
		activity.getTitleConfirm().setOnClickListener(this);
		provinceEt = (MyEditText) view.findViewById(R.id.add_address_province);
		provinceLl = (LinearLayout) view
				.findViewById(R.id.add_address_province_ll);
		// The field cannot take focus, so its text only comes from the region picker or from
		// showData; tapping it opens the picker just like the surrounding row.
		provinceEt.setFocusableInTouchMode(false);
		provinceEt.setFocusable(false);
		detialEt = (MyEditText) view.findViewById(R.id.add_address_detial);
		phoneEt = (MyEditText) view.findViewById(R.id.add_address_phone);
		nameEt = (MyEditText) view.findViewById(R.id.add_address_name);
		tacitlyImg = (CheckBox) view.findViewById(R.id.add_address_tacitly); // 是否是默认
		deleteBtn = (TextView) view.findViewById(R.id.add_address_delete);

		provinceLl.setOnClickListener(this);

		onItemOnClick();
	}

	private void onItemOnClick() {
		deleteBtn.setOnClickListener(this);
		provinceEt.setOnClickListener(this);
	}

	private void showData() { // 显示数据
		// Null when setAddressInfo was not called, in which case the form stays empty.
		if (null != addressInfo) {
			provinceEt.setText(addressInfo.getProvince() + "-"
					+ addressInfo.getCity() + "-" + addressInfo.getArea());
			province = addressInfo.getProvince();
			area = addressInfo.getArea();
			city = addressInfo.getCity();
			nameEt.setText(addressInfo.getSendName());
			phoneEt.setText(addressInfo.getPhone());
			detialEt.setText(addressInfo.getDetail());
			// Only "y" marks the address as default; any other value, including null, leaves the
			// box unchecked.
			if ("y".equals(addressInfo.getIsUse())) {
				tacitlyImg.setChecked(true);
			} else {
				tacitlyImg.setChecked(false);
			}
		}
	}

	private void showCreateView() {
		deleteBtn.setVisibility(View.GONE);
	}

	public void setAddressInfo(AddressInfo addressInfo) {
		this.addressInfo = addressInfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address_province_ll:
			Intent intent = new Intent(getActivity(),
					CityAddressSelectActivity.class);
			// Started on the host activity, so the result is delivered to the activity's
			// onActivityResult; this fragment's onActivityResult sees it only if the activity
			// passes it on.
			getActivity().startActivityForResult(intent, TOCITYADDRESS);
			break;
		case R.id.add_address_province:
			Intent intentCityAddress = new Intent(getActivity(),
					CityAddressSelectActivity.class);
			getActivity().startActivityForResult(intentCityAddress,
					TOCITYADDRESS);
			break;
		case R.id.add_address_delete:
			LayoutUtil.showConfirmDialog(getActivity(), "您确定删除该地址吗?",
					new LayoutUtil.DialogCallBack() {

						@Override
						public void confirm(Dialog dialog) {
							// 确定删除该地址
							Map<String, String> params = new HashMap<String, String>();
							params.put("id", addressInfo.getId());
							VolleyUtil
									.PostRequest(
											"https://api.example/commonM/CommonUserAddressInfo_daleteReceiptAddress.do",
											params, handler, DELECT);
							dialog.dismiss();
						}

						@Override
						public void cancel(Dialog dialog) {
							dialog.dismiss();
						}
					}, true);
			break;
		case R.id.title_right_confirm:
			// Nothing is sent while any field fails validation.
			if (isWriteNorm()) { // 输入内容符合格式
				Map<String, String> map = getContent();
				if (MODIFY.equals(operation)) { // 保存修改资料
					// id,userId,province,city,area,code,detail,phone,sendName
					VolleyUtil
							.PostRequest(
									"https://api.example/commonM/CommonUserAddressInfo_updateReceiptAddress.do",
									map, handler, UPDATE);
				} else if (ADD.equals(operation)) { // 保存新创建的资料
					VolleyUtil
							.PostRequest(
									"https://api.example/commonM/CommonUserAddressInfo_insertReceiptAddress.do",
									map, handler, SAVE);
				}
			}
			break;
		}
	}

	private boolean isWriteNorm() {
		// The && chain stops at the first check that returns false, so later fields are not
		// tested; the numbers 11 and 5 are handed to MyEditText as they stand.
		return nameEt.isTrue2("收件人名字不能为空")
				&& phoneEt.isTrue1("请输入正确的手机号码", 11)
				&& provinceEt.isTrue2("请选择您所在的地区")
				&& detialEt.isTrue3("请填写您地址的详细信息", 5);
	}

	private Map<String, String> getContent() {
		String name = nameEt.getText().toString().trim();
		String phone = phoneEt.getText().toString().trim();
		String detial = detialEt.getText().toString().trim();

		Map<String, String> map = new HashMap<String, String>();
		if (MODIFY.equals(operation)) { // 保存修改资料
			// Only the edit request carries the record id; for an insert, handler reads the new id
			// from the reply's data.
			map.put("id", addressInfo.getId());
		}
		map.put("userId", RememberUserIdService.getLocalUserId());
		// These stay null until a region is picked or showData runs, but the provinceEt check
		// blocks confirm while the region text is empty.
		map.put("province", province);
		map.put("city", city);
		map.put("area", area);
		map.put("code", "430523");
		map.put("detail", detial);
		map.put("phone", phone);
		map.put("sendName", name);
		if ("WebViewActivity".equals(activity.getFrom())
				&& isH5Direct) {
			map.put("orderId", activity.getOrderId());
			map.put("type", activity.getType());
		}
		// Sent as "y" or "n"; showData reads the same "y" value back.
		if (tacitlyImg.isChecked()) {
			map.put("isUse", "y");
		} else {
			map.put("isUse", "n");
		}

		return map;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any result with data overwrites the region. For example,
		// province "P", city "C" and area "A" show as "P-C-A", the same order showData uses.
		if (requestCode == TOCITYADDRESS && data != null) {
			province = data.getStringExtra("province");
			area = data.getStringExtra("area");
			city = data.getStringExtra("city");
			provinceEt.setText(province + "-" + city + "-" + area);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A null reply shows the failure toast whatever the request code.
			if (msg.obj == null) {
				ToastUtil.show(getActivity(), "操作失败");
			} else {
				switch (msg.what) {
				case DELECT:
					if (startWhethe(msg.obj.toString())) {
						activity.onBackPressed();
					} else {
						ToastUtil.show(getActivity(), "操作失败");
					}
					break;

				case SAVE:
					if ("WebViewActivity".equals(activity.getFrom())
							&& isH5Direct) {
						MyBaseDto baseDto = JSON.parseObject(
								msg.obj.toString(), MyBaseDto.class);
						// On success the reply's data is stored as WebViewActivity.addressId, and
						// the static isRefresh and isH5AddAddress flags are set before the
						// activity finishes.
						if (baseDto.getSuccess()) {
							WebViewActivity.isRefresh = true;
							WebViewActivity.isH5AddAddress = true;
							WebViewActivity.addressId = baseDto.getData();
							activity.finish();
							activity.onBackPressed();
						} else {
							ToastUtil.show(getActivity(), "操作失败");
						}
					} else {
						// Outside the H5 path only the success flag is read; on success the user
						// goes back to the previous screen.
						if (startWhethe(msg.obj.toString())) {
							ToastUtil.show(getActivity(), "新增收货地址成功");
							activity.onBackPressed();
						} else {
							ToastUtil.show(getActivity(), "新增收货地址失败");
						}
					}
					break;

				case UPDATE:
					if (startWhethe(msg.obj.toString())) {
						ToastUtil.show(getActivity(), "修改收货地址成功");

						activity.onBackPressed();
					} else {
						ToastUtil.show(getActivity(), "修改收货地址失败");
					}
					break;

				default:
					break;
				}
			}
		};
	};

	private boolean startWhethe(String content) {
		// Starts false, so content that is not JSON, or a "success" value that is missing or not
		// boolean (a JSONException), counts as failure.
		boolean z = false;
		try {
			JSONObject js = new JSONObject(content);
			Log.v("地址信息", content);
			z = js.getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return z;
	}
}
