package com.selratra.vcard.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager：startAutoScroll 后每隔 interval 毫秒翻到下一页，最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

	/** 在首页向右滑、末页向左滑时：不处理 */
	public static final int SLIDE_BORDER_MODE_NONE = 0;
	/** 在首页向右滑、末页向左滑时：循环到另一端 */
	public static final int SLIDE_BORDER_MODE_CYCLE = 1;
	/** 在首页向右滑、末页向左滑时：交给父控件处理 */
	public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

	private static final int MSG_SCROLL = 0;
	private static final long DEFAULT_INTERVAL = 1500;

	private long interval = DEFAULT_INTERVAL;
	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
	private boolean isAutoScroll = false;
	private DurationScroller scroller;
	private final Handler handler = new ScrollHandler(this);

	private float downX;

	public AutoScrollViewPager(Context context) {
		super(context);
		installScroller();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		installScroller();
	}

	/**
	 * Starts turning pages every interval ms; the first turn comes one interval from now.
	 */
	public void startAutoScroll() {
		isAutoScroll = true;
		sendScrollMessage(interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeMessages(MSG_SCROLL);
	}

	/**
	 * Time between two automatic page turns, in ms. It applies from the next turn on.
	 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	/**
	 * Makes a page turn slower (factor above 1) or faster than the ViewPager's own animation.
	 */
	public void setScrollDurationFactor(double scrollFactor) {
		if (scroller != null) {
			scroller.setScrollDurationFactor(scrollFactor);
		}
	}

	/**
	 * What a swipe past the first or the last page does: SLIDE_BORDER_MODE_NONE,
	 * SLIDE_BORDER_MODE_CYCLE or SLIDE_BORDER_MODE_TO_PARENT.
	 */
	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	private void sendScrollMessage(long delay) {
		handler.removeMessages(MSG_SCROLL);
		handler.sendEmptyMessageDelayed(MSG_SCROLL, delay);
	}

	/**
	 * One automatic turn: the next page, or back to the first after the last.
	 */
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= count) {
			// Jumping back over every page would be a long slide; go there at once.
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (slideBorderMode != SLIDE_BORDER_MODE_NONE) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
			} else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
				PagerAdapter adapter = getAdapter();
				int count = adapter == null ? 0 : adapter.getCount();
				int current = getCurrentItem();
				float dx = ev.getX() - downX;
				boolean pastStart = current == 0 && dx > 0;
				boolean pastEnd = current == count - 1 && dx < 0;
				if (count > 1 && (pastStart || pastEnd)) {
					if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
						getParent().requestDisallowInterceptTouchEvent(false);
					} else if (action == MotionEvent.ACTION_UP
							&& Math.abs(dx) > getWidth() / 4f) {
						// Cycle: a clear swipe past an end shows the page at the other end.
						setCurrentItem(pastStart ? count - 1 : 0, false);
						return super.dispatchTouchEvent(cancelOf(ev));
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private static MotionEvent cancelOf(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		return cancel;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoScroll) {
			sendScrollMessage(interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// No turns while off screen (a list header scrolled away, a closed screen); they go on
		// when the pager is attached again.
		handler.removeMessages(MSG_SCROLL);
		super.onDetachedFromWindow();
	}

	/**
	 * ViewPager keeps its Scroller private; it is replaced with one whose duration can be
	 * scaled. If that fails the pager keeps its normal speed.
	 */
	private void installScroller() {
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			scroller = null;
		}
	}

	private static class DurationScroller extends Scroller {
		private double scrollFactor = 1;

		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		void setScrollDurationFactor(double scrollFactor) {
			this.scrollFactor = scrollFactor;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
		}
	}

	/**
	 * Holds the pager weakly so a pending turn does not keep a closed screen in memory.
	 */
	private static class ScrollHandler extends Handler {
		private final WeakReference<AutoScrollViewPager> pagerRef;

		ScrollHandler(AutoScrollViewPager pager) {
			super(Looper.getMainLooper());
			pagerRef = new WeakReference<AutoScrollViewPager>(pager);
		}

		@Override
		public void handleMessage(Message msg) {
			AutoScrollViewPager pager = pagerRef.get();
			if (msg.what == MSG_SCROLL && pager != null && pager.isAutoScroll) {
				pager.scrollOnce();
				pager.sendScrollMessage(pager.interval);
			}
		}
	}
}
