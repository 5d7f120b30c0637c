/*
 * Shows the comment thread for one content record and lets the user post text, emoji,
 * cropped-picture or audio comments, reply to a named user and delete comments. onCreate reads the
 * record id and list index from the intent, saves both to preferences, builds the emoji pager and
 * requests the list. Server replies and messages posted by the adapters and the emoji pager all
 * reach the one handler, which dispatches on msg.what. A picture goes camera or gallery, then
 * crop, then upFile, with the pending path kept in preferences between activity results. On
 * leaving, comments posted and deleted in this session go back to the caller with the saved index,
 * or RESULT_CANCELED when there are none.
 */
package com.daldalia.baby.fairlyland.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.views.MyAudioActivity;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.CommentModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;
import com.daldalia.baby.today.adapter.CommentAdapter;
import com.daldalia.baby.today.adapter.IphoneImageAdapter;
import com.daldalia.baby.today.model.CommentBabyRecordResult;
import com.daldalia.baby.today.model.RecordCommentResult;
import com.daldalia.utils.ImageToUnicode;
import com.daldalia.utils.SPM;
import com.daldalia.utils.ScrollLayout;
import com.daldalia.widget.LoadingFooterView;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentCommentList extends BaseActivity implements
		View.OnClickListener {
	private ListView listComment; // 评论列表
	public LoadingFooterView loadingView;
	/**
	 * Id of the record whose comments are shown; stays 0 when the intent carries no extras, and
	 * getList still runs with it.
	 */
	private long recordid = 0;
	private int position=0;// 记录填写页面跳转
	private RecordCommentResult model;
	private CommentAdapter adapter;
	/**
	 * Comments deleted in this session; created lazily on the first successful delete, so null
	 * also means nothing was deleted.
	 */
	private List<CommentModel> deleteCommentID;
	/**
	 * Comments posted successfully in this session, returned to the caller on exit.
	 */
	private List<CommentModel> returnList;
	private EditText txtCommentText;
	private Button btnSound; // 声音按钮
	private Button btnPic; // 图片按钮
	private Button btnTag; // 表情按钮
	private Button btnComment; // 评论提交按钮
	public Button btnBack;
	private confirmPhoto dialog;
	/**
	 * 1 means a text-only comment; onActivityResult sets 2 after a crop and 3 after a recording,
	 * and a successful post resets it to 1.
	 */
	private int attachtype = 1 /** 评论类型 **/;
	private Activity self = this;
	/**
	 * Path of the pending attachment, where empty means none; cameraMethod and cropImage briefly
	 * hold only the directory here before appending the file name.
	 */
	private String imgPath = "";
	private File dataFile = null;
	private ScrollLayout gvIphoneImage;// 动态表情
	private LinearLayout gvIphoneImagePage;// 表情页面
	private TextView tvTitle;
	public String CommentName="";
	private CommentModel commentModel;
	int fivedip;
	/**
	 * Index of the last removed comment, used to restore the scroll position after the list
	 * reloads; -1 means scroll to the end instead.
	 */
	public int deletePosition=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.commentlist);
		super.onCreate(savedInstanceState);
		initViews();
		returnList=new ArrayList<CommentModel>();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null ) {
			recordid = bundle.getLong("contentid");
			// The index is saved here because both exit paths read it back from preferences rather
			// than from the field.
			SPM.saveLong(self, "Pref_AddRecord",
					"Pref_key_Comment_RecordId", recordid);
			position=bundle.getInt("position");
			SPM.saveInt(self, "Pref_AddRecord",
					"Pref_key_Comment_Index", position);
			System.out.println("获取ID="+recordid);
		}
		getList();
	}

	public void initViews() {
		dialog = new confirmPhoto(self);
		tvTitle = (TextView) findViewById(R.id.textView1);
		tvTitle.setBackgroundResource(R.drawable.trans);
		tvTitle.setText("评论列表"); // 设置评论列表标题

		fivedip = this.getResources().getDimensionPixelSize(R.dimen.fivedip);
		// Integer division by 40 and a loop bound of <= give page+1 pages, e.g. 85 emoji gives
		// page 2 and three pages, while exactly 80 also gives three, the last being empty.
		int page = ImageToUnicode.iphone.length / 40;
		gvIphoneImagePage = (LinearLayout) findViewById(R.id.gvIphoneImagePage);
		// One dot per emoji page with the first marked focused; the -1 handler message later moves
		// the focus by child index.
		for (int i = 0; i <= page; i++) {
			ImageView appPage = new ImageView(this);
			if (i == 0) {
				appPage.setBackgroundResource(R.drawable.page_focused);
			} else {
				appPage.setBackgroundResource(R.drawable.page_normal);
			}
			gvIphoneImagePage.addView(appPage);
		}
		gvIphoneImage = (ScrollLayout) findViewById(R.id.gvIphoneImage);
		gvIphoneImage.setHandler(handler);
		// Each page is a 10-column grid whose adapter gets its page index i and the shared
		// handler.
		for (int i = 0; i <= page; i++) {
			GridView appPage = new GridView(this);
			appPage.setNumColumns(10);
			appPage.setGravity(Gravity.CENTER);
			appPage.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			appPage.setCacheColorHint(0);
			appPage.setFadingEdgeLength(0);
			appPage.setHorizontalSpacing(fivedip);
			appPage.setVerticalSpacing(fivedip);
			appPage.setAdapter(new IphoneImageAdapter(getApplicationContext(),
					handler, i));
			gvIphoneImage.addView(appPage);
		}

		loadingView = new LoadingFooterView(this); // 加载视图
		listComment = (ListView) findViewById(R.id.listComment);
		adapter = new CommentAdapter(self, imgLoader, handler, 0);
		// The footer is added before setAdapter and is not selectable; it displays the upload
		// progress text.
		listComment.addFooterView(loadingView, null, false);
		loadingView.setText(""); // 文本
		listComment.setAdapter(adapter);
		txtCommentText = (EditText) findViewById(R.id.txtCommentText);
		btnSound = (Button) findViewById(R.id.btnSound); // 设置评论页面声音按键
		btnSound.setOnClickListener(this);
		btnPic = (Button) findViewById(R.id.btnPic); // 设置评论页面图片按钮
		btnPic.setOnClickListener(this);
		btnComment = (Button) findViewById(R.id.btnComment); // 设置评论页面评论按钮
		btnComment.setOnClickListener(this);
		btnTag = (Button) findViewById(R.id.btnTag); // 设置评论页面表情按钮
		// The emoji panel is toggled through btnImage instead of this hidden button.
		btnTag.setVisibility(View.GONE);
		findViewById(R.id.btnImage).setOnClickListener(this); // 表情按钮：打开/关闭表情面板
		btnBack = (Button) findViewById(R.id.btnReturn); // 设置评论页面返回按钮
		btnBack.setOnClickListener(this);
	}


	public void getList() {
		FireLandBLL.getInstance().ContentComment(self, recordid, handler,
				R.layout.commentlist);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:

			Intent intent = new Intent();
			Bundle bun = new Bundle();
			// The result is RESULT_CANCELED only when nothing was posted and nothing was deleted;
			// otherwise the posted list, the deleted list (possibly null) and the stored index are
			// returned.
			if(returnList != null && returnList.size() == 0
					&& (deleteCommentID == null || deleteCommentID.size() == 0)){
				setResult(RESULT_CANCELED, intent);
		 }else{	 position=SPM.getInt(self, "Pref_AddRecord",
					"Pref_key_Comment_Index");
				bun.putInt("position",position);
				bun.putSerializable("model", (Serializable) returnList);
				bun.putSerializable("delete",
						(Serializable) deleteCommentID);
				intent.putExtras(bun);
				setResult(RESULT_OK, intent);
			}
				 finish();
			 
			// 返回按钮
			break;
		case R.id.btnComment: // 评论提交按钮
			// Empty text is rejected only for text-only comments; with an audio or picture
			// attachment the text may be empty.
			if (attachtype == 1
					&& txtCommentText.getText().toString()
							.equals("")){
				Toast.makeText(self, "请输入评论内容", Toast.LENGTH_SHORT)
						.show();
			}else{
				upFile();
			}
			 
			break;
		case R.id.btnImage: // 评论页面表情按钮
			if (this.gvIphoneImage.getVisibility() == View.GONE) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						txtCommentText.getWindowToken(), 0);// 隐藏软键盘
				// The soft keyboard is hidden first so it does not overlap the emoji panel being
				// shown.
				Showiphone();
			} else {
				Hideiphone();
			}
			break;
		case R.id.btnSound: // 评论页面声音按钮
			Intent myIntent = new Intent(self, MyAudioActivity.class);
			Bundle bb = new Bundle();
			bb.putString("recordurl", imgPath);
			myIntent.putExtras(bb);
			// The request code is this button's resource id, which onActivityResult matches to
			// take the recording path.
			startActivityForResult(myIntent, R.id.btnSound);
			break;
		case R.id.btnPic: // 评论页面图片按钮
			dialog.show();
			break;
		default:
			break;
		}
	}

	public void Showiphone() {
		gvIphoneImagePage.setVisibility(View.VISIBLE);
		gvIphoneImage.setVisibility(View.VISIBLE);
	}

	public void Hideiphone() {
		gvIphoneImagePage.setVisibility(View.GONE);
		gvIphoneImage.setVisibility(View.GONE);
	}

	/**
	 * Repeats the btnReturn exit logic for the hardware back key; only the first press (repeat
	 * count 0) is handled, and every other key returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			Bundle bun = new Bundle();
			if(returnList != null && returnList.size() == 0
					&& (deleteCommentID == null || deleteCommentID.size() == 0)){
				setResult(RESULT_CANCELED, intent);
		 }else{	 position=SPM.getInt(self, "Pref_AddRecord",
					"Pref_key_Comment_Index");
				bun.putInt("position",position);
				bun.putSerializable("model", (Serializable) returnList);
				bun.putSerializable("delete",
						(Serializable) deleteCommentID);
				intent.putExtras(bun);
				setResult(RESULT_OK, intent);
			}
				 finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request codes: 1 camera capture, 3 gallery pick, 4 crop finished, btnSound recorder;
		// codes 1 and 3 both lead into cropImage.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// The camera path is read back from preferences, where cameraMethod stored it
				// before launching the capture.
				imgPath = SPM.getString(self,
						"Pref_AddRecord", "Pref_key_Comment_Path");
				File eFile = new File(imgPath);
				Uri u = Uri.fromFile(eFile);
				cropImage(u);
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				cropImage(uri);
			}
			break;
		case 4:
			if (resultCode == Activity.RESULT_OK) {
				attachtype = 2;
				imgPath = SPM.getString(self,
						"Pref_AddRecord", "Pref_key_Comment_Path");
				dataFile = new File(imgPath);
			}
			break;
		case R.id.btnSound:
			// Short-circuit evaluation keeps data from being read unless the result is OK; a
			// cancelled or path-less recording reverts to a text comment with no attachment.
			if (resultCode == Activity.RESULT_OK
					&& data.getExtras().getString("path") != null) {
				attachtype = 3;
				imgPath = data.getExtras().getString("path");
				dataFile = new File(imgPath);
			} else {
				attachtype = 1;
				imgPath = "";
			}
			break;
		}
	}

	/**
	 * Passing 1 starts the footer animation with the uploading text; any other value only clears
	 * the text, since the handler stops the animation on every message.
	 */
	public void upload(int isShow) {
		if (isShow == 1) {
			loadingView.startAnim();
			loadingView.setText("正在上传评论");
		} else {
			loadingView.setText("");
		}
	}

	private void refreshScrollToLast() {
		// adapter.getCount() is the list position of the footer view, so selecting it scrolls to
		// the end of the comments.
		listComment.setSelection(adapter.getCount());
	}

	public void cameraMethod() {
		Intent cIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo is named by the current time down to the second in baby_file on external
		// storage, and the full path is saved to preferences for request code 1.
		imgPath = Environment.getExternalStorageDirectory().toString()
				+ "/baby_file/";
		SimpleDateFormat t = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = "" + t.format(new Date()) + ".jpg";
		File fileDir = new File(imgPath);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File file = new File(imgPath, fileName);
		imgPath += fileName;
		SPM.saveString(self, "Pref_AddRecord",
				"Pref_key_Comment_Path", imgPath);
		Uri uri = Uri.fromFile(file);
		cIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		cIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(cIntent, 1);
	}

	// 文件上传
	public void upFile() {
		// The request always carries contentid, attachtype and the text; the file map is sent only
		// when the comment has an attachment and a path, otherwise the text-only overload is
		// called.
		Map<String, String> params = new HashMap<String, String>();
		params.put("contentid", recordid + "");
		params.put("attachtype", attachtype + "");
		params.put("content", txtCommentText.getText()
				.toString());
		if (!imgPath.equals("")) {
			dataFile = new File(imgPath);
		}
		Map<String, File> mapFile = new HashMap<String, File>();
		mapFile.put("attach", dataFile);
		if (attachtype != 1 && !imgPath.equals("")) {
			FireLandBLL.getInstance().CommentLandContent(self, params,
					mapFile, handler, R.id.btnComment);
		} else {
			FireLandBLL.getInstance().CommentLandContent(self, params,
					handler, R.id.btnComment);
		}
		// Progress is shown after the request is handed off; the btnComment reply clears it
		// through upload(0).
		upload(1);
	}

	private void browsepicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, 3);
	}

	public void cropImage(Uri uri) {
		// Asks the system crop action for a square 460x460 JPEG written to the fixed file
		// addRecord_temp.jpg, overwritten on each crop; request code 4 reads the path back from
		// preferences.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 460);
		intent.putExtra("outputY", 460);
		imgPath = Environment.getExternalStorageDirectory().toString()
				+ "/baby_file/";
		imgPath += "addRecord_temp.jpg";
		SPM.saveString(self, "Pref_AddRecord",
				"Pref_key_Comment_Path", imgPath);
		intent.putExtra("output",
				Uri.fromFile(new File(imgPath)));
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, 4);
	}

	/**
	 * Two-button chooser: one opens the gallery picker, the other the camera, and each dismisses
	 * the dialog after launching.
	 */
	private final class confirmPhoto extends Dialog {

		private confirmPhoto(Context context) {
			super(context);
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Window win = getWindow();
			win.setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));
			setContentView(R.layout.setting_photo_dialog);
			setCancelable(true);
			((Button) findViewById(R.id.btnDialogPic))
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							browsepicture();
							dismiss();
						}
					});
			((Button) findViewById(R.id.btnDialogCam))
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cameraMethod();
							dismiss();
						}
					});
		}
	}

	/**
	 * Every message, whatever its what, first stops the footer animation and clears its text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			loadingView.stopAnim();
			loadingView.setText("");
			switch (msg.what) {
			// List reply: on result code 1 the comments are handed to the adapter; after a delete
			// the list scrolls back to the removed index, and only then is deletePosition reset,
			// otherwise it scrolls to the end.
			case R.layout.commentlist:
				if (null != msg.obj) {
					model = JsonParser.getInstance()
							.RecordComment(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							adapter.addList((model));
							loadingView.setText("");
							if(deletePosition!=-1){
								if(adapter.getCount()>=1){
								listComment.setSelection(deletePosition);
								deletePosition=-1;
								}
							}else{
								refreshScrollToLast();	
							}
							
						} else {
							System.out.println("--------"+model.getResultcode());
						}
					}
				}
				break;
			// Post reply: on success the attachment state and reply hint are reset, the new
			// comment is appended to the model from the last list reply and to returnList, and the
			// list is redrawn and scrolled to the end.
			case R.id.btnComment:
				if (null != msg.obj) {
					CommentBabyRecordResult result = JsonParser
							.getInstance().CommentBabyRecord(
									msg.obj.toString());
					upload(0);
					if (result != null) {
						if (result.getResultcode() == 1) {
							System.out.println("评论成功");							
							attachtype = 1;
							txtCommentText.setText("");
							//评论对象返回
							CommentName="";
							txtCommentText.setHint(R.string.commentcontent);
							imgPath = "";
							commentModel=result.getCommentModel();
							List<CommentModel> list = model.getCommentModel();
							if (list == null) {
								list = new ArrayList<CommentModel>();
							}
				            list.add(commentModel);
				            returnList.add(commentModel);
				            model.setCommentModel(list);
							adapter.addList((model));
							refreshScrollToLast();
						} else {
							System.out.println("评论失败="+result.getResultcode());
						}
					}
				}
				break;
			// Delete reply: msg.arg1 carries the adapter position; the model is kept in
			// deleteCommentID before removal, then the list is reloaded with deletePosition set.
			case R.id.btnDelete:
				if (null != msg.obj) {
		 
					BaseResult baseResult = JsonParser.getInstance()
							.parseBaseResult(msg.obj.toString());
					if (null != baseResult && baseResult.getResultcode() == 1) {
						int position = msg.arg1;
						if (deleteCommentID == null) {
							deleteCommentID = new ArrayList<CommentModel>();
						}
						commentModel = adapter.getItem(position);
						deleteCommentID.add(commentModel);
						adapter.removeItem(position);
						deletePosition=position;
						getList();
					 
					}
				}
				break;
			// Reply-to message: msg.obj is a user name; a non-empty name prefixes the default hint
			// as "@name ", hides the emoji panel and toggles the keyboard, while an empty name
			// just restores the default hint.
			case R.id.btnRefer:
				CommentName=msg.obj.toString();
				txtCommentText.setHint(R.string.commentcontent);
				if(!CommentName.equals("")){
				CommentName="@"+CommentName+" ";	
			 	txtCommentText.setHint(CommentName+txtCommentText.getHint().toString());
				txtCommentText.setFocusable(true);
				txtCommentText.setFocusableInTouchMode(true);
				txtCommentText.requestFocus();
				if (gvIphoneImage.getVisibility() == View.VISIBLE) {
					Hideiphone();
				}
			 
				InputMethodManager imm = (InputMethodManager) txtCommentText.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				
				}

				break;
			// The cursor is clamped to the text end when invalid, the emoji code is inserted
			// there, the whole text is re-rendered into image spans, and the cursor is placed at
			// mouse + 1.
			case 0: // 添加表情到评论框

				int mouse = txtCommentText.getSelectionStart();
				if (mouse < 0 || mouse > txtCommentText.length()) {
					mouse = txtCommentText.length();
				}
				txtCommentText.getText().insert(mouse,
						ImageToUnicode.getIphoneUnicode(msg.obj.toString()));
				String changedString = txtCommentText.getText().toString();
				SpannableString ss = new SpannableString(changedString);
				ImageToUnicode.setIphoneImage(ss,
						self.getApplicationContext(), changedString,
						(int) txtCommentText.getTextSize());
				txtCommentText.setText(ss);
				txtCommentText.requestFocus();
				txtCommentText.setSelection(mouse + 1);
				break;
			// msg.obj is the new page index; that dot is focused and its two neighbours reset,
			// e.g. page 2 of 3 focuses child 2 and resets child 1, and there is no child 3 to
			// touch.
			case -1: // 滑页
				int nowpage = Integer.valueOf(msg.obj.toString());
				gvIphoneImagePage.getChildAt(nowpage).setBackgroundResource(
						R.drawable.page_focused);
				int fallpage = gvIphoneImagePage.getChildCount();
				if (nowpage > 0) {
					gvIphoneImagePage.getChildAt(nowpage - 1)
							.setBackgroundResource(R.drawable.page_normal);
				}
				if (nowpage < fallpage - 1) {
					gvIphoneImagePage.getChildAt(nowpage + 1)
							.setBackgroundResource(R.drawable.page_normal);
				}
				break;
			}
		}
	};

}
