/*
 * Collects app-wide values: preference and intent extra keys, configuration ids, timeouts,
 * event-name strings, page file names, button flags and fragment tags derived from class names.
 * Most members are compile-time final constants. A few are plain mutable statics, such as the
 * live-stream ids, the share flag and the cached home-page data, which any code can reassign for
 * the whole process. DEBUG_MODE is read from preferences during class initialization, so
 * PreferencesUtil must be usable before Constants is first touched.
 */
package com.rallerel.imgo.cmyys.constants;

import com.rallerel.imgo.cmyys.fragment.main.InteractionFragment;
import com.rallerel.imgo.cmyys.fragment.main.MyFragment;
import com.rallerel.imgo.cmyys.fragment.main.ShopFragment;
import com.rallerel.imgo.cmyys.util.PreferencesUtil;
import com.rallerel.imgo.cmyys.vo.GoodVideo;
import com.rallerel.imgo.cmyys.vo.HomeActivityList;
import com.rallerel.imgo.cmyys.vo.HomeImage;
import com.rallerel.imgo.cmyys.vo.HomeNewsList;
import com.rallerel.imgo.cmyys.vo.LivingList;

import java.util.List;

/**
 * Constants
 * 应用常量类
 *
 */
public class Constants {
    // 开启打印
    public static final boolean ISDEBUG = false;

    /**
     * Nested holder that only groups the preference key name.
     */
    public static final class PreferenceKey {
        /**
         * preferenceKey
         */
        public final static String KEY = "pre_key";
    }

    /**
     * Groups identifiers for the app and its content nodes; all are fixed strings.
     */
    public static final class Config {
        public static final String PACKAGE_NAME = "com.rallerel.imgo.cmyys";
        public static final String APP_ID = "YOUR_APP_ID";
        public static final String ROOT_NODE_ID = "10152794";
        public static final String CHANNEL_ID = "302800310000000";
    }

    public static final String phoneName = "android";
    public static final String appType = "android";

    public static final String DIANLE_APP_ID = "YOUR_DIANLE_APP_ID";

    public static final long PAUSE_TIME = 4000;

    public static final String jingcaiVideoNodeId = "10152871";

    //读取超时时间
    public static final int SO_TIMEOUT = 10000;
    //连接超时时间
    public static final int REQUEST_TIMEOUT = 10000;

    public static final String webView_to_Url = "Url";

    public static final String noticeSplit = ";";
    public static final String noticeTitleAppName = "芒果粉丝会";
    public static final String CONFIRM_PAYMENT = "Confirm_payment";//确认支付每次点击
    public static final String SHOP_ITEM = "shop_item";//选择支付单个商品选项跳转
    public static final String SHOP_HOME_AD = "shopHomeAd";//广告位跳转
    public static final String SHOP_DOUDOU = "shop_doudou";//豆豆购买按钮点击

    public static final String SHOP_SHOWADD = "shop_showAdd";//晒单添加
    public static final String SHOP_LUCKY_LIST = "shop_lucky_list";//幸运星点击
    public static final String SHOP_AD = "shop_ad";//广告点击
    public static final String SHOP_RECORD = "shop_record";//商城记录点击
    public static final String SHOP_FQA = "shop_FQA";//充值问题点击
    public static final String SHOP_SHOWLIST = "shop_showList";//晒单列表适配器晒单点击
    public static final String SHOP_TYPE_LIST = "shop_type_list";//在外部点击分类标签
    public static final String CLICK_SHOP = "Click_shop";//服务统计点击分类标签
    public static final String COMMODITY_BROWSING_TIMES = "Commodity_browsing_times";//商品页浏览
    public static final String CLICK_SECOND_SHOP = "click_second_shop";//第二次点击商城


    public static final String ME_TASK = "me_task";//我的任务
    public static final String ME_SET = "me_set";//我的设置
    public static final String ME_SHOWLIST = "me_showList";//我的晒单
    public static final String ME_DOUDOU = "me_doudou";//我的豆豆
    public static final String ME_COIN = "me_coin";//我的芒果币
    public static final String ME_SHOPLIST = "me_shopList";//我的商城
    public static final String ME_LUCKYLIST = "me_luckyList";//我的幸运星
    public static final String ME_NEWS = "me_news";//我的消息
    public static final String ME_ACTICEYLIST = "me_acticeylist";//我的活动
    public static final String ME_INPUT = "me_input";//资料修改
    public static final String ME_PHOTO = "me_photo";//照片修改
    public static final String ME_SHOPADD = "me_shopAdd";//我的商城 地址点击
    // 主页按钮分类
    public static final int BTN_FLAG_SHOP = 1; // 商城


