/*
 * Shows the top-level grid of lands. initViews wires the settings button and the grid, then
 * getLand requests the land list through FireLandBLL, and the reply arrives on handler as a JSON
 * string. The handler parses it with JsonParser, appends the lands to listLand (the adapter uses
 * the same list) and refreshes the grid. A failed result code sets isLoader, so onResume asks
 * again while the list is still empty. Tapping a land passes its title, id, type and description
 * to LandContentMoreListActivity, and onDestroy clears the adapter and the list.
 */
package com.daldalia.baby.fairlyland.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.views.BaseMenuActivity;
import com.daldalia.baby.fairlyland.adapter.LandListAdapter;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;
import com.daldalia.baby.fairlyland.model.Land;
import com.daldalia.baby.fairlyland.model.LandListResult;
import com.daldalia.baby.setting.views.SettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐园
 * 
 */
public class FairlyLandActivity extends BaseMenuActivity implements
		View.OnClickListener {
	private FairlyLandActivity self = this;
	// 引用BLL
	private FireLandBLL bll = FireLandBLL.getInstance();

	public static final int TYPE_LAND = 1;

	private Button btnSet;
	// 乐园列表
	private GridView gridLand;
	private LandListAdapter adapter;
	public String strImgPath = "";
	public String strVideoPath = "";
	public String strSoundPath = "";

	// 标题名
	private TextView tvTitleLayout;

	/**
	 * Passed as the last argument of every land list request and never changed in this class.
	 */
	private int landNum = 1;// 一个乐园获取个数

	private List<Land> listLand = new ArrayList<Land>();

	/**
	 * Set only when the list request returns a result code other than 1; onResume uses it to retry
	 * once, clearing it before the new request.
	 */
	private boolean isLoader = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.fireland);
		super.onCreate(savedInstanceState);
		initViews();
	}

	public void initViews() {
		tvTitleLayout = (TextView) findViewById(R.id.tvTitleLayout);
		tvTitleLayout.setBackgroundResource(R.drawable.trans);
		tvTitleLayout.setText("乐园");

		btnSet = (Button) findViewById(R.id.btnSetting);
		btnSet.setVisibility(View.VISIBLE);
		btnSet.setOnClickListener(this);

		gridLand = (GridView) findViewById(R.id.gridLand);
		adapter = new LandListAdapter(self, imgLoader, listLand);
		gridLand.setAdapter(adapter);
		gridLand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps before any land has arrived; position indexes listLand directly
				// because the adapter is built on the same list.
				if (listLand != null && listLand.size() > 0) {
					Land landModel = listLand.get(position);
					Intent intent = new Intent(self,
							LandContentMoreListActivity.class);
					Bundle b = new Bundle();
					b.putString("title", landModel.getTitle());
					b.putLong("fairyLandId", landModel.getFairyLandID());
					b.putInt("fairyLandType", landModel.getFairyLandType());
					b.putString("description", landModel.getDescription());
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});
		getLand();
	}

	public void getLand() {
		showDialog();
		// The settings button stays hidden while a request is pending and is shown again in
		// handler case 1, whatever the result code.
		btnSet.setVisibility(View.GONE);
		bll.GetLandList(self, 1, 1, 10, handler, 1, landNum);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();

			String result = msg.obj.toString();
			switch (msg.what) {
			case 1:// 栏目申请返回---乐园列表
				btnSet.setVisibility(View.VISIBLE);
				LandListResult model = JsonParser.getInstance().GetLandList(
						result);
				if (model.getResultcode() == 1) {
					if (model.getLandList() != null
							&& model.getLandList().size() > 0) {
						// Appends to the shared list and notifies the adapter; a null or empty
						// land list leaves the grid unchanged.
						listLand.addAll(model.getLandList());
						adapter.notifyDataSetChanged();
					}
				} else {
					isLoader = true;
					log("栏目申请--返回错误=" + model.getResultcode());
				}
				break;
			default:
				break;
			}
		}
	};

	// 设置--更多
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSetting:
			Intent intent = new Intent(self, SettingActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void clearImageLoader() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearImageLoader();
		adapter.clearAdapter();
		listLand.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();
		clearImageLoader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		syso("onResume==" + isLoader);
		// Retries only when the last request failed and nothing was loaded, for example on
		// returning from settings after an error result code.
		if (isLoader && listLand.size() == 0) {
			isLoader = false;
			getLand();
		}

	}
}
