/*
 * Shows the user's saved addresses, each with a masked phone number, a default label, the joined
 * address text and an edit icon. A tap on the edit icon reaches this adapter's onClick, which
 * reads the row position from the icon's tag and passes it to the EditAddress callback. The public
 * position field marks one selected row. Its check mark appears only when the host
 * PersonalCenterActivity returns "WebViewActivity" from getFrom(). Rows whose info is null or has
 * an empty id are blanked.
 */
package com.rallerel.imgo.cmyys.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.my.PersonalCenterActivity;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.vo.my.AddressInfo;

import java.util.List;

public class AddressManageListAdapter extends BaseAdapter implements View.OnClickListener{
	
	private List<AddressInfo> addInfo;
	private Context context;
	private PersonalCenterActivity activity;
	/**
	 * Set through setEditInterface. onClick calls it without a null check, so it has to be set
	 * before any edit icon is tapped.
	 */
	EditAddress editA;
	/**
	 * -1 matches no row, so no check mark shows until a caller assigns a position and refreshes
	 * the list.
	 */
	public int position=-1;
	public AddressManageListAdapter(PersonalCenterActivity activity,List<AddressInfo> addInfo){
		this.addInfo=addInfo;
		this.context=activity;
		this.activity=activity;
	}
	public void setAddInfo(List<AddressInfo> addInfo) {
		this.addInfo = addInfo;
	}
	@Override
	public int getCount() {
		return addInfo !=null ? addInfo.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return addInfo !=null ? addInfo.get(position) : null ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView!=null){
			holder=(ViewHolder) convertView.getTag();

		}else{
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_address_list, parent,false);
			holder.name=(TextView) convertView.findViewById(R.id.address_list_name);
			holder.phone=(TextView) convertView.findViewById(R.id.address_list_phone);
			holder.tacitly=(TextView) convertView.findViewById(R.id.address_list_tacitly);
			holder.address=(TextView) convertView.findViewById(R.id.address_list_address);
			holder.select_address=(ImageView) convertView.findViewById(R.id.select_address);
			holder.editingAddress =(ImageView) convertView.findViewById(R.id.EditingAddress);
			convertView.setTag(holder);
		}
		AddressInfo info=addInfo.get(position);
		if(info!=null&&!StringUtil.isEmpty(info.getId())){
			holder.name.setText(info.getSendName());
			// Masks the middle four of eleven digits, e.g. 12345678901 becomes 123****8901. A
			// number with fewer than eleven consecutive digits does not match and stays as it is.
			String phine=info.getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
			holder.phone.setText(phine);
			// The check mark is hidden first and shown again only for the selected row in
			// WebViewActivity mode, so in any other mode it stays hidden.
			holder.select_address.setVisibility(View.GONE);
			if("y".equals(info.getIsUse())){
				holder.tacitly.setVisibility(View.VISIBLE);
			}else{
				holder.tacitly.setVisibility(View.GONE);
			}
			if("WebViewActivity".equals(activity.getFrom())){
				if(this.position == position){
					holder.select_address.setVisibility(View.VISIBLE);
				}else{
					holder.select_address.setVisibility(View.GONE);
				}
			}
			holder.address.setText(info.getProvince()+info.getCity()+info.getArea()+info.getDetail());
			// One shared listener serves every row. The tag is rewritten on each bind because a
			// recycled icon moves between positions.
			holder.editingAddress.setOnClickListener(this);
			holder.editingAddress.setTag(position);
		}else{
			holder.name.setText("");
			holder.phone.setText("");
			holder.address.setText("");
			holder.tacitly.setVisibility(View.GONE);
			holder.select_address.setVisibility(View.GONE);
			// Blank rows drop the listener, so a recycled icon cannot report an edit for a stale
			// position.
			holder.editingAddress.setOnClickListener(null);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView phone;
		TextView tacitly;
		TextView address;
		ImageView select_address;
		ImageView editingAddress;
	}

	public void setEditInterface( EditAddress editA) {
		this.editA=editA;
	}
	public interface EditAddress {

		/**
		 * Receives the list position of the row whose edit icon was tapped.
		 */
		void editAddress(int inta);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.EditingAddress:
				// Unboxes the position that getView stored as the icon's tag.
				editA.editAddress((Integer)v.getTag());
				break;
			default:
				break;
		}

	}
}
