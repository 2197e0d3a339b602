/*
 * Collects the new gesture twice and moves on only when both drawings match. It adds the gesture
 * to the arguments that already hold the old one.
 */
package com.selratra.vcard.ui.password;

import android.os.Bundle;
import android.view.View;

import com.selratra.vcard.R;

public class ModifyGestureStep2 extends BaseGesturePswFragment{
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setForgetBtnInvisible();
	}
	
	@Override
	public void onGestureCodeInput(final String inputCode) {
		if (isInputPassLegal(inputCode)) {
			// firstInput is inherited: prepareForSecondInput handles the first drawing, and
			// isTwoInputCodeEquals compares the second against it.
			if (firstInput) {
				prepareForSecondInput(inputCode);
			} else {
				if (isTwoInputCodeEquals(inputCode)) {
					toNextPage(inputCode);
				}
			}
		}
	}

	private void toNextPage(final String inpuCode) {
		ModifyGestureStep3 fragment = new ModifyGestureStep3();
		// The same Bundle is reused, so "oldGesture" from step 1 travels on beside "newGesture".
		Bundle bundle = getArguments();
		bundle.putString("newGesture", inpuCode);
		fragment.setArguments(bundle);
		goToNextStep(fragment, R.id.container, false);
	}
}
