/*
 * Shows a row of images in a ViewPager, one fragment per page, with an indicator bar that lights
 * the dot of the current image. setAdapter inflates the layout on first use, passes the looping
 * flag to the adapter and builds the indicators. With looping on and more than one image, the
 * adapter reports Integer.MAX_VALUE pages and maps each position back with a modulo. Auto
 * switching chains one-shot Timer tasks, and each task posts to a Handler that advances pageIndex
 * on the thread that built the view. Touching the view pauses the switching.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selratra.vcard.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 图片滚动
 * 
 */
public class ImageViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener{
	

	/**
	 * Real number of images, not the pager's page count. Every indicator index is a pager position
	 * modulo this.
	 */
	protected int viewCount;

	private boolean isNeedAutoSwitch = false;

	private int flipInterval = 5000;

	/**
	 * Pager position that auto switching advances from; onPageSelected sets it to match swipes.
	 */
	protected int pageIndex;

	private Context mContext;
	
	private AttributeSet mAttrs;

	private TypedArray mTypedArray;

	/**
	 * Layout that initComponent inflates; it must contain the pager and indicator bar ids looked
	 * up there.
	 */
	private int layout = R.layout.images_advertise_view;

	protected ImageView[] indicators;

	private boolean isNeedIndicator = false;

	private boolean isNeedCirculatePage = true;// 是否需要循环滚动

	private int pageMargin = 5;

	protected ViewPager viewPager;

	protected LinearLayout indicatorBar;

	private int indicatorsNomalRes[];// 指示器普通的图片资源

	private int indicatorsSelectedRes[];// 指示器焦点锁定的图片资源

	protected Integer selectedAdvertiseIndex;

	private int indicatorBarColor = Color.WHITE;

	/**
	 * Width divided by height; -1, the default with or without attributes, leaves the measured
	 * height as it is.
	 */
	private float ratio = -1;

	private Timer timer;

	public ImageViewPager(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Reads no attributes, so the field defaults apply: no indicator, looping on and a white bar.
	 */
	public ImageViewPager(Context context, int layout) {
		super(context);
		this.mContext = context;
		this.layout = layout;
	}

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.mAttrs = attrs;
		initCompsWithAttrs();
	}

