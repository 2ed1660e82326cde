/*
 * Renders the children of a home navigation entry as stacked text rows drawn as one rounded card,
 * and routes a tap by the child's contentType. Type "0" opens video playback for the node set
 * through setNodeId, or the login screen when no user is logged in. Type "1" opens
 * ColumnVideoActivity for the child's node. Type "2" hands the child's content to a chooser as a
 * URI to view. Any other type does nothing.
 */
package com.rallerel.imgo.cmyys.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.ColumnVideoActivity;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.activity.Interaction.VideoPlayActivity;
import com.rallerel.imgo.cmyys.util.ScreenUtil;
import com.rallerel.imgo.cmyys.vo.RecommendData;

import java.util.List;

public class HomeNavigateItemAdapter extends MyBaseAdapter<RecommendData.Child> {

    static class ViewHolder {
        public TextView tvContent;
        public LinearLayout llContainer;
        public ImageView ivDivider;
    }

    /**
     * Node id sent with type "0" taps. It is read when the tap happens, so setNodeId must be
     * called before then.
     */
    private String nodeId;

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public HomeNavigateItemAdapter(Context mContext, List<RecommendData.Child> mChannealList) {
        super(mContext, mChannealList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecommendData.Child data = datas.get(position);
        ViewHolder mViewHolder;
        // Views are looked up once per inflated row. The background, padding and divider below are
        // set on every bind, because a recycled row may earlier have held the first or last
        // position.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_item_home_navigate, null);
            mViewHolder = new ViewHolder();
            mViewHolder.llContainer = (LinearLayout) convertView.findViewById(R.id.llContainer);
            mViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            mViewHolder.ivDivider = (ImageView) convertView.findViewById(R.id.ivDivider);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.tvContent.setText(data.name);
        Log.d("HomeNavigateItemAdapter", "position = " + position+" , size : "+datas.size());
        // The last row gets the bottom-rounded background and 10 dp of bottom padding, converted
        // to pixels by ScreenUtil. Every other row is reset to the center background with no
        // padding. With 3 children, position 2 is the bottom and positions 0 and 1 are center
        // rows; with one child, that row is both first and bottom.
        if (position == datas.size() - 1) {
            mViewHolder.llContainer.setBackgroundResource(R.drawable.search_item_round_corner_bottom);
            mViewHolder.llContainer.setPadding(0, 0, 0, ScreenUtil.dip2px(10));
        } else {
            mViewHolder.llContainer.setBackgroundResource(R.drawable.search_item_round_corner_center);
            mViewHolder.llContainer.setPadding(0, 0, 0, 0);
        }
        // The first row hides its divider with INVISIBLE, which keeps the divider's space so all
        // rows have the same height.
        if (position == 0) {
            mViewHolder.ivDivider.setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.ivDivider.setVisibility(View.VISIBLE);
        }

        mViewHolder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contentType is the receiver of each equals call against "0", "1" and "2", so a
                // child with a null type throws when tapped.
                if (data.contentType.equals("0")) {
                    Intent intent;
                    if (RememberUserIdService.isMeLogin()) {
                        intent = new Intent(mContext, VideoPlayActivity.class);
                    } else {
                        intent = new Intent(mContext, MyLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    }
                    intent.putExtra("nodeId", nodeId);
                    // For type "0", the child's content field is sent as the content id.
                    intent.putExtra("contentId", data.content);
                    mContext.startActivity(intent);
                } else if (data.contentType.equals("1")) {
                    Intent intent = new Intent(mContext, ColumnVideoActivity.class);
                    // For type "1", the child's content field is sent as the node id of the column
                    // to open, and the l_ fields pass through unchanged.
                    intent.putExtra("nodeId", data.content);
                    intent.putExtra("title", data.name);
                    intent.putExtra("l_content", data.l_content);
                    intent.putExtra("l_contentType", data.l_contentType);
                    intent.putExtra("l_imgUrl", data.l_imgUrl);
                    intent.putExtra("l_nodeId", data.l_nodeId);
                    mContext.startActivity(intent);
                } else if (data.contentType.equals("2")) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    // For type "2", content is parsed as a URI, and createChooser lets the user
                    // pick the app that views it.
                    it.setData(Uri.parse(data.content));
                    it = Intent.createChooser(it, null);
                    mContext.startActivity(it);
                }
            }
        });
        return convertView;
    }
}
