/*
 * Binds a user's purchase records to rows showing the item image, title, section count and the
 * user's buy count, plus exactly one status view chosen by the record's status string. Tapping the
 * top of a row opens the item detail screen with the item id; tapping the info link opens
 * DB_InfoActivity with the whole record. An offline flag, or a closed status, overrides the status
 * choice so that only the closed view shows. The row background turns lucky-coloured only when the
 * lucky badge is still visible after all of this. Rows are recycled through a holder kept in the
 * view tag.
 */
package com.rallerel.imgo.cmyys.Zpeng.adapter.dbAdapter;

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

public class DB_ALL_Record_Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    public List<RecordBean> addInfo;
    private Context mContext;

    public DB_ALL_Record_Adapter(Context context, List<RecordBean> addInfo) {
        // With a null context every field stays null, so getCount returns 0 and no row is ever
        // built.
        if (context != null) {
            inflater = LayoutInflater.from(context);
            this.addInfo = addInfo;
            mContext = context;
        }

    }

    @Override
    public int getCount() {
        return addInfo != null ? addInfo.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the index rather than the record; callers read records from addInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the record's current section converted to a long, falling back to the
        // position when there is no list.
        return addInfo != null ? Long.valueOf(addInfo.get(position).getCurrentSection()) : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Inti inti;
        // On first use the child views are looked up once and cached in the tag; recycled views
        // reuse that holder.
        if (view == null) {
            inti = new Inti();
            view = inflater.inflate(R.layout.item_db_listview_view, null);
            inti.item_image = (SmartImageView) view.findViewById(R.id.itemImage);
            inti.item_name = (TextView) view.findViewById(R.id.itemName);
            inti.issue = (TextView) view.findViewById(R.id.db_issue);
            inti.participation_number = (TextView) view.findViewById(R.id.db_participation_number);
            inti.check_Info = (TextView) view.findViewById(R.id.check_Info);

            inti.statusIng = (StatusIng) view.findViewById(R.id.ing);
            inti.counting = (StatusCounting) view.findViewById(R.id.counting);
            inti.opened = (StatusOpened) view.findViewById(R.id.opened);
            inti.presonClose = (StatusPresonClose) view.findViewById(R.id.presoncolse);
            inti.top_layout = (LinearLayout) view.findViewById(R.id.top_layout);
            inti.lucky_image = (ImageView) view.findViewById(R.id.lucky_image);
            view.setTag(inti);
        } else {
            inti = (Inti) view.getTag();
        }
        final RecordBean recordinfo = addInfo.get(position);
        inti.item_image.setImageUrl(recordinfo.getImgUrl());
        inti.item_name.setText(recordinfo.getTitle());
        inti.issue.setText(recordinfo.getAllSectionCount());
        inti.participation_number.setText(recordinfo.getMyBuyCount() + "");
        // The listener is replaced on every bind, so a recycled view always opens the item at its
        // current position; addInfo is read at click time.
        inti.top_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goodsInfoIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("rediredt_url1", addInfo.get(position).getItemId() + "");
                bundle.putString("from", "ShopFragment");
                // Needed because mContext may not be an Activity, and starting an activity from
                // another kind of context requires a new task.
                goodsInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                goodsInfoIntent.putExtras(bundle);
                goodsInfoIntent.setClass(mContext, ItemDetailsActivity.class);
                mContext.startActivity(goodsInfoIntent);
            }
        });

        // Each branch sets the visibility of every status view, because a recycled row may still
        // carry another record's state; a status matching no branch leaves the views as the
        // previous bind set them.
        if (recordinfo.getItemStatus().equals("ing")) {//进行中
            inti.statusIng.setVisibility(View.VISIBLE);
            inti.opened.setVisibility(View.GONE);
            inti.lucky_image.setVisibility(View.GONE);
            inti.counting.setVisibility(View.GONE);
            inti.presonClose.setVisibility(View.GONE);
            inti.statusIng.BindData(recordinfo);
        } else if (recordinfo.getItemStatus().equals("opened")) {//已揭晓
            inti.statusIng.setVisibility(View.GONE);
            inti.opened.setVisibility(View.VISIBLE);
            inti.counting.setVisibility(View.GONE);
            inti.presonClose.setVisibility(View.GONE);
            // The lucky badge shows only when the locally remembered user id equals the record's
            // lucky user id.
            if (RememberUserIdService.getLocalUserId().equals(recordinfo.getLuckUserId())) {
                inti.lucky_image.setVisibility(View.VISIBLE);
            } else {
                inti.lucky_image.setVisibility(View.GONE);
            }
            inti.opened.BindData(recordinfo);
        } else if (recordinfo.getItemStatus().equals("counting")) {//倒计时中
            inti.statusIng.setVisibility(View.GONE);
            inti.opened.setVisibility(View.GONE);
            inti.presonClose.setVisibility(View.GONE);
            inti.lucky_image.setVisibility(View.GONE);
            inti.counting.setVisibility(View.VISIBLE);
            inti.counting.BindData(recordinfo);
        } else if (recordinfo.getItemStatus().equals("personClose")) {//已失效
            inti.statusIng.setVisibility(View.GONE);
            // Both the opened and the closed views are made visible here, but the block below
            // hides the opened view again because the closed view is now visible.
            inti.opened.setVisibility(View.VISIBLE);
            if (RememberUserIdService.getLocalUserId().equals(recordinfo.getLuckUserId())) {
                inti.lucky_image.setVisibility(View.VISIBLE);
            } else {
                inti.lucky_image.setVisibility(View.GONE);
            }
            inti.counting.setVisibility(View.GONE);
            inti.presonClose.setVisibility(View.VISIBLE);
            inti.presonClose.BindData(recordinfo);
        }
        // Forces the closed view and hides the badge. Example: an opened record that the user won
        // turns the badge on at 312, but if isOnline is "n" it is hidden again here and the row
        // ends up white.
        if ("n".equals(recordinfo.getIsOnline()) || inti.presonClose.getVisibility() == View.VISIBLE) {
            inti.presonClose.setVisibility(View.VISIBLE);
            inti.statusIng.setVisibility(View.GONE);
            inti.opened.setVisibility(View.GONE);
            inti.lucky_image.setVisibility(View.GONE);
            inti.counting.setVisibility(View.GONE);
        }
        inti.check_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, DB_InfoActivity.class);
                Bundle bundle = new Bundle();
                // The captured final record is passed as a serializable extra under "info".
                bundle.putSerializable("info", recordinfo);
                i.putExtras(bundle);
                mContext.startActivity(i);
            }
        });
        // Checked after the offline override, so the background follows the badge's final
        // visibility.
        if (inti.lucky_image.getVisibility() == View.VISIBLE) {
            view.setBackgroundResource(R.color.lucky_bg);
        } else {
            view.setBackgroundResource(R.color.white);
        }
        return view;
    }

    /**
     * Holder for one row's child views, stored in the row view's tag.
     */
    class Inti {
        SmartImageView item_image;
        TextView item_name;
        TextView issue, participation_number, check_Info;
        StatusIng statusIng;
        StatusOpened opened;
        StatusCounting counting;
        StatusPresonClose presonClose;
        LinearLayout top_layout;
        ImageView lucky_image;
    }
}
