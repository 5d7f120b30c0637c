/*
 * Common base for the app's screens. It shares one ImageLoader through BabyApp.appStatus, wires
 * the back button, adds a LoadingFooterView progress overlay driven by showDialog and hideDialog,
 * and owns addRecordHandler. That handler takes add-record and upload messages and updates
 * TodayActivity or LandContentMoreListActivity if they are registered in BabyApp.ActivityMap.
 * Subclasses must call setContentView before super.onCreate, because the view lookups here need
 * the layout. onResume registers the activity as current and its handler as the add-record
 * handler, so the most recently resumed screen receives service messages.
 */
package com.daldalia.baby.common.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.service.AddRecordService;
import com.daldalia.baby.addrecord.service.UpFileService;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.fairlyland.views.LandContentMoreListActivity;
import com.daldalia.baby.today.views.TodayActivity;
import com.daldalia.utils.ImageLoader;
import com.daldalia.widget.LoadingFooterView;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends MappedActivity {

	public String tag = "";
	public Button btnBack;
	public ImageLoader imgLoader;
	public LinearLayout layoutProgress;
	public LoadingFooterView baseLoadingView;
	public BaseActivity self = this;
	public Intent addRecordServiceIntent;
	/**
	 * Static, so every activity shares this one flag.
	 */
	public static boolean isFresh = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		tag = this.getClass().getSimpleName();
		// The first activity creates the shared loader, and every later one reuses it.
		if (BabyApp.appStatus.getImageLoader() == null) {
			imgLoader = new ImageLoader();
			BabyApp.appStatus.setImageLoader(imgLoader);
		} else
			imgLoader = BabyApp.appStatus.getImageLoader();
		syso("imgLoader--base==" + imgLoader);
		btnBack = (Button) this.findViewById(R.id.btnBack);
		// Subclasses may swap in their own listener after this runs.
		btnBack.setOnClickListener(new ClickEvent());
		layoutProgress = (LinearLayout) this.findViewById(R.id.layoutProgress);
		baseLoadingView = new LoadingFooterView(this);
		layoutProgress.addView(baseLoadingView);
		baseLoadingView.hideText();
		// The first activity's handler gets registered for add-record messages here. Each
		// activity takes it over when it resumes.
		if (BabyApp.appStatus.getAddRecordHandler() == null)
			BabyApp.appStatus.setAddRecordHandler(addRecordHandler);
		if (addRecordServiceIntent == null)
			addRecordServiceIntent = new Intent(self, AddRecordService.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done on every resume, so services posting to the add-record handler reach the screen now
		// in front.
		BabyApp.appStatus.setCurrentActivty(self);
		BabyApp.appStatus.setAddRecordHandler(addRecordHandler);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Set again after resume completes.
		BabyApp.appStatus.setCurrentActivty(self);
	}

	public void showDialog() {
		layoutProgress.setVisibility(View.VISIBLE);
		baseLoadingView.startAnim();
	}

	public void hideDialog() {
		baseLoadingView.stopAnim();
		layoutProgress.setVisibility(View.GONE);
	}

	class ClickEvent implements View.OnClickListener {

		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btnBack:
				self.setResult(RESULT_OK);
				self.finish();
				break;
			}
		}
	}

	/**
	 * Created on the UI thread along with the activity, so messages are handled on that thread and
	 * may touch views.
	 */
	Handler addRecordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TodayActivity todayActivity = null;
			LandContentMoreListActivity landActivity = null;
			// Each target is looked up when a message arrives and stays null unless that screen is
			// registered in BabyApp.ActivityMap.
			if (BabyApp.ActivityMap.get(TodayActivity.class) != null)
				todayActivity = (TodayActivity) BabyApp.ActivityMap.get(TodayActivity.class);
			if (BabyApp.ActivityMap.get(LandContentMoreListActivity.class) != null)
				landActivity = (LandContentMoreListActivity) BabyApp.ActivityMap.get(LandContentMoreListActivity.class);
			switch (msg.what) {
			case AddRecordService.GETADDRACORDLIST:// 显示同步提示
				if (BabyApp.ActivityMap.get(TodayActivity.class) != null)
					todayActivity.layoutUpFile2.setVisibility(View.VISIBLE);
				break;
			case UpFileService.UPFILE:// 通知上传完成
				// msg.obj must hold integer text, or parseInt throws NumberFormatException. A
				// result of 1 finishes the Today upload, 2 reloads the land list, and any other
				// value stops both indicators.
				int result = Integer.parseInt(msg.obj.toString());
				if (result == 1) {
					if (todayActivity != null) {
						todayActivity.loadingView.stopAnim();
						todayActivity.layoutUpFile.setVisibility(View.GONE);
					}
				} else if (result == 2) {
					if (landActivity != null) {
						landActivity.layoutUpFile.setVisibility(View.GONE);
						landActivity.loadingView.stopAnim();
						// Paging state is reset before getLandContent, so the reload starts from
						// page 1.
						landActivity.PageIndex = 1;
						landActivity.isLoader = true;
						landActivity.num = 0;
						landActivity.getLandContent();
					}
				} else {
					if (todayActivity != null) {
						todayActivity.loadingView.stopAnim();
						todayActivity.layoutUpFile.setVisibility(View.GONE);
						isFresh = false;
					}
					if (landActivity != null) {
						landActivity.layoutUpFile.setVisibility(View.GONE);
						landActivity.loadingView.stopAnim();
					}
				}
				break;
			case UpFileService.NOTNETWORK:
				Toast.makeText(self, "当前网络不可用", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The animation is started on every focus change, whether focus is gained or lost.
		baseLoadingView.startAnim();

		super.onWindowFocusChanged(hasFocus);
	}

	public void log(String log) {
	}

	public void syso(String log) {
		// Writes to standard output, which Android routes to logcat.
		System.out.println(log);
	}

	public void loge(String log) {
	}
}
