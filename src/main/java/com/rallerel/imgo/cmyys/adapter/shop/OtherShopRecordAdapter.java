/*
 * Lists a user's purchase records (RecordBean) with image, title, all-section count and own buy
 * count, plus a status panel chosen from the record's itemStatus: in progress, counting, opened or
 * closed. A lucky marker appears on opened rows when the locally remembered user id equals the
 * record's lucky user id, and offline records are forced onto the closed panel. Tapping the top
 * area opens ItemDetailsActivity for the item; tapping check_Info opens DB_InfoActivity with the
 * whole record. Views are held in an Inti tag and reused across recycled rows.
 */
package com.rallerel.imgo.cmyys.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.CustomView.StatusCounting;
import com.rallerel.imgo.cmyys.Zpeng.CustomView.StatusIng;
import com.rallerel.imgo.cmyys.Zpeng.CustomView.StatusOpened;
import com.rallerel.imgo.cmyys.Zpeng.CustomView.StatusPresonClose;
import com.rallerel.imgo.cmyys.Zpeng.activity.DB_InfoActivity;
import com.rallerel.imgo.cmyys.Zpeng.bean.sqlBean.dbBean.RecordBean;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsActivity;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class OtherShopRecordAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Public and held by reference, so outside code can change the rows; call notifyDataSetChanged
	 * afterwards.
	 */
	public List< RecordBean> addInfo;
	private LayoutInflater inflater;

	public OtherShopRecordAdapter(Context c, List<RecordBean> addInfo) {
		inflater = LayoutInflater.from(c);
		this.addInfo = addInfo;
		mContext = c;
	}

	public int getCount() {
		return this.addInfo.size();
	}

	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the RecordBean; callers needing the record
		// read addInfo instead.
		return position;
	}

	public long getItemId(int position) {
		// The id is the record's current section converted with Long.valueOf rather than the
		// position.
		return Long.valueOf(this.addInfo.get(position).getCurrentSection());
	}

	public View getView(final int position, View view, ViewGroup parent) {
		Inti inti;
		if (view == null) {
			inti = new Inti();
			// Inflated with a null root, so layout attributes on the row's root are dropped and
			// the ListView applies its defaults.
			view = inflater.inflate(R.layout.item_db_listview_view, null);
			inti.item_image = ((SmartImageView) view.findViewById(R.id.itemImage));
			inti.item_name = ((TextView) view.findViewById(R.id.itemName));
			inti.issue = ((TextView) view.findViewById(R.id.db_issue));
			inti.participation_number = ((TextView) view
					.findViewById(R.id.db_participation_number));
			
			inti.check_Info= ((TextView) view.findViewById(R.id.check_Info));
			
			inti.statusIng = ((StatusIng) view.findViewById(R.id.ing));
			inti.counting = ((StatusCounting) view.findViewById(R.id.counting));
			inti.opened = ((StatusOpened) view.findViewById(R.id.opened));
			inti.presonClose = ((StatusPresonClose) view.findViewById(R.id.presoncolse));
			inti.top_layout = ((LinearLayout) view.findViewById(R.id.top_layout));
			inti.lucky_image=((ImageView) view.findViewById(R.id.lucky_image));

			view.setTag(inti);
		} else {
			inti = (Inti) view.getTag();
		}
		final RecordBean recordinfo = this.addInfo.get(position);

		inti.item_image.setImageUrl(recordinfo.getImgUrl());
		inti.item_name.setText(recordinfo.getTitle());
		inti.issue.setText(recordinfo.getAllSectionCount());
		inti.participation_number.setText(""+recordinfo.getMyBuyCount());
		inti.top_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent GoodsInfoIntent = new Intent();
				Bundle bundle = new Bundle();
				// Reads the item id from addInfo at click time using the captured position, not
				// from recordinfo.
				bundle.putString("rediredt_url1", ""+addInfo.get(position).getItemId());
				bundle.putString("from", "ShopFragment");
				GoodsInfoIntent
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				GoodsInfoIntent.putExtras(bundle);
				GoodsInfoIntent.setClass(mContext, ItemDetailsActivity.class);
				mContext.startActivity(GoodsInfoIntent);
			}

		});
		// At most one of the four status branches runs; itemStatus must be non-null since equals
		// is called on it.
		if (recordinfo.getItemStatus().equals("ing")) {
			inti.statusIng.setVisibility(View.VISIBLE);
			inti.opened.setVisibility(View.GONE);
			inti.lucky_image.setVisibility(View.GONE);
			inti.counting.setVisibility(View.GONE);
			inti.presonClose.setVisibility(View.GONE);
			inti.statusIng.BindData(recordinfo);
		} else if (recordinfo.getItemStatus().equals("opened")) {
			inti.statusIng.setVisibility(View.GONE);
			inti.opened.setVisibility(View.VISIBLE);
			inti.counting.setVisibility(View.GONE);
			inti.presonClose.setVisibility(View.GONE);
			// The remembered local user id must be non-null; a match marks this row as won by the
			// current user.
			if(RememberUserIdService.getLocalUserId().equals(recordinfo.getLuckUserId())){
				inti.lucky_image.setVisibility(View.VISIBLE);
			}else{
				inti.lucky_image.setVisibility(View.GONE);
			}
			inti.opened.BindData(recordinfo);
		} else if (recordinfo.getItemStatus().equals("counting")) {
			inti.statusIng.setVisibility(View.GONE);
			inti.opened.setVisibility(View.GONE);
			inti.presonClose.setVisibility(View.GONE);
			inti.lucky_image.setVisibility(View.GONE);
			inti.counting.setVisibility(View.VISIBLE);
			inti.counting.BindData(recordinfo);
		} else if (recordinfo.getItemStatus().equals("personClose")) {
			inti.statusIng.setVisibility(View.GONE);
			// The opened panel and lucky marker may be made visible here, but the check below
			// hides them again because presonClose ends up visible.
			inti.opened.setVisibility(View.VISIBLE);
			if(RememberUserIdService.getLocalUserId().equals(recordinfo.getLuckUserId())){
				inti.lucky_image.setVisibility(View.VISIBLE);
			}else{
				inti.lucky_image.setVisibility(View.GONE);
			}
			inti.counting.setVisibility(View.GONE);
			inti.presonClose.setVisibility(View.VISIBLE);
			inti.presonClose.BindData(recordinfo);
		}
		// Runs for personClose records and for any record whose isOnline is n, leaving the closed
		// panel as the only visible status view. Example: an opened record with isOnline n first
		// shows the opened panel, then this block hides it and shows presonClose.
		if ("n".equals(recordinfo.getIsOnline())||inti.presonClose.getVisibility() == View.VISIBLE) {
			inti.presonClose.setVisibility(View.VISIBLE);
			inti.statusIng.setVisibility(View.GONE);
			inti.opened.setVisibility(View.GONE);
			inti.lucky_image.setVisibility(View.GONE);
			inti.counting.setVisibility(View.GONE);
		}
		
		
		inti.check_Info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the record itself under the info key, so RecordBean travels serialized to
				// DB_InfoActivity.
				Intent i=new Intent(mContext,DB_InfoActivity.class);
				 Bundle bundle = new Bundle();  
	             bundle.putSerializable("info", recordinfo);  
	             i.putExtras(bundle);
				mContext.startActivity(i);
			}
		});
		
		return view;
	}

	/**
	 * Holder cached in each row's tag so findViewById runs once per inflated row.
	 */
	class Inti {
		TextView item_name, issue, participation_number,check_Info;
		SmartImageView item_image;
		StatusIng statusIng;
		StatusCounting counting;
		StatusOpened opened;
		StatusPresonClose presonClose;
		LinearLayout top_layout;
		ImageView lucky_image;
	}

	

}
