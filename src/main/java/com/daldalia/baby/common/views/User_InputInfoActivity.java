/*
 * Shows help pages in a swipeable gallery, on a screen with its back button hidden. The options
 * menu opens the service-terms and about pages. Pressing back asks for confirmation and, if
 * confirmed, exits the whole app through BabyApp instead of returning to an earlier screen.
 */
package com.daldalia.baby.common.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.daldalia.baby.R;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.common.adapter.HelpAdapter;
import com.daldalia.baby.setting.views.Setting_AboutActivity;
import com.daldalia.baby.setting.views.Setting_ServiceActivity;
import com.daldalia.utils.DialogUtil;
import com.daldalia.widget.ExtGallery;

public class User_InputInfoActivity extends BaseActivity {
	private ExtGallery mGallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and btnBack from the base class is touched only
		// after that call.
		setContentView(R.layout.help);
		super.onCreate(savedInstanceState);
		
		//'返回'按钮隐藏
		this.btnBack.setVisibility(View.GONE);
		
		//fill gallery with views
		HelpAdapter adapter = new HelpAdapter(this);
		mGallery = (ExtGallery) findViewById(R.id.gallery);
		mGallery.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the ones matched in onOptionsItemSelected, and each opens its own
		// activity.
		menu.add(0, 1, 1, "服务条款");
		menu.add(0, 2, 2, "关于");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:// 服务条款
			startActivity(new Intent(self, Setting_ServiceActivity.class));
			break;

		case 2: // 关于
			startActivity(new Intent(self, Setting_AboutActivity.class));
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The first back press is always consumed. Only the confirm button's listener exits
			// the app.
			DialogUtil.confirm(this, "您确定要退出吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					BabyApp.application.exitApp();
				}
			}, null);
			return true;
		}
		return false;
	}
}
