/*
 * Shows two paged grids of baby records, a "new" list and a "hot" list, and switches between them
 * with two tab buttons. Each list keeps its own page index, page size, loaded count, server total
 * and loader flag. getMomentHot and getMomentNew send the request through the shared FireLandBLL
 * instance with this activity's handler. The handler parses the JSON reply, replaces the list when
 * page 1 succeeds, appends the items and then shows or hides that list's load-more button. Tapping
 * a grid item opens RecordInfoActivity, and a result carrying "fresh" set to true reloads page 1
 * of the list it came from.
 */
package com.daldalia.baby.baby.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.baby.adapter.BabyRecordGridAdapter;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.views.BaseMenuActivity;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;
import com.daldalia.baby.fairlyland.model.BabyRecordResult;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.utils.MyGridView;
import com.daldalia.widget.LoadingFooterView;

import java.util.ArrayList;
import java.util.List;

public class HotAndNewActivity extends BaseMenuActivity implements View.OnClickListener {
	/**
	 * These two codes serve as the handler's msg.what and as the type passed to getMomentList, so
	 * the handler can tell which list a reply belongs to.
	 */
	public static final int TYPE_NEW = 1; public static final int TYPE_HOT = 2;
	private HotAndNewActivity self = this; private FireLandBLL bll = FireLandBLL.getInstance();
	private TextView tvTitle; private Button btnFresh, btnHot, btnNew; 
	private MyGridView gridHot,gridNew;
	private BabyRecordGridAdapter adapterHot, adapterNew;private List<BabyRecordModel> listHot = new ArrayList<BabyRecordModel>(), listNew = new ArrayList<BabyRecordModel>(); 
	private LinearLayout layoutHot, layoutNew, layoutProgressLand;
	private Button  btnMoreHot, btnMoreNew;public LoadingFooterView loadingView;
	
