/*
 * Lists the children registered under the user's current baby code and opens the child editor to
 * add one. onStart calls getList each time the screen becomes visible, so the list is fetched
 * again after returning from the editor. While a request is in flight the add button is hidden and
 * a dialog is shown; the handler restores both when a list or delete reply arrives, then switches
 * between the list and the no-data layout.
 */
package com.daldalia.baby.setting.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.setting.adapter.Setting_ChildAdapter;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.baby.setting.model.GetChildListResult;
import com.daldalia.utils.SPM;

public class Setting_ChildActivity extends BaseActivity implements View.OnClickListener {

	private Activity self = this;
	private Setting_ChildAdapter adapter;
	private Button btnAddChild;
	private ListView listBaobei;
	private ImageView imgNoData;
	private LinearLayout layoutNoData;

	public String tag = "SettingActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setContentView(R.layout.setting_child);
		super.onCreate(savedInstanceState);

		initViews();

	}

	private void initViews() {

		btnAddChild = (Button) this.findViewById(R.id.btnAddChild);
		btnAddChild.setVisibility(View.VISIBLE);
		btnAddChild.setOnClickListener(this);

		listBaobei = (ListView) this.findViewById(R.id.listBaobei);
		// A cache colour hint of 0 is transparent, so the list does not draw a solid background
		// behind rows while it scrolls.
		listBaobei.setCacheColorHint(0);
		adapter = new Setting_ChildAdapter(self, handler, imgLoader);
		listBaobei.setAdapter(adapter);

		layoutNoData = (LinearLayout) this.findViewById(R.id.layoutNoData);

		imgNoData = (ImageView) this.findViewById(R.id.imgNoData);
		imgNoData.setOnClickListener(this);

	}

	@Override
	protected void onStart() {

		// Runs on every start, both the first one after onCreate and any later return to this
		// screen, so the list is always fetched again.
		getList();

		super.onStart();
	}

	public void getList() {
		showDialog();

		// Kept hidden until the listBaobei reply arrives, so the add editor cannot be opened while
		// the list is still loading.
		btnAddChild.setVisibility(View.GONE);

		String babycode = SPM.getUser(self, "spm_user").getBabyCode();

		SettingBll.getInstance().GetChildList(self, handler, R.id.listBaobei, babycode);

	}

	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {
		// The no-data image and the add button share one path and both open the editor with the
		// fixed ChildID "00" and blank fields.
		case R.id.imgNoData:
		case R.id.btnAddChild:
			intent = new Intent();
			intent.putExtra("ChildID", "00");
			intent.putExtra("NickName", "");
			intent.putExtra("Sex", "");
			intent.putExtra("Birthday", "");
			intent.setClass(self, Setting_Child_UpdateActivity.class);
			startActivity(intent);

			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 请求提交
				btnAddChild.setVisibility(View.GONE);
				showDialog();
				break;
			case R.id.listBaobei:
				hideDialog();

				btnAddChild.setVisibility(View.VISIBLE);

				if (msg.obj != null) {
					GetChildListResult model = JsonParser.getInstance().GetChildListItemModel(msg.obj.toString());
					if (model != null) {
						// Code 0 means no children: the no-data layout replaces the list and the
						// stored has-baby value is set to 0; codes other than 0 and 1 change no
						// view beyond the dialog and button.
						if (model.getResultcode() == 0) {

							listBaobei.setVisibility(View.GONE);
							layoutNoData.setVisibility(View.VISIBLE);
							SPM.setUser_HasBaby(self, 0);
						} else if (model.getResultcode() == 1) {
							layoutNoData.setVisibility(View.GONE);
							listBaobei.setVisibility(View.VISIBLE);
							adapter.addList(model);
						}
					}
				}
				break;
			case R.id.btnDel:
				hideDialog();

				btnAddChild.setVisibility(View.VISIBLE);

				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					BaseResult model = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 0) {
							// "不能删除别人的宝贝";
							Toast.makeText(self, R.string.set_child_del_no, Toast.LENGTH_SHORT).show();
						} else if (model.getResultcode() == 1) {
							// 删除成功，刷新列表
							getList();
						}
					}
				}

				break;
			}
		}
	};

}
