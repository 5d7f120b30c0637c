/*
 * Lets the user pick a record's media from three sources and routes each result onward. A camera
 * photo is written to a timestamped file under baby_file on external storage and a gallery pick
 * returns a content Uri; both go through the system crop action, whose output path is handed to
 * LvJing_ImageEditActivity. A video path returned by MyVideoActivity goes straight to
 * AddRecordActivity with record type 2. Paths are kept in SPM preferences between launching an
 * activity and handling its result, and any cancelled step finishes this screen.
 */
package com.daldalia.baby.common.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.views.AddRecordActivity;
import com.daldalia.baby.addrecord.views.LvJing_ImageEditActivity;
import com.daldalia.baby.addrecord.views.MyVideoActivity;
import com.daldalia.utils.SPM;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageSelectActivity extends BaseActivity implements
		View.OnClickListener {

	private Activity self = this;
	private Button btnPicture, btnVideo, btnImage;
	/**
	 * Reused for the capture path and then the crop path; onActivityResult reads both back from
	 * SPM rather than from this field.
	 */
	private String strImgPath = "";
	private String strImgPathStart = "";
	private String strVideoPath = "";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so each must
	 * stay distinct.
	 */
	public static final int RESULT_CAPTURE_IMAGE = 1;// 拍照状态码
	public static final int REQUEST_CODE_TAKE_VIDEO = 2;// 录像状态码
	public static final int RESULT_BROWSE = 3;// 浏览相册状态码
	public final static int EDITIMAGE = 4;// 裁剪图片状态码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before setContentView and throws if content has
		// already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_select);
		super.onCreate(savedInstanceState);

		initViews();
	}

	public void initViews() {
		btnPicture = (Button) findViewById(R.id.btnPicture);
		btnVideo = (Button) findViewById(R.id.btnVideo);
		btnImage = (Button) findViewById(R.id.btnImage);
		btnPicture.setOnClickListener(this);
		btnVideo.setOnClickListener(this);
		btnImage.setOnClickListener(this);
	}

	public void cameraMethod() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// action is capture
		// The directory is created if absent; the name is a 14-digit yyyyMMddHHmmss timestamp plus
		// .jpg, so two captures in the same second get the same name.
		strImgPath = Environment.getExternalStorageDirectory().toString()
				+ "/baby_file/";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String strI = formatter.format(new Date());
		String picFileName = strI + ".jpg";
		File out = new File(strImgPath);
		if (!out.exists()) {
			out.mkdirs();
		}
		out = new File(strImgPath, picFileName);
		strImgPath += picFileName;
		// The capture path is saved twice: under Pref_AddLand so EDITIMAGE can delete this
		// original, and under Pref_AddRecord, which cropImage later overwrites with the crop
		// output path.
		SPM.saveString(this, "Pref_AddLand", "Pref_key_img_path",
				strImgPath);
		SPM.saveString(this, "Pref_AddRecord",
				"Pref_key_AddRecord_Path", strImgPath);
		SPM.saveInt(this, "Pref_AddRecord",
				"Pref_key_AddRecord_Type", 1);
		log("--------------" + strImgPath);
		// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning
		// data in the result, which is why the result handler reads the path from SPM.
		Uri uri = Uri.fromFile(out);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// set the image file name
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		startActivityForResult(intent, RESULT_CAPTURE_IMAGE);
	}

	public void videoMethod() {

		startActivityForResult(new Intent(self, MyVideoActivity.class),
				REQUEST_CODE_TAKE_VIDEO);
	}

	private void browsepicture() {
		// Record type 1 matches the camera path; the picked image's Uri comes back in the result
		// data and is cropped the same way.
		SPM.saveInt(self, "Pref_AddRecord",
				"Pref_key_AddRecord_Type", 1);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, RESULT_BROWSE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPicture:
			cameraMethod();
			break;
		case R.id.btnVideo:
			videoMethod();
			break;
		case R.id.btnImage:
			browsepicture();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_CAPTURE_IMAGE:// 拍照
			if (resultCode == Activity.RESULT_OK) {

				// Reading from SPM keeps the path available even if this activity was recreated
				// while the camera ran and its fields were reset.
				strImgPath = SPM.getString(self, "Pref_AddRecord",
						"Pref_key_AddRecord_Path");
				File picture = new File(strImgPath);
				cropImage(Uri.fromFile(picture));
			} else {
				finish();
			}
			break;

		case REQUEST_CODE_TAKE_VIDEO:// 录像
			if (resultCode == RESULT_OK) {
				// Takes the recorded file from the "path" extra of the result; record type 2 marks
				// a video for AddRecordActivity.
				strVideoPath = data.getExtras().getString("path");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("imgpath", strVideoPath);
				bundle.putInt("recordtype", 2);
				intent.putExtras(bundle);
				intent.setClass(self, AddRecordActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;
		case RESULT_BROWSE:// 浏览
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				cropImage(uri);
			} else {
				finish();
			}
			break;
		case EDITIMAGE:
			if (resultCode == Activity.RESULT_OK) {
				// Removes the uncropped camera original if a path is stored and the file still
				// exists, leaving only the cropped copy.
				strImgPathStart = SPM.getString(self, "Pref_AddLand",
						"Pref_key_img_path");
				if (strImgPathStart != null && !strImgPathStart.equals("")) {
					log("拍摄照片后，删除" + strImgPathStart);
					File file = new File(strImgPathStart);
					if (file.exists()) {
						log("删除照片原图");
						file.delete();
					}
				}

				strImgPath = SPM.getString(self, "Pref_AddRecord",
						"Pref_key_AddRecord_Path");
				log("图片地址---=" + strImgPath);
				startLvjingActivity(strImgPath);
			} else {
				finish();
			}

			break;
		}

	}

	/**
	 * 调用系统裁剪，将图片按1:1裁剪为600x600的JPEG，保存到baby_file目录下。
	 */
	public void cropImage(Uri uri) {
		// 系统自带的裁切图片的方法

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		strImgPath = Environment.getExternalStorageDirectory().toString()
				+ "/baby_file/";
		File out = new File(strImgPath);
		if (!out.exists()) {
			out.mkdirs();
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String strI = formatter.format(new Date());
		String picFileName = strI + ".jpg";
		// Stored before launching, so the EDITIMAGE branch forwards this crop output instead of
		// the capture file.
		strImgPath += picFileName;
		SPM.saveString(this, "Pref_AddRecord",
				"Pref_key_AddRecord_Path", strImgPath);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(strImgPath)));// output是Crop这个action接受的参数,值类型是Uri
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, EDITIMAGE);

	}

	public void startAddRecordActivity(String path) {
		int type = SPM.getInt(self, "Pref_AddRecord",
				"Pref_key_AddRecord_Type");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("imgpath", path);
		bundle.putInt("recordtype", type);
		intent.putExtras(bundle);
		intent.setClass(self, AddRecordActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Record type comes from SPM, where both photo paths set 1; the screen finishes so Back skips
	 * the picker.
	 */
	public void startLvjingActivity(String path) {
		int type = SPM.getInt(self, "Pref_AddRecord",
				"Pref_key_AddRecord_Type");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("imgpath", path);
		bundle.putInt("recordtype", type);
		intent.putExtras(bundle);
		intent.setClass(self, LvJing_ImageEditActivity.class);
		startActivity(intent);
		finish();
	}

}
