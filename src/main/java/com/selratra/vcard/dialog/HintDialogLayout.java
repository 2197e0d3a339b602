/*
 * Dialog layout that hides the base icon and also exposes a button divider view.
 */
package com.selratra.vcard.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.selratra.vcard.R;

public class HintDialogLayout extends BaseDialogLayout {
  
  private View mDivider;

  public HintDialogLayout(Context context) {
    super(context);
  }

  public HintDialogLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public View getDivider(){
    return this.mDivider;
  }

  @Override
  protected void onFinishInflate() {
    // The base class must run first so that getIcon() returns the view it found; the layout must
    // also contain btn_divider.
    super.onFinishInflate();
    
    getIcon().setVisibility(View.GONE);
    this.mDivider = findViewById(R.id.btn_divider);
  }

}
