/*
 * Shows a full-screen image carousel: a ViewPager of images with a row of indicator dots and a
 * caption, filled either from an int array of drawable ids or from a list of HomeImage items. The
 * inner adapter builds one SmartImageView per page and sends clicks to an ImageCycleViewListener;
 * a tap in the lower part of the last list page calls into() instead. Automatic paging posts
 * mImageTimerTask on mHandler, and touches, scroll-idle events and the public start and pause
 * methods schedule or cancel it. The page count lives in the shared count field, which the
 * adapter, the timer and the dot logic all read, so a setImageResources call must come before
 * pages are shown.
 */
package com.rallerel.imgo.cmyys.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.util.DeviceUtils;
import com.rallerel.imgo.cmyys.util.ImageUtil;
import com.rallerel.imgo.cmyys.vo.CommonAdInfo;
import com.rallerel.imgo.cmyys.vo.HomeImage;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页图片循环播放
 * 
 */
public class WelcomeImageCycleView extends LinearLayout {

	private Context mContext;

	private ViewPager mAdvPager = null;
	private ImageView mImageView = null;
	private TextView viewGroup2;
	private TextView mTitleView = null;
	private ImageCycleAdapter mAdvAdapter;
	private ViewGroup mGroup;
	/**
	 * One indicator dot per page, created only when there is more than one page; with a single
	 * page the array exists but holds a null entry.
	 */
	private ImageView[] mImageViews = null;
	/**
	 * True only when more than one page is loaded; it gates dot creation, dot updates and the
	 * touch-driven timer control.
	 */
	private boolean isShowIndex = true;
	private TextView[] mTitleViews = null;

	private ImageCycleViewPageChangeListener pageChangeListener;

	/**
	 * Delay in milliseconds used by every postDelayed of the timer task.
	 */
	private int time = 5000;

	/**
	 * Selects the dot drawables: 1 uses banner_dian_*, any other value uses cicle_banner_dian_*.
	 */
	private int stype = 0;
	
	/**
	 * Page count: the adapter's getCount returns it and the timer uses it as the wrap-around
	 * modulus; clear() resets it to 0.
	 */
	private int count = 0;

	/**
	 * Gates whether the timer may be posted at all; the int[] overload sets it false and the
	 * boolean overload copies its argument.
	 */
	private boolean isRolloer = true;

	private Handler mHandler = new Handler();

	/**
	 * Advances one page with wrap-around, e.g. count 3 and current item 2 gives (2+1)%3 = 0. Every
	 * start path calls stopImageTimerTask first, which sets isStop, so the next tick is normally
	 * posted by the scroll-idle callback in GuidePageChangeListener rather than here.
	 */
	private Runnable mImageTimerTask = new Runnable() {

		@Override
		public void run() {
			// With zero or one page, or after clear() nulls mImageViews, nothing moves and nothing
			// is reposted, which ends the cycle.
			if (mImageViews != null && count > 1) {
				int index = mAdvPager.getCurrentItem();
				index = (index + 1) % count;
				
				mAdvPager.setCurrentItem(index);
				if( !isStop)
				mHandler.postDelayed(mImageTimerTask, time);
			}
		}
	};

	/**
	 * All three constructors delegate to inin so every inflation path gets the same child views.
	 */
	public WelcomeImageCycleView(Context context) {
		super(context);
		inin(context);
	}

