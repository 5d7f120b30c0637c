/*
 * Shows a paged list of users linked to one user, either followers or followed depending on the
 * "type" extra, and hands back whether any follow status changed. The intent extras set type and
 * vipId, then initView builds the list with a footer "more" button and asks UserBLL for page 1.
 * The reply comes back to handler as a GETUSERLIST message carrying JSON. handler appends each
 * page, counts rows in num against the server's totalnum and hides the footer button once every
 * row has arrived. Tapping a row opens ProFileActivity for a result, and onActivityResult writes
 * the returned attention status into that row.
 */
package com.daldalia.baby.common.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.adapter.AttentionAdapter;
import com.daldalia.baby.common.bll.UserBLL;
import com.daldalia.baby.common.model.UserInfoResultModel;
import com.daldalia.baby.common.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注list
 * 
 * @ClassName: AttentionActivity
 */
public class AttentionActivity extends BaseActivity implements View.OnClickListener {

	private Button btnMore;
	private AttentionActivity self = this;
	private ListView listPeople;
	private TextView tvTitle;
	private static final int GETUSERLIST = 11;
	private List<UserModel> list = new ArrayList<UserModel>();
	private View footerView;
	private AttentionAdapter adapter;
	/**
	 * Sent to both the server request and the adapter, so one value picks the list and how its
	 * rows are drawn.
	 */
	private int type = 0;// 0关注者列表 1关注中列表
	private int vipId = 0;// 用户id
	public int pageIndex = 1;
	public int pageSize = 20;
	/**
	 * Only one page request may be in flight: onClick clears this before requesting, and handler
	 * sets it back when the reply arrives.
	 */
	public boolean isLoader = true;// 是否可以加载更多
	public int totalnum = 0; // 总条数
	/**
	 * Rows received so far across all pages, compared with totalnum to decide whether more pages
	 * remain.
	 */
	public int num = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		// The layout must be set before super.onCreate, because BaseActivity.onCreate looks up
		// btnBack and layoutProgress in it.
		setContentView(R.layout.attention);
		super.onCreate(arg0);
		getIntentData();
		initView();
	}
	
	protected void onResume() {
		super.onResume();
	}

	private void getIntentData() {
		Bundle b = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so without extras the follower list (type 0)
		// for vipId 0 is requested.
		type = b.getInt("type");
		vipId = b.getInt("vipId");
	}

	private void initView() {
		// Replaces the listener BaseActivity installed, so back from this screen returns the
		// adapter's isSet flag instead of a bare RESULT_OK.
		btnBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitleLayout);
		tvTitle.setBackgroundResource(R.drawable.trans);
		if (type == 0) {
			tvTitle.setText("关注者");
		} else
			tvTitle.setText("关注中");
		listPeople = (ListView) findViewById(R.id.listPeople);
		listPeople.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (list != null && list.size() > 0) {
					Intent intent = new Intent(self, ProFileActivity.class);
					Bundle b = new Bundle();
					b.putInt("vipid", list.get(position).getVipId());
					b.putInt("position", position);
					intent.putExtras(b);
					// The list view's id doubles as the request code that onActivityResult
					// matches. Position travels with the request so the reply can find the row
					// again.
					startActivityForResult(intent, R.id.listPeople);
				}
			}
		});
		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		// The footer is added as not selectable and sits after all rows, so item-click positions
		// map straight onto indexes in list.
		listPeople.addFooterView(footerView, null, false);
		// The adapter holds this same list instance, so changing list and then calling
		// notifyDataSetChanged refreshes the view.
		adapter = new AttentionAdapter(self, list, imgLoader, type);
		listPeople.setAdapter(adapter);
		getUserList();
	}

	public void getUserList() {
		showDialog();
		// The result arrives later, on handler, with what set to GETUSERLIST.
		UserBLL.getInstance().getUserList(self, handler, GETUSERLIST, type, vipId, this.pageIndex, this.pageSize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMore:
			if (isLoader) {
				btnMore.setText("加载中");
				isLoader = false;
				// With pageSize 20, the first tap moves pageIndex from 1 to 2 and asks for rows 21
				// to 40.
				pageIndex++;
				getUserList();
			}
			break;
		case R.id.btnBack:
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putBoolean("isSet", adapter.isSet);
			intent.putExtras(b);
			setResult(RESULT_OK, intent);
			self.finish();
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideDialog();
			switch (msg.what) {
			case GETUSERLIST:
				// Re-enabled first, but the end-of-list check below may clear it again.
				isLoader = true;
				String json = msg.obj.toString();
				UserInfoResultModel model = JsonParser.getInstance().parseUserList(json);
				if (model.getResultcode() == 1) {
					totalnum = model.getTotalNum();
					if (model.getUserList() != null && model.getUserList().size() > 0) {
						// Page 1 replaces whatever is shown, and later pages append.
						if (pageIndex == 1)
							list.clear();
						num += model.getUserList().size();
						list.addAll(model.getUserList());
						adapter.notifyDataSetChanged();
					}
				} else {
					// Failure rolls pageIndex back, so the next tap asks for the same page again.
					if (pageIndex > 1)
						pageIndex--;
					syso("申请宝贝记录返回错误码==" + model.getResultcode());
				}

				// Example: totalnum 45 and pages of 20, 20 and 5 give num 20, 40 and then 45, and
				// 45 >= 45 hides the button. A first reply that sets no totalnum gives 0 >= 0 and
				// also hides it.
				if (num >= totalnum) {
					syso("加载完毕");
					isLoader = false;
					btnMore.setVisibility(View.GONE);
				} else {
					btnMore.setVisibility(View.VISIBLE);
					btnMore.setText("点击加载更多");
				}
				break;
			}
		};
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 makes a held key act only once. Back returns the same result as
		// btnBack.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putBoolean("isSet", adapter.isSet);
			intent.putExtras(b);
			setResult(RESULT_OK, intent);
			self.finish();
			return true;
		}
		return false;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case R.id.listPeople:// 关注与不关注
			if (data != null) {
				Bundle b = data.getExtras();
				boolean isSet = b.getBoolean("isSet");
				int position = b.getInt("position");// 所在的位置
				int attentionStatus = b.getInt("attentionStatus");// 关注状态
				syso("isSet=" + isSet + ";;position=" + position + ";;attentionStatus=" + attentionStatus);
				// The size check skips positions that no longer exist in the list.
				if (isSet && list.size() > position) {
					list.get(position).setIsMyAttention(attentionStatus);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}
}
