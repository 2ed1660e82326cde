/*
 * Builds the user's profile page: name, avatar, bean and coin balances, contribution level with a
 * progress bar, unread-notice badges, and rows that open web pages or activities. A POST to the
 * user-info endpoint returns a data string that is cached under "userData" and parsed into a
 * CommonUserInfo list. The first record becomes the shared static ObjectConstants.userInfo, which
 * showUserDate renders. onStart, onResume, onHiddenChanged and onActivityResult each choose
 * between the cache, a fresh request and the logged-out placeholder. The public static isRefresh
 * flag forces a reload on the next resume or show, and the static methods update the shared user
 * info without needing this fragment's views.
 */
package com.rallerel.imgo.cmyys.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.activity.DBRecordActivity;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.activity.my.MyShareOrderRecordActivity;
import com.rallerel.imgo.cmyys.activity.my.PersonalCenterActivity;
import com.rallerel.imgo.cmyys.activity.my.SettingActivity;
import com.rallerel.imgo.cmyys.activity.my.TopUpActivity;
import com.rallerel.imgo.cmyys.constants.ObjectConstants;
import com.rallerel.imgo.cmyys.fragment.BaseFragment;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.ACache;
import com.rallerel.imgo.cmyys.util.AppUtil;
import com.rallerel.imgo.cmyys.util.NumberUtil;
import com.rallerel.imgo.cmyys.util.PreferencesUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToPageUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;
import com.rallerel.imgo.cmyys.view.CircleImageView;
import com.rallerel.imgo.cmyys.view.pullableview.PullToRefreshLayout;
import com.rallerel.imgo.cmyys.view.pullableview.PullableScrollView;
import com.rallerel.imgo.cmyys.vo.MyBaseDto;
import com.rallerel.imgo.cmyys.vo.my.CommonUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Used as the log tag, as the Volley request tag, and as the last argument to every
     * ToPageUtil.goTo call here.
     */
    public static final String TAG = "MyFragment";
    /**
     * Public and static, so any class can set it; the next onResume or onHiddenChanged(false)
     * clears it and requests fresh user data.
     */
    public static boolean isRefresh = false;

    // 设置
    private RelativeLayout settingBtn = null;
    /**
     * Settings badge, shown only when the about, common-question and version-update counters add
     * up to more than zero.
     */
    private TextView settingNewnum = null;

    // 头像
    private CircleImageView headPortrait = null;
    // 用户名
    private TextView userNameTv = null;

    // 我的成就
    private TextView experienceGrade = null;
    /**
     * Receives the contribution progress fraction multiplied by 100, so 0.25 sets 25.
     */
    private ProgressBar experienceProgress = null;
    /**
     * Shows the same integer as the progress bar, followed by a percent sign.
     */
    private TextView experienceProgressTx = null;

    // 芒果豆
    private TextView integralNumTv = null;

    // 芒果币
    private TextView moneyNumTv = null;

    /**
     * Shows "+N" when the user info reports a positive added-bean count, and is hidden with GONE
     * otherwise.
     */
    private TextView addfraction = null;
    /**
     * Tapping this block opens the achievement web page for the current user id.
     */
    private RelativeLayout linearLayout1 = null;

    // 刷新控件
    private PullToRefreshLayout pullToRefresh = null;
    /**
     * Configured in init to allow pull-down only, so onRefresh is the only refresh path.
     */
    private PullableScrollView pullableScrollView = null;

    // 新消息
    private RelativeLayout newMessageRl = null;
    // 互动记录
    private RelativeLayout interactiveRecordRl = null;
    // 兑换记录
    private RelativeLayout shopRecordRl = null;
    // 中奖记录
    private RelativeLayout winningRecordRl = null;
    // 晒单记录
    private RelativeLayout shareOrderRecordRl = null;
    // 积分墙
    private RelativeLayout integralWallRl = null;
    // 邀请好友
    private RelativeLayout invitation = null;
    // 邀请码
    private RelativeLayout invitationCode = null;
    // 星力榜
    private RelativeLayout starPower = null;
    // 常见问题
    private RelativeLayout commonProblem = null;
    // 芒果豆
    private LinearLayout my_integral = null;
    // 芒果币
    private LinearLayout my_mg_money = null;
    // 进入充值界面按钮
    private RelativeLayout toUp = null;

    // 消息提示
    private TextView my_integral_message,
            my_mg_money_message,
            my_new_message_message,
            my_interactive_record_message,
            my_shop_record_message,
            my_the_winning_record_message,
            my_share_order_record_message,
            my_integral_wall_message;
    private RelativeLayout my_cmcc_vip_ico;

    /**
     * Holds the raw data string of the last successful user-info reply under the key "userData";
     * getCacheData reads it back.
     */
    private ACache mACache = null;
    /**
     * The host activity, captured in onCreateView and used for toasts in the request callbacks.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        context = getActivity();
        mACache = ACache.get(context);
        // Cleared on every new view. onStart loads the data itself, so a flag still pending here
        // would make onResume send a second request.
        isRefresh = false;
        init(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A logged-out user whose name field does not yet show the no-login text is reset to the
        // placeholder. Otherwise the cache is shown first and then a request is sent. getUserData
        // sends nothing when logged out, so in that case only the cached record is applied.
        if (!RememberUserIdService.isMeLogin() && !getResources().getString(R.string.no_login).equals(userNameTv.getText().toString())) {
            initUserDate();
        } else {
            // Filling from the cache first gives the page content before the network reply, which
            // then overwrites it.
            getCacheData();
            getUserData(null);
        }
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void init(View view) {
        // Each lookup must match an id and view type in fragment_my; a mismatched type throws
        // ClassCastException on the cast.
        settingBtn = (RelativeLayout) view.findViewById(R.id.my_setting);
        settingNewnum = (TextView) view.findViewById(R.id.my_setting_newnum);

        headPortrait = (CircleImageView) view.findViewById(R.id.my_head_portrait);
        userNameTv = (TextView) view.findViewById(R.id.my_username);
        experienceGrade = (TextView) view.findViewById(R.id.my_experience_grade);
        integralNumTv = (TextView) view.findViewById(R.id.my_integral_num);
        moneyNumTv = (TextView) view.findViewById(R.id.my_mg_money_num);
        addfraction = (TextView) view.findViewById(R.id.my_invitation_addfraction);
        pullToRefresh = (PullToRefreshLayout) view.findViewById(R.id.my_PullToRefreshLayout);
        pullableScrollView = (PullableScrollView) view.findViewById(R.id.my_PullableScrollView);
        experienceProgress = (ProgressBar) view.findViewById(R.id.my_experience_progress);
        experienceProgressTx = (TextView) view.findViewById(R.id.my_cmcc_progresstx);

        linearLayout1 = (RelativeLayout) view.findViewById(R.id.linearLayout1);
        newMessageRl = (RelativeLayout) view.findViewById(R.id.my_new_message_rl);
        interactiveRecordRl = (RelativeLayout) view.findViewById(R.id.my_interactive_record_rl);
        shopRecordRl = (RelativeLayout) view.findViewById(R.id.my_shop_record_rl);
        winningRecordRl = (RelativeLayout) view.findViewById(R.id.my_the_winning_record_rl);
        shareOrderRecordRl = (RelativeLayout) view.findViewById(R.id.my_share_order_record_rl);
        integralWallRl = (RelativeLayout) view.findViewById(R.id.my_integral_wall_rl);
        invitation = (RelativeLayout) view.findViewById(R.id.my_invitation_rl);
        invitationCode = (RelativeLayout) view.findViewById(R.id.my_invitation_code_rl);
        starPower = (RelativeLayout) view.findViewById(R.id.my_Star_power_rl);
        commonProblem = (RelativeLayout) view.findViewById(R.id.my_Common_problem_rl);
        toUp = (RelativeLayout) view.findViewById(R.id.my_to_up_rl);
        my_integral = (LinearLayout) view.findViewById(R.id.my_integral);
        my_mg_money = (LinearLayout) view.findViewById(R.id.my_mg_money);

        my_integral_message = (TextView) view.findViewById(R.id.my_integral_message);
        my_mg_money_message = (TextView) view.findViewById(R.id.my_mg_money_message);
        my_new_message_message = (TextView) view.findViewById(R.id.my_new_message_message);
        my_interactive_record_message = (TextView) view.findViewById(R.id.my_interactive_record_message);
        my_shop_record_message = (TextView) view.findViewById(R.id.my_shop_record_message);
        my_the_winning_record_message = (TextView) view.findViewById(R.id.my_the_winning_record_message);
        my_share_order_record_message = (TextView) view.findViewById(R.id.my_share_order_record_message);
        my_integral_wall_message = (TextView) view.findViewById(R.id.my_integral_wall_message);
        my_cmcc_vip_ico = (RelativeLayout) view.findViewById(R.id.my_cmcc_vip_ico);
		// The back control finishes the whole host activity, not just this fragment.
		view.findViewById(R.id.rlBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
        // 设置积分墙提示是否显示
        if (PreferencesUtil.getBoolean("isFirstOpen", true)) {
            my_integral_wall_message.setVisibility(View.VISIBLE);
        } else {
            my_integral_wall_message.setVisibility(View.INVISIBLE);
        }

        // Every row shares this fragment as its listener, and onClick tells them apart by view id.
        settingBtn.setOnClickListener(this);
        userNameTv.setOnClickListener(this);
        headPortrait.setOnClickListener(this);
        linearLayout1.setOnClickListener(this);
        newMessageRl.setOnClickListener(this);
        interactiveRecordRl.setOnClickListener(this);
        shopRecordRl.setOnClickListener(this);
        winningRecordRl.setOnClickListener(this);
        shareOrderRecordRl.setOnClickListener(this);
        integralWallRl.setOnClickListener(this);
        invitation.setOnClickListener(this);
        invitationCode.setOnClickListener(this);
        starPower.setOnClickListener(this);
        commonProblem.setOnClickListener(this);
        toUp.setOnClickListener(this);
        my_integral.setOnClickListener(this);
        my_mg_money.setOnClickListener(this);

        pullToRefresh.setOnRefreshListener(this);

        // Pull-up is disabled, which matches the empty onLoadMore.
        pullableScrollView.setCanPullDown(true);
        pullableScrollView.setCanPullUp(false);
    }

    /**
     * 请求用户详细数据
     */
    public void getUserData(final PullToRefreshLayout pullToRefreshLayout) {
        // Sends a request only when a user is logged in; otherwise the method returns at once
        // without touching the views, the cache or the refresh layout.
        Map<String, String> params = new HashMap<String, String>();
        if (RememberUserIdService.isMeLogin()) {
            params.put("userId", RememberUserIdService.getLocalUserId());
            params.put("versionCode", String.valueOf(AppUtil.getVersionCode(getActivity())));
            // The POST body carries the local user id and the app's version code, and TAG is
            // passed as the request tag.
            VolleyUtil.post("https://activity.service.example/commonM/CommonUserInfo_selectUserInfo.do", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (!StringUtil.isEmpty(response)) {
                        // The reply wraps a success flag and a data string; on success the data is
                        // JSON array text of user records, and on failure it may hold a message.
                        MyBaseDto baseDto = JSON.parseObject(response, MyBaseDto.class);

                        // The cache is replaced before parsing, so it always holds the latest
                        // successful reply. If that reply is "[]", parseArray yields an empty list
                        // and getCacheData reads "[]" back, strips it to "", and leaves the page
                        // unchanged.
                        if (baseDto != null && baseDto.getSuccess() && !StringUtil.isEmpty(baseDto.getData())) {
                            mACache.remove("userData");
                            mACache.put("userData", baseDto.getData());

                            List<CommonUserInfo> userInfo = JSON.parseArray(baseDto.getData(), CommonUserInfo.class);

                            if (userInfo != null && userInfo.size() > 0) {
                                // The first record becomes the shared static user info that the
                                // click handlers, showReadMessages and onActivityResult read
                                // later.
                                ObjectConstants.userInfo = userInfo.get(0);
                                if (ObjectConstants.userInfo != null) {
                                    //保存用户等级到本地
                                    if (ObjectConstants.userInfo != null && StringUtil.isNumber(ObjectConstants.userInfo.getContributionLevel())) {
                                        RememberUserIdService.saveUserLevel(Integer.valueOf(ObjectConstants.userInfo.getContributionLevel()));
                                    }
                                    showUserDate(ObjectConstants.userInfo);
                                }
                            } else {
                                getCacheData();
                            }
                        } else {
                            // On a server-reported failure, a non-empty data field is shown as the
                            // toast text; otherwise a generic user-data error is shown.
                            if (baseDto != null && (!StringUtil.isEmpty(baseDto.getData()))) {
                                ToastUtil.show(context, baseDto.getData());
                            } else {
                                ToastUtil.show(context, "用户数据异常!");
                            }
                        }

                        // After any non-empty body, even one that reports failure, the refresh
                        // ends with code 0. An empty body or a network error ends it with code 1.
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
                    // The error is logged only when it carries a message, since Log.e needs
                    // message text.
                    if (error != null && !StringUtil.isEmpty(error.getMessage())) {
                        Log.e(TAG, error.getMessage());
                    }

                    ToastUtil.show(context);

                    // Without this call a pull-to-refresh started by onRefresh would never end
                    // after a network error.
                    if (pullToRefreshLayout != null) {
                        pullToRefreshLayout.refreshFinish(1);
                    }
                }
            }, TAG);
        }
    }

    /**
     * 从缓存中获取用户信息
     */
    private void getCacheData() {
        // The cached value is the JSON array text saved by getUserData or getMessUserData.
        String response = mACache.getAsString("userData");
        if (!StringUtil.isEmpty(response)) {
            // 去掉[]
            response = response.replace("[", "").replace("]", "");

            // An empty array strips down to an empty string, which skips parsing and leaves the
            // current display as it is.
            if (!StringUtil.isEmpty(response)) {
                CommonUserInfo userInfo = JSON.parseObject(response, CommonUserInfo.class);
                // A parse that yields null falls back to the logged-out placeholder.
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
     * 展示用户数据
     */
    private void showUserDate(CommonUserInfo userInfo) {
        // userInfo must not be null, because it is dereferenced right away; an empty nickname
        // falls back to the phone number.
        if (StringUtil.isEmpty(userInfo.getNickName())) {
            userNameTv.setText(userInfo.getPhoneNum());
        } else {
            userNameTv.setText(userInfo.getNickName());
        }

        // 芒果豆
        integralNumTv.setText(userInfo.getDoudouCount() + "");

        // 成就等级Lv
        String contributionLevel = userInfo.getContributionLevel();
        // A missing level is shown as "Lv0".
        if (StringUtil.isEmpty(contributionLevel))
            contributionLevel = "0";
        experienceGrade.setText("Lv" + contributionLevel);

        // 成就等级进度
        String level = userInfo.getContributionProgress();

        // The progress is a fraction string. For "0.456", 0.456 × 100 = 45.6, and the int cast
        // truncates it to 45, shown as "45%". An empty or non-numeric value becomes 0.
        if (StringUtil.isEmpty(level) || !NumberUtil.isNumber(level)) {
            level = "0";
        }
        int contributionProgress = (int) (Double.valueOf(level) * 100);
        experienceProgress.setProgress(contributionProgress);
        // 显示百分比文字
        experienceProgressTx.setText(contributionProgress + "%");

        // 显示芒果币
        String coniCount = String.valueOf(userInfo.getConiCount());
        // Strips a trailing ".0" so whole amounts read as integers: "12.0" becomes "12", while
        // "12.5" is kept.
        if (coniCount.endsWith(".0")) {
            coniCount = coniCount.substring(0, coniCount.indexOf("."));
        }
        moneyNumTv.setText(coniCount);

        // 显示新消息
        showReadMessages(getActivity(), settingNewnum, my_integral_message, my_mg_money_message, my_new_message_message,
                my_interactive_record_message, my_shop_record_message, my_the_winning_record_message, my_share_order_record_message);

        // 头像地址
        headPortrait.setImageUrl(userInfo.getPersonImgUrlMin());
        // Only a positive added-bean count shows the "+N" label; zero or a negative count hides it
        // entirely with GONE.
        if (userInfo.getShowAddDouCount() > 0) {
            addfraction.setText("+" + userInfo.getShowAddDouCount());
            addfraction.setVisibility(View.VISIBLE);
        } else {
            addfraction.setVisibility(View.GONE);
        }

    }

    /**
     * 请求用户消息数据
     */
    public static void getMessUserData(final Context context, final Activity activity) {
        // Static counterpart of getUserData for callers that have no fragment view. It sends the
        // same request and updates the same cache and static user info, then calls the
        // one-argument showReadMessages.
        Map<String, String> params = new HashMap<String, String>();
        if (RememberUserIdService.isMeLogin()) {
            params.put("userId", RememberUserIdService.getLocalUserId());
            params.put("versionCode", String.valueOf(AppUtil.getVersionCode(context)));

            VolleyUtil.post("https://activity.service.example/commonM/CommonUserInfo_selectUserInfo.do", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Any exception while parsing or updating, including a null reply object, is
                    // caught and dropped, so a bad reply produces no toast and no log.
                    try {
                        MyBaseDto baseDto = JSON.parseObject(response, MyBaseDto.class);

                        if (baseDto.getSuccess() && !StringUtil.isEmpty(baseDto.getData())) {
                            // ACache is fetched from the context each time, because this static
                            // method keeps no cache field.
                            ACache.get(context).remove("userData");
                            ACache.get(context).put("userData", baseDto.getData());

                            List<CommonUserInfo> userInfo = JSON.parseArray(baseDto.getData(), CommonUserInfo.class);

                            if (userInfo != null && userInfo.size() > 0) {
                                ObjectConstants.userInfo = userInfo.get(0);

                                //保存用户等级到本地
                                if (ObjectConstants.userInfo != null && StringUtil.isNumber(ObjectConstants.userInfo.getContributionLevel())) {
                                    // As in getUserData, the level is saved only when it is a
                                    // numeric string.
                                    RememberUserIdService.saveUserLevel(Integer.valueOf(ObjectConstants.userInfo.getContributionLevel()));
                                }
                                if (ObjectConstants.userInfo != null) {
                                    showReadMessages(activity);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null && !StringUtil.isEmpty(error.getMessage())) {
                        Log.e(TAG, error.getMessage());
                    }
                }
            }, "MyFragment");
        }
    }

    /**
     * 根据新消息更新UI
     */
    public static void showReadMessages(Activity activity) {
        // Passing null for every view makes the private overload read the counters without
        // changing any view.
        showReadMessages(activity, null, null, null, null, null, null, null, null);
    }

    /**
     * settingNewNum is the only null check: when it is non-null, the other seven views are
     * dereferenced without their own checks, so callers must pass all eight views or none.
     */
    private static void showReadMessages(Activity activity, TextView settingNewNum, TextView my_integral_message,
                                         TextView my_mg_money_message,
                                         TextView my_new_message_message,
                                         TextView my_interactive_record_message,
                                         TextView my_shop_record_message,
                                         TextView my_the_winning_record_message,
                                         TextView my_share_order_record_message) {
        if (ObjectConstants.userInfo != null) {
            CommonUserInfo.SystemNoticePersonHome systemNoticePersonHome = ObjectConstants.userInfo.getSystemNoticePersonHome();
            // Ten counters are summed, and any positive total leads to the per-badge pass. For
            // example, counts of 0, 1 and 0 for new messages, beans and coins with all others 0
            // give 1.
            if (systemNoticePersonHome != null) {
                // 显示全局消息
                int allPageMessage =
                        systemNoticePersonHome.getLaststInfoCount()                 // 新消息
                                + systemNoticePersonHome.getBeanCoinCount()        //  芒果豆
                                + systemNoticePersonHome.getShopCount()            //  芒果币
                                + systemNoticePersonHome.getLuckyRecordCount()  //  中奖记录
                                + systemNoticePersonHome.getInteractRecordCount()    //  互动记录
                                + systemNoticePersonHome.getShopOrderShowInfoRecordCount()         //  晒单记录
                                + systemNoticePersonHome.getShopRecordCount()      //  兑换记录
                                + systemNoticePersonHome.getNormalQuestionCount()   // 常见问题
                                + systemNoticePersonHome.getAboutMangguohudongCount()
                                + systemNoticePersonHome.getProductVersionUpdateCount();

                if (allPageMessage > 0) {
                    if (settingNewNum != null) {
                        // The settings badge combines three counters: about, common questions and
                        // version update. For example, 0 + 2 + 0 = 2 shows it.
                        int setting = systemNoticePersonHome.getAboutMangguohudongCount() + systemNoticePersonHome.getNormalQuestionCount() + systemNoticePersonHome.getProductVersionUpdateCount();
                        if (setting > 0) {
                            settingNewNum.setVisibility(View.VISIBLE);
                        } else {
                            settingNewNum.setVisibility(View.GONE);
                        }
                        // Each remaining badge follows one counter: beans use the bean/coin count,
                        // coins use the shop count, and new messages use the latest-info count.
                        if (systemNoticePersonHome.getBeanCoinCount() > 0) {
                            my_integral_message.setVisibility(View.VISIBLE);
                        } else {
                            my_integral_message.setVisibility(View.GONE);
                        }
                        if (systemNoticePersonHome.getShopCount() > 0) {
                            my_mg_money_message.setVisibility(View.VISIBLE);
                        } else {
                            my_mg_money_message.setVisibility(View.GONE);
                        }
                        if (systemNoticePersonHome.getLaststInfoCount() > 0) {
                            my_new_message_message.setVisibility(View.VISIBLE);
                        } else {
                            my_new_message_message.setVisibility(View.GONE);
                        }
                        if (systemNoticePersonHome.getInteractRecordCount() > 0) {
                            my_interactive_record_message.setVisibility(View.VISIBLE);
                        } else {
                            my_interactive_record_message.setVisibility(View.GONE);
                        }
                        if (systemNoticePersonHome.getShopRecordCount() > 0) {
                            my_shop_record_message.setVisibility(View.VISIBLE);
                        } else {
                            my_shop_record_message.setVisibility(View.GONE);
                        }
                        if (systemNoticePersonHome.getLuckyRecordCount() > 0) {
                            my_the_winning_record_message.setVisibility(View.VISIBLE);
                        } else {
                            my_the_winning_record_message.setVisibility(View.GONE);
                        }
                        if (systemNoticePersonHome.getShopOrderShowInfoRecordCount() > 0) {
                            my_share_order_record_message.setVisibility(View.VISIBLE);
                        } else {
                            my_share_order_record_message.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A zero total hides all eight badges. The points-wall badge is not touched
                    // here, because the isFirstOpen preference drives it.
                    if (settingNewNum != null) {
                        settingNewNum.setVisibility(View.GONE);
                        my_integral_message.setVisibility(View.GONE);
                        my_mg_money_message.setVisibility(View.GONE);
                        my_new_message_message.setVisibility(View.GONE);
                        my_interactive_record_message.setVisibility(View.GONE);
                        my_shop_record_message.setVisibility(View.GONE);
                        my_the_winning_record_message.setVisibility(View.GONE);
                        my_share_order_record_message.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 初始化用户数据
     */
    private void initUserDate() {
        // Placeholder state: default avatar, the literal no-login text and zero balances; level,
        // progress and badges keep their previous values.
        headPortrait.setImageResource(R.drawable.default_avatar);
        // onHiddenChanged compares the name field against this exact literal to detect the
        // placeholder.
        userNameTv.setText("未登录");
        integralNumTv.setText("0");
        moneyNumTv.setText("0");
    }

    @Override
    public void onClick(View v) {
        // Rows that clear a badge also zero its counter in the shared user info, so a later badge
        // pass does not show it again before the next server reply.
        switch (v.getId()) {
            case R.id.my_setting:  //设置
                toSetting();
                break;
            case R.id.my_head_portrait: //用户头像
                toPersonalCeter();
                break;
            case R.id.my_username://用户名
                toPersonalCeter();
                break;

            case R.id.linearLayout1://我的成就
                // The achievement page receives the current local user id as a query parameter.
                ToPageUtil.goTo(getActivity(), "网站", "http://activity.service.example/webM/newWeb/achievement/achievement.html?userId=" + RememberUserIdService.getLocalUserId(), "", TAG);
                break;
            case R.id.my_integral://芒果豆
                // WebViewActivity receives the page URL in the extras under the key
                // "rediredt_url1".
                Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                Bundle bundles1 = new Bundle();
                bundles1.putString("rediredt_url1", "http://activity.service.example/webM/newWeb/coinRecord/douRecord.html?userId=" + RememberUserIdService.getLocalUserId());
                intent1.putExtras(bundles1);
                startActivity(intent1);
                break;
            case R.id.my_mg_money://芒果币
                // The coin badge is hidden without a null check, unlike the rows below, so it
                // relies on init having found the view.
                my_mg_money_message.setVisibility(View.GONE);
                if (ObjectConstants.userInfo != null && ObjectConstants.userInfo.getSystemNoticePersonHome() != null) {
                    ObjectConstants.userInfo.getSystemNoticePersonHome().setShopCount(0);
                }
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                Bundle bundles = new Bundle();
                bundles.putString("rediredt_url1", "http://activity.service.example/webM/newWeb/coinRecord/coinRecord.html?userId=" + RememberUserIdService.getLocalUserId());
                intent.putExtras(bundles);
                startActivity(intent);
                break;

            case R.id.my_new_message_rl://新消息
                if (my_new_message_message != null) {
                    my_new_message_message.setVisibility(View.GONE);
                }
                if (ObjectConstants.userInfo != null && ObjectConstants.userInfo.getSystemNoticePersonHome() != null) {
                    ObjectConstants.userInfo.getSystemNoticePersonHome().setLaststInfoCount(0);
                }
                Intent intent4 = new Intent(getActivity(), WebViewActivity.class);
                Bundle bundles4 = new Bundle();
                bundles4.putString("rediredt_url1", "http://activity.service.example/webM/system/systemList.html?userId=" + RememberUserIdService.getLocalUserId());
                intent4.putExtras(bundles4);
                startActivity(intent4);
                break;
            case R.id.my_interactive_record_rl://互动记录
                if (my_interactive_record_message != null) {
                    my_interactive_record_message.setVisibility(View.GONE);
                }
                if (ObjectConstants.userInfo != null && ObjectConstants.userInfo.getSystemNoticePersonHome() != null) {
                    ObjectConstants.userInfo.getSystemNoticePersonHome().setInteractRecordCount(0);
                }
                Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                Bundle bundles2 = new Bundle();
                bundles2.putString("rediredt_url1", "http://activity.service.example/webM/newWeb/interactionRecord/interactionRecord.html?userId=" + RememberUserIdService.getLocalUserId());
                intent2.putExtras(bundles2);
                startActivity(intent2);
                break;
            case R.id.my_shop_record_rl://兑换记录
                if (my_shop_record_message != null) {
                    my_shop_record_message.setVisibility(View.GONE);
                }
                if (ObjectConstants.userInfo != null && ObjectConstants.userInfo.getSystemNoticePersonHome() != null) {
                    ObjectConstants.userInfo.getSystemNoticePersonHome().setShopRecordCount(0);
                }
                // When logged out, the login screen opens with request code 2. This fragment's own
                // startActivityForResult sends the result to this fragment's onActivityResult.
                if (RememberUserIdService.isMeLogin()) {
                    Intent intent3 = new Intent(getActivity(), DBRecordActivity.class);
                    startActivity(intent3);
                } else {
                    startActivityForResult(getIntent(), 2);
                }
                break;
            case R.id.my_the_winning_record_rl://中奖记录
                if (my_the_winning_record_message != null) {
                    my_the_winning_record_message.setVisibility(View.GONE);
                }
                if (ObjectConstants.userInfo != null && ObjectConstants.userInfo.getSystemNoticePersonHome() != null) {
                    ObjectConstants.userInfo.getSystemNoticePersonHome().setLuckyRecordCount(0);
                }
                Intent intent5 = new Intent(getActivity(), WebViewActivity.class);
                Bundle bundles5 = new Bundle();
                bundles5.putString("rediredt_url1", "http://activity.service.example/webM/newWeb/winRecord/winRecord.html?userId=" + RememberUserIdService.getLocalUserId());
                intent5.putExtras(bundles5);
                startActivity(intent5);
                break;
            case R.id.my_invitation_code_rl://邀请码
                ToPageUtil.goTo(getActivity(), "网站", "http://activity.service.example/webM/newWeb/inviteFriend/fillInvitationCode.html?userId=" + RememberUserIdService.getLocalUserId(), "", TAG);
                break;
            case R.id.my_share_order_record_rl://晒单记录
                if (my_share_order_record_message != null) {
                    my_share_order_record_message.setVisibility(View.GONE);
                }
                if (ObjectConstants.userInfo != null && ObjectConstants.userInfo.getSystemNoticePersonHome() != null) {
                    ObjectConstants.userInfo.getSystemNoticePersonHome().setShopOrderShowInfoRecordCount(0);
                }
                if (RememberUserIdService.isMeLogin()) {
                    Intent intent7 = new Intent(getActivity(), MyShareOrderRecordActivity.class);
                    startActivity(intent7);
                } else {
                    startActivityForResult(getIntent(), 2);
                }
                break;
            case R.id.my_integral_wall_rl://积分墙
                // INVISIBLE keeps the badge's space in the layout. The stored false keeps the
                // badge hidden on later calls to init.
                my_integral_wall_message.setVisibility(View.INVISIBLE);

                PreferencesUtil.putBoolean("isFirstOpen", false);

                Intent intent8 = new Intent(getActivity(), WebViewActivity.class);
                Bundle bundles8 = new Bundle();
                bundles8.putString("rediredt_url1", "http://activity.service.example/webM/newWeb/myPoints/myPoints.html?userId=" + RememberUserIdService.getLocalUserId());
                intent8.putExtras(bundles8);
                startActivity(intent8);
                break;
            case R.id.my_invitation_rl://邀请好友
                ToPageUtil.goTo(getActivity(), "网站", "http://activity.service.example/webM/newWeb/inviteFriend/inviteFriend.html?userId=" + RememberUserIdService.getLocalUserId(), "", TAG);
                break;
            case R.id.my_Star_power_rl://星力榜
                ToPageUtil.goTo(getActivity(), "网站", "http://activity.service.example/webM/newWeb/benRank/benRank_noTitle.html", "", TAG);
                break;
            case R.id.my_Common_problem_rl://常见问题
                // When no user info is loaded, deviceNumber stays null, and Java string
                // concatenation writes it into the URL as the text "null".
                String deviceNumber = null;
                if (ObjectConstants.userInfo != null) {
                    deviceNumber = ObjectConstants.userInfo.getDeviceNumber();
                }
                String url = "http://activity.service.example/webM/common/aboutInteractive.html?userId=" + RememberUserIdService.getLocalUserId() + "&deviceNumber=" + deviceNumber;
                ToPageUtil.goTo(getActivity(), "网站", url, "", TAG);
                break;
            case R.id.my_to_up_rl:   //充值
                toTopUp();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the login-screen intent that the record rows launch with request code 2.
     */
    private Intent getIntent() {
        return new Intent(getActivity(), MyLoginActivity.class);
    }

    /**
     * 进入设置界面
     */
    private void toSetting() {
        // Started through the host activity, so the result goes to the activity's
        // onActivityResult. Code 4 reaches this fragment only if the activity forwards it.
        getActivity().startActivityForResult(new Intent(getActivity(), SettingActivity.class), 4);
    }

    /**
     * 进入个人信息中心
     */
    private void toPersonalCeter() {
        // Logged-in users go to the personal center with code 1; others go to login with code 2.
        // Both are started through the host activity.
        Intent intent = new Intent();
        if (RememberUserIdService.isMeLogin()) {
            intent.setClass(getActivity(), PersonalCenterActivity.class);
            getActivity().startActivityForResult(intent, 1);
        } else {
            intent.setClass(getActivity(), MyLoginActivity.class);
            getActivity().startActivityForResult(intent, 2);
        }
    }

    /**
     * 进入充值界面
     */
    private void toTopUp() {
        // Logged-in users go to top-up with code 3; others go to login with code 2.
        Intent intent = new Intent();
        if (RememberUserIdService.isMeLogin()) {
            intent.setClass(getActivity(), TopUpActivity.class);
            getActivity().startActivityForResult(intent, 3);
        } else {
            intent.setClass(getActivity(), MyLoginActivity.class);
            getActivity().startActivityForResult(intent, 2);
        }
    }

    /**
     * 隐藏当前页面
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only becoming visible triggers work; hiding only writes a log line.
        super.onHiddenChanged(hidden);

        if (hidden) {
            Log.i(TAG, "隐藏当前页面");
        } else {
            Log.i(TAG, "显示当前页面");
            // A pending isRefresh takes priority: it is cleared first and then a fresh request is
            // sent.
            if (isRefresh) {
                isRefresh = false;
                getUserData(null);
            } else {
                if (!RememberUserIdService.isMeLogin()) {
                    initUserDate();
                } else if (isAdded() && "未登录".equals(userNameTv.getText().toString())) {
                    getUserData(null);
                } else {
                    // In all other cases only the badge pass runs, on the current shared user
                    // info.
                    showReadMessages(getActivity());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same priority as onHiddenChanged, except that the placeholder is detected through the
        // no_login string resource rather than the literal.
        if (isRefresh) {
            isRefresh = false;
            getUserData(null);
        } else {
            if (!RememberUserIdService.isMeLogin()) {
                initUserDate();
            } else {
                if (getResources().getString(R.string.no_login).equals(userNameTv.getText().toString())) {
                    getUserData(null);
                }
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Passing the layout lets the request callbacks end the refresh animation.
        getUserData(pullToRefreshLayout);
    }

    /**
     * Left empty because init disables pull-up on the scroll view.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled, and each request code maps to the screen that was
        // opened.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: // 个人中心
                    getUserData(null);
                    break;
                case 2: // 登录
                    // After login, a shared user info that already has an id is drawn directly;
                    // otherwise the data is fetched from the server.
                    if (ObjectConstants.userInfo == null || StringUtil.isEmpty(ObjectConstants.userInfo.getId())) {
                        getUserData(null);
                    } else {
                        showUserDate(ObjectConstants.userInfo);
                    }
                    break;
                case 3: // 充值
                    // After top-up, the page is redrawn from the shared user info without a new
                    // request.
                    showUserDate(ObjectConstants.userInfo);
                    break;
                case 4: // 设置
                    // Returning from settings resets the page to the logged-out placeholder.
                    initUserDate();
                    break;
                default:
                    break;
            }
        }
        // The superclass is called after the switch, whatever the result code.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
