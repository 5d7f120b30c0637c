/*
 * Lists the users who praised one content item, named by the "contentid" extra. onCreate builds
 * the adapter around the shared handler, then getList shows a dialog and asks
 * FireLandBLL.ContentCommend to post its JSON reply to that handler with what =
 * R.layout.commendlist. The adapter also receives the handler, which handles replies for follow,
 * unfollow and follow-request actions, each keyed by a different resource id. The follow and
 * unfollow cases read the row position from msg.arg1 and update that row in place.
 */
package com.daldalia.baby.fairlyland.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.CommendModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;
import com.daldalia.baby.today.adapter.CommendAdapter;
import com.daldalia.baby.today.model.RecordCommendResult;

public class ContentCommendList extends BaseActivity {

	private TextView tvTitle;
	private ListView listCommend;
	private CommendAdapter adapter;
	
	/**
	 * Stays 0 when the intent carries no extras, and that 0 is still sent with the request.
	 */
	private long recordid = 0;

	private Activity self = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.commendlist);
		super.onCreate(savedInstanceState);
		initViews();
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			recordid = b.getLong("contentid");
		}

		getList();

	}

	public void initViews() {
		tvTitle =(TextView)findViewById(R.id.tvTitleLayout);
		tvTitle.setBackgroundResource(R.drawable.trans);
		tvTitle.setText("称赞列表");
		listCommend = (ListView) findViewById(R.id.listCommend);
		adapter = new CommendAdapter(self,handler);
		listCommend.setAdapter(adapter);

	}

	public void getList() {
		showDialog();
		FireLandBLL.getInstance().ContentCommend(self, recordid, handler,
				R.layout.commendlist);
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message hides the progress dialog, including follow replies that did not show
			// one here.
			hideDialog();
			switch (msg.what) {
			case R.layout.commendlist://数据
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					RecordCommendResult model = JsonParser.getInstance()
							.RecordCommend(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							// Only a parsed reply with result code 1 fills the list; other codes
							// are just logged.
							adapter.addList(model);
						} else {
							syso("加载错误" + model.getResultcode());
						}
					}
				}
				break;
			case R.layout.commend_item://关注
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					BaseResult model = JsonParser.getInstance().parseBaseResult(
							msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							// arg1 must be the row's position; the item is flagged as followed and
							// redrawn without reloading the list.
							int position = msg.arg1;
							CommendModel commendModel = adapter.getItem(position);
							commendModel.setIsMyAttention(1);
							adapter.notifyDataSetChanged();
						} else {
							syso("关注失败");
						}
					}
				}

				break;
			case R.layout.today://取消关注
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					BaseResult model = JsonParser.getInstance().parseBaseResult(
							msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							int position = msg.arg1;
							CommendModel commendModel = adapter
									.getItem(position);
							// Mirrors the follow case, clearing the flag for the row at arg1.
							commendModel.setIsMyAttention(0);
							adapter.notifyDataSetChanged();
						} else {
							syso("取消关注失败");
						}
					}
				}
				break;
			case R.id.btnStatus://发送申请
				if (msg.obj != null) {
					BaseResult m = JsonParser.getInstance().parseBaseResult(
							msg.obj.toString());
					if (m != null) {
						// Result codes 1 and 6 each show their own toast; any other code is only
						// logged.
						if (m.getResultcode() == 1) {
							Toast.makeText(self,
									getString(R.string.add_attention),
									Toast.LENGTH_SHORT).show();
						} else if (m.getResultcode() == 6) {
							Toast.makeText(self,
									getString(R.string.apply_tip),
									Toast.LENGTH_SHORT).show();
						} else {
							syso("发送申请失败");
						}
					}
				}
				break;
			}
		}
	};
}
