/*
 * Shows the comments on one record and lets the user post a text, image or sound comment, with
 * emoji and tag insertion. onCreate reads the record id and list position from the intent and
 * saves both to preferences, then getList asks TodayBLL for the comments. Every network reply,
 * emoji tap and page change arrives on the single handler, keyed by msg.what. onActivityResult
 * sets attachtype and imgPath from the camera, gallery, crop, tag and sound screens, and upFile
 * reads them. Leaving by the return button or Back hands the comments added and deleted here back
 * to the caller.
 */
package com.daldalia.baby.today.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import com.daldalia.baby.addrecord.views.AddRecordContentActivity;
import com.daldalia.baby.addrecord.views.MyVideoActivity;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.CommentModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.today.adapter.CommentAdapter;
import com.daldalia.baby.today.adapter.IphoneImageAdapter;
import com.daldalia.baby.today.bll.TodayBLL;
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

public class CommentList extends BaseActivity implements View.OnClickListener {
	public Button btnBack;
	private Button btnTag, btnComment, btnImage, btnKeyboard;
	private EditText txtCommentText;
	/**
	 * Stays 0 until the intent supplies it, and is sent with every list request and every posted
	 * comment.
	 */
	private long recordid = 0;
	private ListView listComment;

	public LoadingFooterView loadingView;
	private int position = 0;
	/**
	 * Reset to 1 after a successful post, set to 2 when a crop finishes and to 3 when a sound path
	 * comes back; upFile sends it as "attachtype".
	 */
	private int attachtype = 1; // 1-文字,2-图片,3-声音
	private Activity self = this;
	private ScrollLayout gvIphoneImage;
	private LinearLayout gvIphoneImagePage;

