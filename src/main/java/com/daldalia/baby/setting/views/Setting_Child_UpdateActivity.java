/*
 * Lets the user edit a child's nickname, sex, birthday and photo, then submits the changes through
 * SettingBll and handles the server reply. onCreate reads the child fields from the launching
 * intent, and initViews fills the widgets from them. The photo flow runs from the confirmPhoto
 * dialog to the gallery (request 3) or the camera (request 1), then to the crop screen (request
 * 4). The cropped bitmap is stored as JPEG bytes in PhotoByte. On submit, the handler receives the
 * reply under the message id R.id.btnEnter, hides the progress dialog and, on result code 1,
 * returns RESULT_OK with "isSet" to the caller.
 */
package com.daldalia.baby.setting.views;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.utils.SPM;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 更新宝贝信息界面
 * 
 */
public class Setting_Child_UpdateActivity extends BaseActivity implements View.OnClickListener {
	private Button btnEnter;
	private TextView tvTitle;
	private EditText txtNickName;
	private ImageView imgDetails_photo;
	private Button btnSex_Boy, btnSex_Girl;
	private TextView txtDay;
	/**
	 * Defaults to "1" (boy). It stays "1" when childId is "00", because the Sex extra is only read
	 * for other ids.
	 */
	private String sex = "1";
	private String childId, nickName, birthday;
	private String imageUrl;
	private confirmPhoto dialog;
	private String strImgPath;
	/**
	 * Stays null until a crop returns a bitmap, so a submit without a new photo sends null photo
	 * bytes.
	 */
	private byte[] PhotoByte;
	/**
	 * Set to 2 once a cropped photo is taken. The handler uses it to decide whether to evict the
	 * cached copies of the old image.
	 */
	private int userPhoto = 1;

