/*
 * Edits the signed-in user's nickname, sex, birthday and email. onResume fills the fields from
 * mLoginEntity, then attaches the change listeners. Any later edit sets isEdited, and
 * onBackPressed uses that flag to offer a save dialog instead of closing. The confirm button and
 * the dialog's positive button both call doUpdateInfo, which posts /user/updateProfile and, on
 * success, updates the application's user info and finishes.
 */
package com.selratra.vcard.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.UserProfileRequest;
import com.selratra.vcard.http.data.login.LoginResponse;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.view.NormalTitleView;
import com.selratra.vcard.view.ProgressHUD;
import com.sellato.ui.textview.FButton;

public class UserProfileActivity extends BaseNormalTitleActivity implements View.OnClickListener, TextWatcher,
		RadioGroup.OnCheckedChangeListener, DatePicker.OnDateChangedListener {
	protected EditText mEditName;
	protected RadioGroup mSexRadioGroup;
	protected DatePicker mBirthdayPicker;
	protected EditText mEditEmail;
	protected FButton mConfirm;
	/**
	 * Set by any text, sex or date change and cleared at the end of showUserInfo. It decides
	 * whether leaving asks about saving.
	 */
	private boolean isEdited;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		mEditName = (EditText) findViewById(R.id.edit_name);
		mSexRadioGroup = (RadioGroup) findViewById(R.id.sex_radio_group);
		mBirthdayPicker = (DatePicker) findViewById(R.id.chose_birthday);
		mEditEmail = (EditText) findViewById(R.id.edit_email);
		mConfirm = (FButton) findViewById(R.id.confirm);
		// The default date is 1 January 1990, because DatePicker months are zero-based (0 is
		// January). The activity itself receives date changes.
		mBirthdayPicker.init(1990, 0, 1, this);
		mConfirm.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showUserInfo();
		// These are attached after showUserInfo has filled the fields, so the first fill does not
		// count as an edit.
		mSexRadioGroup.setOnCheckedChangeListener(this);
		mEditName.addTextChangedListener(this);
		mEditEmail.addTextChangedListener(this);
	}

	private void showUserInfo() {
		if (mLoginEntity != null) {
			// The phone is written first and a non-empty nickname then overwrites it, so the field
			// shows the nickname when there is one and the phone otherwise.
			setTextView(mEditName, mLoginEntity.getPhone());
			if (mLoginEntity.getNickname() != null && !mLoginEntity.getNickname().isEmpty()){
				setTextView(mEditName,  mLoginEntity.getNickname());
			} 	
			setTextView(mEditEmail, mLoginEntity.getEmail());
			
			String date = mLoginEntity.getBirthday();
			if (!TextUtils.isEmpty(date)) {
				// The birthday is read as "year-month-day" with a one-based month. Example:
				// "1995-7-3" becomes init(1995, 6, 3). A non-numeric part throws
				// NumberFormatException, and fewer than three parts throws
				// ArrayIndexOutOfBoundsException.
				String[] days = date.split("\\-");
				int year = Integer.parseInt(days[0]);
				int month = Integer.parseInt(days[1]);
				int day = Integer.parseInt(days[2]);
				mBirthdayPicker.init(year, month - 1, day, this);
			}
			
			String sex = mLoginEntity.getSex();
			if (!TextUtils.isEmpty(sex)) {
				// The stored sex is matched against each button's label text, the same text
				// doUpdateInfo sends. Every child is cast to RadioButton. If no label matches, the
				// current selection stays.
				int count = mSexRadioGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					RadioButton btn = (RadioButton) mSexRadioGroup.getChildAt(i);
					if (btn.getText().toString().equals(sex)) {
						btn.setChecked(true);
						break;
					}
				}
			}
		}
		// Cleared last, so that any change callbacks fired while filling the fields leave no edit
		// mark.
		isEdited = false;
	}
	
	@Override
	public void onBackPressed() {
		if (isEdited) {
			showSaveDialog();
		} else {
			finish();
		}
	}

	private void showSaveDialog() {
		new HintDialogBuilder(this).setButton(R.string.save_and_back, R.string.refuse_to_save).setMessage(R.string.info_edited)
				.setDialogListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button saves, and the screen closes only after the update
						// succeeds. Any other button discards the edits and closes at once.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							doUpdateInfo();
						} else {
							finish();
						}
					}
				}).show();
	}

	@Override
	public void setTitleView(NormalTitleView titleView) {
		titleView.setTitleText(R.string.user_profile);
		titleView.setTitleClickListener(new NormalTitleClickListener(this) {
			@Override
			public void onBackClick() {
				// Routing the title's back button through onBackPressed applies the same
				// unsaved-changes check as the system back key.
				onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View view) {
		doUpdateInfo();
	}
	
	private void doUpdateInfo() {
		UserProfileRequest request = new UserProfileRequest();
		// A name longer than 11 characters shows an error dialog and sends nothing.
		if(mEditName.getText().length() > 11){
		    DialogUtils.showErrorDialog(this, getResources().getString(R.string.nick_too_long));
		}else{
	        request.setEmail(mEditEmail.getText().toString());
	        request.setNickname(mEditName.getText().toString());
	        request.setUsername(mLoginEntity.getUsername());
	        // Converts the zero-based picker month back to one-based. Example: year 1995, month
	        // index 6 and day 3 become "1995-7-3", without zero padding, which is the form
	        // showUserInfo parses.
	        int month = mBirthdayPicker.getMonth() + 1;
	        request.setBirthday(mBirthdayPicker.getYear() + "-" + month + "-" + mBirthdayPicker.getDayOfMonth());
	        // -1 means no button is checked. In that case no sex is set on the request.
	        int checkedId = mSexRadioGroup.getCheckedRadioButtonId();
	        if (checkedId != -1) {
	            RadioButton btn = (RadioButton) mSexRadioGroup.findViewById(checkedId);
	            request.setSex(btn.getText().toString());
	        }
	        mHttpUtils.performRequest(new VCardVolleyRequest<LoginResponse>(this, "/user/updateProfile", request, R.string.updating) {
	            @Override
	            public void onResponse(LoginResponse response) {
	                // The server's copy of the profile replaces the app's user info. A success HUD
	                // shows for 2000 ms and the screen finishes.
	                VCardAppcation.getApplication().updateUserInfo(response.getData());
	                ProgressHUD.showSuccess(UserProfileActivity.this, getResources().getString(R.string.update_success), 2000);
	                UserProfileActivity.this.finish();
	            }
	        });
		    
		        
		}
	}
	
	private void setTextView(TextView tv, String text) {
		// Null or empty values are skipped, so the field keeps whatever it already showed.
		if (!TextUtils.isEmpty(text)) {
			tv.setText(text);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		isEdited = true;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		isEdited = true;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		isEdited = true;
	}
}
