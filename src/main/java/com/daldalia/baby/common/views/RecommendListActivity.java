/*
 * Shows two lists of recommended users, hot and newly joined, on one screen, lets the user follow
 * them or open a profile, and leads on to TabHome. initViews binds hotList and newList to adapters
 * that share handler, shows the hot tab and requests the hot list. Each request hides btnEnter and
 * shows a dialog until the reply reaches handler, which restores both. RecommendListBLL replies
 * with msg.what set to the tvHot or tvNew id, so one handler tells the two lists apart. The new
 * list is fetched only when its tab is first opened while it is empty.
 */
package com.daldalia.baby.common.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.adapter.RecommendListAdapter;
import com.daldalia.baby.common.bll.RecommendListBLL;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.UserInfoResultModel;
import com.daldalia.baby.common.model.UserModel;
import com.daldalia.utils.SPM;

import java.util.ArrayList;
import java.util.List;

/**
 * 待推荐用户列表
 * */
public class RecommendListActivity extends BaseActivity implements
		View.OnClickListener {
	/* ------------- 控件 ------------------ */
	private TextView tvTitleLayout;// 顶部条

	private Button btnBack;// 返回

	private Button btnEnter;// 进入应用

	private LinearLayout layoutTop;
	private TextView tvHot;// 热门推荐
	private TextView tvNew;// 最新入驻

	private ListView listHot;// 热门条目
	private ListView listNew;// 最新条目

	private RecommendListActivity self = this;
	
	/**
	 * List-type codes passed to RecommendListBLL: 1 asks for hot users, 2 for the newest ones.
	 */
	private int HOT = 1;//热门推荐
	private int NEW = 2;//最新推荐
	
	private int isFirstLogin=0;

	/* ------------- 列表展示相关 --------------------- */
	private RecommendListAdapter adapterHot;
	private RecommendListAdapter adapterNew;

	private List<UserModel> hotList = new ArrayList<UserModel>();// 热卖
	private List<UserModel> newList = new ArrayList<UserModel>();// 最新

	/* ------------- 事件处理相关 -------------- */
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			hideDialog();
			
			btnEnter.setVisibility(View.VISIBLE);
			
			switch (msg.what) {
			case R.id.btnSet:

				// Row index of the followed user, taken from arg1. The list it indexes is chosen
				// by which ListView is visible now, so arg1 3 with listHot shown marks
				// hotList.get(3) as followed.
				int position = msg.arg1;
				
				BaseResult model = JsonParser.getInstance()
						.parseBaseResult(msg.obj.toString());
				if (model.getResultcode() == 1) {
					
					if(listHot.getVisibility() == View.VISIBLE){
						hotList.get(position).setIsMyAttention(1);// 已关注用户
						adapterHot.notifyDataSetChanged();
					}else{
						newList.get(position).setIsMyAttention(1);// 已关注用户
						adapterNew.notifyDataSetChanged();
					}
				}else if(model.getResultcode()==4){
					Toast.makeText(self, R.string.setting_associated_error_4, Toast.LENGTH_SHORT).show();
					}
				
				break;
				
			case R.id.tvHot:// 热门推荐
				UserInfoResultModel rmHot = JsonParser.getInstance().parseRecommendList(
						(String) msg.obj.toString());
				// A failed or empty reply keeps the old rows; if hotList was empty it stays empty,
				// so onClick asks again the next time the hot tab is tapped.
				if (rmHot.getResultcode() == 1) {
					if (rmHot.getUserList() != null
							&& rmHot.getUserList().size() > 0) {
						hotList.clear();
						hotList.addAll(rmHot.getUserList());
						adapterHot.notifyDataSetChanged();
					}
				}
				break;
				
			case R.id.tvNew:// 最新入驻
				UserInfoResultModel rmNew = (UserInfoResultModel) JsonParser
						.getInstance().parseRecommendList(
								(String) msg.obj.toString());
				// Same rule as the hot case, applied to newList and the new tab.
				if (rmNew.getResultcode() == 1) {
					if (rmNew.getUserList() != null
							&& rmNew.getUserList().size() > 0) {
						newList.clear();
						newList.addAll(rmNew.getUserList());
						adapterNew.notifyDataSetChanged();
					}
				}
				break;
				
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.recommend_list);

		super.onCreate(savedInstanceState);

		// For a third-party login whose first-login flag is 1, ThdUserInfoActivity opens on top;
		// this screen still builds and starts loading underneath.
		if(SPM.getUser(self, "spm_user").getIsThdLogin()==1){
			if (SPM.getUser(self, "spm_user").getIsfirstlogin() == 1) {
				Intent intent = new Intent(self, ThdUserInfoActivity.class);
				startActivity(intent);
			}
		}
		
		initViews();
	}

	/** 初始化界面 */
	private void initViews() {
		tvTitleLayout = (TextView) findViewById(R.id.tvTitleLayout);
		tvTitleLayout.setBackgroundResource(R.drawable.trans);
		tvTitleLayout.setVisibility(View.VISIBLE);
		tvTitleLayout.setText("推荐关注");

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.GONE);
		
		btnEnter=(Button)findViewById(R.id.btnEnter);
		btnEnter.setVisibility(View.VISIBLE);
		btnEnter.setOnClickListener(this);

		layoutTop = (LinearLayout)findViewById(R.id.layoutTop);
		
		tvHot = (TextView) findViewById(R.id.tvHot);
		tvHot.setOnClickListener(this);
		
		tvNew = (TextView) findViewById(R.id.tvNew);
		tvNew.setOnClickListener(this);

		listHot = (ListView) findViewById(R.id.listHot);
		listNew = (ListView) findViewById(R.id.listNew);

		// Both adapters receive the same handler as the BLL requests; the btnSet case in handler
		// reads the row position from arg1.
		adapterHot = new RecommendListAdapter(self, hotList, imgLoader, handler);
		listHot.setAdapter(adapterHot);
		listHot.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Opens the profile of the tapped row by its vipid; when that screen returns,
				// onActivityResult reloads the visible list.
				intent.putExtra("vipid", hotList.get(position).getVipId());
				intent.setClass(self, ProFileActivity.class);
				startActivityForResult(intent, R.id.listNew);
			}
		});
		
		adapterNew = new RecommendListAdapter(self, newList, imgLoader, handler);
		listNew.setAdapter(adapterNew);
		listNew.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("vipid", newList.get(position).getVipId());
				intent.setClass(self, ProFileActivity.class);
				startActivityForResult(intent, R.id.listNew);
			}
		});
		
		// showHot runs before the request because handler and onActivityResult pick the target
		// list by which ListView is visible.
		showHot();
		getRecommendHot();

	}

	/** 切换hot */
	private void showHot() {
		layoutTop.setBackgroundResource(R.drawable.recommedlist_hot);
		
		tvHot.setTextColor(getResources().getColor(R.color._bf311d));
		// Disabling the selected tab's text keeps it from being clicked again, while the other tab
		// is re-enabled.
		tvHot.setEnabled(false);
		tvNew.setTextColor(getResources().getColor(R.color._666666));
		tvNew.setEnabled(true);

		listHot.setVisibility(View.VISIBLE);
		listNew.setVisibility(View.GONE);
	}

	/** 切换new */
	private void showNew() {
		layoutTop.setBackgroundResource(R.drawable.recommedlist_new);
		
		tvNew.setTextColor(getResources().getColor(R.color._bf311d));
		tvNew.setEnabled(false);
		tvHot.setTextColor(getResources().getColor(R.color._666666));
		tvHot.setEnabled(true);

		listNew.setVisibility(View.VISIBLE);
		listHot.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvHot:// 显示热门
			// Lists load lazily: a tab fetches only while its list is empty; otherwise the cached
			// rows are just shown.
			if (hotList.size() == 0) {
				getRecommendHot();
			}
			showHot();
			break;

		case R.id.tvNew:// 显示最新
			if (newList.size() == 0) {
				getRecommendNew();
			}
			showNew();
			break;
			
		case R.id.btnEnter://进入应用
			Intent intent=new Intent(self,TabHome.class);
			startActivity(intent);
			break;
		}
	}

	/** 获取热门推荐列表 */
	public void getRecommendHot() {
		// Stays hidden until handler receives the reply, which shows it again.
		btnEnter.setVisibility(View.GONE);
		
		showDialog();
		RecommendListBLL.getInstance().getRecomendList(self, handler,
				R.id.tvHot,HOT);
	}

	/** 获取最新入驻列表 */
	public void getRecommendNew() {
		btnEnter.setVisibility(View.GONE);
		
		showDialog();
		RecommendListBLL.getInstance().getRecomendList(self, handler,
				R.id.tvNew,NEW);
	}
	
	/**
	 * Refetches whichever list is visible after any started activity returns, whatever requestCode
	 * or resultCode; the other list keeps its cached rows.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(listHot.getVisibility() == View.VISIBLE){
			showHot();
			getRecommendHot();
		}else{
			showNew();
			getRecommendNew();
		}
		
	};

}
