/*
 * Lists records and land content stored locally but not yet uploaded, and lets the user delete
 * single entries or upload a whole group. setList reads both groups from the local database into
 * BabyApp.appStatus and then posts UPFILEONE to the handler. The handler builds one adapter per
 * group from that shared state, sizes each list by its row count and shows a notice when neither
 * group has entries. A long click notes which list and row were pressed, and the context menu's
 * delete removes that row from both the database and appStatus. The confirm buttons switch to the
 * Today tab and start UpFileService with the group type.
 */
package com.daldalia.baby.addrecord.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.adapter.UpLandAdapter;
import com.daldalia.baby.addrecord.adapter.UpRecordFileAdapter;
import com.daldalia.baby.addrecord.bll.AddRecordBll;
import com.daldalia.baby.addrecord.model.AddRecordModel;
import com.daldalia.baby.addrecord.service.UpFileService;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.common.model.LandContentModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.common.views.TabHome;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;
import com.daldalia.utils.DialogUtil;

import java.util.List;

/***
 * 上传记录
 */
public class UpAddRecordFileActivity extends BaseActivity  implements View.OnClickListener{
	/**
	 * Group codes: UPFILEONE marks the record list and UPFILEALL the land list. The same values go
	 * into the upType extra and the type field, and UPFILEONE is also the handler's refresh
	 * message.
	 */
	public static final int UPFILEALL = 2;
	public static final int UPFILEONE = 1;
	private UpAddRecordFileActivity self=this;
	private ListView listView,listViewLand;
    public UpRecordFileAdapter adapter;
    public UpLandAdapter adapterLand;
    /**
     * Row last long-pressed; the delete confirmation reads it, so it must be set before the
     * context menu opens.
     */
    public int position;
    public TextView tvNoData;
    private RelativeLayout layoutRecord,layoutLand;
    public int type=UPFILEONE;
    private Button btnOkLand,btnOkRecord;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.add_record_upfile);
		super.onCreate(savedInstanceState);
		initViews();
	}
	

	private void initViews() {
		tvNoData=(TextView)findViewById(R.id.tvNoData);
		layoutRecord=(RelativeLayout) findViewById(R.id.layoutRecord);
		layoutLand=(RelativeLayout) findViewById(R.id.layoutLand);
		btnOkRecord=(Button) findViewById(R.id.btnOkRecord);
		btnOkRecord.setOnClickListener(this);
		btnOkLand=(Button) findViewById(R.id.btnOkLand);
		btnOkLand.setOnClickListener(this);
		listView=(ListView) findViewById(R.id.listView);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
                                           long id) {
                // Registering the activity as context-menu listener here, and returning false so
                // the long click is not consumed, lets the list show the menu built in
                // onCreateContextMenu.
                listView.setOnCreateContextMenuListener(self);
                self.position=position;
                self.type=UPFILEONE;
                return false;
            }
        });
		listViewLand=(ListView) findViewById(R.id.listViewLand);
		listViewLand.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
                                           long id) {
                listViewLand.setOnCreateContextMenuListener(self);
                self.position=position;
                // Marks the land list as the one the coming delete acts on.
                self.type=UPFILEALL;
                return false;
            }
        });
		setList();
	}
	/**
	 * Cleared by the handler when a group is empty; when both are false the no-data text is shown.
	 */
	private boolean land=true,record=true;
	Handler handler= new Handler()
	{


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPFILEONE:
				// Both groups are read from the shared appStatus that setList filled, not from
				// local fields.
				if(BabyApp.appStatus.getAddRecordModelList()!=null&&BabyApp.appStatus.getAddRecordModelList().size()>0)
				{
					layoutRecord.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
					adapter= new UpRecordFileAdapter(self, BabyApp.appStatus.getAddRecordModelList());
					listView.setAdapter(adapter);
					
					LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) listView.getLayoutParams(); //取控件当前的布局参数
					// Example: a 60-pixel row dimension and 3 records give a height of 180 pixels.
					linearParams.height = self.getResources().getDimensionPixelSize(R.dimen.upfile_item_height)*BabyApp.appStatus.getAddRecordModelList().size();// 高度设为条目高度乘以条目数
				}
				else {
					layoutRecord.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					record=false;
				}
				if(BabyApp.appStatus.getLandContentModelList()!=null&&BabyApp.appStatus.getLandContentModelList().size()>0)
				{
					layoutLand.setVisibility(View.VISIBLE);
					listViewLand.setVisibility(View.VISIBLE);
					adapterLand= new UpLandAdapter(self,BabyApp.appStatus.getLandContentModelList());
					listViewLand.setAdapter(adapterLand);
					
					LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) listViewLand.getLayoutParams(); //取控件当前的布局参数
					linearParams.height =self.getResources().getDimensionPixelSize(R.dimen.upfile_item_height)*BabyApp.appStatus.getLandContentModelList().size();// 高度设为条目高度乘以条目数
				}
				else {
					layoutLand.setVisibility(View.GONE);
					listViewLand.setVisibility(View.GONE);
					land=false;
				}
				
				// The notice appears only when both groups are empty or null.
				if (!record&&!land) {
					tvNoData.setVisibility(View.VISIBLE);
					tvNoData.setText("目前没有未上传记录");
				}
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOkRecord://宝宝记录确定上传
			if(BabyApp.appStatus.getAddRecordModelList()!=null&&BabyApp.appStatus.getAddRecordModelList().size()>0)
			{
				// TabHome.mth must already exist, since the tab is switched through that static
				// reference before TabHome is started.
				TabHome.mth.setCurrentTabByTag("Today");
				Intent intentActivity = new Intent(self, TabHome.class);
				startActivity(intentActivity);
				Intent intent=new Intent(self,UpFileService.class);
				Bundle bundle=new Bundle();
				// Both confirm buttons send position -1 and differ only in upType.
				bundle.putInt("position", -1);
				bundle.putInt("upType", UPFILEONE);
				intent.putExtras(bundle);
				startService(intent);
			}
			break;
		case R.id.btnOkLand:
			if(BabyApp.appStatus.getLandContentModelList()!=null&&BabyApp.appStatus.getLandContentModelList().size()>0)
			{
				TabHome.mth.setCurrentTabByTag("Today");
				Intent intentActivity = new Intent(self, TabHome.class);
				startActivity(intentActivity);
				Intent intent=new Intent(self,UpFileService.class);
				Bundle bundle=new Bundle();
				bundle.putInt("position", -1);
				bundle.putInt("upType", UPFILEALL);
				intent.putExtras(bundle);
				startService(intent);
			}
			break;
		}
	}
	
	public void setList()
	{
		 AddRecordBll bllRecord=AddRecordBll.getInstance();
		 FireLandBLL bllLand=FireLandBLL.getInstance();
		List<AddRecordModel> listRecord=bllRecord.getListDataBase(self, "");
		List<LandContentModel> listLand=bllLand.getListDataBase(self, "");
		// && binds tighter than ||, so both lists are stored when either one has entries; when
		// both are empty or null, appStatus keeps whatever lists it held before.
		if(listRecord!=null&&listRecord.size()>0||listLand!=null&&listLand.size()>0)
		{
			BabyApp.appStatus.setAddRecordModelList(listRecord);
			BabyApp.appStatus.setLandContentModelList(listLand);
		}
		// Posting the message runs the view setup through the handler on a later turn of the main
		// loop instead of inside this call.
		handler.sendEmptyMessage(UPFILEONE);
	}
	
	 @Override
	    public boolean onContextItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        // Item ID 1 is the single delete entry added in onCreateContextMenu.
	        case 1:
	        	if(type==UPFILEONE)//一条记录删除
	        	{
	        		DialogUtil.confirm(self, "确实要删除嘛?", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                        // The row is deleted by an ID condition, and only a positive affected
	                        // count removes it from appStatus and refreshes the list, keeping
	                        // database and screen in step.
	                        int result = 	AddRecordBll.getInstance().delRecordDataBase(self, "ID="+BabyApp.appStatus.getAddRecordModelList().get(position).getId());
	                        if(result>0)
	                        {
	                            Toast.makeText(self, "删除成功", Toast.LENGTH_SHORT).show();
	                            BabyApp.appStatus.getAddRecordModelList().remove(position);
	                            adapter.notifyDataSetChanged();
	                        }
	                    }
	                }, null);
	                
	        	}
	        	else if(type==UPFILEALL)//点滴删除
	        	{
	        		DialogUtil.confirm(self, "确实要删除嘛?", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                        // Land content is deleted by passing its ID directly; as above, a
	                        // positive count removes the row from appStatus and refreshes the land
	                        // list.
	                        int result = 	FireLandBLL.getInstance().delLandContentFormDataBase(self, BabyApp.appStatus.getLandContentModelList().get(position).getId());
	                        if(result>0)
	                        {
	                            Toast.makeText(self, "删除成功", Toast.LENGTH_SHORT).show();
	                            BabyApp.appStatus.getLandContentModelList().remove(position);
	                            adapterLand.notifyDataSetChanged();
	                        }
	                    }
	                }, null);
	        	}
	        	
	            break;	            
	        }

	        // Returns true for every item, marking the selection as handled.
	        return true;
	    }
	 
	 @Override
	    public void onCreateContextMenu(ContextMenu menu, View v,
	                                    ContextMenu.ContextMenuInfo menuInfo) {
	        menu.setHeaderTitle("选择操作");
	        menu.add(0, 1, 0, "删除");
	    }
	
}
