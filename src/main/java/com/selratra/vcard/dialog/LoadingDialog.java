/*
 * Shows a progress dialog built from the dialog_progress layout, with a message given on each
 * call. It applies the same window setup as BaseDialogBuilder.show, without buttons, and dismiss()
 * closes it.
 */
package com.selratra.vcard.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selratra.vcard.R;

public class LoadingDialog {
  
  private Context mContext;
  
  private AlertDialog mDialog;
  private TextView mMsg;
  
  private View mDialogLayout;
  
  @SuppressLint("InflateParams")
  public LoadingDialog(Context context){
    mContext = context;
    
    mDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
    
    mDialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
    mMsg = (TextView) mDialogLayout.findViewById(R.id.text);
  }

  public void show(int msgId){
    // The text is set before showing, so it can change between calls on the same instance.
    mMsg.setText(msgId);
    mDialog.show();
    
    Window window = mDialog.getWindow();
    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 
    
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Converts 300 dp to pixels; at a density of 3.0 this is 900 px.
    lp.width = (int) (300 * mContext.getResources().getDisplayMetrics().density);
    
    // This is set after show() so that this layout replaces the content of the shown AlertDialog.
    window.setContentView(mDialogLayout, lp);
  };
  
  public void dismiss(){
    mDialog.dismiss();
  }
  
}
