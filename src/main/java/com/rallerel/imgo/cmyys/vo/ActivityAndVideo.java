package com.rallerel.imgo.cmyys.vo;

import java.util.List;

/**
 * The lists are reachable both directly and through the accessors; the setters keep the passed
 * reference and do not copy it.
 */
public class ActivityAndVideo {

	/** 首页广播的图片 */
	public List<HomeImage> listAd;
	
	/** 精选视频列表 */
	public List<GoodVideo> listGoodVideo;


	/**
	 * 获取 首页广播的图片
	 *
	 * @return listAd 首页广播的图片
	 */
	public List<HomeImage> getListAd() {
		return listAd;
	}


	/**
	 * 设置 首页广播的图片
	 *
	 * @param listAd 首页广播的图片
	 */
	public void setListAd(List<HomeImage> listAd) {
		this.listAd = listAd;
	}


	/**
	 * 获取 精选视频列表
	 *
	 * @return listGoodVideo 精选视频列表
	 */
	public List<GoodVideo> getListGoodVideo() {
		return listGoodVideo;
	}


	/**
	 * 设置 精选视频列表
	 *
	 * @param listGoodVideo 精选视频列表
	 */
	public void setListGoodVideo(List<GoodVideo> listGoodVideo) {
		this.listGoodVideo = listGoodVideo;
	}



}
