/*
 * Draws a square viewfinder with corner brackets, a laser bitmap sliding down inside it and a mask
 * colour over everything outside. A thread started on attach advances yPos by STEP about every
 * DURATION ms and calls postInvalidate, and onDraw draws the laser at that offset. AREA_WIDTH is
 * written by onDraw and read by the thread to know where to wrap, so before the first draw it is 0
 * and yPos resets on every tick. On detach the thread is stopped and the bitmap recycled.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.selratra.vcard.R;

public class MaskView extends RelativeLayout {

	/**
	 * Frame period in ms (20 ms gives about 50 frames a second); STEP moves the laser 2 pixels per
	 * frame, about 100 pixels a second.
	 */
	private static final int DURATION = 20;
    private static final int STEP = 2;
    // 扫描边界的宽度
    private int BORDER_WIDTH;
    private int BORDER_HEIGHT;
    // 四角颜色
    private int borderColor;
    // 非取景框区域颜色
    private final int maskColor;
    
    Paint mPaint;
    Rect frame = new Rect();
    /**
     * Volatile because the laser thread reads these while the UI thread changes them.
     */
    private volatile boolean isThreadRunning = true;
    private int yPos = 0;
    private Thread mLaserThread = null;
    private volatile Bitmap mLaserBitmap = null;
    private RectF mLaserBitmapDst = new RectF();
    private int AREA_WIDTH;

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; this enables it.
        setWillNotDraw(false);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        borderColor = getResources().getColor(R.color.viewfinder_border);
        maskColor = getResources().getColor(R.color.viewfinder_mask);
        
        float dpi = getResources().getDisplayMetrics().density;
        BORDER_WIDTH = (int) (22 * dpi);
        BORDER_HEIGHT = (int) (2 * dpi);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The bitmap is loaded before the thread starts, since the loop runs only while it is
        // non-null.
        mLaserBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.laser);
        startLaserThread();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the thread first; nulling the bitmap also ends the loop's condition.
        stopLaserThread();

        if (mLaserBitmap != null) {
            mLaserBitmap.recycle();
            mLaserBitmap = null;
        }

        super.onDetachedFromWindow();
    }

    private void startLaserThread() {
        // stopLaserThread nulls the field, so each attach builds a new Thread, as one Thread
        // cannot be started twice.
        if (mLaserThread == null) {
            mLaserThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isThreadRunning && mLaserBitmap != null) {
                        long tLast = System.currentTimeMillis();

                        yPos += STEP;
                        // The wrap point uses the square side. Example: side 600 and laser height
                        // 10 wrap when yPos exceeds 588, so at 590 it goes back to 0.
                        int areaHeight = AREA_WIDTH;
                        // Local copy so the null check and getHeight use the same bitmap even if
                        // detach nulls the field.
                        Bitmap laser = mLaserBitmap;
                        if (frame != null && laser != null && yPos > areaHeight - STEP - laser.getHeight()) {
                            yPos = 0;
                        }

                        long tNow = System.currentTimeMillis();
                        // Sleeps the rest of the period so each pass takes about DURATION; the
                        // interrupt from stopLaserThread wakes the sleep early.
                        if (tNow - tLast < DURATION) {
                            try {
                                Thread.sleep(DURATION - (tNow - tLast));
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        postInvalidate();
                    }
                }
            });
        }

        isThreadRunning = true;
        mLaserThread.start();
    }

    private void stopLaserThread() {
        isThreadRunning = false;
        mLaserThread.interrupt();
        mLaserThread = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Square side is the smaller of 3/4 width and 3/4 height. Example 1080x1920: min(1440,
        // 810) = 810, left = 135, top = 1110*3/8 = 416, placing 3/8 of the spare height above and
        // 5/8 below.
        int tmp_area_height = height * 3 / 4;
        int tmp_area_width = width * 3 / 4;
        AREA_WIDTH = Math.min(tmp_area_height, tmp_area_width);

        frame.left = (width - AREA_WIDTH) / 2;
        frame.right = frame.left + AREA_WIDTH;
        
        frame.top = (height - AREA_WIDTH)*3/8;
        frame.bottom = frame.top + AREA_WIDTH;

        mPaint.setColor(borderColor);
        
        //左上
        canvas.drawRect(frame.left, frame.top, frame.left + BORDER_WIDTH, frame.top + BORDER_HEIGHT, mPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + BORDER_HEIGHT, frame.top + BORDER_WIDTH, mPaint);
        //右上
        canvas.drawRect(frame.right - BORDER_WIDTH + 1, frame.top, frame.right + 1, frame.top + BORDER_HEIGHT, mPaint);
        canvas.drawRect(frame.right - BORDER_HEIGHT + 1, frame.top, frame.right + 1, frame.top + BORDER_WIDTH, mPaint);
        //左下
        canvas.drawRect(frame.left, frame.bottom - BORDER_HEIGHT + 1, frame.left + BORDER_WIDTH, frame.bottom + 1, mPaint);
        canvas.drawRect(frame.left, frame.bottom - BORDER_WIDTH + 1, frame.left + BORDER_HEIGHT, frame.bottom + 1, mPaint);
        //右下
        canvas.drawRect(frame.right - BORDER_WIDTH + 1, frame.bottom - BORDER_HEIGHT + 1, frame.right + 1, frame.bottom + 1, mPaint);
        canvas.drawRect(frame.right - BORDER_HEIGHT + 1, frame.bottom - BORDER_WIDTH + 1, frame.right + 1, frame.bottom + 1, mPaint);
        
        if (mLaserBitmap != null) {
            mLaserBitmapDst.left = frame.left;
            mLaserBitmapDst.right = mLaserBitmapDst.left + AREA_WIDTH;
            // The laser starts one pixel above the frame, is stretched to the square width and
            // keeps its own height.
            mLaserBitmapDst.top = frame.top - 1 + yPos;
            mLaserBitmapDst.bottom = mLaserBitmapDst.top + mLaserBitmap.getHeight();
            canvas.drawBitmap(mLaserBitmap, null, mLaserBitmapDst, mPaint);
        }
        
        // Mask is drawn last as four bands (top, left, right, bottom), leaving the square from
        // left to right and top to bottom inclusive uncovered.
        mPaint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, mPaint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, mPaint);
        canvas.drawRect(0, frame.bottom + 1, width, height, mPaint);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
