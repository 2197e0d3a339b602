/*
 * Draws a thin horizontal level bar: a full-width rounded grey track, a dark strip whose width is
 * the progress share of the track, and a small point image whose left margin puts it at the
 * strip's end. setProgress sizes the strip and the point from trackWidth, and onMeasure keeps
 * trackWidth equal to the measured width and reapplies the stored progress.
 * setProgressWithAnimation drives setProgress through an ObjectAnimator.
 */
package com.selratra.vcard.ui.supercard;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selratra.vcard.R;

public class LevelProgressBar extends FrameLayout {
    /**
     * Eight values give the x and y radius for each of the four corners of the track shape, in
     * pixels.
     */
    private static final float[] cornerRadii = new float[] { 8, 8, 8, 8, 8, 8, 8, 8 };
    private static final int backgroundColor = Color.parseColor("#E1E1E1");
    public static final int progressColor = Color.parseColor("#1D1B1B");

    private View trackView;
    private View progressView;
    private ImageView pointView;
    /**
     * Used only until the first measure pass replaces it with the measured width, so setProgress
     * before layout scales against this starting value until that pass rescales it.
     */
    private int trackWidth = dpToPx(292);
    /**
     * Last accepted value, 0 to 100, kept so onMeasure can rescale the strip when the width
     * changes.
     */
    private int progress;
    private ShapeDrawable trackDrawable;

    public LevelProgressBar(Context context) {
        super(context);
        initViews();
    }

    public LevelProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LevelProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Children are added track first, then strip, then point, so each later one draws on top of
     * the earlier ones; trackDrawable must exist before setBackgroundColor runs at the end.
     */
    private void initViews() {
        trackView = new View(getContext());
        LayoutParams trackLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                dpToPx(1.8f),
                Gravity.CENTER_VERTICAL);
        trackView.setLayoutParams(trackLp);
        addView(trackView);

        progressView = new View(getContext());
        LayoutParams progressLp = new LayoutParams(
                0,
                dpToPx(1.8f),
                Gravity.CENTER_VERTICAL);
        progressView.setLayoutParams(progressLp);
        addView(progressView);

        pointView = new ImageView(getContext());
        LayoutParams pointLp = new LayoutParams(
                dpToPx(7),
                dpToPx(7),
                Gravity.CENTER_VERTICAL);
        pointView.setLayoutParams(pointLp);
        pointView.setImageResource(R.drawable.icon_seekbar_point);
        addView(pointView);

        trackDrawable = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));

        setBackgroundColor(backgroundColor);
        setProgressColor(progressColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A new width rescales the strip and the point to the last progress, then measures again.
        if (trackWidth != getMeasuredWidth()) {
            trackWidth = getMeasuredWidth();
            setProgress(progress);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        trackDrawable.getPaint().setColor(color);
        trackView.setBackgroundDrawable(trackDrawable);
        trackView.requestLayout();
    }

    public void setProgressColor(int color) {
        progressView.setBackgroundColor(color);
    }

    // progress must between 0 and 100
    public void setProgress(int progress) {
        // Values outside 0..100 throw before any state changes, so progress and the views keep
        // their previous values.
        if (progress < 0 || progress > 100) {
            throw new RuntimeException("progress must between 0 and 100");
        }
        this.progress = progress;

        // With trackWidth 600 px and progress 25, w = 0.25 * 600 = 150, so the strip is 150 px
        // wide and the point's left margin is 150 px; the cast drops any fraction.
        int w = (int) ((double) progress / 100 * trackWidth);
        progressView.getLayoutParams().width = w;
        FrameLayout.LayoutParams pointLP = (FrameLayout.LayoutParams) pointView.getLayoutParams();
        pointLP.setMargins(w, 0, 0, 0);

        progressView.requestLayout();
        pointView.requestLayout();
    }

    public void setProgressWithAnimation(int progress) {
        // The "progress" property name makes the animator call setProgress(int) on each frame,
        // always starting from 0 rather than from the current value, so the 0..100 rule applies to
        // every frame.
        ObjectAnimator anima = ObjectAnimator.ofInt(this, "progress", 0, progress);
        anima.start();

    }

    private int dpToPx(float dp) {
        Resources r = getContext().getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // Rounds to the nearest pixel: at density 2.0, 1.8 dp gives 3.6 + 0.5 = 4.1, truncated to
        // 4.
        return (int) (dp * metrics.density + 0.5f);
    }

}
