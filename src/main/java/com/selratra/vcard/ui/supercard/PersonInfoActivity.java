/*
 * Shows and edits the logged-in user's profile. loadUserInfo fills the fields from the login
 * entity and only then attaches the activity itself as TextWatcher, so any later change sets
 * edited. saveProfile copies name, sex, birthday and email into the shared PersonInfoRequest and
 * hands it to UpdateProfileTask, while onBackPressed asks before leaving whenever edited is set. A
 * new avatar comes from the gallery or the camera through onActivityResult, with the camera's
 * target Uri kept in cameraUri across recreation through the saved-state bundle. Dialogs set sex
 * and birthday, and a touch outside a focused text field hides the keyboard.
 */
package com.selratra.vcard.ui.supercard;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.data.login.LoginEntity;
import com.selratra.vcard.ui.shoplist.WebViewActivityNew;
import com.selratra.vcard.ui.supercard.data.PersonInfoRequest;
import com.selratra.vcard.utils.ImageLoader;
import com.selratra.vcard.utils.RequestSender;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.NormalTitleView;
import com.selratra.vcard.view.RoundAngleGJImageView;

import java.io.File;
import java.lang.reflect.Field;

public class PersonInfoActivity extends BaseActivity implements TextWatcher {
    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult to tell
     * a gallery pick from a camera shot.
     */
    private static final int SELECT_PIC_BY_PICK_PHOTO = 1;
    private static final int SELECT_PIC_BY_TACK_PHOTO = 2;
    /**
     * The sex dialog lists these two entries, and onSettingSex compares the current text with them
     * to preselect one.
     */
    public static final CharSequence[] sexOptions = { "男", "女" };

    private EditText nameEdit;
    private EditText emailEdit;
    private TextView levelText;
    private TextView cardNumberText;
    private TextView phoneText;

    TextView sexText;
    TextView birthdayText;
    RoundAngleGJImageView avatarView;
    Uri cameraUri;

    /**
     * Set by onTextChanged and cleared once a save succeeds; while it is true, onBackPressed asks
     * before leaving.
     */
    boolean edited = false;

    /**
     * One request object is reused for every save; its four fields are overwritten from the views
     * each time.
     */
    PersonInfoRequest request = new PersonInfoRequest();

    public static void start(Context context) {
        Intent i = new Intent(context, PersonInfoActivity.class);
        context.startActivity(i);
    }

