/*
 * Builder for the hint dialog layout, whose buttons are white and whose corner rounding depends on
 * whether one or two buttons are shown.
 */
package com.selratra.vcard.dialog;

import android.content.Context;
import android.view.View;

import com.selratra.vcard.R;

public class HintDialogBuilder extends BaseDialogBuilder {
  
  public HintDialogBuilder(Context context){
    super(context, R.layout.dialog_hint);
  }

  /**
   * With one button the divider is hidden, and the ok button takes the corner radius on its last
   * two corner arguments.
   */
  public HintDialogBuilder setButton(int okTextId) {
    super.setButton(okTextId, android.R.color.white);
    
    HintDialogLayout dialogLayout = (HintDialogLayout) mDialogLayout;
    dialogLayout.getDivider().setVisibility(View.GONE);
    dialogLayout.getBtnOk().setCornerRadius(0, 0, mCornerRadius, mCornerRadius);
    
    return this;
  }

  @Override
  public HintDialogBuilder setButton(int okTextId, int cancelTextId) {
    super.setButton(okTextId, android.R.color.white, 
        cancelTextId, android.R.color.white);

    // Each button takes the radius on one corner argument: the ok button on its fourth, the cancel
    // button on its third.
    mDialogLayout.getBtnOk().setCornerRadius(0, 0, 0, mCornerRadius);
    mDialogLayout.getBtnCancel().setCornerRadius(0, 0, mCornerRadius, 0);
    
    return this;
  }
  
}
