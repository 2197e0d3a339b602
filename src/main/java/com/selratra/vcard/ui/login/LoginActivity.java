/*
 * Password login screen. handleLogin sends the phone and password fields to "/login" and saves the
 * SCARD_SESSION header as the cookie while parsing. It then signs the user in with the returned
 * entity, resets the gesture error count and asks AppManager to finish all activities; this screen
 * registers itself there in onCreate. Intent extras adjust the screen: a prefilled username, a
 * visitor option that logs out and closes, and whether the back key works. Other buttons open
 * password recovery, the shortcut login screen and the main tabs, and stopping the screen cancels
 * queued requests.
 */
package com.selratra.vcard.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.RequestQueueManager;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.login.LoginEntity;
import com.selratra.vcard.http.data.login.LoginRequest;
import com.selratra.vcard.http.data.password.GestureLockScreen;
import com.selratra.vcard.ui.MainTabActivity;
import com.selratra.vcard.ui.ShortCutsLoginActivity;
import com.selratra.vcard.ui.password.FindLoginPswActivity;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.utils.HttpUtils;
import com.sellato.ui.textview.FButton;

/**
 * @Description: 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Extra keys read by this screen and set by callers such as GestureLoginActivity, so changing
	 * a value breaks those callers.
	 */
	public static final String EXTRA_USERNAME = "userName";
	public static final String EXTRA_IS_ALLOW_VISITOR = "isVisitor";
	public static final String EXTRA_IS_ALLOW_BACK = "isAllow";
	private EditText mPhone;
	private EditText mPassword;
	private TextView mForgetPassword;
	private TextView mVisitor;
	private FButton mLogin;
	private Button mRegister;
	private ImageView img_back_main;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		AppManager.getAppManager().addActivity(LoginActivity.this);
		mPhone = (EditText) findViewById(R.id.phone_number);
		// A missing extra gives null, which leaves the field empty.
		mPhone.setText(getIntent().getStringExtra(EXTRA_USERNAME));
		mPassword = (EditText) findViewById(R.id.password);
		int lineColor = getResources().getColor(R.color.bg_orange);
		mPhone.getBackground().setColorFilter(lineColor, PorterDuff.Mode.SRC_ATOP);
		mPassword.getBackground().setColorFilter(lineColor, PorterDuff.Mode.SRC_ATOP);
		mForgetPassword = (TextView) findViewById(R.id.forget_password);
		mVisitor = (TextView) findViewById(R.id.visitor);
		mLogin = (FButton) findViewById(R.id.login);
		mRegister = (Button) findViewById(R.id.register);
		img_back_main=(ImageView)findViewById(R.id.img_back_main);
		mForgetPassword.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		img_back_main.setOnClickListener(this);
		// The visitor entry is made visible only when the caller passes true; otherwise it keeps
		// the visibility the layout gives it.
		if (getIntent().getBooleanExtra(EXTRA_IS_ALLOW_VISITOR, false)) {
			mVisitor.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			handleLogin();
			break;
		case R.id.forget_password:
			handleForgetPassword();
			break;
		case R.id.img_back_main:
			Intent intent = new Intent(LoginActivity.this,MainTabActivity.class);
			startActivity(intent);
			finish();
			break;

		// Falls through into the default case after handleRegister; default only breaks, so
		// nothing more happens.
		case R.id.register:
			handleRegister();
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop, including when this screen opens recovery or registration, and
		// cancels pending requests through the shared queue manager.
		RequestQueueManager.getInstance().cancelRequest();
	}

	@Override
	public void onBackPressed() {
		// Back works only when the caller set EXTRA_IS_ALLOW_BACK; otherwise the key is ignored.
		if (getIntent().getBooleanExtra(EXTRA_IS_ALLOW_BACK, false)) {
			super.onBackPressed();
		}
	}
	private void handleRegister(){
		Intent intent = new Intent(LoginActivity.this,ShortCutsLoginActivity.class);
		startActivity(intent);
	}
	private void handleLogin() {
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setUsername(mPhone.getText().toString());
		loginRequest.setPassword(mPassword.getText().toString());
		HttpUtils.request(new VCardVolleyRequest<CommonResponse<LoginEntity>>(LoginActivity.this, "/login", loginRequest, R.string.logining) {
			@Override
			protected Response<CommonResponse<LoginEntity>> parseNetworkResponse(NetworkResponse response) {
				String cookie = response.headers.get("SCARD_SESSION");
				VCardAppcation.setCookie(cookie);
				return super.parseNetworkResponse(response);
			}

			@Override
			public void onResponse(CommonResponse<LoginEntity> response) {
				VCardAppcation.getApplication().applicationLogin(response.getData());
				GestureLockScreen.resetErrorAmout(LoginActivity.this);
				AppManager.getAppManager().finishAllActivity();
			}
		});

	}

	private void handleForgetPassword() {
		Intent intent = new Intent(LoginActivity.this, FindLoginPswActivity.class);
		startActivity(intent);
	}

	/**
	 * Not wired in onClick; it takes a View, as a click handler set in the layout does. It logs
	 * out, so the user continues as a visitor, and closes this screen.
	 */
	public void onVisitorClick(View v) {
		VCardAppcation.getApplication().logout();
		this.finish();
	}
}
