/*
 * Fills a ListView of interaction-home entries from the game list in the shared static
 * ObjectConstants.interactionHomeData, read at construction and again on every
 * notifyDataSetChanged. Each row shows an image from a URL and a title and subtitle whose sources
 * depend on whether the entry's type is "activity". Activities also show the first game's name and
 * a colored type badge chosen by a switch on its type label. A further image view is shown and
 * bound to an event key only when the redirect type matches a fixed literal, the first redirect
 * URL carries a comma-separated key, and the marketing helper reports that key active. Rows are
 * recycled through a tag-stored ViewHolder, so every branch sets each view's text or visibility
 * explicitly.
 */
package com.rallerel.imgo.cmyys.adapter.interaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.constants.ObjectConstants;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.vo.interaction.CommonAppHomeGameConfig;
import com.loopj.android.image.SmartImageView;
import com.zxinsight.MWImageView;
import com.zxinsight.MarketingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动首页 活动列表适配器
 */
public class InteractionHomeActivityListAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so the adapter reports zero rows when the shared data is absent at
     * construction.
     */
    private List<CommonAppHomeGameConfig> gameList = new ArrayList<CommonAppHomeGameConfig>();
    private Context context;

    public InteractionHomeActivityListAdapter(Context context) {
        this.context = context;
        // When the shared data is null the empty list stays; a null getGameList() result is
        // tolerated by getCount, which then reports 0.
        if (ObjectConstants.interactionHomeData != null) {
            gameList = ObjectConstants.interactionHomeData.getGameList();
        }
    }

    @Override
    public int getCount() {
        return gameList != null ? gameList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list itself is null; otherwise List.get applies its own
        // bounds.
        return gameList != null ? gameList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its views looked up once; the holder rides on the row's tag
        // so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_interaction_home_activity_list, parent, false);

            holder = new ViewHolder();
            holder.icoIv = (SmartImageView) convertView.findViewById(R.id.item_interaction_home_activity_list_ico);
            holder.titleTv = (TextView) convertView.findViewById(R.id.item_interaction_home_activity_list_title);
            holder.subTitleTv = (TextView) convertView.findViewById(R.id.item_interaction_home_activity_list_subtitle);
            holder.gameNameTv = (TextView) convertView.findViewById(R.id.item_interaction_home_activity_list_game_name);
            holder.gameTypeTv = (TextView) convertView.findViewById(R.id.item_interaction_home_activity_list_game_type);
            holder.imageView = (MWImageView) convertView.findViewById(R.id.interaction_listview_mw_banner);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommonAppHomeGameConfig game = gameList.get(position);

        // A null entry leaves the recycled row showing its previous content.
        if (game != null) {

            String type = game.getType();
            // Activities take their texts from the activity name and subtitle fields; every other
            // type uses the title and second title.
            if (!StringUtil.isEmpty(type) && "activity".equals(type)) {//如果是活动
                holder.titleTv.setText(game.getActivityName());
                holder.subTitleTv.setText(game.getSubtitle());
            } else {
                holder.titleTv.setText(game.getTitle());
                holder.subTitleTv.setText(game.getTitleSecond());
            }
            holder.icoIv.setImageUrl(game.getHomeImgUrl());

            if ("activity".equals(game.getType())) {

                // The text is reset to empty rather than left alone, so a recycled row never shows
                // another entry's game name.
                if (!StringUtil.isEmpty(game.getActivityFirstGameName())) {
                    holder.gameNameTv.setText(game.getActivityFirstGameName());
                } else {
                    holder.gameNameTv.setText("");
                }

                if (!StringUtil.isEmpty(game.getActivityFirstGameType())) {
                    // Visibility is restored here because a recycled row may have had the badge
                    // hidden by an earlier bind.
                    holder.gameTypeTv.setVisibility(View.VISIBLE);
                    // A string switch compares with equals, so a label must match a case exactly;
                    // unmatched labels fall to default, which shows the label as is with the
                    // other_color style.
                    switch (game.getActivityFirstGameType()) {
                        case "竞猜":
                            holder.gameTypeTv.setText(game.getActivityFirstGameType());
                            holder.gameTypeTv.setTextColor(context.getResources().getColor(R.color.quiz_color));
                            holder.gameTypeTv.setBackgroundResource(R.drawable.rounded_corners_quiz_box);
                            break;
                        case "投票":
                            holder.gameTypeTv.setText(game.getActivityFirstGameType());
                            holder.gameTypeTv.setTextColor(context.getResources().getColor(R.color.vote_color));
                            holder.gameTypeTv.setBackgroundResource(R.drawable.rounded_corners_vote_box);
                            break;
                        case "抽奖":
                            holder.gameTypeTv.setText(game.getActivityFirstGameType());
                            holder.gameTypeTv.setTextColor(context.getResources().getColor(R.color.lucky_draw_color));
                            holder.gameTypeTv.setBackgroundResource(R.drawable.rounded_corners_lucky_draw_box);
                            break;
                        case "红包":
                            holder.gameTypeTv.setText(game.getActivityFirstGameType());
                            holder.gameTypeTv.setTextColor(context.getResources().getColor(R.color.white));
                            holder.gameTypeTv.setBackgroundResource(R.drawable.rounded_corners_red_envelope_box);
                            break;
                        case "点播":
                            holder.gameTypeTv.setText(game.getActivityFirstGameType());
                            holder.gameTypeTv.setTextColor(context.getResources().getColor(R.color.video_color));
                            holder.gameTypeTv.setBackgroundResource(R.drawable.rounded_corners_video_box);
                            break;
                        case "答题":
                            holder.gameTypeTv.setText(game.getActivityFirstGameType());
                            holder.gameTypeTv.setTextColor(context.getResources().getColor(R.color.answer_color));
                            holder.gameTypeTv.setBackgroundResource(R.drawable.rounded_corners_answer_box);
                            break;
                        case "八卦":
                            holder.gameTypeTv.setText(game.getActivityFirstGameType());
                            holder.gameTypeTv.setTextColor(context.getResources().getColor(R.color.gossip_color));
                            holder.gameTypeTv.setBackgroundResource(R.drawable.rounded_corners_gossip_box);
                            break;
                        case "粉丝":
                            holder.gameTypeTv.setText(game.getActivityFirstGameType());
                            holder.gameTypeTv.setTextColor(context.getResources().getColor(R.color.fans_color));
                            holder.gameTypeTv.setBackgroundResource(R.drawable.rounded_corners_fans_box);
                            break;
                        case "心声":
                            holder.gameTypeTv.setText(game.getActivityFirstGameType());
                            holder.gameTypeTv.setTextColor(context.getResources().getColor(R.color.voice_color));
                            holder.gameTypeTv.setBackgroundResource(R.drawable.rounded_corners_voice_box);
                            break;
                        case "游戏":
                            holder.gameTypeTv.setText(game.getActivityFirstGameType());
                            holder.gameTypeTv.setTextColor(context.getResources().getColor(R.color.game_color));
                            holder.gameTypeTv.setBackgroundResource(R.drawable.rounded_corners_game_box);
                            break;
                        // This is the only case whose shown text differs from the label: it
                        // displays "福利" with the same styling as default.
                        case "夺宝":
                            holder.gameTypeTv.setText("福利");
                            holder.gameTypeTv.setTextColor(context.getResources().getColor(R.color.other_color));
                            holder.gameTypeTv.setBackgroundResource(R.drawable.rounded_corners_other_box);
                            break;
                        default:
                            holder.gameTypeTv.setText(game.getActivityFirstGameType());
                            holder.gameTypeTv.setTextColor(context.getResources().getColor(R.color.other_color));
                            holder.gameTypeTv.setBackgroundResource(R.drawable.rounded_corners_other_box);
                            break;
                    }
                } else {
                    holder.gameTypeTv.setVisibility(View.GONE);
                }
            } else {
                // Non-activity rows clear the game name and hide the badge.
                holder.gameNameTv.setText("");
                holder.gameTypeTv.setVisibility(View.GONE);
            }

            // Each failed condition in this chain hides the image view, so a recycled row doesn't
            // keep an earlier binding visible.
            if ("魔窗".equals(game.getRedirectType())) {
                if (!StringUtil.isEmpty(game.getRedirectUrl1()) && game.getRedirectUrl1().contains(",")) {
                    // This check is needed despite the comma check: "," alone splits to an empty
                    // array, while ",k" splits to {"", "k"} and then fails the empty-key test
                    // below. For "k1,extra" the key is "k1".
                    if (game.getRedirectUrl1().split(",").length > 0) {
                        String mwKey = game.getRedirectUrl1().split(",")[0];
                        // The key must also be reported active by the current MarketingHelper for
                        // this context before the view is shown and bound to it.
                        if (!StringUtil.isEmpty(mwKey) && MarketingHelper.currentMarketing(context).isActive(mwKey)) {
                            holder.imageView.setVisibility(View.VISIBLE);
                            holder.imageView.bindEvent(mwKey);
                            holder.imageView.setImageResource(R.drawable.abcdefg);
                            holder.imageView.setBackgroundResource(R.drawable.abcdefg);
                        } else {
                            holder.imageView.setVisibility(View.GONE);
                        }
                    } else {
                        holder.imageView.setVisibility(View.GONE);
                    }
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        if (ObjectConstants.interactionHomeData != null) {
            gameList = ObjectConstants.interactionHomeData.getGameList();
        }
        super.notifyDataSetChanged();
    }

    /**
     * Holds one row's view references; it is stored as the row's tag and fetched back on reuse.
     */
    public static class ViewHolder {
        SmartImageView icoIv;
        TextView titleTv;
        TextView subTitleTv;
        TextView gameNameTv;
        TextView gameTypeTv;

        MWImageView imageView;
    }
}
