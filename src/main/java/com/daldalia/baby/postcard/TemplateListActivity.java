/*
 * Shows a list of postcard templates fetched through PostCard_Bll and opens PostCardFrontActivity
 * for the one tapped, passing its id and image URL. The fetch result arrives as a message on the
 * handler; its JSON is parsed and, when the result code is 1, appended to the list behind the
 * adapter. On destroy, each template's image URL is removed from the image loader's cache.
 */
package com.daldalia.baby.postcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.poastcard.adapter.TemplateAdapter;
import com.daldalia.baby.poastcard.bll.PostCard_Bll;
import com.daldalia.baby.poastcard.model.TemplateListResult;
import com.daldalia.baby.poastcard.model.TemplateModel;

import java.util.ArrayList;
import java.util.List;

public class TemplateListActivity extends BaseActivity {
	
	private TemplateListActivity self = this;
	private ListView lvTemplate;
	private TextView tvTitle;
	private TemplateAdapter adapter;
	
	private List<TemplateModel> list = new ArrayList<TemplateModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		setContentView(R.layout.template_list);
		
		super.onCreate(savedInstanceState);
		
		initViews();
		
	}
	
	private void initViews(){
		
		lvTemplate = (ListView)findViewById(R.id.lvTemplate);
		lvTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// The guard ignores taps while no templates have loaded; templateid and imgurl are
				// the extra keys the front activity receives.
				if (list != null && list.size() > 0) {
					
					TemplateModel model = list.get(index);
					Intent intent = new Intent(self, PostCardFrontActivity.class);
					Bundle b = new Bundle();
					b.putInt("templateid",model.getId());
					b.putString("imgurl", model.getImgUrl());
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});
		
		tvTitle = (TextView)findViewById(R.id.tvTitleLayout);
		tvTitle.setBackgroundResource(R.drawable.trans);
		tvTitle.setText("明信片模板选择");
		adapter = new TemplateAdapter(self, list,imgLoader);
		lvTemplate.setAdapter(adapter);
		
		getList();
	}
	
	/**
	 * R.id.lvTemplate is passed as the request code, and the handler matches it against msg.what
	 * to recognize this result.
	 */
	private void getList(){
		PostCard_Bll.getInstance().getPostCardModelList(self, handler, R.id.lvTemplate);
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			String json = msg.obj.toString();
			
			switch (msg.what) {
			case R.id.lvTemplate:
				
				TemplateListResult result = JsonParser.getInstance().parsePostCardModelList(json);
				// Only result code 1 adds rows; any other code, or a null list, leaves the list as
				// it is.
				if(result.getResultcode() == 1){
					if(result.getList() != null){		
						list.addAll(result.getList());
						adapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
			}
			
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		syso("postcardfront--ondestroy");
		// Null or empty URLs are skipped, so only real cache keys are removed.
		if(list != null && list.size() > 0){
			for(TemplateModel model:list){
				String bgUrl = model.getImgUrl();
				if(bgUrl != null && !bgUrl.equals("")){
					imgLoader.removeBitmapToCache(bgUrl);
				}
			}
		}
	}

}