	public WelcomeImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inin(context);
	}

	public WelcomeImageCycleView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		inin(context);
	}

	/**
	 * Inflates view_ad_cycle_view into this LinearLayout and looks up the pager, the dot container
	 * and the caption; every setter dereferences these fields, so this must run first.
	 */
	private void inin(Context context) {
		this.mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		@SuppressWarnings("unused")
		View root = inflater.inflate(R.layout.view_ad_cycle_view, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
		mGroup = (ViewGroup) findViewById(R.id.viewGroup);
		viewGroup2 = (TextView) findViewById(R.id.viewGroup2);

	}

	public void setPageChangeListener(
			ImageCycleViewPageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	/**
	 * 手动干预滑动
	 * 
	 * @param ev
	 * @return
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a finger is down or moving the timer is cancelled, and on ACTION_UP it is
		// rescheduled, so automatic paging never competes with a drag; the event is dispatched
		// normally either way.
		if (isShowIndex && isRolloer) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				startImageTimerTask();
			} else {
				stopImageTimerTask();
			}
			return super.dispatchTouchEvent(ev);
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	/**
	 * 回收资源
	 */
	public void clear() {
		// Removes the dots, empties the adapter and resets count to 0 so getCount reports no
		// pages. The adapter holds the caller's list object itself, so clearing it also empties
		// the list that was passed to setImageResources.
		if (mGroup != null) {
			mGroup.removeAllViews();
		}
		if (mAdvAdapter != null)
			mAdvAdapter.clear();
		if (mImageViews != null) {
			for (ImageView imgView : mImageViews) {
				ImageUtil.releaseImageViewResouce(imgView);
			}
		}
		count = 0;
		mAdvPager.removeAllViews();
		mImageViews = null;
		mTitleViews = null;
	}

	/**
	 * 装入图片
	 * 
	 * @param resId
	 * @param type
	 * @param imageCycleViewListener
	 */
	public void setImageResources(int[] resId, int type,
			ImageCycleViewListener imageCycleViewListener) {
		// The drawable-id variant: it also moves the dot row up and finally sets isRolloer false,
		// so no timer runs and touches do not toggle it.
		stype = type;
		mGroup.removeAllViews();
		count = resId.length;
		if (count > 1) {
			isShowIndex = true;
		} else {
			isShowIndex = false;
		}
		mImageViews = new ImageView[count];
		mTitleViews = new TextView[count];

		for (int i = 0; i < count; i++) {
			mTitleView = new TextView(mContext);
			mTitleViews[i] = mTitleView;

			// The first dot starts focused and the rest blurred, matching setCurrentItem(0) below;
			// dots are spaced by a 10-pixel left margin.
			if (isShowIndex) {
				mImageView = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.leftMargin = 10;
				mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mImageView.setLayoutParams(params);
				mImageViews[i] = mImageView;
				if (i == 0) {
					if (stype == 1)
						mImageViews[i]
								.setBackgroundResource(R.drawable.banner_dian_focus);
					else
						mImageViews[i]
								.setBackgroundResource(R.drawable.cicle_banner_dian_focus);
				} else {
					if (stype == 1)
						mImageViews[i]
								.setBackgroundResource(R.drawable.banner_dian_blur);
					else
						mImageViews[i]
								.setBackgroundResource(R.drawable.cicle_banner_dian_blur);
				}
				mGroup.addView(mImageViews[i]);
			}
		}
		RelativeLayout.LayoutParams mGroupParams = (RelativeLayout.LayoutParams) mGroup.getLayoutParams();
		// The bottom margin is half of the first value returned by DeviceUtils.getScreenDispaly.
		mGroupParams.bottomMargin = (int)(DeviceUtils.getScreenDispaly(mContext)[0] * 0.5);
		mGroup.setLayoutParams(mGroupParams);
		mAdvAdapter = new ImageCycleAdapter(mContext, resId,
				imageCycleViewListener);
		mAdvPager.setAdapter(mAdvAdapter);
		mAdvPager.setCurrentItem(0);
		isRolloer = false;

	}

	/**
	 * 填装网络图片
	 * 
	 * @param adInfo
	 * @param imageCycleViewListener
	 */
	public void setAdImageResources(List<CommonAdInfo> adInfo,
			ImageCycleViewListener imageCycleViewListener) {
		// Copies image URL, link URL and model into fresh HomeImage items, the model becoming the
		// caption text, then loads them with the default type 0 dots.
		List<HomeImage> adList = new ArrayList<HomeImage>();
		for (int i = 0; i < adInfo.size(); i++) {
			HomeImage homeImage = new HomeImage();
			homeImage.setImgUrl(adInfo.get(i).getImgUrl());
			homeImage.setHttpUrl(adInfo.get(i).getHttpUrl());
			homeImage.setAdDesc(adInfo.get(i).getModel());
			adList.add(homeImage);
		}
		setImageResources(adList, imageCycleViewListener);
	}

	/**
	 * 填装图片，可以一张
	 * 
	 * @param adList
	 * @param imageCycleViewListener
	 */
	public void setImageResources(List<HomeImage> adList,
			ImageCycleViewListener imageCycleViewListener) {
		// Keeps the current isRolloer value, which is true until some other overload changes it.
		setImageResources(adList, imageCycleViewListener, 0);
	}

	public void setImageResources(List<HomeImage> adList,
			ImageCycleViewListener imageCycleViewListener, boolean isRoll) {
		// isRolloer must be set before loading so the startImageTimerTask call inside honours it;
		// isStop is set afterwards because that start path itself sets isStop true, and with
		// isRoll true it must end false for the timer task to repost.
		isRolloer = isRoll;
		setImageResources(adList, imageCycleViewListener, 0);
		isStop = !isRoll;
	}

	/**
	 * 填装图片
	 * 
	 * @param adList
	 * @param type
	 *            1 使用 banner_dian 指示点，其他使用 cicle_banner_dian 指示点
	 * @param imageCycleViewListener
	 */
	public void setImageResources(List<HomeImage> adList, ImageCycleViewListener imageCycleViewListener,
			int type) {
		// Unlike the int[] variant, this leaves the dot margin and isRolloer untouched and starts
		// the timer when there is more than one page.
		stype = type;
		mGroup.removeAllViews();
		count = adList.size();
		if (count > 1) {
			isShowIndex = true;
		} else {
			isShowIndex = false;
		}
		mImageViews = new ImageView[count];
		mTitleViews = new TextView[count];
		for (int i = 0; i < count; i++) {
			mTitleView = new TextView(mContext);
			mTitleViews[i] = mTitleView;

			if (isShowIndex) {
				mImageView = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.leftMargin = 10;
				mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mImageView.setLayoutParams(params);

				mImageViews[i] = mImageView;
				if (i == 0) {
					if (stype == 1)
						mImageViews[i]
								.setBackgroundResource(R.drawable.banner_dian_focus);
					else
						mImageViews[i]
								.setBackgroundResource(R.drawable.cicle_banner_dian_focus);
				} else if (stype == 1){
					mImageViews[i]
							.setBackgroundResource(R.drawable.banner_dian_blur);
				}else{
					mImageViews[i]
							.setBackgroundResource(R.drawable.cicle_banner_dian_blur);
				}
				mGroup.addView(mImageViews[i]);
			}
		}

		mAdvAdapter = new ImageCycleAdapter(mContext, adList,
				imageCycleViewListener);
		mAdvPager.setAdapter(mAdvAdapter);
		mAdvPager.setCurrentItem(0);
		if (count > 1) {
			startImageTimerTask();
		}
	}

	/**
	 * 启动和恢复轮播
	 */
	public void startImageCycle() {
		startImageTimerTask();
	}
	//暂停轮播
	public void pushImageCycle(){
		stopImageTimerTask();
	}
	/**
	 * 启动轮播
	 */
	private void startImageTimerTask() {
		// Removing any pending post first keeps repeated starts from stacking two timer tasks.
		stopImageTimerTask();
		// 图片每5秒滚动一次
		if (isRolloer)
			mHandler.postDelayed(mImageTimerTask, time);
	}
	
	/**
	 * 暂停轮播
	 */
	private boolean isStop;
	/**
	 * Setting isStop keeps a task that is already running from reposting, and removeCallbacks
	 * drops the one that is pending.
	 */
	public void stopImageTimerTask() {
		isStop=true;
		mHandler.removeCallbacks(mImageTimerTask);
	}

	/**
	 * 图片轮播适配器
	 * 
	 */
	private class ImageCycleAdapter extends PagerAdapter {

		/**
		 * Last touch point and accumulated movement on the last page; all pages of this adapter
		 * share them, as does the click check.
		 */
		float DownX = 0;
		float DownY = 0;
		float moveX = 0;
		float moveY = 0;
		/**
		 * 图片资源列表
		 */
		private List<HomeImage> mAdList = new ArrayList<HomeImage>();
		/**
		 * Set only by the int[] constructor; in that case mAdList stays an empty list, so
		 * instantiateItem takes the imageId branch.
		 */
		private int[] imageId = null;
		/**
		 * 上下文
		 */
		private Context mContext;
		/**
		 * 图片点击监听器
		 */
		private ImageCycleViewListener mImageCycleViewListener;

		public ImageCycleAdapter(Context context, List<HomeImage> adList,
				ImageCycleViewListener imageCycleViewListener) {
			this.mContext = context;
			this.mAdList = adList;
			this.mImageCycleViewListener = imageCycleViewListener;
		}

		public ImageCycleAdapter(Context context, int[] imageId,
				ImageCycleViewListener imageCycleViewListener) {
			this.mContext = context;
			this.imageId = imageId;
			this.mImageCycleViewListener = imageCycleViewListener;
		}

		@Override
		public int getCount() {

			// Returns the outer count rather than a list size, so the page total follows the last
			// load and drops to 0 after clear().
			return count;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page view is its own key object, returned directly by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			SmartImageView imageView = null;
			if (mAdList != null && mAdList.size() > 0) {
				String imageUrl = mAdList.get(position % mAdList.size())
						.getImgUrl();
				String urlString = "";
				if (mAdList.size() > 0) {
					urlString = mAdList.get(position % mAdList.size()).getAdDesc();
				}
				// The pager also builds neighbouring pages, so only the page currently shown
				// writes the caption.
				if (position == mAdvPager.getCurrentItem())
					viewGroup2.setText(urlString);
				imageView = new SmartImageView(mContext);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);

				// Only the last item gets the tap detector, e.g. with 3 items position 2 gives 2+1
				// == 3. Movement sums the absolute step sizes, so moves of 8 then 15 pixels give
				// 23 and the touch no longer counts as a tap. Returning false leaves the event to
				// the click listener.
				if (position % mAdList.size() + 1 == mAdList.size()) {
					imageView.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								DownX = event.getX();
								DownY = event.getY();
								moveX = 0;
								moveY = 0;
								break;
							case MotionEvent.ACTION_MOVE:
								moveX += Math.abs(event.getX() - DownX);
								moveY += Math.abs(event.getY() - DownY);
								DownX = event.getX();
								DownY = event.getY();
								break;
							case MotionEvent.ACTION_UP:
								if (moveX < 20 && moveY < 20) {
									into = true;
								} else {
									into = false;
								}
								break;
							default:
								break;
							}
							return false;
						}
					});
				}
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap on the last page whose press point lies beyond two thirds of
						// getScreenDispaly's second value calls into() and clears the flag; any
						// other click reports the page index.
						if (into && DownY > DeviceUtils.getScreenDispaly(mContext)[1] * (2 / 3.0F)) {
							into = false;
							mImageCycleViewListener.into();
						} else {
							if (mImageCycleViewListener != null) {
								if(count != 0)
									mImageCycleViewListener
										.onImageClick(position % count, v);
								else
									mImageCycleViewListener
									.onImageClick(position, v);

							}
						}
					}
				});

				container.addView(imageView);
				imageView.setTag(imageUrl);
				imageView.setImageUrl(imageUrl);
			}else if(imageId != null){
				// The drawable branch has no into() path; it indexes imageId by position directly,
				// without a modulus.
				imageView = new SmartImageView(mContext);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);

				if (position % imageId.length + 1 == imageId.length) {
					imageView.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								DownX = event.getX();
								DownY = event.getY();
								moveX = 0;
								moveY = 0;
								break;
							case MotionEvent.ACTION_MOVE:
								moveX += Math.abs(event.getX() - DownX);
								moveY += Math.abs(event.getY() - DownY);
								DownX = event.getX();
								DownY = event.getY();
								break;
							case MotionEvent.ACTION_UP:
								if (moveX < 20 && moveY < 20) {
									into = true;
								} else {
									into = false;
								}
								break;
							default:
								break;
							}
							return false;
						}
					});
				}
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mImageCycleViewListener != null) {
							if(count != 0)
								mImageCycleViewListener
									.onImageClick(position % count, v);
							else
								mImageCycleViewListener
								.onImageClick(position, v);
						}
					}
				});
				
				container.addView(imageView);
				imageView.setImageResource(imageId[position]);
			}else{
				// With neither a list nor ids, an empty view is returned without being added to
				// the container.
				imageView = new SmartImageView(mContext);
			}
			return imageView;
		}

		/**
		 * 销毁图片项，回收内存
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			SmartImageView imageView = (SmartImageView) object;
			// The pager is the container passed in, so the page view is removed from it directly.
			mAdvPager.removeView(imageView);

		}

		/**
		 * Set by the last page's touch listener on ACTION_UP and read by the click listener, which
		 * runs after it.
		 */
		boolean into = false;

		/**
		 * Drops the listener and context as well, so this adapter cannot serve pages again; a new
		 * load creates a fresh adapter.
		 */
		public void clear() {
			if (mAdList != null)
				mAdList.clear();
			imageId = null;
			mImageCycleViewListener = null;
			mContext = null;
		}

	}

	/**
	 * 轮播图点击监听器
	 * 
	 * 
	 */
	public static interface ImageCycleViewListener {

		/**
		 * 单击图片事件
		 * 
		 * @param position
		 * @param imageView
		 */
		public void onImageClick(int position, View imageView);
		
		/**
		 * Called on a tap in the lower area of the last list page, in place of onImageClick.
		 */
		public void into();
	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Reaching idle after any page change, automatic or manual, schedules the next tick,
			// which is what keeps automatic paging going.
			if (state == ViewPager.SCROLL_STATE_IDLE && isRolloer) {
				startImageTimerTask();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			if (pageChangeListener != null) {
				pageChangeListener.pageChangeListener(index);
			}
			// Keeps the caption in step with the selected list item; the drawable variant has no
			// captions.
			if (mAdvAdapter != null && mAdvAdapter.mAdList != null && mAdvAdapter.mAdList.size() > 0) {
				viewGroup2.setText(mAdvAdapter.mAdList.get(index % mAdvAdapter.mAdList.size()).getAdDesc());
			}
			if (isShowIndex) {
				// Focuses the dot for the selected page and blurs every other dot, e.g. with 3
				// dots and index 1 only dot 1 is focused.
				int i = index % mImageViews.length;
				if (stype == 1)
					mImageViews[i]
							.setBackgroundResource(R.drawable.banner_dian_focus);
				else
					mImageViews[i]
							.setBackgroundResource(R.drawable.cicle_banner_dian_focus);
				for (int j = 0; j < mImageViews.length; j++) {
					if (i != j) {
						if (stype == 1)
							mImageViews[j]
									.setBackgroundResource(R.drawable.banner_dian_blur);
						else
							mImageViews[j]
									.setBackgroundResource(R.drawable.cicle_banner_dian_blur);
					}
				}
			}
		}
	}

	/**
	 * Receives the raw page index on each page selection.
	 */
	public static interface ImageCycleViewPageChangeListener {
		void pageChangeListener(int position);
	}
}
