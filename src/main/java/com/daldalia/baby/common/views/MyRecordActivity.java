/*
 * Lists the user's own records in two switchable views, a 28-per-page grid and a 5-per-page list,
 * each fetched through UserBLL.getMyRecordList with its own page index, counters and in-flight
 * flag. One handler takes the grid and list page replies plus results posted under R.id.btnMore
 * and R.layout.commend_item, updating the matching adapter. The grid loads at startup; the list
 * loads only when switched to while empty. onActivityResult merges comments returned under the
 * btnComment request code, and progress is shown by an in-layout loading view.
 */
package com.daldalia.baby.common.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.baby.adapter.BabyRecordGridAdapter;
import com.daldalia.baby.common.adapter.MyBabyRecordAdapter;
import com.daldalia.baby.common.bll.UserBLL;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.CommendModel;
import com.daldalia.baby.common.model.CommentModel;
import com.daldalia.baby.today.model.GetTodayListResult;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.utils.SPM;
import com.daldalia.widget.LoadingFooterView;

import java.util.ArrayList;
import java.util.List;

public class MyRecordActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener {

	private MyRecordActivity self = this;
	private LinearLayout layoutProgressRecord;
	private Button btnBack, btnGrid, btnList;
	private ListView listBaby;
	private MyBabyRecordAdapter listAdapter;
	private Button btnMore;
	private View footerView;
	private UserBLL bll = UserBLL.getInstance();
	private final int GETBABYLIST = 0x0001;
	private final int GETBABYGRID = 0x0002;

	private GridView gridBaby;
	private BabyRecordGridAdapter gridAdapter;
	private List<BabyRecordModel> gridBabyList = new ArrayList<BabyRecordModel>();
	private TextView tvLoader;
	private int lastItemGrid = 0;
	/**
	 * Grid paging state: PageIndexGrid is raised before each request and rolled back on failure,
	 * numGrid counts rows received, totalnumGrid comes from the server.
	 */
	public int PageIndexGrid = 1;
	public int PageSizeGrid = 28;
	public boolean isLoaderGrid = true;
	public int totalnumGrid = 0;
	public int numGrid = 0;
	private int lastItemList = 0;
	/**
	 * List paging mirrors the grid's with 5 rows per page, but numList is read from the adapter's
	 * count rather than summed.
	 */
	public int PageIndexList = 1;
	public int PageSizeList = 5;
	public boolean isLoaderList = true;
	public int totalnumList = 0;
	public int numList = 0;
	
