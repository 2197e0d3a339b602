/*
 * Builds a two-button confirm dialog on HintDialogBuilder and keeps a call chain typed as
 * ConfirmDialog by overriding the inherited setters to return this. setButtons, setButtonTexts and
 * setButtonText all end in the inherited setButton. setOnConfirmListener wraps its callback in a
 * DialogInterface.OnClickListener and installs it through setListener and then setDialogListener.
 */
package com.selratra.vcard.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 新版界面的确认框：提示框（HintDialogBuilder）的链式写法，确定/取消两个按钮。
 * setOnConfirmListener 只在点“确定”时回调；setListener 两个按钮都回调（which 为 BUTTON_POSITIVE/NEGATIVE）。
 */
public class ConfirmDialog extends HintDialogBuilder {

	public interface OnConfirmListener {
		void onConfirm();
	}

	public ConfirmDialog(Context context) {
		super(context);
	}

	public ConfirmDialog setButtons(int okTextId, int cancelTextId) {
		setButton(okTextId, cancelTextId);
		return this;
	}

	public ConfirmDialog setButtonTexts(int okTextId, int cancelTextId) {
		return setButtons(okTextId, cancelTextId);
	}

	/**
	 * This gives the same result as setButtonTexts, because both forward to setButtons with the
	 * arguments unchanged.
	 */
	public ConfirmDialog setButtonText(int okTextId, int cancelTextId) {
		return setButtons(okTextId, cancelTextId);
	}

	@Override
	public ConfirmDialog setMessage(int resId) {
		super.setMessage(resId);
		return this;
	}

	@Override
	public ConfirmDialog setMessage(String msg) {
		super.setMessage(msg);
		return this;
	}

	@Override
	public ConfirmDialog setCancelable(boolean flag) {
		super.setCancelable(flag);
		return this;
	}

	public ConfirmDialog setListener(DialogInterface.OnClickListener listener) {
		setDialogListener(listener);
		return this;
	}

	public ConfirmDialog setOnConfirmListener(final OnConfirmListener listener) {
		return setListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button reaches onConfirm, and a negative click does nothing. A
				// null listener throws a NullPointerException only at the moment confirm is
				// pressed.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					listener.onConfirm();
				}
			}
		});
	}
}
