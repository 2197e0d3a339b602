/*
 * A numeric soft keyboard inflated from a layout that reports taps on digit keys 0 to 9, a delete
 * button and an empty/hide button. All twelve views share this view as their click listener.
 * onClick maps each view id to either listener.onDigit with the digit or listener.onAction with
 * DELETE or EMPTY_HIDE. The listener is used without a null check, so setSoftKeyBoardViewListener
 * must be called before any key is tapped. show and hide only change visibility. Even EMPTY_HIDE
 * leaves hiding to the listener.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcard.R;

public class KeyBoardView extends FrameLayout implements View.OnClickListener{

	private TextView zeroKey;
	private TextView oneKey;
	private TextView twoKey;
	private TextView threeKey;
	private TextView fourKey;
	private TextView fiveKey;
	private TextView sixKey;
	private TextView sevenKey;
	private TextView eightKey;
	private TextView nineKey;
	private LinearLayout deleteButton;
	private LinearLayout emptyButton;
	private KeyPressListener listener;
	public KeyBoardView(Context context) {
		super(context);
		init();
	}

	public KeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KeyBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		init();
	}

	private void init(){
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		// Attaching to this FrameLayout makes the layout's views children of this view, which is
		// why the findViewById calls below find them.
		inflater.inflate(R.layout.soft_keyboard_view, this, true);
		zeroKey = (TextView)findViewById(R.id.kb_zero);
		oneKey = (TextView)findViewById(R.id.kb_one);
		twoKey = (TextView)findViewById(R.id.kb_two);
		threeKey = (TextView)findViewById(R.id.kb_three);
		fourKey = (TextView)findViewById(R.id.kb_four);
		fiveKey = (TextView)findViewById(R.id.kb_five);
		sixKey = (TextView)findViewById(R.id.kb_six);
		sevenKey = (TextView)findViewById(R.id.kb_seven);
		eightKey = (TextView)findViewById(R.id.kb_eight);
		nineKey = (TextView)findViewById(R.id.kb_nine);
		emptyButton = (LinearLayout) findViewById(R.id.lly_empty);
		deleteButton = (LinearLayout)findViewById(R.id.lly_delete);
		final View [] keyArray= new View[]{zeroKey,oneKey,twoKey,threeKey,fourKey,fiveKey,sixKey,sevenKey,eightKey
		,nineKey,deleteButton,emptyButton};

		// Every key in the array gets this view as its listener, so onClick must handle each of
		// their ids.
		for(View view : keyArray){
			view.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View view) {
		// Ids outside the twelve handled cases are ignored.
		switch (view.getId()){
			case R.id.lly_empty:
				listener.onAction(KeyAction.EMPTY_HIDE);
				break;
			case R.id.kb_zero:
				listener.onDigit(0);
				break;
			case R.id.kb_one:
				listener.onDigit(1);
				break;
			case R.id.kb_two:
				listener.onDigit(2);
				break;
			case R.id.kb_three:
				listener.onDigit(3);
				break;
			case R.id.kb_four:
				listener.onDigit(4);
				break;
			case R.id.kb_five:
				listener.onDigit(5);
				break;
			case R.id.kb_six:
				listener.onDigit(6);
				break;
			case R.id.kb_seven:
				listener.onDigit(7);
				break;
			case R.id.kb_eight:
				listener.onDigit(8);
				break;
			case R.id.kb_nine:
				listener.onDigit(9);
				break;
			case R.id.lly_delete:
				listener.onAction(KeyAction.DELETE);
				break;
		}
	}

	public void setSoftKeyBoardViewListener(KeyPressListener listener){
		this.listener = listener;
	}

	public void show(){
		this.setVisibility(View.VISIBLE);
	}

	public void hide(){
		this.setVisibility(View.GONE);
	}

	/**
	 * DELETE comes from the delete button and EMPTY_HIDE from the empty button. Neither changes
	 * this view by itself.
	 */
	public static enum  KeyAction{
		DELETE,
		EMPTY_HIDE
	}

	/**
	 * onDigit receives 0 to 9 from the matching key. onAction receives one of the KeyAction
	 * values.
	 */
	public static interface KeyPressListener {
		void onDigit(int digit);
		void onAction(KeyAction action);
	}

}
