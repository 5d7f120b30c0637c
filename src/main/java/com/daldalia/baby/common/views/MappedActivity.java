/*
 * Registers each instance in BabyApp.ActivityMap under its own class when created, and removes
 * that class's entry when destroyed.
 */
package com.daldalia.baby.common.views;

import android.app.Activity;
import android.os.Bundle;

import com.daldalia.baby.app.BabyApp;

/**
 * 监控Activity,创建时登记到BabyApp.ActivityMap，销毁时移除
 *
 */
public class MappedActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BabyApp.ActivityMap.put(this.getClass(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BabyApp.ActivityMap.remove(this.getClass());
	}
}
