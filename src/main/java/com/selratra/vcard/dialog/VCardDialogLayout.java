/*
 * Dialog layout type that adds nothing to BaseDialogLayout, so a layout file can name it as its
 * root and get the base child lookup and click handling.
 */
package com.selratra.vcard.dialog;

import android.content.Context;
import android.util.AttributeSet;

public class VCardDialogLayout extends BaseDialogLayout {

  public VCardDialogLayout(Context context) {
    super(context);
  }

  public VCardDialogLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

}
