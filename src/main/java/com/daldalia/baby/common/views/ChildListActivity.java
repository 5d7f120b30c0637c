/*
 * Lists the children of the profile currently open. getList reads the baby list from the
 * ProFileActivity instance registered in BabyApp.ActivityMap, wraps it in a GetChildListResult and
 * passes it to Setting_ChildAdapter. When no ProFileActivity is registered, nothing is added to
 * the adapter.
 */
package com.daldalia.baby.common.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.setting.adapter.Setting_ChildAdapter;
import com.daldalia.baby.setting.model.BabyListItemModel;
import com.daldalia.baby.setting.model.GetChildListResult;

import java.util.List;

/**
 * 孩子列表
 * 
 * @ClassName: ChildListActivity
 */
public class ChildListActivity extends BaseActivity {

	private ListView listBaobei;
	private Activity self = this;
	public String tag = "SettingActivity";
	private Setting_ChildAdapter adapter;

	@Override
	protected void onCreate(Bundle arg0) {
		// Set before super.onCreate so BaseActivity finds btnBack and layoutProgress.
		this.setContentView(R.layout.setting_child);
		super.onCreate(arg0);
		initViews();
	}

	private void initViews() {
		listBaobei = (ListView) findViewById(R.id.listBaobei);
		// A transparent cache color hint keeps the list from drawing a solid background while it
		// scrolls.
		listBaobei.setCacheColorHint(0x00000000);
		listBaobei.setVisibility(View.VISIBLE);
		adapter = new Setting_ChildAdapter(self, handler, imgLoader);
		listBaobei.setAdapter(adapter);
		getList();
	}

	public void getList() {
		if (BabyApp.ActivityMap.get(ProFileActivity.class) != null) {
			ProFileActivity activity = (ProFileActivity) BabyApp.ActivityMap.get(ProFileActivity.class);
			List<BabyListItemModel> list = activity.getBabyList();
			syso("孩子列表" + list.get(0).getNickName());
			GetChildListResult model = new GetChildListResult();
			model.setBabyListItem(list);
			adapter.addList(model);
		}
	}

	/**
	 * Given to the adapter. It only passes messages to the default Handler behaviour.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
}
