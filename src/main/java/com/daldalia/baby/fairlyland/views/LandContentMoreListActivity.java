/*
 * Lists the contents of one land in a paged grid, or the hottest records when the land id passed
 * in equals hotId (0). getIntentData reads the extras sent by FairlyLandActivity, and initViews
 * picks the adapter and backing list for that mode. getLandContent asks FireLandBLL for page
 * PageIndex, and handler fills list or listHot, tracking num against totalnum to show or hide the
 * load-more text. The add button starts a camera, gallery or video flow. That flow hands the file
 * path, record type and land id through SPM preferences across several activity results, and ends
 * in an editing activity whose success reloads the first page.
 */
package com.daldalia.baby.fairlyland.views;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.views.LvJing_ImageEditActivity;
import com.daldalia.baby.addrecord.views.MyVideoActivity;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.baby.adapter.BabyRecordGridAdapter;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.model.LandContentModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.fairlyland.adapter.LandContentMoreAdapter;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;
import com.daldalia.baby.fairlyland.model.BabyRecordResult;
import com.daldalia.baby.fairlyland.model.LandListResult;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.utils.MyGridView;
import com.daldalia.utils.SPM;
import com.daldalia.widget.LoadingFooterView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 乐园内容列表
 * 
 */
public class LandContentMoreListActivity extends BaseActivity implements
		View.OnClickListener {
	public LandContentMoreListActivity self = this;
	public static final int ITEM1 = Menu.FIRST;
	public static final int ITEM2 = Menu.FIRST + 1;
	// 引用BLL
	private FireLandBLL bll = FireLandBLL.getInstance();

	public Button btnAdd, btnFresh;

	// 乐园内容
	private MyGridView gridContent;
	public LandContentMoreAdapter adapter;
	// 最热
	private BabyRecordGridAdapter adapterHot;

	public List<LandContentModel> list = new ArrayList<LandContentModel>();
	private List<BabyRecordModel> listHot = new ArrayList<BabyRecordModel>();

	private TextView tvTitle, tvTitleLayout, tvLoader;

	// 标题名,描述,图片路径,视频路径
	private String title, description, strImgPath, strVideoPath;

	/**
	 * A missing extra reads as 0 from getLong, which equals hotId and selects hot mode.
	 */
	private long fairylandid = 0;

	// 栏目类型
	private int fairyLandType = 0;

	// 最热栏目的id
	private int hotId = 0;

	// 一个乐园获取个数
	public int PageIndex = 1, PageSize = 28;

	// 是否加载完成
	public boolean isLoader = true;

	public LinearLayout layoutUpFile;
	public LoadingFooterView loadingView;
	/**
	 * num counts items received since the last first page, and once it reaches totalnum the
	 * load-more text is hidden. With 60 items and PageSize 28, the three pages give num 28, 56 and
	 * then 60, and the third reply hides it.
	 */
	public int totalnum = 0;// 总共条数
	public int num = 0;// 加载条数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.fireland_content_more_list);
		super.onCreate(savedInstanceState);
		getIntentData();
		initViews();
	}

	private void initViews() {
		tvTitleLayout = (TextView) findViewById(R.id.tvTitleLayout);
		tvTitleLayout.setBackgroundResource(R.drawable.trans);
		tvTitleLayout.setText(title);
		layoutUpFile = (LinearLayout) findViewById(R.id.layoutUpFile);
		loadingView = new LoadingFooterView(this);
		layoutUpFile.addView(loadingView);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);// 添加
		btnAdd.setVisibility(View.VISIBLE);

		btnFresh = (Button) findViewById(R.id.btnFresh);
		btnFresh.setOnClickListener(this);
		btnFresh.setVisibility(View.VISIBLE);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(description);

		gridContent = (MyGridView) findViewById(R.id.gridContent);
		gridContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes whichever list backs the grid in this mode. Details start
				// with R.id.gridContent as the request code so onActivityResult can refresh after
				// a deletion.
				if (fairylandid == hotId) {
					if (listHot != null && listHot.size() > 0) {
						BabyRecordModel model = listHot.get(position);
						Bundle b = new Bundle();
						b.putLong("recordid", model.getRecordID());
						Intent intent = new Intent(self,
								RecordInfoActivity.class);
						intent.putExtras(b);
						startActivityForResult(intent,
								R.id.gridContent);
					}
				} else {
					LandContentModel model = list.get(position);
					Bundle b = new Bundle();
					b.putLong("contentid", model.getContentID());
					Intent intent = new Intent(self, LandInfoActivity.class);
					intent.putExtras(b);
					startActivityForResult(intent,
							R.id.gridContent);
				}
			}
		});
		// Hot mode shows records with no add button; otherwise the content adapter gets
		// fairyLandType, the same value that picks the add flow in onClick.
		if (fairylandid == hotId) {
			adapterHot = new BabyRecordGridAdapter(self, listHot, imgLoader);
			btnAdd.setVisibility(View.GONE);
			gridContent.setAdapter(adapterHot);
		} else {
			adapter = new LandContentMoreAdapter(self, list, fairyLandType,
					imgLoader);
			btnAdd.setVisibility(View.VISIBLE);
			gridContent.setAdapter(adapter);
		}

		tvLoader = (TextView) findViewById(R.id.tvLoader);
		tvLoader.setOnClickListener(this);

		getLandContent();
		tvTitle.setFocusable(true);
		tvTitle.setFocusableInTouchMode(true);
		tvTitle.requestFocus();
	}

	private void getIntentData() {
		Bundle b = getIntent().getExtras();
		// With no extras, b is null and the first call throws; the catch leaves title and
		// description null and the id 0, which selects hot mode.
		try {
			title = b.getString("title");
			fairylandid = b.getLong("fairyLandId");
			fairyLandType = b.getInt("fairyLandType");
			description = b.getString("description");
			log("栏目id-----" + fairylandid + ";;;栏目类型---" + fairyLandType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final int GETLANDCONTENTLIST = 11;
	private static final int TYPEHOT = 22;
	public static final int ADDCONTENT = 33;

	// 加载内容
	public void getLandContent() {
		// The refresh button stays hidden until the handler gets a reply, so no refresh can start
		// while a request is pending.
		btnFresh.setVisibility(View.GONE);
		showDialog();
		// Both branches send the current PageIndex and PageSize; the handler tells the replies
		// apart by TYPEHOT and GETLANDCONTENTLIST.
		if (fairylandid == hotId) {// 最热
			bll.getMomentList(self, handler, 2, PageIndex, PageSize, TYPEHOT);
		} else {
			bll.GetLandContentList(self, fairylandid, PageIndex, PageSize,
					handler, GETLANDCONTENTLIST);
		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideDialog();
			btnFresh.setVisibility(View.VISIBLE);
			String json = msg.obj.toString();
			switch (msg.what) {
			case GETLANDCONTENTLIST:// 栏目内容
				// Re-enables load more as soon as a reply arrives; it is cleared again below once
				// everything is loaded.
				isLoader = true;
				LandListResult result = JsonParser.getInstance()
						.parseGetLandContentList(json);
				if (result.getResultcode() == 1) {
					// A first-page reply, from a refresh or after adding content, replaces the
					// list and restarts the counters before the new items are counted.
					if (PageIndex == 1) {
						list.clear();
						adapter.notifyDataSetChanged();
						PageIndex = 1;
						isLoader = true;
						totalnum = 0;
						num = 0;
					}
					// totalnum is taken from every successful reply, so it follows the server's
					// count page by page.
					totalnum = result.getTotalNum();
					if (result.getLandContentList() != null
							&& result.getLandContentList().size() > 0) {
						num += result.getLandContentList().size();
						list.addAll(result.getLandContentList());
						adapter.notifyDataSetChanged();
					}
				} else {
					if (result.getResultcode() == 0) {
						Toast.makeText(self, "还没有人参与，赶快参与吧！",
								Toast.LENGTH_SHORT).show();
						// An empty first page (e.g. the last content was deleted) empties the list.
						if (PageIndex == 1) {
							list.clear();
							adapter.notifyDataSetChanged();
						}
					}
					// A failed later page rolls PageIndex back, so the next load-more tap asks for
					// the same page again.
					if (PageIndex > 1)
						PageIndex--;
					Log.e("栏目更多页面", "加载异常+==" + result.getResultcode());
				}
				// Failures leave num and totalnum unchanged; with both at 0, 0 >= 0 hides the
				// load-more text.
				if (num >= totalnum) {
					isLoader = false;
					log("加载完毕");
					tvLoader.setVisibility(View.GONE);
				} else {
					tvLoader.setVisibility(View.VISIBLE);
					tvLoader.setText("点击加载更多");
				}
				break;
			case TYPEHOT:// 最热
				isLoader = true;
				BabyRecordResult modelHot = JsonParser.getInstance()
						.parseGetMomentList(json);
				// Same paging rules as the land branch, applied to listHot and adapterHot.
				if (modelHot.getResultcode() == 1) {
					if (PageIndex == 1) {
						listHot.clear();
						adapterHot.notifyDataSetChanged();
						PageIndex = 1;
						isLoader = true;
						totalnum = 0;
						num = 0;
					}
					totalnum = modelHot.getTotalCount();
					if (modelHot.getList() != null
							&& modelHot.getList().size() >= 0) {
						num += modelHot.getList().size();
						listHot.addAll(modelHot.getList());
						adapterHot.notifyDataSetChanged();
					}
				} else {
					if (PageIndex > 1)
						PageIndex--;
					log("最热--返回错误=" + modelHot.getResultcode());
				}
				if (num >= totalnum) {
					isLoader = false;
					log("加载完毕");
					tvLoader.setVisibility(View.GONE);
				} else {
					tvLoader.setVisibility(View.VISIBLE);
					tvLoader.setText("点击加载更多");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Both modes restart from page 1; the old items stay on screen until the first-page reply
	 * clears them in the handler.
	 */
	public void freshView() {
		tvTitle.setFocusable(true);
		tvTitle.setFocusableInTouchMode(true);
		tvTitle.requestFocus();
		if (fairylandid == hotId) {
			PageIndex = 1;
			getLandContent();
		} else {
			PageIndex = 1;
			getLandContent();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLoader:// 加载更多内容
			if (fairylandid == hotId) {
				// isLoader is dropped before the request so repeated taps cannot advance PageIndex
				// twice before a reply.
				if (isLoader) {
					tvLoader.setText("加载中");
					isLoader = false;
					PageIndex++;
					getLandContent();
				}
			} else {
				if (isLoader) {
					tvLoader.setText("加载中");
					isLoader = false;
					PageIndex++;
					getLandContent();
				}
			}
			break;
		case R.id.btnFresh:// 手动刷新
			freshView();
			break;
		case R.id.btnAdd:// 添加
			// Type 1 disables the button and opens the image source dialog, type 2 goes straight
			// to video recording, and any other type does nothing.
			switch (fairyLandType) {
			case 1:// 图片
				btnAdd.setEnabled(false);
				SelectImageDialog dialog = new SelectImageDialog(self);
				dialog.show();
				break;
			case 2:// 视频
				createVideo();
				break;
			}
			break;
		case R.id.btnBack:
			self.finish();
			break;
		default:
			break;
		}
	}

	// 创建图片
	public void createPicture() {
		Intent imageCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo goes to a fixed folder on external storage, named by a fourteen-digit
		// timestamp so each capture gets a new file.
		strImgPath = Environment.getExternalStorageDirectory().toString()
				+ "/baby_file/";
		String fileName;
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		fileName = df.format(new Date()) + ".jpg";

		File out = new File(strImgPath);
		if (!out.exists()) {
			out.mkdirs();
		}
		File out1 = new File(strImgPath, fileName);
		strImgPath = strImgPath + fileName;

		// Path, type 1 and land id are stored before the camera starts; result case 1 reads the
		// path back from preferences rather than from the field.
		SPM.saveString(self, "Pref_AddLand", "Pref_key_AddLand_Path", strImgPath);
		SPM.saveInt(self, "Pref_AddLand", "Pref_key_AddLand_Type", 1);
		SPM.saveLong(self, "Pref_AddLand", "Pref_key_AddLand_LandId",
				fairylandid);
		System.out.println("--------------" + strImgPath);

		Uri uri = Uri.fromFile(out1);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(imageCaptureIntent, 1);
	}

	// 浏览图片
	public void browsepicture() {
		// Only the type is stored, in the Pref_AddRecord file; the gallery result case gets the
		// chosen path from the media store instead.
		SPM.saveInt(self, "Pref_AddRecord", "Pref_key_AddRecord_Type", 1);

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, 3);
	}

	// 创建视频
	public void createVideo() {
		// Type 2 and the land id stored here are read back in result case 2 when the recorded
		// video is forwarded.
		SPM.saveInt(self, "Pref_AddLand", "Pref_key_AddLand_Type", 2);
		SPM.saveLong(self, "Pref_AddLand", "Pref_key_AddLand_LandId",
				fairylandid);
		Intent intent = new Intent(self, MyVideoActivity.class);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		log("OnActivityResult--11--" + requestCode);
		switch (requestCode) {
		case 1:// 拍照返回
			if (resultCode == RESULT_OK) {
				syso(" pic path=" + strImgPath);
				strImgPath = SPM.getString(self, "Pref_AddLand",
						"Pref_key_AddLand_Path");
				// 裁剪图片
				cropImage(strImgPath);
			}
			break;

		case 2:// 创建视频
			if (resultCode == RESULT_OK) {
				// The video path comes back in the path extra and goes, with the stored type and
				// land id, to AddLandContentActivity, whose success returns to the ADDCONTENT
				// case.
				strVideoPath = data.getExtras().getString("path");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("imgpath", strVideoPath);
				bundle.putInt(
						"recordtype",
						SPM.getInt(self, "Pref_AddLand",
								"Pref_key_AddLand_Type"));
				bundle.putLong("landid", SPM.getLong(self, "Pref_AddLand",
						"Pref_key_AddLand_LandId"));
				intent.putExtras(bundle);
				intent.setClass(self, AddLandContentActivity.class);
				startActivityForResult(intent, ADDCONTENT);
			}
			break;
		case 3:// 获取相册图片
			if (resultCode == RESULT_OK) {
				Uri imageUri = data.getData();
				// The picked Uri is resolved to a file path through the DATA column. A null cursor
				// gives index -1, and the short-circuit order runs moveToFirst and getString only
				// on a real cursor that has the column; any failure shows a toast and stops the
				// flow.
				String[] proj = { MediaStore.Images.Media.DATA };

				// 查询多媒体数据库
				Cursor cursor = managedQuery(imageUri, proj, null, null, null);
				// 获得用户选择的图片路径所在列的索引值
				int column_index = cursor == null ? -1 : cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);

				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				if (column_index < 0 || !cursor.moveToFirst()
						|| cursor.getString(column_index) == null) {
					Toast.makeText(self, "无法读取该图片", Toast.LENGTH_SHORT).show();
					break;
				}
				strImgPath = cursor.getString(column_index);
				// 裁剪图片
				cropImage(strImgPath);
			}
			break;
		case 4:// 裁剪图片回调
			if (resultCode == RESULT_OK) {
				// The crop output path saved by cropImage replaces the field, then goes with the
				// stored type and land id to the image editor.
				strImgPath = SPM.getString(self, "Pref_AddLand",
						"Pref_key_AddLand_Path");
				startAddRecordActivity(strImgPath);
			}
			break;
		case ADDCONTENT:// 添加栏目内容返回
			log("OnActivityResult--参与成功--" + requestCode);
			if (resultCode == RESULT_OK) {
				// Reachable only from the add flows, which hot mode hides, so the land adapter is
				// the one refreshed; paging is reset by hand before page 1 is reloaded.
				list.clear();
				adapter.notifyDataSetChanged();
				PageIndex = 1;
				isLoader = true;
				totalnum = 0;
				num = 0;
				getLandContent();
			}
			break;
		case R.id.gridContent:// 详情返回
			if (resultCode == RESULT_OK && data != null) {
				// The detail screen asks for a reload through the fresh extra, as after deleting
				// the item.
				boolean isFresh = data.getBooleanExtra("fresh", false);
				if (isFresh) {
					syso("删除成功");
					freshView();
				}
			}
			break;
		default:
			break;
		}
	}

	// 裁剪图片
	public void cropImage(String path) {
		File tempFile = new File(path);
		// Requests a square 460 by 460 JPEG, written to a new timestamped file in the same folder
		// instead of over the source image.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(tempFile), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 460);
		intent.putExtra("outputY", 460);

		strImgPath = Environment.getExternalStorageDirectory().toString()
				+ "/baby_file/";

		String fileName;
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		fileName = df.format(new Date()) + ".jpg";

		File out = new File(strImgPath);
		if (!out.exists()) {
			out.mkdirs();
		}
		strImgPath = strImgPath + fileName;
		// Replaces the saved path with the crop output so result case 4 finds the cropped file,
		// and sets the type back to 1 for the image flow.
		SPM.saveString(self, "Pref_AddLand", "Pref_key_AddLand_Path", strImgPath);
		SPM.saveInt(self, "Pref_AddLand", "Pref_key_AddLand_Type", 1);
		SPM.saveLong(self, "Pref_AddLand", "Pref_key_AddLand_LandId",
				fairylandid);
		intent.putExtra("output", Uri.fromFile(new File(strImgPath)));
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, 4);
	}

	public void startAddRecordActivity(String path) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("imgpath", path);
		bundle.putInt("recordtype", SPM.getInt(self, "Pref_AddLand",
				"Pref_key_AddLand_Type"));
		bundle.putLong("landid", SPM.getLong(self, "Pref_AddLand",
				"Pref_key_AddLand_LandId"));
		intent.putExtras(bundle);
		intent.setClass(self, LvJing_ImageEditActivity.class);
		// Started with ADDCONTENT so the editor's success reloads the first page, as in the video
		// flow.
		startActivityForResult(intent, ADDCONTENT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties both backing lists when the screen is destroyed.
		list.clear();
		listHot.clear();
	}

}
