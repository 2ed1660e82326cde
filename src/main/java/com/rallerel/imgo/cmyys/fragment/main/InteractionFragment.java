/*
 * Builds the interactive home screen: on creation it shows a blocking loading dialog, binds views,
 * then sends requests for the home configuration, the latest shop items, the recent winner list
 * and a vote summary. A successful home response is parsed into the static
 * ObjectConstants.interactionHomeData and cached in ACache. That shared object then feeds the
 * activity list, the hot tiles, the ad carousel, a one-time floating window and a one-time web
 * redirect. The shop requests are chained: a latest-items response always leads to the winner-list
 * request, whose result starts a rotating banner driven by ThreadShow and the handler. Countdown
 * timers on the red and shop tiles ask the server for new hot data when they end, and onDestroy
 * cancels the timers and the handler work.
 */
package com.rallerel.imgo.cmyys.fragment.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rallerel.imgo.cmyys.Communal;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.activity.shop.ItemDetailsActivity;
import com.rallerel.imgo.cmyys.adapter.interaction.InteractionHomeActivityListAdapter;
import com.rallerel.imgo.cmyys.constants.ObjectConstants;
import com.rallerel.imgo.cmyys.fragment.BaseFragment;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.ACache;
import com.rallerel.imgo.cmyys.util.DensityUtil;
import com.rallerel.imgo.cmyys.util.DeviceUtils;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.PreferencesUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ThreadShow;
import com.rallerel.imgo.cmyys.util.TimeUtil;
import com.rallerel.imgo.cmyys.util.ToPageUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.UmengUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.CircleImageView;
import com.rallerel.imgo.cmyys.view.ImageCycleView;
import com.rallerel.imgo.cmyys.view.LoadingProgressDialog;
import com.rallerel.imgo.cmyys.view.TimerTextView;
import com.rallerel.imgo.cmyys.view.VoteDialog;
import com.rallerel.imgo.cmyys.view.VoteHelpDialog;
import com.rallerel.imgo.cmyys.vo.BaseDto;
import com.rallerel.imgo.cmyys.vo.CommonAdInfo;
import com.rallerel.imgo.cmyys.vo.interaction.CommonAppHomeGameConfig;
import com.rallerel.imgo.cmyys.vo.interaction.FloatWindowList;
import com.rallerel.imgo.cmyys.vo.interaction.InteractionHomeDataDto;
import com.rallerel.imgo.cmyys.vo.interaction.InteractionHot;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfo;
import com.rallerel.imgo.cmyys.vo.interaction.VoteData;
import com.rallerel.imgo.cmyys.vo.shop.ShopOrderInfo;
import com.loopj.android.image.SmartImageView;
import com.zxinsight.MWImageView;
import com.zxinsight.MarketingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays three listener roles: onClick for its own views, onImageClick for ImageCycleView ad taps,
 * and onItemClick for the activity list. The fragment passes itself wherever these listeners are
 * registered.
 */
