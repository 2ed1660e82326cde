/*
 * Runs the app's main screen: a header with the user's avatar, experience bar, points, coins and
 * three followed stars, plus a horizontal tab row, a feed of barrage messages, a winners marquee,
 * a goods countdown badge, a floating badge and a one-time pop-up. Data arrives through VolleyUtil
 * requests and is parsed with fastjson. Update methods then draw it; the user record is shared
 * through ObjectConstants.userInfo and cached in ACache. One Handler runs the timed loops: the
 * star-text show/hide cycle, barrage fetches every 2 minutes, winner fetches every 5 minutes, and
 * a 1.5 s tick that moves one queued message onto the screen. onResume starts these loops and
 * onPause removes them, while a per-request flag stops each fetch from overlapping itself. Taps go
 * through goto methods that first require a login and then open web pages or activities.
 */
package com.rallerel.imgo.cmyys.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.ImgoApplication;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.activity.my.TopUpActivity;
import com.rallerel.imgo.cmyys.adapter.MainFansMsgAdpater;
import com.rallerel.imgo.cmyys.adapter.MainFansTabsAdpater;
import com.rallerel.imgo.cmyys.constants.ObjectConstants;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.ACache;
import com.rallerel.imgo.cmyys.util.AppUtil;
import com.rallerel.imgo.cmyys.util.CheckUpdateUtil;
import com.rallerel.imgo.cmyys.util.DensityUtil;
import com.rallerel.imgo.cmyys.util.DeviceUtils;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.NumberUtil;
import com.rallerel.imgo.cmyys.util.PreferencesUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.TimeUtil;
import com.rallerel.imgo.cmyys.util.ToPageUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.CircleImageView;
import com.rallerel.imgo.cmyys.view.marquee.SimpleMF;
import com.rallerel.imgo.cmyys.view.marquee.SimpleMarqueeView;
import com.rallerel.imgo.cmyys.view.pullableview.PullToRefreshLayout;
import com.rallerel.imgo.cmyys.view.pullableview.PullableScrollView;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.SystemVersionInfo;
import com.rallerel.imgo.cmyys.vo.fans.LastWinUser;
import com.rallerel.imgo.cmyys.vo.fans.SelectBarrageInfo;
import com.rallerel.imgo.cmyys.vo.fans.SelectCurrentVoteStar;
import com.rallerel.imgo.cmyys.vo.fans.SelectFloatItem;
import com.rallerel.imgo.cmyys.vo.fans.SelectLastItem;
import com.rallerel.imgo.cmyys.vo.interaction.FloatWindowList;
import com.rallerel.imgo.cmyys.vo.interaction.InteractionHomeDataDto;
import com.rallerel.imgo.cmyys.vo.my.CommonUserInfo;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainActivity -> 主界面
 */
public class MainActivity extends BaseActivity {
    /**
     * 标签
     */
    public static final String TAG = "MainFansActivity";

    /**
     * 弹窗广告的记录键
     */
    public static final String AD = "windowAd";

    /**
     * Only the layout reference is kept here; getUserData takes a refresh layout as a parameter
     * and finishes it with 0 after a non-empty reply or 1 after an empty reply or network error.
     */
    private PullToRefreshLayout myPullToRefreshLayout;
    private PullableScrollView myPullableScrollView;

    /**
     * 点击返回键退出
     */
    private static Boolean isExit = false;

    /**
     * 控件初始化
     */
    private Context context;

    private CircleImageView interactionContentHead;
    private LinearLayout interactionHomeContentAll;
    private LinearLayout interactionHomeContentImgAll;

    private RelativeLayout rlTopLayout;
    private RelativeLayout rlUserLayout;
    private CircleImageView ivUser;
    private View vUserRp;

    private View vJingyan;
    /**
     * This view is the fill of the experience bar: showUserDate sets its width from the
     * contribution progress and initUserDate sets it back to 0.
     */
    private View vJingyanValue;
    private View vJifen;
    private View vJinbi;
    private RelativeLayout rlJingyan;
    private RelativeLayout rlJifen;
    private TextView tvJifen;
    private RelativeLayout rlJinbi;

    private TextView tvJinbi;

    private ImageView ivFanList;
    private TextView tvFansList;

    private RelativeLayout rlFans;
    /**
     * The three header star slots share one index, 0 to 2, across the image here, the gender icon,
     * the description in showTopStarMsg and the star id in gotoStarFansPage.
     */
    private CircleImageView ivStarHead1;
    private ImageView ivStarGender1;
    private CircleImageView ivStarHead2;
    private ImageView ivStarGender2;
    private CircleImageView ivStarHead3;
    private ImageView ivStarGender3;

    private RelativeLayout rlLampLayout;
    /**
     * Vertical list that receives one entry at a time from currentBarragelist; initViews fits its
     * height to the space left on screen.
     */
    private RecyclerView rlvMsg;

    private RelativeLayout rlMsg;

    private ImageView ivMsg;

    private LinearLayout llMsgStars;

    /**
     * Each row wraps one of up to three current vote star avatars; updateCurrentVoteStarsLayout
     * hides any row whose list entry does not exist.
     */
    private RelativeLayout rlMsgUser1;
    private CircleImageView ivMsgUser1;
    private RelativeLayout rlMsgUser2;
    private CircleImageView ivMsgUser2;
    private RelativeLayout rlMsgUser3;
    private CircleImageView ivMsgUser3;

    private View vMsgRp1;
    private View vMsgRp2;
    private View vMsgRp3;

    private RecyclerView rlvTabs;

    private LinearLayout llFlowLayout;
    private RelativeLayout rlLuckDraw;
    private RelativeLayout rlTicket;
    private RelativeLayout rlBixin;
    private SmartImageView ivBixin;
    private RelativeLayout rlPk;

    private TextView tvStarMsg;// 顶部星位文字
    /**
     * ivGood shows the image of goodItem, and tvTimer shows that item's opening countdown while
     * shopCountDown runs.
     */
    private SmartImageView ivGood;
    private TextView tvTimer;
    /**
     * The marquee gets a new factory each time a winner list arrives; onResume only restarts
     * flipping of the factory it already holds.
     */
    private SimpleMarqueeView smvHuizhangMsg;

    /**
     * Tab type codes are stored in each tab bean and switched on in gotoTabPage. They are
     * identifiers, not positions, because updateTabs can remove or reinsert the first tab.
     */
    private static final int TAB_KUANNIAN = 0;
    private static final int TAB_SHITU = 1;
    private static final int TAB_FULI = 2;
    private static final int TAB_HONGBAO = 3;
    private static final int TAB_JIFEN = 4;
    private static final int TAB_ZHIBO = 5;
    private static final int TAB_UNOPEN1 = 6;
    private static final int TAB_UNOPEN2 = 7;
    private static final int TAB_STAR_RANK = 8;
    /**
     * updateTabs edits this list in place and then calls notifyDataSetChanged on the adapter it
     * was given to.
     */
    private List<MainFansTabsAdpater.ManFansTabItemBean> tabList; // 最上面的部分
    private MainFansTabsAdpater tabsAdpater;

    private MainFansMsgAdpater msgAdpater; // 直播间信息滚动
    private List msgList; // 直播间信息
    private static final int MAX_MSG_NUM = 50; // 直播间信息里面最多添加的个数

    /**
     * The live tab passes this value to ToPageUtil; gotoTabPage shows a toast instead when it is
     * empty.
     */
    private String liveId = "601416876";// 直播频道
    /**
     * Created in onCreate. It holds the last user data under "userData" and the home data under
     * "Interaction_home_data_key", so getCacheData can fill the header before the network answers.
     */
    private ACache mACache = null;

    /**
     * 直播间滚动信息
     */
    List<SelectBarrageInfo> currentBarragelist = new ArrayList<SelectBarrageInfo>();
    /**
     * Queue between fetching and display: getSelectBarrageInfoList appends new entries here, and
     * scrollMsg moves one per tick into currentBarragelist, which backs the visible list.
     */
    List<SelectBarrageInfo> unReadBarrageList = new ArrayList<SelectBarrageInfo>();

    private SelectLastItem goodItem;// 右下角商品信息
    /**
     * At most one countdown runs at a time: shopCountDown cancels the old one before creating
     * another, and onDestroy cancels whatever is left.
     */
    private CountDownTimer shopTimerCount;
    private List<SelectFloatItem> mSelectFloatItemList; // 左下角飞文字标签

    /**
     * This list is only replaced by a non-empty reply, so an empty or failed fetch keeps the
     * previous stars on screen.
     */
    private List<SelectCurrentVoteStar> mCurrentVoteStars;

    /**
     * Delays are in milliseconds: winners are refetched 5 minutes after each reply, barrage 2
     * minutes after each reply, star text is hidden for 3 s and shown for 5 s, and one queued
     * barrage entry moves every 1.5 s.
     */
    private static final long TIME_INTERVAL_LAMPINFO_LIST = 1000 * 60 * 5;
    private static final long TIME_INTERVAL_GET_BARRAGEINFO_LIST = 1000 * 60 * 2;
    private static final long TIME_INTERVAL_STAR_MSG_SHOW = 3 * 1000;
    private static final long TIME_INTERVAL_STAR_MSG_HIDE = 5 * 1000;
    private static final long TIME_INTERVAL_COUNTDOWN = 1 * 1000;
    private static final long TIME_INTERVAL_MSG_SCROLL = (long) (1.5 * 1000);

