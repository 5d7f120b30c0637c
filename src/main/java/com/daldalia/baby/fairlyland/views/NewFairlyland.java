/*
 * Main playground menu in which each tile opens another screen. The camera and city tiles first
 * check the user stored in SPM and, when baby or city data is missing, offer a confirm dialog that
 * leads to the matching settings screen. A single ShareDialog, built in initViews, offers sharing
 * by SMS or email with text built around the user's email. getBabyList requests the child list,
 * and handler records in hasBaby whether the reply's result code was 1 or 0.
 */
package com.daldalia.baby.fairlyland.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.views.BaseMenuActivity;
import com.daldalia.baby.organ.view.OrganListActivty;
import com.daldalia.baby.postcard.PostCardActivity;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.baby.setting.model.GetChildListResult;
import com.daldalia.baby.setting.views.SettingActivity;
import com.daldalia.baby.setting.views.Setting_ChildActivity;
import com.daldalia.baby.setting.views.Setting_DetailsActivity;
import com.daldalia.baby.setting.views.Setting_FindActivity;
import com.daldalia.utils.DialogUtil;
import com.daldalia.utils.SPM;

public class NewFairlyland extends BaseMenuActivity implements View.OnClickListener{
	/**
	 * Explicit reference to the activity for use inside anonymous listeners and the inner
	 * ShareDialog.
	 */
	private NewFairlyland self=this;
	private TextView tvTitleLayout;
	private Button btnSet;
	
	private LinearLayout layoutTag;
	private LinearLayout layoutCity;
	private LinearLayout layoutCamera;
	private LinearLayout layoutRecommend;
	private LinearLayout layoutFind;
	
	private LinearLayout layoutPostcard;//宝贝明信片
	private LinearLayout layoutOrgan;//宝贝器官365
	
	private ShareDialog shareDialog;
	
