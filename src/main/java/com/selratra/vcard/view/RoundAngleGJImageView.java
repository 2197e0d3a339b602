/*
 * Clips everything the parent image view draws to a rounded rectangle the size of the view, with
 * the corner radius fixed at construction from the screen density.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆角图片: a GJImageView (same loadImagePath loading) whose picture is clipped to a rounded
 * rectangle, 8dp corners by default.
 */
public class RoundAngleGJImageView extends GJImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundAngleGJImageView(Context context) {
        super(context);
        init(context);
    }

    public RoundAngleGJImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundAngleGJImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 8 dp in pixels, e.g. 24 px at density 3.
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout, or with no radius, there is nothing to clip, so drawing goes through
        // unchanged.
        if (mRadius <= 0 || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        mClipPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Saving and then restoring to that count keeps the clip from affecting anything drawn on
        // the canvas after this view.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
