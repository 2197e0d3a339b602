/*
 * A title bar with a back icon, a search EditText and a submit FButton; both buttons send clicks
 * to this, which BaseTitleView handles. getSearchText returns the field's current text, an empty
 * string when nothing is typed, and works only after inflation.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;

import com.selratra.vcard.R;
import com.sellato.ui.textview.FButton;

public class SearchTitleView extends BaseTitleView{
	
	private ImageView mBack;
	private EditText mSearchView;
	private FButton mSubmitButton;
	
	public SearchTitleView(Context context) {
		super(context);
	}	
	
	public SearchTitleView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mBack = (ImageView)findViewById(R.id.back);
		mSearchView = (EditText)findViewById(R.id.search);
		mSubmitButton = (FButton)findViewById(R.id.menu);
		mSubmitButton.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}
	
	/**
	 * 获取查询内容
	 * @return
	 */
	public String getSearchText(){
		return mSearchView.getText().toString();
	}
}
