package com.selratra.vcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.adapter.ITitleClickListener;
import com.selratra.vcard.adapter.TitleBarListener;

/**
 * 标题栏基类. Subclasses look up their children in onFinishInflate and register this view as
 * their OnClickListener; clicks are sent by child id (back, menu, lly_menu, search, title) to
 * the title listener. Two kinds of listener are accepted: an ITitleClickListener (kept in
 * mListener) or a TitleBarListener (kept in titleClickListener); setting one clears the other.
 */
public class BaseTitleView extends LinearLayout implements View.OnClickListener {

    protected ITitleClickListener mListener;
    protected TitleBarListener titleClickListener;

    public BaseTitleView(Context context) {
        super(context);
    }

    public BaseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleClickListener(ITitleClickListener listener) {
        mListener = listener;
        titleClickListener = null;
    }

    public void setTitleClickListener(TitleBarListener listener) {
        titleClickListener = listener;
        mListener = null;
    }

    /**
     * Shows the menu with this text and, unless iconRes is 0, the icon above it.
     */
    public void setMenuText(String text, int iconRes) {
        View menu = findViewById(R.id.menu);
        if (menu instanceof TextView) {
            TextView menuText = (TextView) menu;
            menuText.setText(text);
            menuText.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
            menuText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (titleClickListener != null) {
            dispatch(titleClickListener, v, id);
        } else if (mListener != null) {
            if (id == R.id.back) {
                mListener.onBackClick();
            } else if (id == R.id.menu || id == R.id.lly_menu) {
                mListener.onMenuClick();
            } else if (id == R.id.search) {
                mListener.onSearchClick();
            }
        }
    }

    private void dispatch(TitleBarListener listener, View v, int id) {
        if (id == R.id.back) {
            // In the spinner title bars the view with id back is the city name (a TextView),
            // not a back arrow.
            if (v instanceof TextView) {
                listener.openCitySelect();
            } else {
                listener.onBackClick();
            }
        } else if (id == R.id.menu) {
            listener.onMenuClick();
            listener.onRightClick();
        } else if (id == R.id.lly_menu || id == R.id.title) {
            // lly_menu holds the sort label of the shop search title bar.
            listener.onTitleClick();
        } else if (id == R.id.search) {
            listener.openSearch();
        }
    }
}
