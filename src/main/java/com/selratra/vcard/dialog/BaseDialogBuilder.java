/*
 * Builds and shows custom alert dialogs whose content is a BaseDialogLayout inflated from a layout
 * id that a subclass supplies. The constructor links the layout to the AlertDialog so the layout's
 * buttons can dismiss it. The fluent setters then fill in the message, icon, buttons and cancel
 * behaviour, and show() puts the layout into the dialog window at a fixed width. Subclasses choose
 * the layout and the button colors.
 */
package com.selratra.vcard.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selratra.vcard.R;
import com.sellato.ui.textview.FButton;

public class BaseDialogBuilder {
  
  protected static final int DIALOG_WIDTH = 300;
  
  protected Context mContext;
  protected AlertDialog mDialog;
  protected BaseDialogLayout mDialogLayout;
  
  /**
   * Both fields are static and so shared by every builder; each constructor overwrites them from
   * its own context.
   */
  private static Resources mResources;
  protected static int mCornerRadius;
  
  @SuppressLint("InflateParams")
  public BaseDialogBuilder(Context context, int dialogLayoutId){
    mContext = context;
    
    mDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
    
    // The root element of the layout must be a BaseDialogLayout, or this cast fails.
    mDialogLayout = (BaseDialogLayout) LayoutInflater.from(context).inflate(dialogLayoutId, null);
    mDialogLayout.setDialog(mDialog);
    
    mResources = context.getResources();
    mCornerRadius = mResources.getDimensionPixelSize(R.dimen.corner_radius);
  }
  
  public BaseDialogBuilder setDialogListener(DialogInterface.OnClickListener listener){
    mDialogLayout.setDialogListener(listener);
    return this;
  };

  public BaseDialogBuilder setMessage(int resId){
    mDialogLayout.getMsg().setText(resId);
    return this;
  }
  
  public BaseDialogBuilder setMessage(String msg){
    mDialogLayout.getMsg().setText(msg);
    return this;
  }
  
  public BaseDialogBuilder setIcon(int resId){
    ImageView icon = mDialogLayout.getIcon();
    icon.setBackgroundResource(resId);
    return this;
  }
  
  protected BaseDialogBuilder setButton(int okTextId, int okColorId, int cancelTextId, int cancelColorId){
    FButton btnOk = mDialogLayout.getBtnOk();
    btnOk.setText(okTextId);
    btnOk.setButtonColor(mResources.getColor(okColorId));
    
    FButton btnCancel = mDialogLayout.getBtnCancel();
    btnCancel.setText(cancelTextId);
    btnCancel.setButtonColor(mResources.getColor(cancelColorId));
    
    return this;
  }
  
  /**
   * In this single-button form the cancel button is hidden. Subclasses override this signature as
   * setButton(okText, cancelText), so through a subclass type the two ints mean two texts.
   */
  protected BaseDialogBuilder setButton(int okTextId, int color){
    mDialogLayout.getBtnOk().setText(okTextId); 
    mDialogLayout.getBtnOk().setButtonColor(mResources.getColor(color));
    mDialogLayout.getBtnCancel().setVisibility(View.GONE);
    
    return this;
  };
  
  public BaseDialogBuilder setCancelable(boolean flag){
    mDialog.setCancelable(flag);
    mDialog.setCanceledOnTouchOutside(flag);
    
    return this;
  };

  public void show(){
    mDialog.show();
    
    Window window = mDialog.getWindow();
    // Clearing these flags lets views in the dialog take focus and receive keyboard input.
    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 
    
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Converts 300 dp to pixels; for example, a density of 2.0 gives 600 px.
    lp.width = (int) (DIALOG_WIDTH * mContext.getResources().getDisplayMetrics().density);
    
    // This runs after show() so that the custom layout replaces the window content created when
    // the dialog is shown.
    window.setContentView(mDialogLayout, lp);
  }
  
  /**
   * Dismisses only while the dialog is showing, so repeated calls do nothing.
   */
  public void hide(){
    if(mDialog != null && mDialog.isShowing()){
      mDialog.dismiss();
    }
  }
  
}
