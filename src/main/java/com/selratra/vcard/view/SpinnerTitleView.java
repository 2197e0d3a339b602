/*
 * Title bar view, extending BaseTitleView, that finds its title text, search field and menu button
 * after inflation and registers itself as their click listener. When the search field gains focus
 * it also calls the listener's onSearchClick, so focus gained by any means counts as a search tap.
 * The setters change the title text, or show the menu button with either a top icon and a label or
 * a background image. They work only after onFinishInflate has found the child views.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selratra.vcard.R;

public class SpinnerTitleView extends BaseTitleView implements View.OnFocusChangeListener{

    private TextView mSpinnerTitle;
    private EditText mSearchView;
    private TextView mMenu;
    private Spinner mSpinner;

    public SpinnerTitleView(Context context) { 
        super(context);
    }

    public SpinnerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSpinnerTitle = (TextView) findViewById(R.id.back);
        mSearchView = (EditText) findViewById(R.id.search);
        mMenu = (TextView) findViewById(R.id.menu);
        mMenu.setOnClickListener(this);
        mSearchView.setOnClickListener(this);
        mSearchView.setOnFocusChangeListener(this);
        mSpinnerTitle.setOnClickListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // mListener comes from BaseTitleView and may be unset, hence the null check. Losing focus
        // does nothing.
        if (hasFocus && mListener != null) {
            mListener.onSearchClick();
        }
    }
    
    public void setSpinnerTitle(int resId) {
        mSpinnerTitle.setText(resId);
    }
    
    public void setSpinnerTitle(String title) {
        mSpinnerTitle.setText(title);
    }
    
    public void setSpinnerListener(AdapterView.OnItemSelectedListener listener) {
    }

    public void setMenuRes(int textId, int res) {
        mMenu.setText(textId);
        // The icon goes in the top slot above the label, and 0 leaves the other slots empty.
        mMenu.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
        mMenu.setVisibility(View.VISIBLE);
    }
    
    public void setMenuRes(int res) {
        // This variant sets the image as the background and leaves the current text unchanged.
        mMenu.setBackgroundResource(res);
        mMenu.setVisibility(View.VISIBLE);
    }
}
