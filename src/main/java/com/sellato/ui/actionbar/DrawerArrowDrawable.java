package com.sellato.ui.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Three bars (drawer icon) that turn into a back arrow as progress goes from 0 to 1. Subclasses
 * say whether the layout is right-to-left, which mirrors the arrow.
 */
public abstract class DrawerArrowDrawable extends Drawable
{
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Path mPath = new Path();

	/** Width and height of the icon, 24dp. */
	private final int mSize;

	private final float mBarThickness;

	private float mProgress;

	public DrawerArrowDrawable(Context context)
	{
		float density = context.getResources().getDisplayMetrics().density;
		mSize = Math.round(24 * density);
		mBarThickness = 2 * density;
		mPaint.setColor(0xFF333333);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.MITER);
		mPaint.setStrokeCap(Paint.Cap.SQUARE);
		mPaint.setStrokeWidth(mBarThickness);
	}

	public abstract boolean isLayoutRtl();

	/**
	 * 0 draws the three bars, 1 the arrow; values between are interpolated.
	 */
	public void setProgress(float progress)
	{
		mProgress = Math.max(0f, Math.min(1f, progress));
		invalidateSelf();
	}

	public float getProgress()
	{
		return mProgress;
	}

	public void setColor(int color)
	{
		mPaint.setColor(color);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas)
	{
		Rect b = getBounds();
		float size = Math.min(b.width(), b.height());
		if (size <= 0)
		{
			size = mSize;
		}
		float cx = b.exactCenterX();
		float cy = b.exactCenterY();
		float half = size * 0.375f; // bars are 18dp of 24dp wide
		float gap = size * 0.25f; // distance of the outer bars from the middle one
		float p = mProgress;

		mPath.rewind();
		// middle bar: full width, its left end is the arrow tip
		mPath.moveTo(cx - half, cy);
		mPath.lineTo(cx + half, cy);
		// outer bars: their left ends move to the tip, their right ends fold towards the middle
		float startX = cx - half;
		float endX = lerp(cx + half, cx, p);
		float topEndY = lerp(cy - gap, cy - half, p);
		float bottomEndY = lerp(cy + gap, cy + half, p);
		float startTopY = lerp(cy - gap, cy, p);
		float startBottomY = lerp(cy + gap, cy, p);
		mPath.moveTo(startX, startTopY);
		mPath.lineTo(endX, topEndY);
		mPath.moveTo(startX, startBottomY);
		mPath.lineTo(endX, bottomEndY);

		canvas.save();
		if (isLayoutRtl())
		{
			canvas.scale(-1f, 1f, cx, cy);
		}
		canvas.drawPath(mPath, mPaint);
		canvas.restore();
	}

	private static float lerp(float from, float to, float t)
	{
		return from + (to - from) * t;
	}

	@Override
	public int getIntrinsicWidth()
	{
		return mSize;
	}

	@Override
	public int getIntrinsicHeight()
	{
		return mSize;
	}

	@Override
	public void setAlpha(int alpha)
	{
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}
}
