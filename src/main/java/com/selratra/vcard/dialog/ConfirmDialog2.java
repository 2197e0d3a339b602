/*
 * Narrows the chained setters of ConfirmDialog so they return ConfirmDialog2, and a chain started
 * here keeps this type. Each override calls the parent method and then returns this.
 */
package com.selratra.vcard.dialog;

import android.content.Context;

/**
 * 支付流程用的确认框：与 ConfirmDialog 相同，链式调用返回 ConfirmDialog2
 */
public class ConfirmDialog2 extends ConfirmDialog {

	public ConfirmDialog2(Context context) {
		super(context);
	}

	@Override
	public ConfirmDialog2 setButtonTexts(int okTextId, int cancelTextId) {
		super.setButtonTexts(okTextId, cancelTextId);
		return this;
	}

	@Override
	public ConfirmDialog2 setButtonText(int okTextId, int cancelTextId) {
		super.setButtonText(okTextId, cancelTextId);
		return this;
	}

	@Override
	public ConfirmDialog2 setMessage(String msg) {
		super.setMessage(msg);
		return this;
	}

	/**
	 * setButtons, setMessage(int), setCancelable and setListener are not overridden, so calling
	 * them still returns the ConfirmDialog type.
	 */
	@Override
	public ConfirmDialog2 setOnConfirmListener(OnConfirmListener listener) {
		super.setOnConfirmListener(listener);
		return this;
	}
}
