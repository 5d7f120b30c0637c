/*
 * Shows a small untitled dialog with a transparent background that offers picture and image
 * buttons; the video button is hidden, and either remaining button only closes the dialog.
 */
package com.daldalia.baby.postcard;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.daldalia.baby.R;

public class SmallImageSelectDialog extends Dialog implements
		View.OnClickListener {

	public SmallImageSelectDialog(PostCard_CreateActivty context) {
		super(context);
		this.context = context;
	}

	private PostCard_CreateActivty context;
	private Button btnPicture, btnImage,btnVideo;

	@Override
	public void show() {
		// requestWindowFeature has to run before setContentView, so the window is set up here on
		// each show rather than in the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window win = getWindow();
		win.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.image_select);
		super.show();
		// The buttons are looked up only after setContentView, once the layout's views exist.
		initViews();
		getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public void initViews() {

		btnPicture = (Button) findViewById(R.id.btnPicture);
		btnImage = (Button) findViewById(R.id.btnImage);
		btnPicture.setOnClickListener(this);
		btnImage.setOnClickListener(this);
		btnVideo = (Button)findViewById(R.id.btnVideo);
		btnVideo.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnImage:
			
			dismiss();
			
			break;
		case R.id.btnPicture:
			
			dismiss();
			
			break;
		default:
			break;
		}
	}
}