	/**
	 * PageIndexHot is the last page requested, starting at 1. numHot counts the items actually
	 * appended and totalnumHot is the server total. Example with a total of 60 and a page size of
	 * 28: after page 2, 56 < 60 keeps the more button visible; page 3 returns 4 items, giving 60
	 * >= 60, which hides it. The new list's fields below follow the same rules.
	 */
	public int PageIndexHot=1, PageSizeHot = 28; public boolean isLoaderHot = true; public int totalnumHot=0,numHot=0;	
	public int PageIndexNew = 1, PageSizeNew = 28; public boolean isLoaderNew = true; public int totalnumNew=0,numNew=0;
	private static class Tab{
		public static int TAB_Hot = 0; public static int TAB_New = 1; 
	}
	/**
	 * Written by showHot and showNew, but the refresh button picks its list by layout visibility
	 * instead.
	 */
	private int currentTab = Tab.TAB_Hot;//当前显示的是最新还是最热
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The refresh button is hidden when a request starts, and every reply brings it back,
			// whether it succeeded or failed.
			btnFresh.setVisibility(View.VISIBLE);
			hideDialog();	
			String result = msg.obj.toString();
			switch (msg.what) {
			case TYPE_NEW://加载最新
				BabyRecordResult modelNew = JsonParser.getInstance().parseGetMomentList(result);
				// A successful page-1 reply clears the old items first, so a refresh replaces the
				// list instead of duplicating it. A failed page-1 reply leaves the existing items
				// on screen.
				if(PageIndexNew ==1 && modelNew.getResultcode() == 1){
					listNew.clear();adapterNew.notifyDataSetChanged();
					PageIndexNew =1; isLoaderNew = true; totalnumNew =0; numNew=0;
				}
				// Set back to true because the more button sets it to false while a request is in
				// flight.
				isLoaderNew = true;
				if(modelNew.getResultcode() == 1){
					totalnumNew = modelNew.getTotalCount();
					if(modelNew.getList() !=null && modelNew.getList().size()>=0){
						// The count grows by the number of items actually returned, not by the
						// page size, so a short last page still reaches the total.
						numNew =numNew+ modelNew.getList().size();
						listNew.addAll(modelNew.getList());adapterNew.notifyDataSetChanged();
					}
					if(numNew>= totalnumNew){
						isLoaderNew = false;
						btnMoreNew.setVisibility(View.GONE);
					} else{
						btnMoreNew.setText("点击加载更多");btnMoreNew.setVisibility(View.VISIBLE);
					}					
				}else{
					// The more button advanced the index before sending the request, so stepping
					// it back means the next tap asks for the same page again.
					if(PageIndexNew >1) PageIndexNew--;//加载更多异常
					syso("最新--返回错误="+modelNew.getResultcode());
				}
				break;
			case TYPE_HOT://加载最热
				BabyRecordResult modelHot = JsonParser.getInstance().parseGetMomentList(result);
				// Same flow as the new-list branch, applied to the hot list's fields, adapter and
				// more button.
				if(PageIndexHot ==1 && modelHot.getResultcode() == 1){
					listHot.clear();adapterHot.notifyDataSetChanged();
					PageIndexHot =1; isLoaderHot = true; totalnumHot =0; numHot=0;
				}
				isLoaderHot = true;
				if(modelHot.getResultcode() == 1){
					totalnumHot = modelHot.getTotalCount();
					if(modelHot.getList() !=null && modelHot.getList().size()>=0){
						numHot =numHot+ modelHot.getList().size();
						listHot.addAll(modelHot.getList()); adapterHot.notifyDataSetChanged();
					}
					if(numHot>=totalnumHot ){
						isLoaderHot = false;
						btnMoreHot.setVisibility(View.GONE);
					} else{
						btnMoreHot.setText("点击加载更多");btnMoreHot.setVisibility(View.VISIBLE);
					}					
				}else{
					if(PageIndexHot >1) PageIndexHot--;//加载更多异常
					syso("最热--返回错误="+modelHot.getResultcode());
				}
				
				break;
			}
		};
	};	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hot_and_new);
		super.onCreate(savedInstanceState);
		initViews();
	}
	public void initViews(){
		btnFresh = (Button)findViewById(R.id.btnFresh); btnFresh.setVisibility(View.VISIBLE);btnFresh.setOnClickListener(this);
		tvTitle = (TextView)findViewById(R.id.tvTitleLayout); tvTitle.setBackgroundResource(R.drawable.trans); tvTitle.setText("最新");
		btnHot = (Button)findViewById(R.id.btnHot); btnHot.setOnClickListener(this);
		btnNew = (Button)findViewById(R.id.btnNew);btnNew.setOnClickListener(this);
		btnMoreHot = (Button)findViewById(R.id.btnMoreHot); btnMoreHot.setOnClickListener(this);
		btnMoreNew = (Button)findViewById(R.id.btnMoreNew); btnMoreNew.setOnClickListener(this);
		layoutNew = (LinearLayout)findViewById(R.id.layoutNew); layoutHot = (LinearLayout)findViewById(R.id.layoutHot);layoutHot.setVisibility(View.GONE);layoutNew.setVisibility(View.VISIBLE);		
		layoutProgressLand = (LinearLayout)findViewById(R.id.layoutProgressLand);loadingView= new LoadingFooterView(this);layoutProgressLand.addView(loadingView);
		// imgLoader comes from the base activity and is shared by both grid adapters.
		gridHot = (MyGridView)findViewById(R.id.gridHot); adapterHot = new BabyRecordGridAdapter(self, listHot, imgLoader);gridHot.setAdapter(adapterHot);
		gridHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The ids of every loaded record are passed along with the tapped position, so the
				// detail screen can step through the whole loaded list. The request code is the
				// grid's view id, which onActivityResult uses to know which list to reload.
				if(listHot == null ||  listHot.size() <=0) return;
				long[] hots = new long[listHot.size()];
				for(int i=0;i<listHot.size();i++){
					hots[i] = listHot.get(i).getRecordID() ;
				}
				BabyRecordModel model = listHot.get(position);
				Bundle b = new Bundle();
				b.putLongArray("records", hots);b.putInt("position", position);
				b.putLong("recordid", model.getRecordID());
				Intent intent = new Intent(self,RecordInfoActivity.class);intent.putExtras(b);
				startActivityForResult(intent, R.id.gridHot);
			}
		});
		gridNew = (MyGridView)findViewById(R.id.gridNew); 
		adapterNew = new BabyRecordGridAdapter(self, listNew, imgLoader);gridNew.setAdapter(adapterNew);
		gridNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(listNew == null ||  listNew.size() <=0) return;
				long[] news = new long[listNew.size()];
				for(int i=0;i<listNew.size();i++){
					news[i] = listNew.get(i).getRecordID() ;
					syso("news["+i+"]="+news[i]);
				}
				BabyRecordModel model = listNew.get(position);
				Bundle b = new Bundle();
				b.putLongArray("records", news);b.putInt("position", position);
				b.putLong("recordid", model.getRecordID());
				Intent intent = new Intent(self,RecordInfoActivity.class);intent.putExtras(b);
				startActivityForResult(intent, R.id.gridNew);
			}
		});
		// Only the new list is fetched at startup. The hot list waits until its tab is first
		// opened.
		showNew();
		getMomentNew();
	}
	public void getMomentHot(){//最热
		// The progress dialog is shared by both lists, and the handler dismisses it on every
		// reply.
		btnFresh.setVisibility(View.GONE); showDialog();
		bll.getMomentList(self, handler, TYPE_HOT, PageIndexHot, PageSizeHot, TYPE_HOT);
	}
	public void getMomentNew(){//最新
		btnFresh.setVisibility(View.GONE); showDialog();
		bll.getMomentList(self, handler, TYPE_NEW, PageIndexNew, PageSizeNew, TYPE_NEW);
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNew:
			showNew();
			// A fetch happens only when the list is empty, so switching tabs keeps the pages
			// already loaded.
			if(listNew.size() ==0){
				getMomentNew();
			}
			break;
		case R.id.btnHot:
			showHot();
			if(listHot.size() ==0){
				getMomentHot();
			}
			break;
		case R.id.btnMoreHot: 
			// The index is advanced before the request, and the handler rolls it back if the reply
			// is an error.
			isLoaderHot = false;  btnMoreHot.setText("加载中");
			PageIndexHot++;	getMomentHot();			
			break;
		case R.id.btnMoreNew:
			isLoaderNew = false;  btnMoreNew.setText("加载中");
			PageIndexNew++; getMomentNew();	
			break;
		case R.id.btnFresh://刷新
			// Resetting the index to 1 makes the handler clear the visible list once the reply
			// succeeds.
			if(layoutHot.getVisibility() == View.VISIBLE){
				PageIndexHot =1; getMomentHot();
			}else if(layoutNew.getVisibility() == View.VISIBLE){//最新				
				PageIndexNew =1; getMomentNew();
			}			
			break;
		}
	}	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The request codes are the grid view ids set in the item click listeners. Reloading
		// happens only on RESULT_OK with a "fresh" extra that is true.
		case R.id.gridHot:
			if(resultCode == RESULT_OK && data != null){
				if(data.getBooleanExtra("fresh", false)){
					syso("删除成功");
					PageIndexHot =1; getMomentHot();
				}
			}
			break;
		case R.id.gridNew:
			if(resultCode == RESULT_OK && data != null){
				if(data.getBooleanExtra("fresh", false)){
					syso("删除成功");
					PageIndexNew = 1;getMomentNew();
				}
			}
			break;
		}
	}
	/**
	 * Each tab method disables its own button, enables the other, swaps both background drawables
	 * and shows only its own layout.
	 */
	public void showHot(){ currentTab = Tab.TAB_Hot; btnHot.setEnabled(false); btnNew.setEnabled(true);
		btnHot.setBackgroundResource(R.drawable.hot_down);btnNew.setBackgroundResource(R.drawable.new_up);
		layoutHot.setVisibility(View.VISIBLE); layoutNew.setVisibility(View.GONE);
		btnHot.setEnabled(false); btnNew.setEnabled(true);
	}public void showNew(){ currentTab = Tab.TAB_New; btnHot.setEnabled(true); btnNew.setEnabled(false);
		btnHot.setBackgroundResource(R.drawable.hot_up);btnNew.setBackgroundResource(R.drawable.new_down);
		layoutHot.setVisibility(View.GONE); layoutNew.setVisibility(View.VISIBLE);
		btnHot.setEnabled(true); btnNew.setEnabled(false);
	}
}
