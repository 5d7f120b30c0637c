/*
 * Displays the image whose path arrives in the "imgpath" extra, loading it into the ImageView
 * through imgLoader. Next forwards the same path under "imgpath" to PostCard_CreateActivty.
 */
package com.daldalia.baby.postcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.common.views.BaseActivity;

/**
 * 功能:编辑明信片 <br>
 */
public class PostCard_EditImageActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnNext;
	private ImageView img;
	private String imgPath;
	public PostCard_EditImageActivity self = this;
	private TextView tvTitle;
	private Bitmap imgBitmap;
	private Uri uri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.postcard_edit);
		super.onCreate(savedInstanceState);
		initViews();
		getIntentData();
	}

	private void initViews() {
		img = (ImageView) findViewById(R.id.img);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitleLayout);
		tvTitle.setBackgroundResource(R.drawable.trans);
		tvTitle.setText("裁剪图片");
	}

	public void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If there are no extras, imgPath stays null, and that null is still tagged on the
			// view and handed to the loader.
			imgPath = bundle.getString("imgpath");
		}
		
		 img.setTag(imgPath); imgLoader.addTask(imgPath, img);
		 imgLoader.doTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("imgpath", imgPath);
			intent.putExtras(bundle);
			// This screen is not finished here, so it stays on the back stack.
			// PostCard_AddressActivity's upload branch closes it through BabyApp.ActivityMap when
			// it is registered there.
			intent.setClass(self, PostCard_CreateActivty.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
