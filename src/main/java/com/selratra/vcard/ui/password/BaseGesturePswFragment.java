/*
 * Shared base for gesture-password fragments: inflates a full-screen white gesture layout and
 * listens to its LockPatternView. It turns each completed pattern into a string and passes it to
 * the subclass through onGestureCodeInput. firstInput and firstPassword hold state for a two-entry
 * confirmation: prepareForSecondInput records the first code, and isTwoInputCodeEquals checks the
 * second one, showing an animated error and going back to first-entry state on a mismatch. It also
 * provides a forget button leading to gesture recovery, a minimum-length check and a helper that
 * replaces fragments.
 */
package com.selratra.vcard.ui.password;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.view.gesture.LockPatternView;

import java.util.List;

/**
 * 该类将手势密码的几个Fragment的相似代码共同抽象出来
 * 
 */
public abstract class BaseGesturePswFragment extends Fragment implements LockPatternView.GestureInputCallback {

    /**
     * True while waiting for the first of two entries; prepareForSecondInput clears it and
     * showErrorAndReset sets it again.
     */
    protected boolean firstInput = true;
    /**
     * Holds the first entry; a reset leaves it in place, but the next prepareForSecondInput
     * overwrites it.
     */
    protected String firstPassword = null;

    protected TextView mHint;
    protected TextView mErrorHint;
    protected LockPatternView mGestureView;
    protected View mForgetBtn;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gesture, null);
        // Inflating with a null parent keeps no root layout params, so MATCH_PARENT params are set
        // here by hand.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGestureView = (LockPatternView) view.findViewById(R.id.gesture_content);
        mGestureView.setOnPatternListener(this);
        mHint = (TextView) view.findViewById(R.id.hint);
        mHint.setText(R.string.set_gesture_password);
        mForgetBtn = view.findViewById(R.id.forget_pw_layout);
        mForgetBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The forget button opens FindGesturePswActivity and finishes the current
                // activity.
                Intent intent = new Intent(getActivity(), FindGesturePswActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });
        mErrorHint = (TextView) view.findViewById(R.id.error_hint);
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // The subclass only ever sees this string form of the pattern.
        String inputCode = LockPatternView.pattenToReadableString(pattern);
        onGestureCodeInput(inputCode);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternStart() {
    }

    protected abstract void onGestureCodeInput(String inputCode);

    protected boolean isInputPassLegal(String inputPassword) {
        // An empty code, or one shorter than four characters such as "123", shows an error dialog
        // and returns false.
        if (TextUtils.isEmpty(inputPassword) || inputPassword.length()<4) {
            DialogUtils.showErrorDialog(getActivity(), getString(R.string.gesture_password_illegal));
            return false;
        } else {
            return true;
        }
    }

    protected void goToNextStep(Fragment fragment, int replaceId, boolean isAddToBackStack) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(replaceId, fragment);
        if (isAddToBackStack) {
            // With the back stack option, pressing back restores the replaced fragment.
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    protected void setForgetBtnInvisible() {
        mForgetBtn.setVisibility(View.GONE);
    }

    protected void prepareForSecondInput(String inputCode) {
        mErrorHint.setVisibility(View.GONE);
        firstPassword = inputCode;
        firstInput = false;
        mHint.setText(R.string.set_gesture_password_again);
    }

    protected boolean isTwoInputCodeEquals(String secondInputCode) {
        // If no first entry has been recorded, or it is empty, the second entry counts as a
        // mismatch.
        if (firstInput || TextUtils.isEmpty(firstPassword)) {
            showErrorAndReset();
            return false;
        } else if (!firstPassword.equals(secondInputCode)) {
            showErrorAndReset();
            return false;
        }
        return true;
    }

    private void showErrorAndReset() {
        mErrorHint.setText(R.string.getsure_not_equals);
        mErrorHint.setVisibility(View.VISIBLE);
        Animation aninma = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_left_and_right);
        mErrorHint.startAnimation(aninma);
        // Returning to first-entry state makes the next pattern start the confirmation over.
        firstInput = true;
        mHint.setText(R.string.set_gesture_password);
    }

}
