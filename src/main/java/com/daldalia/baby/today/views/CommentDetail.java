/*
 * Shows one image full screen from the "recordurl" extra and closes when the image is tapped. A
 * path that contains "/baby_file/" is read from local storage through decodeBitmap, and any other
 * value goes to the inherited imgLoader. If local decoding fails, the noimage placeholder stays.
 */
package com.daldalia.baby.today.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.daldalia.baby.R;
import com.daldalia.baby.common.views.BaseActivity;

import java.io.BufferedInputStream;
import java.io.IOException;

public class CommentDetail extends BaseActivity implements View.OnClickListener {

	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏要放在加载布局前面
		this.setContentView(R.layout.comment_detail);
		super.onCreate(savedInstanceState);
		imageView = (ImageView) this.findViewById(R.id.imageView);
		imageView.setImageResource(R.drawable.noimage);
		imageView.setOnClickListener(this);

		String imageURL = null;
		if (this.getIntent().getExtras() != null) {
			imageURL = this.getIntent().getExtras().getString("recordurl");
			syso("imageUrl=" + imageURL);
		}

		if (imageURL != null) {
			if (imageURL.contains("/baby_file/")) {
				Uri uri = Uri.parse("file://" + imageURL);
				Bitmap imgBitmap = decodeBitmap(uri);
				if (imgBitmap != null) {
					imageView.setImageBitmap(imgBitmap);
				}
			} else {
				imageView.setTag(imageURL);
				imgLoader.addTask(imageURL, imageView);
				imgLoader.doTask();
			}
		}
	}

	/**
	 * Returns null when reading fails or memory runs out during decoding; in every case the stream
	 * is closed in finally.
	 */
	private Bitmap decodeBitmap(Uri uri) {
		Bitmap returnBitmap = null;
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(this.getContentResolver()
					.openInputStream(uri));
			returnBitmap = BitmapFactory.decodeStream(bis);
		} catch (IOException e) { 
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		}finally{
			if(bis!=null){
				try {
					bis.close();
				} catch (IOException e) { 
					e.printStackTrace();
				}
			}
		}
		return returnBitmap;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView:
			this.finish();
			break;
		default:
			break;
		}
	}
}
