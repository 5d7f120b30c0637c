/*
 * Lets the user choose postcard recipients from an address list loaded from the server, and hands
 * the chosen ids and names back to the caller as comma-joined strings. Loading and deleting go
 * through PostCard_Bll with the shared handler. The handler switches on msg.what against the same
 * ids passed as request codes (R.id.lvAdd for the list, 222 for a delete) to pick the JSON parser.
 * A long press stores the row position and opens a context menu to edit or delete that row. Edits
 * and additions run in AddAddressActivity, and an OK result reloads the list.
 */
package com.daldalia.baby.postcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.poastcard.adapter.PostCard_AddressAdapter;
import com.daldalia.baby.poastcard.bll.PostCard_Bll;
import com.daldalia.baby.poastcard.model.AddressListResultModel;
import com.daldalia.baby.poastcard.model.AddressModel;

import java.util.ArrayList;
import java.util.List;

public class PostCard_AddressActivity extends BaseActivity implements
		View.OnClickListener {

	private PostCard_AddressActivity self = this;
	private Button btnFinish;
	private Button btnAdd;
	private ListView lvAdd;
	private List<AddressModel> list = new ArrayList<AddressModel>();
	private PostCard_Bll bll = PostCard_Bll.getInstance();
	private PostCard_AddressAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.postcard_address);
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		btnFinish = (Button) findViewById(R.id.btnRegister);
		btnFinish.setOnClickListener(this);
		btnFinish.setVisibility(View.VISIBLE);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		lvAdd = (ListView) findViewById(R.id.lvAdd);
		// The adapter is built over the activity's own list object, so every change to that list
		// must be followed by notifyDataSetChanged to reach the screen.
		adapter = new PostCard_AddressAdapter(self, list, bll);
		lvAdd.setAdapter(adapter);
		lvAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AddressModel model = list.get(position);
				// A tap toggles the row's selection flag: 1 becomes 0, and any other value becomes
				// 1.
				if (model.getIsmail() == 1) {
					model.setIsmail(0);
				} else {
					model.setIsmail(1);
				}
				adapter.notifyDataSetChanged();
			}
		});

		lvAdd.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position_, long id) {
				// The long-click listener returns false, so the list goes on to show the context
				// menu built in onCreateContextMenu.
				lvAdd.setOnCreateContextMenuListener(self);
				// Kept in a field because both the context menu actions and the delete reply in
				// the handler need to know which row was pressed.
				position = position_;
				return false;
			}
		});
		getList();
	};

	public void getList() {
		// The finish button stays hidden while a request is in flight, and the handler shows it
		// again on every reply.
		btnFinish.setVisibility(View.GONE);
		showDialog();
		bll.getPCAList(self, handler, R.id.lvAdd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAdd:
			Intent intent = new Intent(self, AddAddressActivity.class);
			startActivityForResult(intent, R.id.btnAdd);
			break;
		case R.id.btnRegister:
			String pcaids = "", pcanames = "";
			// Collects every row whose flag is 1. With ids 3 and 7 selected this builds "3,7," and
			// the trim below turns it into "3,7".
			for (int i = 0; i < list.size(); i++) {
				AddressModel model = list.get(i);
				if (model.getIsmail() == 1) {
					pcaids += model.getId() + ",";
					pcanames += model.getName() + ",";
				}
			}

			// Length of at least 2 means at least one entry was added, since each entry is
			// followed by a comma (one id, "5,", has length 2). With no selection the string stays
			// empty.
			if (pcaids.length() >= 2) {
				syso("pcaids1=" + pcaids);
				pcaids = pcaids.substring(0, pcaids.length() - 1);
				syso("pcaids==" + pcaids);
			}
			if (pcanames.length() >= 2) {
				pcanames = pcanames.substring(0, pcanames.length() - 1);
			}
			Intent intent1 = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("pcaids", pcaids);
			bundle.putString("pcanames", pcanames);
			intent1.putExtras(bundle);
			// PostCard_CreateActivty reads these two extras under its btnAddLink request code.
			setResult(RESULT_OK, intent1);
			self.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Adding and editing both use R.id.btnAdd as the request code, so a successful result from
		// either reloads the whole list.
		case R.id.btnAdd:
			syso("add success" + requestCode);
			// 添加成功
			if (resultCode == RESULT_OK) {
				getList();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Set by the long-click listener and read by onContextItemSelected and by the delete branch of
	 * the handler.
	 */
	private int position;// 位置
	private final int ITEM1 = 111;
	private final int ITEM2 = 222;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ITEM1:
			Intent intent = new Intent(self, AddAddressActivity.class);
			Bundle b = new Bundle();
			b.putString("type", "update");
			b.putSerializable("model", list.get(position));
			intent.putExtras(b);
			startActivityForResult(intent, R.id.btnAdd);
			break;
		case ITEM2:
			btnFinish.setVisibility(View.GONE);
			showDialog();
			// 222 is the same value as ITEM2 and is the msg.what the handler treats as a delete
			// reply.
			bll.delPca(self, handler, 222, list.get(position).getId());
			break;
		}
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("选择操作");
		menu.add(0, ITEM1, 0, "修改");
		menu.add(0, ITEM2, 0, "删除");
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every reply, whatever its msg.what, so the dialog closes and the finish
			// button returns even on an unknown message.
			hideDialog();
			btnFinish.setVisibility(View.VISIBLE);
			syso("返回字符串=" + msg.obj.toString());
			switch (msg.what) {
			case R.id.lvAdd:
				AddressListResultModel model = JsonParser.getInstance()
						.parsePCAList(msg.obj.toString());
				// The list is replaced only when resultcode is 1; on any other code the old rows
				// stay, although the adapter is still refreshed.
				if (model.getResultcode() == 1) {
					list.clear();
					if (model.getList().size() > 0) {
						list.addAll(model.getList());
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case 222:
				// 删除
				BaseResult delModel = JsonParser.getInstance()
						.parseBaseResult(msg.obj.toString());
				if (delModel.getResultcode() == 1) {
					Toast.makeText(self, "删除成功", Toast.LENGTH_LONG).show();
					// On a successful delete, the row at the stored position is dropped locally
					// instead of reloading the list.
					list.remove(position);
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.imgBg:
				// 上传明信片
				BaseResult result = JsonParser.getInstance().parseBaseResult(
						msg.obj.toString());
				if (result.getResultcode() == 1) {
					Toast.makeText(self, "上传成功", Toast.LENGTH_LONG).show();

					if (BabyApp.ActivityMap
							.containsKey(PostCard_CreateActivty.class))
						BabyApp.ActivityMap.get(PostCard_CreateActivty.class)
								.finish();
					if (BabyApp.ActivityMap
							.containsKey(PostCard_EditImageActivity.class))
						BabyApp.ActivityMap.get(PostCard_EditImageActivity.class)
								.finish();
					self.finish();
				}
				break;
			default:
				break;
			}
		}
	};
}
