/*
 * Fluent builder for a standard dialog with a title, a message, an icon, an optional custom body
 * and up to two buttons. Setters only record values, and resource ids are resolved to strings or
 * drawables as soon as they are passed. createDialog applies the cancel behaviour, and createView
 * inflates common_dialog_layout and copies every recorded value into the CustomDialogLayout. A
 * null field means that part is hidden, so setting nothing gives a dialog with no title, text,
 * icon or buttons. Call createDialog before createView so the layout holds the dialog that button
 * callbacks receive.
 */
package com.sellato.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.sellato.ui.R;

public class CustomDialogBuilder extends BaseDialogBuilder
{
	protected String mTitle;

	protected String mMessage;

	protected Drawable mIcon;

	protected String mPositiveButtonText;

	protected OnClickListener mPositiveButtonListener;

	protected String mNegativeButtonText;

	protected OnClickListener mNegativeButtonListener;
	
	protected DialogInterface.OnCancelListener mOnCancelListener;

	protected View mCustomView;

	/**
	 * -1 means keep the layout's text color; setViewText applies any other value.
	 */
	protected int mMessageColor = -1;

	/**
	 * Defaults to false, so neither the back key nor a touch outside dismisses the dialog unless
	 * setCancelable(true) is called.
	 */
	protected boolean mCancelable = false;

	public CustomDialogBuilder(Context context)
	{
		super(context);
	}

	public CustomDialogBuilder setTitle(int titleId)
	{
		mTitle = mContext.getText(titleId).toString();
		return this;
	}

	public CustomDialogBuilder setTitle(String title)
	{
		mTitle = title;
		return this;
	}

	public CustomDialogBuilder setMessage(int messageId)
	{
		mMessage = mContext.getText(messageId).toString();
		return this;
	}

	public CustomDialogBuilder setMessage(String message)
	{
		mMessage = message;
		return this;
	}

	public CustomDialogBuilder setMessageColor(int color)
	{
		mMessageColor = color;
		return this;
	}

	public CustomDialogBuilder setIcon(int id)
	{
		mIcon = mContext.getResources().getDrawable(id);
		return this;
	}

	public CustomDialogBuilder setIcon(Drawable drawable)
	{
		mIcon = drawable;
		return this;
	}

	public CustomDialogBuilder setPositiveButton(int textId,
			OnClickListener listener)
	{
		mPositiveButtonText = mContext.getText(textId).toString();
		mPositiveButtonListener = listener;
		return this;
	}

	public CustomDialogBuilder setPositiveButton(String text,
			OnClickListener listener)
	{
		mPositiveButtonText = text;
		mPositiveButtonListener = listener;
		return this;
	}

	public CustomDialogBuilder setNegativeButton(int textId,
			OnClickListener listener)
	{
		mNegativeButtonText = mContext.getText(textId).toString();
		mNegativeButtonListener = listener;
		return this;
	}

	public CustomDialogBuilder setNegativeButton(String text,
			OnClickListener listener)
	{
		mNegativeButtonText = text;
		mNegativeButtonListener = listener;
		return this;
	}
	
	public CustomDialogBuilder setCancelable(boolean cancelable)
	{
		mCancelable = cancelable;
		return this;
	}
	
	public CustomDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener)
	{
		mOnCancelListener = onCancelListener;
		return this;
	}
	
	public CustomDialogBuilder setView(int id)
	{
		// Inflated without a parent, so the layout_ attributes on that layout's root are dropped;
		// CustomDialogLayout then gives the view full width and its own height.
		mCustomView = LayoutInflater.from(mContext).inflate(id, null);
		return this;
	}
	
	public CustomDialogBuilder setView(View view)
	{
		mCustomView = view;
		return this;
	}
	
	@Override
	public AlertDialog createDialog()
	{
		mDalog = super.createDialog();
		mDalog.setCancelable(mCancelable);
		// One flag drives both back-key cancelling and tap-outside cancelling, so the two cannot
		// be set separately through this builder.
		mDalog.setCanceledOnTouchOutside(mCancelable);
		mDalog.setOnCancelListener(mOnCancelListener);
		return mDalog;
	}
	
	@SuppressLint("InflateParams") 
	public CustomDialogLayout createView()
	{
		CustomDialogLayout lay = (CustomDialogLayout) LayoutInflater.from(mContext).inflate(
				R.layout.common_dialog_layout, null);
		
		mView = lay;
		// Assigning mView lets the inherited show() put this layout into the dialog window.
		mView.setDialog(mDalog);
		
		if(lay != null)
		{
			lay.setTitle(mTitle);
			lay.setViewText(mMessage, mMessageColor);
			lay.setViewImg(mIcon);
			lay.setCustomView(mCustomView);
			// The layout takes the negative button first; for example, with only a positive "OK"
			// set, the result is a one-button bar reading OK.
			lay.setButton(mNegativeButtonText, mNegativeButtonListener,
					mPositiveButtonText, mPositiveButtonListener);
		}

		return lay;
	}
	
}
