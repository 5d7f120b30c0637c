package com.daldalia.baby.setting.views;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.common.views.BaseActivity;

/**
 * 关于：介绍文字（在布局中）和当前版本号
 */
public class Setting_AboutActivity extends BaseActivity {
	private Setting_AboutActivity self = this;
	private TextView tvTitle;
	private TextView tvVerson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting_about);
		super.onCreate(savedInstanceState);
		tvTitle = (TextView) this.findViewById(R.id.tvTitleLayout);
		tvTitle.setText("关于");
		tvTitle.setBackgroundResource(R.drawable.trans);
		tvVerson = (TextView) this.findViewById(R.id.tvVerson);
		try {
			tvVerson.setText("版本：" + self.getPackageManager().getPackageInfo(self.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