    /**
     * These status strings match the literals that ShopRecorcdListAdapter.getView compares
     * against. That adapter uses its own literals rather than these fields, so a change here does
     * not reach it.
     */
    public static final String OPENED = "opened";
    public static final String COUNTING = "counting";
    public static final String ING = "ing";

    /***
     * 主界面标识
     */

    public static final int BTN_FLAG_INTERACTION = 2; // 互动
    /**
     * Together with BTN_FLAG_SHOP, the main-screen flags take the distinct values 1, 2 and 3.
     */
    public static final int BTN_FLAG_MY = 3; // 我的


    // 主页按钮分类标识
    public static final String FRAGMENT_FLAG_SHOP = ShopFragment.class.getName(); // 商城
    /**
     * getName yields the fully qualified class name, such as
     * com.rallerel.imgo.cmyys.fragment.main.InteractionFragment. Using a class literal does not
     * run that fragment's static initialization.
     */
    public static final String FRAGMENT_FLAG_INTERACTION = InteractionFragment.class.getName(); // 互动
    public static final String FRAGMENT_FLAG_MY = MyFragment.class.getName(); // 我的标示

    // 内部数据字典
    public static final String USERID = "userid";

    public static final String REDIREDT_URL1 = "rediredt_url1";
    public static final String REDIREDT_URL2 = "rediredt_url2";

	public static final String HD_SHOWADD = "hd_showAdd";//活动晒单添加
	public static final String HD_AD = "hd_ad";//活动广告点击
	public static final String HD_ACTIVITY = "hd_activity";//活动点击
	public static final String HD_HOT = "hd_hot";//活动内热推商品点击
	
	public static final String PREF_TAG_DEBUG = "TAG_D";//全局配置
	
	public static final String PREF_PLAY_ENCODE_MODE = "play_encode_mode";
	
	// ================微信登陆数据=======================
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	/**
	 * 应用秘钥
	 */
	public static final String WX_SECRET = "YOUR_WX_SECRET";
	public static final String QQ = "YOUR_QQ_APP_KEY";
	
	/**
	 * 网页地址
	 */
	public static final String ANSWERS = "answers.html";//答题
	public static final String ANSWERS_PUBLICITY = "answersPublicity.html";//公示名单
	public static final String ANSWERS_RESULT = "answersResult.html";//答题结果
	public static final String ANSWERS_RULE = "answersRule.html";//答题规则
	public static final String ANSWER_LIST = "answersList.html";//答题列表
	public static final String RED_ENVELOPE_RESULTS = "hbResult.html";//红包结果
	
	public static final String FROM = "from";
	public static final String TO = "to";
	public static final String TYPE = "type";
	
	/**
	 * 交互页面
	 */
	public static final String INTERACTION_HOME_DATA_KEY = "Interaction_home_data_key";
	/**
	 * 个人中心页面
	 */
	public static final String USER_DATA = "userData";
	public static final String PERSON_CLOSE = "personClose";
	/**
	 * 视频直播id
	 */
	public static String ZhiboJiedianId = "10263902";
	/**
	 * Unlike most members here, these ids are not final, so any code may reassign them at run time
	 * and later readers see the new value.
	 */
	public static String ZhiboContentId = "601230159";
	
	/**
	 * The login and share codes hold distinct values, 1 and 2, but neither is final.
	 */
	public static int WXLOGIN=1;
	
	public static int WXSHARE=2;

	/**
	 * 是否可以分享
	 */
	public static boolean IS_SHARE = true;
	
	
	/**
	 * Evaluated once, when Constants is initialized, with true as the default when the key is
	 * absent. A later change to the stored preference is not seen unless this field is reassigned.
	 * The home-page cache fields below are separate from the like-named fields in ObjectConstants
	 * and start as null.
	 */
	public static boolean DEBUG_MODE = PreferencesUtil.getBoolean(PREF_TAG_DEBUG, true);
	public static final String STARTIMG_KEY = "startImg";

	/** 今日直播（数据日期为今天时缓存） */
	public static LivingList todayLiving = null;
	/** 首页广播图片 */
	public static List<HomeImage> imageHome = null;
	/** 首页精选视频 */
	public static List<GoodVideo> listGoodVideo = null;
	/** 首页活动 */
	public static List<HomeActivityList.Activity> activityHome = null;
	/** 首页新闻 */
	public static List<HomeNewsList.News> newsHome = null;
}
