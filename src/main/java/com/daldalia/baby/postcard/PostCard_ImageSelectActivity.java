/*
 * Lets the user pick a postcard picture, either from images on external storage or from the user's
 * baby records fetched page by page from a server, and sends it to the system crop activity.
 * onCreate reads the media store on a background thread and joins it, then shows one tile per
 * folder. Tapping a folder switches to that folder's images, and isPhoto tracks which level is
 * shown. Tapping a record downloads its large version on a worker thread that reports to handler1,
 * which starts the crop. A successful crop deletes any recorded download and finishes with
 * RESULT_OK.
 */
package com.daldalia.baby.postcard;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.adapter.BabyGridViewAdapter;
import com.daldalia.baby.common.bll.UserBLL;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.fairlyland.model.BabyRecordResult;
import com.daldalia.baby.poastcard.adapter.ImageSelect_Adapter;
import com.daldalia.utils.FileUtils;
import com.daldalia.utils.MyGridView;
import com.daldalia.utils.SPM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;

public class PostCard_ImageSelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
	/**
	 * Used inside anonymous classes, where this would refer to the inner object.
	 */
	private PostCard_ImageSelectActivity self = PostCard_ImageSelectActivity.this;

	private GridView sdImageGrid;
	private MyGridView myImageGrid;
	private ImageSelect_Adapter adapter;
	private ScrollView sv;
	private ContentResolver cr;
	/**
	 * One summary entry per folder: num holds the image count, and id, path and title are copied
	 * from the folder's first image, which serves as its cover.
	 */
	private List<MyFile> fileList = new ArrayList<MyFile>();
	/**
	 * Folder display name mapped to its images; filled on the background thread and only read
	 * after onCreate's join.
	 */
	private Map<String, List<MyFile>> map = new HashMap<String, List<MyFile>>();
	/**
	 * While the cursor is read this is the current folder's list; afterwards it is the open
	 * folder's list that click handlers index by grid position.
	 */
	private List<MyFile> list;
	private boolean isPhoto = false;
	/**
	 * Folder grid position restored by setAdapter when returning from a folder.
	 */
	private int position_file = 0;
	private String key;
	/**
	 * Images toggled on in the open folder; cleared on leaving the folder and returned by
	 * btnEnter.
	 */
	private List<MyFile> set = new ArrayList<MyFile>();
	private List<BabyRecordModel> recordList = new ArrayList<BabyRecordModel>();
	private BabyGridViewAdapter gridAdapter;
	public int pageIndex = 1;
	public int pageSize = 30;
	private TextView tvTitle;
	private TextView tvLoader;
	/**
	 * Blocks further load-more taps until the handler has answered the pending request.
	 */
	public boolean isLoader = true;
	public int totalnum = 0;
	/**
	 * Running count of records received, compared with totalnum to decide whether more pages
	 * exist.
	 */
	public int num = 0;
	/**
	 * Set from the imgUrl extra: 1 shows device images, 2 shows records; any other value changes
	 * neither grid's visibility.
	 */
	private int imgTyoe;
	private int height, width;
	private String strImgPath;

	protected void onCreate(Bundle savedInstanceState) {
		// 在后台线程读取相册图片；如果sdcard不存在，就finish掉
		Thread startPreviewThread = new Thread(new Runnable() {
			public void run() {
				if (existSDcard()) {
					cr = getContentResolver();
					String[] projection = { MediaStore.Images.Media._ID,
							// 图片ID
							MediaStore.Images.Media.DATA,// 图片的真实路径
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME // 图片文件夹名
					};
					Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							projection, null, null, null);
					if (cursor != null) {
						try {
							getColumnData(cursor);
						} finally {
							cursor.close();
						}
					}
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(self, "没有存储卡", Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}
			}
		});
		startPreviewThread.start();

		setContentView(R.layout.sd_imageselect);
		super.onCreate(savedInstanceState);
		// initView uses btnBack and imgLoader inherited from BaseActivity and is only called after
		// setContentView and super.onCreate.
		initView();

		try {
			// Blocks the UI thread until map is complete; if interrupted, setAdapter is skipped
			// and the grid stays empty.
			startPreviewThread.join();
			setAdapter();
		} catch (InterruptedException e) {
		}

		if (getIntent().getExtras() != null) {
			imgTyoe = getIntent().getExtras().getInt("imgUrl");
			width = getIntent().getExtras().getInt("width");
			height = getIntent().getExtras().getInt("height");
		}
		if (imgTyoe == 1) {
			showSdImage();
		} else if (imgTyoe == 2){
			showMyImage();
		}
	}

	/**
	 * Walks the cursor once and buckets each row by folder name; for example rows in Camera,
	 * Camera and Screenshots give two keys with lists of sizes 2 and 1. Column indexes are looked
	 * up once before the loop.
	 */
	private void getColumnData(Cursor cursor) {
		long time = System.currentTimeMillis();
		if (cursor.moveToFirst()) {
			// Local counter shadowing the field num; it only numbers log lines.
			int num = 1;
			// _ID
			int _id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			// DATA
			int _data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// BUCKET_DISPLAY_NAME
			int bucket_display_name = cursor
					.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

			do {
				MyFile mf = new MyFile();
				int id = cursor.getInt(_id);
				String path = cursor.getString(_data);
				String title = cursor.getString(bucket_display_name);

				if (!map.containsKey(title)) {
					list = new ArrayList<MyFile>();
					map.put(title, list);
				} else {
					list = map.get(title);
				}
				Log.i("THU", new StringBuilder().append(num++)
						.append("---id:").append(id).append("---path:")
						.append(path).append("---title:").append(title)
						.toString());

				mf.setId(id);
				mf.setPath(path);
				mf.setTitle(title);
				list.add(mf);
			} while (cursor.moveToNext());
		}
		Log.i("THU", "end---" + (System.currentTimeMillis() - time));
	}

	/**
	 * In image mode, shows the chosen folder's list and scrolls to the top. Otherwise it builds
	 * fileList only while it is empty, so returning from a folder reuses it. Each map list has at
	 * least one entry because a key is only created while adding an image, so get(0) is safe.
	 */
	private void setAdapter() {
		if (isPhoto && key != null) {
			list = map.get(key);
			adapter.setList(list);
			sdImageGrid.smoothScrollToPosition(0);// 回到第一个位置
		} else {
			if (fileList.size() == 0) {
				Set<String> key = map.keySet();
				// HashMap keys give no fixed folder order.
				for (Iterator<String> it = key.iterator(); it.hasNext();) {
					String s = (String) it.next();
					MyFile mf = new MyFile();
					mf.setNum(map.get(s).size());
					mf.setId(map.get(s).get(0).getId());
					mf.setPath(map.get(s).get(0).getPath());
					mf.setTitle(map.get(s).get(0).getTitle());
					fileList.add(mf);
				}
			}
			if (fileList.size() > 0) {
				adapter.setList(fileList);
				sdImageGrid.setSelection(position_file);// 回到指定
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void initView() {
		btnBack.setOnClickListener(this);
		sdImageGrid = (GridView) findViewById(R.id.sdImageGrid);
		adapter = new ImageSelect_Adapter(self, imgLoader);
		sdImageGrid.setAdapter(adapter);
		sdImageGrid.setOnItemClickListener(this);
		sdImageGrid.setOnItemLongClickListener(this);

		sv = (ScrollView) findViewById(R.id.sv);
		tvLoader = (TextView) findViewById(R.id.tvLoader);
		tvLoader.setOnClickListener(this);

		myImageGrid = (MyGridView) findViewById(R.id.myImageGrid);
		myImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog shown here is hidden by the first message handler1 receives from the
				// download.
				showDialog();
				// The large variant is requested by appending PhotoSize.PicBig to the record URL.
				strImgPath = recordList.get(position).getRecordUrl()
						+ PhotoSize.PicBig;
				new Thread() {
					public void run() {
						try {
							downLoadFile(strImgPath, SDPATH);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					};
				}.start();

			}
		});
		gridAdapter = new BabyGridViewAdapter(self, imgLoader, recordList);
		myImageGrid.setAdapter(gridAdapter);
		// Requests page 1 immediately so the record grid fills without a tap.
		getBabyRecord();
		tvTitle = (TextView) findViewById(R.id.tvTitleLayout);
		tvTitle.setBackgroundResource(R.drawable.trans);
		tvTitle.setText("选择图片");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In image mode a tap toggles the image's selection and immediately opens the crop screen
		// for it; in folder mode it remembers the position and opens that folder.
		if (isPhoto) {// 照片
			MyFile mf = list.get(position);
			if (mf.isSelect()) {
				set.remove(mf);
				mf.setSelect(false);
			} else {
				set.add(mf);
				mf.setSelect(true);
			}
			adapter.notifyDataSetChanged();
			strImgPath = mf.getPath();
			File file = new File(strImgPath);
			Uri uri = Uri.fromFile(file);
			cropImage(uri);
		} else {// 文件
			position_file = position;
			MyFile mf = fileList.get(position);
			key = mf.getTitle();
			isPhoto = true;
			setAdapter();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Only images open in an external viewer; the event is consumed at either level.
		if (isPhoto) {
			MyFile mf = list.get(position);
			startActivity(getImageFileIntent(new File(mf.getPath())));
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean f = false;
		// Back from a folder returns to the folder tiles and drops the selection; back from the
		// tiles finishes with RESULT_OK and no data. Other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isPhoto) {
				isPhoto = false;
				setAdapter();
				set.clear();
			} else {
				setResult(RESULT_OK);
				finish();
			}
			f = true;
		}
		return f;
	}

	public static Intent getImageFileIntent(File file) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "image/*");
		return intent;
	}

	public static boolean existSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLoader:
			// isLoader stays false until the handler answers, so repeated taps cannot request the
			// same page twice.
			if (isLoader) {
				tvLoader.setText("加载中");
				isLoader = false;
				pageIndex++;
				getBabyRecord();
			}
			break;
		case R.id.btnBack:
			if (isPhoto) {
				isPhoto = false;
				setAdapter();
				set.clear();
			} else {
				setResult(RESULT_OK);
				finish();
			}
			break;
		case R.id.btnEnter:
			if (set.size() > 0) {
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				// The cast works because set is an ArrayList.
				bundle.putSerializable("model", (Serializable) set);
				i.putExtras(bundle);
				setResult(RESULT_OK, i);
				finish();
			} else {
				Toast.makeText(self, "没有选中项", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches page pageIndex of pageSize records for the stored user's vipId. The reply reaches
	 * handler with what set to R.id.myImageGrid and JSON in obj.
	 */
	public void getBabyRecord() {
		showDialog();
		UserBLL.getInstance().getBabyRecord(self, handler,
				R.id.myImageGrid,
				SPM.getUser(self, "spm_user").getVipId(), pageIndex,
				pageSize);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			// Every message must carry a non-null obj, since it is read before the switch.
			String json = msg.obj.toString();
			switch (msg.what) {
			case R.id.myImageGrid:
				isLoader = true;
				BabyRecordResult babyRecordResultModel = JsonParser
						.getInstance().parseGetUserRecord(json);
				if (babyRecordResultModel.getResultcode() == 1) {
					// Page 1 replaces the records; later pages append.
					if (pageIndex == 1) {
						recordList.clear();
					}
					totalnum = babyRecordResultModel.getTotalCount();
					if (babyRecordResultModel.getList() != null
							&& babyRecordResultModel.getList().size() >= 0) {
						num += babyRecordResultModel.getList().size();
						recordList.addAll(babyRecordResultModel.getList());
						gridAdapter.notifyDataSetChanged();
					}
				} else {
					// On a failed result the page number is rolled back, so the next tap retries
					// the same page.
					if (pageIndex > 1) {
						pageIndex = pageIndex - 1;
					}
				}
				// With a total of 45, page 1 brings num to 30 and load-more stays visible; page 2
				// adds 15, reaching 45, which hides the button and stops loading.
				if (num >= totalnum) {
					isLoader = false;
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

	public void showSdImage() {
		sv.setVisibility(View.GONE);
		sdImageGrid.setVisibility(View.VISIBLE);
	}

	public void showMyImage() {
		sdImageGrid.setVisibility(View.GONE);
		sv.setVisibility(View.VISIBLE);
	}

	public void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*"); // uri是已经选择的图片Uri
		intent.putExtra("crop", "true");
		// Only logged; the crop uses the raw width and height as both aspect ratio and output
		// size, e.g. 600 and 400 give a 3:2 crop saved at 600×400.
		float y = (float) height / width;
		syso("aspectY=" + y);
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		// 输出图片大小
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);

		String strImgPath = Environment.getExternalStorageDirectory()
				.toString() + "/baby_file/";
		File filedir = new File(strImgPath);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}
		// The output is named with a to-the-second timestamp under /baby_file/.
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		fileName += ".jpg";
		strImgPath += fileName;
		// The crop target is stored before launching, so it can still be read after this activity
		// is recreated.
		SPM.saveString(self, "Pref_Postcard", "Pref_key_Postcard_Small",
				strImgPath);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(strImgPath)));
		intent.putExtra("outputFormat", "JPEG"); // 返回格式
		startActivityForResult(intent, 4);

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1 re-reads the stored path and crops that file.
		case 1:
			if (resultCode == RESULT_OK) {
				strImgPath = SPM.getString(self, "Pref_Postcard",
						"Pref_key_Postcard_Small");
				File file = new File(strImgPath);
				Uri uri = Uri.fromFile(file);
				cropImage(uri);
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				// Set by handler1 after a download, so the downloaded original is removed once its
				// crop succeeds.
				String strImgPathStart = SPM.getString(self, "Pref_Postcard",
						"Pref_key_Postcard_Small_DEL");
				if (strImgPathStart!=null && !strImgPathStart.equals("")) {
					syso("拍摄照片后，删除"+strImgPathStart);
					File file=new File(strImgPathStart);
					if (file.exists()) {
						syso("删除照片原图");
						file.delete();
					}
				}
				setResult(RESULT_OK);
				self.finish();
			} else {
				// 取消裁剪：裁剪图未写出，不保留其路径
				SPM.saveString(self, "Pref_Postcard", "Pref_key_Postcard_Small", "");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Download directory used both as the save path and for the free-space check.
	 */
	private String SDPATH = Environment.getExternalStorageDirectory()
			+ "/baby_file//";

	public void downLoadFile(String httpUrl, String savePath)
			throws IOException {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// The file name is the last URL segment, e.g. .../a/b.jpg gives b.jpg.
			String imgName = httpUrl.substring(httpUrl.lastIndexOf("/") + 1);
			URL url = new URL(httpUrl);
			URLConnection con = url.openConnection();
			con.connect();
			is = con.getInputStream();
			int size = con.getContentLength();
			// A missing or zero length throws, and the catch below turns it into message -2.
			if (size <= 0) {
				throw new RuntimeException("无法获知文件大小 ");
			}
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			if (!FileUtils.externalCardAvailable()) {
				sendMsg(3);
			} else if (FileUtils.getAvailableStore(SDPATH) <= size) {
				sendMsg(3);
			} else {
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				sdimgpath = savePath + imgName;
				fos = new FileOutputStream(sdimgpath);
				byte[] buf = new byte[1024];
				// Sends message 0 before copying, message 1 for each chunk of up to 1024 bytes,
				// and message 2 when the stream ends.
				sendMsg(0);
				do {
					int numread = is.read(buf);
					if (numread == -1) {
						break;
					}
					fos.write(buf, 0, numread);
					sendMsg(1);
				} while (true);
				sendMsg(2);

				try {
					fos.close();
					is.close();
				} catch (Exception ex) {
					Log.e("tag", "error: " + ex.getMessage(), ex);
				}
			}
		} catch (Exception e) {
			sendMsg(-2);
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}
		}
	}

	private String sdimgpath;
	/**
	 * Created on the UI thread as a field, so its messages run there. Every message hides the
	 * progress dialog; message 2 starts the crop on the downloaded file.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			hideDialog();
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					break;
				case 1:
					break;
				case 2:
					// Records the downloaded file under the DEL key so that onActivityResult
					// deletes it after a successful crop.
					SPM.saveString(self, "Pref_Postcard", "Pref_key_Postcard_Small_DEL",
							sdimgpath);
					File file = new File(sdimgpath);
					Uri uri = Uri.fromFile(file);
					cropImage(uri);
					Toast.makeText(self, "文件下载完成,保存到/baby_file/文件夹下",
							Toast.LENGTH_LONG).show();
					break;
				case -1:
					String error = msg.getData().getString("error");
					Toast.makeText(self, error, Toast.LENGTH_LONG).show();
					break;
				case -2:
					Toast.makeText(self, "图片不存在", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(self, "内存空间不足", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts only the code in what, with no data bundle.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler1.sendMessage(msg);
	}
}
