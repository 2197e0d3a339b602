/*
 * Base root view for dialog content that holds the dialog it belongs to and a button callback.
 * setDialog stores the dialog and then calls the onDialogCreate hook, which subclasses override
 * for setup that needs the dialog; the base hook does nothing.
 */
package com.sellato.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BaseDialogLayout extends RelativeLayout
{

	protected AlertDialog mDialog;
	
	protected BaseDialogBuilder.OnClickListener mListener;
	
	protected Context mContext;

	public BaseDialogLayout(Context context)
	{
		super(context);
		mContext = context;
	}

	public BaseDialogLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}
	
	/**
	 * The hook runs after mDialog is assigned, so overrides can use it; it is null if the
	 * builder's createDialog was not called first.
	 */
	public void setDialog(AlertDialog dialog)
	{
		mDialog = dialog;
		onDialogCreate();
	}
	
	public void setListen(BaseDialogBuilder.OnClickListener listener)
	{
		mListener = listener;
	}
	
	protected void onDialogCreate()
	{
	}
}
