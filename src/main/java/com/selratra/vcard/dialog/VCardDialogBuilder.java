/*
 * Builder for the dialog_vcard layout that colors the ok button with dialog_ok and the cancel
 * button with dialog_cancel, leaving the corners as the layout defines them.
 */
package com.selratra.vcard.dialog;

import android.content.Context;

import com.selratra.vcard.R;

public class VCardDialogBuilder extends BaseDialogBuilder {
  
  public VCardDialogBuilder(Context context){
    super(context, R.layout.dialog_vcard);
  }

  public VCardDialogBuilder setButton(int okTextId) {
    super.setButton(okTextId, R.color.dialog_ok);
    return this;
  }

  @Override
  public VCardDialogBuilder setButton(int okTextId, int cancelTextId) {
    super.setButton(okTextId, R.color.dialog_ok, 
        cancelTextId, R.color.dialog_cancel);
    return this;
  }

}
