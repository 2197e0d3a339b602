/*
 * Places a red label with rounded corners in its RelativeLayout through layout rules that are
 * rebuilt from mPosition. The constructor styles the text, adds the label to the target and places
 * it. Later position changes rebuild the layout params, while colour changes edit the background
 * drawable in place.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 角标: a small rounded label ("新品", "大促") laid over a RelativeLayout, in one of its corners.
 * The constructor adds it to the target, hidden; show() and hide() switch it on and off.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;
    /** Top right, flush with the corner (no margin). */
    public static final int POSITION_TOP_RIGHT_EDGE = 6;

    /**
     * Owned by this view alone, so setBadgeBackgroundColor can recolour it without replacing the
     * background.
     */
    private final GradientDrawable mBackground = new GradientDrawable();
    private final int mMargin;
    private int mPosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, RelativeLayout target) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // A 5 dp gap from the corner; at a density of 2 that is 10 px.
        mMargin = (int) (5 * density);
        int padH = (int) (5 * density);
        int padV = (int) (1 * density);
        setPadding(padH, padV, padH, padV);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setSingleLine(true);
        mBackground.setColor(Color.RED);
        mBackground.setCornerRadius(8 * density);
        setBackgroundDrawable(mBackground);
        setVisibility(View.GONE);
        // Without a target the badge stays unattached, and position calls have no effect until it
        // has RelativeLayout params.
        if (target != null) {
            target.addView(this, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            applyPosition();
        }
    }

    public void setBadgePosition(int position) {
        mPosition = position;
        applyPosition();
    }

    public void setBadgeBackgroundColor(int color) {
        mBackground.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void applyPosition() {
        // Rules are applied only inside a RelativeLayout; otherwise mPosition is still stored for
        // a later setBadgePosition.
        if (!(getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        // New params each time, so rules left from the previous position are not kept alongside
        // the new ones.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int m = mMargin;
        switch (mPosition) {
            case POSITION_TOP_LEFT:
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case POSITION_CENTER:
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case POSITION_TOP_RIGHT_EDGE:
                // Drops the margin so the badge touches the top and right edges.
                m = 0;
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case POSITION_TOP_RIGHT:
            // Unknown position values fall back to the top-right corner.
            default:
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }
        // The same margin goes on all four sides, e.g. top-left at density 2 sits 10 px from the
        // top and left edges.
        lp.setMargins(m, m, m, m);
        setLayoutParams(lp);
    }
}