    /**
     * Highest barrage id queued so far. It only grows, so an entry with an equal or lower id in a
     * later fetch is treated as already seen and dropped.
     */
    private int lastId = 0;
    /**
     * Which header star gets its description next. showTopStarMsg advances it modulo 3 whether or
     * not that star had any text.
     */
    private int lastTopStarIndex = 0;
    /**
     * In-flight flags, one per request. Each fetch method returns at once while its flag is set,
     * and both its success and error listeners clear it, so a periodic message or lifecycle call
     * does not start a second copy while one is pending.
     */
    private boolean isGetUserInfo = false;
    private boolean isGetHomeData;
    private boolean isGetGameStarVote = false;
    private boolean isGetSelectLastItem = false;
    private boolean isGetFloatItem = false;
    private boolean isGetSelectBarrageInfoList = false;
    private boolean isGetSelectCurrentVoteStars = false;
    /**
     * Set in onPause and cleared in onResume. Reply handlers check it before scheduling the next
     * poll, so a reply that lands while paused ends its loop and onResume later starts a fresh
     * one.
     */
    private boolean isPaused = false;

    /**
     * These are the what codes for mHandler. The show/hide pair keeps itself going, and the two
     * data codes are rescheduled by their request callbacks.
     */
    private static final int MSG_UI_STAR_MSG_SHOW = 100;
    private static final int MSG_UI_STAR_MSG_HIDE = 101;
    private static final int MSG_UI_COUNTDOWN = 200;
    private static final int MSG_DATA_GET_BARRAGEINFO_LIST = 300;
    private static final int MSG_DATA_GET_LAMPINFO_LIST = 400;
    private static final int MSG_UI_MSG_SCROLL = 500;

