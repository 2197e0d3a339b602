/*
 * A title bar with a back icon, title text and a menu TextView, whose children are found after
 * inflation. Back and menu clicks go to this, which BaseTitleView handles, so the setters work
 * only after onFinishInflate.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.vcard.R;

public class NormalTitleView extends BaseTitleView{

	private ImageView mBack;
	private TextView mTitle;
	private TextView mMenu;
	
	public NormalTitleView(Context context) {
		super(context);
	}	
	
	public NormalTitleView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mBack = (ImageView)findViewById(R.id.back);
		mTitle = (TextView)findViewById(R.id.title);
		mMenu = (TextView)findViewById(R.id.menu);
		mBack.setOnClickListener(this);
		mMenu.setOnClickListener(this);
	}
	
	public void setTitleText(int rid){
		mTitle.setText(rid);
	}
	public void setTitleText(String str){
		// A null or empty string leaves the current title unchanged.
		if(false == TextUtils.isEmpty(str)){
			mTitle.setText(str);
		}
	}
	public void setBackRes(int rid){
		mBack.setBackgroundResource(rid);
	}
	public void setBackVisible(int visible){
		mBack.setVisibility(visible);
	}
	/**
	 * 隐藏或者显示menu
	 * @param visible
	 */
	public void setMenuVisible(int visible){
		mMenu.setVisibility(visible);
		// Enabled state follows visibility, so INVISIBLE or GONE also stops the menu taking
		// clicks.
		if(visible != View.VISIBLE){
			mMenu.setEnabled(false);
		}else{
			mMenu.setEnabled(true);
		}
	}
	/**
	 * 插入图标
	 * @param rid 图标id
	 */
	public void setMenuRes(int rstring,int rid){
		// The icon is drawn above the text; visibility is set directly, leaving the enabled state
		// as setMenuVisible last set it.
		mMenu.setText(rstring);
		mMenu.setCompoundDrawablesWithIntrinsicBounds(0,rid,0,0);
		mMenu.setVisibility(View.VISIBLE);	
	}
	/**
	 * text为空，只显示图标
	 * @param rid 图标id
	 */
	public void setMenuRes(int rid){
		// The icon becomes the menu's background rather than a compound drawable.
		mMenu.setBackgroundResource(rid);
		mMenu.setVisibility(View.VISIBLE);	
	}
}
