/*
 * Holds process-wide mutable statics shared between screens: cached home, shop and interaction
 * data, the start-up ad list, the current user info and a list of activities. Most lists and the
 * two data objects start as empty instances, so readers can use them before any load. key,
 * tomorrowLiving, todayLiving and appStartImg start as null. No access is synchronized, so any
 * thread's assignment replaces the value for every reader.
 */
package com.rallerel.imgo.cmyys.constants;

import android.app.Activity;

import com.rallerel.imgo.cmyys.vo.CommonAdInfo;
import com.rallerel.imgo.cmyys.vo.HomeImage;
import com.rallerel.imgo.cmyys.vo.interaction.InteractionHomeDataDto;
import com.rallerel.imgo.cmyys.vo.LivingList;
import com.rallerel.imgo.cmyys.vo.my.CommonUserInfo;
import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfoVo;
import com.rallerel.imgo.cmyys.vo.shop.ShopTypeItemInfo;

import java.util.ArrayList;
import java.util.List;

public class ObjectConstants {
	public static String key = null;
	/**
	 * 明日预告
	 */
	public static LivingList tomorrowLiving = null;
	
	/**
	 * This list is separate from Constants.imageHome, which starts as null; writing to one does
	 * not update the other.
	 */
	public static List<HomeImage> imageHome = new ArrayList<HomeImage>();
	/**
	 * 今日直播
	 */
	public static LivingList todayLiving = null;
	
	/**
	 * 交互页面数据
	 */
	public static InteractionHomeDataDto interactionHomeData = new InteractionHomeDataDto();
	
	/**
	 * 商城广告
	 */
	public static List<CommonAdInfo> shopHomeAd = new ArrayList<CommonAdInfo>();
	
	/**
	 * 商城商品
	 */
	public static List<ShopItemInfoVo> shopHomeItem = new ArrayList<ShopItemInfoVo>();
	
	/**
	 * 商城分类标签
	 */
	public static List<ShopTypeItemInfo> shopTypeItem = new ArrayList<ShopTypeItemInfo>();

	
	/**
	 * 开机广告页面
	 */
	public static List<CommonAdInfo> appStartImg = null;
	
	/**
	 * Activity 记录栈
	 */
	public static List<Activity> list = new ArrayList<Activity>();
	
	
	/**
	 * Starts as an empty user object rather than null, so getters can be called before any user
	 * data is loaded.
	 */
	public static CommonUserInfo userInfo = new CommonUserInfo();
}
