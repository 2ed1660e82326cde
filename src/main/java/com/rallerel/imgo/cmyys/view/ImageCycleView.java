/*
 * Shows a horizontally paged image carousel with a row of dot indicators and one description line.
 * Images come either from drawable ids or from HomeImage URLs loaded through SmartImageView.
 * Callers fill it through one of the setImageResources overloads, which rebuild the dots and
 * install a new ImageCycleAdapter; the URL-list overload also starts auto-advance. With more than
 * one image, the pager holds two extra edge pages that copy the last and first image.
 * GuidePageChangeListener jumps off those pages without animation, so paging appears endless.
 * Auto-advance runs on a Handler: each tick moves one page, the pager's return to idle schedules
 * the next tick, and touches pause it.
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
import com.rallerel.imgo.cmyys.util.DensityUtil;
import com.rallerel.imgo.cmyys.util.DeviceUtils;
import com.rallerel.imgo.cmyys.vo.CommonAdInfo;
import com.rallerel.imgo.cmyys.vo.HomeImage;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageCycleView extends LinearLayout {

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 轮播控件
	 */
	private ViewPager mAdvPager = null;
	private ImageCycleAdapter mAdvAdapter;
	private ImageView mImageView = null;
	private TextView mTitleView = null;

	/**
	 * 滚动图片视图
	 */
	private ImageView[] mImageViews = null;

	/**
	 * 图片滚动当前图片下标
	 */
	private ViewGroup mGroup;
	/**
	 * Shared description line, updated from the selected page in onPageSelected and from the
	 * current page when the adapter builds it.
	 */
	private TextView viewGroup2;
	private ImageCycleViewPageChangeListener pageChangeListener;

	/**
	 * 是否显示索引
	 */
	private boolean isShowIndex = true;

	/**
	 * 图片标题集合
	 */
	private TextView[] mTitleViews = null;

	/**
	 * 图片轮播间隔时间
	 */
	private int time = 5000;

	/**
	 * Chooses the dot drawables: 1 selects the banner_dian_* pair, and any other value selects the
	 * cicle_banner_dian_* pair.
	 */
	private int stype = 0;

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}

	public interface ImageCycleViewPageChangeListener {
		void pageChangeListener(int position);
	}

	/**
	 * Number of real images; the pager shows imageCount + 2 pages when this exceeds 1, otherwise
	 * exactly imageCount.
	 */
	private int imageCount = 0;

	/**
	 * Gates auto-advance: when false, startImageTimerTask posts nothing and touches neither pause
	 * nor resume the cycle.
	 */
	private boolean isRoll = true;

	public ImageCycleView(Context context) {
		super(context);
		inin(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inin(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inin(context);
	}

	/**
	 * Inflates the layout into this view and must run before any setter, since every other method
	 * uses the pager, dot group and description view found here.
	 */
	private void inin(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_ad_cycle_view, this);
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
	 * While a gesture is in progress the pending tick is removed, and lifting the finger schedules
	 * a fresh full interval; the event is passed on in every case, so the pager still scrolls.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isShowIndex && isRoll) {

			// 手指抬起时开始图片滚动，否则暂停
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				startImageTimerTask();
			} else {
				stopImageTimerTask();
			}
			return super.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Drawable-id variant: builds the dots and an adapter over the ids, then turns rolling off, so
	 * this carousel does not auto-advance.
	 */
	public void setImageResources(int[] imageId, int stype,
			ImageCycleViewListener imageCycleViewListener) {
		this.stype = stype;
		mGroup.removeAllViews();
		imageCount = imageId.length;
		if (imageCount > 1) {
			isShowIndex = true;
		} else {
			isShowIndex = false;
		}
		mImageViews = new ImageView[imageCount];
		mTitleViews = new TextView[imageCount];
		for (int i = 0; i < imageCount; i++) {
			mTitleView = new TextView(mContext);
			mTitleViews[i] = mTitleView;
			if (isShowIndex) {
				mImageView = new ImageView(mContext);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(mContext, 7),
						DensityUtil.dip2px(mContext, 7));
				// The first dot has no left margin and each later one gets 24dp, so the row has no
				// leading gap.
				if (i != 0)
					params.leftMargin = DensityUtil.dip2px(mContext, 24);
				mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mImageView.setLayoutParams(params);

				mImageViews[i] = mImageView;
				if (i == 0) {
					if (this.stype == 1) {
						mImageViews[i]
								.setBackgroundResource(R.drawable.banner_dian_focus);
					} else {
						mImageViews[i]
								.setBackgroundResource(R.drawable.cicle_banner_dian_focus);
					}
				} else {
					if (this.stype == 1) {
						mImageViews[i]
								.setBackgroundResource(R.drawable.banner_dian_blur);
					} else {
						mImageViews[i]
								.setBackgroundResource(R.drawable.cicle_banner_dian_blur);
					}
				}
				mGroup.addView(mImageViews[i]);
			}
		}

		/**
		 * 根据屏幕尺寸设置索引指示器的底部边距
		 */
		RelativeLayout.LayoutParams mGroupParams = (RelativeLayout.LayoutParams) mGroup
				.getLayoutParams();
		// The bottom margin is 36.11% of the first value returned by getScreenDispaly, truncated;
		// for 1080 it is 1080 * 0.3611 = 389.99, stored as 389. The cast needs the group's parent
		// to give it RelativeLayout params.
		mGroupParams.bottomMargin = (int) (DeviceUtils.getScreenDispaly(mContext)[0] * 0.3611);
		mGroup.setLayoutParams(mGroupParams);
		mAdvAdapter = new ImageCycleAdapter(mContext, imageId,
				imageCycleViewListener);
		mAdvPager.setAdapter(mAdvAdapter);
		mAdvPager.setCurrentItem(0);

		// This is set after the adapter, so the int[] carousel stays still and dispatchTouchEvent
		// skips its pause and resume.
		isRoll = false;
	}

	/**
	 * Copies each ad's image URL, link URL and model into a HomeImage, with the model becoming the
	 * description, then shows them with dot style 0.
	 */
	public void setAdImageResources(List<CommonAdInfo> adInfo,
			ImageCycleViewListener imageCycleViewListener) {
		List<HomeImage> imageData = new ArrayList<HomeImage>();
		for (int i = 0; i < adInfo.size(); i++) {
			HomeImage homeImage = new HomeImage();
			homeImage.setImgUrl(adInfo.get(i).getImgUrl());
			homeImage.setHttpUrl(adInfo.get(i).getHttpUrl());
			homeImage.setAdDesc(adInfo.get(i).getModel());
			imageData.add(homeImage);
		}
		setImageResources(imageData, imageCycleViewListener);
	}

	public void setImageResources(List<HomeImage> imageData,
			ImageCycleViewListener imageCycleViewListener) {
		setImageResources(imageData, imageCycleViewListener, 0);
	}

	/**
	 * The stype-0 call may already have posted a tick using the previous isRoll. Setting isStop to
	 * !isRoll afterwards keeps that tick from re-posting when rolling is turned off, and lets it
	 * re-post itself when rolling is on.
	 */
	public void setImageResources(List<HomeImage> imageData,
			ImageCycleViewListener imageCycleViewListener, boolean isRoll) {
		setImageResources(imageData, imageCycleViewListener, 0);
		this.isRoll = isRoll;
		isStop = !isRoll;
	}

	public void setImageResources(List<HomeImage> imageData,
			ImageCycleViewListener imageCycleViewListener, int stype) {
		this.stype = stype;
		// Dots are rebuilt from scratch on every call, so repeated calls do not accumulate
		// indicators.
		mGroup.removeAllViews();
		imageCount = imageData.size();
		if (imageCount > 1)
			isShowIndex = true;
		else
			isShowIndex = false;

		mImageViews = new ImageView[imageCount];
		mTitleViews = new TextView[imageCount];

		for (int i = 0; i < imageCount; i++) {
			mTitleView = new TextView(mContext);
			mTitleViews[i] = mTitleView;
			if (isShowIndex) {
				mImageView = new ImageView(mContext);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(mContext, 7),
						DensityUtil.dip2px(mContext, 7));
				// Every dot, including the first, gets a 10-pixel left margin, a raw pixel value
				// not scaled by density.
				params.leftMargin = 10;
				mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mImageView.setLayoutParams(params);

				mImageViews[i] = mImageView;
				if (i == 0) {
					if (this.stype == 1) {
						mImageViews[i]
								.setBackgroundResource(R.drawable.banner_dian_focus);
					} else {
						mImageViews[i]
								.setBackgroundResource(R.drawable.cicle_banner_dian_focus);
					}
				} else {
					if (this.stype == 1) {
						mImageViews[i]
								.setBackgroundResource(R.drawable.banner_dian_blur);
					} else {
						mImageViews[i]
								.setBackgroundResource(R.drawable.cicle_banner_dian_blur);
					}
				}
				mGroup.addView(mImageViews[i]);
			}

		}

		mAdvAdapter = new ImageCycleAdapter(mContext, imageData,
				imageCycleViewListener);
		mAdvPager.setAdapter(mAdvAdapter);
		// Page 1 holds the first real image, because page 0 is the edge copy of the last one.
		mAdvPager.setCurrentItem(1);
		// A single image gets no timer, since there is no other page to advance to.
		if (imageCount > 1) {
			startImageTimerTask();
		}
	}

	public void startImageCycle() {
		startImageTimerTask();
	}

	public void pushImageCycle() {
		stopImageTimerTask();
	}

	/**
	 * 异步任务
	 */
	private Handler mHandler = new Handler();

	/**
	 * When false, each timer tick re-posts itself. startImageTimerTask sets it true through
	 * stopImageTimerTask, so after a normal start the next tick is scheduled by the idle callback
	 * instead.
	 */
	private boolean isStop;

	/**
	 * 开始轮播图切换
	 */
	private void startImageTimerTask() {
		// Removing pending ticks first means repeated starts leave at most one tick queued and
		// restart the full interval.
		stopImageTimerTask();
		if (isRoll)
			mHandler.postDelayed(mImageTimerTask, time);
	}

	/**
	 * 停止轮播图切换
	 */
	public void stopImageTimerTask() {
		isStop = true;
		mHandler.removeCallbacks(mImageTimerTask);
	}

	/**
	 * Each tick advances one page with animation; when that scroll settles,
	 * onPageScrollStateChanged calls startImageTimerTask, and that call is what keeps the cycle
	 * going.
	 */
	private Runnable mImageTimerTask = new Runnable() {

		@Override
		public void run() {
			// Moving modulo imageCount + 2 stays within the pager. With 3 images on page 3 (the
			// last real image), the tick goes to page 4, the copy of the first, from which
			// onPageSelected jumps to page 1.
			if (mImageViews != null && imageCount > 1) {
				// 切换到下一页，未停止时继续定时轮播
				mAdvPager.setCurrentItem((mAdvPager.getCurrentItem() + 1)
						% (imageCount + 2));
				if (!isStop)
					mHandler.postDelayed(mImageTimerTask, time);
			}
		}
	};

	/**
	 * 轮播图片状态监听器
	 * 
	 */
	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Settling after any scroll, manual or timed, re-arms the tick, provided rolling is
			// enabled.
			if (state == ViewPager.SCROLL_STATE_IDLE && isRoll) {
				startImageTimerTask();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {

			// Edge pages are never left selected. Selecting one jumps instantly to the matching
			// real page, which fires this method again with that page, so the early returns avoid
			// updating text and dots twice.
			if (imageCount > 1) {
				/**
				 * 首个辅助页，跳转到原图列表的最后一张
				 */
				if (index == 0) {
					mAdvPager.setCurrentItem(imageCount, false);
					return;
				}
				/**
				 * 末尾辅助页，跳转到原图列表的第一张
				 */
				if (index == imageCount + 1) {
					mAdvPager.setCurrentItem(1, false);
					return;
				}
				// Converts the pager index to a 0-based image index; with 3 images, pages 1 to 3
				// become 0 to 2.
				index--;
			}

			// For the drawable-id adapter, mAdList stays its initial empty list, so no description
			// is set.
			if (mAdvAdapter != null && mAdvAdapter.mAdList != null
					&& index < mAdvAdapter.mAdList.size()) {
				viewGroup2.setText(mAdvAdapter.mAdList.get(index).getAdDesc());
			}

			if (pageChangeListener != null) {
				pageChangeListener.pageChangeListener(index);
			}

			if (isShowIndex) {
				// Focuses the dot for the selected image and resets every other dot to the blurred
				// drawable of the same style.
				index = index % mImageViews.length;
				// 改变索引图片的背景

				if (stype == 1) {
					mImageViews[index]
							.setBackgroundResource(R.drawable.banner_dian_focus);
				} else {
					mImageViews[index]
							.setBackgroundResource(R.drawable.cicle_banner_dian_focus);
				}

				for (int i = 0; i < mImageViews.length; i++) {
					if (index != i) {
						if (stype == 1) {
							mImageViews[i]
									.setBackgroundResource(R.drawable.banner_dian_blur);
						} else {
							mImageViews[i]
									.setBackgroundResource(R.drawable.cicle_banner_dian_blur);
						}
					}
				}
			}
		}
	}

	/**
	 * 轮播适配器
	 *
	 */
	private class ImageCycleAdapter extends PagerAdapter {

		/**
		 * 图片视图缓存列表
		 */
		private ArrayList<SmartImageView> mImageViewCacheList;

		/**
		 * 图片资源列表
		 */
		private List<HomeImage> mAdList = new ArrayList<HomeImage>();
		private int[] imageId = null;

		/**
		 * 广告图片点击监听器
		 */
		private ImageCycleViewListener mImageCycleViewListener;

		private Context mContext;

		public ImageCycleAdapter(Context context, List<HomeImage> adList,
				ImageCycleViewListener imageCycleViewListener) {
			mContext = context;
			mAdList = adList;
			mImageCycleViewListener = imageCycleViewListener;
			mImageViewCacheList = new ArrayList<SmartImageView>();
		}

		public ImageCycleAdapter(Context context, int[] imageId,
				ImageCycleViewListener imageCycleViewListener) {
			mContext = context;
			this.imageId = imageId;
			mImageCycleViewListener = imageCycleViewListener;
			mImageViewCacheList = new ArrayList<SmartImageView>();
		}

		@Override
		public int getCount() {
			// 多于一张时首尾各加一个辅助页
			return imageCount > 1 ? imageCount + 2 : imageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;

		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			SmartImageView imageView = null;
			if (mAdList != null && mAdList.size() > 0) {

				String url = "";
				// Maps page to image: with 3 images, page 0 shows image 2, pages 1 to 3 show
				// images 0 to 2, and page 4 shows image 0.
				if (imageCount > 1) {
					if (position == 0) {
						url = mAdList.get(mAdList.size() - 1).getImgUrl();
					} else if (position == imageCount + 1) {
						url = mAdList.get(0).getImgUrl();
					} else {
						url = mAdList.get((position - 1) % mAdList.size())
								.getImgUrl();
					}
				} else {
					url = mAdList.get(position % mAdList.size()).getImgUrl();
				}

				String strDesc = "";
				if(mAdList.size() > 0){
					int descIndex = position;
					if (imageCount > 1)
						descIndex = position - 1 + mAdList.size();
					strDesc = mAdList.get(descIndex % mAdList.size()).getAdDesc();
				}
				// viewGroup2 is one shared TextView, so only the current page writes its text.
				if (position == mAdvPager.getCurrentItem())
					viewGroup2.setText(strDesc);

				// Reuses a view released by destroyItem when one is available. A reused view keeps
				// its old layout params and scale type, and receives a new click listener and URL
				// below.
				if (mImageViewCacheList.isEmpty()) {
					imageView = new SmartImageView(mContext);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					imageView = mImageViewCacheList.remove(0);
				}
				// 设置图片点击监听
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reports the real image index, so with 3 images, page 4 reports (4 - 1) %
						// 3 = 0.
						int relaPos = position;
						if (imageCount > 1)
							relaPos = position - 1;
						if (imageCount != 0)
							mImageCycleViewListener.onImageClick(relaPos
									% imageCount, v);
						else
							mImageCycleViewListener.onImageClick(relaPos, v);
					}
				});
				imageView.setTag(url);
				container.addView(imageView);

				imageView.setImageUrl(url);

			} else {
				if (imageId != null) {
					if (mImageViewCacheList.isEmpty()) {
						imageView = new SmartImageView(mContext);
						imageView.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					} else {
						imageView = mImageViewCacheList.remove(0);
					}
					// 设置图片点击监听
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mImageCycleViewListener != null) {
								int relaPos = position;
								if (imageCount > 1)
									relaPos = position - 1;
								if (imageCount != 0)
									mImageCycleViewListener.onImageClick(
											relaPos % imageCount, v);
								else
									mImageCycleViewListener.onImageClick(
											relaPos, v);
							}
						}
					});
					container.addView(imageView);

					// Adding imageCount before subtracting 1 maps edge pages into range: with 3
					// ids, page 0 uses id index 2 and page 4 uses (4 + 2) % 3 = 0.
					imageView.setImageResource(imageId[imageCount > 1
							? (position + imageCount - 1) % imageCount : position]);

				}else {
					// With neither URLs nor ids, a blank view is returned without being added to
					// the container.
					imageView = new SmartImageView(mContext);
				}
			}

			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			SmartImageView view = (SmartImageView) object;
			// The container is the pager itself, so removing the view from mAdvPager detaches the
			// page; the view is then cached for the next instantiateItem.
			mAdvPager.removeView(view);

			mImageViewCacheList.add(view);
		}

	}
}