    @Override
    public View setupTitleBar() {
        NormalTitleView v = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
        v.setBackRes(R.drawable.back_black);
        v.setTitleText(R.string.person_title);
        TextView menu = (TextView)v.findViewById(R.id.menu);
        menu.setText(R.string.person_info_save);

        v.setTitleClickListener(new TitleClickListener(this,this));
        return v;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cameraUri is restored first so that a photo taken while the activity was destroyed can
        // still be found in onActivityResult.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
        setContentView(R.layout.activity_person_info);
        // The keyboard starts hidden, and the window resizes when it does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        bindViews();
        loadUserInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    public void bindViews() {
        sexText = (TextView) findViewById(R.id.tv_sex);
        nameEdit = (EditText) findViewById(R.id.et_name);
        emailEdit = (EditText) findViewById(R.id.et_email);
        levelText = (TextView) findViewById(R.id.tv_level);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        cardNumberText = (TextView) findViewById(R.id.tv_card_number);
        avatarView = (RoundAngleGJImageView) findViewById(R.id.riv_personal_icon);
    }

    private void loadUserInfo() {
        final LoginEntity loginInfo = VCardAppcation.getLoginEntity();
        // Without a login entity the fields stay empty and no watchers are attached, so edited
        // never becomes true and saving only shows the no-change message.
        if (loginInfo == null) {
            return;
        }

        ImageLoader.loadImage(this, loginInfo.getAvatar(), avatarView);

        // An empty nickname falls back to the phone number as the displayed name.
        if (TextUtils.isEmpty(loginInfo.getNickName())) {
            nameEdit.setText(loginInfo.getPhone());
        } else {
            nameEdit.setText(loginInfo.getNickName());
        }
        sexText.setText(loginInfo.getSex());
        birthdayText.setText(loginInfo.getBirthday());
        emailEdit.setText(loginInfo.getEmail());
        levelText.setText(CardLevelUtils.getLevelName(loginInfo.getLevel()));

        cardNumberText.setText(loginInfo.getCardId());
        phoneText.setText(loginInfo.getSecurityUserName());

        // Watchers attach after every setText call; attached earlier, filling the fields would
        // itself mark the screen as edited.
        addTextWatchers();
    }

    private void addTextWatchers() {
        // Sex and birthday are plain TextViews, so they count as edited when their dialogs write
        // new text into them.
        sexText.addTextChangedListener(this);
        nameEdit.addTextChangedListener(this);
        emailEdit.addTextChangedListener(this);
        birthdayText.addTextChangedListener(this);
    }

    final void saveProfile() {
        // Nothing is sent unless a watched field changed since loading or since the last successful
        // save.
        if (!edited) {
            ToastUtils.showMessage(this, getString(R.string.person_info_data_no_change));
            return;
        }

        // An empty name stops the save with a message; the other fields may be sent empty.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            ToastUtils.showMessage(this, "昵称不能为空！");
            return;
        }

        request.setNickName(nameEdit.getText().toString());
        request.setSex(sexText.getText().toString());
        request.setBirthday(birthdayText.getText().toString());
        request.setEmail(emailEdit.getText().toString());

        // Relative path, passed to the task together with the request and a progress-message
        // string resource.
        String url = "/card/updateProfile";
        RequestSender.execute(new UpdateProfileTask(this, this, url, request, R.string.updating));
    }

    public void onSelectPic(View view) {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setItems(R.array.person_info_array_pic_select, new PicSelectListener(this));
        ab.show();
    }

    final void openCamera() {
        // 判断是否挂载了SD卡
        String storageState = Environment.getExternalStorageState();
        // Without mounted external storage no image row can be created, so an error is shown and
        // the camera is not opened.
        if (TextUtils.equals(storageState, Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            // Inserts an empty image row to get a content Uri for the camera app to write the
            // photo into; the same Uri is read back in onActivityResult.
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
        } else {
            ToastUtils.showError(this, getString(R.string.person_info_no_sdcard));
        }
    }

    final void openGallery() {
        Intent intentPick = new Intent(Intent.ACTION_PICK);
        intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentPick, SELECT_PIC_BY_PICK_PHOTO);
    }

    public void onSettingSex(View view) {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);

