/*
 * Shows either the user's own postcards or a paged list of templates, chosen by the "type" extra
 * (1, the default, means own cards). Each mode fetches through PostCard_Bll with the shared
 * handler, using the list view's id as the message code. The handler parses the JSON and refreshes
 * the matching adapter. The template list grows page by page through a footer button. Confirming a
 * template opens PostCardFrontActivity, and a RESULT_OK return to request code R.id.lvCard reloads
 * own cards.
 */
package com.daldalia.baby.postcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.poastcard.adapter.MyPostcardListAdapter;
import com.daldalia.baby.poastcard.bll.PostCard_Bll;
import com.daldalia.baby.poastcard.model.PostCardListResult;
import com.daldalia.baby.poastcard.model.PostCardModel;
import com.daldalia.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPostcardListActivity extends BaseActivity implements View.OnClickListener {

	private MyPostcardListActivity self = this;
	private ListView lvCard;
	private ListView lvCardAll;
	private View footerView;
	private Button btnMore;
	private TextView tvTitle;
	
	private MyPostcardListAdapter adapter;
	private MyPostcardListAdapter adapterAll;
	private List<PostCardModel> listMy = new ArrayList<PostCardModel>();
	private List<PostCardModel> listAll = new ArrayList<PostCardModel>();
	//1我的明信片，其他为选择明信片模板,默认是1
	private int type = 1;
	//当前页数
	public int pageindex = 1;
	//每页条数
	public int pagesize = 20;
	//点一下加载完数据之前不做点击
	public boolean isLoader = true;
	//总数据量
	public int totalnum = 0;
	//当前条数
	public int num = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mypostcard_list);
		
		super.onCreate(savedInstanceState);
		
		if(getIntent().getExtras()!=null){
			type = getIntent().getExtras().getInt("type");
		}
		
		initViews();
		
	}
	
	private void initViews(){
		tvTitle = (TextView)findViewById(R.id.tvTitleLayout);
		tvTitle.setBackgroundResource(R.drawable.trans);
		lvCard = (ListView)findViewById(R.id.lvCard);
		adapter = new MyPostcardListAdapter(self,imgLoader, listMy, type);
		lvCard.setAdapter(adapter);
		lvCardAll = (ListView)findViewById(R.id.lvCardAll);
		lvCardAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				DialogUtil.confirm(self, "提示", "使用此模板制定您的明信片？", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if(listAll!=null&&listAll.size()>0){
							PostCardModel model = listAll.get(position);
							
							Intent intent = new Intent(self, PostCardFrontActivity.class);
							Bundle b = new Bundle();
							b.putInt("templateid",model.getModelid());
							b.putString("imgurl", model.getTemplateimg());
							intent.putExtras(b);
							startActivity(intent);
						}
				}}, null);
			}
		});
		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnMore = (Button)footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		// Added before setAdapter, which older Android versions require. It is added as not
		// selectable, so footer taps skip the item listener and positions match listAll.
		lvCardAll.addFooterView(footerView,null,false);
		adapterAll = new MyPostcardListAdapter(self,imgLoader, listAll, type);
		lvCardAll.setAdapter(adapterAll);

		if(type==1){
			tvTitle.setText("我的明信片");
			lvCard.setVisibility(View.VISIBLE);
			lvCardAll.setVisibility(View.GONE);
			getMyData();
		}else{
			tvTitle.setText("邮递员");
			lvCardAll.setVisibility(View.VISIBLE);
			lvCard.setVisibility(View.GONE);
			getAllData();
		}
		
		
	}
	private void getMyData(){
		showDialog();
		// Own cards arrive in one call, with no paging.
		PostCard_Bll.getInstance().MyCardList(self, handler, R.id.lvCard);
	}
	private void getAllData(){
		showDialog();
		isLoader = true;
		PostCard_Bll.getInstance().AllCardList(self, handler, R.id.lvCardAll,pageindex,pagesize);
	}
	
private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			hideDialog();
			String json = msg.obj.toString();
			PostCardListResult result = null;
			switch(msg.what){
			case R.id.lvCard:
				result = JsonParser.getInstance().parseMyCardList(json);
				if(result.getResultcode()==1){
					// Own cards are replaced wholesale on each success, so a reload after
					// onActivityResult does not duplicate rows.
					listMy.clear();
					if(result.getList()!=null){
						listMy.addAll(result.getList());
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.lvCardAll:
				isLoader = false;
				result = JsonParser.getInstance().parseAllCardList(json);
				if(result.getResultcode()==1){
					if(result.getList()!=null){
						// Pages are appended, and num counts rows received so far against the
						// server's total. For example, with totalcount 45 and pagesize 20, num
						// reaches 20, 40 and then 45, and only the third page hides the button and
						// re-locks isLoader.
						listAll.addAll(result.getList());
						adapterAll.notifyDataSetChanged();
						num += result.getList().size();
						totalnum = result.getTotalcount();
						if(num>=totalnum){
							btnMore.setVisibility(View.GONE);
							isLoader = true;
						}else{
							btnMore.setVisibility(View.VISIBLE);
						}
					}
				}else{
					// On failure the page number steps back, so the next click asks for the same
					// page again.
					pageindex--;
					btnMore.setVisibility(View.VISIBLE);
				}
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnMore:
			// Ignored while a page is loading or after all rows are in. The button stays hidden
			// until the reply decides whether to show it again.
			if(!isLoader){
				btnMore.setVisibility(View.GONE);
				pageindex++;
				getAllData();
			}
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		syso("requestcode="+requestCode+";;resultCode="+resultCode);
		switch(requestCode){
		case R.id.lvCard:
			if(resultCode == RESULT_OK){
				syso("1111requestcode="+requestCode+";;resultCode="+resultCode);
				getMyData();
			}
			break;
		}
	}
}