	/**
	 * Boxed flag that starts false; only the child-list reply changes it, and result codes other
	 * than 0 or 1 leave it unchanged.
	 */
	private Boolean hasBaby=false;
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.listBaobei:
				// A null payload is ignored, as is a null parse result, so hasBaby keeps its
				// previous value in both cases.
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					GetChildListResult model = JsonParser.getInstance().GetChildListItemModel(
							msg.obj.toString());
					if(model!=null){
						if(model.getResultcode()==0){
							hasBaby=false;	
						}else if(model.getResultcode()==1){
							hasBaby=true;
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fireland_new);
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews(){
		tvTitleLayout=(TextView)findViewById(R.id.tvTitleLayout);
		tvTitleLayout.setBackgroundResource(R.drawable.trans);
		tvTitleLayout.setText("乐园");
		btnSet=(Button)findViewById(R.id.btnSetting);
		btnSet.setVisibility(View.VISIBLE);
		btnSet.setOnClickListener(this);
		
		layoutTag=(LinearLayout)findViewById(R.id.layoutTag);
		layoutTag.setOnClickListener(this);
		
		layoutCity=(LinearLayout)findViewById(R.id.layoutCity);
		layoutCity.setOnClickListener(this);
		
		layoutCamera=(LinearLayout)findViewById(R.id.layoutCamera);
		layoutCamera.setOnClickListener(this);
		
		layoutRecommend=(LinearLayout)findViewById(R.id.layoutRecommend);
		layoutRecommend.setOnClickListener(this);
		
		layoutFind=(LinearLayout)findViewById(R.id.layoutFind);
		layoutFind.setOnClickListener(this);
		
		layoutPostcard=(LinearLayout)findViewById(R.id.layoutPostcard);
		layoutPostcard.setOnClickListener(this);
		
		layoutOrgan=(LinearLayout)findViewById(R.id.layoutOrgan);
		layoutOrgan.setOnClickListener(this);
		
		// Created once and reused by every recommend click; ShareDialog sets its layout in its own
		// onCreate, which Dialog runs on the first show.
		shareDialog = new ShareDialog(self);
	}
	
	/**
	 * 获取宝贝信息
	 */
	public void getBabyList() {
		// Reads the baby code from the user stored under "spm_user"; the reply reaches handler
		// with msg.what equal to R.id.listBaobei.
		String babycode = SPM.getUser(self, "spm_user").getBabyCode();
		SettingBll.getInstance().GetChildList(self, handler, R.id.listBaobei,
				babycode);
	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutTag:
			startActivity(new Intent(self,SearchTagActivity.class));
			break;
		case R.id.layoutCamera:
			// Uses the hasBaby value saved with the stored user, not the hasBaby field; any value
			// other than 1 leads to the add-baby prompt.
			if(SPM.getUser(self, "spm_user").getHasBaby()==1){
				startActivity(new Intent(self,MemoryPicActivity.class));
			}else{
				// The positive button dismisses the prompt and opens the child settings screen;
				// null is passed for the other button's listener.
				DialogUtil.confirm(self, "您还没有宝贝信息，赶快去添加吧！", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(self,Setting_ChildActivity.class));
					}
				}, null);
			}
			break;
		case R.id.layoutPostcard:
			startActivity(new Intent(self,PostCardActivity.class));
			break;
		case R.id.layoutOrgan:
			startActivity(new Intent(self,OrganListActivty.class));
			break;
			
		case R.id.layoutCity:
			// A city counts as set only when it is not null, not empty and not the literal text
			// "null"; otherwise the user is asked to fill in their details.
			if(SPM.getUser(self, "spm_user").getCity()!=null && !SPM.getUser(self, "spm_user").getCity().equals("") 
					&& !SPM.getUser(self, "spm_user").getCity().equals("null")){
				startActivity(new Intent(self,CityActivity.class));	
			}else{
				DialogUtil.confirm(self, "您还没有设置城市信息，赶快去设置吧！", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(self,Setting_DetailsActivity.class));
					}
				}, null);
			}
			break;
		case R.id.layoutRecommend:
			shareDialog.show();
			break;
		case R.id.layoutFind:
			startActivity(new Intent(self,Setting_FindActivity.class));
			break;
		case R.id.btnSetting:
			startActivity(new Intent(self,SettingActivity.class));
			break;
		}
	}
	
	
	/**
	 * Share chooser dialog, declared as an inner class so its listeners can use self and dismiss
	 * the outer shareDialog field.
	 */
	private final class ShareDialog extends Dialog {
		private ShareDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Window win = getWindow();
			// A transparent window background means only the share layout's own drawing shows.
			win.setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));
			setContentView(R.layout.setting_share);
			this.setCancelable(true);
			
			Button btnSms=(Button)findViewById(R.id.btnSms);
			btnSms.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					shareDialog.dismiss();
					// A VIEW intent with the SMS MIME type opens a messaging app with sms_body
					// prefilled: the first share string, then the user's email, then the second
					// share string.
					Intent sendIntent = new Intent("android.intent.action.VIEW");
					sendIntent.putExtra("sms_body", new StringBuilder(self.getString(R.string.setting_share_sms_text1)).append(SPM.getUser(self, "spm_user").getEmail()).append(self.getString(R.string.setting_share_sms_text2)).toString());
					sendIntent.setType("vnd.android-dir/mms-sms");  
					startActivity(sendIntent);
				}
			});
			
			Button btnEmail=(Button)findViewById(R.id.btnEmail);
			btnEmail.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					shareDialog.dismiss();
					// ACTION_SEND with text/plain goes through a chooser with a null title; the
					// body is the email text, the user's email and the same closing string used by
					// the SMS.
					Intent email = new Intent(Intent.ACTION_SEND);		  
					email.setType("text/plain");		  
					email.putExtra(android.content.Intent.EXTRA_EMAIL, "");		  
					email.putExtra(Intent.EXTRA_SUBJECT, self.getString(R.string.setting_share_email_title));		  
					email.putExtra(Intent.EXTRA_TEXT, new StringBuilder(self.getString(R.string.setting_share_email_context)).append(SPM.getUser(self, "spm_user").getEmail()).append(self.getString(R.string.setting_share_sms_text2)).toString()); 
					startActivity(Intent.createChooser(email, null));
				}
			});
		}
	}
}
