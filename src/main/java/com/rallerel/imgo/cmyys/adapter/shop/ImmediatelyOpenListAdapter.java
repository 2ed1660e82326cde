/*
 * Lists shop items with an image, a title, a progress percentage with its bar, and an action
 * button. When the progress text is exactly "100%", the row reads as drawn and the button opens
 * the item's detail page through ToPageUtil. Otherwise the button hands the item to the ShopNowBuy
 * callback. getView checks for a null list and an out-of-range position before binding. Each bind
 * attaches fresh click listeners that capture that row's item.
 */
package com.rallerel.imgo.cmyys.adapter.shop;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.interfaces.ShopNowBuy;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToPageUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfoVo;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class ImmediatelyOpenListAdapter extends BaseAdapter{
	/**
	 * Passed as the last argument of ToPageUtil.goTo when a finished item's details are opened.
	 */
	public static final String TAG="ImmediatelyOpenListAdapter";
	private List<ShopItemInfoVo> infoVos;
	private Context context;
	private Activity activity;
	/**
	 * May be null, in which case the buy button does nothing.
	 */
	private ShopNowBuy buy;
	public ImmediatelyOpenListAdapter(List<ShopItemInfoVo> infoVos, Activity activity,
									  ShopNowBuy buy){
		this.infoVos=infoVos;
		this.context=activity;
		this.activity=activity;
		this.buy=buy;
	}
	
	
	
	public void setInfoVos(List<ShopItemInfoVo> infoVos) {
		this.infoVos = infoVos;
	}



	@Override
	public int getCount() {
		return infoVos !=null? infoVos.size() : 0;

	}

	@Override
	public Object getItem(final int position) {
		return infoVos !=null&&infoVos.size()>position? infoVos.get(position) : null;

	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if(convertView==null){
			// Inflated with no parent, so the layout params in the row's root tag are not resolved
			// against the list.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_immediately_listview, null);
			holder=new ViewHolder();
			holder.img=(SmartImageView)convertView.findViewById(R.id.item_immediately_list_img);
			holder.btn=(TextView)convertView.findViewById(R.id.item_immediately_list_btn);
			holder.name=(TextView)convertView.findViewById(R.id.item_immediately_list_item_name);
			holder.isOpen=(TextView)convertView.findViewById(R.id.item_immediately_list_item_isopen);
			holder.progresstTv=(TextView)convertView.findViewById(R.id.item_immediately_list_item_progresstv);
			holder.progress=(ProgressBar)convertView.findViewById(R.id.item_immediately_list_item_Progress);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		if(infoVos!=null&&infoVos.size()>position){
			final ShopItemInfoVo infoVo=infoVos.get(position);
			if(infoVo!=null){
				if(!StringUtil.isEmpty(infoVo.getImgUrl())) {
					holder.img.setImageUrl(infoVo.getImgUrl());
				}else {
					holder.img.setImageDrawable(null);
				}
				if(!StringUtil.isEmpty(infoVo.getTitle())) {
					holder.name.setText(infoVo.getTitle());
				}else {
					holder.name.setText("");
				}
				if(!StringUtil.isEmpty(infoVo.getCurrentPresent())) {
					holder.progresstTv.setText(infoVo.getCurrentPresent());
					// Strips the percent sign and parses the rest, e.g. "45%" gives 45. A value
					// that is not a whole number once "%" is removed, such as "45.5%", throws
					// NumberFormatException.
					holder.progress.setProgress(Integer.parseInt(infoVo.getCurrentPresent().replace("%","")));
				}else {
					holder.progresstTv.setText("");
					holder.progress.setProgress(0);
				}
				// Exact match only, so "100" without the sign falls into the buy branch.
				if("100%".equals(infoVo.getCurrentPresent())) {
					holder.isOpen.setText("已开奖");
					holder.btn.setText("查看详情");
					// A new listener replaces the previous one on every bind, so a recycled button
					// always acts on the item it now shows.
					holder.btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only a positive id opens the detail page; zero or less shows an
							// error toast.
							if(infoVo.getId()>0) {
								ToPageUtil.goTo(activity, "商品详情", String.valueOf(infoVo.getId()),"", TAG);
							}else{
								ToastUtil.show(context,"商品参数错误!");
							}
						}
					});
				}else {
					holder.isOpen.setText("开奖进度");
					holder.btn.setText("立即抢");
					holder.btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (buy != null) {
								buy.buy(infoVo);
							}
						}
					});
				}
			}
		}


			return convertView;
	}

	/**
	 * Caches the six child views of one item row.
	 */
	class ViewHolder{

		SmartImageView img;
		TextView name;
		TextView isOpen;
		TextView progresstTv;
		ProgressBar progress;
		TextView btn;
	}

}
