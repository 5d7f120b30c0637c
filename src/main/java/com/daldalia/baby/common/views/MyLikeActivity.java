/*
 * Shows a paged list of UserModel entries from UserBLL.getMyLikeRecordList, PageSize at a time.
 * Page one is requested at the end of initViews; later pages come from the footer button or from
 * scrolling to the bottom. isLoader blocks overlapping requests, and num is counted against
 * totalnum to hide the footer once all entries are loaded. A reply with code 0 and nothing loaded
 * shows a toast, and onDestroy empties the list.
 */
package com.daldalia.baby.common.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.adapter.MyLikeAdapter;
import com.daldalia.baby.common.bll.UserBLL;
import com.daldalia.baby.common.model.MyLikeResultModel;
import com.daldalia.baby.common.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我赞过的内容
 *
 */
public class MyLikeActivity extends BaseActivity implements AbsListView.OnScrollListener {
	private MyLikeActivity self = this;
	private TextView tvTitle;
	private ListView listLike;
	private Button btnMore;
	private View footerView;
	private UserBLL bll = UserBLL.getInstance();
	private MyLikeAdapter adapter;
	private final int GETMYLIKE = 1;
	private List<UserModel> userList = new ArrayList<UserModel>();
	private int lastItem = 0;
	private int PageIndex = 1;
	private int PageSize = 10;
	/**
	 * Cleared when a page is requested, set on each reply, and cleared for good once num reaches
	 * totalnum.
	 */
	private boolean isLoader = true;
	private int totalnum = 0;// 赞总数
	private int num = 0;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideDialog();
			switch (msg.what) {
			case GETMYLIKE:
				String json = msg.obj.toString();
				MyLikeResultModel result = JsonParser.getInstance()
						.parseGetMyLikeRecordList(json);
				isLoader = true;
				if (result.getResultcode() == 1) {
					totalnum = result.getTotalNum();
					if (result.getUsers() != null && result.getUsers().size() > 0) {
						userList.addAll(result.getUsers());
						num = num + result.getUsers().size();
						// Example with totalnum 12 and PageSize 10: replies add 10 then 2, so num
						// reaches 12 on the second reply and loading stops.
						if (num == totalnum) {
							btnMore.setVisibility(View.GONE);
							isLoader = false;
						} else {
							btnMore.setText("点击加载更多");
							btnMore.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					if(result.getResultcode()==0 && userList.size()==0){
						Toast.makeText(self, "您还没有称赞任何内容", Toast.LENGTH_SHORT).show();
					}
					// Undoes the increment made before a failed request so the same page is asked
					// for again.
					if (PageIndex > 1) {
						PageIndex -= 1;
					}
					Log.e("我称赞的内容", "返回码==" + result.getResultcode());
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mylike);
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.tvTitleLayout);
		tvTitle.setBackgroundResource(R.drawable.trans);
		tvTitle.setText("我称赞过的照片");
		listLike = (ListView) findViewById(R.id.listLike);
		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		// The false argument keeps the footer from being selectable as a list item.
		listLike.addFooterView(footerView, null, false);
		btnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLoader) {
					btnMore.setText("加载中");
					isLoader = false;
					PageIndex++;
					getLikeList();
				}
			}
		});
		adapter = new MyLikeAdapter(self, imgLoader, userList);
		listLike.setAdapter(adapter);
		listLike.setOnScrollListener(this);
		getLikeList();
	}

	/** 获取我点赞的内容列表 */
	private void getLikeList() {
		showDialog();
		bll.getMyLikeRecordList(self, handler, GETMYLIKE, PageIndex, PageSize);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 5 with 6 rows visible gives lastItem 10.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		log("当前滚动条数---lastItem--" + lastItem + ";;;count---"
				+ adapter.getCount());
		// Requires scrolling to have stopped and no request pending, so a fling past the end sends
		// at most one request.
		if (lastItem == adapter.getCount() - 1 // 当滚动条到达列表底部时
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLoader) {
			isLoader = false;
			PageIndex++;
			getLikeList();
		}
	}

	private void clearImageLoader() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearImageLoader();
		// Drops the loaded entries along with the screen.
		userList.clear();
	}
}