public class InteractionFragment extends BaseFragment implements
        View.OnClickListener, ImageCycleView.ImageCycleViewListener, AdapterView.OnItemClickListener {

    /**
     * Used as the log tag, as the Volley request tag that onDestroyView cancels, and as the source
     * name passed to ToPageUtil and to the login and detail intents.
     */
    public static final String TAG = "InteractionFragment";
    /**
     * Preferences key for the list of floating-window image URLs already shown, so each image URL
     * pops up only once.
     */
    public static final String AD = "windowAd";
    private ImageCycleView mAdView = null;
    private ListView listView = null;
    private PullToRefreshScrollView mPullToRefreshScrollView = null;
    private ScrollView mScrollView = null;
    private LinearLayout network_loading_fail_layout = null;
    private Button network_loading_fail_button = null;
    /**
     * Set by the retry button so that a failed reload shows a toast; a failed first load only
     * shows the error layout. Reset by the next response.
     */
    private boolean isReload = false;
    private ImageView inviteFriends = null;

    private LinearLayout interaction_hot1 = null;
    private SmartImageView interaction_hot2 = null;
    private LinearLayout interaction_hot4_countDown = null;
    private LinearLayout interaction_hot4_open = null;
    private CircleImageView hot4OpenIco1 = null;
    private CircleImageView hot4OpenIco2 = null;
    private CircleImageView hot4OpenIco3 = null;
    private CircleImageView hot4OpenIco4 = null;
    private TextView redCountDown = null;
    private TextView shopCountDown = null;
    /**
     * Running countdowns for the red and shop tiles. Each start method cancels the previous timer,
     * so a refresh never leaves two timers writing the same TextView.
     */
    private CountDownTimer redTimerCount;
    private CountDownTimer shopTimerCount;
    /**
     * One-shot 300000 ms (five minute) delay started when the red countdown ends; when it finishes
     * it asks for a new red countdown via refresh("red").
     */
    private CountDownTimer thread;
    private SmartImageView hotshopico = null;
    private Context context = null;
    private InteractionHomeActivityListAdapter activityListAdapter = null;
    private ACache mACache = null;

    /**
     * Redirect target of the first hot-list entry whose redirect type matches the live label;
     * while empty, tapping the live tile shows a toast instead.
     */
    private String liveId = "";
    /**
     * Id of the shop item behind the single-countdown tile, set by showHot.
     */
    private String hotItemId = "";
    /**
     * Item ids behind the up to four avatar icons. An id is written only when its icon is made
     * visible.
     */
    private String hot4OpenId1 = "";
    private String hot4OpenId2 = "";
    private String hot4OpenId3 = "";
    private String hot4OpenId4 = "";

    /**
     * Created at most once per fragment instance by showRollingData; later calls only reset the
     * rotation index.
     */
    private Thread rollThread;
    /**
     * Recent winner orders from getShopRollingData and latest items from getShopLatestPublish.
     * When the rows were built, itemInfo index i matches countDownViews index i.
     */
    public List<ShopOrderInfo> infoVo;
    public List<ShopItemInfo> itemInfo;
    private RelativeLayout homeContent = null;
    private ImageView homeClose = null;
    private LinearLayout imgAll = null;
    private LinearLayout homeContentAll = null;
    /**
     * A single view reused for every winner entry; the handler detaches it, rewrites its three
     * text fields and adds it back.
     */
    private View hornContentOpen = null;
    private TextView theHornContentName = null;
    private TextView theHornContentTime = null;
    private TextView theHornContentItemName = null;
    private CircleImageView head = null;
    /**
     * Page size sent to the latest-publish endpoint, so the rotation gets up to this many
     * countdown rows if the server honours it.
     */
    private final int DownCount = 3;
    /**
     * One inflated countdown row per latest shop item. The rotation shows these first, then the
     * winner entries.
     */
    private List<View> countDownViews = new ArrayList<View>();
    /**
     * Rotation index over countDownViews followed by infoVo. It always points at the entry to show
     * next, so after showRollingData shows entry 0 it holds 1.
     */
    private int count = 0;
    /**
     * Item id of the entry currently shown in the rotating banner; tapping the banner opens
     * ItemDetailsActivity with it.
     */
    private String itemId;
    /**
     * Rotation period in seconds, multiplied by 1000 before it is handed to ThreadShow.
     */
    private final int TIME = 5;
    private LoadingProgressDialog dialog;
    private RelativeLayout indicatorHomeVoteRoot;
    private VoteHelpDialog voteHelpDialog;
    private CircleImageView interactionHomeVoteImgBig;
    private CircleImageView interactionHomeVoteImgSmall;
    private TextView indicatorHomeVoteName;
    private TextView indicatorHomeVoteFrequencyText;
    private TextView indicatorHomeVoteAchieveData;
    private TextView indicatorHomeVoteAchieveEmpirical;
    private TextView indicatorHomeVoteAchieveShare;
    private TextView indicatorHomeVoteAchieveHelp;
    private RelativeLayout interactionHomeVote;
    private VoteDialog voteDialog;

    /**
     * The order of steps matters. voteDialog must exist before initView registers its dismiss
     * listener. The loading dialog is shown before init starts the requests whose callbacks
     * dismiss it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interaction, container, false);
        // Application context used for the cache, toasts, the list adapter and dip conversion.
        context = getActivity().getApplicationContext();
        mACache = ACache.get(context);
        voteDialog = new VoteDialog(getContext());
        voteHelpDialog = new VoteHelpDialog(getActivity());
        showDialog();
        initView(view);
        init(view);
        return view;
    }

    /**
     * Binds the main views, wires the click listeners and picks one of the two banners. It then
     * starts the home and shop requests, sets up pull-to-refresh and scrolls to the top.
     */
    private void init(View view) {
        MWImageView mwImageView;
        mAdView = (ImageCycleView) view.findViewById(R.id.interaction_ad_view);

        mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.interaction_PullToRefreshLayout);
        mScrollView = mPullToRefreshScrollView.getRefreshableView();

        listView = (ListView) view.findViewById(R.id.interaction_home_activity_list);

        network_loading_fail_layout = (LinearLayout) view
                .findViewById(R.id.network_loading_fail_layout);

        network_loading_fail_button = (Button) view
                .findViewById(R.id.network_loading_fail_button);

        inviteFriends = (ImageView) view.findViewById(R.id.interaction_invite_friends);

        interaction_hot1 = (LinearLayout) view.findViewById(R.id.interaction_hot1);
        interaction_hot2 = (SmartImageView) view.findViewById(R.id.interaction_hot2);
        interaction_hot4_countDown = (LinearLayout) view
                .findViewById(R.id.interaction_hot4_countDown);
        interaction_hot4_open = (LinearLayout) view.findViewById(R.id.interaction_hot4_open);
        hot4OpenIco1 = (CircleImageView) view.findViewById(R.id.interaction_hot4_open_ico1);
        hot4OpenIco2 = (CircleImageView) view.findViewById(R.id.interaction_hot4_open_ico2);
        hot4OpenIco3 = (CircleImageView) view.findViewById(R.id.interaction_hot4_open_ico3);
        hot4OpenIco4 = (CircleImageView) view.findViewById(R.id.interaction_hot4_open_ico4);
        redCountDown = (TextView) view
                .findViewById(R.id.interaction_hot_red_count_down);
        shopCountDown = (TextView) view
                .findViewById(R.id.interaction_hot_shop_count_down);
        hotshopico = (SmartImageView) view
                .findViewById(R.id.interaction_hotshopico);

        homeContent = (RelativeLayout) view
                .findViewById(R.id.interaction_home_content);
        homeClose = (ImageView) view
                .findViewById(R.id.interaction_home_content_close);
        head = (CircleImageView) view.findViewById(R.id.interaction_content_head);
        imgAll = (LinearLayout) view.findViewById(
                R.id.interaction_home_content_img_all);
        homeContentAll = (LinearLayout) view.findViewById(
                R.id.interaction_home_content_all);

        // Inflated once with no parent; it is attached to homeContentAll only while a winner entry
        // is displayed.
        hornContentOpen = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_interaction_home_open_content, null);
        theHornContentName = (TextView) hornContentOpen
                .findViewById(R.id.interaction_content_name);
        theHornContentTime = (TextView) hornContentOpen
                .findViewById(R.id.interaction_content_time);
        theHornContentItemName = (TextView) hornContentOpen
                .findViewById(R.id.interaction_content_itemName);

        // The back area finishes the hosting activity rather than popping the fragment.
        view.findViewById(R.id.rlBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        interaction_hot1.setOnClickListener(this);
        interaction_hot2.setOnClickListener(this);
        interaction_hot4_countDown.setOnClickListener(this);
        hot4OpenIco1.setOnClickListener(this);
        hot4OpenIco2.setOnClickListener(this);
        hot4OpenIco3.setOnClickListener(this);
        hot4OpenIco4.setOnClickListener(this);
        homeClose.setOnClickListener(this);
        imgAll.setOnClickListener(this);

        network_loading_fail_button.setOnClickListener(this);
        inviteFriends.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Banner height is the first value returned by DeviceUtils.getScreenDispaly times 0.3648.
        // For a value of 1080 the product is 393.98, which the cast cuts to 393 px. The width
        // fills the parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, (int) (DeviceUtils.getScreenDispaly(context)[0] * 0.3648));
        // A ListView inside a ScrollView that takes focus can scroll the page to itself. Turning
        // focus off here, and giving it to the visible banner below, keeps the top of the page in
        // view.
        listView.setFocusable(false);
        mwImageView = (MWImageView) view.findViewById(R.id.interaction_ad_mw_banner);
        // Exactly one banner is made visible: the marketing image when the campaign under this
        // fixed key is active, otherwise the ad carousel.
        if (MarketingHelper.currentMarketing(getContext()).isActive("1X7QX3CD")) {
            mwImageView.setVisibility(View.VISIBLE);
            mwImageView.bindEvent("1X7QX3CD");
            mAdView.setVisibility(View.GONE);
        } else {
            mwImageView.setVisibility(View.GONE);
            mAdView.setVisibility(View.VISIBLE);
        }
        // Only the visible banner gets the computed size and the focus.
        if (mAdView.getVisibility() == View.VISIBLE) {
            mAdView.setLayoutParams(params);
            mAdView.setFocusable(true);
            mAdView.setFocusableInTouchMode(true);
            mAdView.requestFocus();
        } else if (mwImageView.getVisibility() == View.VISIBLE) {
            mwImageView.setLayoutParams(params);
            mwImageView.setFocusable(true);
            mwImageView.setFocusableInTouchMode(true);
            mwImageView.requestFocus();
        }
        // Both loads start together; pull-to-refresh is wired afterwards, and the scroll is reset
        // to the top.
        getHomeData();
        getShopLatestPublish();
        initPullToRefreshView();
        mScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Pull from the top only. A refresh reruns the same two loads as init, and getHomeData's
     * listeners call onRefreshComplete on success and on error.
     */
    private void initPullToRefreshView() {
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // The requests go out only while the header is shown, but the last-updated
                        // label is set on every refresh callback.
                        if (mPullToRefreshScrollView.isHeaderShown()) {
                            getHomeData();
                            getShopLatestPublish();
                        }
                        String label = DateUtils.formatDateTime(context,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                    }
                });
    }

    /**
     * Also refreshes the vote summary first. The userId parameter is added only for a logged-in
     * user, so a guest request carries an empty map.
     */
    private void getHomeData() {
           getVoteData();
        Map<String, String> map = new HashMap<String, String>();
        if (RememberUserIdService.isMeLogin()) {
            map.put("userId", RememberUserIdService.getLocalUserId());
        }
        String url = "http://activity.example/commonM/CommonAppHomeGameConfig_queryHudongHomeInfo.do";
        VolleyUtil.post(
                url,
                map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        Log.d("InteractionFragment", arg0);
                        // An empty body leaves the screen as it is, but the code below still ends
                        // the refresh and dismisses the dialog.
                        if (!StringUtil.isEmpty(arg0)) {
                            isReload = false;
                            // datas starts as the whole body. If JSON parsing throws, success
                            // stays false and the toast branch runs, so the raw body is never
                            // parsed into the DTO.
                            String datas = arg0;
                            boolean success = false;
                            try {
                                JSONObject json = new JSONObject(arg0);
                                success = json.getBoolean("success");
                                datas = json.getString("data");
                            } catch (JSONException e) {
                                Log.e(TAG, e.getMessage());
                            }
                            if (success) {
                                // Shared static state: showHot, showAd, showWindow, onImageClick,
                                // onItemClick and refresh all read or update this object, so it
                                // must be set before showHomeData runs.
                                ObjectConstants.interactionHomeData = JSON
                                        .parseObject(datas, InteractionHomeDataDto.class);
                                // The data string is cached under a fixed key, replacing any
                                // earlier copy.
                                mACache.remove("Interaction_home_data_key");
                                mACache.put("Interaction_home_data_key", datas);
                                showHomeData(false);
                            } else {
                                ToastUtil.show(context);
                            }
                        }

                        // Runs for every response, empty or not, so the pull header and the
                        // loading dialog always close.
                        if (mPullToRefreshScrollView != null) {
                            mPullToRefreshScrollView.onRefreshComplete();
                        }
                        dismissDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (arg0 != null && !StringUtil.isEmpty(arg0.getMessage())) {
                            Log.e(TAG, arg0.getMessage());
                        }
                        // Only a load started by the retry button shows a toast. The flag is set
                        // after getHomeData returns, which still comes before this callback
                        // because Volley delivers responses later on the main thread.
                        if (isReload) {
                            ToastUtil.show(context);
                            isReload = false;
                        }
                        if (mPullToRefreshScrollView != null) {
                            mPullToRefreshScrollView.onRefreshComplete();
                        }
                        dismissDialog();
                        // The error layout stays visible until showHomeData hides it after a
                        // successful load.
                        network_loading_fail_layout.setVisibility(View.VISIBLE);
                    }
                }, TAG);
    }

    /**
     * Requests the first DownCount (3) items from page start 0 and rebuilds countDownViews from
     * them. Every non-error response then calls getShopRollingData, so the rotation is rebuilt
     * with the new rows; a network error hides the banner instead.
     */
    private void getShopLatestPublish() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageSize", String.valueOf(DownCount));
        params.put("pageStart", "0");
        String url = "http://shop.example/shopM/ShopItemInfo_queryLatestPublish.do";
        VolleyUtil.post(
                url,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        Log.d("InteractionFragment", arg0);

                        if (!StringUtil.isEmpty(arg0)) {
                            String datas = arg0;
                            boolean success = false;
                            try {
                                JSONObject json = new JSONObject(arg0);
                                success = json.getBoolean("success");
                                datas = json.getString("data");
                            } catch (JSONException e) {
                                Log.e(TAG, e.getMessage());
                            } finally {
                                // Inside finally, so it also runs after a JSONException. success
                                // is false in that case, and nothing is rebuilt.
                                if (success) {
                                    itemInfo = JSON.parseArray(datas, ShopItemInfo.class);
                                    // Cleared before rebuilding, so old rows disappear even when
                                    // the new list is empty.
                                    countDownViews.clear();
                                    if (getActivity() != null && itemInfo != null && itemInfo.size() > 0) {
                                        for (ShopItemInfo s : itemInfo) {
                                            View view = LayoutInflater.from(getActivity())
                                                    .inflate(R.layout.view_interaction_home_count_down_content, null);
                                            TextView countDownName = (TextView) view.findViewById(R.id.interaction_content_count_down_name);
                                            TimerTextView countDownTime = (TimerTextView) view
                                                    .findViewById(R.id.interaction_content_count_down_time);
                                            if (!StringUtil.isEmpty(s.getTitle())) {
                                                countDownName.setText(s.getTitle());
                                            }
                                            // With zero or negative seconds the row's timer is not
                                            // started.
                                            if (s.getCountdownSecOpen() > 0) {
                                                // Seconds to milliseconds: 90 becomes 90000.
                                                countDownTime.start(s.getCountdownSecOpen() * 1000);

                                            }
                                            // When any row's timer ends, the whole list is fetched
                                            // again, which also fetches the winner list again and
                                            // restarts the rotation.
                                            countDownTime.setFinish(new TimerTextView.TimerTextViewFinish() {

                                                @Override
                                                public void onFinish() {
                                                    getShopLatestPublish();
                                                }
                                            });
                                            countDownViews.add(view);
                                        }
                                    }
                                }
                            }
                        }
                        // Reached for every non-error response, including an empty body or success
                        // false.
                        getShopRollingData();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (arg0 != null && !StringUtil.isEmpty(arg0.getMessage())) {
                            Log.e(TAG, arg0.getMessage());
                        }
                        showHomeContent(false);
                    }
                }, TAG);
    }


    /**
     * Fetches the current winner list into infoVo. On success the rotating banner is rebuilt; any
     * failure (empty body, success false or a network error) hides the banner area.
     */
    private void getShopRollingData() {
        String url = "http://shop.example/shopM/ShopOrderInfo_selectNowWinList.do";
        VolleyUtil.get(
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        Log.d("InteractionFragment", arg0);
                        if (!StringUtil.isEmpty(arg0)) {
                            String datas = arg0;
                            boolean success = false;
                            try {
                                JSONObject json = new JSONObject(arg0);
                                success = json.getBoolean("success");
                                datas = json.getString("data");
                            } catch (JSONException e) {
                                Log.e(TAG, e.getMessage());
                            } finally {
                                if (success) {
                                    infoVo = JSON.parseArray(datas, ShopOrderInfo.class);
                                    showRollingData();
                                } else {
                                    showHomeContent(false);
                                }
                            }
                        } else {
                            showHomeContent(false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (arg0 != null && !StringUtil.isEmpty(arg0.getMessage())) {
                            Log.e(TAG, arg0.getMessage());
                        }
                        showHomeContent(false);
                    }
                }, TAG);
    }

    /**
     * Creates the loading dialog once and reuses it afterwards. Touch and normal cancel are off,
     * so it closes only through dismissDialog or the key listener below.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = LoadingProgressDialog.getInstance(getActivity());
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Handles only the first BACK event of a press (repeat count 0), and only
                    // while the dialog is showing. The activity's back handling runs, the dialog
                    // is dismissed and the key is consumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        if (dialog != null && ((Dialog) dialog).isShowing()) {
                            getActivity().onBackPressed();
                            if (dialog != null) {
                                ((Dialog) dialog).dismiss();
                            }
                            return true;
                        }
                    }

                    return false;
                }
            });
        }
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Starts the rotation at index 0. Countdown rows come first, then the first winner entry; with
     * neither, the banner is hidden and no thread is started. After an entry is shown, count
     * becomes 1, so the next handler tick shows the following entry.
     */
    private void showRollingData() {
        count = 0;
        if (countDownViews != null && countDownViews.size() > count) {
            showHomeContent(true);
            homeContentAll.removeAllViews();
            homeContentAll.addView(countDownViews.get(count));
            // Index 0 of itemInfo matches row 0, because the rows were built in list order.
            itemId = itemInfo.get(count).getItemId();
            // Falls back to a bundled image when the item has no image URL.
            if (itemInfo != null && itemInfo.size() > count && !StringUtil.isEmpty(itemInfo.get(count).getImgUrl())) {
                head.setImageUrl(itemInfo.get(count).getImgUrl());
            } else {
                head.setImageResource(R.drawable.shop_default);
            }
        } else if (infoVo != null && infoVo.size() > 0) {
            showHomeContent(true);
            homeContentAll.removeAllViews();
            homeContentAll.addView(hornContentOpen);
            // count is 0 here, so this is the first winner entry.
            ShopOrderInfo info = infoVo.get(count);
            // An item id of 0 or below leaves the previous itemId in place.
            if (info.getItemId() > 0) {
                itemId = String.valueOf(info.getItemId());
            }
            if (!StringUtil.isEmpty(info.getPersonImgUrlMin())) {
                head.setImageUrl(info.getPersonImgUrlMin());
            }
            if (!StringUtil.isEmpty(info.getNickName())) {
                theHornContentName.setText(info.getNickName());
            }
            if (!StringUtil.isEmpty(info.getCreateTime())) {
                // The T in createTime is replaced by a space before TimeUtil compares it with the
                // current time; the difference is shown with a fixed suffix.
                theHornContentTime.setText(" " + TimeUtil.getTimeDifference(info.getCreateTime().replace("T", " "), TimeUtil.getNowTime()) + "前获得");
            }
            if (!StringUtil.isEmpty(info.getTitle())) {
                theHornContentItemName.setText(info.getTitle());
            }
        } else {
            showHomeContent(false);
            return;
        }
        count++;
        // The thread is started only once; later calls leave the existing thread as it is and only
        // reset count.
        if (rollThread == null) {
            // ThreadShow receives the handler and TIME * 1000 = 5000 ms. The handler acts only on
            // messages whose what is 1.
            rollThread = new Thread(new ThreadShow(handler, TIME * 1000));
            rollThread.start();
        }
    }

    /**
     * Shows a live countdown on the red tile. Any running countdown and any pending five-minute
     * re-query are cancelled first, so only one sequence is active at a time.
     */
    private void redCountDown(long time) {
        if (redTimerCount != null) {
            redTimerCount.cancel();
        }
        if (thread != null) {
            thread.cancel();
        }
        // A 1 ms interval asks for ticks as often as possible, so the hundredths field keeps
        // changing.
        redTimerCount = new CountDownTimer(time, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks that arrive after the fragment is detached are ignored.
                if (getActivity() != null) {
                    if (redCountDown.getVisibility() != View.VISIBLE) {
                        redCountDown.setVisibility(View.VISIBLE);
                    }
                    // Up to one hour the label shows minutes, seconds and hundredths. For 125430
                    // ms this gives 2, 5 and 43, shown as 02:05"43. Exactly 3600000 also takes
                    // this branch and shows 60:00"00.
                    if (millisUntilFinished <= 3600000) {
                        redCountDown.setText(String.format(
                                "%1$02d:%2$02d"
                                        + "\"" + "%3$02d",
                                millisUntilFinished / 1000 / 60,
                                millisUntilFinished / 1000 % 60,
                                millisUntilFinished % 1000 / 10
                        ));
                    } else {
                        // Above one hour, the hours are split off first: 3725430 ms gives 1 hour
                        // and a remainder of 125430 ms, shown as 01:02:05"43.
                        redCountDown.setText(String.format(
                                "%1$02d:%2$02d:%3$02d"
                                        + "\"" + "%4$02d",
                                millisUntilFinished / 3600000,
                                millisUntilFinished % 3600000 / 1000 / 60,
                                millisUntilFinished % 3600000 / 1000 % 60,
                                millisUntilFinished % 1000 / 10
                        ));
                    }
                }
            }

            @Override
            public void onFinish() {
                // At zero the tile shows a fixed label. A single five-minute timer then runs; its
                // interval equals its length, so only onFinish does work, and that asks the server
                // for a new red countdown.
                redCountDown.setText("开抢啦");
                thread = new CountDownTimer(300000, 300000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (getActivity() != null) {
                            refresh("red");
                        }
                    }
                };
                thread.start();
            }
        };
        redTimerCount.start();
    }

    /**
     * Queries only the hot data again. With type red, it restarts redCountDown if the server
     * returns a positive countdown. Any other type copies the shop item list and item into the
     * shared home data and redraws with showHot(false), which leaves the red tile alone.
     */
    private void refresh(final String type) {
        String url = "http://activity.example/commonM/CommonAppHomeGameConfig_queryHudongHomeHotInfo.do";
        VolleyUtil.get(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v(TAG, response);
                if (!StringUtil.isEmpty(response)) {
                    // The data field is turned back into a string and parsed again as
                    // InteractionHot.
                    BaseDto baseDto = JSON.parseObject(response, BaseDto.class);
                    // Needs both success and a non-empty data string; otherwise the fallback below
                    // runs.
                    if (baseDto != null && baseDto.success && baseDto.data != null && !StringUtil.isEmpty(baseDto.data.toString())) {
                        InteractionHot hot = JSON.parseObject(baseDto.data.toString(), InteractionHot.class);
                        if ("red".equals(type)) {
                            if (hot.getCommonRedbagInfo() != null && hot.getCommonRedbagInfo().getCountdownSecOpen() > 0) {
                                redCountDown(hot.getCommonRedbagInfo().getCountdownSecOpen() * 1000);
                                // The only early exit: a restarted red countdown skips the
                                // fallback label below.
                                return;
                            }
                        } else {
                            // Needs interactionHomeData from an earlier successful home load; the
                            // object is updated in place.
                            ObjectConstants.interactionHomeData.setShopItemInfoList(hot.getShopItemInfoList());
                            ObjectConstants.interactionHomeData.setShopItemInfo(hot.getShopItemInfo());
                            showHot(false);
                        }
                    }
                }

                // Reached on every path except a restarted red countdown, including a successful
                // shop update, which therefore redraws once more.
                if ("red".equals(type)) {
                    if (redCountDown != null)
                        redCountDown.setText("开抢啦");
                } else {
                    showHot(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error takes the same fallback as a bad response and adds a toast.
                if ("red".equals(type)) {
                    if (redCountDown != null)
                        redCountDown.setText("开抢啦");
                } else {
                    showHot(false);
                }
                ToastUtil.show(context, "网络异常!");
            }
        });
    }

    /**
     * Same scheme as redCountDown, applied to the shop tile but without the visibility toggle or
     * the five-minute delay: when it ends, refresh("shop") runs at once.
     */
    private void shopCountDown(long time) {
        if (shopTimerCount != null) {
            shopTimerCount.cancel();
        }
        shopTimerCount = new CountDownTimer(time, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getActivity() != null) {
                    // Same fields as the red label, but all separated by colons: 125430 ms shows
                    // 02:05:43, where 43 is hundredths.
                    if (millisUntilFinished <= 3600000) {
                        shopCountDown.setText(String.format(
                                "%1$02d:%2$02d:%3$02d",
                                millisUntilFinished / 1000 / 60,
                                millisUntilFinished / 1000 % 60,
                                millisUntilFinished % 1000 / 10
                        ));
                    } else {
                        shopCountDown.setText(String.format(
                                "%1$02d:%2$02d:%3$02d:%4$02d",
                                millisUntilFinished / 3600000,
                                millisUntilFinished % 3600000 / 1000 / 60,
                                millisUntilFinished % 3600000 / 1000 % 60,
                                millisUntilFinished % 1000 / 10
                        ));
                    }
                }
            }

            @Override
            public void onFinish() {
                refresh("shop");
            }
        };
        shopTimerCount.start();
    }

    /**
     * Hides the error layout and, only while attached, redraws the list, the hot tiles (restarting
     * both countdowns) and the ads. The floating window is skipped for cached data; every call in
     * this class passes false.
     */
    private void showHomeData(boolean isCacheData) {
        network_loading_fail_layout.setVisibility(View.GONE);

        if (getActivity() != null) {
            showActivityList();
            showHot(true);
            showAd();
            if (!isCacheData) {
                showWindow();
            }
            // The web redirect fires at most once per image URL. It needs Communal.canShow(), the
            // flag y, and an image URL not yet stored in the preferences list; getNewyearParameter
            // must be non-null. The URL is recorded before navigating, so later refreshes do not
            // open the page again.
            if (Communal.canShow() && "y".equals(ObjectConstants.interactionHomeData.getNewyearParameter().getIsFirstAutoToWebView())
                    && !isShowing(ObjectConstants.interactionHomeData.getNewyearParameter().getNewyearImgUrl(), "newYearGoToWebViewStringList")) {

                List<String> set = PreferencesUtil.getStringList("newYearGoToWebViewStringList");
                set.add(ObjectConstants.interactionHomeData.getNewyearParameter().getNewyearImgUrl());
                PreferencesUtil.putStringList("newYearGoToWebViewStringList", set);
                ToPageUtil.goTo(getActivity(), "网站", ObjectConstants.interactionHomeData.getNewyearParameter().getNewyearHttpUrl(), "", TAG);
            }
        }
        mScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Returns true when url is already stored in the preferences string list named by tag. An
     * empty url always returns false. showWindow and the web redirect use it to show each URL
     * once.
     */
    private boolean isShowing(String url, String tag) {
        boolean flog = false;
        if (!StringUtil.isEmpty(url)) {
            List<String> set = PreferencesUtil.getStringList(tag);
            for (String s : set) {
                if (url.equals(s)) {
                    flog = true;
                    break;
                }
            }
        }

        return flog;
    }

    /**
     * Pops a dimmed dialog for the first floating-window entry only, once per image URL. The URL
     * is added to the AD list before the dialog is built, so it counts as shown even if the user
     * closes the dialog at once.
     */
    private void showWindow() {
        if (ObjectConstants.interactionHomeData != null && ObjectConstants.interactionHomeData.getFloatWindowList() != null &&
                ObjectConstants.interactionHomeData.getFloatWindowList().size() > 0) {
            final FloatWindowList windowList = ObjectConstants.interactionHomeData.getFloatWindowList().get(0);
            if (!StringUtil.isEmpty(windowList.getImgUrl()) && !isShowing(windowList.getImgUrl(), AD)) {
                List<String> set = PreferencesUtil.getStringList(AD);
                set.add(windowList.getImgUrl());
                PreferencesUtil.putStringList(AD, set);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View view = inflater.inflate(R.layout.float_window, null);
                final SmartImageView shopNumTxv = (SmartImageView) view.findViewById(R.id.float_window_img);
                ImageView cancelBtn = (ImageView) view.findViewById(R.id.float_window_close);
                // A full-width, wrap-height dialog in a transparent style; x and y are small
                // offsets applied through onWindowAttributesChanged.
                final Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
                dialog.setContentView(view, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.x = 1;
                wl.y = 16;
                wl.width = WindowManager.LayoutParams.FILL_PARENT;
                wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.onWindowAttributesChanged(wl);
                dialog.setCanceledOnTouchOutside(true);
                // Restores full opacity however the dialog closes: an outside tap, the close
                // button or an image tap.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        LayoutUtil.backgroundAlpha(1.0f, getActivity());
                    }
                });
                dialog.show();
                // Dims the activity while the dialog is open.
                LayoutUtil.backgroundAlpha(0.5f, getActivity());
                shopNumTxv.setImageUrl(windowList.getImgUrl());
                shopNumTxv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!StringUtil.isEmpty(windowList.getHttpUrl())) {
                            // httpUrl holds type;url1;url2 separated by semicolons. Missing parts
                            // stay empty, so one part navigates with only a type, and parts after
                            // the third are ignored. For example a;b gives type a, url1 b and an
                            // empty url2.
                            String[] s = windowList.getHttpUrl().split(";");
                            String type = "", rediredt_url1 = "", rediredt_url2 = "";
                            if (s.length == 1) {
                                type = s[0];
                            } else if (s.length == 2) {
                                type = s[0];
                                rediredt_url1 = s[1];
                            } else if (s.length >= 3) {
                                type = s[0];
                                rediredt_url1 = s[1];
                                rediredt_url2 = s[2];
                            }
                            ToPageUtil.goTo(getActivity(), type, rediredt_url1, rediredt_url2, TAG);
                        }
                        dialog.dismiss();
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Hands the ad list to the carousel only when the list is non-empty; an empty list leaves the
     * carousel showing what it had before.
     */
    private void showAd() {
        if (ObjectConstants.interactionHomeData != null && ObjectConstants.interactionHomeData.getAdList() != null && ObjectConstants.interactionHomeData.getAdList().size() > 0) {
            mAdView.setAdImageResources(ObjectConstants.interactionHomeData.getAdList(), this);
        }
        mScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Cancels pending Volley requests tagged with TAG before the views go away. getVoteData and
     * refresh pass no tag argument, so this call does not target them.
     */
    @Override
    public void onDestroyView() {
        VolleyUtil.cancelAll(TAG);
        super.onDestroyView();
    }

    /**
     * The adapter is built once from the application context and receives no list here; later
     * calls only notify it. fixListViewHeight sizes the list, because a ListView inside a
     * ScrollView does not size itself to all its rows.
     */
    private void showActivityList() {
        if (activityListAdapter != null) {
            activityListAdapter.notifyDataSetChanged();
        } else {
            activityListAdapter = new InteractionHomeActivityListAdapter(context);
            listView.setAdapter(activityListAdapter);
        }
        LayoutUtil.fixListViewHeight(listView);
        mScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Redraws the hot tiles from the shared home data. isAll true (home load) also restarts the
     * red countdown; false (refresh) leaves it alone. The shop tile shows one countdown when a
     * single item is given, otherwise up to four avatars from the item list, otherwise nothing.
     */
    private void showHot(boolean isAll) {
        List<CommonAppHomeGameConfig> hotList = ObjectConstants.interactionHomeData.getHotList();
        // Only the first hot entry whose redirect type matches the live label is used. If none
        // matches, liveId keeps its previous value.
        for (CommonAppHomeGameConfig config : hotList) {
            if (config != null && "直播".equals(config.getRedirectType())) {
                liveId = config.getRedirectUrl1();
                if (!StringUtil.isEmpty(config.getHomeImgUrl())) {
                    interaction_hot2.setImageUrl(config.getHomeImgUrl());
                }
                break;
            }
        }

        if (isAll) {
            long redTime = 0;
            if (ObjectConstants.interactionHomeData.getCommonRedbagInfo() != null) {
                // Seconds to milliseconds. A missing record or a zero value shows the fixed label
                // instead of a countdown.
                redTime = ObjectConstants.interactionHomeData.getCommonRedbagInfo().getCountdownSecOpen() * 1000;
            }
            if (redTime > 0) {
                redCountDown(redTime);
            } else {
                redCountDown.setText("开抢啦");
            }
        }

        if (ObjectConstants.interactionHomeData.getShopItemInfo() != null) {
            interaction_hot4_countDown.setVisibility(View.VISIBLE);
            interaction_hot4_open.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(ObjectConstants.interactionHomeData.getShopItemInfo().getImgUrl())) {
                hotshopico.setImageUrl(ObjectConstants.interactionHomeData.getShopItemInfo().getImgUrl());
            }
            hotItemId = ObjectConstants.interactionHomeData.getShopItemInfo().getId();
            // A value of 0 or less makes CountDownTimer finish at once, which calls
            // refresh("shop") immediately.
            long shiTime = ObjectConstants.interactionHomeData.getShopItemInfo().getCountdownSecOpen() * 1000;
            shopCountDown(shiTime);
        } else {
            List<ShopItemInfo> itemInfo = ObjectConstants.interactionHomeData.getShopItemInfoList();
            if (itemInfo != null && itemInfo.size() > 0) {
                interaction_hot4_countDown.setVisibility(View.GONE);
                interaction_hot4_open.setVisibility(View.VISIBLE);
                // Each of the four icons is shown only if its item exists and has an avatar URL;
                // its id is then stored for the click handler.
                if (!StringUtil.isEmpty(itemInfo.get(0).getPersonImgUrlMin())) {
                    hot4OpenIco1.setVisibility(View.VISIBLE);
                    hot4OpenIco1.setImageUrl(itemInfo.get(0).getPersonImgUrlMin());
                    hot4OpenId1 = itemInfo.get(0).getId();
                } else {
                    hot4OpenIco1.setVisibility(View.GONE);
                }

                if (itemInfo.size() > 1 && !StringUtil.isEmpty(itemInfo.get(1).getPersonImgUrlMin())) {
                    hot4OpenIco2.setVisibility(View.VISIBLE);
                    hot4OpenIco2.setImageUrl(itemInfo.get(1).getPersonImgUrlMin());
                    hot4OpenId2 = itemInfo.get(1).getId();
                } else {
                    hot4OpenIco2.setVisibility(View.GONE);
                }

                if (itemInfo.size() > 2 && !StringUtil.isEmpty(itemInfo.get(2).getPersonImgUrlMin())) {
                    hot4OpenIco3.setVisibility(View.VISIBLE);
                    hot4OpenIco3.setImageUrl(itemInfo.get(2).getPersonImgUrlMin());
                    hot4OpenId3 = itemInfo.get(2).getId();
                } else {
                    hot4OpenIco3.setVisibility(View.GONE);
                }

                if (itemInfo.size() > 3 && !StringUtil.isEmpty(itemInfo.get(3).getPersonImgUrlMin())) {
                    hot4OpenIco4.setVisibility(View.VISIBLE);
                    hot4OpenIco4.setImageUrl(itemInfo.get(3).getPersonImgUrlMin());
                    hot4OpenId4 = itemInfo.get(3).getId();
                } else {
                    hot4OpenIco4.setVisibility(View.GONE);
                }
            } else {
                interaction_hot4_countDown.setVisibility(View.GONE);
                interaction_hot4_open.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Navigates with the config's redirect type and both redirect targets.
     */
    private void gameAndHotClick(CommonAppHomeGameConfig gameConfig) {
        ToPageUtil.goTo(getActivity(), gameConfig.getRedirectType(), gameConfig.getRedirectUrl1(), gameConfig.getRedirectUrl2(), TAG);
    }

    /**
     * Dispatches every click registered with this in init. Navigation goes through ToPageUtil with
     * a type label and a target, using TAG as the source.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Retry: shows the loading dialog again and reloads only the home data; isReload makes
            // a second failure show a toast.
            case R.id.network_loading_fail_button:
                showDialog();
                getHomeData();
                isReload = true;
                break;
            case R.id.interaction_invite_friends:
                UmengUtil.CustomEvent(getActivity(), "hd_showAdd", null);

                // A logged-in user opens the invite page with the user id appended; a guest is
                // sent to the login screen, with TAG as the source.
                if (RememberUserIdService.isMeLogin()) {
                    ToPageUtil.goTo(getActivity(), "网站", "http://activity.example/webM/newWeb/inviteFriend/inviteFriend.html?userId=" + RememberUserIdService.getLocalUserId(), "", TAG);
                } else {
                    Intent intent = new Intent(getActivity(), MyLoginActivity.class);
                    intent.putExtra("from", TAG);
                    startActivity(intent);
                }

                break;
            case R.id.interaction_hot1:
                ToPageUtil.goTo(getActivity(), "网站",
                        "http://activity.example/webM/newWeb/redEnvelope/redEnvelope.html", "", TAG);
                break;
            case R.id.interaction_hot2:
                // liveId comes from showHot; while it is empty a toast is shown.
                if (!StringUtil.isEmpty(liveId)) {
                    ToPageUtil.goTo(getActivity(), "直播", liveId, "", TAG);
                } else {
                    ToastUtil.show(context, "暂无直播，请稍后重试!");
                }
                break;
            case R.id.interaction_hot4_countDown:
                if (!StringUtil.isEmpty(hotItemId)) {
                    ToPageUtil.goTo(getActivity(), "商品详情", hotItemId, "", TAG);
                } else {
                    ToastUtil.show(context, "商品数据错误!");
                }
                break;
            // Icon ids are set only when their icon is shown; an empty id does nothing.
            case R.id.interaction_hot4_open_ico1:
                if (!StringUtil.isEmpty(hot4OpenId1)) {
                    ToPageUtil.goTo(getActivity(), "商品详情", hot4OpenId1, "", TAG);
                }
                break;
            case R.id.interaction_hot4_open_ico2:
                if (!StringUtil.isEmpty(hot4OpenId2)) {
                    ToPageUtil.goTo(getActivity(), "商品详情", hot4OpenId2, "", TAG);
                }
                break;
            case R.id.interaction_hot4_open_ico3:
                if (!StringUtil.isEmpty(hot4OpenId3)) {
                    ToPageUtil.goTo(getActivity(), "商品详情", hot4OpenId3, "", TAG);
                }
                break;
            case R.id.interaction_hot4_open_ico4:
                if (!StringUtil.isEmpty(hot4OpenId4)) {
                    ToPageUtil.goTo(getActivity(), "商品详情", hot4OpenId4, "", TAG);
                }
                break;
            // Closing the banner drops pending handler messages and posted swaps, hides the area
            // and clears the countdown rows.
            case R.id.interaction_home_content_close:
                handler.removeCallbacksAndMessages(null);
                showHomeContent(false);
                if (countDownViews != null) {
                    countDownViews.clear();
                }
                break;
            // Opens the item detail page for the entry currently in the banner, passing itemId as
            // rediredt_url1; does nothing while itemId is empty.
            case R.id.interaction_home_content_img_all:
                if (!StringUtil.isEmpty(itemId)) {
                    UmengUtil.CustomEvent(getActivity(), "shop_lucky_list", "itemId", itemId);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("rediredt_url1", itemId);
                    bundle.putString("from", TAG);
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), ItemDetailsActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scroll offset saved when the fragment is hidden. The value -1 means nothing has been saved,
     * so showing the fragment again does not scroll.
     */
    private int scrollY = -1;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding also stops the carousel's image timer.
        if (hidden) {
            if (mAdView != null)
                mAdView.stopImageTimerTask();
            if (mScrollView != null)
                scrollY = mScrollView.getScrollY();
            Log.i(TAG, "隐藏当前页面:scrollY=" + scrollY);
        } else {
            // Restores the offset saved by the last hide.
            if (scrollY >= 0)
                mScrollView.smoothScrollTo(0, scrollY);
            Log.i(TAG, "显示当前页面:scrollY=" + scrollY);
        }
    }

    /**
     * position indexes the shared ad list. httpUrl must split into exactly 2 or 3 semicolon parts
     * to navigate: x;y opens type x with target y, while a single part does nothing here, unlike
     * in showWindow.
     */
    @Override
    public void onImageClick(int position, View imageView) {
        List<CommonAdInfo> listCommonAdInfo = ObjectConstants.interactionHomeData.getAdList();
        if (listCommonAdInfo != null && listCommonAdInfo.size() > 0) {
            String httpUrl = listCommonAdInfo.get(position).getHttpUrl();
            UmengUtil.CustomEvent(getActivity(), "hd_ad", "id",
                    ObjectConstants.interactionHomeData.getAdList().get(position).getId());
            if (!StringUtil.isEmpty(httpUrl)) {
                String[] data = httpUrl.split(";");
                switch (data.length) {
                    case 2:
                        ToPageUtil.goTo(getActivity(), data[0], data[1], "", TAG);
                        break;
                    case 3:
                        ToPageUtil.goTo(getActivity(), data[0], data[1], data[2], TAG);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Stops all three timers and every pending handler message or runnable, so none of them fires
     * after destruction, and drops the countdown rows.
     */
    @Override
    public void onDestroy() {
        if (shopTimerCount != null) {
            shopTimerCount.cancel();
        }
        if (redTimerCount != null) {
            redTimerCount.cancel();
        }
        if (thread != null) {
            thread.cancel();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (countDownViews != null) {
            countDownViews.clear();
        }

        super.onDestroy();
    }

    /**
     * The list position indexes the shared game list directly; the tap is logged, then forwarded
     * to gameAndHotClick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (ObjectConstants.interactionHomeData != null && ObjectConstants.interactionHomeData.getGameList() != null &&
                ObjectConstants.interactionHomeData.getGameList().size() > 0) {
            UmengUtil.CustomEvent(getActivity(), "hd_activity", "id", ObjectConstants.interactionHomeData.getGameList().get(position).getId());
            gameAndHotClick(ObjectConstants.interactionHomeData.getGameList().get(position));
        }
    }

    /**
     * Advances the rotating banner on each message whose what is 1. The current entry is animated
     * out, and 500 ms later the next entry is swapped in and animated back; with no winner entries
     * the content is hidden instead.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The rotation continues only while there are winner entries; countdown rows alone
                // do not keep it running.
                if (infoVo != null && infoVo.size() > 0) {
                    homeContentAll.setVisibility(View.VISIBLE);
                    // The animation is called with 1f and minus 51 dp, then after the swap with 51
                    // dp and 1f, both converted to pixels by DensityUtil.
                    LayoutUtil.imageTxtUpAnimation(
                            imgAll,
                            1f, -DensityUtil.dip2px(context, 51));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            homeContentAll.removeAllViews();
                            // temp becomes the total number of entries: countdown rows plus
                            // winners.
                            int temp = 0;
                            if (infoVo != null) {
                                temp += infoVo.size();
                            }
                            if (countDownViews != null) {
                                temp += countDownViews.size();
                            }

                            // Wraps the index. With 3 rows and 5 winners temp is 8, so count 8
                            // becomes 0. Indexes 0 to 2 show rows and 3 to 7 show winners 0 to 4;
                            // count then points at the next index.
                            count = count % temp;
                            temp = count;
                            count++;
                            if (countDownViews != null && temp < countDownViews.size()) {
                                homeContentAll.addView(countDownViews.get(temp));
                                // The row index and the item index match, because the rows were
                                // built in itemInfo order.
                                itemId = itemInfo.get(temp).getItemId();
                                if (itemInfo != null && itemInfo.size() > temp && !StringUtil.isEmpty(itemInfo.get(temp).getImgUrl())) {
                                    head.setImageUrl(itemInfo.get(temp).getImgUrl());
                                } else {
                                    head.setImageResource(R.drawable.shop_default);
                                }
                            } else {
                                // Subtracting the number of rows turns the combined index into a
                                // winner index: index 5 with 3 rows gives winner 2.
                                if (countDownViews != null || countDownViews.size() > 0) {
                                    temp -= countDownViews.size();
                                }
                                ShopOrderInfo info = infoVo.get(temp);
                                // Unlike the first display, missing fields here are cleared or
                                // reset to defaults, because the shared view still holds the
                                // previous winner's values.
                                if (info.getItemId() > 0) {
                                    itemId = String.valueOf(info.getItemId());
                                } else {
                                    itemId = "";
                                }
                                if (!StringUtil.isEmpty(info.getPersonImgUrlMin())) {
                                    head.setImageUrl(info.getPersonImgUrlMin());
                                } else {
                                    head.setImageResource(R.drawable.default_avatar);
                                }
                                if (!StringUtil.isEmpty(info.getNickName())) {
                                    theHornContentName.setText(info.getNickName());
                                } else {
                                    theHornContentName.setText("");
                                }
                                if (!StringUtil.isEmpty(info.getCreateTime())) {
                                    theHornContentTime.setText(" " + TimeUtil.getTimeDifference(info.getCreateTime().replace("T", " "), TimeUtil.getNowTime()) + "前获得");
                                } else {
                                    theHornContentTime.setText("");
                                }
                                if (!StringUtil.isEmpty(info.getTitle())) {
                                    theHornContentItemName.setText(info.getTitle());
                                } else {
                                    theHornContentItemName.setText("");
                                }
                                // The shared winner view is added back after its texts are set.
                                homeContentAll
                                        .addView(hornContentOpen);
                            }
                            LayoutUtil.imageTxtUpAnimation(
                                    imgAll,
                                    DensityUtil.dip2px(context, 51), 1f);
                        }
                    }, 500);
                } else {
                    homeContentAll.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * Binds the vote summary views. The help label opens voteDialog and the share label opens
     * voteHelpDialog, each only once vote data has loaded. Closing voteDialog reloads the vote
     * data, so the summary is refreshed after every close.
     */
    private void initView(View view) {
        indicatorHomeVoteRoot = (RelativeLayout) view.findViewById(R.id.indicator_home_vote_root);
        interactionHomeVoteImgBig = (CircleImageView) view.findViewById(R.id.interaction_home_vote_img_big);
        interactionHomeVoteImgSmall = (CircleImageView) view.findViewById(R.id.interaction_home_vote_img_small);
        indicatorHomeVoteName = (TextView) view.findViewById(R.id.indicator_home_vote_name);
        indicatorHomeVoteFrequencyText = (TextView) view.findViewById(R.id.indicator_home_vote_frequency_text);
        indicatorHomeVoteAchieveData = (TextView) view.findViewById(R.id.indicator_home_vote_achieve_data);
        indicatorHomeVoteAchieveEmpirical = (TextView) view.findViewById(R.id.indicator_home_vote_achieve_empirical);
        indicatorHomeVoteAchieveShare = (TextView) view.findViewById(R.id.indicator_home_vote_achieve_share);
        indicatorHomeVoteAchieveHelp = (TextView) view.findViewById(R.id.indicator_home_vote_achieve_help);
        indicatorHomeVoteAchieveHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voteDialog != null && voteDialog.getVoteData() != null) {
                    voteDialog.show();
                }
            }
        });
        indicatorHomeVoteAchieveShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voteHelpDialog != null && voteHelpDialog.getVoteData() != null) {
                    voteHelpDialog.show();
                }
            }
        });
        voteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getVoteData();
            }
        });
    }

    /**
     * Posts the local user id, whether or not the user is logged in. On success the parsed
     * VoteData goes to both dialogs, the summary is shown and each non-empty field is filled;
     * empty fields keep their old text. Any other result hides the summary: an empty body, a
     * failure, or a parse that returns null.
     */
    private void getVoteData() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", RememberUserIdService.getLocalUserId());
        String url = "http://activity.example/gameWebM/GameStarVote_selectMaxStarByUserId.do";
        VolleyUtil.post(url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!StringUtil.isEmpty(s)) {
                    BaseDto baseDto = JSON.parseObject(s, BaseDto.class);
                    if (baseDto != null && baseDto.getSuccess() && baseDto.getData() != null) {
                        // The data field is turned back into a string and parsed again as
                        // VoteData.
                        VoteData voteData = JSON.parseObject(String.valueOf(baseDto.getData()), VoteData.class);
                        if (voteData != null) {
                            if (voteDialog != null) {
                                voteDialog.setVoteData(voteData);
                            }
                            if (voteHelpDialog != null) {
                                voteHelpDialog.setVoteData(voteData);
                            }
                            if (indicatorHomeVoteRoot != null) {
                                indicatorHomeVoteRoot.setVisibility(View.VISIBLE);
                            }
                            if (!StringUtil.isEmpty(voteData.getHeadUrl())) {
                                interactionHomeVoteImgBig.setImageUrl(voteData.getHeadUrl());
                            }
                            if (!StringUtil.isEmpty(voteData.getPersonImgUrlMin())) {
                                interactionHomeVoteImgSmall.setImageUrl(voteData.getPersonImgUrlMin());
                            }
                            if (!StringUtil.isEmpty(voteData.getVoteCount())) {
                                // The count is shown with a fixed suffix.
                                indicatorHomeVoteFrequencyText.setText(voteData.getVoteCount() + "次助力");
                            }
                            if (!StringUtil.isEmpty(voteData.getName())) {
                                indicatorHomeVoteName.setText(voteData.getName());
                            }
                            if (!StringUtil.isEmpty(voteData.getContinueVoteDay())) {
                                indicatorHomeVoteAchieveData.setText(voteData.getContinueVoteDay());
                            }
                            if (!StringUtil.isEmpty(voteData.getExpressCount())) {
                                indicatorHomeVoteAchieveEmpirical.setText(voteData.getExpressCount());
                            }
                            return;
                        }
                    }
                }
                indicatorHomeVoteRoot.setVisibility(View.GONE);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                indicatorHomeVoteRoot.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows or hides the rotating banner area; does nothing if called before init has bound
     * homeContent.
     */
    private void showHomeContent(boolean isShow) {
        if (homeContent != null) {
            if (isShow) {
                homeContent.setVisibility(View.VISIBLE);
            } else {
                homeContent.setVisibility(View.GONE);
            }
        }
    }


}
