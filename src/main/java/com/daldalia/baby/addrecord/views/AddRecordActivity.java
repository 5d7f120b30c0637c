/*
 * Lets the user compose a new baby record around one photo or video, optionally adding a voice
 * clip, a #tag# in the text, a public or private setting, and Sina or QQ sharing. The media path
 * and record type arrive in the launching Intent. onCreate builds the views, then getIntentData
 * shows the preview and asks SettingBll for the bound sharing platforms; replies come back through
 * handler, which fills listModel and calls setState to paint the sharing buttons. Clicks either
 * toggle local state (showState, sinaState, qqState) or start child activities whose results
 * return in onActivityResult. On confirm, upFile saves the record through AddRecordBll and, only
 * if that succeeds, hands it to UpFileService and returns to the Today tab.
 */
package com.daldalia.baby.addrecord.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.bll.AddRecordBll;
import com.daldalia.baby.addrecord.model.AddRecordModel;
import com.daldalia.baby.addrecord.service.UpFileService;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.QQUserModel;
import com.daldalia.baby.common.model.SinaUserModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.common.views.TabHome;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.baby.setting.model.PlatformModel;
import com.daldalia.baby.today.views.BabyDetail;
import com.daldalia.baby.today.views.CommentDetail;
import com.daldalia.utils.MD5;
import com.daldalia.utils.SPM;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fentalio.QQLogin;

import weibo4android.OAuthActivity;

@TargetApi(Build.VERSION_CODES.FROYO)
public class AddRecordActivity extends BaseActivity implements OnClickListener{
	/**
	 * Alias for this, used as the Context inside the anonymous Handler, where a bare this would
	 * mean the Handler itself.
	 */
	private Activity self = this;
	private AddRecordBll bll = AddRecordBll.getInstance();
	
	/**
	 * Set from the "imgpath" extra; the preview, the full-screen click, upFile and the MD5 all
	 * read it, and Back deletes the file it names.
	 */
	private String imgPath;// 图片或者视频地址
	private File dataFile;
	private ProgressDialog pBar;
	private Bitmap imgBitmap;
	private Uri uri = null; // 原图片的Uri
	
	/**
	 * Overwritten by the "recordtype" extra; Bundle.getInt gives 0 when that key is absent, which
	 * matches neither preview branch in getIntentData.
	 */
	private int RecordType = 1; // 1图片 2视频

	private EditText txtContent; 
	private ImageView imgTag;
	private ImageView imgAudio;
	private ImageView imgPic;
	private TextView tvTag;
	private TextView tvAudio;
	private LinearLayout layoutTag;
	private LinearLayout layoutAudio;
	private TextView tvDay;
	private TextView tvYear;
	private TextView tvHour;
	
	private Button btnEnter;
	private Button btnBack;
	private Button btnQQ;
	private Button btnSina;
	
	private Button btnPrivate;
	/**
	 * Sent as "showstate": 2 pairs with the public drawable and 1 with the private one, and each
	 * btnPrivate click swaps them.
	 */
	private int showState = 2;
	
	private ImageView imageView;// 原图片

	/**
	 * 1 once MyAudioActivity returned a path, else 0; sent as "hassound", and decides whether the
	 * audio click passes the current recording back for review.
	 */
	private int hasSound = 0;
	private String audioPath;// 录音文件URL
	private File dataAudioFile; 
	/**
	 * Request code for MyAudioActivity; the other child activities use view ids as request codes.
	 */
	private final static int RECORD = 11; // 录音
	private List<PlatformModel> listModel = new ArrayList<PlatformModel>();
	
