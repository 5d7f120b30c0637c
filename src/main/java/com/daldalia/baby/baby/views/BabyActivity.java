/*
 * Shows a baby's records in two switchable views: a paged grid inside a scroll view and a paged
 * list with a footer "more" button. Each load goes through the BabyBLL singleton with the shared
 * handler, tagged with a request id (R.id.btnGrid or R.id.btnList). handleMessage uses that id to
 * parse the JSON reply into the matching adapter. The isLoader flag is set before each request and
 * cleared by any handled message; onClick ignores every tap while it is set. onActivityResult
 * merges changes made on the detail and comment screens back into the adapters.
 */
package com.daldalia.baby.baby.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.baby.adapter.BabyRecordAdapter;
import com.daldalia.baby.baby.adapter.MomentsAdapter;
import com.daldalia.baby.baby.bll.BabyBLL;
import com.daldalia.baby.baby.model.GetRecordListResult;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.CommendModel;
import com.daldalia.baby.common.model.CommentModel;
import com.daldalia.baby.common.views.BaseMenuActivity;
import com.daldalia.baby.today.model.GetTodayListResult;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.utils.MyGridView;
import com.daldalia.utils.SPM;
import com.daldalia.widget.LoadingFooterView;

import java.util.ArrayList;
import java.util.List;

public class BabyActivity extends BaseMenuActivity implements View.OnClickListener {
	public LinearLayout layoutProgressBaby;
	public LoadingFooterView loadingView;

	private BabyActivity self = this;

	private Button btnList;

	private Button btnMore;
	private ListView listBaby;
	private BabyRecordAdapter listAdapter;

	private Button btnGrid;

	private MyGridView gridBaby;
	private MomentsAdapter adapter;// grid的适配器

	private View footerView;

	public Button btnFresh1;

	/**
	 * Grid paging state: PageIndex is the 1-based page last requested, 28 records per request.
	 * totalnum is the server total, compared with the adapter count to decide whether btnGridMore
	 * is shown.
	 */
	public int PageIndex = 1;
	public int PageSize = 28;
	public int totalnum = 0;

	/**
	 * List paging state, kept separately from the grid: 1-based page, 10 per request, and
	 * totalnumList as the server total.
	 */
	public int PageIndexList = 1;
	public int PageSizeList = 10;
	private Button btnRedLetter;
	private Button btnGridMore;// Grid显示更多

	public ScrollView scrollView;