	private Activity self = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.setting_child_new);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		childId = intent.getStringExtra("ChildID");

		nickName = intent.getStringExtra("NickName");
		// A childId of "00" selects SaveNewChild on submit; any other id selects UpdateChild.
		if (!childId.equals("00"))
			sex = intent.getStringExtra("Sex");
		try {
			imageUrl = intent.getStringExtra("imageUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}

		birthday = intent.getStringExtra("Birthday");

		initViews();
	}

	private void initViews() {
		dialog = new confirmPhoto(self);
		tvTitle = (TextView) findViewById(R.id.tvTitleLayout);
		tvTitle.setBackgroundResource(R.drawable.trans);
		tvTitle.setText("宝贝资料");

		imgDetails_photo = (ImageView) findViewById(R.id.imgDetails_photo);
		imgDetails_photo.setOnClickListener(this);
		if (imageUrl != null && !imageUrl.equals("")) {
			imgDetails_photo.setBackgroundResource(R.drawable.set_details_picbg);
			// The tag records the full image key; it is the same key passed to imgLoader.
			imgDetails_photo.setTag(imageUrl + PhotoSize.CreaterPicBig);
			imgLoader.addTask(imageUrl + PhotoSize.CreaterPicBig, imgDetails_photo);
			imgLoader.doTask();
		} else {
			imgDetails_photo.setImageResource(R.drawable.baby_pic);
		}

		txtNickName = (EditText) findViewById(R.id.txtNewChild_NickName);
		txtNickName.setText(nickName);

		btnSex_Boy = (Button) findViewById(R.id.btnSex_Boy);
		btnSex_Boy.setOnClickListener(this);
		btnSex_Girl = (Button) findViewById(R.id.btnSex_Girl);
		btnSex_Girl.setOnClickListener(this);
		// Only the girl state is drawn here. For any other value the buttons keep their layout
		// backgrounds.
		if ("0".equals(sex)) {
			sex = "0";
			btnSex_Girl.setBackgroundResource(R.drawable.set_sex_sl);
			btnSex_Boy.setBackgroundResource(R.drawable.set_sex_no);
		}

		txtDay = (TextView) findViewById(R.id.tvNewChild_Day);
		txtDay.setText(birthday);
		txtDay.setOnClickListener(this);

		btnEnter = (Button) findViewById(R.id.btnEnter);
		btnEnter.setVisibility(View.VISIBLE);
		btnEnter.setOnClickListener(this);

		// A childId of "0" makes the screen read-only: no editing, no date picker, no photo
		// dialog, and the submit button is hidden.
		if (childId.equals("0")) {
			txtNickName.setFocusable(false);
			btnSex_Boy.setClickable(false);
			btnSex_Girl.setClickable(false);
			txtDay.setClickable(false);
			btnEnter.setVisibility(View.GONE);
			imgDetails_photo.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgDetails_photo:
			dialog.show();
			break;
		case R.id.tvNewChild_Day:
			new DatePickerDialog(self, dateSetListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH))
					.show();
			break;
		case R.id.btnSex_Boy:
			sex = "1";
			btnSex_Boy.setBackgroundResource(R.drawable.set_sex_sl);
			btnSex_Girl.setBackgroundResource(R.drawable.set_sex_no);
			btnSex_Boy.setEnabled(false);
			btnSex_Girl.setEnabled(true);
			break;
		case R.id.btnSex_Girl:
			sex = "0";
			btnSex_Boy.setBackgroundResource(R.drawable.set_sex_no);
			btnSex_Girl.setBackgroundResource(R.drawable.set_sex_sl);
			btnSex_Boy.setEnabled(true);
			btnSex_Girl.setEnabled(false);
			break;
		case R.id.btnEnter:
			// checkDate returns true when the text does not parse. An empty birthday therefore
			// gets past it and is reported by the empty-day toast below.
			if (checkDate()) {
				String nickName = txtNickName.getText().toString();
				String day = txtDay.getText().toString();

				if ("".equals(nickName)) {
					Toast.makeText(self, R.string.setting_baobei_nicknamenull, Toast.LENGTH_SHORT).show();
				} else if ("".equals(day)) {
					Toast.makeText(self, R.string.setting_baobei_daynull, Toast.LENGTH_SHORT).show();
				} else {
					showDialog();
					// Hiding the button blocks a second submit while the request runs; the handler
					// shows it again when the reply arrives.
					btnEnter.setVisibility(View.GONE);
					if (childId.equals("00")) {
						SettingBll.getInstance().SaveNewChild(self, handler, R.id.btnEnter, SPM.getUser(self, "spm_user").getBabyCode(), nickName, sex, day,
								PhotoByte);
					} else {
						SettingBll.getInstance().UpdateChild(self, handler, R.id.btnEnter, childId, nickName, sex, day, PhotoByte);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The photo dialog is closed here for every result, including a cancel.
		dialog.dismiss();
		// Because cancelled results return early, case 3 can read data.getData() without checking
		// RESULT_OK.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Reads back the path that cameraMethod saved to preferences before launching the
				// camera, rather than relying on the strImgPath field.
				strImgPath = SPM.getString(self, "Pref_AddRecord", "Pref_key_BabyPic_Path");
				File picture = new File(strImgPath);
				startPhotoZoom(Uri.fromFile(picture));
			}
			break;
		case 3:
			startPhotoZoom(data.getData());
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					if (photo != null) {
						PhotoByte = getImageByte(photo);
						userPhoto = 2;
						imgDetails_photo.setImageBitmap(photo);
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public byte[] getImageByte(Bitmap photo) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes at JPEG quality 100; with the 120x120 crop below, the array stays small.
		photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 裁剪头像
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// The crop result comes back as request 4. With "return-data" true, the bitmap arrives in
		// the "data" extra that onActivityResult reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// The 1:1 aspect with 120x120 output always yields a square image.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 4);
	}

	/**
	 * 启动摄像机
	 */
	public void cameraMethod() {
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Builds the absolute photo path baby_file/baby_pic.jpg under external storage, creating
		// the folder if needed; each capture overwrites the same file.
		this.strImgPath = Environment.getExternalStorageDirectory().toString() + "/baby_file/";
		String fileName = "baby_pic.jpg";
		File out = new File(strImgPath);
		if (!out.exists()) {
			out.mkdirs();
		}
		out = new File(strImgPath, fileName);
		strImgPath = strImgPath + fileName;// 该照片的绝对路径
		SPM.saveString(self, "Pref_AddRecord", "Pref_key_BabyPic_Path", strImgPath);
		Uri uri = Uri.fromFile(out);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		startActivityForResult(imageCaptureIntent, 1);
	}

	private void browsepicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// Request code 3; the chosen image Uri is passed straight to startPhotoZoom.
		startActivityForResult(intent, 3);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.btnEnter:
				hideDialog();
				btnEnter.setVisibility(View.VISIBLE);
				// For any result code other than 0 or 1, or an unparsable reply, only the progress
				// dialog and button are restored, and the screen stays open.
				if (msg.obj != null) {
					BaseResult model = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
					if (model != null) {

						if (model.getResultcode() == 0) {
							Toast.makeText(self, R.string.set_child_del_no, Toast.LENGTH_SHORT).show();
						} else if (model.getResultcode() == 1) {
							SPM.setUser_HasBaby(self, 1);
							// A new photo was uploaded for an existing image, so the base,
							// CreaterPic and CreaterPicBig cache keys are evicted. Without this,
							// the old picture would keep showing.
							if (userPhoto == 2 && imageUrl != null && !imageUrl.equals("")) {
								imgLoader.removeBitmapToCache(imageUrl);
								imgLoader.removeBitmapToCache(imageUrl + PhotoSize.CreaterPic);
								imgLoader.removeBitmapToCache(imageUrl + PhotoSize.CreaterPicBig);
							}
							Toast.makeText(self, R.string.setting_baobei_error_alter, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							Bundle bundle=new Bundle();
							// The "isSet" flag in the result lets the calling screen know a save
							// succeeded.
							bundle.putBoolean("isSet", true);
							intent.putExtras(bundle);
							setResult(RESULT_OK,intent);							
							finish();
						}
					}
				}
				break;
			}
		};
	};

	/**
	 * Holds the last picked date, so reopening the picker starts there. Until a date is picked it
	 * starts at the current date, not at the passed-in birthday.
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String month;
			String day;
			// monthOfYear is zero-based, so index 8 becomes "09" and index 9 becomes "10". Day 7
			// becomes "07", giving year-01-07 for month index 0.
			if (monthOfYear < 9)
				month = "0" + (monthOfYear + 1);
			else
				month = (monthOfYear + 1) + "";

			if (dayOfMonth < 10)
				day = "0" + (dayOfMonth);
			else
				day = (dayOfMonth) + "";

			txtDay.setText(year + "-" + (month) + "-" + (day));
		}
	};

	/**
	 * 检查生日不晚于当前日期
	 * 
	 * @return
	 */
	public boolean checkDate() {
		// The pattern matches the yyyy-MM-dd text that dateSetListener writes into txtDay.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar today = Calendar.getInstance();
		Calendar brithday = Calendar.getInstance();

		try {
			brithday.setTime(df.parse(txtDay.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
			return true;
		}
		// The parsed birthday is at midnight while today includes the current time. A birthday
		// equal to today therefore compares earlier and is accepted; only later dates are
		// rejected.
		int resultSet = brithday.compareTo(today);// 比较
		boolean flog = true;
		if (resultSet > 0) {
			flog = false;
			Toast.makeText(self, "生日不能大于当前日期", Toast.LENGTH_SHORT).show();
		}
		return flog;
	}

	/**
	 * 选择照片
	 * 
	 * 
	 */
	private final class confirmPhoto extends Dialog {
		/**
		 * Shown from the photo click and dismissed in onActivityResult once the gallery or camera
		 * returns.
		 */
		private confirmPhoto(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			Window win = getWindow();
			win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			setContentView(R.layout.setting_photo_dialog);

			// A cancelable dialog can be closed with the back key without picking a source.
			setCancelable(true);

			Button btnPic = (Button) findViewById(R.id.btnDialogPic);
			btnPic.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					browsepicture();
				}
			});

			Button btnCam = (Button) findViewById(R.id.btnDialogCam);
			btnCam.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cameraMethod();
				}
			});
		}
	}

}
