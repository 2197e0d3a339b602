/*
 * Root view of the custom dialogs: once inflated, it finds the icon, message and two buttons and
 * exposes them for a builder to fill. A click on either button goes to an optional DialogInterface
 * listener as a positive or negative button, and the dialog given through setDialog is then
 * dismissed.
 */
package com.selratra.vcard.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.sellato.ui.textview.FButton;

public class BaseDialogLayout extends RelativeLayout implements View.OnClickListener {
  
  private ImageView mIcon;
  private TextView mMsg;
  private FButton mBtnOk;
  private FButton mBtnCancel;
  
  private DialogInterface.OnClickListener mListener = null;
  private AlertDialog mDialog;
  

  public BaseDialogLayout(Context context) {
    super(context);
  }

  public BaseDialogLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public ImageView getIcon() {
    return this.mIcon;
  }
  
  public TextView getMsg() {
    return this.mMsg;
  }
  
  public FButton getBtnOk() {
    return this.mBtnOk;
  }
  
  public FButton getBtnCancel() {
    return this.mBtnCancel;
  }

  /**
   * Every click ends by dismissing the dialog, even on an id not handled here, so setDialog must
   * have been called first; the listener runs before the dismissal.
   */
  @Override
  public void onClick(View v) {
    switch(v.getId()){
    
    case R.id.cancel:
      handleCancelClick();
      break;
      
    case R.id.ok:
      handleOkClick();
      break;
      
    }
    
    mDialog.dismiss();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    
    // The inflated layout must contain views of these types with the ids icon, text, ok and
    // cancel.
    mIcon = (ImageView) findViewById(R.id.icon);
    mMsg = (TextView) findViewById(R.id.text);
    mBtnOk = (FButton) findViewById(R.id.ok);
    mBtnCancel = (FButton) findViewById(R.id.cancel);
    
    mBtnOk.setShadowEnabled(false);
    mBtnCancel.setShadowEnabled(false);
    
    mBtnOk.setOnClickListener(this);
    mBtnCancel.setOnClickListener(this);
  }
  
  public void setDialogListener(DialogInterface.OnClickListener listener){
    mListener = listener;
  }
  
  /**
   * The listener receives the dialog and BUTTON_POSITIVE, as with a standard AlertDialog button.
   */
  private void handleOkClick(){
    if(mListener != null){
      mListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
    }
  }
  
  private void handleCancelClick(){
    if(mListener != null){
      mListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
    }
  }
  
  public void setDialog(AlertDialog dialog){
    mDialog = dialog;
  }

}
