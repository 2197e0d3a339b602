/*
 * Lets a user fill in profile details, pick up to three photos from the gallery and post it all as
 * one multipart request. onCreate runs init, which reads the intent extras and wires up the views,
 * and then setDataInfo, which pre-fills the form from the received entity and loads any existing
 * remote images as backgrounds of the tap areas. Tapping a photo area opens the gallery with a
 * request code for that slot, and onActivityResult stores the chosen file path and sets that
 * slot's flag. Submit first validates through setDataTip and then runs uploadImage, whose
 * background thread reads sex, the img_url_* paths and the is_Result_* flags set on the UI thread.
 */
package com.selratra.vcard.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.http.UrlManager;
import com.selratra.vcard.http.data.promoter.promoterInfo.PromoterInfoEntity;
import com.selratra.vcard.utils.HttpRequestManager;
import com.selratra.vcard.view.NormalTitleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    ImageView img_up, img_down, img_job;
    TextView tx_up, tx_down, tx_title_tips;
    private Button btn_submit;
    EditText tx_personal_name, tx_personal_phone, tx_personal_id, tx_personal_industry, tx_word_unit;
    LinearLayout lly_identity_img_up, lly_identity_img_down, lly_img_job;
    Spinner sp_female;
    /**
     * Set from the "judged_info" extra; only when true are the entity and promoter id read from
     * the intent, otherwise promoterInfoEntity stays null and setDataInfo shows nothing.
     */
    boolean is_perfect_info;
    /**
     * Gender code sent as the "gender" part; -1 until the entity or a spinner selection sets it,
     * with code 2 tied to spinner position 0 and code 1 to position 1.
     */
    private int sex = -1;
    String pic_up, pic_down, pic_job;
    PromoterInfoEntity promoterInfoEntity;
    /**
     * Shared options that cache loaded images in memory and on disc, used for all three remote
     * image loads in setDataInfo.
     */
    public static DisplayImageOptions image_display_advert = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisc(true).build();
    ProgressDialog progress;
    /**
     * Local file paths of gallery-picked images; null until a pick returns data, and while null
     * setDataTip falls back to the entity's remote image URL.
     */
    public String img_url_up, img_url_down, img_url_job;
    /**
     * Timestamp-prefixed names built in createLocalPathAndName, shaped like <millis>_img_up.jpg.
     */
    public String img_url_up_name, img_url_down_name, img_url_job_name;
    public String picPath = null;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * which slot a picked image fills.
     */
    private final static int PHOTO_IMG_UP = 1;
    private final static int PHOTO_IMG_DOWN = 2;
    private final static int PHOTO_IMG_JOB = 3;
    /**
     * Set only when a pick returns data; the upload attaches a file part only for flagged slots,
     * so images already shown from the entity are not sent again.
     */
    private boolean is_Result_up = false, is_Result_down = false, is_Result_job = false;
    /**
     * Read from the "promoter_Id" extra with default 0, only when judged_info is true.
     */
    Integer promoter_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        init();
        // Must run after init, because it reads promoterInfoEntity and the view fields assigned
        // there.
        setDataInfo();
    }

    private void init() {
        createLocalPathAndName();
        is_perfect_info = this.getIntent().getBooleanExtra("judged_info", false);
        img_up = (ImageView) findViewById(R.id.img_up);
        img_down = (ImageView) findViewById(R.id.img_down);
        img_job = (ImageView) findViewById(R.id.img_job);
        tx_up = (TextView) findViewById(R.id.tx_up);
        tx_down = (TextView) findViewById(R.id.tx_down);
        tx_title_tips = (TextView) findViewById(R.id.tx_title_tips);
        tx_personal_name = (EditText) findViewById(R.id.tx_personal_name);
        tx_personal_phone = (EditText) findViewById(R.id.tx_personal_phone);
        // Phone and company are filled from the entity but cannot be edited, and neither is sent
        // in the upload.
        tx_personal_phone.setEnabled(false);
        tx_personal_id = (EditText) findViewById(R.id.tx_personal_id);
        tx_personal_industry = (EditText) findViewById(R.id.tx_personal_industry);
        tx_word_unit = (EditText) findViewById(R.id.tx_word_unit);
        tx_word_unit.setEnabled(false);
        lly_identity_img_up = (LinearLayout) findViewById(R.id.lly_identity_img_up);
        lly_identity_img_down = (LinearLayout) findViewById(R.id.lly_identity_img_down);
        lly_img_job = (LinearLayout) findViewById(R.id.lly_img_job);
        sp_female = (Spinner) findViewById(R.id.sp_female);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        lly_identity_img_up.setOnClickListener(this);
        lly_identity_img_down.setOnClickListener(this);
        lly_img_job.setOnClickListener(this);
        if (is_perfect_info != false) {
            promoterInfoEntity = (PromoterInfoEntity) this.getIntent().getSerializableExtra("web_url_from_perfect_info");
            promoter_id = this.getIntent().getIntExtra("promoter_Id", 0);
            // Gender 2 selects spinner position 0 and gender 1 selects position 1; any other value
            // leaves sex at -1 and the spinner at its default.
            if (Integer.valueOf(promoterInfoEntity.getGender()) == 2) {
                sp_female.setSelection(0);
                sex = 2;
            } else if (Integer.valueOf(promoterInfoEntity.getGender()) == 1) {
                sp_female.setSelection(1);
                sex = 1;
            }

        }
        // Every later selection overwrites sex, so the spinner's choice wins over the entity's
        // gender at submit time.
        sp_female.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("", "onItemSelected  position------>" + position + " id-->" + id);
                // The first spinner entry maps to gender code 2, any other to 1
                if (position == 0) {
                    sex = 2;
                } else {
                    sex = 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private void setDataInfo() {
        if (promoterInfoEntity != null) {
            // Profile status 2 and 3 each pick their own tip text; every other status, including
            // unknown codes, gets the resubmit tip.
            if (promoterInfoEntity.getProfileStatus() == 2) {
                tx_title_tips.setText("完善资料后，才可转账或提现");
            } else if (promoterInfoEntity.getProfileStatus() == 3) {
                tx_title_tips.setText("资料正在审核中");
            } else {
                tx_title_tips.setText("个人资料有误，请重新提交");
            }
            tx_personal_name.setText(promoterInfoEntity.getName());
            tx_personal_phone.setText(promoterInfoEntity.getPhone());
            tx_personal_id.setText(promoterInfoEntity.getIdentity());
            tx_personal_industry.setText(promoterInfoEntity.getJob());
            tx_word_unit.setText(promoterInfoEntity.getCompany());
            // A non-empty URL hides the placeholder icon and caption, and the loaded bitmap
            // becomes the tap area's background once loading completes asynchronously.
            if (!promoterInfoEntity.getIdentityImgUp().trim().isEmpty()) {
                img_up.setVisibility(View.GONE);
                tx_up.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(promoterInfoEntity.getIdentityImgUp(),
                        image_display_advert, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                Drawable drawable = new BitmapDrawable(loadedImage);
                                lly_identity_img_up.setBackgroundDrawable(drawable);

                            }

                        });
            } else {
                img_up.setVisibility(View.VISIBLE);
                tx_up.setVisibility(View.VISIBLE);
            }
            if (!promoterInfoEntity.getIdentityImgDown().isEmpty()) {
                img_down.setVisibility(View.GONE);
                tx_down.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(promoterInfoEntity.getIdentityImgDown(),
                        image_display_advert, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                Drawable drawable = new BitmapDrawable(loadedImage);
                                lly_identity_img_down.setBackgroundDrawable(drawable);

                            }

                        });
            } else {
                img_down.setVisibility(View.VISIBLE);
                tx_down.setVisibility(View.VISIBLE);
            }
            // The job slot has only a placeholder icon and no caption, so only img_job is toggled.
            if (!promoterInfoEntity.getJobImg().isEmpty()) {
                img_job.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(promoterInfoEntity.getJobImg(), image_display_advert,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                Drawable drawable = new BitmapDrawable(loadedImage);
                                lly_img_job.setBackgroundDrawable(drawable);

                            }
                        });
            } else {
                img_job.setVisibility(View.VISIBLE);
            }
            // Focuses the pre-filled name and puts the cursor after its last character.
            if (!tx_personal_name.getText().toString().isEmpty()) {
                tx_personal_name.requestFocus();
                tx_personal_name.setSelection(tx_personal_name.getText().length());
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The three photo areas share this handler, and the clicked view's id picks the gallery
        // request code.
        switch (v.getId()) {
        case R.id.lly_identity_img_up:
            getAlbumFromPhone(PHOTO_IMG_UP);

            break;
        case R.id.lly_identity_img_down:
            getAlbumFromPhone(PHOTO_IMG_DOWN);
            break;
        case R.id.lly_img_job:
            getAlbumFromPhone(PHOTO_IMG_JOB);
            break;
        case R.id.btn_submit:
            // setDataTip returns true when something is missing (after showing its own toast), so
            // the upload starts only on false.
            if (setDataTip() == false) {
                uploadImage upload = new uploadImage();
                upload.execute();

            }

            break;
        default:
            break;
        }
    }

    /**
     * Returns false only when name, ID number and job are non-blank after trimming and both ID
     * images are present, where a local pick path takes precedence over the entity's URL, which is
     * used only while the path is null; the job image is not required. Example: no front pick and
     * an entity whose front URL is "" gives TextUtils.isEmpty("") true, so the toast shows and
     * true is returned.
     */
    private boolean setDataTip() {
        if (!tx_personal_name.getText().toString().trim().isEmpty()
                && !tx_personal_id.getText().toString().trim().isEmpty()
                && !tx_personal_industry.getText().toString().trim().isEmpty()
                && (!TextUtils.isEmpty((img_url_up == null) ? (promoterInfoEntity == null ? null : promoterInfoEntity.getIdentityImgUp()) : img_url_up))
                && (!TextUtils.isEmpty((img_url_down == null) ? (promoterInfoEntity == null ? null : promoterInfoEntity.getIdentityImgDown()) : img_url_down))) {
            return false;
        } else {
            Toast.makeText(PersonalInfoActivity.this, "提供资料不全，请继续填写", Toast.LENGTH_SHORT).show();
            return true;
        }

    }

    private void getAlbumFromPhone(int PhotoFlag) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PhotoFlag);
    }

    @Override
    public View setupTitleBar() {
        NormalTitleView titleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null,
                false);
        titleView.setBackRes(R.drawable.back_white);
        titleView.setTitleText("个人资料");
        titleView.setTitleClickListener(new NormalTitleClickListener(this) {
            @Override
            public void onBackClick() {
                super.onBackClick();
                PersonalInfoActivity.this.onBackPressed();
            }
        });
        return titleView;
    }

    /**
     * Each name gets its own System.currentTimeMillis call, so the three prefixes can differ by a
     * millisecond. The folder defaults to pic_caches under external storage and is created only
     * when storage is mounted and the folder does not yet exist.
     */
    public void createLocalPathAndName() {
        img_url_up_name = System.currentTimeMillis() + "_img_up.jpg";
        img_url_down_name = System.currentTimeMillis() + "_img_down.jpg";
        img_url_job_name = System.currentTimeMillis() + "_img_job.jpg";

        if (picPath == null) {
            picPath = Environment.getExternalStorageDirectory().toString() + File.separator + "pic_caches";
        }

        File fPath = new File(picPath);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (!fPath.exists()) {
                if (fPath.mkdirs()) {
                    Log.d("", "成功创建文件夹：" + fPath.getAbsolutePath());
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_IMG_UP) {
            if (data != null)
            {

                Uri uri = data.getData();

                // The path must be stored before the flag matters, because the upload builds the
                // file part from img_url_up whenever is_Result_up is true.
                img_url_up = getImagePath(uri);
                img_up.setVisibility(View.GONE);
                tx_up.setVisibility(View.GONE);
                is_Result_up = true;
                // The chosen file is decoded in full and shown as the tap area's background in
                // place of the hidden placeholder.
                lly_identity_img_up.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(img_url_up)));

            }

        } else if (requestCode == PHOTO_IMG_DOWN) {
            if (data != null)
            {
                Uri uri = data.getData();

                img_url_down = getImagePath(uri);
                is_Result_down = true;
                img_down.setVisibility(View.GONE);
                tx_down.setVisibility(View.GONE);
                lly_identity_img_down.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(img_url_down)));
            }

        } else if (requestCode == PHOTO_IMG_JOB) {
            if (data != null)
            {
                Uri uri = data.getData();
                img_url_job = getImagePath(uri);

                is_Result_job = true;
                img_job.setVisibility(View.GONE);
                lly_img_job.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(img_url_job)));
            }

        }
    }

    /**
     * Queries the content URI for the DATA column and returns the file-system path in the first
     * row.
     */
    private String getImagePath(Uri uri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        return actualimagecursor.getString(actual_image_column_index);
    }

    /**
     * Copies fileFrom to fileTo in 1024-byte chunks, creating the target's parent folders first.
     * It returns true once every byte is written and false when any IOException occurs, including
     * one from opening either stream.
     */
    public static boolean copyPhotoToLocal(String fileFrom, String fileTo) {
        try {
            File f = new File(fileTo);
            File pFile = f.getParentFile();
            if (!pFile.exists()) {
                pFile.mkdirs();
            }
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(fileFrom);
                out = new FileOutputStream(fileTo);
                byte[] bt = new byte[1024];
                int count;
                // read returns -1 at end of stream, so the loop stops on the first count that is
                // not positive.
                while ((count = in.read(bt)) > 0) {
                    out.write(bt, 0, count);
                }
                return true;
            } finally {
                // The nested finally closes the output stream even when closing the input stream
                // throws.
                try {
                    if (in != null) {
                        in.close();
                    }
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }
        } catch (IOException e) {

        }
        return false;

    }

    private void showProgressDialog() {
        new ProgressDialog(PersonalInfoActivity.this);
        // The dialog is kept in progress so hideProgressDialog and onDestroy can dismiss it later.
        progress = ProgressDialog.show(PersonalInfoActivity.this, null, "上传数据中");

    }

    private void hideProgressDialog() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing when the activity is destroyed during an upload.
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground performs the POST off it, and
     * onPostExecute hides the dialog and reports the outcome with a toast.
     */
    class uploadImage extends AsyncTask<Void, Void, String> {
        public uploadImage() {}

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected String doInBackground(final Void... params) {
            String result;
            Log.d("", "-------->doInBackground");
            try {

                HttpRequestManager post = new HttpRequestManager();
                // Connect timeout 5 s (5 * 1000 ms) and socket read timeout 10 s.
                post.setCharset("UTF-8").setConnectionTimeout(5 * 1000).setSoTimeout(10 * 1000);

                // Text parts are declared UTF-8 so non-ASCII names and job titles keep their
                // characters.
                final ContentType TEXT_PLAIN = ContentType.create("text/plain", Charset.forName("UTF-8"));

                final ContentType TYPE_IMAGE = ContentType.create("image/*");
                // onRequest fills the multipart builder; buildPostEntity has to come last so the
                // entity includes every part added before it.
                post.setOnHttpRequestListener(new HttpRequestManager.OnHttpRequestListener() {
                    @Override
                    public void onRequest(final HttpRequestManager request) throws Exception {
                        Log.d("", "-------->onRequest");
                        final MultipartEntityBuilder builder = request.getMultipartEntityBuilder();
                        builder.addTextBody("promoter_id", String.valueOf(promoter_id), TEXT_PLAIN);
                        builder.addTextBody("name", tx_personal_name.getText().toString().trim(), TEXT_PLAIN);
                        builder.addTextBody("gender", "" + sex, TEXT_PLAIN);
                        builder.addTextBody("identity", tx_personal_id.getText().toString().trim(), TEXT_PLAIN);
                        builder.addTextBody("job", tx_personal_industry.getText().toString().trim(), TEXT_PLAIN);

                        // File parts are added only for slots picked in this session, each under
                        // the server field name for that slot.
                        if (is_Result_up == true) {
                            final File IMG_UP = new File(img_url_up);

                            builder.addBinaryBody("identity_img_up", IMG_UP, TYPE_IMAGE, IMG_UP.getName());
                        }
                        if (is_Result_down == true) {
                            final File IMG_DOWN = new File(img_url_down);
                            builder.addBinaryBody("identity_img_down", IMG_DOWN, TYPE_IMAGE, IMG_DOWN.getName());
                        }
                        if (is_Result_job == true) {

                            // The job slot alone also requires a non-null path before a file is
                            // attached.
                            if (img_url_job != null) {
                                final File IMG_JOB = new File(img_url_job);
                                builder.addBinaryBody("job_img", IMG_JOB, TYPE_IMAGE, IMG_JOB.getName());

                            }

                        }
                        request.buildPostEntity();

                    }

                    @Override
                    public String onSucceed(final int statusCode, final HttpRequestManager request) throws Exception {

                        Log.d("", "-------->onSucceed");

                        // Only the success callback returns the response body; a failure status
                        // leaves result null.
                        return request.getInputStream();
                    }

                    @Override
                    public String onFailed(final int statusCode, final HttpRequestManager request) throws Exception {

                        Log.d("", "-------->onFailed");

                        return null;
                    }
                });

                // The result is the body from onSucceed or null from onFailed; an empty body is
                // normalised to null below, and any Throwable also ends as null.
                result = post.post(UrlManager.PERSONAL_INFO_URL);

                if (TextUtils.isEmpty(result)) {
                    result = null;
                }
            } catch (Throwable e) {
                Log.d("", "request--error" + e);
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("", "-------->onPostExecute");
            hideProgressDialog();
            // Any non-null body counts as success; the response content is not inspected.
            if (result == null) {
                Toast.makeText(PersonalInfoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(PersonalInfoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();

        }

    }
}
