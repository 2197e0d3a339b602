/*
 * Draws a horizontal progress bar from two bitmap resources. A cell image is stretched from the
 * left edge to the progress position, and a ball image is centred on that position. max starts at
 * 100, and setProgress redraws at once.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.selratra.vcard.R;

public class BufferProgressBar extends View {
	
	private final int defaultMax=100; 
	private Bitmap cellBitmap=null;
	private Bitmap ballBitmap=null;
	private Rect ballRect=null;
	private Rect cellRect=null;
	private Context context;
	private int progress=0;
	private int max=0;
	
	public BufferProgressBar(Context context) {
		super(context);
		this.context=context;
		init();
	}
	
	public BufferProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init();
	}
	
	public BufferProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}
	
	public void setProgress(int p){
		progress=p;
		invalidate();
	}
	
	/**
	 * Non-positive values are ignored, which keeps the division in onDraw from dividing by zero.
	 * The new max shows only at the next redraw.
	 */
	public void setMax(int m){
		if(m>0){
			max=m;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ball is 15.33dp wide, rounded to pixels: at density 2 this gives 31px.
		int ballWidth=(int) (context.getResources().getDisplayMetrics().density*15.33+0.5);
		// Integer math with no clamping: progress 50 of max 100 on a 600px view gives left 300.
		// Progress above max draws past the right edge.
		int left=progress*getWidth()/max;
		// With a 31px ball at left 300, the ball spans 284 to 315.
		ballRect.set(left-ballWidth/2-1, 0, left+ballWidth/2, getHeight());
		cellRect.set(0, 0, left, getHeight());
		if(cellBitmap!=null){
			canvas.drawBitmap(cellBitmap, null, cellRect, null);
		}
		if(ballBitmap!=null){
			canvas.drawBitmap(ballBitmap, null, ballRect, null);
		}
	}
	
	private void init(){
		cellBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.progress_cell);
		ballBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.progress_ball);
		max=defaultMax;
		progress=0;
		ballRect=new Rect();
		cellRect=new Rect();
	}

}
