/*
 * Dialog for choosing a brush size from 0 to 40 with a seek bar built in code. Each change updates
 * the label and goes straight to the caller's listener, so the caller sees the size live. OK just
 * dismisses and keeps the last value. The Cancel button and cancel(), which runs on back or a
 * touch outside, send the starting size again so the caller can revert.
 */
package com.daldalia.baby.today.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SizeDialog extends Dialog {
	/**
	 * Size is static and shared by all instances.
	 */
	private static int Size;
	private LinearLayout linearLayout;
	private SeekBar seekBar;
	private Button btnOk;
	private Button btnCancel;
	private TextView tvForSeekBar;
	/**
	 * Called without a null check on every change, on Cancel and in cancel(), so a null listener
	 * fails there.
	 */
	private SeekBar.OnSeekBarChangeListener mListener = null;
	/**
	 * Size to restore when the dialog is cancelled.
	 */
	private int oldSize;

	public SizeDialog(Context context, SeekBar.OnSeekBarChangeListener listener, int s) {
		super(context);
		mListener = listener;
		Size = s;
		oldSize = s;
	}

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			tvForSeekBar.setText(progress + "");
			mListener.onProgressChanged(seekBar, progress, fromUser);
		}
	};
	private LinearLayout topChildLinearLayout;
	private LinearLayout bottomChildLinearLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		linearLayout = new LinearLayout(getContext());
		// -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);

		seekBar = new SeekBar(getContext());
		seekBar.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		seekBar.setMax(40);
		// Progress is set before the listener is attached, so the starting value is not echoed to
		// the caller, and the label, which does not exist yet at this point, is not touched.
		seekBar.setProgress(Size);
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		tvForSeekBar = new TextView(getContext());
		tvForSeekBar.setText(Size + "");
		tvForSeekBar.setGravity(Gravity.CENTER);
		linearLayout.addView(tvForSeekBar);

		btnOk = new Button(getContext());
		btnOk.setText("确定");
		btnCancel = new Button(getContext());
		btnCancel.setText("取消");
		topChildLinearLayout = new LinearLayout(getContext());
		topChildLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		topChildLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		topChildLinearLayout.addView(seekBar);
		linearLayout.addView(topChildLinearLayout);
		bottomChildLinearLayout = new LinearLayout(getContext());
		bottomChildLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		bottomChildLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomChildLinearLayout.setGravity(Gravity.CENTER);
		bottomChildLinearLayout.addView(btnOk);
		bottomChildLinearLayout.addView(btnCancel);
		linearLayout.addView(bottomChildLinearLayout);

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissDialog();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reports oldSize with fromUser false so the caller can undo live changes. It then
				// dismisses rather than cancels, so the revert is sent once.
				mListener.onProgressChanged(seekBar, oldSize, false);
				dismissDialog();
			}
		});

		setContentView(linearLayout);

		setTitle("选择画笔大小               ");
	}

	/**
	 * Closes without reverting, keeping the last reported size.
	 */
	public void dismissDialog() {
		this.dismiss();
	}

	/**
	 * Runs on back or a touch outside and reverts the same way the Cancel button does.
	 */
	@Override
	public void cancel() {
		mListener.onProgressChanged(seekBar, oldSize, false);
		super.cancel();
	}
}