	private int renState;// 人人网
	/**
	 * For each platform, 0 means not bound (a click starts the login activity), 1 open (selected
	 * drawable, a click asks to close), and 2 closed (a click asks to open).
	 */
	private int sinaState;// 新浪微博
	private int qqState;// QQ空间
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		// The layout is set first because initViews and getIntentData both look up views in it.
		setContentView(R.layout.addrecord);
		super.onCreate(savedInstanceState);
		initViews();
		getIntentData();
	}

	/**
	 * Loads the avatar only when its stored URL is non-empty, and fills the date boxes from the
	 * current clock.
	 */
	public void initViews() {
		btnEnter = (Button) findViewById(R.id.btnEnter);

		btnEnter.setOnClickListener(this);
		btnEnter.setVisibility(View.VISIBLE);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		btnPrivate = (Button) findViewById(R.id.btnPrivate);
		btnPrivate.setOnClickListener(this);
		btnSina = (Button) findViewById(R.id.btnSina);
		btnSina.setOnClickListener(this);
		btnQQ = (Button) findViewById(R.id.btnQQ);
		btnQQ.setOnClickListener(this);
		
		layoutTag = (LinearLayout) findViewById(R.id.layoutTag);
		layoutTag.setOnClickListener(this);
		imgTag = (ImageView) findViewById(R.id.imgTag);
		tvTag = (TextView) findViewById(R.id.tvTag);
		layoutAudio = (LinearLayout) findViewById(R.id.layoutAudio);
		layoutAudio.setOnClickListener(this);
		imgAudio = (ImageView) findViewById(R.id.imgAudio);
		tvAudio = (TextView) findViewById(R.id.tvAudio);
		
		imgPic = (ImageView) findViewById(R.id.imgVipPic);
		syso("个人头像=="+SPM.getUser(self, "spm_user").getVipPic());
		if (!SPM.getUser(self, "spm_user").getVipPic().equals("")){
			imgPic.setTag(SPM.getUser(self, "spm_user").getVipPic()+PhotoSize.CreaterPic);
			imgLoader.addTask(SPM.getUser(self, "spm_user").getVipPic()+PhotoSize.CreaterPic, imgPic);
			imgLoader.doTask();
		}
		imageView = (ImageView)findViewById(R.id.img_prv);
		imageView.setOnClickListener(this);
		
		txtContent = (EditText)findViewById(R.id.txtContent);
		
		// A tag saved in preferences by another screen is inserted once; clearing the preference
		// afterwards keeps it from being inserted again on the next visit.
		if (SPM.getString(self, "Pref_AddRecord", "Pref_key_AddRecord_Tag")!=null && !SPM.getString(self, "Pref_AddRecord", "Pref_key_AddRecord_Tag").equals("")){
			// A negative caret (no selection) or one past the text is clamped to the end, so
			// insert gets a valid index.
			int mouse = txtContent.getSelectionStart();
			if(mouse < 0 || (mouse > txtContent.length())) {
				mouse = txtContent.length(); // 保证安全
			}

			txtContent.getText().insert(mouse, "#"+SPM.getString(self, "Pref_AddRecord", "Pref_key_AddRecord_Tag")+"#");
			SPM.saveString(self, "Pref_AddRecord", "Pref_key_AddRecord_Tag", "");
		}
		
		tvDay = (TextView) findViewById(R.id.tvDay);
		tvYear = (TextView) findViewById(R.id.tvYear);
		tvHour = (TextView) findViewById(R.id.tvHour);

		Calendar calToday = Calendar.getInstance();

		// For a time at 9:05 on the 3rd of a month, tvYear gets year and month, tvDay gets "3"
		// with no padding, and tvHour gets "09点" because HH pads to two digits.
		SimpleDateFormat dateFull = new SimpleDateFormat("yyyy-MM");
		String year = dateFull.format(calToday.getTime());

		tvYear.setText(year);

		int day = calToday.get(Calendar.DAY_OF_MONTH); // 获取天
		tvDay.setText(day + "");

		SimpleDateFormat dateFull2 = new SimpleDateFormat("HH");
		String hour = dateFull2.format(calToday.getTime());
		tvHour.setText(hour + "点");
	}

	public void getIntentData() {
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			imgPath = bundle.getString("imgpath");
			RecordType = bundle.getInt("recordtype");
		}
		
		uri = Uri.parse("file://"+imgPath);

		// Type 1 decodes the full image for the preview; type 2 greys out the audio icon and shows
		// a video frame. Either way the platform request runs next, and that request is also where
		// pBar is created.
		if(RecordType == 1){
			imgBitmap = decodeBitmap(uri);// 图片
			if(imgBitmap != null){
				imageView.setImageBitmap(imgBitmap);
			}
		}
		else if(RecordType == 2){
			imgAudio.setBackgroundResource(R.drawable.addrecord_audio_img_no);
			getBitmap();
		}
		
		getPlatform();//获取分享平台
		
	}
	
	/** 解码图片 **/
	private Bitmap decodeBitmap(Uri uri) {
		// Decodes the file at full size; IOException or OutOfMemoryError leaves the result null,
		// and the finally block closes the stream whether or not decoding worked.
		Bitmap bitmap = null;
		BufferedInputStream input = null;

		try {
			input = new BufferedInputStream(getContentResolver()
					.openInputStream(uri)); // 这里放到try里面，照顾OOM情况时input不存在

			bitmap = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oome) {
			// Requests a collection after the failed decode; the caller then skips the preview
			// because null comes back.
			System.gc();
			oome.printStackTrace();
		} finally {
			try {
				if(input != null)
					input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}
	
	public void getBitmap(){
		Bitmap bp;
		// ThumbnailUtils.createVideoThumbnail exists from API 8 on, so older versions, and a -1
		// parse result, get a fixed video drawable instead. A null thumbnail clears the preview.
		if(getAndroidSDKVersion() >= 8){
			bp = ThumbnailUtils.createVideoThumbnail(imgPath,MediaStore.Images.Thumbnails.MINI_KIND);//截取一个视频帧图片
			imageView.setImageBitmap(bp);
		}
		else{
			imageView.setImageResource(R.drawable.big_video);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPrivate:
			if(showState == 1){
				btnPrivate.setBackgroundResource(R.drawable.addrecord_public);
				showState= 2;
			}
			else{
				btnPrivate.setBackgroundResource(R.drawable.addrecord_private);
				showState = 1;
			}
			break;
		case R.id.btnSina:
			MobclickAgent.onEvent(self, "set_weibo_sina");
			// Sina state 1 asks SettingBll to close sharing and state 2 asks to open it, with only
			// the last argument differing; state 0 starts OAuth login. handler case 1 flips
			// sinaState between 1 and 2 only when the parsed resultcode is 1.
			if(sinaState == 1){
				pBar.setMessage(self.getResources().getString(R.string.setting_weibo_close_sina));
				if(!pBar.isShowing())
					pBar.show();
				SettingBll.getInstance().SetPlatform(self,handler,1,1,2);
			}
			else if(sinaState == 2){
				pBar.setMessage(self.getResources().getString(R.string.setting_weibo_open_sina));
				if(!pBar.isShowing())
					pBar.show();
				SettingBll.getInstance().SetPlatform(self,handler,1,1,1);
			}
			else if(sinaState == 0){
				Intent sinaIntent = new Intent(self, OAuthActivity.class);
				// R.id.layoutSina doubles as the request code matched in onActivityResult.
				startActivityForResult(sinaIntent, R.id.layoutSina);
			}
			break;
			
		case R.id.btnQQ:
			MobclickAgent.onEvent(self, "set_weibo_qq");
			// Same three-way choice as Sina, using platform 2 and handler case 2 for the reply.
			if(qqState == 1){
				pBar.setMessage(self.getResources().getString(R.string.setting_weibo_close_qq));
				if(!pBar.isShowing())
					pBar.show();
				SettingBll.getInstance().SetPlatform(self,handler,2,2,2);
			}
			else if(qqState == 2 ){
				pBar.setMessage(self.getResources().getString(R.string.setting_weibo_open_qq));
				if(!pBar.isShowing())
					pBar.show();
				SettingBll.getInstance().SetPlatform(self,handler,2,2,1);
			}
			else if(qqState == 0){
				Intent qqIntent = new Intent(self, QQLogin.class); 
				startActivityForResult(qqIntent, R.id.layoutQQ);
			}
			break;
			
		case R.id.layoutTag:
			Intent addTagIntent = new Intent(self, AddRecordContentActivity.class);
			// R.id.btnTag is the request code; the chosen tag comes back in the "tagname" extra.
			startActivityForResult(addTagIntent, R.id.btnTag);
			break;

		case R.id.layoutAudio: {
			// A video record cannot carry a voice clip, so only photo records open the audio
			// screen. When a clip already exists, its path is passed as "recordurl".
			if (RecordType == 2) {
				Toast.makeText(self, "您已经录制视频，不能再录音了", Toast.LENGTH_SHORT).show();
			} else {
				MobclickAgent.onEvent(self, "audio");
				if (hasSound == 1) {
					Intent intent = new Intent(self, MyAudioActivity.class);
					Bundle bd = new Bundle();
					bd.putString("recordurl", audioPath);
					intent.putExtras(bd);
					startActivityForResult(intent, RECORD);
				} else {
					if (RecordType == 2) {
						Toast.makeText(self, "您已经录制视频，不能再录音了",Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(self, MyAudioActivity.class);
						startActivityForResult(intent, RECORD);
					}
				}
			}
		}
			break;
			
		case R.id.img_prv:
			// Videos open in BabyDetail and anything else in CommentDetail, both with the local
			// path as "recordurl".
			if(RecordType == 2)//视频
			{
				Intent intent = new Intent(self,BabyDetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("recordurl", imgPath);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			else{
				Intent intent = new Intent(self,CommentDetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("recordurl", imgPath);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
			
		case R.id.btnBack:
			// Back deletes the captured media file before cancelling, so an abandoned record
			// leaves no file behind.
			if(imgPath != null){
				File f = new File(imgPath);
				if(f.exists())
					f.delete();
			}
			self.setResult(Activity.RESULT_CANCELED);
			this.finish();
			break;

		case R.id.btnEnter:
			MobclickAgent.onEvent(self, "add_record");
			// Disabled before upFile so a second tap cannot save twice; upFile turns it back on
			// only when the local save fails.
			btnEnter.setEnabled(false);
			upFile();
			break;

		default:
			break;
		}

	}
	
	public void getPlatform(){
		// pBar is created here, and the Sina and QQ branches later show it. The request passes
		// R.id.layoutSina, the same value the handler's platform-list case matches.
		pBar = new ProgressDialog(self);
		pBar.setMessage(self.getResources().getString(R.string.setting_dialog_ing));
		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		SettingBll.getInstance().GetPlatform(self, handler, R.id.layoutSina);
	}
	
	/**
	 * 设置状态
	 */
	private void setState(){
		// Copies each platform's state by id (1 Sina, 2 QQ, others ignored), so a later entry with
		// the same id overwrites an earlier one. Only state 1 then gets the selected drawable;
		// states 0 and 2 both look default.
		if(listModel !=null){
			for(PlatformModel model:listModel){
				syso(model.getState()+"");
				switch (model.getPlatformid()) {
				case 1://1：新浪
					sinaState = model.getState();
					break;
				case 2://2：QQ
					qqState = model.getState();
					break;
					
				default:
					break;
				}
			}
		}
		
		if(sinaState == 1){//开启
			btnSina.setBackgroundResource(R.drawable.addrecord_sina_selected);
		}
		else{
			btnSina.setBackgroundResource(R.drawable.addrecord_sina_default);
		}
		
		if(qqState == 1){//开启
			btnQQ.setBackgroundResource(R.drawable.addrecord_qq_selected);
		}
		else{
			btnQQ.setBackgroundResource(R.drawable.addrecord_qq_default);
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there and may touch views. Every message first calls hideDialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			switch (msg.what) {

			case 1://设置新浪微博
				if (pBar.isShowing())
					pBar.dismiss();
				// Worked case: Sina is open (1), the user taps, and the close request returns
				// resultcode 1, so the button turns default and sinaState becomes 2. Any other
				// code leaves both unchanged.
				BaseResult resultSina = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
				if (resultSina.getResultcode() == 1) 
				{
					SPM.setSinaUser(self,"spm_sina"+SPM.getUser(self, "spm_user").getVipId());
					if(sinaState == 1){
						btnSina.setBackgroundResource(R.drawable.addrecord_sina_default);
						sinaState = 2;
					}
					else{
						btnSina.setBackgroundResource(R.drawable.addrecord_sina_selected);
						sinaState = 1;
					}
				}
				break;
			case 2://设置QQ
				if (pBar.isShowing())
					pBar.dismiss();
				BaseResult resultQQ = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
				if (resultQQ.getResultcode() == 1)
				{
					SPM.setQQUser(self,"spm_qq"+SPM.getUser(self, "spm_user").getVipId());
					if(qqState == 1){
						btnQQ.setBackgroundResource(R.drawable.addrecord_qq_default);
							qqState = 2;
					}
					else{
						btnQQ.setBackgroundResource(R.drawable.addrecord_qq_selected);
						qqState = 1;
					}
				}
				break;
			case R.id.layoutSina://获取人人网，QQ和新浪状态
				// Entries are appended to listModel, and setState runs even when the result
				// failed, so the buttons are painted in either case.
				PlatformModel result = JsonParser.getInstance().parseGetPlatform(msg.obj.toString());
				if(result.getResultcode() ==1 && result.getList()!=null){
					listModel.addAll(result.getList());
				}
				setState();
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only the decoded photo preview is held in a field and recycled here; the video thumbnail
		// is not kept.
		if ((imgBitmap != null) && (!imgBitmap.isRecycled())) {
			log("the preview recycled!!!!");
			imgBitmap.recycle();
			imgBitmap = null;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RECORD:
			// RESULT_OK with a "path" extra records the clip, shows its "time" text and selects
			// the icon. Any other outcome, including cancelling, resets to no sound and "00:00".
			if(resultCode == RESULT_OK && (data.getExtras().getString("path") != null)){
				hasSound = 1;
				audioPath = data.getExtras().getString("path");
				dataAudioFile = new File(audioPath);
				
				syso("录音文件存放的位置-----"+audioPath);
				imgAudio.setBackgroundResource(R.drawable.addrecord_audio_img_selected);
				String time = data.getExtras().getString("time");
				tvAudio.setText(time);
				tvAudio.setTextColor(getResources().getColor(R.color._0092D0));
			}
			else{
				imgAudio.setBackgroundResource(R.drawable.addrecord_audio_img_default);
				hasSound = 0;
				audioPath = null;
				dataAudioFile = null;
				tvAudio.setText("00:00");
				tvAudio.setTextColor(getResources().getColor(R.color._666666));
			}
			break;
		case R.id.btnTag:
			if(resultCode == RESULT_OK){
				// Without data the inserted text is "##"; otherwise the tag is wrapped as "#tag#"
				// at the clamped caret.
				String tag="";
				if (data != null)
					tag = data.getExtras().getString("tagname");
				
				int mouse = txtContent.getSelectionStart();

				if(mouse < 0 || (mouse > txtContent.length())) {
					mouse = txtContent.length(); // 保证安全
				}

				txtContent.getText().insert(mouse, "#"+tag+"#");
				imgTag.setBackgroundResource(R.drawable.addrecord_tag_selected);
				tvTag.setTextColor(getResources().getColor(R.color._0092D0));
			}
			break;
		case R.id.layoutSina://新浪微博
			// After a successful Sina login the state is set to 2 first, so the handler's success
			// toggle turns it into 1 (open). identifycode becomes "token_key=K&token_secret=S"
			// only when both stored parts are non-empty; otherwise an empty string is sent.
			if (resultCode == RESULT_OK) {
				sinaState = 2;
				btnSina.setBackgroundResource(R.drawable.addrecord_sina_default);
				pBar.setMessage(self.getResources().getString(R.string.setting_weibo_open_sina));
				if(!pBar.isShowing())
					pBar.show();
				String identifycode ="";
				SinaUserModel userModel = SPM.getSinaUser(self,"spm_sina"+SPM.getUser(self, "spm_user").getVipId());
				
				if(userModel.getAccessToken_key() != null && !userModel.getAccessToken_key().equals("")
						&& userModel.getAccessToken_secret() != null && !userModel.getAccessToken_secret().equals("")){
					identifycode = "token_key="+userModel.getAccessToken_key()+"&token_secret="+userModel.getAccessToken_secret();
				}
				syso("第三方登陆：新浪\n  nickName="+userModel.getAccessToken_nickname());
				SettingBll.getInstance().SetPlatform(self,handler,1,1,identifycode,1);
			}

			break;
		case R.id.layoutQQ://QQ
			// Mirrors the Sina case: state 2 first, so a successful open request flips QQ to 1,
			// with the same token_key and token_secret rule.
			if (resultCode == RESULT_OK) {
				qqState = 2;
				btnQQ.setBackgroundResource(R.drawable.addrecord_qq_default);
				pBar.setMessage(self.getResources().getString(R.string.setting_weibo_open_qq));
				if(!pBar.isShowing())
					pBar.show();
				String identifycode ="";
				QQUserModel qqUser = SPM.getQQUser(self,"spm_qq"+SPM.getUser(self, "spm_user").getVipId());
				
				if(qqUser.getAccessToken_key() != null && !qqUser.getAccessToken_key().equals("")
						&& qqUser.getAccessToken_secret() != null && !qqUser.getAccessToken_secret().equals("")){
					identifycode = "token_key="+qqUser.getAccessToken_key()+"&token_secret="+qqUser.getAccessToken_secret();
				}
				syso("第三方登陆：新浪");
				SettingBll.getInstance().SetPlatform(self,handler,2,2,identifycode,1);
			}
			break;

		default:
			break;
		}
	}

	public void upFile() {
		Map<String, String> params = new HashMap<String, String>();

		syso(SPM.getUser(self, "spm_user").getBabyCode());
		
		// The "+ """ turns the baby code into a String whatever its type, so a null becomes the
		// text "null".
		params.put("babycode", SPM.getUser(self, "spm_user").getBabyCode()+"");
		params.put("recordtype", RecordType + "");
		params.put("title", txtContent.getText().toString());
		params.put("hassound", hasSound + "");
		
		// Coordinates go into params only when both are non-zero, treating 0.0 as no location fix;
		// the model always receives them.
		if(BabyApp.appStatus.getLatitude() != 0.0 && BabyApp.appStatus.getLongitude()!=0.0){
			params.put("latitude", BabyApp.appStatus.getLatitude()+"");
			params.put("longitude", BabyApp.appStatus.getLongitude()+"");
		}
		
		params.put("showstate", showState+"");
		
		dataFile = new File(imgPath);//视频或者图片的位置
		Map<String, File> mapFile = new HashMap<String, File>();
		mapFile.put("record", dataFile);

		if (dataAudioFile != null) {
			mapFile.put("sound",dataAudioFile);
		}
		
		 // The MD5 of the media file is stored on the model that is saved and later handed to
		 // UpFileService.
		 String strMD5 = MD5.getFileMD5(new File(imgPath));
		 syso("图片Md5值="+strMD5);
		 
		 AddRecordModel model = new AddRecordModel();
		 model.setBabyCode(SPM.getUser(self, "spm_user").getBabyCode());
		 model.setRedcordType(RecordType);
		 model.setTitle(txtContent.getText().toString());
		 model.setHasSound(hasSound);
		 model.setRecord(imgPath);
		 model.setSound(audioPath);
		 model.setShowState(showState);
		 model.setLatitude(BabyApp.appStatus.getLatitude());
		 model.setLongitude(BabyApp.appStatus.getLongitude());
		 model.setStrMD5(strMD5);
		// A positive return is treated as the id of the saved record and passed on as "index";
		// zero or below keeps the screen open for a retry.
		int result = bll.addRecordDataBase(self,model);
		if(result <= 0){//保存失败，允许重试
			Toast.makeText(self, "保存失败，请重试", Toast.LENGTH_SHORT).show();
			btnEnter.setEnabled(true);
		}
		if(result >0){//保存成功到数据库
			
			// Switches the home tab to "Today" before bringing TabHome forward. The service then
			// receives position -2, upType 1, the saved id and the model, and this screen
			// finishes.
			TabHome.mth.setCurrentTabByTag("Today");
			Intent intentActivity = new Intent(self,TabHome.class);
			startActivity(intentActivity);
			
			Intent intent = new Intent(self, UpFileService.class);
			Bundle bundle = new Bundle();
			bundle.putInt("position", -2);//添加记录
			bundle.putInt("upType", 1);//自身
			bundle.putInt("index", result);//当前添加的数据ID
			bundle.putSerializable("model", model);//实体
			intent.putExtras(bundle);
			startService(intent);
			
			self.finish();
			
		}
	}
	
	/**
	 * 功能：获取SDK版本号，解析失败返回-1
	 * @return
	 */
	public int getAndroidSDKVersion(){ 
        // Parses the legacy string Build.VERSION.SDK and returns -1 when it is not numeric, which
        // getBitmap treats as below 8.
        int version = 0; 
        try { 
            version = Integer.valueOf(android.os.Build.VERSION.SDK); 
        } catch (NumberFormatException e) { 
        	loge(e.toString()); 
        	version = -1;
        }
        return version; 
	}
	
}
