/*
 * Shows a user's profile: avatar, name, share, following and follower counts, a baby list or a
 * no-baby prompt, and a paged grid of baby records. onCreate reads vipid and username from the
 * intent, then initViews wires the views and requests user info through UserBLL, passing the
 * handler and a request code. The handler gets each reply with msg.what set to that code, parses
 * its JSON, and fetches the first page of records only when the attention and privacy flags allow
 * it. Tapping tvLoader fetches further pages until num reaches totalnum, and onActivityResult
 * refreshes the profile or restarts paging when a child screen reports a change.
 */
package com.daldalia.baby.common.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.adapter.BabyGridViewAdapter;
import com.daldalia.baby.common.adapter.BabyListAdapter;
import com.daldalia.baby.common.bll.UserBLL;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.UserInfoResultModel;
import com.daldalia.baby.fairlyland.model.BabyRecordResult;
import com.daldalia.baby.setting.model.BabyListItemModel;
import com.daldalia.baby.today.views.RecordInfoActivity_NoLogin;
import com.daldalia.utils.MyGridView;
import com.daldalia.utils.SPM;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户简介
 */
public class ProFileActivity_NoLogin extends BaseActivity implements View.OnClickListener {

	/** 获取基本信息 */
	private static final int GETUSERINFO = 11;
	/** 刷新当前用户基本信息 */
	private static final int UPDATEUSERINFO = 33;
	/** 获取宝贝记录 */
	private static final int GETBABYRECORD = 22;
	/** 设置关注 */
	private static final int SETATTENTION = 44;

	private ImageView imgUserPic;
	private TextView tvUserName;
	/** 我分享数量 */
	private TextView tvMyPhoto;
	/** 关注我的数量 */
	private TextView tvCareMe;
	/** 我关注的数量 */
	private TextView tvMyCare;
	/** 我宝贝的数量 */
	private TextView tvBaby;
	/** 关注 */
	private Button btnSet;
	private TextView tvSet;
	private RelativeLayout layoutLine;
	private Button btnEdit;

	private TextView tvCreateBaby;
	private Button btnCreateBaby;
	// 包含宝贝列表和创建宝贝leyout
	private LinearLayout layoutCreateBaby;

	private Button btnMore;
	private ListView listMyBaby;
	private MyGridView gridBaby;
	private BabyGridViewAdapter gridAdapter;

	private TextView tvLoader;
	private Button btnGrid, btnList;
	// 陈列式 列表式
	private LinearLayout layoutGrid, layoutList;

	/**
	 * Stays 0 when the intent has no vipid; a nonzero vipid from the GETUSERINFO reply replaces
	 * it, and it is compared with the stored user's vipId to decide own-profile behaviour.
	 */
	private int vipId = 0;
	private String username = "";

	private LinearLayout layoutProfile;

	private LinearLayout layoutBabyList;
	private TextView tvTitleLayout;
	private List<BabyListItemModel> babyList;

	public ProFileActivity_NoLogin self = this;

	/**
	 * The same list object is handed to gridAdapter, so adding or clearing items followed by
	 * notifyDataSetChanged updates the grid; its record IDs are also passed to the detail screen.
	 */
	private List<BabyRecordModel> recordList = new ArrayList<BabyRecordModel>();

	/**
	 * pageIndex counts from 1 and is raised before a request; a failed reply for a later page
	 * lowers it again.
	 */
	public int pageIndex = 1;
	public int pageSize = 20;

	/**
	 * Cleared when a load starts and set true when a reply arrives, so repeated taps are ignored
	 * while a request is pending; once every record is loaded it stays false.
	 */
	public boolean isLoader = true;
	public int totalnum = 0;
	public int num = 0;

	public int PageIndexList = 1;
	public int PageSizeList = 10;

	public boolean isLoaderList = true;
	public int totalnumList = 0;
	public int numList = 0;

	/**
	 * Shown in the header by setAttentionNum after each successful user-info reply.
	 */
	public int myCareNum = 0;
	public int careMeNum = 0;
	public int shareNum = 0;

