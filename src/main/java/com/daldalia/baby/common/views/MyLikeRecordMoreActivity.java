/*
 * Shows a paged grid of records liked by the VIP ID passed in the launching intent, loading 28 per
 * page through UserBLL and appending each page as the handler receives its JSON reply. A page is
 * requested at startup, when the grid settles idle on its last cell while fewer than totalnum rows
 * are shown, or when the load-more text is tapped. isLoader keeps requests from overlapping: it is
 * cleared when a request starts, set again when a reply arrives, then cleared for good once every
 * row is loaded.
 */
package com.daldalia.baby.common.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.baby.model.GetRecordListResult;
import com.daldalia.baby.common.adapter.MyLikeRecordAdapter;
import com.daldalia.baby.common.bll.UserBLL;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.utils.MyGridView;

import java.util.ArrayList;
import java.util.List;

/***
 * 我点赞的更多照片墙
 */
public class MyLikeRecordMoreActivity extends BaseActivity implements AbsListView.OnScrollListener,View.OnClickListener{
	
	private MyLikeRecordMoreActivity self=MyLikeRecordMoreActivity.this;
	private TextView tvTitle;
	private MyGridView gridMore;
	private UserBLL bll = UserBLL.getInstance();
	
	private final int GETRECORDLIST= 0x0001;
	private List<BabyRecordModel> list= new ArrayList<BabyRecordModel>();
	
	private MyLikeRecordAdapter adapter;
	private int PageIndex=1;
	private int PageSize=28;
	private int totalnum=0;
	private int lastItem = 0;
	private int num=0;
	private boolean isLoader=true; 
	private TextView tvLoader;
	private int vipid=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mylike_more);
		super.onCreate(savedInstanceState);
		
		getIntentData();
		initViews();
	}
	
	/**
	 * If the intent carries no extras, the resulting NullPointerException is caught and vipid
	 * stays 0; a missing key also yields 0.
	 */
	private void getIntentData(){
		Bundle extar=getIntent().getExtras();
		try {
			vipid=extar.getInt("vipid");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.tvTitleLayout);
		tvTitle.setBackgroundResource(R.drawable.trans);
		tvTitle.setText("我称赞过的照片");
		
		gridMore =(MyGridView) findViewById(R.id.gridMore);
		gridMore.setOnScrollListener(this);
		gridMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Sends the IDs of every loaded record with the tapped position, so the detail
				// screen receives the whole loaded sequence: tapping cell 3 of 30 sends a 30-long
				// array and position 3.
				long[] records = new long[list.size()];
				for (int i = 0; i < list.size(); i++) {
					records[i] = list.get(i).getRecordID();
				}
				Bundle b = new Bundle();
				b.putLongArray("records", records);
				b.putInt("position", position);
				b.putLong("recordid",list.get(position).getRecordID());
				Intent intent = new Intent(self,RecordInfoActivity.class);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		
		adapter=new MyLikeRecordAdapter(self, list, imgLoader);
		gridMore.setAdapter(adapter);
		
		tvLoader = (TextView) findViewById(R.id.tvLoader);
		tvLoader.setOnClickListener(this);
		getRecordList();
	}

	private void getRecordList(){
		showDialog();
		bll.getMyLikeRecordListForVipID(self, handler, GETRECORDLIST, PageIndex, PageSize,vipid);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible cell: first 20 with 8 visible gives 27, the final cell when 28
		// rows are loaded.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// With 28 rows shown and totalnum 40, settling idle on cell 27 requests page 2; with
		// totalnum 28 nothing more is requested.
		if (lastItem == adapter.getCount() - 1
				 && adapter.getCount() < totalnum
				&& scrollState == SCROLL_STATE_IDLE && isLoader) {
			isLoader = false;
			PageIndex++;
			getRecordList();
		}
	}
	private void clearImageLoader() {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearImageLoader();
		list.clear();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tvLoader:
			if (isLoader) {
				tvLoader.setText("加载中");
				isLoader = false;
				PageIndex++;
				getRecordList();
			}
			break;
		}	
	}

	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			hideDialog();
			switch (msg.what) {
			case GETRECORDLIST:
				String json=msg.obj.toString();
				GetRecordListResult result=JsonParser.getInstance().parseGetMyLikeRecordListForVipID(json);
				// Set again on every reply, success or not, so a failed page can be retried by
				// scrolling or tapping.
				isLoader=true;
				if (result.getResultcode()==1) {
					
					totalnum=result.getTotalnum();

					if (result.getListBabyRecord()!= null
							&& result.getListBabyRecord().size() > 0) {
						
						list.addAll(result.getListBabyRecord());
						// num counts rows actually received and alone decides when loading stops,
						// apart from PageIndex.
						num += result.getListBabyRecord().size();
						adapter.notifyDataSetChanged();
						
						// Once totalnum is reached both load paths stay disabled, since isLoader
						// is only set again by a later reply.
						if (num >= totalnum) {
							isLoader = false;
							log("加载完毕");
							tvLoader.setVisibility(View.GONE);
							
						} else {
							tvLoader.setVisibility(View.VISIBLE);
							tvLoader.setText("点击加载更多");
						}
					}	
					
				} else {
					// Undoes the increment made before the failed request, so the next attempt
					// asks for the same page; page 1 is never decremented.
					if (PageIndex > 1) {
						PageIndex--;
					}
					log("错误码---=="+result.getResultcode());
				}
				break;
			}
		}
		
	};

}
