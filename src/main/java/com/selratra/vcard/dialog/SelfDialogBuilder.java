/*
 * Builder for the self-pay dialog layout that paints its buttons with the bg_self_pay color and
 * rounds corners the same way HintDialogBuilder does.
 */
package com.selratra.vcard.dialog;

import android.content.Context;
import android.view.View;

import com.selratra.vcard.R;

public class SelfDialogBuilder extends BaseDialogBuilder {
  
  public SelfDialogBuilder(Context context){
    super(context, R.layout.dialog_self_pay);
  }

  public SelfDialogBuilder setButton(int okTextId) {
    super.setButton(okTextId, R.color.bg_self_pay);
    
    // The root of dialog_self_pay must be a HintDialogLayout for this cast and the divider lookup
    // to work.
    HintDialogLayout dialogLayout = (HintDialogLayout) mDialogLayout;
    dialogLayout.getDivider().setVisibility(View.GONE);
    dialogLayout.getBtnOk().setCornerRadius(0, 0, mCornerRadius, mCornerRadius);
    
    return this;
  }

  @Override
  public SelfDialogBuilder setButton(int okTextId, int cancelTextId) {
    super.setButton(okTextId, R.color.bg_self_pay, 
        cancelTextId, R.color.bg_self_pay);

    mDialogLayout.getBtnOk().setCornerRadius(0, 0, 0, mCornerRadius);
    mDialogLayout.getBtnCancel().setCornerRadius(0, 0, mCornerRadius, 0);
    
    return this;
  }
  
}
