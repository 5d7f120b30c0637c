/*
 * Searches tags by keyword and lists them in pages, with a footer button that loads the next page;
 * tapping a tag opens TagActivity with that tag's name. Every request goes through getTagList,
 * which sets isLoader until handler receives the reply. A reply for page 1 replaces the list and a
 * later page appends to it. Comparing num against the server's totalnum decides whether the more
 * button stays.
 */
package com.daldalia.baby.fairlyland.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.model.TagModel;
import com.daldalia.baby.addrecord.views.TagActivity;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.fairlyland.adapter.SearchTagAdapter;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩标签
 */
public class SearchTagActivity extends BaseActivity implements
		View.OnClickListener{

	private SearchTagActivity self=this;
	private Button btnSearch;
	private EditText txtTag;
	private ListView lvTag;
	private SearchTagAdapter adapter;
	private List<TagModel> tagList=new ArrayList<TagModel>();
	/**
	 * Empty until a search is made, so the first load in onCreate passes an empty key.
	 */
	private String tagKey="";
	
	private View footerView = null;
	private Button btnMore;//再加载
	
	public int pageindex=1;
	public int pagesize=20;
	/**
	 * True while a request is pending or once every page is loaded; the more button only fetches
	 * when it is false, so repeated taps cannot stack requests.
	 */
	public boolean isLoader=true;
	
	public int totalnum=0;
	/**
	 * Count of tags received since page 1, compared with totalnum after each reply.
	 */
	public int num = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.search_tag);
		super.onCreate(savedInstanceState);
		initViews();
		getTagList();
	}
	
	private void initViews(){
		btnSearch=(Button)findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		
		txtTag=(EditText)findViewById(R.id.txtTag);
		lvTag=(ListView)findViewById(R.id.lvTag);
		lvTag.setOnItemClickListener(new ListView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				syso("listview按下"+position);
				if(position>=0 && tagList.size()>=0){
					Intent intent=new Intent(self,TagActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("tagname", tagList.get(position).getTagname());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnMore=(Button)footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		// Added with isSelectable false, so the footer row is not handled as a list item and its
		// button takes its own clicks.
		lvTag.addFooterView(footerView,null,false);
		
		adapter=new SearchTagAdapter(self,tagList);
		lvTag.setAdapter(adapter);
	}
	
	/**
	 * 获取标签列表
	 */
	private void getTagList(){
		showDialog();
		isLoader=true;
		FireLandBLL.getInstance().getSearchTag(self, handler, R.id.lvTag, tagKey, pageindex, pagesize);
	}
	
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			switch (msg.what) {
			case R.id.lvTag:
				isLoader=false;
				TagModel model=JsonParser.getInstance().parseSearchTag(msg.obj.toString());
				if(model.getResultcode()==1){
					// Page 1 means a new search or the first load, so earlier results and counters
					// are reset before appending.
					if(pageindex==1){
						tagList.clear();
						adapter.notifyDataSetChanged();
						
						pageindex=1;
						num=0;
						totalnum=0;
					}
					tagList.addAll(model.getTaglist());
					
					num=num+model.getTaglist().size();
					totalnum = model.getTotalnum();
					// Example with pagesize 20 and totalnum 45: successive pages give num 20, 40,
					// then 45; at 45 the button hides and isLoader stays true, so no further page
					// is requested.
					if (num < totalnum) {
						btnMore.setVisibility(View.VISIBLE);
					} else {
						btnMore.setVisibility(View.GONE);
						isLoader=true;
					}
					adapter.notifyDataSetChanged();
				}else{
					if(model.getResultcode()==0){
						Toast.makeText(self, "没有您搜索的标签", Toast.LENGTH_SHORT).show();
						// A new search that finds nothing no longer leaves the previous search's tags.
						if(pageindex==1){
							tagList.clear();
							adapter.notifyDataSetChanged();
						}
					}
					// A failed later page rolls pageindex back and shows the button again, so the
					// next tap retries the same page.
					if(pageindex>1){
						btnMore.setVisibility(View.VISIBLE);
						pageindex--;
					}else{
						btnMore.setVisibility(View.GONE);
					}
				}
				
				break;
			}
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			syso("搜索");
			// A new search always restarts at page 1, which makes the reply replace the list.
			pageindex=1;
			tagKey=txtTag.getText().toString();
			getTagList();
			break;
		case R.id.btnMore:
			if(!isLoader){
				// Hidden until the reply decides whether more pages remain.
				btnMore.setVisibility(View.GONE);
				pageindex=pageindex+1;
				getTagList();
			}
			break;
		}
	}

}
