/*
 * Shows one user's profile screen: avatar, nickname, counters, that user's babies and a paged grid
 * of their baby records, plus a follow control. onCreate reads the vipid, username and position
 * extras, then initViews binds the widgets and sends the first user-info request. Each network
 * reply comes back through handler, keyed by msg.what, and the user-info reply decides whether the
 * records are loaded or hidden as private. Whether the viewer owns the profile is decided by
 * comparing the stored login user's vipId with vipId. The back key and the back button both return
 * position, attentionStatus and isSet to the caller.
 */
package com.daldalia.baby.common.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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
import com.daldalia.baby.common.adapter.ProfileListBabyAdapter;
import com.daldalia.baby.common.bll.UserBLL;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.CommendModel;
import com.daldalia.baby.common.model.CommentModel;
import com.daldalia.baby.common.model.UserInfoResultModel;
import com.daldalia.baby.fairlyland.model.BabyRecordResult;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.baby.setting.model.BabyListItemModel;
import com.daldalia.baby.setting.views.Setting_ChildActivity;
import com.daldalia.baby.setting.views.Setting_Child_UpdateActivity;
import com.daldalia.baby.setting.views.Setting_DetailsActivity;
import com.daldalia.baby.today.model.GetTodayListResult;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.utils.MyGridView;
import com.daldalia.utils.MyListView;
import com.daldalia.utils.SPM;

import java.util.ArrayList;
import java.util.List;

