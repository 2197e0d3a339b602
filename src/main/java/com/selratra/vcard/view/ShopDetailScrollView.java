/*
 * A ScrollView that reports each scroll-offset change to one optional ScrollListener after the
 * superclass has handled the change.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可设置滑动监听器的ScrollView
 */
public class ShopDetailScrollView extends ScrollView {
  /**
   * 滑动监听器
   */
     ScrollListener scrollListener;
   /**
    * Replaces any earlier listener. Passing null stops notifications.
    */
   public void setListenerScrollView(ScrollListener scrollListener){
	   this.scrollListener = scrollListener;
   }	
	
	public ShopDetailScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ShopDetailScrollView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public ShopDetailScrollView(Context context){
		super(context);
	}
	
	/**
	 * 滑动时通知监听器
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a listener, scrolling behaves like a plain ScrollView.
		if(scrollListener != null){
			 scrollListener.onScrolled(l, t, oldl, oldt);
		}
	}
/**
 * 滑动监听接口
 */
	public interface ScrollListener{
		/**
		 * l and t are the new horizontal and vertical offsets, and oldl and oldt the previous
		 * ones.
		 */
		void onScrolled(int l, int t, int oldl, int oldt);
	}
	

}
