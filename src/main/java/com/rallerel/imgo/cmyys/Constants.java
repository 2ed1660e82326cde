package com.rallerel.imgo.cmyys;

import com.rallerel.imgo.cmyys.vo.GoodVideo;
import com.rallerel.imgo.cmyys.vo.HomeActivityList;
import com.rallerel.imgo.cmyys.vo.HomeImage;
import com.rallerel.imgo.cmyys.vo.HomeNewsList;
import com.rallerel.imgo.cmyys.vo.LivingList;

import java.util.List;

/**
 * 直播与首页数据用到的常量和缓存。
 * 与 constants.Constants 相同的三项（调试开关、直播节点和内容 id）取自该类。
 */
public class Constants {

    /** 调试模式（播放器调试开关） */
    public static boolean DEBUG_MODE = com.rallerel.imgo.cmyys.constants.Constants.DEBUG_MODE;

    /** 视频直播节点 id */
    public static String ZhiboJiedianId = com.rallerel.imgo.cmyys.constants.Constants.ZhiboJiedianId;
    /** 视频直播内容 id */
    public static String ZhiboContentId = com.rallerel.imgo.cmyys.constants.Constants.ZhiboContentId;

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
