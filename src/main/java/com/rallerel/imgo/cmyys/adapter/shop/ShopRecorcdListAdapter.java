/*
 * Binds a list of purchase-record items to the rows of a list view. A row is inflated only when no
 * recycled view is offered, and its child views are cached in a ViewHolder stored as the row's
 * tag. Each row shows the image, title, section count and buy count. It then shows one of three
 * panels, chosen by the item's status string: in progress, counting or opened. The list is held by
 * reference, so a list passed to setItemInfos is read on the next layout pass or data-set
 * notification.
 */
package com.rallerel.imgo.cmyys.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class ShopRecorcdListAdapter extends BaseAdapter {
    private Context context;
    private List<ShopItemInfo> itemInfos;

    /**
     * Caches the row's child views so that a recycled row is rebound without calling findViewById
     * again; one instance lives in the tag of each inflated row.
     */
    class ViewHolder {
        SmartImageView imageView;//购物商品图片
        TextView itemName;//商品名称
        TextView itemNum;//商品期数
        TextView man;//参与的人数
        TextView lookNum;

        RelativeLayout ing;//正在进行
        TextView allNum;//总需人次
        TextView surplusNum;//剩余人次
        ProgressBar progressBar;//进度条
        TextView toBuy;//立即购买

        RelativeLayout counting;//倒计时
        TextView buyAgain;//在次购买

        RelativeLayout opened;//已开奖
        TextView luckyUsername;//中奖用户名
        TextView openedNum;//开奖期数
        TextView openedBuyAgain;//接着买
    }

    public ShopRecorcdListAdapter(Context context, List<ShopItemInfo> itemInfos) {
        this.itemInfos = itemInfos;
        this.context = context;
    }

    public void setItemInfos(List<ShopItemInfo> itemInfos) {
        this.itemInfos = itemInfos;
    }

    @Override
    public int getCount() {
        // Requires a non-null list, because size() is called on it directly.
        return itemInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return itemInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed before
        // a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries the holder that was stored in its tag when it was first
        // inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_record_list, parent, false);
            holder.imageView = (SmartImageView) convertView.findViewById(R.id.shop_record_list_item_ico);
            holder.itemName = (TextView) convertView.findViewById(R.id.shop_record_list_item_name);
            holder.itemNum = (TextView) convertView.findViewById(R.id.shop_record_list_item_num);
            holder.man = (TextView) convertView.findViewById(R.id.shop_record_list_man);
            holder.lookNum = (TextView) convertView.findViewById(R.id.shop_record_list_look_num);

            holder.ing = (RelativeLayout) convertView.findViewById(R.id.shop_record_list_item_ing);
            holder.allNum = (TextView) convertView.findViewById(R.id.shop_record_list_all_num);
            holder.surplusNum = (TextView) convertView.findViewById(R.id.shop_record_list_surplus_num);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.shop_record_list_progressBar);
            holder.toBuy = (TextView) convertView.findViewById(R.id.shop_record_list_to_buy);

            holder.counting = (RelativeLayout) convertView.findViewById(R.id.shop_record_list_item_counting);
            holder.buyAgain = (TextView) convertView.findViewById(R.id.shop_record_list_buy_again);

            holder.opened = (RelativeLayout) convertView.findViewById(R.id.shop_record_list_item_opened);
            holder.luckyUsername = (TextView) convertView.findViewById(R.id.shop_record_list_lucky_username);
            holder.openedNum = (TextView) convertView.findViewById(R.id.shop_record_list_opened_num);
            holder.openedBuyAgain = (TextView) convertView.findViewById(R.id.shop_record_list_opened_buy_again);
            // Storing the holder here is what lets the recycled-row branch recover it with getTag;
            // without it, that cast would yield null.
            convertView.setTag(holder);
        }
        ShopItemInfo itemInfo = itemInfos.get(position);
        holder.imageView.setImageUrl(itemInfo.getImgUrl());
        holder.itemName.setText(itemInfo.getTitle());
        // Concatenating with an empty string turns the value into a String, so the text overload
        // of setText is used.
        holder.itemNum.setText("" + itemInfo.getAllSectionCount());

        holder.man.setText("TA已参与了" + itemInfo.getBuyCount());
        String itemState = itemInfo.getItemStatus();
        // The literal comes first, so a null status matches no branch. For a status other than the
        // three handled, the panel visibility and texts left by the row's previous use stay
        // unchanged.
        if ("counting".equals(itemState)) {
            holder.ing.setVisibility(View.GONE);
            holder.opened.setVisibility(View.GONE);
            holder.counting.setVisibility(View.VISIBLE);
        } else if ("ing".equals(itemState)) {
            holder.ing.setVisibility(View.VISIBLE);
            holder.opened.setVisibility(View.GONE);//未开奖
            holder.counting.setVisibility(View.GONE);
            holder.allNum.setText("" + itemInfo.getPriceCount());
            // Remaining count is total minus applied; for example, 100 - 37 gives 63.
            holder.surplusNum.setText("" + (itemInfo.getPriceCount() - itemInfo.getApplyCount()));
            // The percent sign is stripped before parsing, so "45%" sets the bar to 45. A null or
            // non-numeric value throws here.
            holder.progressBar.setProgress(Integer.parseInt(itemInfo.getCurrentPresent().replace("%","")));
        } else if ("opened".equals(itemState)) {
            holder.ing.setVisibility(View.GONE);
            holder.opened.setVisibility(View.VISIBLE);
            holder.counting.setVisibility(View.GONE);
            holder.luckyUsername.setText(itemInfo.getNickName());
            holder.openedNum.setText(itemInfo.getLuckNo());
        }
        return convertView;
    }
}
