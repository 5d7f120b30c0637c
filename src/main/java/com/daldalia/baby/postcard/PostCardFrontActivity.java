/*
 * Builds the front of a postcard. It loads the chosen template's background, asks the server for
 * the template detail and, when the template has a photo slot, sizes and places a preview of the
 * user's picture in that slot. The picture comes either from the camera, whose photo is then sent
 * to the system crop action, or from PostCard_ImageSelectActivity. Each step passes its file path
 * through the Pref_Postcard preferences, which also keep the template id, the template image and
 * the slot geometry. Next opens PostCard_CreateActivty once a picture is set, or at once for
 * templates without a slot.
 */
package com.daldalia.baby.postcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.poastcard.bll.PostCard_Bll;
import com.daldalia.baby.poastcard.model.TemplateDetailResult;
import com.daldalia.utils.Lvjing_ColorEdit;
import com.daldalia.utils.SPM;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 定制正面
 * 
 * 
 */
public class PostCardFrontActivity extends BaseActivity implements View.OnClickListener
{
	private PostCardFrontActivity self = this;
	private Button btnSure;
	private ImageView imgCamera, imgImage, imgMibaby;

	private String strImgPath = "";
	private TextView tvTitle;
	private ImageView imgBig;
	private Lvjing_ColorEdit colorEdit;
	private RelativeLayout layout;
	private String bgUrl;
	/**
	 * Real size of the finished picture. It starts at 1, so the multiplication in the handler
	 * simply takes the server value (for example 1 × 600 = 600). It drives the crop aspect and
	 * output size and is the size sent to the image picker.
	 */
	private int realwith = 1;
	private int realheight = 1;
	private int smallwith = 1;
	private int smallheight = 1;
	private int smallx = 1;
	private int smally = 1;
	/**
	 * Shrinks the server offsets of the photo slot, so smallx 100 becomes (int)(0.95 × 100) = 95.
	 * The slot width and height are not scaled.
	 */
	private float scale = (float) 0.95;
	private int templateid;
	/**
	 * 1 when the template has a photo slot the user must fill. Any other value lets Next go
	 * straight on without a picture.
	 */
	private int ismake;
	private int rotat;// 旋转角度，0为不旋转
	private LinearLayout layoutBtn;
	private ImageView imgSmall;
	private LinearLayout layoutBg;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.postcard_front);
		super.onCreate(savedInstanceState);
		// Without extras, templateid stays 0 and bgUrl stays null, and those are the values the
		// detail request and the background load then use.
		if (getIntent().getExtras() != null)
		{
			templateid = getIntent().getExtras().getInt("templateid");
			SPM.saveInt(self, "Pref_Postcard", "Pref_key_Postcard_templateid", templateid);
			bgUrl = getIntent().getExtras().getString("imgurl");
			SPM.saveString(self, "Pref_Postcard", "Pref_key_Postcard_Templateimg", bgUrl);
		}
		// Clears the picture path left from an earlier card so it is not picked up again.
		SPM.saveString(self, "Pref_Postcard", "Pref_key_Postcard_Small", "");
		initViews();
	}

	private void initViews()
	{
		colorEdit = new Lvjing_ColorEdit(self);
		tvTitle = (TextView) findViewById(R.id.tvTitleLayout);
		tvTitle.setBackgroundResource(R.drawable.trans);
		tvTitle.setText("定制正面");
		btnSure = (Button) findViewById(R.id.btnRegister);
		btnSure.setVisibility(View.VISIBLE);
		btnSure.setOnClickListener(this);
		imgCamera = (ImageView) findViewById(R.id.imgCamera);
		imgCamera.setOnClickListener(this);
		imgImage = (ImageView) findViewById(R.id.imgImage);
		imgImage.setOnClickListener(this);
		imgMibaby = (ImageView) findViewById(R.id.imgMibaby);
		imgMibaby.setOnClickListener(this);

		imgBig = (ImageView) findViewById(R.id.imgBig);
		imgBig.setTag(bgUrl);
		imgLoader.addTask(bgUrl, imgBig);
		imgLoader.doTask();
		layout = (RelativeLayout) findViewById(R.id.layout);
		layoutBtn = (LinearLayout) findViewById(R.id.layoutBtn);
		layoutBg = (LinearLayout) findViewById(R.id.layoutBg);
		// The photo preview is created in code. Its size and margins come from the template detail
		// reply.
		imgSmall = new ImageView(self);
		imgSmall.setScaleType(ImageView.ScaleType.FIT_XY);
		layoutBg.addView(imgSmall);
		getDetail();
	}

	/** 获取模板详情 */
	private void getDetail()
	{
		showDialog();
		// Next stays hidden while the request is pending. The handler shows it again on any reply,
		// whatever its result code.
		btnSure.setVisibility(View.GONE);
		PostCard_Bll.getInstance().getPostModelDetail(self, handler, R.id.layout, templateid);
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			hideDialog();
			btnSure.setVisibility(View.VISIBLE);
			switch (msg.what)
			{
			case R.id.layout:
				TemplateDetailResult tr = JsonParser.getInstance().parseModelDetail(msg.obj.toString());
				if (tr.getResultcode() == 1)
				{
					ismake = tr.getIsmake();
					if (ismake == 1)
					{
						realwith *= tr.getRealwith();
						realheight *= tr.getRealheight();
						smallwith = tr.getSmallwith();
						smallheight = tr.getSmallheight();
						smallx = (int) (scale * tr.getSmallx());
						smally = (int) (scale * tr.getSmally());
						rotat = tr.getRotat();
						syso("postcard_front=realheight" + realheight + ";realwith=" + realwith + ";smallwith=" + smallwith + ";smallheight=" + smallheight
								+ ";smallx=" + smallx + ";smally=" + smally);
						// These values are only persisted here, since the next screen is started
						// without extras.
						SPM.saveInt(self, "Pref_Postcard", "Pref_key_Postcard_Width", smallwith);
						SPM.saveInt(self, "Pref_Postcard", "Pref_key_Postcard_Height", smallheight);
						SPM.saveInt(self, "Pref_Postcard", "Pref_key_Postcard_X", smallx);
						SPM.saveInt(self, "Pref_Postcard", "Pref_key_Postcard_Y", smally);
						SPM.saveInt(self, "Pref_Postcard", "Pref_key_Postcard_Rotat", rotat);
						SPM.saveInt(self, "Pref_Postcard", "Pref_key_Postcard_Ismake", ismake);
						// Places the preview inside layoutBg at the slot's pixel size and at the
						// scaled offset.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(smallwith, smallheight);
						lp.setMargins(smallx, smally, 0, 0);
						imgSmall.setLayoutParams(lp);
					} else
					{
						SPM.saveInt(self, "Pref_Postcard", "Pref_key_Postcard_Ismake", ismake);
						// Templates without a photo slot hide the buttons for choosing a picture
						// source.
						layoutBtn.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		Intent intent;
		Bundle b;
		switch (v.getId())
		{
		case R.id.imgCamera:// 拍照
			cameraMethod();
			break;
		case R.id.imgImage:// 从手机选择
			intent = new Intent(self, PostCard_ImageSelectActivity.class);
			b = new Bundle();
			// imgUrl 1 and 2 tell the picker which source to offer. Both pickers report back under
			// the R.id.imgImage request code.
			b.putInt("imgUrl", 1);
			b.putInt("width", realwith);
			b.putInt("height", realheight);
			intent.putExtras(b);
			startActivityForResult(intent, R.id.imgImage);
			break;
		case R.id.imgMibaby:// 从相册选择
			intent = new Intent(self, PostCard_ImageSelectActivity.class);
			b = new Bundle();
			b.putInt("imgUrl", 2);
			b.putInt("width", realwith);
			b.putInt("height", realheight);
			{
				intent.putExtras(b);
				startActivityForResult(intent, R.id.imgImage);
			}
			break;
		case R.id.btnRegister:// 下一步
			syso("strImgPath--=" + strImgPath);
			// Only templates with a photo slot require a picture. strImgPath is set by the camera,
			// crop and picker results and emptied when the camera or crop is cancelled.
			if (ismake == 1)
			{
				if (strImgPath == null || strImgPath.equals(""))
				{
					Toast.makeText(self, "您还没有设置图片", 0).show();
				} else
				{
					intent = new Intent(self, PostCard_CreateActivty.class);
					startActivity(intent);
				}
			} else
			{
				intent = new Intent(self, PostCard_CreateActivty.class);
				startActivity(intent);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 调用照相机的方法
	 */
	public void cameraMethod()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The path is stored in preferences before the camera starts because onActivityResult
		// reads it back from there rather than from this field. The Small_DEL copy lets the raw
		// photo be deleted after cropping.
		strImgPath = Environment.getExternalStorageDirectory().toString() + "/baby_file/";
		// File names use the current time to the second, so two pictures taken within one second
		// get the same name.
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
		File out = new File(strImgPath);
		if (!out.exists())
			out.mkdirs();
		out = new File(strImgPath, fileName);
		strImgPath = strImgPath + fileName;
		SPM.saveString(self, "Pref_Postcard", "Pref_key_Postcard_Small", strImgPath);
		SPM.saveString(self, "Pref_Postcard", "Pref_key_Postcard_Small_DEL", strImgPath);

		Uri uri = Uri.fromFile(out);
		intent.putExtra("output", uri);
		intent.putExtra("android.intent.extra.videoQuality", 0);
		startActivityForResult(intent, 1);
	}

	/**
	 * 图片裁剪
	 * 
	 * @param uri
	 */
	public void cropImage(Uri uri)
	{
		// Crops to the template's real size. For example, realwith 600 and realheight 400 ask for
		// a 3:2 box written out as a 600 × 400 JPEG.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", realwith);// 输出是X方向的比例
		intent.putExtra("aspectY", realheight);// 输出是Y方向的比例
		syso("cropimage=--=" + realheight + ";" + realwith);
		intent.putExtra("outputX", realwith);
		intent.putExtra("outputY", realheight);
		// This local path shadows the field. The crop target reaches the rest of the class only
		// through Pref_key_Postcard_Small.
		String strImgPath = Environment.getExternalStorageDirectory().toString() + "/baby_file/";
		File out = new File(strImgPath);
		if (!out.exists())
			out.mkdirs();
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
		strImgPath = strImgPath + fileName;
		SPM.saveString(self, "Pref_Postcard", "Pref_key_Postcard_Small", strImgPath);// 保存到本地
		out = new File(strImgPath);
		intent.putExtra("output", Uri.fromFile(out));
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// Request 1 is the camera. On success its saved file goes to the crop step, which replaces
		// the Small path with the crop target.
		case 1:
			if (resultCode == RESULT_OK)
			{
				strImgPath = SPM.getString(self, "Pref_Postcard", "Pref_key_Postcard_Small");
				File picture = new File(strImgPath);
				Uri uri = Uri.fromFile(picture);
				cropImage(uri);
			} else
			{
				// 取消：照片未写出，不保留其路径
				strImgPath = "";
				SPM.saveString(self, "Pref_Postcard", "Pref_key_Postcard_Small", "");
			}
			break;
		// Request 4 is the crop. The raw camera photo named in Small_DEL is deleted first, then
		// the cropped file is shown.
		case 4:
			if (resultCode == RESULT_OK)
			{
				String strImgPathStart=SPM.getString(self, "Pref_Postcard", "Pref_key_Postcard_Small_DEL");
				if(strImgPathStart!=null&&!strImgPathStart.equals(""))
				{
					syso("拍摄照片后，删除"+strImgPathStart);
					File file = new File(strImgPathStart);
					if (file.exists())
					{
							syso("删除照片原图");
							file.delete();
					}
				}
				
				strImgPath = SPM.getString(self, "Pref_Postcard", "Pref_key_Postcard_Small");
				// A nonzero rotat rotates the decoded bitmap and sets it directly, bypassing the
				// loader. Otherwise the loader shows the file by its path.
				if (rotat != 0)
				{
					Bitmap bp = colorEdit.decodeBitmap(strImgPath);
					bp = Lvjing_ColorEdit.rotateBitmap(bp, rotat);// 旋转图片
					imgSmall.setImageBitmap(bp);
				} else
				{
					imgSmall.setTag(strImgPath);
					imgLoader.addTask(strImgPath, imgSmall);
					imgLoader.doTask();
				}
			} else
			{
				// 取消：照片未写出，不保留其路径
				strImgPath = "";
				SPM.saveString(self, "Pref_Postcard", "Pref_key_Postcard_Small", "");
			}
			break;
		// The picker's file is taken from Pref_key_Postcard_Small, not from the result intent. A
		// cancel leaves strImgPath as it was.
		case R.id.imgImage:
			if (resultCode == RESULT_OK)
			{
				strImgPath = SPM.getString(self, "Pref_Postcard", "Pref_key_Postcard_Small");
				imgSmall.setTag(strImgPath);
				imgLoader.addTask(strImgPath, imgSmall);
				imgLoader.doTask();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		syso("postcardfront--ondestroy");
		// Frees the template background that initViews loaded.
		if (bgUrl != null && !bgUrl.equals(""))
			imgLoader.removeBitmapToCache(bgUrl);
	}

}
