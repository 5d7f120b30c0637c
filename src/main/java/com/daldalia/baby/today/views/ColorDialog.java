/*
 * Shows a dialog of eight color swatches. Each button is painted with one Color constant, and a
 * tap passes that same constant to the listener given to the constructor, then dismisses the
 * dialog.
 */
package com.daldalia.baby.today.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.daldalia.baby.R;

public class ColorDialog extends Dialog implements View.OnClickListener {
	
	private Button btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8;
	
	/**
	 * onClick calls listener without a null check, so it must be non-null.
	 */
	public ColorDialog(Context context, OnColorChangedListener listener,
			int initialColor) {
		super(context);
		mListener = listener;
		mInitialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.colordialog);
	    // initViews has to follow setContentView, because findViewById only finds the buttons once
	    // the colordialog layout is inflated.
	    initViews();
	    setTitle("选择颜色                        ");
	}

	public void initViews(){
		btn1=(Button) this.findViewById(R.id.btn1);
		btn1.setBackgroundColor(Color.WHITE);
		btn1.setOnClickListener(this);
		
		btn2=(Button) this.findViewById(R.id.btn2);
		btn2.setBackgroundColor(Color.CYAN);
		btn2.setOnClickListener(this);
		
		btn3=(Button) this.findViewById(R.id.btn3);
		btn3.setBackgroundColor(Color.RED);
		btn3.setOnClickListener(this);
		
		btn4=(Button) this.findViewById(R.id.btn4);
		btn4.setBackgroundColor(Color.YELLOW);
		btn4.setOnClickListener(this);
		
		btn5=(Button) this.findViewById(R.id.btn5);
		btn5.setBackgroundColor(Color.BLUE);
		btn5.setOnClickListener(this);
		
		btn6=(Button) this.findViewById(R.id.btn6);
		btn6.setBackgroundColor(Color.GREEN);
		btn6.setOnClickListener(this);
		
		btn7=(Button) this.findViewById(R.id.btn7);
		btn7.setBackgroundColor(Color.DKGRAY);
		btn7.setOnClickListener(this);
		
		btn8=(Button) this.findViewById(R.id.btn8);
		btn8.setBackgroundColor(Color.BLACK);
		btn8.setOnClickListener(this);
	}
	
	/**
	 * Each case repeats the color that initViews gave the same button; for example btn3 is painted
	 * RED and reports Color.RED. A swatch change must update both places.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			mListener.colorChanged(Color.WHITE);
			dismissDialog();
			break;
		case R.id.btn2:
			mListener.colorChanged(Color.CYAN);
			dismissDialog();
			break;	
		case R.id.btn3:
			mListener.colorChanged(Color.RED);
			dismissDialog();
			break;
		case R.id.btn4:
			mListener.colorChanged(Color.YELLOW);
			dismissDialog();
			break;	
		case R.id.btn5:
			mListener.colorChanged(Color.BLUE);
			dismissDialog();
			break;
		case R.id.btn6:
			mListener.colorChanged(Color.GREEN);
			dismissDialog();
			break;	
		case R.id.btn7:
			mListener.colorChanged(Color.DKGRAY);
			dismissDialog();
			break;
		case R.id.btn8:
			mListener.colorChanged(Color.BLACK);
			dismissDialog();
			break;		
		default:
			break;
		}
	}

	public void dismissDialog(){
		this.dismiss();
	}
	
	/**
	 * Receives the chosen color as an ARGB int taken from android.graphics.Color.
	 */
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}
	private OnColorChangedListener mListener;
	private int mInitialColor;
}
