/*
 * Shows the records filed under one tag in a paged grid. The tag name comes from the launching
 * Intent, and each page is requested through FireLandBLL with this activity's handler, which
 * parses the JSON reply, appends the page to listTag and decides whether the "load more" text
 * stays visible. PageIndex, isLoader, num and totalnum are paging state shared by the click
 * handlers and the handler. Tapping a cell opens the record detail screen, and a "fresh" result
 * from it reloads from page one.
 */
package com.daldalia.baby.addrecord.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.baby.adapter.BabyRecordGridAdapter;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.common.views.ImageSelectActivity;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;
import com.daldalia.baby.fairlyland.model.BabyRecordResult;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.utils.MyGridView;
import com.daldalia.utils.SPM;
import com.daldalia.widget.LoadingFooterView;

import java.util.ArrayList;
import java.util.List;

public class TagActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Held so the anonymous listeners and the handler can refer to the activity.
	 */
	public TagActivity self = this;
	private FireLandBLL bll =FireLandBLL.getInstance();
	private MyGridView gridContent;
	private List<BabyRecordModel> listTag=new ArrayList<BabyRecordModel>();
	public Button btnAdd,btnMypic;
	private BabyRecordGridAdapter adapterTag;
	private String tagname;
	private TextView tvTitleLayout;
	/**
	 * Sent with every request; the picture button toggles it between 2 and 1 and restarts from the
	 * first page.
	 */
	private int type=2;
	private TextView tvLoader;
	public  LoadingFooterView loadingView; //加载更多
	public int PageIndex=1;
	public int PageSize=28;
	/**
	 * Cleared when a load-more request starts and set again when the reply arrives, so repeated
	 * taps cannot ask for the next page twice; it stays false once every record is loaded.
	 */
	public boolean isLoader=true;
	public int totalnum=0;
	/**
	 * Records appended since the last first-page reply; compared with totalnum to tell when paging
	 * is finished.
	 */
	public int num=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.tag_babyrecord);
		super.onCreate(savedInstanceState);
		getIntentData();
		initViews();
	}


    private void initViews() {
    	tvTitleLayout =(TextView)findViewById(R.id.tvTitleLayout);
    	tvTitleLayout.setBackgroundResource(R.drawable.trans);
    	tvTitleLayout.setText(tagname);
    	
    	btnAdd=(Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		btnMypic=(Button)findViewById(R.id.btnMypic);
		btnMypic.setOnClickListener(this);
		
		gridContent=(MyGridView) findViewById(R.id.gridContent);
		gridContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(listTag!=null&&listTag.size()>0)
				{
					// Sends every loaded record ID with the tapped index so the detail screen can
					// move between neighbours; only the pages loaded so far are included.
					long[] records=new long[listTag.size()];
					for (int i = 0; i < listTag.size(); i++) {
						records[i]=listTag.get(i).getRecordID();
					}
					BabyRecordModel model=listTag.get(position);
					Bundle b=new Bundle();
					b.putLongArray("records", records);
					b.putInt("position", position);
					b.putLong("recordid", model.getRecordID());
					Intent intent=new Intent(self,RecordInfoActivity.class);
					intent.putExtras(b);
					// The grid ID doubles as the request code that onActivityResult matches.
					startActivityForResult(intent, R.id.gridContent);
				}
			}
			
		});
		adapterTag=new BabyRecordGridAdapter(self, listTag,imgLoader);
		gridContent.setAdapter(adapterTag);
		
		
		//加载更多
        tvLoader =(TextView) findViewById(R.id.tvLoader);
        tvLoader.setOnClickListener(this);

        // Requested only after the adapter is attached, so the first reply has a list to fill.
        getTagBabyRecord();
	}
    
    
	private void getIntentData()
	{
		Bundle extras=getIntent().getExtras();
		try
		{
			// If the Intent has no extras the exception is caught and tagname stays null, which
			// then becomes both the title and the requested tag.
			tagname=extras.getString("tagname");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler handler= new Handler()
    {

		@Override
        public void handleMessage(Message msg) {
            hideDialog();
            String json=msg.obj.toString();
            switch(msg.what)
            {
                // R.id.btnTag is only the message code handed to getTagRecordList, which ties the
                // reply to this request.
                case R.id.btnTag:
                	isLoader=true;
                    BabyRecordResult modelTag=JsonParser.getInstance().parseGetMomentList(json);
                    if(modelTag.getResultcode()==1)
                    {
                    	// A first-page reply replaces the list and resets the counters, so a
                    	// refresh or a type toggle does not append to old results.
                    	if (PageIndex==1) {
							listTag.clear();
							adapterTag.notifyDataSetChanged();
							PageIndex=1;
						   isLoader=true;
						   totalnum=0; 
						   num=0;
						}
                    	totalnum=  modelTag.getTotalCount();
                        if(modelTag.getList()!=null&&modelTag.getList().size()>=0)
                        {
                        	num=num+modelTag.getList().size();
                        	listTag.addAll(modelTag.getList());
                        	adapterTag.notifyDataSetChanged();
                        }
                    }
                    else {
                    	// Rolls the page number back so the next load-more tap asks for the same
                    	// page again.
                    	if (PageIndex>1) {
							PageIndex--;
						}
                        log("最热--返回错误="+modelTag.getResultcode());
                    }
                    // Example: with totalnum 60 and 28 per page, num goes 28, 56, then 60, and the
                    // loader text hides after the third page.
                    if (num>=totalnum) {
                    	isLoader=false;
                    	log("加载完毕");
						tvLoader.setVisibility(View.GONE);
					}else {
						tvLoader.setVisibility(View.VISIBLE);
						tvLoader.setText("点击加载更多");
					}
                	break;
            }
        }

    };

    // 请求标签下的记录
    public void getTagBabyRecord() {
        showDialog();
        bll.getTagRecordList(self, handler,tagname, PageIndex, PageSize, R.id.btnTag,type);
    }
    
    /**
     * Restarts paging; the handler's first-page branch clears the old list when the reply comes.
     */
    public void freshView()
    {
    	PageIndex=1;
    	getTagBabyRecord(); 
    }
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.tvLoader:
			if (isLoader) {
				tvLoader.setText("加载中");
				isLoader=false;
				PageIndex=PageIndex+1;
				getTagBabyRecord(); 
			}
			break;
		case R.id.btnAdd://添加宝宝记录
			// Saves the current tag under the add-record preferences before image selection opens.
			SPM.saveString(self, "Pref_AddRecord", "Pref_key_AddRecord_Tag", tagname);
			startActivity(new Intent(self,ImageSelectActivity.class));
			break;
		case R.id.btnMypic://我的图片
			PageIndex=1;
			if(type==1)
 		   	{
 		   		type=2;
 		   		btnMypic.setBackgroundResource(R.drawable.tag_mypic);
 		   	}
 		   	else if(type==2)
 		   	{
 		   		type=1;
 		   		btnMypic.setBackgroundResource(R.drawable.tag_allpic);
 		   	}
			getTagBabyRecord();
			break;
		case R.id.btnBack:
			self.finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		log("OnActivityResult--11--"+requestCode);
		switch(requestCode)
		{
		case R.id.gridContent:
			// Reloads only when the detail screen returned OK with a true "fresh" extra.
			if (resultCode==RESULT_OK&&data!=null) {
				if (data.getBooleanExtra("fresh", false)) {
					syso("删除成功");
					freshView();
				}
			}
		}
	}


    @Override
    protected void onDestroy() {
        super.onDestroy();
		listTag.clear();
    }
}
