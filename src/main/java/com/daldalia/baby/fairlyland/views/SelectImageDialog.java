/*
 * Image source picker opened from LandContentMoreListActivity: the picture button calls the
 * screen's createPicture and the image button calls its browsepicture. The layout is applied in
 * show rather than onCreate, and the buttons are bound only after super.show.
 */
package com.daldalia.baby.fairlyland.views;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.daldalia.baby.R;

/**
 * 选择图片的方式
 */
public class SelectImageDialog extends Dialog implements View.OnClickListener{

	private Button btnPicture;//拍照
	private Button btnVideo;//视频
	private Button btnImage;//选择相册图片

	/**
	 * Owning screen. Every way out of this dialog (image, picture, back or cancel) enables its btnAdd
	 * again.
	 */
	private LandContentMoreListActivity context;
	
	public SelectImageDialog(LandContentMoreListActivity context){
		super(context);
		this.context=context;
	}

	@Override
	public void cancel() {
		context.btnAdd.setEnabled(true);
		super.cancel();
	}
	
	@Override
	public void show() {
		// requestWindowFeature has to come before setContentView; the content view is set again on
		// each call to show.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window win = getWindow();
		win.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.image_select);
		super.show();
		// Buttons are bound once the dialog is showing, and the soft keyboard is then kept hidden.
		initViews();
		getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);			
	}

	public void initViews(){
		btnPicture=(Button)findViewById(R.id.btnPicture);
		btnVideo=(Button)findViewById(R.id.btnVideo);
		// Hidden, so its listener below gets no clicks, and onClick has no case for it.
		btnVideo.setVisibility(View.GONE);
		btnImage=(Button)findViewById(R.id.btnImage);
		
		btnPicture.setOnClickListener(this);
		btnVideo.setOnClickListener(this);
		btnImage.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnImage:
			context.btnAdd.setEnabled(true);
			context.browsepicture();
			dismiss();
			break;
		case R.id.btnPicture:
			context.createPicture();
			context.btnAdd.setEnabled(true);
			dismiss();
			break;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first back-press event is handled; repeats from a held key, and all other
			// keys, return false and are not consumed here.
			if (event.getRepeatCount() == 0) {
				context.btnAdd.setEnabled(true);
				dismiss();
				res = true;
			}
			break;
		}
		if (res) {
			return true;
		} else {
			return false;
		}
	}

}