	/**
	 * Starts true because initViews requests the first grid page at once, so taps are ignored
	 * until that reply arrives.
	 */
	public boolean isLoader = true;
	public int totalnumList = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.baby);
		super.onCreate(savedInstanceState);
		initViews();
	}

	public void initViews() {
		layoutProgressBaby = (LinearLayout) findViewById(R.id.layoutProgressBaby);
		loadingView = new LoadingFooterView(this);
		layoutProgressBaby.addView(loadingView);
		btnGrid = (Button) findViewById(R.id.btnGrid);
		btnGrid.setOnClickListener(this);
		// Initial state selects the grid tab: grid_down marks the active tab and list_up the
		// inactive one; onClick swaps these drawables.
		btnGrid.setBackgroundResource(R.drawable.grid_down);
		btnGridMore = (Button) findViewById(R.id.btnGridMore);
		btnGridMore.setOnClickListener(this);
		// Hidden until a grid reply shows that the adapter holds fewer items than the server
		// total.
		btnGridMore.setVisibility(View.GONE);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		btnList = (Button) findViewById(R.id.btnList);
		btnList.setOnClickListener(this);
		btnList.setBackgroundResource(R.drawable.list_up);
		btnFresh1 = (Button) findViewById(R.id.btnFresh1);
		btnFresh1.setOnClickListener(this);
		btnFresh1.setVisibility(View.VISIBLE);
		btnRedLetter = (Button) findViewById(R.id.btnRedLetter);
		btnRedLetter.setOnClickListener(this);

		listBaby = (ListView) findViewById(R.id.listBaby);

		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		// Passing false for isSelectable keeps the "more" footer from acting as a list item.
		listBaby.addFooterView(footerView, null, false);

		// The list adapter is given the activity's handler.
		listAdapter = new BabyRecordAdapter(self, handler, imgLoader);
		listBaby.setAdapter(listAdapter);
		btnMore.setVisibility(View.GONE);

		gridBaby = (MyGridView) findViewById(R.id.gridBaby);
		adapter = new MomentsAdapter(self, imgLoader);
		gridBaby.setAdapter(adapter);
		// Opens the record detail for the tapped cell. Request code R.id.gridBaby lets
		// onActivityResult recognise the return and reload if asked.
		gridBaby.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle b = new Bundle();

				BabyRecordModel model = (BabyRecordModel) parent.getAdapter()
						.getItem(position);
				b.putLong("recordid", model.getRecordID());
				Intent intent = new Intent(self, RecordInfoActivity.class);
				intent.putExtras(b);
				startActivityForResult(intent, R.id.gridBaby);
			}
		});

		// Only the grid is loaded at startup; the list loads the first time its tab is opened.
		getList(PageIndex);
	}

	// 取得记录列表,显示在Grid
	public void getList(int pageindex) {
		// Hiding refresh and setting isLoader before the request blocks further taps until
		// handleMessage runs.
		btnFresh1.setVisibility(View.GONE);
		this.showDialog();
		isLoader = true;
		BabyBLL.getInstance().GetRecordList(self, pageindex, PageSize, handler,
				R.id.btnGrid);
	}

	private void getBabyList(int pageindex) {
		btnFresh1.setVisibility(View.GONE);
		this.showDialog();
		isLoader = true;
		BabyBLL.getInstance().GetMyBabyList(self, pageindex, PageSizeList,
				handler, R.id.btnList);
	}

	@Override
	public void onClick(View v) {
		// Every button, including the tab switches, is ignored while a request is outstanding.
		if (!isLoader) {
			switch (v.getId()) {
			case R.id.btnRedLetter:
				startActivity(new Intent(self, RedLetterActivity.class));
				break;
			case R.id.btnGrid:
				// Disabling the active tab's button keeps it from being selected again; the other
				// tab is re-enabled.
				btnGrid.setEnabled(false);
				btnList.setEnabled(true);
				btnGrid.setBackgroundResource(R.drawable.grid_down);
				btnList.setBackgroundResource(R.drawable.list_up);
				scrollView.setVisibility(View.VISIBLE);
				listBaby.setVisibility(View.GONE);
				break;

			case R.id.btnList:
				btnList.setEnabled(false);
				btnGrid.setEnabled(true);
				btnGrid.setBackgroundResource(R.drawable.grid_up);
				btnList.setBackgroundResource(R.drawable.list_down);
				scrollView.setVisibility(View.GONE);
				listBaby.setVisibility(View.VISIBLE);

				// The list is fetched only while empty, so switching tabs back and forth keeps
				// already loaded pages.
				if (listAdapter == null || listAdapter.getCount() == 0) {
					getBabyList(PageIndexList);
				}
				break;
			// 刷新
			case R.id.btnFresh1:
				// Refresh reloads both views from page 1; the page-1 reply clears each adapter
				// before adding.
				PageIndex = 1;
				getList(PageIndex);
				PageIndexList = 1;
				getBabyList(PageIndexList);
				break;
			case R.id.btnGridMore:
				btnGridMore.setVisibility(View.GONE);
				// The page is advanced before the request; a failed reply steps it back so the
				// next tap retries the same page.
				PageIndex++;
				getList(PageIndex);
				break;
			// 加载更多
			case R.id.btnMore:
				btnMore.setVisibility(View.GONE);
				PageIndexList++;
				getBabyList(PageIndexList);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Every message first hides the progress view, shows refresh and clears isLoader, whatever its
	 * what code. msg.what then selects the reply type by request id.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BabyActivity.this.hideDialog();
			btnFresh1.setVisibility(View.VISIBLE);
			isLoader = false;

			switch (msg.what) {
			case R.layout.commend_item:// 点赞回调
				if (msg.obj != null) {

					Log.i(tag, msg.obj.toString());
					BaseResult baseResult = JsonParser.getInstance()
							.parseBaseResult(msg.obj.toString());
					if (baseResult != null) {
						if (baseResult.getResultcode() == 1) {
							// arg1 is the record's position in the list adapter. The new like is
							// put at the front of its list, the like count goes up by one and the
							// record is marked as liked before the views redraw.
							int position = msg.arg1;
							BabyRecordModel babyRecordModel = listAdapter
									.getItem(position);
							List<CommendModel> commendList = listAdapter
									.getItem(position).getCommendList();
							if (commendList == null) {
								commendList = new ArrayList<CommendModel>();
							}
							
							CommendModel commendModel = new CommendModel();
							// When the stored user's VIP id is 0, an empty CommendModel with no id
							// or nickname is still inserted.
							if (SPM.getUser(self, "spm_user").getVipId() != 0) {
								commendModel.setVIPID(SPM.getUser(self,
										"spm_user").getVipId()); // 点赞者id
								commendModel.setNickName(SPM.getUser(self,
										"spm_user").getNickName());
							}
							commendList.add(0, commendModel);

							listAdapter.getItem(position).setCommendList(
									commendList);
							listAdapter.getItem(position).setCommend(
									babyRecordModel.getCommend() + 1);
							listAdapter.getItem(position).setMyCommendStatus(1);
							listAdapter.map.clear();
							listAdapter.notifyDataSetChanged();
						} else {
							syso("称赞失败 =" + baseResult.getResultcode());
						}
					}
				}
				break;
			case R.id.btnGrid:// 显示的Grid
				String result = msg.obj.toString();
				GetRecordListResult model = JsonParser.getInstance()
						.GetRecordList(result);
				// Result code 1 means success. Example: totalnum 30 with 28 per page leaves 28
				// shown after page 1, so "more" is visible; after page 2 the count equals 30 and
				// it is hidden.
				if (model.getResultcode() == 1) {
					if (PageIndex == 1) {
						adapter.clearList();
					}
					totalnum = model.getTotalnum();
					adapter.addList(model);

					if (adapter.getCount() == totalnum) {
						btnGridMore.setVisibility(View.GONE);
					} else {
						btnGridMore.setVisibility(View.VISIBLE);
					}

					if (PageIndex == 1) {
						gridBaby.setSelection(0);
					}
				} else {
					// On failure the page counter is rolled back (never below 1) and "more" stays
					// available for pages after the first. Code 0 on page 1 shows the baby_desc
					// toast.
					boolean firstPage = PageIndex == 1;
					if (PageIndex > 1) {
						PageIndex--;
						btnGridMore.setVisibility(View.VISIBLE);
					} else {
						btnGridMore.setVisibility(View.GONE);
					}
					
					if (model.getResultcode() == 0 && firstPage) {
						Toast.makeText(self, getString(R.string.baby_desc),
								Toast.LENGTH_LONG).show();
					}
					
					syso("返回错误 =" + model.getResultcode());
				}
				break;
			case R.id.btnList:// 显示的List
				GetTodayListResult listResult = JsonParser.getInstance()
						.GetTodayList(msg.obj.toString());
				// Same paging rules as the grid branch, applied to the list state and btnMore.
				if (listResult != null)
				{
					if (listResult.getResultcode() == 1) {
						if (PageIndexList == 1) {
							listAdapter.clearList();
						}
						totalnumList = listResult.getTotalnum();
						listAdapter.addList(listResult);

						if (listAdapter.getCount() == totalnumList) {
							btnMore.setVisibility(View.GONE);
						} else {
							btnMore.setVisibility(View.VISIBLE);
						}

						if (PageIndexList == 1) {
							listBaby.setSelection(0);
						}
					} else {
						syso("返回错误 =" + listResult.getResultcode());
						boolean firstPageList = PageIndexList == 1;
						if (PageIndexList > 1) {
							PageIndexList--;
							btnMore.setVisibility(View.VISIBLE);
						} else {
							btnMore.setVisibility(View.GONE);
						}
						if (listResult.getResultcode() == 0 && firstPageList) {
							Toast.makeText(self, getString(R.string.baby_desc),
									Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
			// A successful reply here resets both totals and page counters and reloads both views
			// from page 1.
			case R.id.btnMore: // 删除回调

				if (msg.obj != null) {

					Log.i(tag, msg.obj.toString());
					BaseResult baseResult = JsonParser.getInstance()
							.parseBaseResult(msg.obj.toString());
					if (baseResult != null) {
						if (baseResult.getResultcode() == 1) {
							totalnum = 0;
							totalnumList = 0;
							PageIndex = 1;
							getList(PageIndex);
							PageIndexList = 1;
							getBabyList(PageIndexList);
						} else {
							syso("删除失败=" + baseResult.getResultcode());
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case R.id.gridBaby: // 从记录详情返回,重新刷新页面
			// Only an OK result whose "fresh" extra is true triggers a reload of both views.
			if (resultCode == RESULT_OK && data != null) {
				boolean fresh = data.getBooleanExtra("fresh", false);
				if (fresh) {
					PageIndex = 1;
					getList(PageIndex);

					PageIndexList = 1;
					getBabyList(PageIndexList);
				}
			}
			break;

		// The extras carry the list position, the comments added on that screen ("model") and the
		// comments deleted there ("delete"). Nothing changes unless "model" is present.
		case R.id.btnComment:// 评论
			if (resultCode == RESULT_OK && data != null) {

				Bundle bundle = data.getExtras();
				int position = bundle.getInt("position");
				syso("position=" + position);
				List<CommentModel> commentModel = (List<CommentModel>) bundle
						.getSerializable("model");
				List<CommentModel> deleteModel = (List<CommentModel>) bundle
						.getSerializable("delete");// 有可能为null
				if (commentModel != null) {
					List<CommentModel> listComment = listAdapter.getItem(
							position).getCommentList();
					if (listComment == null) {
						listComment = new ArrayList<CommentModel>();
					}

					// New comments are appended at the end, after the ones already shown.
					for (int i = 0; i < commentModel.size(); i++) {
						listComment.add(listComment.size(), commentModel.get(i));
					}

					// 删除评论
					if (deleteModel != null && deleteModel.size() != 0) {
						for (int j = 0; j < deleteModel.size(); j++) {
							syso("deleteModel.get(j).commentid()="
									+ deleteModel.get(j).getCommentid());
							// Each deleted id removes only the first entry with the same comment
							// id, then stops searching.
							for (int i = 0; i < listComment.size(); i++) {
								syso("---list commentid="
										+ listComment.get(i).getCommentid());
								if (listComment.get(i).getCommentid() == deleteModel
										.get(j).getCommentid()) {// 删除
									listComment.remove(i);
									break;
								}
							}
						}
					}
					// 最多显示6个
					if (listComment.size() > 6) {
						while (listComment.size() > 6) {
							listComment.remove(0);
						}
					}

					int deleteNum = 0;
					// 要删除的记录数
					if (deleteModel != null) {
						deleteNum = deleteModel.size();
					}
					// 总评论数
					int commentNum = listAdapter.getItem(position)
							.getCommentNum() + commentModel.size() - deleteNum;

					listAdapter.getItem(position).setCommentNum(commentNum);
					listAdapter.getItem(position).setCommentList(listComment);

					listAdapter.map.clear();
					listAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void showDialog() {
		// Overrides the base dialog with the inline progress layout and starts its animation;
		// hideDialog reverses both.
		this.layoutProgressBaby.setVisibility(View.VISIBLE);
		loadingView.startAnim();
	}

	@Override
	public void hideDialog() {
		this.layoutProgressBaby.setVisibility(View.GONE);
		loadingView.stopAnim();
	}
}
