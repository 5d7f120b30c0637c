/*
 * Image-viewing screen that only sets the recordinfo_gallery layout and adds nothing else to
 * BaseActivity.
 */
package com.daldalia.baby.today.views;

import android.os.Bundle;

import com.daldalia.baby.R;
import com.daldalia.baby.common.views.BaseActivity;

/** 图片查看 */
public class RecordInfoGallery extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.recordinfo_gallery);
		super.onCreate(savedInstanceState);

	}

}
