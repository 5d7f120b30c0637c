/*
 * Shows a list of CommendModel entries for one record, chosen by the "recordid" extra (0 when it
 * is absent). getList shows a progress dialog and asks TodayBLL for the list. That reply, and the
 * ones from requests the adapter can send because it holds the same handler, all arrive at
 * handler, which hides the dialog and then branches on msg.what. Resource IDs serve as message
 * codes, so each request and its matching case must use the same ID.
 */
package com.daldalia.baby.today.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.CommendModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.today.adapter.CommendAdapter;
import com.daldalia.baby.today.bll.TodayBLL;
import com.daldalia.baby.today.model.RecordCommendResult;

public class CommendList extends BaseActivity {
	private TextView tvTitle;
	private ListView listCommend;
	private CommendAdapter adapter;
	private long recordid=0L;
	private Activity self=this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.commendlist);
		super.onCreate(savedInstanceState);
		initViews();
		Bundle b=this.getIntent().getExtras();
		if(b!=null){
			recordid=b.getLong("recordid");
		}
		getList();
	}
	
	public void initViews(){
		this.tvTitle=(TextView) this.findViewById(R.id.tvTitleLayout);
		this.tvTitle.setBackgroundResource(R.drawable.trans);
		this.tvTitle.setText("称赞列表");
		this.listCommend=(ListView) this.findViewById(R.id.listCommend);
		// The adapter gets handler so that its own requests report back to the cases below.
		adapter=new CommendAdapter(self,handler);
		this.listCommend.setAdapter(adapter);
	}
	
	public void getList(){
		this.showDialog();
		// R.layout.commendlist is the code the reply comes back under.
		TodayBLL.getInstance().RecordCommend(self, recordid, handler,R.layout.commendlist);
	}
	
	Handler handler = new Handler(){
     	@Override  
     	public void handleMessage(Message msg) {//重载handleMessage函数  
         	super.handleMessage(msg);  
         	// Hidden for every message, including ones that fail to parse, so a reply of any kind
         	// closes the dialog.
         	hideDialog();
         	RecordCommendResult resultModel;
         	BaseResult bResultModel;
         	switch(msg.what){
         	case R.layout.commendlist:
         		if(msg.obj!=null){
         			resultModel=JsonParser.getInstance().RecordCommend(msg.obj.toString());
     	     		if(resultModel!=null){
     	     			// Only resultcode 1 fills the adapter; other codes are just logged.
     	     			if(resultModel.getResultcode()==1){
     	     				adapter.addList(resultModel);
     	     			}else{
     	     				syso("加载失败"+resultModel.getResultcode());
     	     			}
     	     		}
         		}
     	     	break;
         	case R.id.btnStatus:
         		if(msg.obj!=null){
         			bResultModel=JsonParser.getInstance().parseBaseResult(msg.obj.toString());
         			if(bResultModel!=null){
         				// Code 1 shows a toast and reloads the whole list through getList, which
         				// reopens the dialog; code 6 shows a different tip; anything else is
         				// logged.
         				if(bResultModel.getResultcode()==1){
         					Toast.makeText(self, getString(R.string.add_attention), Toast.LENGTH_SHORT).show();
         					getList();
         				}else if(bResultModel.getResultcode()==6){
         					Toast.makeText(self, getString(R.string.apply_tip), Toast.LENGTH_SHORT).show();
         				}else{
         					syso("发送申请失败");
         				}
         			}
         		}
         		break;
         	case R.layout.today:
         		if(msg.obj!=null){
         			bResultModel=JsonParser.getInstance().parseBaseResult(msg.obj.toString());
         			if(bResultModel!=null){
         				if(bResultModel.getResultcode()==1){
         					// arg1 carries the adapter position, and the row's model is changed in
         					// place and redrawn without a reload; a reply with arg1 = 2 clears
         					// isMyAttention on the third row.
         					int position=msg.arg1;
         					CommendModel model=adapter.getItem(position);
         					model.setIsMyAttention(0);
         					adapter.notifyDataSetChanged();
         				}else{
         					syso("取消关注失败");
         				}
         			}
         		}   
         		break;
         	case R.layout.commend_item:
         		if(msg.obj!=null){
         			bResultModel=JsonParser.getInstance().parseBaseResult(msg.obj.toString());
         			if(bResultModel!=null){
         				if(bResultModel.getResultcode()==1){
         					int position=msg.arg1;
         					CommendModel model=adapter.getItem(position);
         					// Same as the case above, except that success sets isMyAttention to 1
         					// on the row at arg1.
         					model.setIsMyAttention(1);
         					adapter.notifyDataSetChanged();
         				}else{
         					syso("关注失败");
         				}
         			}
         		}   
         		break;
         	default:
         		break;
         	}
     	 }
	};
}
