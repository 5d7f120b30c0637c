/*
 * Hosts four activities in a TabHost and switches them from custom ImageButtons instead of the tab
 * indicators. Each setTag method selects its tab by tag string, gives its own button the down
 * background and gives the other three the up background, so the tags used in initViews and in
 * these methods must match. Clicks on every button except btnToday store 1 under file_help_key and
 * hide imgHelp, and most clicks also log an analytics event. btnAddRecord opens
 * ImageSelectActivity without switching tabs. The unread message count saved with the user is
 * shown on tvNum and cleared when the Friend tab opens.
 */
package com.daldalia.baby.common.views;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.baby.views.HotAndNewActivity;
import com.daldalia.baby.message.views.MessageActivity;
import com.daldalia.baby.setting.views.SettingActivity;
import com.daldalia.baby.today.views.TodayActivity;
import com.daldalia.utils.SPM;
import com.umeng.analytics.MobclickAgent;

/**
 * tab页
 * */
public class TabHome extends TabActivity implements View.OnClickListener{
	
	public TextView tvNum;
	
	public ImageButton btnToday, btnBaby, btnFriend, btnFireLand,	btnAddRecord;
 
	public ImageView imgHelp;
	
	private TabHome self=this;
	
	/**
	 * Public and static, so the TabHost can be reached through the class; it is set in initViews.
	 */
	public static TabHost mth;//TabHost实例
	
	/**
	 * Pixel sizes read from the tabhome_pw and tabhome_ph dimensions in onCreate.
	 */
	public int width,heigth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tabhome);
		
		Resources res=getResources();
	 
		width = res.getDimensionPixelSize(R.dimen.tabhome_pw);
		heigth = res.getDimensionPixelSize(R.dimen.tabhome_ph);
		
		initViews();
	}
	
	/** 初始化界面 */
	private void initViews(){
		btnToday=(ImageButton)findViewById(R.id.btnToday);
		btnBaby=(ImageButton)findViewById(R.id.btnBaby);
		btnAddRecord=(ImageButton)findViewById(R.id.btnAddRecord);
		
		btnFriend=(ImageButton)findViewById(R.id.btnFriend);
		btnFireLand=(ImageButton)findViewById(R.id.btnFireLand);
		
		tvNum=(TextView)findViewById(R.id.tvNum);
		imgHelp=(ImageView)findViewById(R.id.imgHelp);
		
		imgHelp.setOnClickListener(this);
		
		btnToday.setOnClickListener(this);
		btnBaby.setOnClickListener(this);
		btnAddRecord.setOnClickListener(this);
		
		btnFriend.setOnClickListener(this);
		btnFireLand.setOnClickListener(this);
		// Shows the badge only for a nonzero saved count; any exception while reading the saved
		// user leaves tvNum as laid out.
		try {
			if (SPM.getUser(self, "spm_user").getMsgNum() != 0) {
				tvNum.setVisibility(View.VISIBLE);
				tvNum.setText(SPM.getUser(self, "spm_user").getMsgNum() + "");
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Today is added first and so is the tab shown at start, which matches the down background
		// given to btnToday here.
		btnToday.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_goods_down));
		
		mth=getTabHost();
	
	    TabHost.TabSpec today=mth.newTabSpec("Today").setIndicator("Today");
	    today.setContent(new Intent(this,TodayActivity.class));
	    mth.addTab(today);
	    
	    TabHost.TabSpec baby=mth.newTabSpec("Baby").setIndicator("Baby");
	    baby.setContent(new Intent(this,HotAndNewActivity.class));
	    mth.addTab(baby);
	    
	    TabHost.TabSpec friend=mth.newTabSpec("Friend").setIndicator("Friend");
	    friend.setContent(new Intent(this,MessageActivity.class));
	    mth.addTab(friend);
	    
	    TabHost.TabSpec fireland=mth.newTabSpec("FireLand").setIndicator("FireLand");
	    fireland.setContent(new Intent(this,SettingActivity.class));
	    mth.addTab(fireland);
	    
	    // Only a change to Today resyncs the buttons here; the other tabs are reached through
	    // their setTag methods, which set the backgrounds themselves.
	    mth.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				if(tabId.equals("Today")){
					 setTagToday();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnToday:
			MobclickAgent.onEvent(self, "btn_today");
			setTagToday();
			break;
			
		case R.id.btnBaby:
			MobclickAgent.onEvent(self, "btn_new");
			// Storing 1 under file_help_key goes together with hiding imgHelp, as in every button
			// case except btnToday.
			SPM.saveInt(self, "file_help", "file_help_key", 1);
			imgHelp.setVisibility(View.GONE);
			setTagBaby();
			break;
			
		case R.id.btnAddRecord:
			SPM.saveInt(self, "file_help", "file_help_key", 1);
			imgHelp.setVisibility(View.GONE);
			// Opens ImageSelectActivity on top without changing the current tab or any button
			// background.
			startActivity(new Intent(this, ImageSelectActivity.class));
			break;
			
		case R.id.btnFriend:
			MobclickAgent.onEvent(self, "btn_msg");
			SPM.saveInt(self, "file_help", "file_help_key", 1);
			imgHelp.setVisibility(View.GONE);
			setTagFriend();
			break;
			
		case R.id.btnFireLand:
			MobclickAgent.onEvent(self, "btn_find");
			SPM.saveInt(self, "file_help", "file_help_key", 1);
			imgHelp.setVisibility(View.GONE);
			setTagFireLand();
			break;
			
		case R.id.imgHelp:
			MobclickAgent.onEvent(self, "start");
			SPM.saveInt(self, "file_help", "file_help_key", 1);
			imgHelp.setVisibility(View.GONE);
			break;
			
		}
	}
	
	/** 切换FireLand状态 */
	public void setTagFireLand(){
		mth.setCurrentTabByTag("FireLand");
		
		btnFireLand.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_set_down));
		 
		btnToday.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_goods_up));
		btnBaby.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_ad_up));
		btnFriend.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_conpons_up));
	}
	
 	/** 切换Friend状态 */
    public void setTagFriend(){
    	mth.setCurrentTabByTag("Friend");
 		// Clears the badge and stores 0 as the count, so initViews keeps it hidden on the next
 		// start unless the saved count becomes nonzero again.
 		tvNum.setVisibility(View.GONE);
		SPM.setUser_MsgNum(this, 0);
		
 		btnFriend.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.tab_conpons_down));
		
		btnToday.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_goods_up));
		btnBaby.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_ad_up));
		btnFireLand.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_set_up));
	}
    
    /** 切换Baby状态 */
	public void setTagBaby(){
		mth.setCurrentTabByTag("Baby");
		
		btnBaby.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_ad_down));
		 
		btnToday.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_goods_up));
		btnFriend.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_conpons_up));
		btnFireLand.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_set_up));
	}
	
	/** 切换Today状态 */
	public void  setTagToday() {
		// When a btnToday click actually changes the tab, the tab-change listener calls this
		// method again, which only reapplies the same tab and backgrounds.
		mth.setCurrentTabByTag("Today");

		btnToday.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_goods_down));

		btnBaby.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_ad_up));
		btnFriend.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_conpons_up));
		btnFireLand.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_set_up));

	}
 
}
