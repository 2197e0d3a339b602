/*
 * Builds an AlertDialog themed with R.style.dialog whose whole window content is a layout inflated
 * for the caller. Calls must run in order: createDialog first, then createView so the layout
 * receives the dialog, then show. show displays the dialog before replacing its content and
 * setting its width. The nested OnClickListener is the callback type the dialog layouts use for
 * their buttons.
 */
package com.sellato.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sellato.ui.R;

public class BaseDialogBuilder
{
	protected Context mContext;

	protected BaseDialogLayout mView;

	protected AlertDialog mDalog;

	protected OnClickListener mListener;

	public BaseDialogBuilder(Context context)
	{
		mContext = context;
	}

	public BaseDialogBuilder setListen(OnClickListener listener)
	{
		mListener = listener;
		return this;
	}

	public AlertDialog createDialog()
	{
		mDalog = (new AlertDialog.Builder(mContext, R.style.dialog)).create();
		return mDalog;
	}

	public BaseDialogLayout createView(int id)
	{
		mView = (BaseDialogLayout) LayoutInflater.from(mContext).inflate(id, null);
		// mDalog is passed as it is; if createDialog has not run yet, the layout receives null.
		mView.setDialog(mDalog);
		return mView;
	}

	public void show()
	{
		show(302);
	}

	/**
	 * Shows the dialog with the given width in dp.
	 */
	public void show(int width)
	{
		// setContentView is called after show so that it replaces the content AlertDialog installs
		// when it is first shown.
		mDalog.show();
		Window window = mDalog.getWindow(); 
		// allow the soft keyboard to appear for inputs inside the dialog
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		ViewGroup.LayoutParams pm = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Converts dp to pixels: the default 302 at a density of 2.0 gives 604 px. The height
		// stays wrap_content.
		pm.width = (int)(width * mContext.getResources().getDisplayMetrics().density);

		window.setContentView(mView, pm);
	}

	public interface OnClickListener
	{
		void onClick(AlertDialog dialog, CustomDialogLayout mLayout, View v);
	}
}