	public LoadingFooterView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.myrecord);
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		layoutProgressRecord = (LinearLayout) findViewById(R.id.layoutProgressRecord);

		// The loader view lives inside layoutProgressRecord, which the overridden showDialog and
		// hideDialog toggle.
		loadingView = new LoadingFooterView(this);
		layoutProgressRecord.addView(loadingView);

		btnBack = (Button) findViewById(R.id.btn_Back);
		btnBack.setOnClickListener(this);
		btnGrid = (Button) findViewById(R.id.btnGrid);
		btnGrid.setOnClickListener(this);
		btnList = (Button) findViewById(R.id.btnList);
		btnList.setOnClickListener(this);

		// --------------------------------------------grid
		gridBaby = (GridView) findViewById(R.id.gridBaby);
		gridBaby.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				BabyRecordModel model = gridBabyList.get(position);
				Bundle b = new Bundle();
				b.putLong("recordid", model.getRecordID());
				Intent intent = new Intent(self, RecordInfoActivity.class);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		gridAdapter = new BabyRecordGridAdapter(self, gridBabyList, imgLoader);
		gridBaby.setAdapter(gridAdapter);
		tvLoader = (TextView) findViewById(R.id.tvLoader);
		tvLoader.setOnClickListener(this);

		// --------------------------------------------list
		listBaby = (ListView) findViewById(R.id.listBaby);
		
		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		// Added as a non-selectable footer so the load-more button scrolls at the end of the list.
		listBaby.addFooterView(footerView,null,false);
		listAdapter = new MyBabyRecordAdapter(self,handler,imgLoader);
		listBaby.setAdapter(listAdapter);
		listBaby.setOnScrollListener(this);

		// Starts in grid mode, matching the disabled grid button, and fetches grid page 1.
		btnGrid.setEnabled(false);
		btnList.setEnabled(true);
		gridBaby.setVisibility(View.VISIBLE);
		listBaby.setVisibility(View.GONE);
		getBabyGrid();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGrid:
			// clearImageLoader has an empty body, so switching modes only toggles buttons,
			// visibility and the first load.
			clearImageLoader();
			btnGrid.setEnabled(false);
			btnGrid.setBackgroundResource(R.drawable.grid_down);
			btnList.setEnabled(true);
			btnList.setBackgroundResource(R.drawable.list_up);

			gridBaby.setVisibility(View.VISIBLE);
			listBaby.setVisibility(View.GONE);
			// The load-more text reappears only if the grid is empty or rows remain, e.g. 28 of 40
			// loaded.
			if (gridBabyList.size() == 0 || numGrid < totalnumGrid) {
				tvLoader.setVisibility(View.VISIBLE);
			}
			if (gridBabyList.size() == 0) {
				getBabyGrid();
			}
			break;
		case R.id.btnList:
			clearImageLoader();
			btnList.setEnabled(false);
			btnList.setBackgroundResource(R.drawable.list_down);
			btnGrid.setEnabled(true);
			btnGrid.setBackgroundResource(R.drawable.grid_up);

			gridBaby.setVisibility(View.GONE);
			listBaby.setVisibility(View.VISIBLE);
			tvLoader.setVisibility(View.GONE);

			// The list is fetched only when shown while empty; later switches reuse the loaded
			// rows.
			if(listAdapter!=null && listAdapter.list!=null && listAdapter.list.size() == 0){
				getBabyList();
			}
			break;
		case R.id.btnMore:
			// Same guard as the scroll path: a tap while a page is pending does nothing.
			if (isLoaderList) {
				btnMore.setText("加载中");
				isLoaderList = false;
				PageIndexList++;
				getBabyList();
			}
			break;
		case R.id.tvLoader:
			// 点击之后 进行单击按单击事件显示进度条
			if (isLoaderGrid) {
				tvLoader.setText("加载中");
				isLoaderGrid = false;
				PageIndexGrid++;
				getBabyGrid();
			}
			break;
		case R.id.btn_Back:
			self.finish();
			break;
		}
	}

	private void getBabyGrid() {
		showDialog();
		bll.getMyRecordList(self, handler, GETBABYGRID, PageIndexGrid,
				PageSizeGrid);
	}

	private void getBabyList() {
		showDialog();
		bll.getMyRecordList(self, handler, GETBABYLIST, PageIndexList,
				PageSizeList);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One listener serves both views, so the view ID picks which last-visible index to update.
		switch (view.getId()) {
		case R.id.gridBaby:
			lastItemGrid = firstVisibleItem + visibleItemCount - 1;
			break;
		case R.id.listBaby:
			lastItemList = firstVisibleItem + visibleItemCount - 1;
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (view.getId()) {
		case R.id.gridBaby:
			System.out.println("我发布的内容--==" + lastItemGrid
					+ "adapterHot.getCount()==" + (gridAdapter.getCount() - 1)
					+ "-当前页数-==" + PageIndexGrid);
			// Requests the next grid page only when idle on the last loaded cell, more rows exist
			// and no request is pending.
			if (lastItemGrid == gridAdapter.getCount() - 1
					&& gridAdapter.getCount() < totalnumGrid
					&& scrollState == SCROLL_STATE_IDLE && isLoaderGrid == true) {
				isLoaderGrid = false;
				PageIndexGrid++;
				getBabyGrid();
			}
			break;
		case R.id.listBaby:
			System.out.println("我发布的内容--==" + lastItemList
					+ "--adapterHot.getCount()==" + (listAdapter.getCount() - 1)
					+ "-当前页数-==" + PageIndexList);
			if (lastItemList == listAdapter.getCount() - 1
					&& listAdapter.getCount() < totalnumList
					&& scrollState == SCROLL_STATE_IDLE && isLoaderList == true) {
				isLoaderList = false;
				PageIndexList++;
				getBabyList();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		// Handles comments returned from a screen started with btnComment as the request code; the
		// bundle carries the row position and the new comments.
		case R.id.btnComment:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Bundle bundle=data.getExtras();
					int position=bundle.getInt("position");
					log("position="+position);
					List<CommentModel> commentModel = (List<CommentModel>) bundle.getSerializable("model");
					if (commentModel!= null) {							
						List<CommentModel> listComment=listAdapter.getItem(position).getCommentList();							
						if (listComment == null) {
							listComment = new ArrayList<CommentModel>();
						}				
						for(int i=0;i<commentModel.size();i++){
							// New comments are appended at the end, so the trim below drops the
							// oldest from the front: 5 existing plus 3 new gives 8, and the first
							// two are removed.
							listComment.add(listComment.size(), commentModel.get(i));
						}					
						// keep only the newest 6 comments
						while (listComment.size()>6) {
							listComment.remove(0);
						}
						// The count grows by every returned comment even though the kept list is
						// capped.
						int commentNum=listAdapter.getItem(position).getCommentNum()+commentModel.size();
						listAdapter.getItem(position).setCommentNum(commentNum);
						listAdapter.getItem(position).setCommentList(listComment);
						listAdapter.map.clear();
						listAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		}
	}

	private void clearImageLoader() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearImageLoader();
		gridBabyList.clear();
		listAdapter.clearList();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			hideDialog();

			switch (msg.what) {
			case GETBABYGRID:
				// Set again on every grid reply, success or failure, so a failed page can be
				// retried.
				isLoaderGrid = true;
				GetTodayListResult gridResult = JsonParser.getInstance()
						.parseGetMyRecordList(msg.obj.toString());
				if (gridResult.getResultcode() == 1) {
					totalnumGrid = gridResult.getTotalnum();

					if (gridResult.getListBabyRecord() != null
							&& gridResult.getListBabyRecord().size() >= 0) {

						numGrid += gridResult.getListBabyRecord().size();

						gridBabyList.addAll(gridResult.getListBabyRecord());
						gridAdapter.notifyDataSetChanged();

						// grid height: one row per 4 items
						LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridBaby
								.getLayoutParams();

						// Height is one profile_record dimension per row, rounding partial rows
						// up: 30 rows gives 30/4 + 1 = 8 rows, while 28 gives exactly 7.
						if (numGrid % 4 == 0) {
							linearParams.height = self
									.getResources().getDimensionPixelSize(
											R.dimen.profile_record)
									* (numGrid / 4);
						}
						else {
							linearParams.height = self
									.getResources().getDimensionPixelSize(
											R.dimen.profile_record)
									* (numGrid / 4 + 1);
						}
					}

					// Hides the load-more text once all rows are counted; isLoaderGrid stays false
					// so neither scroll nor tap requests again.
					if (numGrid >= totalnumGrid) {
						isLoaderGrid = false;
						log("加载完毕");
						tvLoader.setVisibility(View.GONE);
					} else {
						tvLoader.setText("点击加载更多");
					}
				} else {
					// A 0 result code with nothing loaded yet hides the load-more text instead of
					// offering another page.
					if (gridResult.getResultcode() == 0 && numGrid == 0) {
						tvLoader.setVisibility(View.GONE);
					}

					// Undoes the increment made before the failed request so the same page is
					// asked for next time.
					if (PageIndexGrid > 1) {
						PageIndexGrid--;
					}
					log("返回码---==" + gridResult.getResultcode());
				}
				break;
			case GETBABYLIST:
				isLoaderList = true;
				GetTodayListResult listResult = JsonParser.getInstance()
						.parseGetMyRecordList(msg.obj.toString());
				if (listResult != null) {
					if (listResult.getResultcode() == 1) {
						totalnumList = listResult.getTotalnum();

						listAdapter.addList(listResult);
						// numList and the checks below use the adapter's count after addList
						// appends the page.
						numList = listAdapter.getCount();

						if (listAdapter.getCount() == totalnumList) {
							isLoaderList = false;
						}

						if (numList >= totalnumList) {
							isLoaderList = false;
							log("加载完毕");
							btnMore.setVisibility(View.GONE);
						} else {
							btnMore.setVisibility(View.VISIBLE);
							btnMore.setText("点击加载更多");
						}

					} else {
						// A 0 result code with an empty list hides the footer button instead of
						// offering another page.
						if (listResult.getResultcode() == 0 && numList == 0) {
							btnMore.setVisibility(View.GONE);
						}
						if (PageIndexList > 1) {
							PageIndexList--;
						}
						log("返回码---==" + listResult.getResultcode());
					}
				}
				break;
			case R.id.btnMore:
				// 删除完重新初始化 加载最前面的5条数据
				if (msg.obj != null) {
					BaseResult model = JsonParser.getInstance()
							.parseBaseResult(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							listAdapter.clearList();
							PageIndexList = 1;
							isLoaderList = true;

							totalnumList = 0;
							numList = 0;
							getBabyList();
						} else {
							log("删除失败===" + model.getResultcode());
						}
					}
				}
				break;
			case R.layout.commend_item:
				if (msg.obj != null) {
					BaseResult model = JsonParser.getInstance()
							.parseBaseResult(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							// arg1 carries the adapter position of the commended row.
							int position = msg.arg1;
							log("称赞成功===" + msg.arg1);
							BabyRecordModel babyRecordModel=listAdapter.getItem(position);
							List<CommendModel> commendList = listAdapter.getItem(position).getCommendList();						
							if (commendList == null) {
								commendList = new ArrayList<CommendModel>();
							}
							CommendModel commendModel= new CommendModel();
							// The current user from SPM is copied in only when it has a non-zero
							// VIP ID; otherwise an empty CommendModel is still put at the front
							// and the count still grows by 1.
							if (SPM.getUser(self, "spm_user").getVipId() != 0) {
								commendModel.setVIPID(SPM.getUser(self, "spm_user").getVipId());
								commendModel.setNickName(SPM.getUser(self, "spm_user").getNickName());
							}
							commendList.add(0,commendModel);
							listAdapter.getItem(position).setCommendList(commendList);
							listAdapter.getItem(position).setCommend(babyRecordModel.getCommend()+1);
							listAdapter.getItem(position).setMyCommendStatus(1);
							listAdapter.map.clear();
							listAdapter.notifyDataSetChanged();
						} else {
							log("称赞失败===" + model.getResultcode());
						}
					}
				}
				break;
			}
		}
	};
	
	@Override
	public void showDialog() {
		// Replaces the inherited dialog with the progress row inside this layout; hideDialog
		// reverses both steps.
		layoutProgressRecord.setVisibility(View.VISIBLE);
		loadingView.startAnim();
	}
	
	@Override
	public void hideDialog() {
		layoutProgressRecord.setVisibility(View.GONE);
		loadingView.stopAnim();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Restarts the loader animation on every focus change, whether the progress row is visible
		// or not.
		loadingView.startAnim();
		super.onWindowFocusChanged(hasFocus);
	}
}
