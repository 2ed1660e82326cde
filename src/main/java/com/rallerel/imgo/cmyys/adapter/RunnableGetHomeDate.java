/*
 * Fills three static home-page caches in Constants from their own POST endpoints, each sent with
 * an empty parameter map: ad images together with featured videos, then activities, then news. A
 * section is requested only while its cache is null or empty. A parsed response replaces the cache
 * only when it reports success and carries at least one entry. setContext must be called before
 * run, because the context is used when saving the featured-video response.
 */
package com.rallerel.imgo.cmyys.adapter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.rallerel.imgo.cmyys.constants.Constants;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.HttpExecuteUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.vo.HomeActivityList;
import com.rallerel.imgo.cmyys.vo.HomeImageList;
import com.rallerel.imgo.cmyys.vo.HomeNewsList;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载首页数据（广告、强档视频、活动、新闻），尚未缓存时才请求
 * 
 */
public class RunnableGetHomeDate implements Runnable {
	/**
	 * Read only when the featured-video response is saved; it stays null until setContext is
	 * called.
	 */
	private Context context;
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		if (Constants.imageHome == null || Constants.imageHome.size()==0){
			Map<String, String> params = new HashMap<String, String>();
			String result = HttpExecuteUtil
					.sendPostResquestSubThread(
							"http://home-api.example//commonM/CommonAdInfo_queryInfo.do?model=home",
							params);
			if (!StringUtil.isEmpty(result)) {
				HomeImageList data = JSON.parseObject(result,
						HomeImageList.class);
				if (data != null && data.isSuccess()
						&& data.getData().getListAd() != null
						&& data.getData().getListAd().size() > 0) {
					// One response feeds two caches. Ads and featured videos are checked
					// separately, so either one can be stored without the other.
					Constants.imageHome = data.getData().getListAd();
				}
				if (data != null && data.isSuccess()
						&& data.getData().getListGoodVideo() != null
						&& data.getData().getListGoodVideo().size() > 0) {
					Constants.listGoodVideo = data.getData().getListGoodVideo();
					// The whole raw response string is saved, not just the video list.
					RememberUserIdService.saveToqiangdang(context,result);
				}

			}
		}
		if (Constants.activityHome == null || Constants.activityHome.size()==0){
			Map<String, String> params = new HashMap<String, String>();
			String result = HttpExecuteUtil
					.sendPostResquestSubThread(
							"http://home-api.example//commonM/CommonActivityInfo_queryActivityInfo.do",
							params);
			if (!StringUtil.isEmpty(result)) {
				HomeActivityList data = JSON.parseObject(result,
						HomeActivityList.class);
				// A successful but empty list leaves the cache empty, so the next run requests
				// activities again.
				if (data.isSuccess() && data.getData().size() > 0) {
					Constants.activityHome = data.getData();
				}
			}
		}
		if (Constants.newsHome == null || Constants.newsHome.size()==0){
			Map<String, String> params = new HashMap<String, String>();
			// Only the first page of news is requested: pageStart 0, pageSize 10.
			String result = HttpExecuteUtil
					.sendPostResquestSubThread(
							"http://home-api.example//commonM/CommonNewsInfo_queryNews.do?pageStart=0&pageSize=10",
							params);
			if (!StringUtil.isEmpty(result)) {
				HomeNewsList data = JSON
						.parseObject(result, HomeNewsList.class);
				if (data.isSuccess() && data.getData().size() > 0) {
					Constants.newsHome = data.getData();
				}
			}
		}

	}
}
