/*
 * Shows the signed-in user's "today" feed as a paged list, under a header with a background image,
 * a round avatar and the current time, and with a "more" button as the footer. getList asks
 * TodayBLL for a page. The replies come back to the shared handler, which tells them apart by
 * msg.what and updates the adapter, the paging fields and the buttons. Tapping the background
 * image opens a dialog to take a camera shot or pick a gallery image. onActivityResult crops the
 * chosen image and uploads it as the new background. onActivityResult also merges comment changes
 * that come back from another screen.
 */
package com.daldalia.baby.today.views;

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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.views.UpAddRecordFileActivity;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.CommendModel;
import com.daldalia.baby.common.model.CommentModel;
import com.daldalia.baby.common.views.BaseMenuActivity;
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.today.adapter.BabyRecordAdapter;
import com.daldalia.baby.today.bll.TodayBLL;
import com.daldalia.baby.today.model.GetTodayListResult;
import com.daldalia.baby.today.model.SetBgImgResult;
import com.daldalia.utils.SPM;
import com.daldalia.widget.LoadingFooterView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodayActivity extends BaseMenuActivity implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	private Button btnFresh;
	private Button btnMore;
	public LinearLayout layoutUpFile;
	public LinearLayout layoutUpFile2;
	private View headerView;
	private View footerView;
	public ListView listBaby;
	private ImageView imgBgHeader;
	private ImageView imgHeader;
	public LoadingFooterView loadingView;
	private TextView tvHeader;
	/**
	 * Number of records asked for per request; the handler compares the adapter count against
	 * totalnum to decide whether more pages exist.
	 */
	private int PageSize = 10;
	/**
	 * 1-based page number of the last request; the handler steps it back by one when a later page
	 * fails, so the next "more" tap retries the same page.
	 */
	public int PageIndex = 1;
	/**
	 * Total record count reported by the server on the last successful page; it is also passed on
	 * to RecordInfoActivity.
	 */
	private int totalnum = 0;
	public BabyRecordAdapter adapter;
	/**
	 * True while a list request is in flight; the refresh and "more" buttons do nothing until a
	 * list reply carrying a body sets it back to false.
	 */
	public boolean isLoader = true;
	private confirmPhoto dialog;
	/**
	 * Full path of the camera output file, set in cameraMethod.
	 */
	private String strImgPath;
	/**
	 * JPEG bytes of the last cropped background image, sent by setBgImg.
	 */
	private byte[] PhotoByte;
	private TodayActivity self = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 显示今天界面
		setContentView(R.layout.today);
		super.onCreate(savedInstanceState);
		initViews();
		startService(addRecordServiceIntent);
		// Loads the first page as soon as the views exist.
		getList(PageIndex);
	}

	public void initViews() {
		dialog = new confirmPhoto(self);
		// 添加今天xml
		headerView = getLayoutInflater().inflate(R.layout.today_headerview,
				null);
		// 头部彩虹
		imgBgHeader = (ImageView) headerView.findViewById(R.id.imgBgHeader);
		imgBgHeader.setOnClickListener(this);
		// An empty stored URL falls back to the bundled header drawable; otherwise the tag is set
		// to the same URL that is handed to imgLoader.
		if (!SPM.getUser(self, "spm_user").getBgimgurl().equals("")) {
			imgBgHeader.setTag(SPM.getUser(self, "spm_user").getBgimgurl());
			imgLoader.addTask(SPM.getUser(self, "spm_user").getBgimgurl(),
					imgBgHeader);
			imgLoader.doTask();
		} else {
			imgBgHeader.setImageResource(R.drawable.today_head);
		}
		// 头部头像
		imgHeader = (ImageView) headerView.findViewById(R.id.imgHeader);
		imgHeader.setOnClickListener(this);
		tvHeader = (TextView) headerView.findViewById(R.id.tvHeader);
		updateTime();
		// 头部待传文件newADDRecord
		layoutUpFile = (LinearLayout) findViewById(R.id.layoutUpFile);
		loadingView = new LoadingFooterView(this);
		layoutUpFile.addView(loadingView);
		layoutUpFile2 = (LinearLayout) findViewById(R.id.layoutUpFile2);
		layoutUpFile2.setOnClickListener(this);
		// 头部刷新fresh
		btnFresh = (Button) findViewById(R.id.btnFresh);
		btnFresh.setVisibility(View.VISIBLE);
		btnFresh.setOnClickListener(this);
		listBaby = (ListView) findViewById(R.id.listBaby);
		listBaby.setOnItemClickListener(this);
		// 添加更多数据指示器
		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);

		// Header and footer are added with isSelectable false, so taps on them never reach
		// onItemClick. They are added before setAdapter, which older ListView versions require.
		listBaby.addHeaderView(headerView, null, false);
		listBaby.addFooterView(footerView, null, false);
		// 数据适配器+事件
		adapter = new BabyRecordAdapter(self, handler, imgLoader);
		listBaby.setAdapter(adapter);

		// Kept hidden until the first list reply shows whether more records exist.
		btnMore.setVisibility(View.GONE);

	}

	/**
	 * Reloads the round avatar from the stored user's picture plus the PhotoSize.CreaterPic
	 * suffix, then writes the clock in 24-hour form, e.g. "14:05".
	 */
	public void updateTime() {
		imgHeader.setTag(SPM.getUser(self, "spm_user").getVipPic() + PhotoSize.CreaterPic);
		imgLoader.addTaskRound(
				SPM.getUser(self, "spm_user").getVipPic() + PhotoSize.CreaterPic, imgHeader);
		imgLoader.doTaskRound();
		Calendar calToday = Calendar.getInstance();
		SimpleDateFormat dateFull = new SimpleDateFormat("HH:mm");
		String time = dateFull.format(calToday.getTime());
		tvHeader.setText(time);
		// 更新时间
	}

	public void getList(int pageindex) {
		// 获取列表
		btnFresh.setVisibility(View.GONE);
		showDialog();
		isLoader = true;
		// R.layout.today is passed as the reply's message id, so the result arrives in the
		// handler's R.layout.today case.
		TodayBLL.getInstance().GetTodayList(self, pageindex, PageSize, handler,
				R.layout.today);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layoutUpFile2:
			layoutUpFile2.setVisibility(View.GONE);
			startActivity(new Intent(self, UpAddRecordFileActivity.class));
			break;
		case R.id.btnFresh:
			// The clock and avatar update on every tap, even when a load is already running and no
			// reload starts.
			updateTime();
			if (!isLoader) {
				PageIndex = 1;
				getList(PageIndex);
				// 显示今天界面（进度 刷新 背景》》系统时间 头像 ）
			}
			break;
		case R.id.imgBgHeader:
			dialog.show();
			break;
		case R.id.btnMore:
			// ListView updateted!
			if (!isLoader) {
				btnMore.setVisibility(View.GONE);
				// Advanced before the request; if that page fails, the handler steps PageIndex
				// back again.
				PageIndex++;
				syso("当前页数----" + PageIndex);
				getList(PageIndex);

			}
			break;
		case R.id.imgHeader:
			// 跳转到自己资料页面
			Intent intent = new Intent(self, ProFileActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("vipid", SPM.getUser(self, "spm_user").getVipId());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		if (dialog.isShowing())
			dialog.dismiss();
		// Request codes: 1 is the camera, 3 the gallery picker, 4 the crop screen and
		// R.id.btnComment the comment screen.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// The camera path is read back from the preferences where cameraMethod stored it,
				// not from the field; the camera result intent carries no data because
				// EXTRA_OUTPUT was set.
				strImgPath = SPM.getString(self, "Pref_AddRecord",
						"Pref_key_BabyPic_Path");
				File picture = new File(strImgPath);
				startPhotoZoom(Uri.fromFile(picture));
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				// The gallery result carries the picked image's Uri in getData, and that Uri goes
				// straight to cropping.
				startPhotoZoom(data.getData());
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				// 背景图处理
				Bundle extras = data.getExtras();

				if (extras != null) {

					// The crop was asked for with return-data true, so the cropped bitmap arrives
					// under the "data" extra.
					Bitmap photo = (Bitmap) extras.getParcelable("data");

					if (photo != null) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();

						// Compressed as JPEG at quality 80. The bitmap is shown at once, before
						// the upload answers; the reply comes back to the handler's
						// R.id.imgBgHeader case.
						photo.compress(Bitmap.CompressFormat.JPEG, 80, baos);

						PhotoByte = baos.toByteArray();

						imgBgHeader.setImageBitmap(photo);
						TodayBLL.getInstance().setBgImg(self, handler,
								R.id.imgBgHeader, PhotoByte);
					}
				}
			}
			break;
		case R.id.btnComment:
			// 评论
			if (resultCode == RESULT_OK) {
				syso("data==null------=" + (data == null));
				if (data != null) {
					Bundle bundle = data.getExtras();
					int position = bundle.getInt("position");
					syso("position=" + position);
					List<CommentModel> commentModel = (List<CommentModel>) bundle
							.getSerializable("model");
					List<CommentModel> deleteModel = (List<CommentModel>) bundle
							.getSerializable("delete");
					// A merge in place happens only when the returned position still indexes the
					// adapter and isFresh is false; otherwise the whole list reloads from page 1.
					if (commentModel != null && adapter != null
							&& adapter.getCount() > position && !isFresh) {
						List<CommentModel> listComment = adapter.getItem(
								position).getCommentList();
						if (listComment == null) {
							listComment = new ArrayList<CommentModel>();
						}
						// New comments are appended in order after the comments the record already
						// holds.
						for (int i = 0; i < commentModel.size(); i++) {
							listComment.add(listComment.size(),
									commentModel.get(i));
						}
						if (deleteModel != null && deleteModel.size() != 0) {
							for (int j = 0; j < deleteModel.size(); j++) {
								syso("deleteModel.get(j).commentid()="
										+ deleteModel.get(j).getCommentid());
								// For each deleted comment, only the first comment with a matching
								// id is removed; an id that is not found leaves the list
								// unchanged.
								for (int i = 0; i < listComment.size(); i++) {
									syso("---list commentid="
											+ listComment
													.get(i)
													.getCommentid());
									if (listComment.get(i).getCommentid() == deleteModel
											.get(j).getCommentid()) {

										listComment.remove(i);
										break;
									}
								}
							}
						}
						// 只保留最后6条评论
						if (listComment.size() > 6) {
							int removeCount = listComment.size() - 6;
							for (int i = 0; i < removeCount; i++) {
								listComment.remove(0);
							}
						}
						int deleteNum = 0;
						if (deleteModel != null) {
							deleteNum = deleteModel.size();
						}
						// The count is adjusted by the number of deletions reported, whether or
						// not they were found in the list: 5 + 2 added - 1 deleted gives 6.
						int commentNum = adapter.getItem(position)
								.getCommentNum()
								+ commentModel.size()
								- deleteNum;
						adapter.getItem(position).setCommentNum(commentNum);
						adapter.getItem(position).setCommentList(listComment);
						// adapter.map is cleared before notifyDataSetChanged, in the same way as
						// after a commend.
						adapter.map.clear();
						adapter.notifyDataSetChanged();
					} else {
						PageIndex = 1;
						getList(PageIndex);
						isFresh =false;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// parent.getAdapter() wraps the list adapter with the header, so position 1 here is the
		// first record, and the header itself is never clickable.
		BabyRecordModel model = (BabyRecordModel) parent.getAdapter().getItem(
				position);
		// 打开详情
		Intent intent = new Intent(this, RecordInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("recordid", model.getRecordID());
		bundle.putInt("totalnum", totalnum);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Receives every TodayBLL reply on the main thread. Each reply hides the progress dialog and
	 * shows the refresh button, then the layout or view id in msg.what selects how the body is
	 * parsed.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			hideDialog();
			btnFresh.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case R.layout.commend_item:
				// 点赞
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					BaseResult model = JsonParser.getInstance().parseBaseResult(
							msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							// The list position of the commended record comes in msg.arg1.
							int position = msg.arg1;

							syso("称赞成功===" + msg.arg1);
							// 右边显示
							BabyRecordModel babyRecordModel = adapter
									.getItem(position);
							List<CommendModel> commendList = adapter.getItem(
									position).getCommendList();
							if (commendList == null) {
								commendList = new ArrayList<CommendModel>();
							}
							CommendModel commendModel = new CommendModel();

							// The new entry gets an id and nickname only when the stored user's
							// vip id is non-zero; otherwise an empty CommendModel is added at the
							// head.
							if (SPM.getUser(self, "spm_user").getVipId() != 0) {
								commendModel.setVIPID(SPM.getUser(self,
										"spm_user").getVipId());
								commendModel.setNickName(SPM.getUser(self,
										"spm_user").getNickName());
							}
							commendList.add(0, commendModel);
							adapter.getItem(position).setCommendList(
									commendList);
							// The count goes up by one and the status is set to 1, so the row is
							// drawn as commended without a reload.
							adapter.getItem(position).setCommend(
									babyRecordModel.getCommend() + 1);
							adapter.getItem(position).setMyCommendStatus(1);
							adapter.map.clear();
							adapter.notifyDataSetChanged();
						} else {
							syso("称赞失败返回码----=" + model.getResultcode());
						}
					}
				}
				break;
			// This message id carries a delete result; on success the list reloads from page 1
			// instead of removing the row locally.
			case R.id.btnMore:
				// 删除
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					BaseResult model = JsonParser.getInstance().parseBaseResult(
							msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							PageIndex = 1;
							getList(PageIndex);
							syso("删除成功");
						} else {
							syso("删除失败返回码----=" + model.getResultcode());
						}
					}
				}
				break;
			case R.id.imgBgHeader:
				syso("上传图片返回值--=" + msg.obj);
				if (msg.obj != null) {

					SetBgImgResult result = JsonParser.getInstance()
							.getStoreBGImg(msg.obj.toString());
					if (result != null) {
						if (result.getResultcode() == 1) {
							// On success the returned URL is stored as the user's background, and
							// removeBitmapToCache is called with that URL.
							SPM.setUser_BgImgUrl(self, result.getBgimgurl());
							imgLoader.removeBitmapToCache(result.getBgimgurl());
						}
					}
				}
				break;

			case R.layout.today:

				if (msg.obj != null) {
					// isLoader is cleared only when the reply has a body; a null obj leaves it
					// true.
					isLoader = false;
					GetTodayListResult result = JsonParser.getInstance()
							.GetTodayList(msg.obj.toString());

					if (result != null) {
						if (result.getResultcode() == 1) {

							if (PageIndex == 1) {
								// Page 1 replaces the list, while later pages append to it.
								adapter.clearList();
							}
							totalnum = result.getTotalnum();
							adapter.addList(result);
							// With totalnum 23 and pages of 10, the count reaches 23 after page 3
							// and the "more" button hides.
							if (adapter.getCount() == totalnum) {
								btnMore.setVisibility(View.GONE);
							} else {
								btnMore.setVisibility(View.VISIBLE);
							}
							if (PageIndex == 1) {
								listBaby.setSelection(0);// 显示到最顶部
							}
							syso("显示今天总条数=" + adapter.getCount());
						} else {

							loge("返回码----=" + result.getResultcode());
							// firstPage is captured before PageIndex is stepped back, so a failed
							// page 2 is not treated as the first page.
							boolean firstPage = PageIndex == 1;
							if (PageIndex > 1) {
								btnMore.setVisibility(View.VISIBLE);
								PageIndex = PageIndex - 1;
							} else {
								btnMore.setVisibility(View.GONE);
							}

							// Result code 0 on the first page shows the today_desc message and
							// empties the list.
							if (result.getResultcode() == 0 && firstPage) {
								Toast.makeText(self,
										getString(R.string.today_desc),
										Toast.LENGTH_LONG).show();
								adapter.clearList();
							}
						}
					}
				}
				break;

			default:
				break;
			}
		}
	};

	private void clearImageLoader() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearImageLoader();
	}

	@Override
	protected void onPause() {
		super.onPause();
		clearImageLoader();
	}

	/**
	 * Background-image source chooser. Each button starts its picker and then dismisses the
	 * dialog; the picked image comes back through onActivityResult.
	 */
	private final class confirmPhoto extends Dialog {

		private confirmPhoto(Context context) {
			super(context);

		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Window win = getWindow();
			win.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));

			setContentView(R.layout.setting_photo_dialog);
			setCancelable(true);

			Button dialogPic = (Button) findViewById(R.id.btnDialogPic);
			dialogPic
					.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View arg0) {
							browsepicture();
							dismiss();
						}

					});
			Button dialogCam = (Button) findViewById(R.id.btnDialogCam);
			dialogCam
					.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View arg0) {

							cameraMethod();
							dismiss();
						}

					});
		}
	}

	/**
	 * Asks the system crop activity for a square 320×320 crop, returned inline as a bitmap under
	 * request code 4.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 4);
	}

	/**
	 * Uses a fixed file, baby_file/baby_pic.jpg on external storage, so each capture overwrites
	 * the last. The directory is created first if absent, and the full path is saved for request
	 * code 1.
	 */
	public void cameraMethod() {
		Intent imageCaptureIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		strImgPath = Environment.getExternalStorageDirectory().toString()
				+ "/baby_file/";
		String fileName = "baby_pic.jpg";
		File out = new File(strImgPath);
		if (!out.exists()) {
			out.mkdirs();
		}
		out = new File(strImgPath, fileName);
		strImgPath = strImgPath + fileName;

		SPM.saveString(self, "Pref_AddRecord", "Pref_key_BabyPic_Path", strImgPath);

		Uri uri = Uri.fromFile(out);

		imageCaptureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(imageCaptureIntent, 1);
	}

	/**
	 * Opens an openable image picker; the result arrives under request code 3.
	 */
	private void browsepicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, 3);
	}
}
