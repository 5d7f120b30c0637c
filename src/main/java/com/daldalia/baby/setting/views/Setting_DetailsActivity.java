/*
 * Shows and edits the signed-in user's profile. On creation it requests the stored details and
 * fills the form from the reply; the save button then sends the edited fields, plus a new avatar
 * if one was picked. Avatar picking runs through a small dialog that opens the gallery (request 2)
 * or the camera (request 1), then a square crop (request 3) whose bitmap becomes the JPEG bytes to
 * upload. Every server reply arrives on the shared handler, keyed by a view id. The counters
 * enterBack and savedBack join the details save and the avatar upload, so the screen closes only
 * after both have succeeded.
 */
package com.daldalia.baby.setting.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.common.views.CityDialog;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.baby.setting.model.GetDetailsResult;
import com.daldalia.utils.SPM;
import com.daldalia.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Setting_DetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgDetails_photo;
    private TextView tvDetails_nickname, tvDetails_loginname, tvDetails_setSave, tvDetails_setCity;
    private EditText txtSetPhone, txtSetEmail, txtSetRealname;
    private Button btnBoy, btnGirl;
    /**
     * sex is 1 for boy and 0 for girl, as sent to the server. userPhoto becomes 2 only after a
     * crop produces new bytes. enterBack counts save replies received and savedBack counts
     * successful ones; each must reach 2.
     */
    private int sex = 1, userPhoto = 1, enterBack = 0, savedBack = 0;
    private String vippic;

    /**
     * JPEG bytes of the last cropped avatar, uploaded on save while userPhoto is 2.
     */
    private byte[] PhotoByte;

    private confirmPhoto dialog;
    private CityDialog cityDialog;
    private Activity self = this;
    private LinearLayout layoutEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.setting_details);
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        dialog = new confirmPhoto(self);
        imgDetails_photo = (ImageView) findViewById(R.id.imgDetails_photo);
        imgDetails_photo.setOnClickListener(this);
        tvDetails_nickname = (TextView) findViewById(R.id.tvDetails_nickname);
        tvDetails_loginname = (TextView) findViewById(R.id.tvDetails_loginname);
        txtSetRealname = (EditText) findViewById(R.id.txtDetails_setRealname);
        txtSetPhone = (EditText) findViewById(R.id.txtDetails_setPhone);
        layoutEmail = (LinearLayout) findViewById(R.id.layoutEmail);
        txtSetEmail = (EditText) findViewById(R.id.txtDetails_setEmail);
        // The email row is shown only for accounts with getIsThdLogin() == 1, which are also the
        // only ones checked for an email in saveDetails.
        if (SPM.getUser(self, "spm_user").getIsThdLogin() == 1) {
            layoutEmail.setVisibility(View.VISIBLE);
        } else {
            layoutEmail.setVisibility(View.GONE);
        }
        btnBoy = (Button) findViewById(R.id.btnSex_Boy);
        btnBoy.setOnClickListener(this);
        btnGirl = (Button) findViewById(R.id.btnSex_Girl);
        btnGirl.setOnClickListener(this);
        tvDetails_setSave = (TextView) findViewById(R.id.tvDetails_setSave);
        tvDetails_setSave.setOnClickListener(this);

        tvDetails_setCity = (TextView) findViewById(R.id.tvDetails_setCity);
        tvDetails_setCity.setOnClickListener(this);
        // saveDetails reads the city from the text of tvDetails_setCity, the same view handed to
        // CityDialog here.
        cityDialog = new CityDialog(self, tvDetails_setCity);
        getDetails();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgDetails_photo:
                // 显示选择是从相册还是摄像头获取照片的Dialog
                dialog.show();

                break;
            case R.id.btnSex_Boy:
                setBoy();
                break;
            case R.id.btnSex_Girl:
                setGirl();
                break;
            case R.id.tvDetails_setCity:
                cityDialog.show();
                break;
            case R.id.tvDetails_setSave:
                MobclickAgent.onEvent(self, "btn_mydetail");
                saveDetails();
                break;
            default:
                break;
        }
    }

    /**
     * Selecting a sex disables its own button, so tapping it again does nothing, and re-enables
     * the other one; girl stores 0.
     */
    private void setGirl() {
        btnBoy.setBackgroundResource(R.drawable.set_sex_no);
        btnGirl.setBackgroundResource(R.drawable.set_sex_sl);

        btnBoy.setEnabled(true);
        btnGirl.setEnabled(false);
        sex = 0;
    }

    /**
     * Boy mirrors setGirl and stores sex = 1.
     */
    private void setBoy() {
        btnBoy.setBackgroundResource(R.drawable.set_sex_sl);
        btnGirl.setBackgroundResource(R.drawable.set_sex_no);
        btnBoy.setEnabled(false);
        btnGirl.setEnabled(true);
        sex = 1;
    }

    public void getDetails() {
        showDialog();
        // Save stays disabled until the details reply (what = imgDetails_photo) re-enables it, so
        // the user cannot save before the form is filled.
        tvDetails_setSave.setEnabled(false);
        SettingBll.getInstance().GetDetalis(self, handler, R.id.imgDetails_photo);
    }

    public void saveDetails() {
        String ralename = txtSetRealname.getText().toString();
        String phone = txtSetPhone.getText().toString();
        enterBack = 0; // 每次保存重新计数：被拒绝的保存不再留下计数
        savedBack = 0;

        // With a new avatar, the upload and the details save both reply, and each reply bumps the
        // counters from 0. Without one, both counters start at 1, so the single details reply
        // brings them to 2. Example: no new photo and a successful save gives enterBack 1→2
        // (button re-enabled) and savedBack 1→2 (toast and finish).
        if (userPhoto == 2) {
            syso("修改头像");
            SettingBll.getInstance().SetVIPPicture(self, handler, R.id.btnEnter, PhotoByte);
        } else {
            enterBack++;
            savedBack++;
        }

        if (SPM.getUser(self, "spm_user").getIsThdLogin() == 1) {
            String email = txtSetEmail.getText().toString();
            // A non-empty email must pass the format check. An empty email skips that check and is
            // rejected by the next branch together with an empty city.
            if (!email.equals("") && !StringUtils.emailFormat(email)) {
                Toast.makeText(self, R.string.register_email_wrongformat, Toast.LENGTH_SHORT).show();
            } else if (email.equals("") || tvDetails_setCity.getText().toString().equals("")) {
                Toast.makeText(self, R.string.register_null, Toast.LENGTH_SHORT).show();
            } else {
                showDialog();
                tvDetails_setSave.setEnabled(false);
                SettingBll.getInstance().SaveThdDetalis(self, handler, R.id.tvDetails_setSave, ralename, phone,
                        sex + "", email, tvDetails_setCity.getText().toString());
            }
        } else {
            // Other accounts need only a city; real name and phone may be empty.
            if (tvDetails_setCity.getText().toString().equals("")) {
                Toast.makeText(self, R.string.register_null, Toast.LENGTH_SHORT).show();
            } else {
                showDialog();
                tvDetails_setSave.setEnabled(false);
                SettingBll.getInstance().SaveDetalis(self, handler, R.id.tvDetails_setSave, ralename, phone, sex + "",
                        tvDetails_setCity.getText().toString());
            }
        }

    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the view id passed as the request tag, which tells the three kinds of
            // reply apart.
            switch (msg.what) {
                case R.id.imgDetails_photo: {
                    hideDialog();
                    tvDetails_setSave.setEnabled(true);
                    if (msg.obj != null) {
                        GetDetailsResult model = JsonParser.getInstance().GetDetailsResout(msg.obj.toString());
                        if (model != null) {
                            // Only result code 1 fills the form. Any other code, or a reply that
                            // fails to parse, leaves the fields as they were, although save has
                            // already been re-enabled above.
                            if (model.getResultcode() == 1) {
                                vippic = model.getVippic();
                                syso("头像地址--=" + vippic + PhotoSize.CreaterPicBig);
                                // The view is tagged with the same URL handed to the loader: the
                                // large variant, vippic plus PhotoSize.CreaterPicBig.
                                imgDetails_photo.setTag(vippic + PhotoSize.CreaterPicBig);
                                imgLoader.addTask(vippic + PhotoSize.CreaterPicBig, imgDetails_photo);
                                imgLoader.doTask();
                                tvDetails_loginname.setText(model.getLoginname());
                                tvDetails_nickname.setText(model.getNickname());
                                txtSetRealname.setText(model.getRealname());
                                txtSetPhone.setText(model.getPhone());
                                tvDetails_setCity.setText(model.getCity());
                                // Any sex value other than 1 selects girl.
                                if (model.getSex() == 1) {
                                    setBoy();
                                } else {
                                    setGirl();
                                }

                                if (SPM.getUser(self, "spm_user").getIsThdLogin() == 1) {
                                    // For third-party accounts the login name is shown in the
                                    // email field.
                                    txtSetEmail.setText(model.getLoginname());
                                }
                            }
                        }
                    }

                    break;
                }
                case R.id.tvDetails_setSave: {
                    hideDialog();
                    enterBack++;
                    // The button comes back only once both expected replies are in, whether they
                    // succeeded or not.
                    if (enterBack == 2) {
                        tvDetails_setSave.setEnabled(true);
                    }
                    if (msg.obj != null) {
                        Log.i(tag, msg.obj.toString());

                        BaseResult model = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
                        if (model != null) {
                            if (model.getResultcode() == 1) {
                                // On success the city, and for third-party accounts the email, are
                                // copied into local storage.
                                SPM.setUser_City(self, tvDetails_setCity.getText().toString());
                                if (SPM.getUser(self, "spm_user").getIsThdLogin() == 1) {
                                    SPM.setUser_email(self, txtSetEmail.getText().toString());
                                }
                                // Pre-increment: the second success, whichever handler case it
                                // arrives in, shows the toast and closes the screen.
                                if (++savedBack == 2) {
                                    enterBack = 0;
                                    Toast.makeText(self, R.string.setting_mydetails_error_ok, Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                            } else {
                                syso("个人信息失败返回码----=" + model.getResultcode());
                            }
                        }
                    }

                    break;
                }
                case R.id.btnEnter: {
                    hideDialog();
                    enterBack++;
                    if (enterBack == 2) {
                        tvDetails_setSave.setEnabled(true);
                    }
                    if (msg.obj != null) {
                        Log.i(tag, msg.obj.toString());

                        BaseResult model = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
                        if (model != null) {
                            if (model.getResultcode() == 1) {
                                // Evicting all three cached sizes of the avatar URL makes the new
                                // picture load fresh the next time it is shown.
                                imgLoader.removeBitmapToCache(vippic);
                                imgLoader.removeBitmapToCache(vippic + PhotoSize.CreaterPic);
                                imgLoader.removeBitmapToCache(vippic + PhotoSize.CreaterPicBig);
                                if (++savedBack == 2) {
                                    enterBack = 0;
                                    Toast.makeText(self, R.string.setting_mydetails_error_ok, Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } else {
                                syso("个人信息上传头像失败返回码----=" + model.getResultcode());
                            }
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }
    };

    // -----------------   打开照相机或是图库选择图片  ----------------
    private final class confirmPhoto extends Dialog {

        /**
         * Picker dialog offering the gallery or the camera; both results come back to this
         * activity's onActivityResult.
         */
        private confirmPhoto(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window win = getWindow();
            // A transparent window background leaves only the dialog layout's own drawing visible.
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.setting_photo_dialog);
            setCancelable(true);
            Button btnDialogPic = ((Button) findViewById(R.id.btnDialogPic));
            btnDialogPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);

                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                    // Request code 2: the picked image's Uri in the result goes straight to
                    // cropping.
                    startActivityForResult(intent, 2);
                }
            });
            Button btnDialogCam = ((Button) findViewById(R.id.btnDialogCam));
            btnDialogCam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // The camera writes the full picture to temp.jpg on external storage;
                    // onActivityResult reads the same path for request 1.
                    i.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));

                    startActivityForResult(i, 1);
                }
            });
        }
    }

    // -----------------   打开照相机或是图库选择图片结束  ----------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The picker dialog is closed on every result, cancelled or not.
        dialog.dismiss();
        if (resultCode == RESULT_CANCELED)
            return;

        // The camera image is read from the file, not from the Intent, so it is handled before
        // data is checked for null.
        if (requestCode == 1) {
            File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
            startPhotoZoom(Uri.fromFile(picture));
        }
        if (data == null)
            return;

        if (requestCode == 2)
            startPhotoZoom(data.getData());

        // Request 3 is the crop. Its bitmap arrives in the extras under "data" because
        // startPhotoZoom asks for return-data.
        if (requestCode == 3) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");
                if (photo != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality-100 JPEG; setting userPhoto to 2 makes the next save upload these
                    // bytes.
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    PhotoByte = baos.toByteArray();
                    userPhoto = 2;
                    imgDetails_photo.setImageBitmap(photo);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startPhotoZoom(Uri uri) {
        // Asks the crop activity for a 1:1 selection scaled to 128 by 128 pixels, returned inline
        // as a bitmap under request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

}
