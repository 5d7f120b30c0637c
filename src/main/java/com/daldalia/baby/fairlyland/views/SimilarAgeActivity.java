/*
 * Shows two tabs of same-age content: a list of users and a grid of baby picture records. Each tab
 * is filled page by page through FireLandBLL. Each request passes the shared handler and a view
 * id, and the handler switches on msg.what by those same ids. The handler parses the JSON reply,
 * appends items to the list its adapter shares, and uses the server's total count to decide
 * whether the "more" button stays visible. The isLoader flags let only one request per tab run at
 * a time, and a tab loads its first page only while its list is empty.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.baby.adapter.BabyRecordGridAdapter;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.model.UserModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.common.views.ImageSelectActivity;
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.fairlyland.adapter.SimilarAgeAdapterList;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;
import com.daldalia.baby.fairlyland.model.BabyRecordResult;
import com.daldalia.baby.fairlyland.model.SimilarAgeUserResult;
import com.daldalia.baby.today.views.RecordInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class SimilarAgeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Kept so anonymous listeners and adapters can pass the activity as a Context.
	 */
	private SimilarAgeActivity self = this;
	private Button btnUser;
	private Button btnPic;
	private Button btnMore;
	private Button btnMorePic;
	private Button btnCamera;

	private GridView gridPic;
	private ListView lvUser;

	private LinearLayout layoutUser;
	private RelativeLayout layoutPic;

	/**
	 * Page counters start at 1; totalnum holds the total count the server last reported for the
	 * user list.
	 */
	private int pageindex = 1;
	private int pagesize = 20;
	private int totalnum = 0;

	private int pageindex_pic = 1;
	private int pagesize_pic = 20;
	private int totalnum_pic = 0;

	/**
	 * True when another user page may be requested; false while a request is pending and after
	 * every user has been loaded.
	 */
	private boolean isLoader = true;
	private boolean isLoader_pic = true;
	private View footerView;

	private SimilarAgeAdapterList listAdapter;
	private BabyRecordGridAdapter gridAdapter;

	private List<UserModel> userList = new ArrayList<UserModel>();
	private List<BabyRecordModel> picList = new ArrayList<BabyRecordModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.similarage);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		btnUser = (Button) findViewById(R.id.btnUser);
		btnUser.setOnClickListener(this);
		btnPic = (Button) findViewById(R.id.btnPic);
		btnPic.setOnClickListener(this);
		// btnMore lives in the inflated footer, so it is looked up there, while btnMorePic is part
		// of the activity layout.
		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		btnMorePic = (Button) findViewById(R.id.btnMorePic);
		btnMorePic.setOnClickListener(this);
		btnCamera = (Button) findViewById(R.id.btnCamera);
		btnCamera.setOnClickListener(this);

		layoutUser = (LinearLayout) findViewById(R.id.layoutUser);
		layoutPic = (RelativeLayout) findViewById(R.id.layoutPic);
		gridPic = (GridView) findViewById(R.id.gridPic);

		gridPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position < 0) {
					return;
				}
				if (picList == null) {
					return;
				}
				// Every loaded record id goes to the detail screen, so it can move through the
				// sibling records starting at the clicked position.
				long[] records = new long[picList.size()];
				for (int i = 0; i < picList.size(); i++) {
					records[i] = picList.get(i).getRecordID();
				}
				Intent intent = new Intent(self, RecordInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLongArray("records", records);
				bundle.putInt("position", position);
				bundle.putLong("recordid", picList.get(position).getRecordID());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		lvUser = (ListView) findViewById(R.id.listUser);
		lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(self, ProFileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("vipid", userList.get(position).getVipId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// On older platform versions a ListView accepts footers only before setAdapter. Passing
		// false keeps footer clicks from reaching the item listener.
		lvUser.addFooterView(footerView, null, false);
		listAdapter = new SimilarAgeAdapterList(self, userList);
		lvUser.setAdapter(listAdapter);

		gridAdapter = new BabyRecordGridAdapter(self, picList, imgLoader);
		gridPic.setAdapter(gridAdapter);

		// Opens the user tab by default; its list is still empty here, so this also requests page
		// 1.
		showUser();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMore:
			// The button hides itself and the page number advances before the request; the handler
			// restores the button, and on failure the page number.
			if (isLoader) {
				btnMore.setVisibility(View.GONE);
				pageindex += 1;
				getSimilarAgeUser();
			}
			break;
		case R.id.btnCamera:
			startActivity(new Intent(self, ImageSelectActivity.class));
			break;
		case R.id.btnUser:
			showUser();
			break;
		case R.id.btnPic:
			showPic();
			break;

		case R.id.btnMorePic:
			if (isLoader_pic) {
				btnMorePic.setVisibility(View.GONE);
				pageindex_pic += 1;
				getSimilarAgePic();
			}

		default:
			break;
		}
	}

	private void getSimilarAgeUser() {
		showDialog();
		// Cleared until the handler reply arrives, so repeated taps cannot send overlapping
		// requests for the same tab.
		isLoader = false;
		FireLandBLL.getInstance().getSimilarAgeUser(self, handler,
				R.id.listUser, pageindex, pagesize);
	}

	private void getSimilarAgePic() {
		showDialog();
		isLoader_pic = false;
		FireLandBLL.getInstance().getSimilarAgePic(self, handler, R.id.gridPic,
				pageindex_pic, pagesize_pic);
	}

	private void showUser() {
		btnUser.setEnabled(false);
		btnPic.setEnabled(true);
		layoutUser.setVisibility(View.VISIBLE);
		layoutPic.setVisibility(View.GONE);

		btnUser.setBackgroundResource(R.drawable.similarage_user_down);
		btnPic.setBackgroundResource(R.drawable.similarage_pic_up);
		// Loads only on first display, so switching tabs back and forth does not append the same
		// page twice.
		if (userList.size() == 0) {
			getSimilarAgeUser();
		}
	}

	private void showPic() {
		btnPic.setEnabled(false);
		btnUser.setEnabled(true);
		layoutPic.setVisibility(View.VISIBLE);
		layoutUser.setVisibility(View.GONE);

		btnUser.setBackgroundResource(R.drawable.similarage_user_up);
		btnPic.setBackgroundResource(R.drawable.similarage_pic_down);
		if (picList.size() == 0) {
			getSimilarAgePic();
		}
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Called for every reply, pairing with the showDialog in each request method.
			hideDialog();
			switch (msg.what) {
			// listUser
			case R.id.listUser:
				isLoader = true;
				SimilarAgeUserResult userResult = JsonParser.getInstance()
						.parseSimilarAgeUser(msg.obj.toString());
				// A result code of 1 means success; totalnum changes only when the reply carries a
				// list.
				if (userResult.getResultcode() == 1) {
					if (userResult.getList() != null) {
						userList.addAll(userResult.getList());
						totalnum = userResult.getTotalcount();
					}
					listAdapter.notifyDataSetChanged();
					// With a total of 45 and a page size of 20, the adapter counts 20 and 40 after
					// pages 1 and 2, so the button stays visible. After page 3 the count is 45,
					// loading stops, and the button hides.
					if (totalnum == listAdapter.getCount()) {
						isLoader = false;
						btnMore.setVisibility(View.GONE);
					} else {
						btnMore.setVisibility(View.VISIBLE);
					}
				} else {
					// On failure after page 1 the page number is rolled back, so the next tap asks
					// for the same page again. A failed first page just hides the button.
					if (pageindex > 1) {
						btnMore.setVisibility(View.VISIBLE);
						pageindex -= 1;
					} else {
						btnMore.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.gridPic:
				// Mirrors the user branch for the picture grid, using its own counters and flag.
				isLoader_pic = true;
				BabyRecordResult picResult = JsonParser.getInstance()
						.parseSimilarAgePic(msg.obj.toString());
				if (picResult.getResultcode() == 1) {
					if (picResult.getList() != null) {
						picList.addAll(picResult.getList());
						totalnum_pic = picResult.getTotalCount();
					}
					gridAdapter.notifyDataSetChanged();
					if (totalnum_pic == gridAdapter.getCount()) {
						isLoader_pic = false;
						btnMorePic.setVisibility(View.GONE);
					} else {
						btnMorePic.setVisibility(View.VISIBLE);
					}
				} else {
					if (pageindex_pic > 1) {
						btnMorePic.setVisibility(View.VISIBLE);
						pageindex_pic -= 1;
					} else {
						btnMorePic.setVisibility(View.GONE);
					}
				}
				break;
			}
		}
	};
}
