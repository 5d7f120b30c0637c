/*
 * Shows photos from the user's city in a grid, loading them 28 per page through
 * FireLandBLL.getCityPic. getCityBabyRecord sends the request and the reply comes back on the
 * handler with what = R.id.gridContent. There the JSON is parsed: page 1 replaces the list, later
 * pages append, and the load-more label is shown or hidden by comparing the loaded count with the
 * server's total. A tap opens RecordInfoActivity with every loaded record id; a "fresh" result
 * from it, or the refresh button, reloads from page 1.
 */
package com.daldalia.baby.fairlyland.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.baby.adapter.BabyRecordGridAdapter;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;
import com.daldalia.baby.fairlyland.model.BabyRecordResult;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.utils.MyGridView;
import com.daldalia.utils.SPM;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城照片
 */
public class CityActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvTitleLayout;
	private TextView tvTitle;
	private TextView tvNum;
	private MyGridView gridContent;
	public Button btnFresh;
	private TextView tvLoader;
	
	public BabyRecordGridAdapter adapter;
	
	private CityActivity self = this;
	public List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();
	
	/**
	 * One-based page number; onClick raises it before a request and the handler lowers it again
	 * when a later page fails, so the next tap asks for the same page.
	 */
	public int pageindex=1;
	public int pagesize=28;
	/**
	 * Gates the load-more label: cleared while a page is in flight or once all records are loaded,
	 * set again when a reply arrives.
	 */
	public boolean isLoader=true;
	public int totalnum=0;
	/**
	 * Records received since the last page-1 reply, compared with totalnum to decide whether more
	 * pages remain.
	 */
	public int num=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.city_babyrecord);
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	private void initViews(){
		
		tvTitleLayout = (TextView)findViewById(R.id.tvTitleLayout);
		tvTitleLayout.setBackgroundResource(R.drawable.trans);
		tvTitleLayout.setText("同城照片");
		
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		if(SPM.getUser(self, "spm_user").getCity()!=null){
			tvTitle.setText(SPM.getUser(self, "spm_user").getCity());
		}
		tvNum=(TextView)findViewById(R.id.tvNum);
		btnFresh=(Button)findViewById(R.id.btnFresh);
		btnFresh.setOnClickListener(this);
		btnFresh.setVisibility(View.VISIBLE);
		
		gridContent = (MyGridView)findViewById(R.id.gridContent);
		
		gridContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position>=0&&list.size()>=0){
					
					// Sends all loaded record ids and the tapped position so the detail screen can
					// step between records; the request code is the grid's id, matched in
					// onActivityResult.
					long[] records = new long[list.size()];
					for (int i = 0; i < list.size(); i++) {
						records[i] = list.get(i).getRecordID();
					}
					BabyRecordModel model = list.get(position);
					Bundle b = new Bundle();
					b.putLongArray("records", records);
					b.putInt("position",position);
					b.putLong("recordid", model.getRecordID());
					Intent intent = new Intent(self,RecordInfoActivity.class);
					intent.putExtras(b);
					startActivityForResult(intent,R.id.gridContent);
				}
			}
		});
		
		adapter = new BabyRecordGridAdapter(self, list, imgLoader);
		gridContent.setAdapter(adapter);
		
		tvLoader=(TextView)findViewById(R.id.tvLoader);
		tvLoader.setOnClickListener(this);
		
		getCityBabyRecord();
	}
	
	
	  private Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Any reply restores the refresh button, which getCityBabyRecord hides while a
				// request is in flight.
				btnFresh.setVisibility(View.VISIBLE);
				hideDialog();
				switch (msg.what) {
				case R.id.gridContent://同城
					isLoader=true;
					BabyRecordResult modelHot=JsonParser.getInstance().parseGetMomentList(msg.obj.toString());
					if(modelHot.getResultcode()==1){
						// A page-1 reply clears the list and counters before adding, so a refresh
						// replaces rather than appends.
						if(pageindex==1){
							list.clear();
							adapter.notifyDataSetChanged();
							pageindex=1;
							isLoader = true;
							totalnum = 0;
							num = 0;
						}
						totalnum = modelHot.getTotalCount();
						tvNum.setText(totalnum+"张照片");
						
						if(modelHot.getList()!=null&&modelHot.getList().size()>=0){
							num+=modelHot.getList().size();
							list.addAll(modelHot.getList());
							adapter.notifyDataSetChanged();
						}
					}else{
						if(pageindex>1){
							pageindex--;
						}
						log("最热--返回错误="+modelHot.getResultcode());
					}
					
					// For example, with totalnum 60: pages 1 and 2 give num 56, so the label
					// stays; page 3 adds 4, num reaches 60 and the label is hidden.
					if(num >= totalnum){
						isLoader = false;
						log("加载完毕");
						tvLoader.setVisibility(View.GONE);
					}else{
						tvLoader.setVisibility(View.VISIBLE);
						tvLoader.setText("点击加载更多");
					}
					
					break;
				}
				
			}
		};
		
		private void getCityBabyRecord() {
			String city=SPM.getUser(self, "spm_user").getCity();
				// A missing or empty city only shows a toast; no request is sent and the refresh
				// button stays as it was.
				if(city!=null&&!city.equals("")){
					btnFresh.setVisibility(View.GONE);
					showDialog();
					FireLandBLL.getInstance().getCityPic(self, handler, R.id.gridContent, city, pageindex, pagesize);
				}else{
					Toast.makeText(self, "您还没有添加城市信息，请到'个人信息'页面添加城市信息", Toast.LENGTH_SHORT).show();
				}
			
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvLoader:
				// Clearing isLoader before the request ignores further taps until the reply comes
				// back.
				if(isLoader){
					tvLoader.setText("加载中");
					isLoader=false;
					pageindex++;
					getCityBabyRecord();
				}
				break;
			case R.id.btnBack:
				self.finish();
				break;
			case R.id.btnFresh:
				freshView();
				break;
			}
		}

		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			log("OnActivityResult--11--"+requestCode);
			switch (requestCode) {
			case R.id.gridContent:
				// The detail screen reports a change through the "fresh" extra; only RESULT_OK
				// with that flag set reloads the grid.
				if(resultCode==RESULT_OK && data!=null){
					boolean isDelete = data.getBooleanExtra("fresh", false);
					if(isDelete){
						syso("删除成功");
						freshView();
					}
				}
				break;
			}
		}

		/**
		 * Resets to page 1 so the handler clears the old list before showing the new reply.
		 */
		private void freshView() {
			pageindex = 1;
			getCityBabyRecord();
		}
}
