package com.selratra.vcard.ui.tradeRecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.vcard.R;

/**
 * 交易记录列表：下拉刷新、滑到底部加载更多，按月分组时月份标题固定在列表顶部。
 * 列表有且只有一个头部（下拉刷新的提示），所以第一条记录的 position 是 1。
 */
public class TradeRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * What the screen does on a pull down (reload page 1) and at the end of the list (next page).
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * The same callbacks under the name the newer trade screens use.
	 */
	public interface RefreshListener extends IXListViewListener {
	}

	/**
	 * An adapter whose rows of some view types (the month headers) stay pinned at the top while
	 * their section scrolls.
	 */
	public interface TradeRecordSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private static final String HINT_PULL = "下拉刷新";
	private static final String HINT_RELEASE = "松开刷新数据";
	private static final String HINT_LOADING = "正在加载...";
	private static final String FOOTER_MORE = "查看更多";

	/** 下拉时列表头部只跟随手指移动距离的一部分，手感更“重” */
	private static final float OFFSET_RATIO = 1.8f;

	private IXListViewListener mListener;

	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderContentHeight;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mHasMore = true;
	private boolean mPullLoading = false;

	private float mLastY = -1;
	private int mScrollState = SCROLL_STATE_IDLE;
	private int mVisibleLastIndex = 0;
	private int mVisibleItemCount = 0;

	private TradeRecordSectionListAdapter mSectionAdapter;
	private View mPinnedView;
	private int mPinnedPosition = -1;

	public TradeRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public TradeRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TradeRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		mHeaderContentHeight = dp(60);

		// Header: its visible height follows the pull; the hint sits at its bottom edge.
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.BOTTOM);
		LinearLayout headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		mHeaderHint = newHintText(context, 14);
		mHeaderHint.setText(HINT_PULL);
		mHeaderTime = newHintText(context, 12);
		mHeaderTime.setVisibility(View.GONE);
		headerContent.addView(mHeaderHint);
		headerContent.addView(mHeaderTime);
		mHeaderView.addView(headerContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
		// A list measures a header of height 0 as wrap_content, so the pulled part sits in a holder.
		LinearLayout holder = new LinearLayout(context);
		holder.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(holder, null, false);

		// Footer: a tappable "more" line, hidden while loading is off or there is no next page.
		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterHint = newHintText(context, 14);
		mFooterHint.setId(R.id.trade_load_more);
		mFooterHint.setText(FOOTER_MORE);
		mFooterHint.setPadding(0, dp(12), 0, dp(12));
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(mFooterView, null, false);
		updateFooter();
	}

	private TextView newHintText(Context context, int sizeSp) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.GRAY);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		return text;
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mSectionAdapter = adapter instanceof TradeRecordSectionListAdapter ? (TradeRecordSectionListAdapter) adapter
				: null;
		mPinnedView = null;
		mPinnedPosition = -1;
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Turns loading more at the end of the list on or off.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
		}
		updateFooter();
	}

	/**
	 * Called with the server's hasNext once a page is shown: it ends the load and keeps the
	 * "more" footer only while there is a next page.
	 */
	public void setLoadHide(boolean hasNext) {
		mHasMore = hasNext;
		mPullLoading = false;
		updateFooter();
	}

	/**
	 * The text under the pull hint, e.g. the time of the last refresh; empty hides it.
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
		mHeaderTime.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		mHeaderHint.setText(HINT_PULL);
		setHeaderVisibleHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		updateFooter();
	}

	/**
	 * Adapter position of the last row on screen (headers counted), as of the last scroll.
	 */
	public int getVisibleLastIndex() {
		return mVisibleLastIndex;
	}

	/**
	 * Number of rows on screen, as of the last scroll.
	 */
	public int getVisibleItemCounts() {
		return mVisibleItemCount;
	}

	private void updateFooter() {
		boolean show = mEnablePullLoad && mHasMore;
		mFooterHint.setVisibility(show ? View.VISIBLE : View.GONE);
		mFooterHint.setText(mPullLoading ? HINT_LOADING : FOOTER_MORE);
		mFooterHint.setEnabled(!mPullLoading);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || !mHasMore || mPullLoading) {
			return;
		}
		mPullLoading = true;
		updateFooter();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RATIO));
				if (!mPullRefreshing) {
					mHeaderHint.setText(getHeaderVisibleHeight() > mHeaderContentHeight ? HINT_RELEASE : HINT_PULL);
				}
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText(HINT_LOADING);
					setHeaderVisibleHeight(mHeaderContentHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else if (!mPullRefreshing) {
					setHeaderVisibleHeight(0);
				} else if (getHeaderVisibleHeight() > mHeaderContentHeight) {
					setHeaderVisibleHeight(mHeaderContentHeight);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mVisibleItemCount = visibleItemCount;
		mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		// The user scrolled the footer into view: load the next page.
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0 && mVisibleLastIndex == totalItemCount - 1) {
			startLoadMore();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawPinnedSection(canvas);
	}

	/**
	 * Draws the header row of the section at the top over the list, pushed up by the next
	 * section's header as it arrives.
	 */
	private void drawPinnedSection(Canvas canvas) {
		if (mSectionAdapter == null || getChildCount() == 0) {
			return;
		}
		int headerCount = getHeaderViewsCount();
		int first = getFirstVisiblePosition();
		int firstItem = first - headerCount;
		int count = mSectionAdapter.getCount();
		if (firstItem < 0 || firstItem >= count) {
			return;
		}
		int section = -1;
		for (int i = firstItem; i >= 0; i--) {
			if (mSectionAdapter.isItemViewTypePinned(mSectionAdapter.getItemViewType(i))) {
				section = i;
				break;
			}
		}
		if (section < 0) {
			return;
		}
		// The section row itself still fully on screen needs no copy.
		if (section == firstItem && getChildAt(0).getTop() >= getPaddingTop()) {
			return;
		}
		if (mPinnedView == null || mPinnedPosition != section) {
			mPinnedView = mSectionAdapter.getView(section, mPinnedView, this);
			mPinnedPosition = section;
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			ViewGroup.LayoutParams lp = mPinnedView.getLayoutParams();
			int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
		}
		int pinnedHeight = mPinnedView.getHeight();
		int offset = 0;
		for (int i = section + 1; i < count; i++) {
			int childIndex = i + headerCount - first;
			if (childIndex >= getChildCount()) {
				break;
			}
			if (mSectionAdapter.isItemViewTypePinned(mSectionAdapter.getItemViewType(i))) {
				int nextTop = getChildAt(childIndex).getTop();
				if (nextTop < getPaddingTop() + pinnedHeight) {
					offset = nextTop - getPaddingTop() - pinnedHeight;
				}
				break;
			}
		}
		int saved = canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		mPinnedView.draw(canvas);
		canvas.restoreToCount(saved);
	}
}