	/**
	 * Comments posted in this session; if it is non-empty, leaving returns RESULT_OK.
	 */
	private List<CommentModel> returnList;
	/**
	 * Created on the first successful delete; it holds the removed CommentModel objects
	 * themselves.
	 */
	private List<CommentModel> deleteCommentID;
	private CommentModel commentModel;
	/**
	 * The last parsed list reply, reused when a newly posted comment is appended.
	 */
	private RecordCommentResult model;
	private CommentAdapter adapter;
	public String CommentName = "";
	private TextView tvTitle;
	private confirmPhoto dialog;
	/**
	 * Request code for the crop result, kept apart from 1 (camera) and 3 (gallery).
	 */
	private final static int EDITIMAGE = 4;
	private File dataFile;
	/**
	 * Path of the pending attachment, where empty means none; upFile attaches a file only when
	 * this is non-empty and attachtype is not 1.
	 */
	private String imgPath = "";
	/**
	 * Row index of the last deleted comment; the next list reload scrolls there instead of to the
	 * end, then resets this to -1.
	 */
	public int deletePosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.commentlist);
		super.onCreate(savedInstanceState);
		initViews();
		returnList = new ArrayList<CommentModel>();
		Bundle b = getIntent().getExtras();
		if (b != null) {
			recordid = b.getLong("recordid");
			// The saved index is what goes back to the caller, since the return paths read it back
			// from preferences rather than from the field.
			SPM.saveLong(self, "Pref_AddRecord", "Pref_key_Comment_RecordId", recordid);
			position = b.getInt("position");
			SPM.saveInt(self, "Pref_AddRecord", "Pref_key_Comment_Index", position);
		}
		// Runs after initViews because the handler's list case uses adapter and loadingView.
		getList();
	}

	int fivedip;

	@SuppressWarnings("deprecation")
	public void initViews() {
		dialog = new confirmPhoto(self);
		tvTitle = (TextView) findViewById(R.id.textView1);
		tvTitle.setText("评论列表");
		fivedip = this.getResources().getDimensionPixelSize(R.dimen.fivedip);
		// The loops below run from 0 to page inclusive, so there are page + 1 pages; for example,
		// 85 icons gives page = 2 and three pages.
		int page = ImageToUnicode.iphone.length / 40;
		gvIphoneImagePage = (LinearLayout) findViewById(R.id.gvIphoneImagePage);
		// One indicator dot per page, with the first one focused.
		for (int i = 0; i <= page; i++) {
			ImageView appPage = new ImageView(this);
			if (i == 0) {
				appPage.setBackgroundResource(R.drawable.page_focused);
			} else {
				appPage.setBackgroundResource(R.drawable.page_normal);
			}
			this.gvIphoneImagePage.addView(appPage);
		}
		gvIphoneImage = (ScrollLayout) findViewById(R.id.gvIphoneImage);
		// The handler's -1 case takes a page index in msg.obj and moves the focused dot to it.
		gvIphoneImage.setHandler(handler);
		for (int i = 0; i <= page; i++) {
			GridView appPage = new GridView(this);
			appPage.setNumColumns(10);
			appPage.setGravity(Gravity.CENTER);
			appPage.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			appPage.setCacheColorHint(0);
			appPage.setFadingEdgeLength(0);
			appPage.setHorizontalSpacing(fivedip);
			appPage.setVerticalSpacing(fivedip);
			// Each grid page gets its own adapter, built with that page's index and the shared
			// handler.
			appPage.setAdapter(new IphoneImageAdapter(getApplicationContext(), handler, i));
			gvIphoneImage.addView(appPage);
		}
		loadingView = new LoadingFooterView(this);
		listComment = (ListView) findViewById(R.id.listComment);
		adapter = new CommentAdapter(self, imgLoader, handler, 1);
		// The footer is added before setAdapter and is not selectable; it shows the upload status
		// text.
		listComment.addFooterView(loadingView, null, false);
		loadingView.setText("");
		listComment.setAdapter(adapter);
		txtCommentText = (EditText) findViewById(R.id.txtCommentText);
		// Touching the text field closes the emoji panel, and returning false lets the normal
		// touch handling (cursor and keyboard) still run.
		txtCommentText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Hideiphone();
				return false;
			}
		});
		btnKeyboard = (Button) findViewById(R.id.btnKeyboard);
		btnKeyboard.setOnClickListener(this);
		btnImage = (Button) findViewById(R.id.btnImage);
		btnImage.setOnClickListener(this);
		btnComment = (Button) findViewById(R.id.btnComment);
		btnComment.setOnClickListener(this);
		btnTag = (Button) findViewById(R.id.btnTag);
		btnTag.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.btnReturn);
		btnBack.setOnClickListener(this);
	}

	/**
	 * Uses R.layout.commentlist as the message code, so the reply is parsed in the handler case
	 * with that value.
	 */
	public void getList() {
		TodayBLL.getInstance().RecordComment(self, recordid, handler, R.layout.commentlist);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// If nothing was added or deleted, the result is canceled; otherwise the caller gets
			// "position", "model" and "delete", and "delete" may be null when only additions
			// happened.
			if ((returnList == null || returnList.size() == 0)
					&& (deleteCommentID == null || deleteCommentID.size() == 0)) {
				setResult(Activity.RESULT_CANCELED, intent);
			} else {
				position = SPM.getInt(self, "Pref_AddRecord", "Pref_key_Comment_Index");
				bundle.putInt("position", position);
				bundle.putSerializable("model", (Serializable) returnList);
				bundle.putSerializable("delete", (Serializable) deleteCommentID);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.btnComment:
			// The empty-text check applies only to plain text, so an image or sound comment can go
			// out with an empty text field.
			if (attachtype == 1 && txtCommentText.getText().toString().equals("")) {
				Toast.makeText(self, "请输入评论内容", Toast.LENGTH_SHORT).show();
			} else {
				// Stays disabled until the handler's btnComment case re-enables it, which stops
				// double posting.
				btnComment.setEnabled(false);
				upFile();
			}
			break;
		case R.id.btnImage:
			if (gvIphoneImage.getVisibility() == View.GONE) {
				// The soft keyboard is hidden before the panel opens so the two don't show at
				// once.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtCommentText.getWindowToken(), 0);
				Showiphone();
			} else {
				Hideiphone();
			}
			break;
		case R.id.btnKeyboard:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.btnTag:
			// Request code R.id.btnTag; onActivityResult inserts the returned tag as "#tag#" at
			// the cursor.
			startActivityForResult(new Intent(self, AddRecordContentActivity.class), R.id.btnTag);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the first Back press, an open emoji panel is closed without leaving; otherwise it
		// packs the same result as the return button. Other keys return false without reaching
		// super.
		if ((keyCode == android.view.KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			if (gvIphoneImage.getVisibility() == View.VISIBLE) {
				Hideiphone();
			} else {
				if ((returnList == null || returnList.size() == 0)
						&& (deleteCommentID == null || deleteCommentID.size() == 0)) {
					setResult(Activity.RESULT_CANCELED, intent);
				} else {
					position = SPM.getInt(self, "Pref_AddRecord", "Pref_key_Comment_Index");
					bundle.putInt("position", position);
					bundle.putSerializable("model", (Serializable) returnList);
					bundle.putSerializable("delete", (Serializable) deleteCommentID);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
				}
				finish();
			}
			return true;
		}
		return false;
	}

	public void Showiphone() {
		this.gvIphoneImagePage.setVisibility(View.VISIBLE);
		this.gvIphoneImage.setVisibility(View.VISIBLE);
	}

	public void Hideiphone() {
		this.gvIphoneImagePage.setVisibility(View.GONE);
		this.gvIphoneImage.setVisibility(View.GONE);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message first stops the footer animation and clears its text, which also ends
			// the upload indicator.
			loadingView.stopAnim();
			loadingView.setText("");
			switch (msg.what) {
			case -1:
				// msg.obj holds the new page index as text. Only the two neighbours are reset: for
				// page 1 of 3, dot 1 is focused and dots 0 and 2 are set to normal.
				int nowpage = Integer.valueOf(msg.obj.toString());
				gvIphoneImagePage.getChildAt(nowpage).setBackgroundResource(R.drawable.page_focused);
				int fallpage = gvIphoneImagePage.getChildCount();
				if (nowpage > 0) {
					gvIphoneImagePage.getChildAt(nowpage - 1).setBackgroundResource(R.drawable.page_normal);
				}
				if (nowpage < fallpage - 1) {
					gvIphoneImagePage.getChildAt(nowpage + 1).setBackgroundResource(R.drawable.page_normal);
				}
				break;
			case 0:
				// The cursor position is clamped to the text length, then the emoji code for
				// msg.obj is inserted there.
				int mouse = txtCommentText.getSelectionStart();
				int MaxLength = txtCommentText.length();
				if (mouse < 0 || mouse > txtCommentText.length()) {
					mouse = txtCommentText.length();
				}
				txtCommentText.getText().insert(mouse, ImageToUnicode.getIphoneUnicode(msg.obj.toString()));
				// Only when the insert changed the length is the whole text rebuilt as a spannable
				// with images sized to the text, and the cursor placed one character past the
				// insertion point.
				if (MaxLength != txtCommentText.length()) {
					String changedString = txtCommentText.getText().toString();
					SpannableString ss = new SpannableString(changedString);
					ImageToUnicode.setIphoneImage(ss, self.getApplicationContext(), changedString,
							(int) txtCommentText.getTextSize());
					txtCommentText.setText(ss);
					txtCommentText.requestFocus();
					txtCommentText.setSelection(mouse + 1);
				}
				break;
			case R.layout.commentlist:
				// Result code 1 adds the comments to the adapter, 0 shows the comment_desc toast,
				// and any other code is only logged.
				if (null != msg.obj) {
					model = JsonParser.getInstance().RecordComment(msg.obj.toString());
					if (null != model) {
						if (model.getResultcode() == 1) {
							adapter.addList(model);
							loadingView.setText("");
							// After a delete, the list scrolls back to the deleted row's index,
							// but only if any rows remain; otherwise it scrolls to the end.
							if (deletePosition != -1) {
								if (adapter.getCount() >= 1) {
									listComment.setSelection(deletePosition);
									deletePosition = -1;
								}
							} else {
								refreshScrollToLast();
							}
						} else if (model.getResultcode() == 0) {
							Toast.makeText(self, getString(R.string.comment_desc), Toast.LENGTH_LONG).show();
						} else {
							syso("--------" + model.getResultcode());
						}
					}
				}
				break;
			case R.id.btnComment:
				btnComment.setEnabled(true);
				if (null != msg.obj) {
					CommentBabyRecordResult result = JsonParser.getInstance().CommentBabyRecord(msg.obj.toString());
					// Clears the upload status whatever the reply holds.
					upload(0);
					if (null != result) {
						if (result.getResultcode() == 1) {
							attachtype = 1;
							txtCommentText.setText("");
							CommentName = "";
							txtCommentText.setHint(R.string.commentcontent);
							imgPath = "";
							commentModel = result.getCommentModel();
							// model can still be null if the list never loaded, so it is created
							// here before the new comment is appended.
							if (model == null) {
								model = new RecordCommentResult();
							}
							List<CommentModel> list = model.getCommentModel();
							if (list == null) {
								list = new ArrayList<CommentModel>();
							}
							list.add(commentModel);
							returnList.add(commentModel);
							model.setCommentModel(list);
							adapter.addList(model);
							refreshScrollToLast();
						} else if (result.getResultcode() == 0) {
							Toast.makeText(self, getString(R.string.deleteinfo), Toast.LENGTH_SHORT).show();
							finish();
						} else {
							syso("评论失败=" + result.getResultcode());
						}
					}
				}
				break;
			case R.id.btnRefer:
				// msg.obj is the name being replied to; an empty name only restores the plain
				// hint. For the name "Amy", the hint becomes "@Amy " followed by the usual hint.
				CommentName = msg.obj.toString();
				txtCommentText.setHint(R.string.commentcontent);
				if (!CommentName.equals("")) {
					CommentName = "@" + CommentName + " ";
					txtCommentText.setHint(CommentName
							+ txtCommentText.getHint().toString());
					txtCommentText.setFocusable(true);
					txtCommentText.setFocusableInTouchMode(true);
					txtCommentText.requestFocus();
					if (gvIphoneImage.getVisibility() == View.VISIBLE) {
						Hideiphone();
					}
					InputMethodManager inputMgr = (InputMethodManager) txtCommentText.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// Toggles the soft keyboard so the user can type the reply straight away.
					inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 显示软键盘
				}
				break;
			case R.id.btnDelete:
				if (null != msg.obj) {
					BaseResult baseResult = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
					if (baseResult != null) {
						if (baseResult.getResultcode() == 1) {
							// arg1 is the adapter row that was deleted. On success the row is
							// recorded, removed and remembered, then the list is fetched again.
							int position = msg.arg1;
							if (deleteCommentID == null) {
								deleteCommentID = new ArrayList<CommentModel>();
							}
							commentModel = adapter.getItem(position);
							deleteCommentID.add(commentModel);
							adapter.removeItem(position);
							deletePosition = position;
							getList();
						}
					}

				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 is the camera, 3 the gallery, EDITIMAGE the crop, then btnTag and
		// btnSound.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// The photo path comes from preferences, where cameraMethod stored it, so it does
				// not depend on the field.
				imgPath = SPM.getString(self, "Pref_AddRecord", "Pref_key_Comment_Path");
				File picture = new File(imgPath);
				cropImage(Uri.fromFile(picture));
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				cropImage(data.getData());
			}
			break;
		case EDITIMAGE:
			if (resultCode == Activity.RESULT_OK) {
				// The crop finished: the comment becomes an image whose file is the crop output
				// path saved by cropImage.
				attachtype = 2;
				imgPath = SPM.getString(self, "Pref_AddRecord", "Pref_key_Comment_Path");
				dataFile = new File(imgPath);
			}
			break;
		case R.id.btnTag:
			if (resultCode == Activity.RESULT_OK) {
				String tag = "";
				if (data != null) {
					tag = data.getExtras().getString("tagname");
				}
				// The cursor is clamped as in the emoji case; a tag "walk" is inserted as
				// "#walk#".
				int mouse = txtCommentText.getSelectionStart();
				if (mouse < 0 || mouse > txtCommentText.length()) {
					mouse = txtCommentText.length();
				}
				txtCommentText.getText().insert(mouse, "#" + tag + "#");
			}
			break;
		case R.id.btnSound:
			// Because && short-circuits, a canceled result never reads data. Any result without a
			// path falls back to a text-only comment.
			if (resultCode == RESULT_OK && data.getExtras().getString("path") != null) {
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
	 * Builds the post from the record id, attachtype and the reply prefix joined to the text. The
	 * multipart call carrying the "attach" file is used only for a non-text type with a path; the
	 * reply comes back on the handler as btnComment.
	 */
	public void upFile() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("recordid", recordid + "");
		params.put("attachtype", attachtype + "");
		params.put("content", CommentName + txtCommentText.getText().toString());
		if (!imgPath.equals("")) {
			dataFile = new File(imgPath);
		}
		Map<String, File> mapFile = new HashMap<String, File>();
		mapFile.put("attach", dataFile);
		if (attachtype != 1 && !imgPath.equals("")) {
			TodayBLL.getInstance().CommentBabyRecord(self, params, mapFile, handler, R.id.btnComment);
		} else {
			TodayBLL.getInstance().CommentBabyRecord(self, params, handler, R.id.btnComment);
		}
		upload(1);
	}

	/**
	 * 1 starts the footer animation with an uploading message; any other value only clears the
	 * text.
	 */
	public void upload(int state) {
		if (state == 1) {
			loadingView.startAnim();
			loadingView.setText("正在上传评论");
		} else {
			loadingView.setText("");
		}
	}

	private void refreshScrollToLast() {
		// Uses the adapter's count as the position, which is one past the last comment, so the
		// list scrolls to its end.
		listComment.setSelection(adapter.getCount());
	}

	public void videoMethod() {
		startActivityForResult(new Intent(self, MyVideoActivity.class), R.id.btnVideo);
	}

	public void cameraMethod() {
		// Builds a timestamped path like baby_file/yyyyMMddHHmmss.jpg, makes the folder if needed,
		// saves the path to preferences and starts the camera with request code 1.
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imgPath = Environment.getExternalStorageDirectory().toString() + "/baby_file/";
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
		File imageDir = new File(imgPath);
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}
		File imageFile = new File(imgPath, fileName);
		imgPath = imgPath + fileName;
		SPM.saveString(self, "Pref_AddRecord", "Pref_key_Comment_Path", imgPath);
		Uri uri = Uri.fromFile(imageFile);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(imageCaptureIntent, 1);
	}

	private void browsepicture() {
		// Opens an image picker whose URI comes back under request code 3.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, 3);
	}

	public void cropImage(Uri uri) {
		// Asks for a square 1:1 crop at 460 by 460, written as JPEG to a fixed temp file that each
		// crop overwrites. The path is saved to preferences for the EDITIMAGE case.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 460);
		intent.putExtra("outputY", 460);
		imgPath = Environment.getExternalStorageDirectory().toString() + "/baby_file/" + "addRecord_temp.jpg";
		SPM.saveString(self, "Pref_AddRecord", "Pref_key_Comment_Path", imgPath);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, EDITIMAGE);
	}

	/**
	 * A dialog on a transparent window with two buttons, one opening the gallery picker and one
	 * the camera; each starts its screen and then dismisses the dialog.
	 */
	private final class confirmPhoto extends Dialog {

		private confirmPhoto(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Window win = getWindow();
			win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			setContentView(R.layout.setting_photo_dialog);
			setCancelable(true);

			((Button) this.findViewById(R.id.btnDialogPic)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					browsepicture();
					dismiss();
				}
			});
			((Button) this.findViewById(R.id.btnDialogCam)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cameraMethod();
					dismiss();
				}
			});
		}
	}
}