	/**
	 * The layout is inflated and its pager and indicator bar looked up only on the first call. Later
	 * calls clear them and reset the selected indicator to 0 before the indicators are rebuilt.
	 */
	private void initComponent(int layout) {
		if (viewPager == null) {
			inflate(mContext, layout, this);
			viewPager = (ViewPager) findViewById(R.id.viewFlipper_images);
			if (ratio != -1) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				viewPager.setLayoutParams(params);
			}
			indicatorBar = (LinearLayout) findViewById(R.id.linearLayout_indicator_bar);
		}
		viewPager.removeAllViews();
		indicatorBar.removeAllViews();
		viewPager.setPageMargin(pageMargin);
		viewPager.setOnPageChangeListener(this);
		selectedAdvertiseIndex = 0;
	}

	/**
	 * Reads attributes by their index in the styleable. Unlike the field defaults, the indicator
	 * defaults to shown here, and the bar defaults to half-transparent black.
	 */
	private void initCompsWithAttrs() {
		mTypedArray = mContext.obtainStyledAttributes(mAttrs, R.styleable.ImageViewPager);
		flipInterval = mTypedArray.getInteger(0, 5000);// 时间间隔
		pageMargin = mTypedArray.getInteger(1, 5);// 页面间距
		isNeedCirculatePage = mTypedArray.getBoolean(4, true);// 是否需要循环滚动
		isNeedIndicator = mTypedArray.getBoolean(2, true);// 是否需要指示器
		indicatorBarColor = mTypedArray.getColor(5, Color.parseColor("#7F000000"));
		ratio = mTypedArray.getFloat(6, -1);
		mTypedArray.recycle();
		mTypedArray = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (ratio != -1) {// 判断是否配置宽高比
			int w = getMeasuredWidth();
			int h = (int) (w / ratio);
			// Measured again at that size, so the pager and indicator bar fill it.
			super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	/**
	 * 设置Adapter
	 * 
	 * @param adapter
	 */
	public void setAdapter(final ImageViewPagerAdapter adapter) {
		// The adapter receives the looping flag before the pager gets the adapter, since its page
		// count depends on that flag.
		initComponent(layout);
		if (null != adapter && null != viewPager) {
			adapter.isNeedCirculate(isNeedCirculatePage);
			viewPager.setAdapter(adapter);
			this.viewCount = adapter.getRealChildCount();
		}
		buildThisView();
	}

	/**
	 * 创建当前View
	 * 
	 */
	protected void buildThisView() {
		// A hidden bar still gets its indicators, so onPageSelected can keep updating them.
		if (!isNeedIndicator) {
			indicatorBar.setVisibility(View.GONE);
		}
		indicators = new ImageView[viewCount];
		indicatorBar.setBackgroundColor(indicatorBarColor);
		buildIndicator();
		if (isNeedCirculatePage && viewCount > 1) {
			// The pager starts well inside the huge range so there is room to swipe left. With 3
			// images it starts at item 30, and 30 % 3 = 0 shows the first image.
			pageIndex = viewCount * 10;
		} else {
			pageIndex = 0;
		}
		viewPager.setCurrentItem(pageIndex);
	}

	/**
	 * 开始轮播广告
	 */
	public void beginAutoSwitchAdvertise() {
		// A cancelled Timer takes no new tasks, so one is made after stopAutoSwitchAdvertise. Each
		// call schedules a single task flipInterval ms ahead, and SwitchCounter calls back here,
		// so the chain ends once isNeedAutoSwitch is false.
		if (timer == null) {
			timer = new Timer();
		}
		isNeedAutoSwitch = true;
		TimerTask task = new SwitchCounter();
		timer.schedule(task, flipInterval);
	}

	/**
	 * 停止轮播广告
	 */
	public void stopAutoSwitchAdvertise() {
		isNeedAutoSwitch = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void setCurrentPage(int index) {
		if (index < viewCount)
			viewPager.setCurrentItem(index);
	}

	public interface onFlipperClickListener {
		public void onClick(View view);
	}

	/**
	 * Runs on the Timer's thread, so it touches no views; it only posts to the Handler and
	 * schedules the next tick.
	 */
	class SwitchCounter extends TimerTask {

		@Override
		public void run() {
			if (isNeedAutoSwitch) {
				switchAdvertiseHandler.sendEmptyMessage(0);
				beginAutoSwitchAdvertise();
			}
		}
	}

	Handler switchAdvertiseHandler = new Handler() {
		public void handleMessage(Message msg) {
			pageIndex++;
			if (viewPager != null) {
				// Without looping the index wraps. With 3 images, page 2 becomes 3 % 3 = 0, the
				// first image again. With looping it keeps growing through the adapter's huge
				// count.
				if (!isNeedCirculatePage) {
					pageIndex = pageIndex % viewCount;
				}
				viewPager.setCurrentItem(pageIndex, true);
			}
		}

	};

	private OnPagerSelectedListener pagerSelectedListener;

	private OnPagerScrollListener pagerScrollListener;

	private OnPagerScrollStateChangeListener pagerScrollChangeListener;

	public void setOnPagerSelectedListener(OnPagerSelectedListener l) {
		pagerSelectedListener = l;
	}

	public void setOnPagerScrollListener(OnPagerScrollListener l) {
		pagerScrollListener = l;
	}

	public void setOnPagerScrollStateChangeListener(OnPagerScrollStateChangeListener l) {
		pagerScrollChangeListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touching down stops auto switching so pages do not move under the finger, and moving or
		// lifting restarts it, once. Events still go to super so the pager keeps handling drags.
		if (this.isNeedAutoSwitch) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				requestDisallowInterceptTouchEvent(false);
				if (this.timer == null) {
					beginAutoSwitchAdvertise();
				}
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				if (this.timer == null) {
					beginAutoSwitchAdvertise();
				}
			}
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				stopAutoSwitchAdvertise();
				// Only paused: moving or lifting starts it again.
				isNeedAutoSwitch = true;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pagerScrollChangeListener != null)
			pagerScrollChangeListener.onPagerScrollStateChange(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pagerScrollListener != null)
			pagerScrollListener.onPagerScrollListener(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		if (checkIndicatorBgUsable()) {
			// Custom resources are used only when checkIndicatorBgUsable passes. Position 31 with
			// 3 images lights indicator 1. pageIndex then takes the position, so the next auto
			// switch goes on from the page the user swiped to.
			indicators[selectedAdvertiseIndex].setImageResource(indicatorsNomalRes[selectedAdvertiseIndex]);
			selectedAdvertiseIndex = position % viewCount;
			indicators[selectedAdvertiseIndex].setImageResource(indicatorsSelectedRes[selectedAdvertiseIndex]);
		} else {
			indicators[selectedAdvertiseIndex].setImageResource(R.drawable.dot_normal);
			selectedAdvertiseIndex = position % viewCount;
			indicators[selectedAdvertiseIndex].setImageResource(R.drawable.dot_selected);
		}
		pageIndex = position;
		if (pagerSelectedListener != null)
			pagerSelectedListener.onSelected(pageIndex);
	}

	public interface OnPagerSelectedListener {
		void onSelected(int position);
	}

	public interface OnPagerScrollListener {
		void onPagerScrollListener(int position, float positionOffset, int positionOffsetPixels);
	}

	public interface OnPagerScrollStateChangeListener {
		void onPagerScrollStateChange(int state);
	}

	/**
	 * 设置轮播时间间隔
	 * 
	 * @param flipInterval
	 */
	public void setFlipInterval(int flipInterval) {
		this.flipInterval = flipInterval;
	}

	/**
	 * 设置是否需要广告指示器
	 * 
	 * @param isNeedIndicator
	 */
	public void setNeedIndicator(boolean isNeedIndicator) {
		this.isNeedIndicator = isNeedIndicator;
		// indicatorBar is looked up in initComponent, so this needs setAdapter to have run.
		if (isNeedIndicator) {
			indicatorBar.setVisibility(View.VISIBLE);
		} else {
			indicatorBar.setVisibility(View.GONE);
		}
	}

	public void setNeedCirculatePage(boolean isNeedCirculatePage) {
		this.isNeedCirculatePage = isNeedCirculatePage;
		// Only stored; the adapter takes the flag in setAdapter, so a change applies from the next
		// setAdapter call.
		invalidate();
	}

	/**
	 * 设置页面间的间距
	 * 
	 * @param pageMargin
	 */
	protected void setPageMargin(int pageMargin) {
		this.pageMargin = pageMargin;
		if (viewPager != null)
			viewPager.setPageMargin(pageMargin);
	}

	/**
	 * 自定义指示器
	 * 
	 * @param resNomal
	 *            未被选择的样式
	 * @param resSelected
	 *            被选择的样式
	 */
	public void setCustomIndicators(int resNomal[], int resSelected[]) {
		// These take effect only with one entry per image in each array; otherwise the default
		// dots are used. Set them before setAdapter or refreshViews, since buildIndicator reads
		// them.
		this.indicatorsNomalRes = resNomal;
		this.indicatorsSelectedRes = resSelected;
	}

	private boolean checkIndicatorBgUsable() {
		return indicatorsNomalRes != null && indicatorsSelectedRes != null && indicatorsNomalRes.length == this.viewCount
				&& indicatorsNomalRes.length == indicatorsSelectedRes.length;
	}

	/**
	 * 返回被选中的广告索引
	 * 
	 * @return
	 */
	public int getCurrentIndex() {
		// Image index from 0 to viewCount - 1, not the raw pager position.
		return selectedAdvertiseIndex;
	}

	public PagerAdapter getAdapter() {
		return viewPager != null ? viewPager.getAdapter() : null;
	}

	public void refreshViews(ImageViewPagerAdapter adapter) {
		// The pager keeps its position, and buildIndicator lights the dot that matches it.
		this.viewCount = adapter.getRealChildCount();
		adapter.notifyDataSetChanged();
		buildIndicator();
	}

	private void buildIndicator() {
		indicators = new ImageView[this.viewCount];

		if (checkIndicatorBgUsable()) {
			indicatorBar.removeAllViews();
			for (int i = 0; i < this.viewCount; i++) {// 创建指示器
				ImageView indicator = new ImageView(this.getContext());
				indicator.setImageResource(indicatorsNomalRes[i]);
				indicator.setPadding(10, 0, 0, 0);
				indicatorBar.addView(indicator);
				indicators[i] = indicator;
			}

		} else {// 使用默认样式
			indicatorBar.removeAllViews();
			for (int i = 0; i < this.viewCount; i++) {// 创建指示器
				ImageView indicator = new ImageView(this.getContext());
				indicator.setImageResource(R.drawable.dot_normal);
				indicator.setPadding(10, 0, 0, 0);
				indicatorBar.addView(indicator);
				indicators[i] = indicator;
			}
		}
		// The selected indicator follows the pager's page, as in onPageSelected, since refreshViews
		// may bring fewer images. It always gets the default selected dot here, even with custom
		// resources.
		if (this.viewCount > 0) {
			selectedAdvertiseIndex = viewPager.getCurrentItem() % this.viewCount;
			indicators[selectedAdvertiseIndex].setImageResource(R.drawable.dot_selected);
		}
	}

	/**
	 * 
	 * ViewPager Adapter
	 * 
	 */
	public static class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Static, so the stub set by the newest path adapter applies to fragments of every pager;
		 * with -1 no stub is set.
		 */
		public static int imgDefault = -1;// 默认缺省图片 ，网络图片用
		private boolean isNeedCirculated = false;// 是否开启无限循环
		private int[] imgResIds;// 本地的图片
		private List<String> imagePaths;// 网络图片路径
		private ScaleType imageScaleType = ScaleType.FIT_XY;
		/**
		 * Also static, so the last listener set on any adapter goes on images of every
		 * PagerFragment created after that.
		 */
		static OnClickListener clickListener;

		public ImageViewPagerAdapter(FragmentManager fragmentManager, List<String> imagePaths, int resDefault) {
			this(fragmentManager, imagePaths, resDefault, ScaleType.FIT_XY);
		}

		public ImageViewPagerAdapter(FragmentManager fragmentManager, List<String> imagePaths, int resDefault,
				ScaleType imageScaleType) {
			super(fragmentManager);
			this.imagePaths = imagePaths;
			ImageViewPagerAdapter.imgDefault = resDefault;
			this.imageScaleType = imageScaleType;
		}

		public ImageViewPagerAdapter(FragmentManager fragmentManager, int imgResIds[], ScaleType imageScaleType) {
			super(fragmentManager);
			this.imgResIds = imgResIds;
			this.imageScaleType = imageScaleType;
		}

		public int getRealChildCount() {
			// Paths take precedence over resource ids, and the count is 0 when neither is given.
			return imagePaths != null ? imagePaths.size() : imgResIds != null ? imgResIds.length : 0;
		}

		@Override
		public Fragment getItem(int index) {
			PagerFragment fragment;
			if (imagePaths != null) {
				fragment = new PagerFragment();
				// The modulo maps any page of the looping range to a real image; 31 with 3 paths
				// gives the second.
				fragment.path = imagePaths.get(index % imagePaths.size());
				fragment.imageScaleType = imageScaleType;
			} else if (imgResIds != null) {
				fragment = new PagerFragment();
				fragment.resID = imgResIds[index % imgResIds.length];
				fragment.imageScaleType = imageScaleType;
			} else {
				fragment = null;
			}
			return fragment;
		}

		public void isNeedCirculate(boolean isNeed) {
			isNeedCirculated = isNeed;
		}

		public void setOnClickListener(OnClickListener l) {
			clickListener = l;
		}

		@Override
		public int getCount() {
			return imagePaths != null ? this.getCountByConditionAndArrayLength(imagePaths.size()) : imgResIds != null ? this
					.getCountByConditionAndArrayLength(imgResIds.length) : 0;
		}

		/**
		 * 判断是否需要无限循环，这个地方涉及些Hack操作
		 * 
		 * @param arrayLength
		 * @return
		 */
		private int getCountByConditionAndArrayLength(int arrayLength) {
			// A single image never loops, so it cannot be swiped into copies of itself.
			return isNeedCirculated && arrayLength > 1 ? Integer.MAX_VALUE : arrayLength;
		}

	}

	public static class PagerFragment extends Fragment {

		/**
		 * The adapter sets these fields directly after construction. onSaveInstanceState and the
		 * restore in onCreateView keep them when the fragment is made again.
		 */
		String path;
		int resID;
		int ratio;
		ScaleType imageScaleType;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ImageView imageview;
			// The fragment manager makes a page again without its fields (rotation, process restore);
			// they come back from its saved state.
			if (imageScaleType == null && savedInstanceState != null) {
				path = savedInstanceState.getString("path");
				resID = savedInstanceState.getInt("resID");
				imageScaleType = (ScaleType) savedInstanceState.getSerializable("imageScaleType");
			}
			// A non-empty path is loaded into a GJImageView, with the shared stub image if one is
			// set; otherwise the resource id is shown.
			if (!TextUtils.isEmpty(path)) {
				imageview = new GJImageView(this.getActivity());
				((GJImageView) imageview).loadImagePath(path);
				((GJImageView) imageview).setRatio(ratio);
				if (ImageViewPagerAdapter.imgDefault != -1)
					((GJImageView) imageview).setStubImage(ImageViewPagerAdapter.imgDefault);
			} else {
				imageview = new ImageView(this.getActivity());
				imageview.setImageResource(resID);
			}
			imageview.setScaleType(imageScaleType);
			if (ImageViewPagerAdapter.clickListener != null)
				imageview.setOnClickListener(ImageViewPagerAdapter.clickListener);
			return imageview;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// Keys must match those read back in onCreateView; ScaleType is an enum, so it goes in
			// as a Serializable.
			outState.putString("path", path);
			outState.putInt("resID", resID);
			outState.putSerializable("imageScaleType", imageScaleType);
		}

	}

}