public class ProFileActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request codes handed to UserBLL and SettingBll and read back as msg.what in handler; the
	 * follow toggle and the record list reuse view ids as their codes instead.
	 */
	private static final int GETUSERINFO = 11;
	private static final int UPDATEUSERINFO = 33;
	private static final int GETBABYRECORD = 22;
	private static final int SETATTENTION = 44;
	
	/**
	 * Used as the Context inside the anonymous listeners and handlers, where this would mean the
	 * inner object.
	 */
	public ProFileActivity self = this;
	
	private LinearLayout layoutProfile;//个人资料区域
	
	private LinearLayout layoutList;//列表layout
	private LinearLayout layoutGrid;//晒宝贝layout
	
	private Button btnSet;//关注or取消关注按钮
	private TextView tvSet;//判断是否关注text
	
	private RelativeLayout layoutLine;//顶部按钮layout
	
	private ImageView imgUserPic;//用户头像
	private TextView tvUserName;//用户昵称
	
	private TextView tvMyPhoto;//我的晒宝贝数量
	private TextView tvCareMe;//关注我的的数量
	private TextView tvMyCare;//我的关注的数量
	private TextView tvBaby;//宝贝按钮
	
	private LinearLayout layoutCreateBaby;//创建宝贝layoutCreateBaby
	private LinearLayout layoutBabyList;//宝贝列表layoutBabyList
	private TextView tvCreateBaby;//创建宝贝textview
	private Button btnCreateBaby;//创建宝贝按钮
	private List<BabyListItemModel> babyList;//宝贝列表
	
	private ListView listMyBaby;//宝贝listview
	
	private Button btnEdit;//编辑按钮
	private TextView tvTitleLayout;//标题
	
	//获取个人资料参数
	private int vipId = 0;//个人所在vipId
	private String username = "";//个人所在user
	private List<BabyRecordModel> recordList = new ArrayList<BabyRecordModel>();
	private MyGridView gridBaby;//宝贝列表
	private BabyGridViewAdapter gridAdapter;//宝贝列表
	/**
	 * Paging state for the grid: num counts records received and totalnum is the server total.
	 * With totalnum 45 and pageSize 20, pages 1 and 2 give num 40, so the loader shows; page 3
	 * adds 5, reaching 45, and hides it.
	 */
	public int pageIndex = 1;
	public int pageSize = 20;
	private TextView tvLoader;//加载更多
	/**
	 * Lets only one grid page request run at a time; a tvLoader click clears it and each
	 * GETBABYRECORD reply sets it again.
	 */
	public boolean isLoader = true;
	public int totalnum = 0;
	public int num = 0;
	
	/**
	 * Separate paging state for listBabyRecord, independent of the grid counters above.
	 */
	public int PageIndexList = 1;
	public int PageSizeList = 10;
	public boolean isLoaderList = true;
	public int totalnumList = 0;
	public int numList = 0;
	
	public int myCareNum = 0;
	public int careMeNum = 0;
	public int shareNum = 0;
	
	/**
	 * setUserInfo also accepts 2 from the server, which disables the follow button and matches no
	 * branch in onClick.
	 */
	public int isMyAttention=0;//是否已关注 1已关注 0未关注
	public int isPrivate=0;//是否过滤 1过滤 0不过滤
	/**
	 * Passed back unchanged to the caller so it can find the row it opened this screen from.
	 */
	private int attentionPosition = 0;//外部刷新位置
	/**
	 * Flipped after each successful follow change and returned to the caller, which can then
	 * decide whether to refresh.
	 */
	private boolean isSet = false;
	/**
	 * Returned to the caller: 1 after a follow, 0 after an unfollow, 2 after a successful
	 * SETATTENTION request.
	 */
	private int attentionStatus = 0;
	
	private String gradePic;
	private String imgPic;
	
	private MyListView listBabyRecord;//宝贝listview
	private View footerView;
	private ProfileListBabyAdapter listAdapter;
	private Button btnMore;//更多列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.profile);
		
		super.onCreate(savedInstanceState);

		// Must run before initViews, which uses vipId for the owner check and for the first
		// getUserInfo call.
		getIntentData();
		
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getIntentData(){
		// getExtras returns null when no extras were sent, so callers must always start this
		// screen with a Bundle.
		Bundle b = getIntent().getExtras();
		
		// getInt returns 0 for a missing key, so an absent extra leaves the field at its default.
		if (b.getInt("vipid") != 0) {
			vipId = b.getInt("vipid");
		}
		
		if (b.getString("username") != null) {
			username = b.getString("username");
		}
		
		if (b.getInt("position") != 0) {
			attentionPosition = b.getInt("position");
		}
	}
	
	private void showGrid(){
		layoutGrid.setVisibility(View.VISIBLE);
		layoutList.setVisibility(View.GONE);
	}
	
	private void showList(){
		layoutGrid.setVisibility(View.GONE);
		layoutList.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 处理个人资料、宝贝记录及关注请求的返回结果
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including codes that match no case.
			hideDialog();
			
			// Brings back the edit button for the owner; getBabyRecord hides it while a page
			// loads.
			if (SPM.getUser(self, "spm_user").getVipId() == vipId ) {
				btnEdit.setVisibility(View.VISIBLE);
			}
			
			// Every case expects msg.obj to carry the JSON reply text.
			String json = msg.obj.toString();
			switch (msg.what) {
			case GETUSERINFO:
				UserInfoResultModel userInfoModel = JsonParser.getInstance().parseUserInfo(json);
				if (userInfoModel.getResultcode() == 1) {
					// A profile opened by username alone arrives with vipId 0; the server's id
					// replaces it here so the owner check on the next line is correct.
					if (userInfoModel.getVipid() != 0) {
						vipId = userInfoModel.getVipid();
					}
					layoutLine.setVisibility(SPM.getUser(self, "spm_user").getVipId() == vipId ? View.GONE : View.VISIBLE);
					setUserInfo(userInfoModel);
					
					//没有关注此人，并且过滤
					if (userInfoModel.getIsmyattention() != 1 && userInfoModel.getIsPrivate()==1 && userInfoModel.getVipid() != SPM.getUser(self, "spm_user").getVipId()) {
						isPrivate = 1;
						layoutCreateBaby.setVisibility(View.GONE);
						layoutBabyList.setVisibility(View.GONE);
						layoutGrid.setVisibility(View.GONE);
					}else{
						getBabyRecord();
						getBabyRecordList();
					}
				}else {
					// Only result code 0 shows the no-such-user toast; other failures are just
					// logged.
					if (userInfoModel.getResultcode() == 0) {
						Toast.makeText(self, "没有该用户", Toast.LENGTH_SHORT).show();
					}
					syso("个人信息返回码==="+userInfoModel.getResultcode());
				}
				break;
			case UPDATEUSERINFO:
				UserInfoResultModel userModel = JsonParser.getInstance().parseUserInfo(json);
				setUserInfo(userModel);
				break;
			case GETBABYRECORD:
				isLoader = true;
				BabyRecordResult resultModel = JsonParser.getInstance().parseGetUserRecord(json);
				if (resultModel.getResultcode() == 1) {
					// The first page replaces the list and later pages append to it.
					if (pageIndex == 1) {
						recordList.clear();
					}
					
					totalnum = resultModel.getTotalCount();
					if (resultModel.getList() != null && resultModel.getList().size() >=0) {
						num = num + resultModel.getList().size();
						recordList.addAll(resultModel.getList());//添加结果集
						
						// The adapter holds recordList itself, so notifying it is enough to
						// redraw.
						gridAdapter.notifyDataSetChanged();
					}
				}else {
					// Rolls back the page that failed so the next tvLoader click asks for the same
					// page again.
					if (pageIndex > 1) {
						pageIndex--;
					}
					
					log("申请宝贝记录返回错误码==" + resultModel.getResultcode());
				}
				
				// Checked after both success and failure; a failure leaves num and totalnum
				// unchanged, so the loader state is kept.
				if (num >= totalnum) {
					syso("加载完毕");
					isLoader = false;
					tvLoader.setVisibility(View.GONE);
				}else {
					tvLoader.setVisibility(View.VISIBLE);
					tvLoader.setText("点击加载更多");
				}
				break;
			// Reply to the request sent when following a private profile: code 1 flips isSet,
			// records status 2 and leaves the button disabled as sent; code 6 shows a tip and also
			// leaves it disabled; any other code re-enables it.
			case SETATTENTION:
				BaseResult baseResult = JsonParser.getInstance().parseBaseResult(json);
				if (baseResult.getResultcode() == 1) {
					
					syso("修改关注状态前=" + isSet);
					isSet = !isSet;
					attentionStatus = 2;
					syso("修改关注状态后=" + isSet);
					
					Toast.makeText(self, getResources().getString(R.string.add_attention), Toast.LENGTH_SHORT).show();
					btnSet.setBackgroundResource(R.drawable.sended);
					btnSet.setEnabled(false);
				}else if (baseResult.getResultcode() == 6) {
					Toast.makeText(self, getResources().getString(R.string.apply_tip), Toast.LENGTH_SHORT).show();
				}else{
					btnSet.setEnabled(true);
				}
				break;
			// Follow or unfollow reply; isMyAttention still holds the state before the click, so
			// it chooses which toast and image to show and is then flipped. updateUserInfo
			// refetches the counters.
			case R.id.btnSet:
				//设置关注
				String jsonSet = msg.obj.toString();
				BaseResult result = JsonParser.getInstance().parseBaseResult(jsonSet);
				if (result.getResultcode() == 1) {
					
					syso("修改关注状态前=" + isSet);
					isSet = !isSet;
					syso("修改关注状态后=" + isSet);
					updateUserInfo();
					
					if (isMyAttention == 0) {
						attentionStatus = 1;
						Toast.makeText(self, "关注成功", Toast.LENGTH_SHORT).show();
						btnSet.setBackgroundResource(R.drawable.attentioning);
						isMyAttention = 1;
						tvSet.setText("您已经关注该用户");
					}else {
						attentionStatus = 0;
						Toast.makeText(self, "取消关注成功", Toast.LENGTH_SHORT).show();
						btnSet.setBackgroundResource(R.drawable.addattention);
						isMyAttention = 0;
						tvSet.setText("您还没有关注该用户");
					}
				}else {
					log("设置关注返回码===" + result.getResultcode());
				}
				break;
			// Reply for a page of the record list. With totalnumList 25 and pages of 10, page 1
			// gives numList 10 and shows "more"; page 3 brings it to 25, hides the button and
			// clears isLoaderList.
			case R.id.listBabyRecord:
				syso("返回值：=" + msg.obj.toString());
				GetTodayListResult Babylist = JsonParser.getInstance().GetUserBabyList(msg.obj.toString());
				if (Babylist != null) {
					if (Babylist.getResultcode() == 1) {
						if (PageIndexList == 1) {
							listAdapter.clearList();
						}
						
						totalnumList = Babylist.getTotalnum();
						numList = numList + Babylist.getListBabyRecord().size();
						listAdapter.addList(Babylist);
						
						// The numList check below sets btnMore's visibility again, so that check
						// decides the final state.
						if (listAdapter.getCount() == totalnumList) {
							btnMore.setVisibility(View.GONE);
						}else {
							btnMore.setVisibility(View.VISIBLE);
						}
						
						if (numList >= totalnumList) {
							isLoaderList = false;
							btnMore.setVisibility(View.GONE);
						}else {
							btnMore.setText("点击加载更多");
							btnMore.setVisibility(View.VISIBLE);
						}
					}else {
						syso("返回错误 ="+Babylist.getResultcode());
						// A failed later page is rolled back and the button stays visible for a
						// retry; a failed first page hides it.
						if (PageIndexList > 1) {
							PageIndexList--;
							btnMore.setVisibility(View.VISIBLE);
						}else {
							btnMore.setVisibility(View.GONE);
						}
						
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 控件初始化
	 */
	public void initViews(){
		tvTitleLayout = (TextView) findViewById(R.id.tvTitleLayout);
		tvTitleLayout.setVisibility(View.VISIBLE);
		
		layoutProfile = (LinearLayout) findViewById(R.id.layoutProfile);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(this);
		
		layoutGrid = (LinearLayout) findViewById(R.id.layoutGrid);
		layoutList = (LinearLayout) findViewById(R.id.layoutList);
		// Grid mode is the default view.
		showGrid();
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		btnSet = (Button) findViewById(R.id.btnSet);
		btnSet.setOnClickListener(this);
		
		tvSet = (TextView) findViewById(R.id.tvSet);
		
		layoutLine = (RelativeLayout) findViewById(R.id.layoutLine);
		
		// First owner check, using the intent's vipId; the GETUSERINFO reply repeats it once the
		// server's id is known.
		if (SPM.getUser(self, "spm_user").getVipId() == vipId) {
			layoutLine.setVisibility(View.GONE);
		}else {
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
		listMyBaby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				// position indexes babyList, which matches the BabyListAdapter set in setUserInfo,
				// and ChildID "0" is sent with the baby's fields.
				if (babyList != null && babyList.size() > 0) {
					BabyListItemModel data = babyList.get(position);
					Intent intent = new Intent(self, Setting_Child_UpdateActivity.class);
					intent.putExtra("ChildID", "0");
					intent.putExtra("NickName", data.getNickName());
					intent.putExtra("Sex", data.getSex());
					intent.putExtra("Birthday", data.getBirthday());
					intent.putExtra("imageUrl", data.getPic());
					
					startActivity(intent);
				}
			}
		});
		
		gridBaby = (MyGridView) findViewById(R.id.gridBaby);
		gridBaby.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Sends every loaded record id plus the tapped position so the detail screen can
				// move through them; a RESULT_OK return reloads the grid from page 1.
				long[] ids = new long[recordList.size()];
				for (int i = 0; i < recordList.size(); i++) {
					ids[i] = recordList.get(i).getRecordID();
				}

				Intent intent = new Intent(self, RecordInfoActivity.class);
				Bundle b = new Bundle();
				b.putLongArray("records", ids);

				b.putInt("position", position);
				b.putLong("recordid", recordList.get(position).getRecordID());

				intent.putExtras(b);
				startActivityForResult(intent, R.id.gridBaby);
			}
		});

		// The adapter shares recordList, so the list must be changed in place with clear and
		// addAll, not reassigned.
		gridAdapter = new BabyGridViewAdapter(self, imgLoader, recordList);
		gridBaby.setAdapter(gridAdapter);
		
		tvLoader = (TextView) findViewById(R.id.tvLoader);
		tvLoader.setOnClickListener(this);
		
		listBabyRecord = (MyListView) findViewById(R.id.listBabyRecord);
		
		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		
		// The footer is added before setAdapter and passed false so the footer row itself can't be
		// selected.
		listBabyRecord.addFooterView(footerView, null, false);

		// The adapter reports delete and praise replies through handlerList, not handler.
		listAdapter = new ProfileListBabyAdapter(self, handlerList, imgLoader);
		
		listBabyRecord.setAdapter(listAdapter);
		
		btnMore.setVisibility(View.GONE);
		
		// Closed by hideDialog when the first reply reaches handler.
		showDialog();
		getUserInfo();//第一次加载
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSet://设置关注or取消关注
			// Not following a public profile adds the fan directly; a private one disables the
			// button and sends a SETATTENTION request; following removes the fan. Both direct
			// calls reply under R.id.btnSet.
			if (isMyAttention == 0) {//未关注
				if (isPrivate == 0) {//不过滤
					SettingBll.getInstance().SetAddFansItem(self, handler, R.id.btnSet, String.valueOf(vipId), 1);
				}else {
					btnSet.setEnabled(false);
					btnEdit.setVisibility(View.GONE);
					showDialog();
					SettingBll.getInstance().SendMessage(self, handler, SETATTENTION, Integer.valueOf(vipId), 0);
				}
			}else if (isMyAttention == 1) {//已关注
				SettingBll.getInstance().SetDelFansItem(self, handler, R.id.btnSet, String.valueOf(vipId), 1);
			}
			break;
		case R.id.btnGrid:
			showGrid();
			break;
		case R.id.btnList:
			showList();
			break;
		case R.id.btnMore://列表更多按钮
			// The page is increased before the request; a failed reply in handler rolls it back.
			btnMore.setText("加载中");
			PageIndexList++;
			getBabyRecordList();
			break;
		case R.id.tvLoader:
			// Clearing isLoader here ignores further taps until the GETBABYRECORD reply arrives.
			if (isLoader) {
				tvLoader.setText("加载中");
				isLoader = false;
				pageIndex++;
				getBabyRecord();
			}
			break;
		case R.id.tvCareMe:
			// Type 0 for tvCareMe and 1 for tvMyCare, both for the profile's vipId; results come
			// back through the default branch of onActivityResult.
			Intent intent = new Intent(self, AttentionActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			bundle.putInt("vipId", vipId);
			intent.putExtras(bundle);
			startActivityForResult(intent, R.id.tvCareMe);
			break;
		case R.id.tvMyCare:
			Intent intent2 = new Intent(self, AttentionActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putInt("type", 1);
			bundle2.putInt("vipId", vipId);
			intent2.putExtras(bundle2);
			startActivityForResult(intent2, R.id.tvMyCare);
			break;
		case R.id.tvBaby:
			// Owner with babies opens the own child list, a visitor opens ChildListActivity, an
			// owner without babies opens the update screen, and a visitor without babies gets a
			// toast.
			if (babyList != null && babyList.size() > 0) {//宝贝列表不为空
				if (SPM.getUser(self, "spm_user").getVipId() == vipId) {//自己宝贝列表
					startActivity(new Intent(self,Setting_ChildActivity.class));
				}else {
					startActivity(new Intent(self,ChildListActivity.class));
				}
			}else {
				if (SPM.getUser(self, "spm_user").getVipId() == vipId) {//宝贝列表为自己,并且宝贝列表长度为0
					Intent data=new Intent();
					// Same extras as btnCreateBaby; a RESULT_OK return refreshes the profile.
					data.putExtra("ChildID", "00");
					data.putExtra("NickName", "");
					data.putExtra("Sex", "");
					data.putExtra("Birthday", "");
					data.setClass(self,Setting_Child_UpdateActivity.class);
					startActivityForResult(data,R.id.tvBaby);
				}else {
					Toast.makeText(self, "Ta还没有宝贝信息！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btnCreateBaby:
			Intent CreateBaby=new Intent();
			CreateBaby.putExtra("ChildID", "00");
			CreateBaby.putExtra("NickName", "");
			CreateBaby.putExtra("Sex", "");
			CreateBaby.putExtra("Birthday", "");
			CreateBaby.setClass(self,Setting_Child_UpdateActivity.class);
			startActivityForResult(CreateBaby,R.id.btnCreateBaby);
			break;
		case R.id.btnEdit:
			startActivityForResult(new Intent(self,Setting_DetailsActivity.class),R.id.btnEdit);
			break;
		case R.id.btnBack:
			// Builds the same result as onKeyDown, so the two must be changed together.
			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putInt("position", attentionPosition);
			b.putInt("attentionStatus", attentionStatus);
			b.putBoolean("isSet", isSet);
			i.putExtras(b);
			setResult(RESULT_OK, i);
			self.finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Same request as updateUserInfo but with code GETUSERINFO, whose reply also applies the
	 * privacy rule and loads the records; UPDATEUSERINFO only repaints the profile.
	 */
	public void getUserInfo(){
		UserBLL.getInstance().getUserInfo(self, handler, GETUSERINFO, vipId, username);
	}
	
	public void updateUserInfo(){
		UserBLL.getInstance().getUserInfo(self, handler, UPDATEUSERINFO, vipId, username);
	}
	
	public void getBabyRecord(){
		// Hidden while loading; the reply handler shows it again for the owner.
		btnEdit.setVisibility(View.GONE);
		showDialog();
		
		UserBLL.getInstance().getBabyRecord(self, handler, GETBABYRECORD, vipId, pageIndex, pageSize);
	}
	
	private void getBabyRecordList(){
	}
	
	public void setAttentionNum(){
		tvMyPhoto.setText(new StringBuilder(String.valueOf(shareNum)).toString());
		tvMyCare.setText(new StringBuilder(String.valueOf(myCareNum)).toString());
		tvCareMe.setText(new StringBuilder(String.valueOf(careMeNum)).toString());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request codes are the view ids passed to startActivityForResult.
		switch (requestCode) {
		case R.id.gridBaby:
			if (resultCode == RESULT_OK) {
				// Resets all grid paging state so the reply clears recordList and starts again
				// from page 1.
				pageIndex = 1;
				isLoader = true;
				totalnum = 0;
				num = 0;
				getBabyRecord();
			}
			break;
		case R.id.btnComment:
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				int position = bundle.getInt("position");
				syso("position=" + position);
				// "model" holds comments added and "delete" holds comments removed on the other
				// screen for the record at position.
				List<CommentModel> commentModel = (List<CommentModel>)bundle.getSerializable("model");
				List<CommentModel> deleteModel = (List<CommentModel>)bundle.getSerializable("delete");
				if (commentModel != null) {
				
					List<CommentModel> listComment = listAdapter.getItem(position).getCommentList();
					if (listComment == null) {
						listComment = new ArrayList<CommentModel>();
					}
					
					for (int i = 0; i < commentModel.size(); i++) {
						// Appends to the end, so the newest comments sit last.
						listComment.add(listComment.size(), commentModel.get(i));
					}

					if (deleteModel != null && deleteModel.size() != 0) {
						// Each deleted comment removes only the first entry with the same
						// commentid.
						for (int j = 0; j < deleteModel.size(); j++) {
							syso("deleteModel.get(j).commentid()="+deleteModel.get(j).getCommentid());
							for (int k = 0; k < listComment.size(); k++) {
								syso("---list commentid="+listComment.get(k).getCommentid());
								if (listComment.get(k).getCommentid() == deleteModel.get(j).getCommentid()) {
									listComment.remove(k);
									break;
								}
							}
						}
					}
					
					//只保留最新的6条评论
					while (listComment.size() > 6) {
						listComment.remove(0);
					}
					
					int deleteNum = 0;
					if (deleteModel != null) {
						deleteNum = deleteModel.size();
					}
		
					// The count follows the deltas, not the list length: 10 comments with 3 added
					// and 1 deleted becomes 12.
					int commentNum = listAdapter.getItem(position).getCommentNum() + commentModel.size() - deleteNum;
					listAdapter.getItem(position).setCommentNum(commentNum);
					listAdapter.getItem(position).setCommentList(listComment);
					listAdapter.map.clear();
					listAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.tvBaby:
			if (resultCode == RESULT_OK) {
				updateUserInfo();
			}
			break;
		case R.id.btnEdit:
			// Refreshes whatever the result code is.
			updateUserInfo();
			break;
		default:
			// Only the owner's profile refreshes, and only when the returned isSet is true; a null
			// data or extras throws inside the try and is caught.
			if (SPM.getUser(self, "spm_user").getVipId() == vipId) {
				//修改关注情况
				try {
					boolean isSet = data.getExtras().getBoolean("isSet");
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

	/**
	 * Applies a user-info reply to the header, follow control, counters, avatar and baby list; a
	 * non-1 result code changes nothing and is only logged.
	 */
	private void setUserInfo(UserInfoResultModel userModel){
		if (userModel.getResultcode() == 1) {
			isMyAttention = userModel.getIsmyattention();
			// 1 means followed, 2 disables the button with the private text, and 0 means not
			// followed, with the private text instead when the profile is private.
			if (userModel.getIsmyattention() == 1) {
				tvSet.setText(getResources().getString(R.string.profile_attentioned));
				btnSet.setBackgroundResource(R.drawable.attentioning);
			}else if (userModel.getIsmyattention() == 2) {
				tvSet.setText(getResources().getString(R.string.profile_private));
				btnSet.setBackgroundResource(R.drawable.sended);
				btnSet.setEnabled(false);
			}else if (userModel.getIsmyattention() == 0) {
				tvSet.setText(getResources().getString(R.string.profile_no_attention));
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
			
			imgPic = userModel.getVippPic();
			// The tag and the loader task use the same URL string: the picture path plus the
			// PhotoSize.CreaterPicBig suffix.
			imgUserPic.setTag(new StringBuilder(String.valueOf(userModel.getVippPic())).append(PhotoSize.CreaterPicBig).toString());
			imgLoader.addTask(new StringBuilder(String.valueOf(userModel.getVippPic())).append(PhotoSize.CreaterPicBig).toString(), imgUserPic);
			imgLoader.doTask(); 

			if (userModel.getList() != null && userModel.getList().size() > 0) {
				babyList = userModel.getList();
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) listMyBaby.getLayoutParams(); //取宝贝列表当前的布局参数
				// The height is one row height times the baby count, so 3 babies make the list
				// three rows tall; the params are changed in place before the adapter is set.
				linearParams.height = self.getResources().getDimensionPixelSize(R.dimen.profile_baby_list_item_height) * babyList.size();// 按宝贝数量设置列表高度
				// This local adapter shadows the listAdapter field used for listBabyRecord.
				BabyListAdapter listAdapter = new BabyListAdapter(self, babyList);
				listMyBaby.setAdapter(listAdapter);
				
				layoutCreateBaby.setVisibility(View.GONE);
				layoutBabyList.setVisibility(View.VISIBLE);
			}else {
				// With no babies, the owner gets the create button and a visitor gets a text note.
				if (SPM.getUser(self, "spm_user").getVipId() == vipId) {
					layoutBabyList.setVisibility(View.GONE);
					layoutCreateBaby.setVisibility(View.VISIBLE);
					btnCreateBaby.setVisibility(View.VISIBLE);
				}else {
					layoutCreateBaby.setVisibility(View.VISIBLE);
					layoutBabyList.setVisibility(View.GONE);
					btnCreateBaby.setVisibility(View.GONE);
					tvCreateBaby.setVisibility(View.VISIBLE);
					tvCreateBaby.setText("该用户还没有宝贝信息");
				}
			}
		}else {
			Log.e("profile页面", "个人信息返回码===" + userModel.getResultcode());
		}
		
	}
	
	public List<BabyListItemModel> getBabyList(){
		// Never returns null: an empty list comes back when there are no babies.
		if (babyList != null && babyList.size() > 0) {
			return babyList;
		}else {
			return new ArrayList<BabyListItemModel>();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gradePic != null && !gradePic.equals("")) {
			imgLoader.removeBitmapToCache(gradePic);
		}
		
		// Clears the list shared with gridAdapter and drops the baby list reference.
		recordList.clear();
		babyList = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back event; key repeats and other keys return false and are not
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putInt("position", attentionPosition);
			b.putInt("attentionStatus", attentionStatus);
			b.putBoolean("isSet", isSet);
			i.putExtras(b);
			setResult(RESULT_OK, i);
			self.finish();
			return true;
		} 
		
		return false;
	}
	
	/**
	 * 添加点击、回复监听
	 */
	Handler handlerList = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
	    	hideDialog();
	    	btnSet.setVisibility(View.VISIBLE);
	    	isLoaderList = false;
			switch (msg.what) {
			    // A successful delete under this code resets the list paging and reloads from page
			    // 1.
			    case R.id.btnMore:
			    	if (msg.obj != null) {
			    		Log.i(tag, msg.obj.toString());
			    		
			    		BaseResult bResult = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
			        	if (bResult != null) {
			        		if (bResult.getResultcode() == 1) {
			        			numList = 0;
			        			totalnumList = 0;
			        			PageIndexList = 1;
			        			getBabyRecordList();
			    			}else {
			    				syso("删除失败="+bResult.getResultcode());
			    			}
			        	}
			    	}
			    	break;
			    case R.layout.commend_item:
			    	if (msg.obj != null) {
			    		Log.i(tag, msg.obj.toString());
			    		
			    		BaseResult bResult = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
			        	if (bResult != null) {
			        		if (bResult.getResultcode() == 1) {
			        			// arg1 carries the adapter position of the praised record.
			        			int position = msg.arg1;
			        			BabyRecordModel item = listAdapter.getItem(position);
			        			
			        			List<CommendModel> commendList = listAdapter.getItem(position).getCommendList();
			        			if (commendList == null) {
			        				commendList = new ArrayList<CommendModel>();
			        			}
			        			
			        			CommendModel addModel = new CommendModel();
			        			
			        			// The new entry gets the viewer's id and nickname only when the
			        			// stored login vipId is nonzero.
			        			if (SPM.getUser(self, "spm_user").getVipId() != 0) {
			        				addModel.setVIPID(SPM.getUser(self, "spm_user").getVipId());
			        				addModel.setNickName(SPM.getUser(self, "spm_user").getNickName());
								}
			        			
			        			// Put at the front of the list, then the praise count goes up by
			        			// one and the viewer's status is set to 1.
			        			commendList.add(0, addModel);
			        			
			        			listAdapter.getItem(position).setCommendList(commendList);
			        			listAdapter.getItem(position).setCommend(item.getCommend()+1); 
			        			listAdapter.getItem(position).setMyCommendStatus(1);
			        			
			        			listAdapter.map.clear();
			        			listAdapter.notifyDataSetChanged();
			    			}else {
			    				syso("称赞失败 ="+bResult.getResultcode());
			    			}
			        	}
			    	}
			    	break;
			   
				default:
					break; 
			}  
		};
	};

}
