/*
 * Builds a dialog with no buttons from the self_dialog layout, showing a fixed message. Callers
 * show and hide it, or reach the underlying Dialog through getWrapDialog.
 */
package com.selratra.vcard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selratra.vcard.R;

/**
 * 创建dialog 无按钮
 */
public class SelfProgressDialog {
	TextView tv_msg;
	private Dialog dialog;

	/**
	 * 固定展示框
	 * 
	 * @param context 上下文
	 */
	public SelfProgressDialog(Context context, String str) {
		initDialog(context);
		// initDialog must run first so that tv_msg is bound before the text is set.
		tv_msg.setText(str);
	}

	private void initDialog(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.self_dialog, null);
		tv_msg = (TextView) layout.findViewById(R.id.tv_msg);
		dialog = new Dialog(context, R.style.Self_Style);
		dialog.setContentView(layout);
	}

	public void showDialog() {
		dialog.show();
	}

	public void hideDialog() {
		// Dismissing a dialog that is not showing is allowed, so hideDialog may be called
		// repeatedly.
		if (dialog != null)
			dialog.dismiss();
	}

	public Dialog getWrapDialog() {
		return dialog;
	}

}
