/*
 * Wraps a content ListView with a side index ListView of letters and a floating TextView that
 * shows the tapped letter. The content list's LetterBaseAdapter supplies the letters, maps a
 * letter to a list position and may supply index item views. onSizeChanged builds the index
 * adapter from the inner height, so set the content adapter before the first layout or call
 * refreshViews afterwards, or the index stays empty. Tapping a letter scrolls the content list and
 * shows the letter, and a Handler hides it 500 ms after the latest tap.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.adapter.LetterBaseAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class LetterListView extends RelativeLayout {

    private ListView mListView;
    private ListView mLetterListView;
    private ViewGroup.LayoutParams mListViewParams;
    private ViewGroup.LayoutParams mLetterListViewParams;
    private ViewGroup.LayoutParams mLetterTextViewParams;
    private TextView mLetterTextView;
    private LetterAdapter mLetterListAdapter;
    private LetterBaseAdapter mAdapter;
    /**
     * Divider drawable and height read from layout attributes; applied only when the drawable is
     * non-null.
     */
    private Drawable listviewDividerDrawable;
    private int dividerHeight;
    private Handler mLetterhandler;
    /**
     * The handler treats every message the same way, so this code only matters for removing
     * pending hides.
     */
    private final int MSG_HIDE_LETTER = 0;

    public LetterListView(Context context) {
        super(context);
        initListView(context);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initListView, which applies the divider; the one-argument
        // constructor skips them, so no divider is set.
        getPrivateAttrs(attrs);
        initListView(context);
    }

    private void getPrivateAttrs(AttributeSet attrs) {
        // Indexes are positions in the LetterListView styleable array: 1 is the divider drawable,
        // 0 the divider height, defaulting to 1 pixel.
        TypedArray typeArray = getContext().obtainStyledAttributes(attrs, R.styleable.LetterListView);
        listviewDividerDrawable = typeArray.getDrawable(1);
        dividerHeight = typeArray.getDimensionPixelSize(0, 1);
        typeArray.recycle();
    }

    public ListView getListView(){
    	return mListView;
    }
    
    private void initListView(Context context) {
        inflate(context, R.layout.letter_list_view, this);
        mListView = (ListView) findViewById(R.id.listview_container);
        if (listviewDividerDrawable != null) {
            mListView.setDivider(listviewDividerDrawable);
            mListView.setDividerHeight(dividerHeight);
        }

        mLetterListView = (ListView) findViewById(R.id.listview_letter);
        mLetterTextView = (TextView) findViewById(R.id.selected_letter_view);

        // Layout params are kept so resetViews can re-add each view with its original params.
        mListViewParams = mListView.getLayoutParams();
        mLetterListViewParams = mLetterListView.getLayoutParams();
        mLetterTextViewParams = mLetterTextView.getLayoutParams();

        mLetterhandler = new LetterHandler(this);
    }
    
    /**
     * 重新添加views，保证添加的view不在尾部
     */
    private void resetViews(ViewGroup temp){
    	// Clears the container and re-adds the views in a fixed order; the letter text view goes
    	// last so it draws above the two lists.
    	if(temp != null){
    		temp.removeAllViews();
    		temp.addView(mLetterListView, mLetterListViewParams);
            temp.addView(mListView.getRootView(), mListViewParams);
            temp.addView(mLetterTextView, mLetterTextViewParams);
    	}
    }
    
    /**
     * 设置头部view
     * @param view
     */
    public void setHeadView(View view){
    	mListView.addHeaderView(view);
    }
    
    /**
     * The container is found through the letter list's parent; divider, adapter and click listener
     * set earlier stay on the previous list, so set them after this call.
     */
    public void useCustomListView(ListView listView) {
        if (listView != null) {
            mListView = listView;
            this.resetViews((ViewGroup)mLetterListView.getParent());
        }
    }

    public void useCustomLetterView(TextView letterTextView) {
        if (letterTextView != null) {
            mLetterTextView = letterTextView;
            this.resetViews((ViewGroup)mListView.getParent());
        }
    }

    /**
     * A null adapter is ignored and the previous one kept; the index list is not refreshed here.
     */
    public void setAdapter(LetterBaseAdapter adapter) {
        if (adapter != null) {
            mAdapter = adapter;
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * Does nothing until a content adapter is set; refreshing the index adapter also recomputes
     * its letters and item height.
     */
    public void refreshViews(){
    	if(mAdapter != null){
    		mAdapter.notifyDataSetChanged();
    		if(mLetterListAdapter != null){
    			mLetterListAdapter.notifyDataSetChanged();
    		}
    	}
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: height 600 with top and bottom padding 20 gives 560, so 28 letters get items 20
        // pixels high.
        mLetterListAdapter = new LetterAdapter(h - this.getPaddingTop() - this.getPaddingBottom());
        mLetterListView.setAdapter(mLetterListAdapter);
    }

    private class LetterAdapter extends BaseAdapter {
        private int itemHeight;
        private ArrayList<Character> showedLetters;
        private int parentHeight;

        public LetterAdapter(int parentHeight) {
            this.parentHeight = parentHeight;
            getItemHeight(parentHeight);
        }

        /**
         * Item height is the given height divided by the letter count, in integer pixels; with no
         * adapter or no letters it is 0, and with no adapter showedLetters stays null so getCount
         * returns 0.
         */
        private void getItemHeight(int height) {
            if (mAdapter == null) {
                itemHeight = 0;
            } else {
                showedLetters = mAdapter.getShowedLetters();
                if (showedLetters.size() == 0) {
                    itemHeight = 0;
                } else {
                    itemHeight = height / showedLetters.size();
                }
            }
        }

        public int getCount() {
            return showedLetters == null ? 0 : showedLetters.size();
        }

        public Object getItem(int i) {
            return showedLetters.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int position, View view, ViewGroup viewgroup) {
            if (view == null) {
                // The adapter's view is asked for at itemHeight, with the default view as
                // fallback; either must be a TextView, since text is set by cast.
                view = mAdapter.getLetterItemView(itemHeight);
                if (view == null) {
                    view = createDefaultItemView();
                }
                // The listener is attached only when a view is created; recycled views keep it and
                // it reads the letter from the view's current text, so it stays correct.
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String s = ((TextView) v).getText().toString();
                        // ListView positions count header views, so the header count is added to
                        // the adapter's index; a negative result leaves the list where it is while
                        // the letter still shows.
                        int pos = mAdapter.getIndex(s.charAt(0));
                        //need add header view's count
                        int headerCount = mListView.getHeaderViewsCount();
                        pos += headerCount;
                        if (pos >= 0) {
                            mListView.setSelection(pos);
                        }
                        showLetter(s);
                    }
                });
            }
            ((TextView) view).setText(String.valueOf(showedLetters.get(position)));
            return view;
        }

        private View createDefaultItemView() {
            View view = new TextView(getContext());
            ((TextView) view).setTextColor(Color.parseColor("#b9b9b9"));
            ((TextView) view).setGravity(Gravity.CENTER);
            // Default rows match the parent width and wrap their height, so itemHeight is not
            // applied to them.
            android.widget.AbsListView.LayoutParams lp = new android.widget.AbsListView.LayoutParams(
                    android.widget.AbsListView.LayoutParams.MATCH_PARENT, android.widget.AbsListView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            ((TextView) view).setGravity(Gravity.CENTER);
            return view;
        }

        public void notifyDataSetChanged() {
            // Letters and height are recomputed before notifying so getCount already sees the new
            // list.
            getItemHeight(parentHeight);
            super.notifyDataSetChanged();
        }
    }

    private void showLetter(String s) {
        if (mLetterTextView.getVisibility() != View.VISIBLE) {
            mLetterTextView.setVisibility(View.VISIBLE);
        }
        mLetterTextView.setText(s);
        // Dropping the pending hide restarts the 500 ms window, so quick taps keep the letter
        // shown until 500 ms after the last one.
        mLetterhandler.removeMessages(MSG_HIDE_LETTER);
        // hide letterview 500 millis later
        mLetterhandler.sendEmptyMessageDelayed(MSG_HIDE_LETTER, 500);
    }

    /**
     * Static with a soft reference so a queued message does not keep the view alive; if the view
     * was collected the message is dropped.
     */
    private static class LetterHandler extends Handler {
        private SoftReference<LetterListView> srLetterListView;

        public LetterHandler(LetterListView letterListView) {
            srLetterListView = new SoftReference<>(letterListView);
        }

        @Override
        public void handleMessage(Message msg) {
            LetterListView letterListView = srLetterListView.get();
            if (letterListView != null) {
                letterListView.handleLetterMessage(msg);
            }
        }
    }

    private void handleLetterMessage(Message msg) {
        // Runs for any message: hides the letter and sets the index list background to white.
        mLetterTextView.setVisibility(INVISIBLE);
        mLetterListView.setBackgroundResource(android.R.color.white);
    }

}
