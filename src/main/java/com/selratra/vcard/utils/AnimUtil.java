/*
 * Shows a frame-animated loading view in place of a pull-to-refresh list. The constructor inflates
 * the view hidden into the given container and takes its animation drawable. startAnim and
 * stopAnim then swap visibility between the list and that view while starting or stopping the
 * frames. The constructor must run before either call, and both calls do nothing when the list
 * passed in was null.
 */
package com.selratra.vcard.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selratra.vcard.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * @Title: AnimUtil.java
 * @Package com.selratra.vcard.utils
 * @Description: a progress view implemented with frame animation, shown in place of a list while loading.
 */

public class AnimUtil {
	
	private View view = null;
	
	private AnimationDrawable animationDrawable = null;
	
	private PullToRefreshListView listView = null;
	
	public AnimUtil(RelativeLayout container, Context context,PullToRefreshListView listview,int model){

		view = LinearLayout.inflate(context, R.layout.anim_layout, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		view.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Mode 1 centers the loader in the container; any other value pins it to the top, centered
		// horizontally.
		if(model==1){
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}else{
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		this.listView = listview;
		container.addView(view, layoutParams);
		// The image view's background in the inflated layout must be an AnimationDrawable, or this
		// cast throws a ClassCastException.
		animationDrawable = (AnimationDrawable) imageView.getBackground();
	}

	public void startAnim(){
		if(listView!=null){
			animationDrawable.start();
			listView.setVisibility(View.INVISIBLE);
			view.setVisibility(View.VISIBLE);
		}
	}
	public void stopAnim(){
		if(listView!=null){
		   animationDrawable.stop();
		   listView.setVisibility(View.VISIBLE);
		   view.setVisibility(View.INVISIBLE);
		}
	}
}
