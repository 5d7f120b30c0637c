/*
 * Shows the user's nickname, avatar and comment total, then a paged list of the records they
 * commented on. initViews requests the profile first; the handler's reply loads the avatar and
 * only then requests page one, whatever the profile result code. Later pages come from the footer
 * button or from scrolling to the bottom, with isLoader blocking a second request while one is
 * pending and num counted against totalnum to hide the footer when all are loaded. Every reply
 * reaches handler on the main thread and closes the progress dialog first.
 */
package com.daldalia.baby.common.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.adapter.MyCommentAdapter;
import com.daldalia.baby.common.bll.UserBLL;
import com.daldalia.baby.common.model.CommentModel;
import com.daldalia.baby.common.model.MyCommentResultModel;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.baby.setting.model.GetDetailsResult;
import com.daldalia.baby.today.views.RecordInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我评论过的内容
 */
public class MyCommentActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	private MyCommentActivity self = this;
	private TextView tvTitle, tvName, tvNum;
	private ListView listComment;
	private Button btnMore;
	private View footerView;

	private UserBLL bll = UserBLL.getInstance();
	private MyCommentAdapter adapter;
	/**
	 * Message codes passed with each request so handler can tell the replies apart.
	 */
	private final int GetMyComment = 1;
	private final int GetVipInfo = 2;
	/**
	 * Index of the bottom visible row, set by onScroll and checked when scrolling stops.
	 */
	private int lastItem = 0;
	private List<CommentModel> list = new ArrayList<CommentModel>();
	private int PageIndex = 1;
	private int PageSize = 10;
	/**
	 * True when another page may be requested: cleared when a request is sent, set again by each
	 * reply, and cleared for good once num reaches totalnum.
	 */
	private boolean isLoader = true;
	private int totalnum = 0;// 评论总数
	private int num = 0;
	private ImageView imgUserPic;
	private String imageUrl;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideDialog();
			switch (msg.what) {
			case GetMyComment:
				String json = msg.obj.toString();
				MyCommentResultModel result = JsonParser.getInstance()
						.parseMyRecordComment(json);
				isLoader = true;
				if (result.getResultcode() == 1) {
					totalnum = result.getTotalNum();
					tvNum.setText("共有 " + totalnum + " 条评论");
					if (result.getComments() != null
							&& result.getComments().size() > 0) {
						list.addAll(result.getComments());
						adapter.notifyDataSetChanged();
						// Example with totalnum 25 and PageSize 10: replies add 10, 10 and 5, so
						// num goes 10, 20, 25 and the third reply hides the footer and stops
						// loading.
						num = num + result.getComments().size();
						if (num == totalnum) {
							btnMore.setVisibility(View.GONE);
							isLoader = false;
						} else {
							btnMore.setText("点击加载更多");
							btnMore.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// Result code 0 with nothing loaded means there are no comments, so the footer
					// is hidden and the count line shows an empty message instead.
					if (result.getResultcode() == 0 && list.size() == 0) {
						btnMore.setVisibility(View.GONE);
						tvNum.setText("您还没有评论过任何记录");
					}
					// Steps the page back after a failed reply so the next request asks for the
					// same page; page 1 is never decremented.
					if (PageIndex > 1)
						PageIndex -= 1;
					log("返回码==" + result.getResultcode());
				}
				break;
			case GetVipInfo:
				Log.i(tag, msg.obj.toString());
				GetDetailsResult model = JsonParser.getInstance()
						.GetDetailsResout(msg.obj.toString());
				if (model.getResultcode() == 1) {
					tvName.setText(model.getNickname());
					syso("用户头像---=" + model.getVippic());
					imageUrl = model.getVippic();
					// The tag is the same key handed to imgLoader, binding the view to that image
					// URL.
					imgUserPic.setTag(imageUrl + PhotoSize.CreaterPic);
					imgLoader.addTask(imageUrl + PhotoSize.CreaterPic,
							imgUserPic);
					imgLoader.doTask();
				} else {
					log("返回码==" + model.getResultcode());
				}
				// Called after any profile reply, success or not, which is what starts the comment
				// list.
				getCommentList();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mycomment);
		super.onCreate(savedInstanceState);
		initViews();
	}

	public void initViews() {
		tvTitle = (TextView) findViewById(R.id.tvTitleLayout);
		tvTitle.setBackgroundResource(R.drawable.trans);
		tvTitle.setText("我评论过的照片");
		imgUserPic = (ImageView) findViewById(R.id.imgUserPic);
		tvName = (TextView) findViewById(R.id.tvName);
		tvNum = (TextView) findViewById(R.id.tvNum);
		listComment = (ListView) findViewById(R.id.listComment);
		listComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (list.size() > 0) {
					Intent intent = new Intent(self, RecordInfoActivity.class);
					Bundle b = new Bundle();
					b.putLong("recordid", list.get(position).getRecordId());
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});

		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLoader) {
					btnMore.setText("加载中");
					isLoader = false;
					PageIndex++;
					getCommentList();
				}
			}
		});
		// The false argument makes the footer unselectable, so it is not reported as an item
		// click.
		listComment.addFooterView(footerView, null, false);
		adapter = new MyCommentAdapter(self, imgLoader, list);
		listComment.setAdapter(adapter);
		listComment.setOnScrollListener(self);
		getVipInfo();
	}

	public void getVipInfo() {
		showDialog();
		SettingBll.getInstance().GetDetalis(self, handler, GetVipInfo);
	}

	/** 获取我评论过的内容列表 */
	public void getCommentList() {
		showDialog();
		bll.getMyRecordComment(self, handler, GetMyComment, PageIndex, PageSize);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 3 with 8 rows visible gives lastItem 10.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		log("当前滚动条数---lastItem--" + lastItem + ";;;count---"
				+ adapter.getCount());
		// Fetches the next page only when scrolling has stopped, the last visible row is the
		// adapter's last item, and no request is pending.
		if (lastItem == adapter.getCount() - 1
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& isLoader) {
			isLoader = false;
			PageIndex++;
			getCommentList();
		}
	}

	private void clearImageLoader() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearImageLoader();
	}
}
