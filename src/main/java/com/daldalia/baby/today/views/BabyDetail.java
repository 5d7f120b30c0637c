package com.daldalia.baby.today.views;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.daldalia.baby.R;
import com.daldalia.baby.common.views.BaseActivity;

/**
 * 播放视频记录：extra "recordurl" 为视频地址（网络地址或本地路径），加载完成前显示layoutLoading
 */
public class BabyDetail extends BaseActivity {
	private VideoView vv;
	private LinearLayout layoutLoading;
	private String recordUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.babydetail);
		super.onCreate(savedInstanceState);
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			recordUrl = b.getString("recordurl");
		}
		syso("recordUrl=====" + recordUrl);
		layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);
		vv = (VideoView) findViewById(R.id.vv);
		vv.setMediaController(new MediaController(this));
		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				layoutLoading.setVisibility(View.GONE);
			}
		});
		vv.setVideoPath(recordUrl);
		vv.start();
	}
}
