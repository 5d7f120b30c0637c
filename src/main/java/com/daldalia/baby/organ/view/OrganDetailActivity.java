/*
 * Organisation detail screen with three tabs (info, products, events), filled by three requests
 * fired from initViews for the organisation id taken from the launching intent. Every request goes
 * through OrganBll with the shared handler and a view id as the tag; the handler switches on that
 * tag to parse the JSON reply and fill the matching views and lists. Each gallery has a row of dot
 * views built from its reply and kept in step by index with its model list, and its selection
 * listener shows the chosen item's text and lights one dot. The event listener also records
 * eventid, which the sign-up button hands to BaoMingDialog, and the share buttons open ShareDialog
 * with text read from the labels.
 */
package com.daldalia.baby.organ.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.UserModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.organ.adpater.EventAdapter;
import com.daldalia.baby.organ.adpater.ProAdapter;
import com.daldalia.baby.organ.adpater.UserAdapter;
import com.daldalia.baby.organ.bll.OrganBll;
import com.daldalia.baby.organ.model.AdModel;
import com.daldalia.baby.organ.model.EventModel;
import com.daldalia.baby.organ.model.ProductModel;
import com.daldalia.utils.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构详细
 */
public class OrganDetailActivity extends BaseActivity implements View.OnClickListener{
	private OrganDetailActivity self =this;
	private Button btnXinxi,btnChanpin,btnHuodong,btnNoti;
	private LinearLayout layoutXinxi,layoutChanpin,layoutHuodong;
	private MyGridView grid;
	private List<UserModel>userList = new ArrayList<UserModel>();
	private ImageView img;
	private TextView tvName,tvPro,tvAdd,tvPhone,tvEmail,tvWeb;
	private UserAdapter userAdapter;
	private OrganBll bll = OrganBll.getInstance();
	private List<ProductModel> proList = new ArrayList<ProductModel>();
	private List<EventModel> eventList = new ArrayList<EventModel>();
	private Gallery galleryPro,galleryEvent;
	private LinearLayout layoutProDot,layoutEventDot;
	private List<ImageView> listProDot = new ArrayList<ImageView>();
	private List<ImageView> listEventDot = new ArrayList<ImageView>();
	private TextView tvProName,tvProDes,tvProDate;
	private Button btnProCall,btnProShare;
	private ProAdapter proAdapter;
	private EventAdapter eventAdapter;
	private TextView tvEventDes,tvEventName,tvEventUser;
	private Button btnEventCall,btnEventBao,btnEventShare;
	/**
	 * Stays 0 until the event gallery reports a selection, so a sign-up opened before any event
	 * has loaded carries 0.
	 */
	private int eventid = 0;
	/**
	 * Left at the int default of 0 when the intent has no extras.
	 */
	private int organid;
	private ZixunDialog zxDialog;
	private BaoMingDialog bmDialog;
	private ShareDialog shareDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.organdetail);
		super.onCreate(savedInstanceState);
		getIntentData();
		initViews();
	}
	private void getIntentData(){
		if(this.getIntent().getExtras()!=null){
			organid = getIntent().getExtras().getInt("organId");
		}
	}
	private void initViews(){
		btnXinxi = (Button) findViewById(R.id.btnXinxi);
		btnXinxi.setOnClickListener(this);
		btnChanpin = (Button) findViewById(R.id.btnChanpin);
		btnChanpin.setOnClickListener(this);
		btnHuodong = (Button) findViewById(R.id.btnHuodong);
		btnHuodong.setOnClickListener(this);
		btnNoti = (Button) findViewById(R.id.btnNoti);
		btnNoti.setOnClickListener(this);
		
		layoutXinxi = (LinearLayout)findViewById(R.id.layoutXinxi);
		layoutChanpin = (LinearLayout)findViewById(R.id.layoutChanpin);
		layoutHuodong = (LinearLayout)findViewById(R.id.layoutHuodong);
		
		img = (ImageView) findViewById(R.id.img);
		
		tvName = (TextView) findViewById(R.id.tvName);
		tvPro = (TextView) findViewById(R.id.tvPro);
		tvAdd = (TextView) findViewById(R.id.tvAdd);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvWeb = (TextView) findViewById(R.id.tvWeb);
		
		grid = (MyGridView)findViewById(R.id.gridUser);
		userAdapter = new UserAdapter(self, userList,imgLoader);
		grid.setAdapter(userAdapter);
		
		layoutProDot = (LinearLayout) findViewById(R.id.layoutProdot);
		tvProName = (TextView) findViewById(R.id.tvProName);
		tvProDes = (TextView) findViewById(R.id.tvProDes);
		tvProDate = (TextView) findViewById(R.id.tvProDate);
		btnProCall = (Button) findViewById(R.id.btnProCall);
		btnProCall.setOnClickListener(this);
		galleryPro = (Gallery) findViewById(R.id.galleryPro);
		proAdapter = new ProAdapter(self, proList,imgLoader);
		galleryPro.setAdapter(proAdapter);
		// Called when the product gallery's selection changes, including the first selection after
		// items arrive.
		galleryPro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,final int position, long id) {
				
				if (proList.size() > 0) {
					
					// The gallery position is wrapped into a list index; for example, position 7
					// with 3 products gives index 1.
					int len = position % proList.size();
					ProductModel proModel = proList.get(len);

					// Lights the dot whose index equals the wrapped position and resets the rest,
					// which relies on listProDot being built in the same order as proList.
					for (int i = 0; i < listProDot.size(); i++) {
						if (i == len) {
							listProDot.get(i).setImageResource(R.drawable.organ_chanpin_dot_select);
						} else {
							listProDot.get(i).setImageResource(R.drawable.organ_chanpin_dot_default);
						}
						// The product's name, profile and validity date go to the labels that the
						// share button and the layout read later.
						tvProName.setText(proModel.getName());
						tvProDes.setText(proModel.getProfile());
						tvProDate.setText("有效期："+proModel.getValiddate());
					}
					
					
				}
			
				}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				}
		});
		
		layoutEventDot = (LinearLayout)findViewById(R.id.layoutEventDot);
		tvEventDes = (TextView) findViewById(R.id.tvEventDes);
		tvEventName = (TextView) findViewById(R.id.tvEventName);
		tvEventUser = (TextView) findViewById(R.id.tvEventUser);
		btnEventCall = (Button) findViewById(R.id.btnEventCall);
		btnEventCall.setOnClickListener(this);
		btnEventBao = (Button) findViewById(R.id.btnEventBao);
		btnEventBao.setOnClickListener(this);
		galleryEvent = (Gallery) findViewById(R.id.galleryEvent);
		eventAdapter = new EventAdapter(self, eventList,imgLoader);
		galleryEvent.setAdapter(eventAdapter);
		galleryEvent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,final int position, long id) {
				
				if (eventList.size() > 0) {
					
					// Same wrapping as the product gallery, for example position 4 with 2 events
					// gives index 0.
					int len = position % eventList.size();
					EventModel eventModel = eventList.get(len);

					for (int i = 0; i < listEventDot.size(); i++) {
						if (i == len) {
							listEventDot.get(i).setImageResource(R.drawable.organ_chanpin_dot_select);
						} else {
							listEventDot.get(i).setImageResource(R.drawable.organ_chanpin_dot_default);
						}
						// The selected event's id is stored here so that btnEventBao opens
						// BaoMingDialog for this event.
						eventid = eventModel.getId();
						tvEventDes.setText(eventModel.getProfile());//描述
						// The address and phone share one label and the contact name gets its own.
						tvEventName.setText("地址："+eventModel.getAddress()+"       电话："+eventModel.getPhone());
						tvEventUser.setText("联系人："+eventModel.getLinkname());
					}
					
					
				}
			
				}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				}
		});
		
		btnProShare =(Button)findViewById(R.id.btnProShare);
		btnProShare.setOnClickListener(this);
		
		btnEventShare=(Button)findViewById(R.id.btnEventShare);
		btnEventShare.setOnClickListener(this);
		// The three requests are sent one after another without waiting; their replies can arrive
		// in any order because each one is routed by its tag.
		getOrganDetail();
		getPro();
		getEvent();
	}
	/**
	 * Each load calls the base class's showDialog, and the handler calls hideDialog on every reply
	 * it gets.
	 */
	private void getOrganDetail(){
		this.showDialog();
		bll.getGetAdverDetail(self, handler, R.id.img, organid);
	}
	
	private void getPro(){
		this.showDialog();
		bll.getGetProList(self, handler, R.id.galleryPro, organid);
	}
	
	private void getEvent(){
		this.showDialog();
		bll.getGetEventList(self, handler, R.id.galleryEvent, organid);
	}
	
	/**
	 * msg.what holds the tag given to the OrganBll call and msg.obj holds the raw JSON reply.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			
			super.handleMessage(msg);
			self.hideDialog();
			String json = msg.obj.toString();
			switch (msg.what) {
			// Organisation detail reply: the views are filled only when resultcode is 1; any other
			// code leaves the screen as laid out.
			case R.id.img:
				AdModel adModel = JsonParser.getInstance().parseGetAdverDetail(json);
				if (adModel.getResultcode() == 1) {
					tvName.setText(adModel.getName());
					tvPro.setText("    "+adModel.getDescribe());
					tvAdd.setText("地址："+adModel.getAddress());
					tvPhone.setText("联系电话："+adModel.getPhone());
					tvEmail.setText("E—mail："+adModel.getEmail());
					tvWeb.setText("网站："+adModel.getWebsite());
					// Members are appended to userList, the list the grid adapter was built with,
					// and then the adapter is notified.
					if (adModel.getUserList() != null) {
						userList.addAll(adModel.getUserList());
						userAdapter.notifyDataSetChanged();
					}

					// The ImageView is tagged with the full image URL plus the Adv size suffix,
					// and the same string is queued to imgLoader before the load starts.
					img.setTag(adModel.getImgUrl()+ PhotoSize.Adv);
					imgLoader.addTask(adModel.getImgUrl()
							+ PhotoSize.Adv, img);
					imgLoader.doTask();
				}
				break;
			// Reply to the notification setting. The button was disabled in onClick and is enabled
			// again whatever the result; only code 1 shows the confirmation toast.
			case R.id.btnNoti:
				btnNoti.setEnabled(true);
				BaseResult r = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
				if(r.getResultcode()==1){
					Toast.makeText(self, "设置成功,您可以接收到该机构的活动通知。", Toast.LENGTH_LONG).show();
				}
				break;
			
			// Product list reply: items are appended to proList and one dot per received product
			// is added to listProDot and to the dot row.
			case R.id.galleryPro:
				ProductModel proModel = JsonParser.getInstance().parseGetProList(json);
				if (proModel.getResultcode() == 1) {

					if (proModel.getList() != null) {
						proList.addAll(proModel.getList());
						proAdapter.notifyDataSetChanged();
						
						for (int i = 0; i < proModel.getList().size(); i++) {
							ImageView imgDot = new ImageView(self);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.setMargins(5, 2, 5, 2);
							imgDot.setLayoutParams(lp);
							imgDot.setImageResource(R.drawable.organlist_top_dot_default);
							// Each dot is inserted at index i, starting from 0 for every reply.
							listProDot.add(i, imgDot);
							layoutProDot.addView(imgDot);
						}
					}
				}
				break;
			// Event list reply: items are appended to eventList and then a dot is added for every
			// entry of eventList.
			case R.id.galleryEvent:
				EventModel EventModel = JsonParser.getInstance().parseGetEventList(json);
				if (EventModel.getResultcode() == 1) {

					if (EventModel.getList() != null) {
						eventList.addAll(EventModel.getList());
						eventAdapter.notifyDataSetChanged();
						
						for (int i = 0; i < eventList.size(); i++) {
							ImageView imgDot = new ImageView(self);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.setMargins(5, 2, 5, 2);
							imgDot.setLayoutParams(lp);
							imgDot.setImageResource(R.drawable.organlist_top_dot_default);
							listEventDot.add(i, imgDot);
							layoutEventDot.addView(imgDot);
						}
					}
					
					
				}
					
					
				break;
			
			
			}
			
		}
	};

	/**
	 * The three tab buttons switch the visible panel. The remaining buttons start the notification
	 * request or open the share, consult and sign-up dialogs.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btnXinxi:

			showXinxi();
			break;
		case R.id.btnChanpin:

			showChanpin();
			break;
		case R.id.btnHuodong:

			showHuodong();
			break;
		case R.id.btnNoti:
			// The button is disabled until the btnNoti reply arrives, so no second request can be
			// started in the meantime.
			btnNoti.setEnabled(false);
			self.showDialog();
			bll.setNoti(self, handler, R.id.btnNoti,organid);
			break;
		case R.id.btnProShare:
			// Shares the organisation name and the current product name as read from their labels,
			// so the text is empty until the detail and product replies have arrived.
			shareDialog = new ShareDialog(self, tvName.getText().toString(),tvProName.getText().toString());
			shareDialog.show();
			break;
		case R.id.btnProCall:
			zxDialog  = new ZixunDialog(self,organid);
			zxDialog.show();
			break;
		case R.id.btnEventShare:
			shareDialog = new ShareDialog(self, tvName.getText().toString(),tvEventDes.getText().toString());
			shareDialog.show();
			break;
		case R.id.btnEventBao:
			// A new dialog is built on each click with the eventid current at that moment.
			bmDialog = new BaoMingDialog(self,eventid);
			bmDialog.show();
			break;
		case R.id.btnEventCall:
			zxDialog  = new ZixunDialog(self,organid);
			zxDialog.show();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Each tab method disables and highlights its own button, shows its own layout and resets the
	 * other two, so exactly one panel is visible after any of them runs.
	 */
	private void showXinxi(){
		btnXinxi.setEnabled(false);
		btnXinxi.setBackgroundResource(R.drawable.organ_xinxi_select);
		layoutXinxi.setVisibility(View.VISIBLE);
		btnChanpin.setEnabled(true);
		btnChanpin.setBackgroundResource(R.drawable.organ_chanpin_default);
		layoutChanpin.setVisibility(View.GONE);
		btnHuodong.setEnabled(true);
		btnHuodong.setBackgroundResource(R.drawable.organ_huodong_default);
		layoutHuodong.setVisibility(View.GONE);
	}
	
	private void showChanpin(){
		btnXinxi.setEnabled(true);
		btnXinxi.setBackgroundResource(R.drawable.organ_xinxi_default);
		layoutXinxi.setVisibility(View.GONE);
		btnChanpin.setEnabled(false);
		btnChanpin.setBackgroundResource(R.drawable.organ_chanpin_select);
		layoutChanpin.setVisibility(View.VISIBLE);
		btnHuodong.setEnabled(true);
		btnHuodong.setBackgroundResource(R.drawable.organ_huodong_default);
		layoutHuodong.setVisibility(View.GONE);
	}
	
	private void showHuodong(){
		btnXinxi.setEnabled(true);
		btnXinxi.setBackgroundResource(R.drawable.organ_xinxi_default);
		layoutXinxi.setVisibility(View.GONE);
		btnChanpin.setEnabled(true);
		btnChanpin.setBackgroundResource(R.drawable.organ_chanpin_default);
		layoutChanpin.setVisibility(View.GONE);
		btnHuodong.setEnabled(false);
		btnHuodong.setBackgroundResource(R.drawable.organ_huodong_select);
		layoutHuodong.setVisibility(View.VISIBLE);
	}
	/**
	 * 分享框
	 * */
	private final class ShareDialog extends Dialog {

		private String name1;
		private String name2;
		
		private ShareDialog(Context context,String name1,String name2) {
			super(context);
			this.name1 = name1;
			this.name2 = name2;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Window win = getWindow();
			win.setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));
			setContentView(R.layout.setting_share);
			setCancelable(true);

			Button btnSms = (Button) findViewById(R.id.btnSms);
			btnSms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses through the outer shareDialog field, which points to the latest
					// ShareDialog created, the one on screen.
					shareDialog.dismiss();

					// 短信分享
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					// The message puts name1 and name2 into a fixed sentence and appends a string
					// resource; the mms-sms type sends this view intent to a messaging app.
					sendIntent.putExtra("sms_body", "我正在使用米宝，分享由     "+name1+"   提供的关于：‘"+name2+"’  的相关信息。\n" + self.getString(R.string.setting_share_sms_text2));
					sendIntent.setType("vnd.android-dir/mms-sms");
					startActivity(sendIntent);
				}
			});

			Button btnEmail = (Button) findViewById(R.id.btnEmail);
			btnEmail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();

					// 邮件分享
					Intent email = new Intent(android.content.Intent.ACTION_SEND);
					email.setType("text/plain");
					email.putExtra(android.content.Intent.EXTRA_EMAIL, "");
					email.putExtra(android.content.Intent.EXTRA_SUBJECT,
							self.getString(R.string.setting_share_email_title));
					email.putExtra(
							android.content.Intent.EXTRA_TEXT,
							"我正在使用米宝，分享由     "+name1+"   提供的关于：‘"+name2+"’  的相关信息。\n"  + self.getString(R.string.setting_share_sms_text2));
					// The email intent is wrapped in a chooser with no title, so the user picks
					// the app that sends it.
					startActivity(Intent.createChooser(email, null));
				}
			});
		}
	}
}