    /**
     * 检查更新
     */
    CheckUpdateUtil.CheckUpdate checkUpdate = new CheckUpdateUtil.CheckUpdate() {
        @Override
        public void succeed(SystemVersionInfo systemVersionInfo) {
            if (systemVersionInfo != null) {
                if (AppUtil.getVersionCode(context) < systemVersionInfo
                        .getSerialNumber()) {
                    // Only the exact lowercase "y" counts as forced; any other value, including
                    // null, takes the optional path.
                    if ("y".equals(systemVersionInfo.getIsForce())) {
                        // 强制更新
                        CheckUpdateUtil.showUpdate(MainActivity.this,
                                systemVersionInfo, true);
                    } else {
                        // 引导更新：显示的版本号差距在1位以上
                        int myVersion = Integer.parseInt(AppUtil
                                .getVersionName(context).replace(".", ""));
                        int newestVersion = Integer
                                .parseInt(systemVersionInfo.getVersionId()
                                        .replace(".", ""));
                        // Dots are stripped so the names compare as integers. With 2.3.1 installed
                        // (231) and 2.4.0 on the server (240), dividing by 10 gives 23 and 24, so
                        // the prompt shows. Against 2.3.5 (235) the floor is also 23, so a
                        // last-digit difference alone shows nothing.
                        if (newestVersion - myVersion > 0) {
                            int newestVersionFloor = newestVersion / 10;
                            int myVersionFloor = myVersion / 10;
                            if (newestVersionFloor > myVersionFloor) {
                                CheckUpdateUtil.showUpdate(MainActivity.this,
                                        systemVersionInfo, false);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 只添加id比已添加的更大的数据
     *
     * @param info
     */
    private void addToUnReadBarrageList(SelectBarrageInfo info) {
        // Ids must rise strictly. With lastId at 10, entries arriving as 11, 12, 9 queue 11 and
        // 12, drop 9 and leave lastId at 12. Because lastId is raised per entry, the order of the
        // incoming list decides what survives, which is why the caller sorts first. A null entry
        // is skipped.
        if (info != null && info.getId() > lastId) {
            unReadBarrageList.add(info);
            lastId = info.getId();
        }
    }

    /**
     * 先排序在添加数据
     *
     * @param list
     */
    private void addBarrageInfoToUnreadList(List<SelectBarrageInfo> list) {
        if (list != null && list.size() > 0) {
            // The list is sorted in place with SelectBarrageInfo.compare, the same ordering
            // addToCurrentBarragelist checks later, before the id filter sees it.
            Collections.sort(list, new Comparator<SelectBarrageInfo>() {
                @Override
                public int compare(SelectBarrageInfo object1,
                                   SelectBarrageInfo object2) {
                    return object1.compare(object2);
                }
            });
            for (SelectBarrageInfo info : list) {
                addToUnReadBarrageList(info);
            }
        }
    }

    /**
     * UI 变化最新Msg
     */
    private Handler mHandler = new Handler() {
        // The Handler is built while the activity is constructed, so it is bound to that thread's
        // looper and every case runs on the UI thread. MSG_UI_COUNTDOWN, sent in onResume, has no
        // case here and falls into default.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UI_STAR_MSG_SHOW:
                    showTopStarMsg();
                    break;
                case MSG_UI_STAR_MSG_HIDE:
                    hideTopStarMsg();
                    break;
                case MSG_DATA_GET_BARRAGEINFO_LIST:
                    getSelectBarrageInfoList();
                    break;
                case MSG_DATA_GET_LAMPINFO_LIST:
                    getGameStarVote();
                    break;
                case MSG_UI_MSG_SCROLL:
                    scrollMsg();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Second half of the description cycle: hide the text, then schedule the next show 3 s later.
     * The two methods keep calling each other until onPause removes both message codes.
     */
    private void hideTopStarMsg() {
        if (tvStarMsg != null) {
            tvStarMsg.setVisibility(View.GONE);
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_UI_STAR_MSG_SHOW,
                    TIME_INTERVAL_STAR_MSG_SHOW);
        }
    }

    /**
     * 明星信息
     */
    private void showTopStarMsg() {
        // When the text view is missing nothing is shown or scheduled, so the cycle stops.
        // Otherwise the star at lastTopStarIndex is tried. If it has a description, the text is
        // positioned and shown and a hide follows in 5 s; if not, the next show is tried after 3
        // s.
        if (tvStarMsg != null) {
            final int SIZE_STAR_DESC = 97;// 星位区域的左侧偏移
            final int SIZE_TV_DESC = 125;// 星位文字的宽度

            boolean isSendHide = false;
            CommonUserInfo userInfo = ObjectConstants.userInfo;
            // If no user info is loaded yet, the text stays hidden and the loop retries after the
            // show interval.
            if (userInfo != null) {
                int tvDescWidth = DensityUtil.dip2px(this, SIZE_STAR_DESC);
                int tvSelfDescMinWidth = DensityUtil.dip2px(this, SIZE_TV_DESC);
                int screenWidth = DeviceUtils.getScreenDispaly(this)[0];
                // The screen width beyond the left offset is split into three equal slots, and the
                // text is moved left by half its excess over a slot so that it centres on the
                // slot. If the two dp widths come to 291 px and 375 px on a 1080 px screen, a slot
                // is 263 px and l is 291 - 56 = 235 px. Stars two and three then get 498 px and
                // 761 px.
                int delTextSpace = (int) ((screenWidth - tvDescWidth) / 3f);// 每个星位的宽度
                // 文字相对星位居中
                int l = tvDescWidth - (int) ((tvSelfDescMinWidth - delTextSpace) / 2f);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvStarMsg
                        .getLayoutParams();

                if (lastTopStarIndex == 0) {
                    if (!StringUtil.isEmpty(userInfo.getStarDescOne())) {
                        isSendHide = true;
                        tvStarMsg.setText(userInfo.getStarDescOne());
                        params.leftMargin = l;
                        tvStarMsg.setLayoutParams(params);
                    }
                } else if (lastTopStarIndex == 1) {
                    if (!StringUtil.isEmpty(userInfo.getStarDescTwo())) {
                        isSendHide = true;
                        tvStarMsg.setText(userInfo.getStarDescTwo());
                        l += delTextSpace;
                        params.leftMargin = l;
                        tvStarMsg.setLayoutParams(params);
                    }
                } else if (lastTopStarIndex == 2) {
                    if (!StringUtil.isEmpty(userInfo.getStarDescThree())) {
                        isSendHide = true;
                        tvStarMsg.setText(userInfo.getStarDescThree());
                        l += delTextSpace * 2;
                        params.leftMargin = l;
                        tvStarMsg.setLayoutParams(params);
                    }
                }
            }
            // These defaults keep the loop alive when nothing was shown; a shown description swaps
            // them for the hide code and its longer delay.
            int msgCode = MSG_UI_STAR_MSG_SHOW;
            long time = TIME_INTERVAL_STAR_MSG_SHOW;
            if (isSendHide) {
                tvStarMsg.setVisibility(View.VISIBLE);
                msgCode = MSG_UI_STAR_MSG_HIDE;
                time = TIME_INTERVAL_STAR_MSG_HIDE;
            }
            // The index advances even after an empty description, so a star without text is
            // skipped rather than retried. Modulo 3 keeps the index between 0 and 2, so after 2 it
            // goes back to 0.
            lastTopStarIndex = (lastTopStarIndex + 1) % 3;
            if (mHandler != null)
                mHandler.sendEmptyMessageDelayed(msgCode, time);
        }
    }

    /**
     * Runs every 1.5 s and moves at most one queued entry per tick, so a burst of 50 fetched
     * entries takes about 75 s to reach the screen. It reschedules itself even when the queue is
     * empty, and only onPause stops it.
     */
    private void scrollMsg() {
        if (unReadBarrageList.size() > 0) {
            SelectBarrageInfo info = unReadBarrageList.remove(0);
            addToCurrentBarragelist(info);
        }
        mHandler.sendEmptyMessageDelayed(MSG_UI_MSG_SCROLL,
                TIME_INTERVAL_MSG_SCROLL);
    }

    /**
     * Appends the entry only when it orders after the last displayed entry by
     * SelectBarrageInfo.compare, or when nothing is displayed yet. Returns whether it was
     * appended; a null entry returns false.
     */
    private boolean addToCurrentBarragelist(SelectBarrageInfo info) {
        boolean result = false;
        if (info == null)
            return result;
        int s = currentBarragelist.size();
        boolean isBigger = false;// 判断是否需要往里面添加
        if (s > 0) {// 只有当集合里有数据时才去比较
            SelectBarrageInfo sinfo = currentBarragelist.get(s - 1);
            if (info.compare(sinfo) > 0) {
                isBigger = true;
            }
        } else {
            isBigger = true;
        }
        if (isBigger) {
            // The size is checked before the add. The list therefore grows to 51 entries, and from
            // then on each add first drops the oldest, which keeps it at 51.
            if (s > 50) {
                currentBarragelist.remove(0);
            }
            currentBarragelist.add(info);
            // The adapter receives the list and a full refresh, then the view scrolls to the last
            // item so the newest entry comes into view.
            msgAdpater.setDatas(currentBarragelist);
            msgAdpater.notifyDataSetChanged();
            rlvMsg.smoothScrollToPosition(msgAdpater.getItemCount() - 1);
        }
        result = isBigger;
        return result;
    }

    /**
     * Activity方法
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before initTabs and initMsgList attach adapters and before
        // initListeners sets handlers. The context field is assigned only after those calls, so it
        // is null while they run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fans);

        initViews();
        initTabs();
        initMsgList();

        mACache = ACache.get(this);
        initListeners();
        context = MainActivity.this;
        // The result of the version check arrives in checkUpdate.succeed, which does the
        // comparison.
        CheckUpdateUtil.checkUpdate(this, checkUpdate, TAG); // 版本更新
    }

    private void initViews() {
        myPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.my_PullToRefreshLayout);
        myPullableScrollView = (PullableScrollView) findViewById(R.id.my_PullableScrollView);

        rlTopLayout = (RelativeLayout) findViewById(R.id.rlTopLayout);
        rlUserLayout = (RelativeLayout) findViewById(R.id.rlUserLayout);
        ivUser = (CircleImageView) findViewById(R.id.ivUser);
        vUserRp = findViewById(R.id.vUserRp);

        vJingyan = findViewById(R.id.vJingyan);
        vJingyanValue = findViewById(R.id.vJingyanValue);
        vJifen = findViewById(R.id.vJifen);
        vJinbi = findViewById(R.id.vJinbi);

        rlJingyan = (RelativeLayout) findViewById(R.id.rlJingyan);
        rlJifen = (RelativeLayout) findViewById(R.id.rlJifen);
        tvJifen = (TextView) findViewById(R.id.tvJifen);
        rlJinbi = (RelativeLayout) findViewById(R.id.rlJinbi);
        tvJinbi = (TextView) findViewById(R.id.tvJinbi);

        ivFanList = (ImageView) findViewById(R.id.ivFanList);
        tvFansList = (TextView) findViewById(R.id.tvFansList);
        rlFans = (RelativeLayout) findViewById(R.id.rlFans);

        ivStarHead1 = (CircleImageView) findViewById(R.id.ivStarHead1);
        ivStarGender1 = (ImageView) findViewById(R.id.ivStarGender1);

        ivStarHead2 = (CircleImageView) findViewById(R.id.ivStarHead2);
        ivStarGender2 = (ImageView) findViewById(R.id.ivStarGender2);

        ivStarHead3 = (CircleImageView) findViewById(R.id.ivStarHead3);
        ivStarGender3 = (ImageView) findViewById(R.id.ivStarGender3);

        rlLampLayout = (RelativeLayout) findViewById(R.id.rlLampLayout);
        rlvMsg = (RecyclerView) findViewById(R.id.rlvMsg);
        rlMsg = (RelativeLayout) findViewById(R.id.rlMsg);
        ivMsg = (ImageView) findViewById(R.id.ivMsg);
        llMsgStars = (LinearLayout) findViewById(R.id.llMsgStars);

        rlMsgUser1 = (RelativeLayout) findViewById(R.id.rlMsgUser1);
        ivMsgUser1 = (CircleImageView) findViewById(R.id.ivMsgUser1);
        rlMsgUser2 = (RelativeLayout) findViewById(R.id.rlMsgUser2);
        ivMsgUser2 = (CircleImageView) findViewById(R.id.ivMsgUser2);
        rlMsgUser3 = (RelativeLayout) findViewById(R.id.rlMsgUser3);
        ivMsgUser3 = (CircleImageView) findViewById(R.id.ivMsgUser3);
        vMsgRp1 = findViewById(R.id.vMsgRp1);
        vMsgRp2 = findViewById(R.id.vMsgRp2);
        vMsgRp3 = findViewById(R.id.vMsgRp3);

        rlvTabs = (RecyclerView) findViewById(R.id.rlvTabs);

        llFlowLayout = (LinearLayout) findViewById(R.id.llFlowLayout);
        rlLuckDraw = (RelativeLayout) findViewById(R.id.rlLuckDraw);
        rlTicket = (RelativeLayout) findViewById(R.id.rlTicket);
        rlBixin = (RelativeLayout) findViewById(R.id.rlBixin);
        ivBixin = (SmartImageView) findViewById(R.id.ivBixin);
        rlPk = (RelativeLayout) findViewById(R.id.rlPk);

        tvStarMsg = (TextView) findViewById(R.id.tvStarMsg);
        ivGood = (SmartImageView) findViewById(R.id.ivGood);
        tvTimer = (TextView) findViewById(R.id.tvTimer);
        smvHuizhangMsg = (SimpleMarqueeView) findViewById(R.id.smvHuizhangMsg);

        // 动态调整直播间信息滚动区域的大小
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlvMsg
                .getLayoutParams();
        // The message list takes the screen height left after 351 dp of other content and the
        // status bar. If 351 dp comes to 1053 px on a 1920 px screen with a 72 px status bar, the
        // list gets 795 px.
        int lh = DensityUtil.dip2px(this, 351);
        int h = DeviceUtils.getScreenDispaly(this)[1];// 屏幕高度
        int sh = getStatusBarHeight();
        params.height = h - lh - sh;
        rlvMsg.setLayoutParams(params);
    }

    /**
     * Both ticket views start hidden and only the countdown's first tick shows them. A missing
     * item, or one without a positive countdown, therefore leaves them hidden. The image changes
     * only when a URL exists; otherwise the previous image stays.
     */
    private void updateGood() {
        rlTicket.setVisibility(View.GONE);
        tvTimer.setVisibility(View.GONE);
        if (goodItem != null) {
            if (!StringUtil.isEmpty(goodItem.getImgUrl()))
                ivGood.setImageUrl(goodItem.getImgUrl());
            // Two seconds are added to the server's seconds before converting, so a countdown of
            // 30 becomes a 32000 ms timer.
            if (goodItem.getCountdownSecOpen() > 0) {
                // 商品有准备时间
                shopCountDown((goodItem.getCountdownSecOpen() + 2) * 1000);
            }
        }
    }

    /**
     * @param time ms
     */
    private void shopCountDown(long time) {
        // Cancelling first stops an earlier timer from writing to the same views. updateGood runs
        // on every onResume and after each goods fetch, so restarts happen often.
        if (shopTimerCount != null)
            shopTimerCount.cancel();
        // A 1 ms interval makes onTick fire as often as the UI thread allows, which lets the last
        // field show hundredths of a second.
        shopTimerCount = new CountDownTimer(time, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTimer.setVisibility(View.VISIBLE);
                rlTicket.setVisibility(View.VISIBLE);
                // Under an hour, the text is minutes:seconds:hundredths, so 125430 ms shows
                // 02:05:43. Minutes are not wrapped at 60, and this branch never exceeds 60
                // minutes.
                if (millisUntilFinished <= 1 * 60 * 60 * 1000) {
                    tvTimer.setText(String.format("%1$02d:%2$02d:%3$02d",
                            millisUntilFinished / 1000 / 60,
                            millisUntilFinished / 1000 % 60,
                            millisUntilFinished % 1000 / 10));
                } else {
                    // From one hour up, an hours field comes first: 3725430 ms shows 01:02:05:43,
                    // with the remainder under an hour split the same way as the short format.
                    tvTimer.setText(String.format("%1$02d:%2$02d:%3$02d:%4$02d",
                            millisUntilFinished / 3600 / 1000,
                            millisUntilFinished % (1 * 60 * 60 * 1000) / 1000 / 60,
                            millisUntilFinished % (1 * 60 * 60 * 1000) / 1000 % 60,
                            millisUntilFinished % 1000 / 10));
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, both ticket views hide again, so the ticket entry
                // exists only during the countdown.
                tvTimer.setVisibility(View.GONE);
                rlTicket.setVisibility(View.GONE);
            }
        };
        shopTimerCount.start();
    }

    /**
     * The badge is visible only when the float list has an entry, and it uses the first entry's
     * image. The list is kept from the last non-empty reply, so a failed fetch leaves the badge as
     * it was.
     */
    private void updateBixin() {
        rlBixin.setVisibility(View.GONE);
        if (mSelectFloatItemList != null && mSelectFloatItemList.size() > 0) {
            rlBixin.setVisibility(View.VISIBLE);
            SelectFloatItem item = mSelectFloatItemList.get(0);
            if (item != null) {
                ivBixin.setImageUrl(item.getImgUrl());
            }
        }
    }

    /**
     * Shows up to three avatars, one per list entry in order. Each row is hidden first and shown
     * only when the list is long enough: a two-entry list shows rows one and two and hides the
     * third. A null entry keeps its row visible with the old image.
     */
    private void updateCurrentVoteStarsLayout() {
        if (mCurrentVoteStars != null && mCurrentVoteStars.size() > 0) {
            llMsgStars.setVisibility(View.VISIBLE);

            rlMsgUser1.setVisibility(View.GONE);
            int index = 0;
            if (mCurrentVoteStars != null && mCurrentVoteStars.size() > index) {
                rlMsgUser1.setVisibility(View.VISIBLE);
                SelectCurrentVoteStar star = mCurrentVoteStars.get(index);
                if (star != null) {
                    ivMsgUser1.setImageUrl(star.getImg());
                }
            }

            rlMsgUser2.setVisibility(View.GONE);
            index = 1;
            if (mCurrentVoteStars != null && mCurrentVoteStars.size() > index) {
                rlMsgUser2.setVisibility(View.VISIBLE);
                SelectCurrentVoteStar star = mCurrentVoteStars.get(index);
                if (star != null) {
                    ivMsgUser2.setImageUrl(star.getImg());
                }
            }

            rlMsgUser3.setVisibility(View.GONE);
            index = 2;
            if (mCurrentVoteStars != null && mCurrentVoteStars.size() > index) {
                rlMsgUser3.setVisibility(View.VISIBLE);
                SelectCurrentVoteStar star = mCurrentVoteStars.get(index);
                if (star != null) {
                    ivMsgUser3.setImageUrl(star.getImg());
                }
            }
        } else {
            llMsgStars.setVisibility(View.GONE);
        }
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when no such resource exists, and the height is then reported as 0.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 按时间来决定是否显示年榜
     *
     * @return
     */
    private boolean isStarRank() {
        // The result depends on how TimeUtil.compareNowTime judges the current time against the
        // fixed timestamp; updateTabs uses it to drop or restore the first tab.
        boolean result = TimeUtil.compareNowTime("2018-01-01 00:00");
        return result;
    }

    /**
     * Only the first tab is examined. In rank mode it is removed if it is the TAB_KUANNIAN tab;
     * otherwise that tab is put back at the front if missing. Checking the type before each change
     * lets onResume call this repeatedly without adding or removing twice.
     */
    private void updateTabs() {
        if (tabList != null && tabList.size() > 0) {
            MainFansTabsAdpater.ManFansTabItemBean bean = tabList.get(0);
            if (isStarRank()) {
                // 去掉明星年榜
                if (bean != null && bean.tabType == TAB_KUANNIAN) {
                    tabList.remove(0);
                    if (tabsAdpater != null)
                        tabsAdpater.notifyDataSetChanged();
                }
            } else {
                if (bean != null && bean.tabType != TAB_KUANNIAN) {
                    // 加回明星年榜
                    MainFansTabsAdpater.ManFansTabItemBean bean1 = new MainFansTabsAdpater.ManFansTabItemBean();
                    bean1.tabIconResId = R.drawable.mainfans_tab_icon_kuanianbang;
                    bean1.tabType = TAB_KUANNIAN;
                    tabList.add(0, bean1);
                    if (tabsAdpater != null)
                        tabsAdpater.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Builds the eight starting tabs in display order. Clicks pass the bean's tabType, not its
     * position, to gotoTabPage, so removing the first tab does not shift what the others open.
     */
    private void initTabs() {
        tabList = new ArrayList<MainFansTabsAdpater.ManFansTabItemBean>();
        MainFansTabsAdpater.ManFansTabItemBean bean = new MainFansTabsAdpater.ManFansTabItemBean();
        bean.tabIconResId = R.drawable.mainfans_tab_icon_kuanianbang;
        bean.tabType = TAB_KUANNIAN;
        tabList.add(bean);

        MainFansTabsAdpater.ManFansTabItemBean bean1 = new MainFansTabsAdpater.ManFansTabItemBean();
        bean1.tabIconResId = R.drawable.mainfans_tab_icon_shitumen;
        bean1.tabType = TAB_SHITU;
        tabList.add(bean1);

        MainFansTabsAdpater.ManFansTabItemBean bean2 = new MainFansTabsAdpater.ManFansTabItemBean();
        bean2.tabIconResId = R.drawable.mainfans_tab_icon_fuli;
        bean2.tabType = TAB_FULI;
        tabList.add(bean2);

        MainFansTabsAdpater.ManFansTabItemBean bean3 = new MainFansTabsAdpater.ManFansTabItemBean();
        bean3.tabIconResId = R.drawable.mainfans_tab_icon_hongbao;
        bean3.tabType = TAB_HONGBAO;
        tabList.add(bean3);

        MainFansTabsAdpater.ManFansTabItemBean bean4 = new MainFansTabsAdpater.ManFansTabItemBean();
        bean4.tabIconResId = R.drawable.mainfans_tab_icon_zhuanjifen;
        bean4.tabType = TAB_JIFEN;
        tabList.add(bean4);

        MainFansTabsAdpater.ManFansTabItemBean bean5 = new MainFansTabsAdpater.ManFansTabItemBean();
        bean5.tabIconResId = R.drawable.mainfans_tab_icon_zhibo;
        bean5.tabType = TAB_ZHIBO;
        tabList.add(bean5);

        MainFansTabsAdpater.ManFansTabItemBean bean10 = new MainFansTabsAdpater.ManFansTabItemBean();
        bean10.tabIconResId = R.drawable.mainfans_tab_icon_unopen1;
        bean10.tabType = TAB_UNOPEN1;
        tabList.add(bean10);

        MainFansTabsAdpater.ManFansTabItemBean bean11 = new MainFansTabsAdpater.ManFansTabItemBean();
        bean11.tabIconResId = R.drawable.mainfans_tab_icon_unopen2;
        bean11.tabType = TAB_UNOPEN2;
        tabList.add(bean11);

        tabsAdpater = new MainFansTabsAdpater(tabList);
        rlvTabs.setAdapter(tabsAdpater);
        // 一般使用LinearLayoutManager, 横向滑动切换到horizontal
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); // 横向RecyclerView
        rlvTabs.setLayoutManager(layoutManager);
        // The decoration gives every tab right padding and the first tab extra left padding.
        rlvTabs.addItemDecoration(new MainFansTabDecoration(MainActivity.this, tabsAdpater));

        tabsAdpater.setItemClickListener(new MainFansTabsAdpater.OnItemClickListener() {
            @Override
            public void onItemClick(MainFansTabsAdpater.ManFansTabItemBean bean) {
                if (bean != null) {
                    gotoTabPage(bean.tabType);
                }
            }
        });
    }

    /**
     * The adapter starts with no data; addToCurrentBarragelist hands it currentBarragelist each
     * time an entry is added.
     */
    private void initMsgList() {
        msgAdpater = new MainFansMsgAdpater(null);
        rlvMsg.setAdapter(msgAdpater);
        // 一般使用LinearLayoutManager, 横向滑动切换到horizontal
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rlvMsg.setLayoutManager(layoutManager);
        rlvMsg.addItemDecoration(new MainFansMsgDecoration(MainActivity.this, msgAdpater));

        msgAdpater.setItemClickListener(new MainFansMsgAdpater.OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                // Only barrage entries with a link respond. The link gets the local user id
                // appended, and a logged-out user is sent to the login screen instead.
                if (object != null && object instanceof SelectBarrageInfo) {
                    SelectBarrageInfo info = (SelectBarrageInfo) object;
                    if (!StringUtil.isEmpty(info.getHttpUrl())) {
                        if (isLogined()) {
                            String url = getAddUserIdUrl(info.getHttpUrl());
                            ToPageUtil.goTo(MainActivity.this, "网站",
                                    url, "", TAG);
                        }
                    }
                }
            }
        });

    }

    /**
     * The separator depends on whether a query string already exists: page.html becomes
     * page.html?userId=7, and page.html?a=1 becomes page.html?a=1&userId=7. An empty or null url
     * is returned unchanged.
     */
    private String getAddUserIdUrl(String url) {
        if (!StringUtil.isEmpty(url)) {
            // 加上userId
            if (url.contains("?")) {
                url = url + "&userId=" + RememberUserIdService.getLocalUserId();
            } else {
                url = url + "?userId=" + RememberUserIdService.getLocalUserId();
            }
        }
        return url;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (RememberUserIdService.isMeLogin()) {
            getCacheData();
            getUserData(null);
        } else {
            initUserDate();
        }

        getSelectLastItem();
        // Makes no request when nobody is logged in, because the query needs a user id.
        getSelectCurrentVoteStars();
        getSelectFloatItem();
    }

    @Override
    protected void onResume() {
        // Restarts the timed loops that onPause removed. sendEmptyMessageAtTime with time 0 uses
        // an uptime already in the past, so those messages run as soon as the queue reaches them;
        // only the star description waits 3 s.
        super.onResume();
        isPaused = false;
        // 启动各个定时消息
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_UI_STAR_MSG_SHOW, TIME_INTERVAL_STAR_MSG_SHOW);
            mHandler.sendEmptyMessageAtTime(MSG_UI_COUNTDOWN, 0);
            mHandler.sendEmptyMessageAtTime(MSG_DATA_GET_BARRAGEINFO_LIST, 0);
            mHandler.sendEmptyMessageAtTime(MSG_DATA_GET_LAMPINFO_LIST, 0);
            mHandler.sendEmptyMessageAtTime(MSG_UI_MSG_SCROLL, 0);
        }
        // These redraw from data already held. The fetches started in onStart may still be pending
        // and will redraw again when they return.
        updateTabs();
        updateCurrentVoteStarsLayout();
        updateGood();
        updateBixin();
        startHuizhangMsgsFlipping();
    }

    @Override
    public void onPause() {
        // Removing every code stops the loops, and isPaused stops replies already in flight from
        // scheduling another poll. If a request is still pending at the next onResume, its flag
        // makes the immediate fetch return; its reply then reschedules as usual because isPaused
        // is false again.
        super.onPause();
        isPaused = true;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_UI_STAR_MSG_SHOW);
            mHandler.removeMessages(MSG_UI_STAR_MSG_HIDE);
            mHandler.removeMessages(MSG_UI_COUNTDOWN);
            mHandler.removeMessages(MSG_DATA_GET_BARRAGEINFO_LIST);
            mHandler.removeMessages(MSG_DATA_GET_LAMPINFO_LIST);
            mHandler.removeMessages(MSG_UI_MSG_SCROLL);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the countdown stops further ticks from touching these views before the
        // application finishes its activities and the process exits.
        super.onDestroy();
        if (shopTimerCount != null)
            shopTimerCount.cancel();
        ImgoApplication.finishActivity();
        System.exit(0);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; exitBy2Click decides whether this press counts as
        // the confirming one.
        exitBy2Click();
    }

    /**
     * Restarts the marquee with the factory it already has; the overload that takes a list
     * installs new messages.
     */
    private void startHuizhangMsgsFlipping() {
        if (smvHuizhangMsg != null)
            smvHuizhangMsg.startFlipping();
    }

    @SuppressWarnings("unused")
    private void stopHuizhangMsgsFlipping() {
        if (smvHuizhangMsg != null)
            smvHuizhangMsg.stopFlipping();
    }

    @SuppressWarnings("unchecked")
    private void startHuizhangMsgsFlipping(List<LastWinUser> list) {
        // Each winner becomes one sentence, and a null nickname or prize name is replaced by an
        // empty string so it does not print as null. Every call replaces the factory, so the
        // marquee shows only the latest list.
        if (list != null && list.size() > 0) {
            List<String> huizhangMsgs = new ArrayList<String>();
            for (LastWinUser user : list) {
                String name = user.getNickName();
                String content = user.getPrizeName();
                name = name == null ? "" : name;
                content = content == null ? "" : content;
                String msg = "恭喜" + name + "冲榜中被" + content + "砸中！";
                huizhangMsgs.add(msg);
            }

            if (smvHuizhangMsg != null && huizhangMsgs.size() > 0) {
                SimpleMF<String> marqueeFactory = new SimpleMF(MainActivity.this);
                marqueeFactory.setData(huizhangMsgs);
                smvHuizhangMsg.setMarqueeFactory(marqueeFactory);
                smvHuizhangMsg.startFlipping();
            }
        }
    }

    private void exitBy2Click() {
        // isExit is static, so the armed state belongs to the class. The first press arms it and
        // starts a Timer that disarms it after 2000 ms on the timer's own thread; a second press
        // before then calls ImgoApplication.finishActivity.
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出芒果粉丝会!", Toast.LENGTH_SHORT)
                    .show();
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    tExit.cancel();
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            ImgoApplication.finishActivity();
        }
    }

    /**
     * 获取用户数据
     */
    public void getUserData(final PullToRefreshLayout pullToRefreshLayout) {
        // Returns at once while a request is pending. When nobody is logged in, no request is
        // made, the flag stays clear, and a passed refresh layout is never finished.
        if (!isGetUserInfo) {
            Map<String, String> params = new HashMap<String, String>();
            if (RememberUserIdService.isMeLogin()) {
                params.put("userId", RememberUserIdService.getLocalUserId());
                isGetUserInfo = true;
                params.put("versionCode", String.valueOf(AppUtil.getVersionCode(this)));
                VolleyUtil.post("https://activity.fanclub.example/commonM/CommonUserInfo_selectUserInfo.do",
                        params, new Response.Listener<String>() {
                            public void onResponse(String response) {
                                isGetUserInfo = false;
                                if (!StringUtil.isEmpty(response)) {
                                    MyBaseDto baseDto = JSON.parseObject(response, MyBaseDto.class);
                                    // On success with data, the cached copy and the shared
                                    // ObjectConstants.userInfo are replaced by the first array
                                    // element, and an empty array falls back to the cache. Without
                                    // success, a non-empty data string is shown as the message.
                                    if (baseDto != null && baseDto.getSuccess() && !StringUtil.isEmpty(baseDto.getData())) {
                                        mACache.remove("userData");
                                        mACache.put("userData", baseDto.getData());
                                        List<CommonUserInfo> userInfo = JSON.parseArray(baseDto.getData(), CommonUserInfo.class);
                                        if (userInfo != null && userInfo.size() > 0) {
                                            ObjectConstants.userInfo = userInfo.get(0);
                                            if (ObjectConstants.userInfo != null) {
                                                if (ObjectConstants.userInfo != null
                                                        && StringUtil.isNumber(ObjectConstants.userInfo.getContributionLevel())) {
                                                    // The level is saved only when it is numeric, so
                                                    // Integer.valueOf never sees a malformed string
                                                    // here.
                                                    RememberUserIdService.saveUserLevel(Integer.valueOf(ObjectConstants.userInfo.getContributionLevel()));
                                                }
                                                showUserDate(ObjectConstants.userInfo);
                                            }
                                        } else {
                                            getCacheData();
                                        }

                                    } else if (baseDto != null && !StringUtil.isEmpty(baseDto.getData())) {
                                        ToastUtil.show(MainActivity.this, baseDto.getData());
                                    } else {
                                        ToastUtil.show(MainActivity.this, "用户数据异常!");
                                    }
                                    // Any non-empty reply finishes the refresh with 0, even a
                                    // failure reply; an empty reply or a network error finishes it
                                    // with 1.
                                    if (pullToRefreshLayout != null) {
                                        pullToRefreshLayout.refreshFinish(0);
                                    }
                                } else {
                                    if (pullToRefreshLayout != null) {
                                        pullToRefreshLayout.refreshFinish(1);
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                isGetUserInfo = false;
                                if (error != null && !StringUtil.isEmpty(error.getMessage())) {
                                    Log.e(TAG, error.getMessage());
                                }
                                ToastUtil.show(MainActivity.this);
                                if (pullToRefreshLayout != null) {
                                    pullToRefreshLayout.refreshFinish(1);
                                }
                            }
                        }, TAG);
            }
        }
    }

    /**
     * The cache may hold the whole array string saved by getUserData, and in that case its first
     * element is used. An empty string or empty array leaves the header untouched, while a parse
     * that yields null resets it to the defaults.
     */
    private void getCacheData() {
        String response = mACache.getAsString("userData");
        if (!StringUtil.isEmpty(response)) {
            if (response.trim().startsWith("[")) {// 取数组第一个元素
                JSONArray array = JSON.parseArray(response);
                response = array != null && array.size() > 0 ? array.getString(0) : "";
            }
            if(!StringUtil.isEmpty(response)){
                CommonUserInfo userInfo = JSON.parseObject(response, CommonUserInfo.class);
                if (userInfo != null) {
                    ObjectConstants.userInfo = userInfo;
                    showUserDate(ObjectConstants.userInfo);
                } else {
                    initUserDate();
                }
            }
        }
    }

    /**
     * Needs a non-null userInfo, and both callers check for one. It fills the avatar, experience
     * bar, points, coins and the three star slots, but not the star descriptions, which
     * showTopStarMsg reads later.
     */
    private void showUserDate(CommonUserInfo userInfo) {
        ivUser.setImageUrl(userInfo.getPersonImgUrlMin());
        ivUser.setBorderColor(0);// 无框

        String contributionProgress = userInfo.getContributionProgress();// 用于计算经验条
        if (StringUtil.isEmpty(contributionProgress)
                || !NumberUtil.isNumber(contributionProgress)) {
            contributionProgress = "0";
        }
        // Progress is a fraction. "0.375" gives percent 37 because the cast truncates, so the bar
        // is 37 * 60 / 100 = 22.2 dp of the 60 dp track. A missing or non-numeric value counts as
        // 0.
        int percent = (int) (Double.valueOf(contributionProgress) * 100);
        final int SIZE_EXP_PAGETOP = 60;// 当前经验条宽度
        int wp = DensityUtil.dip2px(this, percent * SIZE_EXP_PAGETOP / 100f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vJingyanValue
                .getLayoutParams();
        params.width = wp;
        vJingyanValue.setLayoutParams(params);

        tvJifen.setText(userInfo.getDoudouCount() + "");// 个人积分

        // A trailing ".0" is removed, so 120.0 shows as 120 while 120.5 stays as it is.
        String coniCount = String.valueOf(userInfo.getConiCount());
        if (coniCount.endsWith(".0"))
            coniCount = coniCount
                    .substring(0, coniCount.indexOf("."));
        tvJinbi.setText(coniCount);// 个人金币

        // 设置头上明星的数据
        ivStarHead1.setImageUrl(userInfo.getStarImgOne());
        ivStarHead2.setImageUrl(userInfo.getStarImgTwo());
        ivStarHead3.setImageUrl(userInfo.getStarImgThree());

        // Each gender icon starts as the male icon at scale 1.0, and an exact "F" switches it to
        // the female icon at 1.1. scale is reset before each slot so one star's value does not
        // carry into the next.
        float normalScale = 1.0f;
        float femaleScale = 1.1f;
        float scale = normalScale;
        ivStarGender1.setImageResource(R.drawable.icon_star_m);
        if (userInfo.getStarSexOne() != null
                && "F".equals(userInfo.getStarSexOne())) {
            ivStarGender1.setImageResource(R.drawable.icon_star_f);
            scale = femaleScale;
        }
        ivStarGender1.setScaleX(scale);
        ivStarGender1.setScaleY(scale);
        scale = normalScale;

        ivStarGender2.setImageResource(R.drawable.icon_star_m);
        if (userInfo.getStarSexTwo() != null
                && "F".equals(userInfo.getStarSexTwo())) {
            ivStarGender2.setImageResource(R.drawable.icon_star_f);
            scale = femaleScale;
        }
        ivStarGender2.setScaleX(scale);
        ivStarGender2.setScaleY(scale);

        scale = normalScale;

        ivStarGender3.setImageResource(R.drawable.icon_star_m);
        if (userInfo.getStarSexThree() != null
                && "F".equals(userInfo.getStarSexThree())) {
            ivStarGender3.setImageResource(R.drawable.icon_star_f);
            scale = femaleScale;
        }
        ivStarGender3.setScaleX(scale);
        ivStarGender3.setScaleY(scale);

    }

    /**
     * Default header for a logged-out user or an unreadable cache: default avatar, zero points and
     * coins, and an empty experience bar. The star slots keep whatever they last showed.
     */
    private void initUserDate() {
        ivUser.setImageResource(R.drawable.default_avatar);
        tvJifen.setText("0");
        tvJinbi.setText("0");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vJingyanValue
                .getLayoutParams();
        params.width = 0;
        vJingyanValue.setLayoutParams(params);
    }

    /**
     * Sends the user id only when logged in. The reply's success flag and data string are read
     * with org.json. A missing key or bad JSON throws JSONException, which is caught, leaving
     * success false and showing a toast. On success the data becomes the shared home data, is
     * cached, and showHomeData may open the pop-up.
     */
    private void getHomeData() {
        if (!isGetHomeData) {
            Map<String, String> map = new HashMap<String, String>();
            if (RememberUserIdService.isMeLogin()) {
                map.put("userId", RememberUserIdService.getLocalUserId());
            }
            isGetHomeData = true;
            VolleyUtil.post("http://activity.fanclub.example/commonM/CommonAppHomeGameConfig_queryHudongHomeInfo.do",
                    map, new Response.Listener<String>() {
                        public void onResponse(String response) {
                            isGetHomeData = false;
                            Log.d(TAG, response);
                            if (!StringUtil.isEmpty(response)) {
                                boolean success = false;
                                try {
                                    JSONObject object = new JSONObject(response);
                                    success = object.getBoolean("success");
                                    // response is replaced by the inner data string, so the later
                                    // log line and parse see only that field.
                                    response = object.getString("data");
                                } catch (JSONException e) {
                                    Log.e(TAG, e.getMessage());
                                }

                                Log.e(TAG, "getHomeData data=" + response);
                                if (success) {
                                    ObjectConstants.interactionHomeData = JSON
                                            .parseObject(response,
                                                    InteractionHomeDataDto.class);
                                    mACache.remove("Interaction_home_data_key");
                                    mACache.put("Interaction_home_data_key", response);
                                    showHomeData(false);
                                } else {
                                    ToastUtil.show(context);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error != null
                                    && !StringUtil.isEmpty(error.getMessage())) {
                                Log.e(TAG,
                                        "getHomeData error=" + error.getMessage());
                            }
                            if (isGetHomeData) {
                                ToastUtil.show(context);
                            }
                            isGetHomeData = false;
                        }
                    }, TAG);
        }
    }

    /**
     * Loads recent winners for the marquee. Both listeners clear the flag and call
     * sendGameStarVote, so the loop continues 5 minutes after a success, an empty reply or a
     * network error, until paused. A reply with no winners leaves the current marquee as it is.
     */
    private void getGameStarVote() {
        if (!isGetGameStarVote) {
            isGetGameStarVote = true;
            VolleyUtil.get("http://activity.fanclub.example/gameWebM/GameStarVote_selectLastWinUser.do",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            isGetGameStarVote = false;
                            if (!StringUtil.isEmpty(response)) {
                                MyBaseDto baseDto = JSON.parseObject(response,
                                        MyBaseDto.class);
                                if (baseDto != null && baseDto.getSuccess()
                                        && !StringUtil.isEmpty(baseDto.getData())) {
                                    Log.e(TAG, "getGameStarVote data="
                                            + baseDto.getData());
                                    List<LastWinUser> list = JSON.parseArray(
                                            baseDto.getData(), LastWinUser.class);
                                    if (list != null && list.size() > 0) {
                                        startHuizhangMsgsFlipping(list);
                                    }
                                }
                            }
                            sendGameStarVote();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            isGetGameStarVote = false;
                            if (error != null && !StringUtil.isEmpty(error.getMessage())) {
                                Log.e(TAG, "getGameStarVote error" + error.getMessage());
                            }
                            sendGameStarVote();
                        }
                    });
        }

    }

    /**
     * Schedules the next winners fetch only while resumed; otherwise onResume starts the loop
     * again.
     */
    private void sendGameStarVote() {
        if (mHandler != null && !isPaused) {
            mHandler.sendEmptyMessageDelayed(MSG_DATA_GET_LAMPINFO_LIST,
                    TIME_INTERVAL_LAMPINFO_LIST);
        }
    }

    /**
     * goodItem is replaced only by a parsed item, so a failure keeps the previous one. Both
     * listeners call updateGood, which redraws the item and restarts its countdown.
     */
    private void getSelectLastItem() {
        if (!isGetSelectLastItem) {
            isGetSelectLastItem = true;
            VolleyUtil.get("http://activity.fanclub.example/starM/StarBarrageInfo_selectLastItem.do",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            isGetSelectLastItem = false;
                            if (!StringUtil.isEmpty(response)) {
                                MyBaseDto baseDto = JSON.parseObject(response,
                                        MyBaseDto.class);
                                if (baseDto != null && baseDto.getSuccess()
                                        && !StringUtil.isEmpty(baseDto.getData())) {
                                    Log.e(TAG, "getSelectLastItem data="
                                            + baseDto.getData());
                                    SelectLastItem item = JSON.parseObject(
                                            baseDto.getData(), SelectLastItem.class);
                                    if (item != null) {
                                        goodItem = item;
                                    }
                                }
                            }
                            updateGood();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            isGetSelectLastItem = false;
                            if (error != null && !StringUtil.isEmpty(error.getMessage())) {
                                Log.e(TAG, "getSelectLastItem error" + error.getMessage());
                            }
                            updateGood();
                        }
                    });
        }
    }

    /**
     * A non-empty list replaces the stored float items; both listeners call updateBixin so the
     * badge matches whatever list is held.
     */
    private void getSelectFloatItem() {
        if (!isGetFloatItem) {
            isGetFloatItem = true;
            VolleyUtil.get("http://activity.fanclub.example/starM/StarBarrageInfo_selectFloatWindowList.do",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            isGetFloatItem = false;
                            if (!StringUtil.isEmpty(response)) {
                                MyBaseDto baseDto = JSON.parseObject(response,
                                        MyBaseDto.class);
                                if (baseDto != null && baseDto.getSuccess()
                                        && !StringUtil.isEmpty(baseDto.getData())) {
                                    Log.e(TAG, "getSelectFloatItem data="
                                            + baseDto.getData());
                                    List<SelectFloatItem> list = JSON.parseArray(
                                            baseDto.getData(),
                                            SelectFloatItem.class);
                                    if (list != null && list.size() > 0) {
                                        mSelectFloatItemList = list;
                                    }
                                }
                            }
                            updateBixin();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            isGetFloatItem = false;
                            if (error != null && !StringUtil.isEmpty(error.getMessage())) {
                                Log.e(TAG, "getSelectFloatItem error" + error.getMessage());
                            }
                            updateBixin();
                        }
                    });
        }
    }

    /**
     * Each call fetches the first page of up to 50 entries. Repeats are filtered by id in
     * addToUnReadBarrageList, so only newer entries are queued, and each listener schedules the
     * next fetch 2 minutes later unless paused.
     */
    private void getSelectBarrageInfoList() {
        if (!isGetSelectBarrageInfoList) {
            isGetSelectBarrageInfoList = true;
            VolleyUtil.get("http://activity.fanclub.example/starM/StarBarrageInfo_selectBarrageInfo.do?pageStart=0"
                            + "&pageSize=50",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            isGetSelectBarrageInfoList = false;
                            if (!StringUtil.isEmpty(response)) {
                                MyBaseDto baseDto = JSON.parseObject(response,
                                        MyBaseDto.class);
                                if (baseDto != null && baseDto.getSuccess()
                                        && !StringUtil.isEmpty(baseDto.getData())) {
                                    Log.e(TAG, "getSelectBarrageInfoList data="
                                            + baseDto.getData());
                                    List<SelectBarrageInfo> list = JSON
                                            .parseArray(baseDto.getData(),
                                                    SelectBarrageInfo.class);
                                    if (list != null && list.size() > 0) {
                                        addBarrageInfoToUnreadList(list);
                                    }
                                }
                            }
                            // Scheduling happens after the reply is handled, so the 2-minute gap
                            // is measured from the end of one request to the start of the next.
                            sendGetSelectBarrageInfoList();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            isGetSelectBarrageInfoList = false;
                            if (error != null
                                    && !StringUtil.isEmpty(error.getMessage())) {
                                Log.e(TAG,
                                        "getSelectBarrageInfoList error"
                                                + error.getMessage());
                            }
                            sendGetSelectBarrageInfoList();
                        }
                    });
        }
    }

    /**
     * Schedules the next barrage fetch only while resumed; a paused screen ends the loop until
     * onResume.
     */
    private void sendGetSelectBarrageInfoList() {
        if (mHandler != null && !isPaused) {
            mHandler.sendEmptyMessageDelayed(MSG_DATA_GET_BARRAGEINFO_LIST,
                    TIME_INTERVAL_GET_BARRAGEINFO_LIST);
        }
    }

    /**
     * Makes no request when logged out. This fetch does not repeat on a timer: it runs from
     * onStart, and the layout is redrawn only when the list is non-empty.
     */
    private void getSelectCurrentVoteStars() {
        if (!isGetSelectCurrentVoteStars) {
            String userid = null;
            if (RememberUserIdService.isMeLogin()) {
                userid = RememberUserIdService.getLocalUserId();
            }
            if (!StringUtil.isEmpty(userid)) {
                isGetSelectCurrentVoteStars = true;
                VolleyUtil.get("http://activity.fanclub.example/starM/StarBarrageInfo_selectCurrentVoteStar.do?userId=" + userid,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                isGetSelectCurrentVoteStars = false;
                                if (!StringUtil.isEmpty(response)) {
                                    MyBaseDto baseDto = JSON.parseObject(response,
                                            MyBaseDto.class);
                                    if (baseDto != null && baseDto.getSuccess()
                                            && !StringUtil.isEmpty(baseDto.getData())) {
                                        Log.e(TAG, "getSelectCurrentVoteStars data="
                                                + baseDto.getData());
                                        List<SelectCurrentVoteStar> list = JSON
                                                .parseArray(baseDto.getData(),
                                                        SelectCurrentVoteStar.class);
                                        if (list != null && list.size() > 0) {
                                            mCurrentVoteStars = list;
                                            updateCurrentVoteStarsLayout();
                                        }
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                isGetSelectCurrentVoteStars = false;
                                if (error != null
                                        && !StringUtil.isEmpty(error.getMessage())) {
                                    Log.e(TAG,
                                            "getSelectCurrentVoteStars error"
                                                    + error.getMessage());
                                }
                            }
                        });
            }
        }
    }

    /**
     * Every handler here calls a goto method, and each goto path checks login, so a logged-out tap
     * opens the login screen. rlLampLayout gets an empty listener, which makes it clickable
     * without any action.
     */
    private void initListeners() {
        ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMePage();
            }
        });
        rlJingyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoJingYanPage();
            }
        });

        rlJifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoJifenPage();
            }
        });

        rlJinbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRechargePage();
            }
        });

        tvFansList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStarPowerPage();
            }
        });
        ivFanList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStarPowerPage();
            }
        });

        ivStarHead1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStarFansPage(0);
            }
        });
        ivStarHead2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStarFansPage(1);
            }
        });
        ivStarHead3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStarFansPage(2);
            }
        });

        ivMsgUser1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMsgUserPage(0);
            }
        });
        ivMsgUser2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMsgUserPage(1);
            }
        });
        ivMsgUser3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMsgUserPage(2);
            }
        });

        rlLuckDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDialPage();
            }
        });

        rlTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoGoodPage();
            }
        });

        rlBixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBixinPage();
            }
        });

        rlPk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPkPage();
            }
        });

        rlLampLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Not a pure check: when nobody is logged in, it starts the login screen with TAG as from and
     * returns false. Call it only where opening login is the wanted outcome.
     */
    private boolean isLogined() {
        boolean isLogined = false;
        if (RememberUserIdService.isMeLogin()) {
            isLogined = true;
        } else {
            Intent i = new Intent(MainActivity.this,
                    MyLoginActivity.class);
            i.putExtra("from", TAG);// 用于设置登录成功后，返回的页面
            startActivity(i);
        }
        return isLogined;
    }

    private void gotoStarPowerPage() {
        if (isLogined()) {
            ToPageUtil.goTo(MainActivity.this, "网站",
                    "http://activity.fanclub.example/webM/newWeb/benRank/benRank_noTitle.html",
                    "", TAG);
        }
    }

    /**
     * 充值页面
     */
    private void gotoRechargePage() {
        // Recharge opens a native activity, not a web page, and passes TAG as from like the login
        // screen does.
        if (isLogined()) {
            Intent intent = new Intent(
                    MainActivity.this, TopUpActivity.class);
            intent.putExtra("from", TAG);
            startActivity(intent);
        }
    }

    private void gotoJifenPage() {
        if (isLogined()) {
            ToPageUtil.goTo(
                    MainActivity.this,
                    "网站",
                    "http://activity.fanclub.example/webM/newWeb/list/activityList.html?activityId=200080",
                    "", TAG);
        }
    }

    private void gotoJingYanPage() {
        if (isLogined()) {
            ToPageUtil.goTo(
                    MainActivity.this,
                    "网站",
                    "http://activity.fanclub.example/webM/newWeb/achievement/achievement.html",
                    "", TAG);
        }
    }

    private void gotoMePage() {
        if (isLogined()) {
            Intent intent = new Intent(
                    MainActivity.this, MeActivity.class);
            Bundle bundle = new Bundle();
            // fragement_type 0 opens MeActivity for the avatar; the welfare tab opens the same
            // activity with 1.
            bundle.putInt("fragement_type", 0);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void gotoPkPage() {
        if (isLogined()) {
            ToPageUtil
                    .goTo(MainActivity.this,
                            "网站",
                            "http://activity.fanclub.example/webM/newWeb/list/activityList.html?activityId=200068",
                            "", TAG);
        }
    }

    private void gotoBixinPage() {
        if (isLogined()) {
            if (mSelectFloatItemList != null
                    && mSelectFloatItemList.size() > 0) {
                SelectFloatItem item = mSelectFloatItemList.get(0);
                if (item != null && !StringUtil.isEmpty(item.getHttpUrl())) {
                    // httpUrl holds a title and a URL separated by ";": "Title;page.html" opens
                    // page.html titled Title. A value without ";" is used as the URL under a
                    // generic title, and parts after the second are ignored. The user id is
                    // appended in both cases.
                    String[] strs = item.getHttpUrl().split(";");
                    if (strs != null) {
                        if (strs.length > 1) {
                            String url = getAddUserIdUrl(strs[1]);
                            ToPageUtil.goTo(MainActivity.this,
                                    strs[0], url, "", TAG);
                        } else if (strs.length == 1) {
                            String url = getAddUserIdUrl(strs[0]);
                            ToPageUtil.goTo(MainActivity.this,
                                    "网站", url, "", TAG);
                        }
                    }
                }
            }
        }
    }

    private void gotoGoodPage() {
        if (isLogined()) {
            // The item id, not a URL, is passed to ToPageUtil under a product-detail type; nothing
            // happens without an id.
            if (goodItem != null && !StringUtil.isEmpty(goodItem.getItemId())) {
                ToPageUtil.goTo(MainActivity.this, "商品详情",
                        goodItem.getItemId(), "", TAG);
            }
        }
    }

    private void gotoDialPage() {
        if (isLogined()) {
            ToPageUtil.goTo(
                    MainActivity.this,
                    "网站",
                    "http://activity.fanclub.example/webM/newWeb/dial/dial.html?gameId=10425",
                    "", TAG);
        }
    }

    private void gotoMsgUserPage(int msgUserIndex) {
        String starId = null;
        // The index is checked against the vote star list. An index out of range gives a null id,
        // which gotoStarFansPageById ignores after its login check.
        if (mCurrentVoteStars != null && mCurrentVoteStars.size() > msgUserIndex && msgUserIndex >= 0) {
            starId = mCurrentVoteStars.get(msgUserIndex).getStarId();
        }
        gotoStarFansPageById(starId);
    }

    private void gotoStarFansPage(int starIndex) {
        String starId = null;
        // Maps header slot 0 to 2 to the matching star id in the shared user info; any other
        // index, or missing user info, gives null.
        if (ObjectConstants.userInfo != null) {
            if (starIndex == 0) {
                starId = ObjectConstants.userInfo.getStarIdOne();
            } else if (starIndex == 1) {
                starId = ObjectConstants.userInfo.getStarIdTwo();
            } else if (starIndex == 2) {
                starId = ObjectConstants.userInfo.getStarIdThree();
            }
        }
        gotoStarFansPageById(starId);
    }

    private void gotoStarFansPageById(String startId) {
        // isLogined runs before the empty check, so a logged-out tap opens login even when there
        // is no star id.
        if (isLogined() && !StringUtil.isEmpty(startId)) {
            ToPageUtil
                    .goTo(MainActivity.this,
                            "网站",
                            "http://activity.fanclub.example/webM/newWeb/starFansClub/fans_noTitle.html?starId=" + startId
                                    + "&userId=" + RememberUserIdService.getLocalUserId(),
                            "", TAG);
        }
    }

    private void gotoTabPage(int tabType) {
        // One login check covers all tabs, including the two not-yet-open ones, which only show a
        // toast.
        if (isLogined()) {
            switch (tabType) {
                case TAB_KUANNIAN:
                    ToPageUtil.goTo(
                            MainActivity.this,
                            "网站",
                            "http://activity.fanclub.example/webM/newWeb/starFansClub/newYear2018_noTitle.html",
                            "", TAG);
                    break;
                case TAB_SHITU:
                    ToPageUtil.goTo(
                            MainActivity.this,
                            "网站",
                            "http://activity.fanclub.example/webM/newWeb/inviteFriend/inviteFriend.html?",
                            "", TAG);
                    break;
                case TAB_FULI:
                    // The welfare tab opens MeActivity with fragement_type 1 rather than a web
                    // page.
                    Intent intent = new Intent(MainActivity.this, MeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fragement_type", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case TAB_HONGBAO:
                    ToPageUtil.goTo(
                            MainActivity.this,
                            "网站",
                            "http://activity.fanclub.example/webM/newWeb/redEnvelope/redEnvelope.html",
                            "", TAG);
                    break;
                case TAB_JIFEN:
                    ToPageUtil.goTo(MainActivity.this, "网站",
                            "http://activity.fanclub.example/webM/newWeb/list/activityList.html?activityId=200080",
                            "", TAG);
                    break;
                case TAB_ZHIBO:
                    if (!StringUtil.isEmpty(liveId)) {
                        ToPageUtil.goTo(MainActivity.this, "直播", liveId, "", TAG);
                    } else {
                        ToastUtil.show(context, "暂无直播，请稍后重试!");
                    }
                    break;
                case TAB_STAR_RANK:
                    gotoStarPowerPage();
                    break;
                case TAB_UNOPEN1:
                case TAB_UNOPEN2:
                    ToastUtil.show(context, "暂未开启，谢谢!");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * HomePage 显示对话框
     */
    private void showHomeData(boolean isCacheData) {
        // Cached data never opens the pop-up; only fresh data from getHomeData passes false.
        if (!isCacheData) {
            showWindow();
        }
    }

    /**
     * Searches the list stored under tag for an exact URL match; an empty url counts as not shown.
     */
    private boolean isShowing(String url, String tag) {
        boolean showing = false;
        if (!StringUtil.isEmpty(url)) {
            List<String> set = PreferencesUtil.getStringList(tag);
            for (String item : set) {
                if (url.equals(item)) {
                    showing = true;
                    break;
                }
            }
        }
        return showing;
    }

    private void showWindow() {
        if (ObjectConstants.interactionHomeData != null
                && ObjectConstants.interactionHomeData.getFloatWindowList() != null
                && ObjectConstants.interactionHomeData.getFloatWindowList().size() > 0) {
            // Only the first float window entry is used, and only if it has an image URL.
            final FloatWindowList windowList = (FloatWindowList) ObjectConstants.interactionHomeData
                    .getFloatWindowList().get(0);
            // 同一张图只弹一次
            if (!StringUtil.isEmpty(windowList.getImgUrl()) && !isShowing(windowList.getImgUrl(), AD)) {
                // The image URL is saved before the dialog is built, so the pop-up appears once
                // per distinct image, even if it is closed without a tap.
                List<String> set = PreferencesUtil.getStringList(AD);
                set.add(windowList.getImgUrl());
                PreferencesUtil.putStringList(AD, set);
                View view = getLayoutInflater().inflate(R.layout.float_window, null);
                SmartImageView shopNumTxv = (SmartImageView) view.findViewById(R.id.float_window_img);
                ImageView cancelBtn = (ImageView) view.findViewById(R.id.float_window_close);
                final Dialog dialog = new Dialog(this,
                        R.style.transparentFrameWindowStyle);
                dialog.setContentView(view, new TableLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT));
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                // The offsets and sizes are applied through onWindowAttributesChanged: full width,
                // content height, shifted 1 px across and 16 px down from the dialog's default
                // position.
                wl.x = 1;
                wl.y = 16;// 顶部空格子
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.onWindowAttributesChanged(wl);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // This restores the 0.5 alpha set after show, whether the dialog was
                        // closed by the image, the close button or a touch outside.
                        LayoutUtil.backgroundAlpha(1f, MainActivity.this);
                    }
                });
                dialog.show();

                LayoutUtil.backgroundAlpha(0.5f, this);
                shopNumTxv.setImageUrl(windowList.getImgUrl());
                shopNumTxv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!StringUtil.isEmpty(windowList.getHttpUrl())) {
                            // httpUrl is type;url1;url2 in that order. One part gives only a type,
                            // two add the first URL, and three or more fill both and ignore the
                            // rest. "T;page.html" calls goTo with type T, url1 page.html and an
                            // empty url2.
                            String[] parts = windowList.getHttpUrl().split(";");
                            String type = "";
                            String rediredt_url1 = "";
                            String rediredt_url2 = "";
                            if (parts.length == 1) {
                                type = parts[0];
                            } else if (parts.length == 2) {
                                type = parts[0];
                                rediredt_url1 = parts[1];
                            } else if (parts.length >= 3) {
                                type = parts[0];
                                rediredt_url1 = parts[1];
                                rediredt_url2 = parts[2];
                            }
                            ToPageUtil.goTo(MainActivity.this, type,
                                    rediredt_url1, rediredt_url2, TAG);
                        }
                        // Any tap on the image closes the dialog, whether or not it had a link.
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
     * Spaces the message list vertically: 10 dp above the first item only and 10 dp below every
     * item, so neighbouring items sit 10 dp apart.
     */
    private class MainFansMsgDecoration extends RecyclerView.ItemDecoration {
        private MainFansMsgAdpater mAdapter;
        private int top;
        private int bottom;

        public MainFansMsgDecoration(Context context, MainFansMsgAdpater adapter) {
            this.mAdapter = adapter;
            top = DensityUtil.dip2px(context, 10);
            bottom = DensityUtil.dip2px(context, 10);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = 0;
            outRect.top = 0;
            // getChildAdapterPosition returns NO_POSITION, which is -1, for a view being removed;
            // such a view just gets no top gap.
            int postion = parent.getChildAdapterPosition(view);
            if (postion == 0) {
                outRect.top = top;
            }
            outRect.bottom = bottom;
        }
    }

    /**
     * Puts 8 dp to the right of every tab and 8 dp to the left of the first, giving even 8 dp gaps
     * plus a leading margin.
     */
    private class MainFansTabDecoration extends RecyclerView.ItemDecoration {
        private RecyclerView.Adapter mAdapter;
        private int left;
        private int right;

        public MainFansTabDecoration(Context context, RecyclerView.Adapter adapter) {
            this.mAdapter = adapter;
            left = DensityUtil.dip2px(context, 8);
            right = DensityUtil.dip2px(context, 8);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = 0;
            outRect.top = 0;
            outRect.left = 0;
            outRect.right = right;
            int postion = parent.getChildAdapterPosition(view);
            if (postion == 0) {
                outRect.left = left;
            }
        }
    }
}
