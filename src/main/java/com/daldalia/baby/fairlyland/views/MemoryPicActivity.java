/*
 * Shows a baby memory screen with four panels (life, develop, bring, camera), switched so that one
 * is visible at a time, and fills the camera panel from two chained server requests. initViews
 * binds the views and starts the camera-prompt request. Its reply, delivered to handler, sets the
 * panel texts and the title and then starts the similar-age photo request. That second reply
 * appends photos to cameraList for the gallery adapter. Each request shows a progress dialog, and
 * handleMessage hides it when the reply arrives.
 */
package com.daldalia.baby.fairlyland.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.common.views.ImageSelectActivity;
import com.daldalia.baby.fairlyland.adapter.MemoryPicAdapter;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;
import com.daldalia.baby.fairlyland.model.BabyRecordResult;
import com.daldalia.baby.fairlyland.model.CameraPromptResult;
import com.daldalia.widget.ExtGallery;

import java.util.ArrayList;
import java.util.List;

public class MemoryPicActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Explicit reference to the activity, used where a bare this would mean an anonymous inner
	 * class such as the Handler.
	 */
	private MemoryPicActivity self=this;
	
	private TextView tvTitle;
	private ImageView imgLife;
	private ImageView imgCamera;
	private Button btnDevelop;
	
	private Button btnBring;
	private Button btnCamera;
	private Button btnCameraPrompt;
	private Button btnLife;
	private Button btnSimilarAge;
	
	private LinearLayout layoutLife;
	private LinearLayout layoutDevelop;
	private LinearLayout layoutBring;
	private LinearLayout layoutCamera;
	
	private TextView tvLife;
	private TextView tvCamera;
	
	private ExtGallery galleryCamera;
	
	private MemoryPicAdapter adapter;
	/**
	 * Photo list shown by galleryCamera; it is handed to the adapter in initViews and only grown
	 * by addAll in handleMessage, never cleared, so each similar-age reply adds to what is already
	 * there.
	 */
	public List<BabyRecordModel> cameraList=new ArrayList<BabyRecordModel>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.memorypic);
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews(){
		tvTitle=(TextView)findViewById(R.id.tvTitleLayout);
		tvTitle.setTextSize(20);
		tvTitle.setBackgroundResource(R.drawable.trans);
		
		layoutLife=(LinearLayout)findViewById(R.id.layoutLife);
		layoutDevelop=(LinearLayout)findViewById(R.id.layoutDevelop);
		layoutBring=(LinearLayout)findViewById(R.id.layoutBring);
		layoutCamera=(LinearLayout)findViewById(R.id.layoutCamera);
		
		tvLife=(TextView)findViewById(R.id.tvLife);
		tvCamera=(TextView)findViewById(R.id.tvCamera);
		
		imgLife=(ImageView)findViewById(R.id.imgLife);
		imgLife.setOnClickListener(this);
		
		imgCamera=(ImageView)findViewById(R.id.imgCamera);
		imgCamera.setOnClickListener(this);
		
		btnLife=(Button)findViewById(R.id.btnLife);
		btnLife.setOnClickListener(this);
		
		btnDevelop=(Button)findViewById(R.id.btnDevelop);
		btnDevelop.setOnClickListener(this);
		
		btnBring=(Button)findViewById(R.id.btnBring);
		btnBring.setOnClickListener(this);
		
		btnCamera=(Button)findViewById(R.id.btnCamera);
		btnCamera.setOnClickListener(this);
		
		btnSimilarAge=(Button)findViewById(R.id.btnSimilarAge);
		btnSimilarAge.setOnClickListener(this);
		
		btnCameraPrompt=(Button)findViewById(R.id.btnCameraPrompt);
		btnCameraPrompt.setOnClickListener(this);
		
		galleryCamera=(ExtGallery)findViewById(R.id.galleryCamera);
		// imgLoader is not declared in this class, so it comes from BaseActivity.
		adapter=new MemoryPicAdapter(self,cameraList,imgLoader);
		galleryCamera.setAdapter(adapter);
		
		// Starts the request chain; the similar-age photos are only requested after this reply
		// arrives.
		getCameraPrompt();
	}
	
	
	/**
	 * 相机记忆
	 */
	private void getCameraPrompt(){
		showDialog();
		// The third argument is the reply code: handleMessage switches on msg.what and treats
		// R.id.btnCameraPrompt as this request's reply.
		FireLandBLL.getInstance().getCameraPrompt(self, handler, R.id.btnCameraPrompt);
	}
	
	/**
	 * 获取相机记忆下的同龄宝宝照片列表
	 */
	private void getSimilarAgePic(){
		showDialog();
		// Asks for page 1 with a page size of 10; only this first page is requested on this
		// screen.
		FireLandBLL.getInstance().getSimilarAgePic(self, handler, R.id.galleryCamera,1,10);
	}
	
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, so the dialog shown by either request is closed before
			// parsing; 0 is View.VISIBLE, so the similar-age button appears after the first reply.
			hideDialog();
			btnSimilarAge.setVisibility(0);
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.btnCameraPrompt:
				CameraPromptResult model=JsonParser.getInstance().parseCameraPrompt(msg.obj.toString());
				if(model.getResultcode()==1){
					tvLife.setText(model.getLife());
					tvCamera.setText(model.getCamera());
					// Ages 0 to 2 are shown in months: age 1 with month 4 gives 1*12+4 = 16
					// months; an age of 3 or more, or a negative age, shows the year count
					// instead.
					if(model.getAge()>=0 && model.getAge()<3){
						int month=model.getAge()*12+model.getMonth();
						tvTitle.setText("您的孩子"+month+"个月了");
					}else{
						tvTitle.setText("您的孩子"+model.getAge()+"岁了");
					}
				}
				
				// Called outside the result-code check, so the photo request follows even when the
				// prompt reply does not report success.
				getSimilarAgePic();
				break;
			case R.id.galleryCamera:
				BabyRecordResult picModel=JsonParser.getInstance().parseSimilarAgePic(msg.obj.toString());
				// Only a success code with a non-null list changes the gallery; other replies
				// leave cameraList as it was.
				if(picModel.getResultcode()==1 && picModel.getList()!=null){
					cameraList.addAll(picModel.getList());
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The life and camera panels each answer to both their button and their image; the prompt and
	 * similar-age buttons open other screens instead of switching panels.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLife:
		case R.id.imgLife:
			showLife();
			break;
		case R.id.btnCamera:
		case R.id.imgCamera:
			showCamera();
			break;
		case R.id.btnDevelop:
			showDevelop();
			break;
		case R.id.btnBring:
			showBring();
			break;
		case R.id.btnCameraPrompt:
			startActivity(new Intent(self,ImageSelectActivity.class));
			break;
		case R.id.btnSimilarAge:
			startActivity(new Intent(self,SimilarAgeActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each show method sets exactly one of the four panels VISIBLE and the other three GONE, so
	 * hidden panels take no layout space.
	 */
	public void showLife(){
		layoutLife.setVisibility(View.VISIBLE);
		layoutDevelop.setVisibility(View.GONE);
		layoutBring.setVisibility(View.GONE);
		layoutCamera.setVisibility(View.GONE);
	}
	
	public void showDevelop(){
		layoutLife.setVisibility(View.GONE);
		layoutDevelop.setVisibility(View.VISIBLE);
		layoutBring.setVisibility(View.GONE);
		layoutCamera.setVisibility(View.GONE);
	}
	
	public void showBring(){
		layoutLife.setVisibility(View.GONE);
		layoutDevelop.setVisibility(View.GONE);
		layoutBring.setVisibility(View.VISIBLE);
		layoutCamera.setVisibility(View.GONE);
	}
	
	public void showCamera(){
		layoutLife.setVisibility(View.GONE);
		layoutDevelop.setVisibility(View.GONE);
		layoutBring.setVisibility(View.GONE);
		layoutCamera.setVisibility(View.VISIBLE);
	}
}
