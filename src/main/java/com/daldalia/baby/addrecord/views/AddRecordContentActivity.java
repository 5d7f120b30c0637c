/*
 * Lets the user pick a tag, either typed in or tapped from one of two server-fetched lists, and
 * returns it to the calling activity as a "tagname" string extra with RESULT_OK. initViews binds
 * the widgets and opens the newest-tags tab. showNew and showHot switch which list is visible and,
 * only while that list is still empty, set type and call getTagList. getTagList asks AddRecordBll
 * for tags, passing the list's view id, and the handler later matches msg.what against that id to
 * parse the JSON reply into the right backing list.
 */
package com.daldalia.baby.addrecord.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.bll.AddRecordBll;
import com.daldalia.baby.addrecord.model.TagModel;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新增标签 VIEW
 */
public class AddRecordContentActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "AddRecordContent";
	public AddRecordContentActivity self = this;
	/**
	 * The value 2 requests newest tags and 1 requests hottest; getTagList sends a request only for
	 * these two values.
	 */
	public int type = 2;//默认为最新标签

	private EditText txtContent;
	private TextView tvPageName;
	private Button btnOk;
	private Button btnCancel;
	private Button btnNew;
	private Button btnHot;
	private ListView lvNew;
	private ListView lvHot;
	private SimpleAdapter adapterNew;
	private SimpleAdapter adapterHot;
	/**
	 * Each row map holds the single key "tagname", which both adapters bind to tv_content and the
	 * click handlers read back.
	 */
	private ArrayList<HashMap<String,Object>> dataNew = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> dataHot = new ArrayList<HashMap<String,Object>>();

	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.add_record_input_content);
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	public void initViews() 
	{
		tvPageName = (TextView)findViewById(R.id.tvTitleLayout);		
		tvPageName.setBackgroundResource(R.drawable.trans);
		tvPageName.setText("标签");
		
		txtContent = (EditText)findViewById(R.id.txtContent);
		txtContent.setHint("自写标签(例如：洗澡)");
		
		btnOk = (Button)findViewById(R.id.btnEnter);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setOnClickListener(this);
		
		btnCancel = (Button)findViewById(R.id.btnBack);
		btnCancel.setOnClickListener(this);
		
		btnNew = (Button)findViewById(R.id.btnNew);
		btnNew.setOnClickListener(this);
		
		btnHot = (Button)findViewById(R.id.btnHot);
		btnHot.setOnClickListener(this);
		
		lvNew = (ListView)findViewById(R.id.lvNew);
		lvHot = (ListView)findViewById(R.id.lvHot);
		
		//新的
		adapterNew = new SimpleAdapter(self, dataNew, R.layout.add_record_list_item, new String[]{"tagname"}, new int[]{R.id.tv_content});
		lvNew.setAdapter(adapterNew);
		lvNew.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
        		Bundle bundle = new Bundle();
        		// position indexes dataNew directly because the adapter shows that list in the
        		// same order.
        		bundle.putString("tagname", dataNew.get(position).get("tagname").toString());
    			data.putExtras(bundle);
    	    	setResult(Activity.RESULT_OK,data);
    	    	self.finish();	
			}
			
		});
			
		//最热的
		adapterHot = new SimpleAdapter(self, dataHot, R.layout.add_record_list_item, new String[]{"tagname"}, new int[]{R.id.tv_content});
		lvHot.setAdapter(adapterHot);
		lvHot.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
        		Bundle bundle = new Bundle();
        		bundle.putString("tagname", dataHot.get(position).get("tagname").toString());
    			data.putExtras(bundle);
    	    	setResult(Activity.RESULT_OK,data);
    	    	self.finish();	
			}
			
		});
		
		// Opening on the newest tab triggers the first load, since dataNew starts empty.
		showNew();
	}
	
	private void getTagList(){
		// The OK button is hidden while a request is in flight and shown again by the handler when
		// any reply arrives.
		btnOk.setVisibility(View.GONE);
		
		showDialog();
		switch(type)
		{
			case 1:
				// The view id doubles as the reply tag: it comes back as msg.what so the handler
				// knows which list to fill.
				AddRecordBll.getInstance().getTagList(self, handler, R.id.lvHot, type);//最热
				break;
			case 2:
				AddRecordBll.getInstance().getTagList(self, handler, R.id.lvNew, type);//最新
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNew:
			showNew();
			break;
		case R.id.btnHot:
			showHot();
			break;
		case R.id.btnBack:
			self.finish();
			break;
		case R.id.btnEnter:	
			// The check trims but the returned text does not, so "  bath " passes and is returned
			// with its spaces, while "   " shows the toast.
			if(!txtContent.getText().toString().trim().equals("")){
				Intent data = new Intent();
        		Bundle bundle = new Bundle();
        		bundle.putString("tagname", txtContent.getText().toString());
    			data.putExtras(bundle);
    	    	setResult(Activity.RESULT_OK,data);
    	    	self.finish();			
			}else{
				Toast.makeText(self, "您还没有选择标签", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	private void showNew(){
		btnNew.setEnabled(false);
		btnHot.setEnabled(true);
		
		btnNew.setBackgroundResource(R.drawable.tag_btn_down);
		btnHot.setBackgroundResource(R.drawable.tag_btn_up);
		
		lvNew.setVisibility(View.VISIBLE);
		lvHot.setVisibility(View.GONE);
		
		// A tab fetches only while its list is empty, so switching back and forth does not
		// re-request. If a load returned a resultcode other than 1, the list stays empty and the
		// next tap on that tab retries.
		if(dataNew.size()==0){
			type = 2;
			getTagList();
		}
	}
	
	private void showHot(){
		btnNew.setEnabled(true);
		btnHot.setEnabled(false);
		
		btnNew.setBackgroundResource(R.drawable.tag_btn_up);
		btnHot.setBackgroundResource(R.drawable.tag_btn_down);
		
		lvNew.setVisibility(View.GONE);
		lvHot.setVisibility(View.VISIBLE);
		
		if(dataHot.size()==0){
			type = 1;
			getTagList();
		}
	}
	
	Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
					
			btnOk.setVisibility(View.VISIBLE);
			
			hideDialog();
			String data = msg.obj.toString();
			switch (msg.what) 
			{
				case R.id.lvNew:
					// Parsing is skipped when the list already has rows, so a repeated reply
					// cannot append duplicates.
					if(dataNew.size()<=0){
						// Both branches parse with parseGetHotTag, so either reply is read with
						// the same parser.
						TagModel model = JsonParser.getInstance().parseGetHotTag(data);
						if (model.getResultcode() == 1) 
						{
							List<TagModel> tagList = model.getTaglist();
							for ( int i = 0; i < tagList.size(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("tagname", tagList.get(i).getTagname());
								dataNew.add(map);
							}
							// The adapter holds dataNew by reference and the rows were added to it
							// in place, so this call is what makes the new rows appear.
							adapterNew.notifyDataSetChanged();
						}
					}
					break;
				case R.id.lvHot://最热标签
					if(dataHot.size()<=0){
						TagModel model = JsonParser.getInstance().parseGetHotTag(data);
						if (model.getResultcode() == 1) 
						{
							List<TagModel> tagList = model.getTaglist();
							for ( int i = 0; i < tagList.size(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("tagname", tagList.get(i).getTagname());
								dataHot.add(map);
							}
							adapterHot.notifyDataSetChanged();
						}
					}
					break;
			}
		}
	};
}
