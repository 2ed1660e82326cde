/*
 * Lists the logged-in user's shipping addresses and leads to the add or edit form. onCreateView
 * sets up the title button and the list, then getAddList fetches the addresses, parses the data
 * field of the reply into AddressInfo items and hands them to showDate, which creates or refreshes
 * the adapter. What a row tap does depends on the host's getFrom value. From WebViewActivity it
 * selects the address for the web page by setting static fields on WebViewActivity and finishing;
 * otherwise it opens AddAddressManageFragment in MODIFY mode. The add button and the title button
 * both open the same form in ADD mode.
 */
package com.rallerel.imgo.cmyys.fragment.my;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.activity.my.PersonalCenterActivity;
import com.rallerel.imgo.cmyys.adapter.my.AddressManageListAdapter;
import com.rallerel.imgo.cmyys.fragment.BaseFragment;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.my.AddressInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址管理
 */
public class AddressManageFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = "AddressManagementFragment";
	private Context context;
	private PersonalCenterActivity activity;
	private ListView listview;
	/**
	 * Replaced on each successful fetch; row taps read from it by position, guarded by a size
	 * check.
	 */
	private List<AddressInfo> addInfo;
	private Button add_Address;
	private AddressManageListAdapter listAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_address_manage,
				container, false);
		activity = (PersonalCenterActivity) getActivity();
		activity.setCurrentFragment(TAG);
		activity.setTitle("地址列表");
		context = activity;
		init(view);
		// Runs each time the view is created, so a recreated view always reloads the list from the
		// server.
		getAddList();
		return view;
	}

	private void init(View view) {
		activity.getTitleConfirm().setText("添加地址");
		activity.getTitleConfirm().setVisibility(View.VISIBLE);
		activity.getTitleConfirm().setOnClickListener(this);
		listview = (ListView) view.findViewById(R.id.address_manage_listview);
		add_Address = (Button) view.findViewById(R.id.add_Address);
		add_Address.setOnClickListener(this);
		// Chosen once at setup from getFrom, so the click behavior cannot change while this view
		// exists.
		if ("WebViewActivity".equals(activity.getFrom())) {
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						final int arg2, long arg3) {
					// Stores the tapped row in the adapter and redraws the list before the confirm
					// dialog appears, so the position stays set even if the user cancels.
					listAdapter.position = arg2;
					listAdapter.notifyDataSetChanged();
					if (addInfo != null && addInfo.size() > arg2) {
						// 确认使用这个收货地址吗
						LayoutUtil.showConfirmDialog(activity, "确认使用这个收货地址吗?",
								new LayoutUtil.DialogCallBack() {
									@Override
									public void confirm(Dialog dialog) {
										// On confirm the chosen id goes to
										// WebViewActivity.addressId and the host activity
										// finishes; the dialog is dismissed only in cancel.
										WebViewActivity.isRefresh = true;
										WebViewActivity.isH5AddAddress = true;
										WebViewActivity.addressId = addInfo
												.get(arg2).getId();
										activity.finish();
									}

									@Override
									public void cancel(Dialog dialog) {
										if (null != dialog) {
											dialog.dismiss();
										}
									}
								}, true);
					}
				}
			});
		} else {
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The bounds check keeps a stale position from reading past the end of
					// addInfo.
					if (addInfo != null && addInfo.size() > arg2) {
						AddAddressManageFragment fragment = AddAddressManageFragment
								.getInstance(AddAddressManageFragment.MODIFY,
										false);
						fragment.setAddressInfo(addInfo.get(arg2));
						activity.switchFragment(fragment,
								AddAddressManageFragment.TAG);
					}
				}
			});
		}
	}

	private void getAddList() {
		Map<String, String> params = new HashMap<String, String>();
		// Without a login no request is sent and the list stays as it was.
		if (RememberUserIdService.isMeLogin()) {
			params.put("userId", RememberUserIdService.getLocalUserId());
		} else {
			ToastUtil.show(context, "请先登录!");
			return;
		}
		VolleyUtil
				.post("https://api.example/commonM/CommonUserAddressInfo_selectReceiptAddress.do",
						params, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.d(TAG, response);
								MyBaseDto baseDto = JSON.parseObject(response,
										MyBaseDto.class);
								// Three conditions must all hold: the reply parsed, success is
								// true, and data is non-empty. Anything else falls through to the
								// generic toast.
								if (baseDto != null && baseDto.getSuccess()
										&& !StringUtil.isEmpty(baseDto
												.getData())) {
									addInfo = JSON.parseArray(
											baseDto.getData(),
											AddressInfo.class);
									// An empty array, such as data "[]", shows the prompt, reveals
									// the add button and hides the list.
									if (addInfo != null && addInfo.size() > 0) {
										showDate(addInfo);
										listview.setVisibility(View.VISIBLE);
									} else {
										ToastUtil.show(context,
												"请添加收货地址!");
										add_Address.setVisibility(View.VISIBLE);
										listview.setVisibility(View.GONE);
									}
								} else {
									ToastUtil.show(context);
								}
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

	/**
	 * The parameter shadows the field, and the edit callback below captures this list, so edits
	 * read the items passed in here.
	 */
	private void showDate(final List<AddressInfo> addInfo) {
		if (listAdapter == null) {
			listAdapter = new AddressManageListAdapter(activity, addInfo);
			listview.setAdapter(listAdapter);
		} else {
			listAdapter.setAddInfo(addInfo);
			listAdapter.notifyDataSetChanged();
		}
		// Set again on each refresh, replacing the earlier callback so that edits use the current
		// list.
		listAdapter.setEditInterface(new AddressManageListAdapter.EditAddress() {
			@Override
			public void editAddress(int position) {
				AddAddressManageFragment fragment = AddAddressManageFragment
						.getInstance(AddAddressManageFragment.MODIFY, false);
				fragment.setAddressInfo(addInfo.get(position));
				activity.switchFragment(fragment,
						AddAddressManageFragment.TAG);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_Address:
			activity.switchFragment(AddAddressManageFragment.getInstance(
					AddAddressManageFragment.ADD, false),
					AddAddressManageFragment.TAG);
			break;
		case R.id.title_right_confirm:
			activity.switchFragment(AddAddressManageFragment.getInstance(
					AddAddressManageFragment.ADD, false),
					AddAddressManageFragment.TAG);
			break;
		default:
			break;

		}

	}
}
