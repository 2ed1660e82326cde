/*
 * Shows one recommended home-page entry as a banner image set to a fixed height, with a list of
 * that entry's children below it. newInstance stores the entry as JSON in the arguments. onCreate
 * parses it back into data, and onCreateView builds the views from data. Tapping the image routes
 * on contentType: to playback or login, to a column video screen, or to an external browser
 * chooser. Any exception during view setup is caught and logged, and the view is returned even if
 * it is only partly built.
 */
package com.rallerel.imgo.cmyys.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;

import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.ColumnVideoActivity;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.activity.Interaction.VideoPlayActivity;
import com.rallerel.imgo.cmyys.adapter.HomeNavigateItemAdapter;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.util.ImageSizeCalculator;
import com.rallerel.imgo.cmyys.vo.RecommendData;

public final class HomePageFragment extends StatedFragment {
    /**
     * Parsed from the arguments in onCreate. If it is null, the view gets only the sized image,
     * with no click handling and no list.
     */
    private RecommendData.ResultData data;

    private ImageView ivImage;

    private ListView lvHomeNavigate;

    /**
     * Data is kept in the arguments as JSON, so a fragment that the system rebuilds gets it back.
     */
    public static HomePageFragment newInstance(RecommendData.ResultData data) {
        final HomePageFragment fragment = new HomePageFragment();
        Bundle args = new Bundle();
        args.putString("data", JSON.toJSONString(data));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was made by newInstance. Without arguments, getArguments() returns
        // null and this line throws.
        data = JSON.parseObject(getArguments().getString("data"), RecommendData.ResultData.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("HomePageFragment", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_home_page, null);
        try {
            ivImage = (ImageView) view.findViewById(R.id.ivImage);
            // The height is set before loading, so the slot keeps its size while default_home
            // shows. The last argument is 5dp converted to pixels for the current screen density.
            ivImage.getLayoutParams().height = ImageSizeCalculator.getHomeImageHight();
            if (data != null) {
                VolleyUtil.loadImage(ivImage, data.imgUrl, R.drawable.default_home,
                        VolleyUtil.dip2px(getActivity(), 5f));

                ivImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        //按contentType为0 1 2分别处理
                        if (data.contentType.equals("0")) {
                            // Logged-in users go straight to playback, while others go to the
                            // login screen; both intents get the same two extras.
                            Intent intent;
                            //从RememberUserIdService中获取当前的登录状态
                            if (RememberUserIdService.isMeLogin()) {
                                intent = new Intent(getActivity(), VideoPlayActivity.class);
                            } else {
                                intent = new Intent(getActivity(), MyLoginActivity.class);
                                intent.setFlags(0x40000000);
                            }
                            //给Intent携带参数
                            intent.putExtra("nodeId", data.nodeId);
                            // The contentId extra is filled from data.content, not from a separate
                            // id field.
                            intent.putExtra("contentId", data.content);
                            getActivity().startActivity(intent);

                        } else if (data.contentType.equals("1")) {
                            // For type "1", data.content is sent as the column's nodeId, together
                            // with name as the title and the four l_ fields unchanged.
                            Intent intent = new Intent(getActivity(), ColumnVideoActivity.class);
                            intent.putExtra("nodeId", data.content);
                            intent.putExtra("title", data.name);
                            intent.putExtra("l_content", data.l_content);
                            intent.putExtra("l_contentType", data.l_contentType);
                            intent.putExtra("l_imgUrl", data.l_imgUrl);
                            intent.putExtra("l_nodeId", data.l_nodeId);
                            getActivity().startActivity(intent);
                            //访问外部浏览器类型
                        } else if (data.contentType.equals("2")) {
                            // For type "2", data.content is parsed as a URI. Passing a null title
                            // to createChooser makes the app picker show every time. Any
                            // contentType other than "0", "1" or "2" does nothing on tap.
                            Intent it = new Intent(Intent.ACTION_VIEW);
                            it.setData(Uri.parse(data.content));
                            it = Intent.createChooser(it, null);
                            getActivity().startActivity(it);
                        }

                    }
                });

                lvHomeNavigate = (ListView) view.findViewById(R.id.lvHomeNavigate);
                // The children list goes to the adapter along with the parent entry's nodeId.
                final HomeNavigateItemAdapter adapter = new HomeNavigateItemAdapter(getActivity(), data.children);
                adapter.setNodeId(data.nodeId);
                lvHomeNavigate.setAdapter(adapter);
            }
        } catch (Exception e) {
            Log.d("Zhiguan", "fragment报错：" + e.getMessage());
        }
        return view;
    }


    /**
     * Nothing more is saved: data comes back from the arguments.
     */
    @Override
    protected void onSaveState(Bundle outState) {

    }

    /**
     * Also empty, because onCreate rebuilds data from the arguments every time.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }
}
