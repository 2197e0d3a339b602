/*
 * Unlocks the signed-in session with a drawn gesture pattern. The pattern view reports a finished
 * pattern to onPatternDetected, which turns it into a string and passes it to GestureLockScreen
 * along with the stored username. On success it clears the error count, sends a local
 * "checkUpdate" broadcast and closes the screen. On failure it raises the error count and updates
 * the remaining-tries hint. When GestureLockScreen reports no chances left, a dialog that can't be
 * cancelled offers only password login. Each route to the login screen logs the user out first and
 * sets the visitor flag, and the back key does nothing.
 */
package com.selratra.vcard.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.http.data.password.GestureLockScreen;
import com.selratra.vcard.view.gesture.LockPatternView;

import java.util.List;

/**
 * @Description: 手势登录界面
 */
public class GestureLoginActivity extends Activity implements LockPatternView.GestureInputCallback {
	LockPatternView mGestureView;
	private TextView mErrorHint;
	private TextView mAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_login);
		initComponents();
		// This check runs at creation as well as after each failed try, so a screen reopened after
		// the chances ran out goes straight to the password-login dialog and shows the
		// remaining-tries hint.
		if (GestureLockScreen.isNoMoreInputChance(this)) {
			showLoginOtherAccountHint();
			showErrorHint();
		}
	}

	private void initComponents() {
		mGestureView = (LockPatternView) findViewById(R.id.gesture_content);
		mGestureView.setOnPatternListener(this);
		mErrorHint = (TextView) findViewById(R.id.error_hint);
		mAccount = (TextView) findViewById(R.id.account_name);
		mAccount.setText(VCardAppcation.getLoginEntity().getSecurityUserName());
	}

	/**
	 * Called on each wrong pattern. The error count is raised before showErrorHint reads the
	 * remaining tries, so the hint shows the count after this failure; the hint text then shakes.
	 */
	private void handleErrorInput() {
		GestureLockScreen.plusErrorAmout(this);
		showErrorHint();
		Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_left_and_right);
		mErrorHint.startAnimation(shakeAnimation);
		// 输入次数用完时，提示改用账户登录
		if (GestureLockScreen.isNoMoreInputChance(this)) {
			showLoginOtherAccountHint();
		}
	}

	private void showErrorHint() {
		int amount = GestureLockScreen.getLeftTryAmout(this);
		// The string resource's format placeholder receives the remaining try count reported by
		// GestureLockScreen.
		String hint = String.format(getResources().getString(R.string.gesture_error_hint), amount);
		mErrorHint.setText(hint);
		mErrorHint.setVisibility(View.VISIBLE);
	}

	private void showLoginOtherAccountHint() {
		// The message is formatted with a fixed 5. The dialog can't be cancelled, and its single
		// button logs out and opens password login.
		String hint = String.format(getResources().getString(R.string.no_more_change), 5);
		new HintDialogBuilder(GestureLoginActivity.this).setButton(R.string.login_with_psw).setMessage(hint).setDialogListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				goToLoginPage(null);
			}
		}).setCancelable(false).show();
	}

	/**
	 * Left empty, so the back key neither closes this screen nor returns to the screen below it.
	 */
	@Override
	public void onBackPressed() {
	}

	public void onLoginOtherAccountClick(View view) {
		goToLoginPage(null);
	}

	/**
	 * Only the positive button acts: it passes the current username to LoginActivity, which puts
	 * it in its phone field. The cancel button just closes the dialog.
	 */
	public void onForgetGestureClick(View view) {
		new HintDialogBuilder(GestureLoginActivity.this).setButton(R.string.login_again, R.string.cancel).setMessage(R.string.need_login_again)
				.setDialogListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					Intent intent = new Intent(GestureLoginActivity.this, LoginActivity.class);
					intent.putExtra(LoginActivity.EXTRA_USERNAME, VCardAppcation.getUsername());
					goToLoginPage(intent);
				}
			}
		}).show();
	}
	
	/**
	 * Logs out before leaving and builds a plain LoginActivity intent when null is passed. It
	 * always sets the visitor flag, so LoginActivity shows its visitor entry. It then finishes, so
	 * the lock screen is not left behind the login screen.
	 */
	private void goToLoginPage(Intent intent) {
		VCardAppcation.getApplication().logout();
		if (intent == null) {
			intent = new Intent(this, LoginActivity.class);
		}
		intent.putExtra(LoginActivity.EXTRA_IS_ALLOW_VISITOR, true);
		startActivity(intent);
		finish();
	}
	
	/**
	 * The start, clear and cell-added callbacks are left empty; only a completed pattern is acted
	 * on.
	 */
	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		String inputCode = LockPatternView.pattenToReadableString(pattern);
		// The result arrives through the listener, not as a return value, so the success and
		// failure handling both run inside unlockResult.
		GestureLockScreen.tryToUnlockWithGesture(this, VCardAppcation.getUsername(), inputCode, new GestureLockScreen.GestureUnlockListener() {
			@Override
			public void unlockResult(boolean unlockReult) {
				if (unlockReult) {
					GestureLockScreen.resetErrorAmout(GestureLoginActivity.this);
					LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("checkUpdate"));
					finish();
				}else {
					handleErrorInput();
				}
			}
		});
	}
}
