/*
 * Dialog that shows a help text from resources with its tail colored orange, plus an image that
 * closes it. The layout is set and wired in onCreate, so the views exist only after the dialog is
 * first shown.
 */
package com.selratra.vcard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.vcard.R;

public class HelpDialog extends Dialog implements  View.OnClickListener {
	
	Context mContext;
	private TextView tv_help;
	ImageView tv_close_hd;

	public HelpDialog(Context context) {
		super(context);
		mContext = context;
	}

	public HelpDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_dialog);
		init(mContext);
	}

	/**
	 * The context parameter shadows the field of the same name.
	 */
	public void init(Context mContext) {
		tv_help = (TextView) findViewById(R.id.tv_help);
	    tv_close_hd = (ImageView) findViewById(R.id.tv_close_hd);
		tv_close_hd.setOnClickListener(this);
		String vStr = mContext.getResources().getString(R.string.first_help).trim();
        Spannable WordtoSpan = new SpannableString(vStr);        
        // Colors from character index 51 through the end of the trimmed string; for example, a
        // 60-character text gets its last nine characters colored. The text must be at least 51
        // characters long, or setSpan throws.
        WordtoSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.bg_orange)), 51, vStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_help.setText(WordtoSpan);
	}

	@Override
	 public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_close_hd:
				if(isShowing()){
					dismiss();
		        }
				break;
		}
	}

}