        // A one-element array lets the item listener and the confirm listener share and update the
        // same index; -1 leaves nothing checked when the text matches neither option.
        final int selectedIdx[] = { -1 };
        if (TextUtils.equals(sexText.getText(), sexOptions[0])) {
            selectedIdx[0] = 0;
        } else if (TextUtils.equals(sexText.getText(), sexOptions[1])) {
            selectedIdx[0] = 1;
        }
        ab.setTitle(R.string.person_info_sex);
        ab.setSingleChoiceItems(sexOptions, selectedIdx[0], new SexSelectListener(this,selectedIdx));
        ab.setNegativeButton(R.string.cancel, null);
        ab.setPositiveButton(R.string.confirm, new SexConfirmListener(this,selectedIdx));
        ab.show();
    }

    public void onSettingBirthday(View view) {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        DatePicker datePicker = (DatePicker)getLayoutInflater().inflate(R.layout.view_date_picker, null);
        tintNumberPickers(datePicker);
        
        // Defaults to 1 January 1990 when no birthday is set.
        datePicker.init(1990, 0, 1, null);
        if (!TextUtils.isEmpty(birthdayText.getText())) {
            // Expects year, month and day split by hyphens; the month drops by one because
            // DatePicker months count from 0, so "1985-07-20" opens at init(1985, 6, 20).
            String birthdayArr[] = birthdayText.getText().toString().split("\\-");
            datePicker.init(Integer.parseInt(birthdayArr[0]),
                    Integer.parseInt(birthdayArr[1]) - 1,
                    Integer.parseInt(birthdayArr[2]),
                    null);
        }
        ab.setView(datePicker);
        ab.setTitle(R.string.person_info_birthday);
        ab.setNegativeButton(R.string.cancel, null);
        ab.setPositiveButton(R.string.confirm, new BirthdayConfirmListener(this,datePicker));
        ab.show();
    }

    private void tintNumberPickers(DatePicker datePicker) {
        // Relies on the picker's first child holding, as its own first child, a LinearLayout whose
        // children are all NumberPickers; these casts depend on that layout.
        LinearLayout llyPicker = (LinearLayout) ((LinearLayout) datePicker.getChildAt(0)).getChildAt(0);
        for (int pickerIndex = 0; pickerIndex < llyPicker.getChildCount(); pickerIndex++) {
            NumberPicker picker = (NumberPicker) llyPicker.getChildAt(pickerIndex);
            // Looks up the private mSelectionDivider field by name and replaces it with a flat
            // color drawable; if no field has that name the picker is left as it is, and
            // reflection errors are only printed.
            Field[] fields = NumberPicker.class.getDeclaredFields();
            for (Field field : fields) {
                if (field.getName().equals("mSelectionDivider")) {
                    field.setAccessible(true);
                    try {
                        field.set(picker, new ColorDrawable(getResources().getColor(R.color.shop_fold)));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    public void goToCardRuleAty(View v) {
        WebViewActivityNew.start(PersonInfoActivity.this, "file:///android_asset/webviews/superCardRules.html");
    }

    @Override
    public void onBackPressed() {
        // While edited is set, back opens a dialog whose buttons go to DiscardConfirmListener and
        // DiscardCancelListener; otherwise the activity closes normally.
        if (edited) {
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setTitle(R.string.person_info_edited);
            ab.setPositiveButton(R.string.confirm, new DiscardConfirmListener(this));
            ab.setNegativeButton(R.string.cancel, new DiscardCancelListener(this));
            ab.show();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri iconUri = null;
        // Canceled or failed results are ignored without any message.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_PIC_BY_PICK_PHOTO: {// 调用相册后返回
                    if (data == null) {
                        ToastUtils.showError(this, getString(R.string.person_info_unknown_error));
                        return;
                    }
                    // A gallery pick returns the chosen image's Uri in the result intent.
                    iconUri = data.getData();
                    break;
                }
                case SELECT_PIC_BY_TACK_PHOTO: {// 调用相机后返回

                    // Uses the Uri created in openCamera; the result intent is not read in this
                    // case.
                    iconUri = cameraUri;
                    break;
                }
                default:
                    break;
            }

            // An unknown request code also leaves iconUri null and shows the error.
            if (iconUri == null) {
                ToastUtils.showError(this, getString(R.string.person_info_unknown_error));
            } else {
                // Loads the image as a bitmap, center-cropped, and hands it to ImageLoadCallback
                // with a 320 by 320 target size.
                Glide.with(this).load(iconUri).asBitmap().centerCrop()
                        .into(new ImageLoadCallback(this,320,320));
            }
        }
    }

    @SuppressWarnings("unused")
    private void deleteTempFile(Uri iconUri) {
        if (iconUri != null) {
            String filename;

            String[] proj = { MediaStore.Images.Media.DATA };

            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(iconUri, proj, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            filename = cursor.getString(columnIndex);
            cursor.close();
            File file = new File(filename);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 点击外部隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, and the event is always passed on afterwards, so
        // the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Both text fields lose focus, not only the one that held it.
                nameEdit.clearFocus();
                emailEdit.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchOutside(View v, MotionEvent event) {
        // Only a focused EditText counts; any other focused view, or none, returns false and
        // leaves the keyboard alone.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Bounds are in screen coordinates to match getRawX and getRawY; the comparisons are
            // strict, so a touch exactly on an edge counts as outside.
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any change in the four watched fields, even one that restores the original text, marks
        // the screen as edited.
        edited = true;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
