/*
 * Shows the records for one red-letter id in a grid and loads further pages as the user scrolls to
 * the bottom. The scroll callbacks track the last visible index and request the next page once
 * scrolling stops at the end, while the adapter holds fewer items than the server total. The
 * handler appends each successful page to the adapter and updates the total, and it steps the page
 * index back on an error. Tapping an item opens RecordInfoActivity with that record's id.
 */
package com.daldalia.baby.baby.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.baby.adapter.MomentsAdapter;
import com.daldalia.baby.baby.bll.BabyBLL;
import com.daldalia.baby.baby.model.GetRecordListResult;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.today.views.RecordInfoActivity;

public class RedLetterMore extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener {
	private Activity self = this;private MomentsAdapter adapter;
	private GridView gridMoments;	
	public int redletterid;
	/**
	 * totalnum stays 0 until the first successful reply, so no further page can be requested
	 * before then.
	 */
	public int PageIndex=1, PageSize = 28 ;
	public int totalnum = 0;
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);String result = msg.obj.toString();
			GetRecordListResult model = JsonParser.getInstance().GetRecordList(result);
			hideDialog();
			if(model.getResultcode() == 1){
				totalnum = model.getTotalnum();
				adapter.addList(model);
			}else{
				// Undoes the increment made in onScrollStateChanged, so the next scroll to the end
				// retries the same page.
				if(PageIndex >1) PageIndex--;//加载更多异常
				syso("返回错误 ="+model.getResultcode());
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.baby_redlettermore);
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if(b != null){
			// Bundle.getInt returns 0 when the key is absent, so a missing extra requests id 0.
			redletterid = b.getInt("redletterid");
		}
		
		initViews();
	}
	public void initViews(){
		gridMoments = (GridView)findViewById(R.id.gridMoments); 
		adapter = new MomentsAdapter(self, imgLoader); gridMoments.setAdapter(adapter);
		gridMoments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle b = new Bundle();
				// The record is read from the adapter itself, because this activity keeps no list
				// of its own.
				BabyRecordModel model =((BabyRecordModel)((Adapter)parent.getAdapter()).getItem(position));
				b.putLong("recordid", model.getRecordID());
				Intent intent = new Intent(self,RecordInfoActivity.class);
				intent.putExtras(b);startActivity(intent);
			}
		});	
		gridMoments.setOnScrollListener(this);
		getList(PageIndex);
	}
	
	public void getList(int pageindex){
		showDialog();
		BabyBLL.getInstance().GetRecordList(self, redletterid, pageindex, PageSize, handler, R.layout.baby);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	private int lastItem = 0;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with the first visible item at 20 and 8 items visible, lastItem is 27, which is
		// the last index when 28 items are loaded.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: with 28 items loaded and a total of 60, lastItem 27 equals 28 - 1 and 28 < 60,
		// so page 2 is requested once scrolling becomes idle.
		if (lastItem == adapter.getCount() - 1 && adapter.getCount() < totalnum && scrollState ==SCROLL_STATE_IDLE ) {
			PageIndex++;getList(PageIndex);adapter.notifyDataSetChanged();
		} 
	}
	private void clearImageLoader(){}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearImageLoader();
	}
	@Override
	protected void onPause() {
		super.onPause();
		clearImageLoader();
	}
}
