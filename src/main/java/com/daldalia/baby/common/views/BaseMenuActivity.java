/*
 * Base for top-level menu screens. It hides the back button and turns the hardware back key into
 * an exit confirmation that clears image caches and then exits through BabyApp.application.
 */
package com.daldalia.baby.common.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.daldalia.baby.R;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.utils.DialogUtil;
import com.daldalia.utils.SPM;

public class BaseMenuActivity extends BaseActivity {

	/**
	 * This field hides the btnBack declared in BaseActivity. unitMenu fills it with the same view,
	 * which is then hidden.
	 */
	public Button btnBack;
	public Button btnSetting;
	public ImageButton btnToday;
	public ImageButton btnBaby;
	public ImageButton btnFireLand;
	public ImageButton btnFriend;
	public ImageButton btnAddRecord;
	private Activity self = this;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		unitMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void unitMenu() {

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.GONE);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

			DialogUtil.confirm(this, "您确定要退出吗？", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// The saved user's grade picture is evicted from the bitmap cache only when a
					// non-empty path is stored.
					if (SPM.getUser(self, "spm_user").getGradepic() != null && !SPM.getUser(self, "spm_user").getGradepic().equals("")) {
						imgLoader.removeBitmapToCache(SPM.getUser(self, "spm_user").getGradepic());
					}
					imgLoader.removeCache("Vip");
					imgLoader.removeCache("Template");
					imgLoader.removeFileCache();
					BabyApp.application.exitApp();
				}
			}, null);
			// Consuming the key keeps the activity open until the user confirms.
			return true;
		}
		return false;
	}

}
