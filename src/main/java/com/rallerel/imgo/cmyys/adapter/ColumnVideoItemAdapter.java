/*
 * Shows the videos of one column as title-and-image rows. Tapping an image either reports the
 * choice to a supplied Handler or starts playback. With a Handler, the node id and content id
 * travel as the message's two integer arguments. Without one, the tap opens VideoPlayActivity when
 * RememberUserIdService reports a login and MyLoginActivity otherwise, both carrying the ids as
 * string extras. setNodeId must be called before any tap, because the listener reads nodeId only
 * when it runs.
 */
package com.rallerel.imgo.cmyys.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.activity.Interaction.VideoPlayActivity;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.util.ImageSizeCalculator;
import com.rallerel.imgo.cmyys.vo.ColumnVideoData;
import com.rallerel.imgo.cmyys.vo.VideoDetailData;

import java.util.List;

public class ColumnVideoItemAdapter extends MyBaseAdapter<ColumnVideoData.Data> {

    static class ViewHolder {
        public TextView tvTitle;
        public ImageView ivImage;
    }

    private List<VideoDetailData> video;

    /**
     * Column id shared by every row's click handler. It is read at click time, so a later
     * setNodeId changes what already-bound rows send.
     */
    private String nodeId;

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Stays null when the two-argument constructor is used, which sends every click down the
     * activity-launching branch.
     */
    private Handler handler = null;

    public ColumnVideoItemAdapter(Context mContext, List<ColumnVideoData.Data> mChannealList) {
        super(mContext, mChannealList);
    }

    public ColumnVideoItemAdapter(Context mContext, List<ColumnVideoData.Data> mChannealList,
                                  Handler handler) {
        super(mContext, mChannealList);
        this.handler = handler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ColumnVideoData.Data data = datas.get(position);
        // Inflates a fresh row on each call, and convertView is ignored.
        View view = View.inflate(mContext, R.layout.adapter_item_column_video, null);
        ViewHolder mViewHolder = new ViewHolder();
        mViewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        mViewHolder.ivImage = (ImageView) view.findViewById(R.id.ivImage);
        mViewHolder.ivImage.getLayoutParams().height = ImageSizeCalculator.getVideoImageHight();
        view.setTag(mViewHolder);
        mViewHolder.tvTitle.setText(data.name);
        VolleyUtil.loadImage(mViewHolder.ivImage, data.imgUrl, R.drawable.default_video);

        mViewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Zhiguan", "00");
                Log.d("Zhiguan", "进入点击精彩视频时间：" + "nodeId:" + nodeId + ";contentId:" + data.contentId);
                if (null != handler) {
                    Log.d("Zhiguan", "11");
                    Message msg = new Message();
                    // arg1 carries the node id and arg2 the content id: nodeId 12 and contentId
                    // 345 give arg1 12 and arg2 345. Both go through Integer.parseInt, so a null
                    // or non-numeric value throws NumberFormatException on the tap.
                    msg.arg1 = Integer.parseInt(nodeId);
                    msg.arg2 = Integer.parseInt(data.contentId);
                    handler.sendMessage(msg);
                } else {

                    Log.d("Zhiguan", "22");
                    Intent intent;
                    if (RememberUserIdService.isMeLogin()) {
                        Log.d("Zhiguan", "33");
                        intent = new Intent(mContext, VideoPlayActivity.class);
                    } else {
                        Log.d("Zhiguan", "44");
                        intent = new Intent(mContext, MyLoginActivity.class);
                        // FLAG_ACTIVITY_NO_HISTORY keeps the login screen out of the back stack
                        // once the user leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    }

                    Log.d("Zhiguan", "55");
                    // Both targets receive the same nodeId and contentId extras, as strings.
                    intent.putExtra("nodeId", nodeId);
                    intent.putExtra("contentId", data.contentId);
                    Log.d("Zhiguan", "66");
                    mContext.startActivity(intent);
                    Log.d("Zhiguan", "77");
                }
            }
        });
        return view;
    }
}