	/**
	 * Mirrors the server flag (0 not following, 1 following, 2 pending) and is flipped locally
	 * after a follow/unfollow reply.
	 */
	public int isMyAttention = 0;
	public int isPrivate = 0;

	private View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.profile);
		super.onCreate(savedInstanceState);

		// Must run before initViews, which compares vipId with the stored user and sends vipId and
		// username in the first request.
		getIntentData();

		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void getIntentData() {
		// getInt returns 0 and getString returns null for a missing key, so the defaults are kept
		// in those cases.
		Bundle b = getIntent().getExtras();
		if (b.getInt("vipid") != 0) {
			vipId = b.getInt("vipid");
		}
		if (b.getString("username") != null) {
			username = b.getString("username");
		}

	}

	/**
	 * Disables the active mode's button so it cannot be chosen again and shows only the matching
	 * layout; showList is its mirror.
	 */
	private void showGrid() {
		btnGrid.setEnabled(false);
		btnList.setEnabled(true);
		btnGrid.setBackgroundResource(R.drawable.grid_down);
		btnList.setBackgroundResource(R.drawable.list_up);

		layoutGrid.setVisibility(View.VISIBLE);
		layoutList.setVisibility(View.GONE);
	}

	private void showList() {
		btnList.setEnabled(false);
		btnGrid.setEnabled(true);
		btnGrid.setBackgroundResource(R.drawable.grid_up);
		btnList.setBackgroundResource(R.drawable.list_down);
		layoutGrid.setVisibility(View.GONE);
		layoutList.setVisibility(View.VISIBLE);

	}

	/**
	 * 初始化界面控件
	 */
	public void initViews() {
		tvTitleLayout = (TextView) findViewById(R.id.tvTitleLayout);
		tvTitleLayout.setVisibility(View.VISIBLE);
		layoutProfile = (LinearLayout) findViewById(R.id.layoutProfile);

		btnEdit = (Button) findViewById(R.id.btnEdit);

		btnGrid = (Button) findViewById(R.id.btnGrid);
		btnGrid.setOnClickListener(this);
		btnList = (Button) findViewById(R.id.btnList);
		btnList.setOnClickListener(this);
		layoutGrid = (LinearLayout) findViewById(R.id.layoutGrid);
		layoutList = (LinearLayout) findViewById(R.id.layoutList);
		// Grid mode is the default view.
		showGrid();

		btnSet = (Button) findViewById(R.id.btnSet);
		btnSet.setOnClickListener(this);
		btnSet.setVisibility(View.GONE);
		tvSet = (TextView) findViewById(R.id.tvSet);
		layoutLine = (RelativeLayout) findViewById(R.id.layoutLine);
		// The follow line is hidden on one's own profile; this is checked again when user info
		// arrives, because vipId may still be 0 here if only a username was passed.
		if (SPM.getUser(self, "spm_user").getVipId() == vipId) {
			layoutLine.setVisibility(View.GONE);
		} else {
			layoutLine.setVisibility(View.VISIBLE);
		}

		imgUserPic = (ImageView) findViewById(R.id.imgUserPic);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvMyPhoto = (TextView) findViewById(R.id.tvMyPhoto);
		tvMyPhoto.setOnClickListener(this);
		tvCareMe = (TextView) findViewById(R.id.tvCareMe);
		tvCareMe.setOnClickListener(this);
		tvMyCare = (TextView) findViewById(R.id.tvMyCare);
		tvMyCare.setOnClickListener(this);
		tvBaby = (TextView) findViewById(R.id.tvBaby);
		tvBaby.setOnClickListener(this);

		layoutCreateBaby = (LinearLayout) findViewById(R.id.layoutCreateBaby);

		layoutBabyList = (LinearLayout) findViewById(R.id.layoutBabyList);
		tvCreateBaby = (TextView) findViewById(R.id.tvCreateBaby);
		btnCreateBaby = (Button) findViewById(R.id.btnCreateBaby);
		btnCreateBaby.setOnClickListener(this);

		listMyBaby = (ListView) findViewById(R.id.listMyBaby);

		gridBaby = (MyGridView) findViewById(R.id.gridBaby);

		gridBaby.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Collects the IDs of every loaded record so the detail screen can move between
				// them; position indexes both this array and recordList.
				long[] records = new long[recordList.size()];
				for (int i = 0; i < recordList.size(); i++) {
					records[i] = recordList.get(i).getRecordID();
				}
				Intent intent = new Intent(self, RecordInfoActivity_NoLogin.class);
				Bundle b = new Bundle();
				b.putLongArray("records", records);
				b.putInt("position", position);
				b.putLong("recordid", recordList.get(position).getRecordID());
				intent.putExtras(b);
				// The grid's view ID serves as the request code, so onActivityResult can tell this
				// screen's result apart and reload the records.
				startActivityForResult(intent, R.id.gridBaby);
			}
		});

		gridAdapter = new BabyGridViewAdapter(self, imgLoader, recordList);
		gridBaby.setAdapter(gridAdapter);

		tvLoader = (TextView) findViewById(R.id.tvLoader);
		tvLoader.setOnClickListener(this);
		// The dialog stays up until the handler receives any reply.
		showDialog();
		getUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLoader:
			// For example, on page 1 a tap sets pageIndex to 2 and clears isLoader, so further
			// taps do nothing until the reply sets isLoader again.
			if (isLoader) {
				tvLoader.setText("加载中");
				isLoader = false;
				pageIndex = pageIndex + 1;
				getBabyRecord();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取用户个人信息
	 */
	public void getUserInfo() {
		UserBLL.getInstance().getUserInfo(self, handler, GETUSERINFO, vipId, username);
	}

	/**
	 * 刷新个人信息
	 */
	public void updateUserInfo() {
		UserBLL.getInstance().getUserInfo(self, handler, UPDATEUSERINFO, vipId, username);
	}

	/**
	 * 获 取宝贝记录
	 */
	public void getBabyRecord() {
		// Hidden while records load; the handler shows it again on any reply when this is the
		// user's own profile.
		btnEdit.setVisibility(View.GONE);
		showDialog();
		UserBLL.getInstance().getBabyRecord(self, handler, GETBABYRECORD, vipId, pageIndex, pageSize);
	}

	public void setAttentionNum() {
		// The counts are turned into strings first, because TextView.setText with an int treats it
		// as a string resource ID.
		tvMyPhoto.setText(new StringBuilder().append(shareNum).toString());
		tvMyCare.setText(new StringBuilder().append(myCareNum).toString());
		tvCareMe.setText(new StringBuilder().append(careMeNum).toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case R.id.gridBaby:
			if (resultCode == RESULT_OK) {
				// Resets paging so the handler treats the reply as page 1 and replaces recordList
				// instead of appending to it.
				pageIndex = 1;
				isLoader = true;
				totalnum = 0;
				num = 0;
				getBabyRecord();
			}
			break;
		case R.id.tvBaby:
			if (resultCode == RESULT_OK) {
				updateUserInfo();
			}
			break;
		// Refreshes even when the result is not RESULT_OK.
		case R.id.btnEdit:
			updateUserInfo();
			break;
		default:
			// Only on one's own profile; when data or its extras are null, the exception is caught
			// and printed, and no refresh happens.
			if (SPM.getUser(self, "spm_user").getVipId() == vipId) {
				boolean isSet = false;
				try {
					isSet = data.getExtras().getBoolean("isSet");
					if (isSet) {
						updateUserInfo();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply, whatever its code, hides the dialog and brings back the edit button for
			// the owner.
			hideDialog();

			if (SPM.getUser(self, "spm_user").getVipId() == vipId) {
				btnEdit.setVisibility(View.VISIBLE);
			}
			String json = msg.obj.toString();
			switch (msg.what) {

			// 获取用户信息
			case GETUSERINFO:
				UserInfoResultModel model = JsonParser.getInstance().parseUserInfo(json);
				if (model.getResultcode() == 1) {
					// A nonzero vipid from the server wins, e.g. when the screen was opened with a
					// username and vipid 0.
					if (model.getVipid() != 0) {
						vipId = model.getVipid();
					}
					layoutLine.setVisibility(SPM.getUser(self, "spm_user").getVipId() == vipId ? View.GONE : View.VISIBLE);
					setUserInfo(model);

					// Records are fetched when the viewer follows the user, when the profile is
					// not private, or when it is private but the viewer's own; otherwise the baby
					// sections are hidden and no record request is sent.
					if (model.getIsmyattention() == 1) {
						getBabyRecord();
					} else {
						if (model.getIsPrivate() == 1) {
							// 隐私用户且不是本人查看自己
							if (model.getVipid() != SPM.getUser(self, "spm_user").getVipId()) {
								isPrivate = 1;
								layoutCreateBaby.setVisibility(View.GONE);
								layoutBabyList.setVisibility(View.GONE);
								layoutGrid.setVisibility(View.GONE);
							} else {
								getBabyRecord();
							}
						} else {
							getBabyRecord();
						}
					}
				} else {
					if (model.getResultcode() == 0) {
						Toast.makeText(self, "没有该用户", Toast.LENGTH_SHORT).show();
					}
					syso("个人信息返回码===" + model.getResultcode());
				}
				break;

			case UPDATEUSERINFO:
				UserInfoResultModel userModel = JsonParser.getInstance().parseUserInfo(json);
				setUserInfo(userModel);
				break;

			case GETBABYRECORD:
				isLoader = true;
				BabyRecordResult babyRecordResultModel = JsonParser.getInstance().parseGetUserRecord(json);
				if (babyRecordResultModel.getResultcode() == 1) {
					// Page 1 replaces the list; later pages append, and num tracks how many
					// records have been loaded so far.
					if (pageIndex == 1) {
						recordList.clear();
					}

					totalnum = babyRecordResultModel.getTotalCount();
					if (null != babyRecordResultModel.getList() && babyRecordResultModel.getList().size() >= 0) {
						num = num + babyRecordResultModel.getList().size();
						recordList.addAll(babyRecordResultModel.getList());
						gridAdapter.notifyDataSetChanged();
					}
				} else {

					// Rolls back the increment made on click, so the next tap asks for the same
					// page again.
					if (pageIndex > 1) {
						pageIndex--;
					}
					log("申请宝贝记录返回错误码==" + babyRecordResultModel.getResultcode());
				}
				syso("totalnum0--=" + totalnum + ";;" + num);
				// Example: totalnum 45 with pageSize 20 gives num 20, then 40, with the loader
				// shown both times; after page 3 num is 45, so the loader is hidden and isLoader
				// is false. A failed reply leaves num unchanged.
				if (num >= totalnum) {
					syso("加载完毕");
					isLoader = false;
					tvLoader.setVisibility(View.GONE);
				} else {
					tvLoader.setVisibility(View.VISIBLE);
					tvLoader.setText("点击加载更多");
				}

				break;

			// Code 1 marks the request as sent and disables the button; code 6 only shows a tip.
			case SETATTENTION:
				BaseResult resultMsg = JsonParser.getInstance().parseBaseResult(json);
				if (resultMsg.getResultcode() == 1) {
					Toast.makeText(self, getResources().getString(R.string.add_attention), Toast.LENGTH_SHORT).show();
					btnSet.setBackgroundResource(R.drawable.sended);
					btnSet.setEnabled(false);
				} else if (resultMsg.getResultcode() == 6) {
					Toast.makeText(self, getResources().getString(R.string.apply_tip), Toast.LENGTH_SHORT).show();
				}
				break;

			// The follow button's view ID is reused as a message code; on success the local state
			// flips from its previous value, and updateUserInfo later overwrites isMyAttention
			// with the server's value through setUserInfo.
			case R.id.btnSet:
				json = msg.obj.toString();
				BaseResult result = JsonParser.getInstance().parseBaseResult(json);
				if (result.getResultcode() == 1) {
					updateUserInfo();
					if (isMyAttention == 0) {
						Toast.makeText(self, "关注成功", Toast.LENGTH_SHORT).show();
						btnSet.setBackgroundResource(R.drawable.attentioning);
						isMyAttention = 1;
						tvSet.setText("您已经关注该用户");
					} else {
						Toast.makeText(self, "取消关注成功", Toast.LENGTH_SHORT).show();
						btnSet.setBackgroundResource(R.drawable.addattention);
						isMyAttention = 0;
						tvSet.setText("您还没有关注该用户");
					}
				} else {
					log("设置关注返回码===" + result.getResultcode());
				}
				break;
			default:
				break;
			}

		}
	};

	private void setUserInfo(UserInfoResultModel userModel) {
		// Views change only for result code 1; any other code is just logged.
		if (userModel.getResultcode() == 1) {
			isMyAttention = userModel.getIsmyattention();
			// 1 已关注
			// 2 未批准
			// 0 没有关注
			if (userModel.getIsmyattention() == 1) {
				tvSet.setText(getResources().getString(R.string.profile_attentioned));
				btnSet.setBackgroundResource(R.drawable.attentioning);
			} else if (userModel.getIsmyattention() == 2) {
				tvSet.setText(getResources().getString(R.string.profile_private));
				btnSet.setBackgroundResource(R.drawable.sended);
				btnSet.setEnabled(false);
			} else if (userModel.getIsmyattention() == 0) {
				tvSet.setText(getResources().getString(R.string.profile_no_attention));
				// A private user who is not followed gets the private text instead of the
				// not-following text.
				if (userModel.getIsPrivate() == 1) {
					tvSet.setText(getResources().getString(R.string.profile_private));
				}
				btnSet.setBackgroundResource(R.drawable.addattention);
			}
			tvUserName.setText(userModel.getNickName());
	
			shareNum = userModel.getShareNum();
			myCareNum = userModel.getAttentionNum();
			careMeNum = userModel.getFanNum();

			setAttentionNum();

			// The tag and the load task use the same URL string, built from the picture path plus
			// the large-size suffix.
			imgUserPic.setTag(userModel.getVippPic() + PhotoSize.CreaterPicBig);
			imgLoader.addTask(userModel.getVippPic() + PhotoSize.CreaterPicBig, imgUserPic);
			imgLoader.doTask();

			if (null != userModel.getList() && userModel.getList().size() > 0) {
				babyList = userModel.getList();
				
				// The list height is set to the item height times the count, e.g. 3 babies give
				// three item heights, so the list is sized to fit every row.
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) listMyBaby.getLayoutParams();
				linearParams.height = self.getResources().getDimensionPixelSize(R.dimen.profile_baby_list_item_height) * babyList.size();
			    BabyListAdapter listAdapter = new BabyListAdapter(self, babyList);
				listMyBaby.setAdapter(listAdapter);
				layoutCreateBaby.setVisibility(View.GONE);
				layoutBabyList.setVisibility(View.VISIBLE);

			} else {
				// 还没有宝贝信息：本人显示创建按钮，他人显示提示
				if (SPM.getUser(self, "spm_user").getVipId() == vipId) {
					layoutBabyList.setVisibility(View.GONE);
					layoutCreateBaby.setVisibility(View.VISIBLE);
					btnCreateBaby.setVisibility(View.VISIBLE);
				} else {
					layoutCreateBaby.setVisibility(View.VISIBLE);
					layoutBabyList.setVisibility(View.GONE);
					btnCreateBaby.setVisibility(View.GONE);
					tvCreateBaby.setVisibility(View.VISIBLE);
					tvCreateBaby.setText("该用户还没有宝贝信息");
				}

			}

		} else {
			Log.e("profile页面", "个人信息返回码===" + userModel.getResultcode());
		}

	}

	public List<BabyListItemModel> getBabyList() {
		// Never returns null; an empty new list stands in when no babies are loaded.
		return babyList != null && babyList.size() > 0 ? babyList : new ArrayList<BabyListItemModel>();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the list shared with the grid adapter and drops the baby list reference.
		recordList.clear();
		babyList = null;
	}

}
