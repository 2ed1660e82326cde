/*
 * Binds shop items to the cells of a grid and pads the cell count to an even number. Padding
 * positions have no data, so getItem returns null for them and getView hides their content with
 * INVISIBLE, which keeps the cell's size. For data cells, a tag image is chosen from the item's
 * type, and the image, title, count and progress text are filled. Parsing the progress number is
 * guarded by a check for a percent sign. The progress bar is set to GONE in both branches, so
 * progress appears only as text.
 */
package com.rallerel.imgo.cmyys.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfoVo;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class ShopShopSuccessGridViewAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * The constructor overwrites this list, possibly with null. getView can still call size()
     * unchecked, because a null list gives a count of 0 and no cell is then requested.
     */
    private List<ShopItemInfoVo> infoVos = new ArrayList<ShopItemInfoVo>();

    public ShopShopSuccessGridViewAdapter(Context context, List<ShopItemInfoVo> infoVos) {
        this.context = context;
        this.infoVos = infoVos;
    }


    public void setInfoVos(List<ShopItemInfoVo> infoVos) {
        this.infoVos = infoVos;
    }

    @Override
    public int getCount() {
        if (infoVos == null) {
            return 0;
        } else {
            int size = infoVos.size();
            // Odd sizes are rounded up by one, so 5 items give 6 cells, while 4 stay 4 and 0 stays
            // 0.
            if (size % 2 == 0) {
                return size;
            } else {
                return size + 1;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // Positions past the data are padding cells; with 5 items, position 5 returns null.
        if (infoVos != null && infoVos.size() > position) {
            return infoVos.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView tagImV;
        SmartImageView icoImv;
        TextView nameTxv;
        TextView allManTx;//总人数
        TextView allManTxTex;//总参与
        TextView ProgressTxv;//进度
        TextView progressTex;//进度
        ProgressBar progress;//进度条
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_shopsuccess_shop_commodity_grid, parent, false);
            holder = new ViewHolder();
            holder.tagImV = (ImageView) convertView.findViewById(R.id.shop_home_grid_tagImV);
            holder.icoImv = (SmartImageView) convertView.findViewById(R.id.shop_home_grid_icoImv);
            holder.nameTxv = (TextView) convertView.findViewById(R.id.shop_home_grid_nameTxv);
            holder.allManTxTex = (TextView) convertView.findViewById(R.id.shop_home_grid_all_man_tex);
            holder.allManTx = (TextView) convertView.findViewById(R.id.shop_home_grid_all_man);
            holder.ProgressTxv = (TextView) convertView.findViewById(R.id.shop_home_grid_ProgressTxv);
            holder.progressTex = (TextView) convertView.findViewById(R.id.shop_home_grid_Progress_tex);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.shop_home_grid_Progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions at or beyond the real size are the padding cells added by getCount.
        if (position < infoVos.size()) {
            // Visibility is reset on every bind because a recycled cell may last have been a
            // padding cell or may have had its tag hidden.
            holder.allManTxTex.setVisibility(View.VISIBLE);
            holder.progressTex.setVisibility(View.VISIBLE);
            holder.tagImV.setVisibility(View.VISIBLE);
            holder.icoImv.setVisibility(View.VISIBLE);
            holder.nameTxv.setVisibility(View.VISIBLE);
            holder.allManTx.setVisibility(View.VISIBLE);
            holder.ProgressTxv.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.GONE);
            ShopItemInfoVo info = infoVos.get(position);
            // A null element skips binding, so the cell keeps whatever content it showed on its
            // previous use.
            if (info != null) {
                // The literal comes first, so a null type falls through. Any unmatched type hides
                // the tag with INVISIBLE, so the cell's layout does not shift.
                if ("mangguo".equals(info.getType1())) {
                    holder.tagImV.setImageResource(R.drawable.integral_zone);
                } else if ("help".equals(info.getType1())) {
                    holder.tagImV.setImageResource(R.drawable.help_zone);
                } else if ("tenYuan".equals(info.getType1())) {
                    holder.tagImV.setImageResource(R.drawable.ten_yuan_zone);
                } else {
                    holder.tagImV.setVisibility(View.INVISIBLE);
                }

                holder.icoImv.setImageUrl(info.getImgUrl());
                holder.nameTxv.setText(info.getTitle());
                holder.allManTx.setText(info.getPriceCount());
                holder.ProgressTxv.setText(info.getCurrentPresent());
                String progress = info.getCurrentPresent();
                // Only a non-empty value containing "%" is parsed; "37%" splits to "37" and sets
                // the bar to 37. Text before the sign that is not an integer still throws.
                if (!StringUtil.isEmpty(progress) && (progress.indexOf("%") != -1)) {
                    holder.progress.setProgress(Integer.parseInt(progress.split("%")[0]));
                }
            }
        } else {
            // 补齐为偶数的空白格
            holder.allManTxTex.setVisibility(View.INVISIBLE);
            holder.progressTex.setVisibility(View.INVISIBLE);
            holder.tagImV.setVisibility(View.INVISIBLE);
            holder.icoImv.setVisibility(View.INVISIBLE);
            holder.nameTxv.setVisibility(View.INVISIBLE);
            holder.allManTx.setVisibility(View.INVISIBLE);
            holder.ProgressTxv.setVisibility(View.INVISIBLE);
            holder.progress.setVisibility(View.GONE);
        }

        return convertView;
    }
}
