/*
 * Lets the user restyle a photo before it is attached to a record. It decodes the image at the
 * path passed in the intent, shows it, and offers a filter gallery and a rotate button. A tap on a
 * filter entry does one of four things: it restores the original, reuses a bitmap from
 * Lvjing_ImageCache keyed by the filter id, blends a frame at once, or runs processImageTask in
 * the background. The edit currently shown lives in resultBitmap, which the tap handler, the task,
 * rotate and confirm all share. Confirm saves that bitmap as a timestamped JPEG, or keeps the
 * source path if nothing was edited, then opens the next screen chosen by landid.
 */
package com.daldalia.baby.addrecord.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.adapter.ImageFilterAdapter;
import com.daldalia.baby.addrecord.adapter.Lvjingdapter;
import com.daldalia.baby.addrecord.filter.IImageFilter;
import com.daldalia.baby.addrecord.filter.Image;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.fairlyland.views.AddLandContentActivity;
import com.daldalia.utils.Lvjing_ColorEdit;
import com.daldalia.utils.Lvjing_ImageCache;
import com.daldalia.widget.ExtGallery;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lv Jing  and Border line effect
 *
 */
public class LvJing_ImageEditActivity extends BaseActivity implements View.OnClickListener {
	private LvJing_ImageEditActivity self = this;
	private ImageView img;
	/**
	 * The decoded original; every filter and the first rotation start from it, and it is decoded
	 * again when the original entry is tapped.
	 */
	private Bitmap mBitmap;
	private Button btnBack,btnEnter,btnLv,btnBian,btnRotate;
	
	private TextView tvTitle;
	/**
	 * Null means nothing edited is on screen, which confirm takes as the signal to forward imgPath
	 * unchanged instead of saving a new file.
	 */
	private Bitmap resultBitmap=null;
	private int filterId;
	/**
	 * filterStr is the decimal form of the last tapped filterId; it serves as the cache key and
	 * lets processImageTask tell whether its result is still the one wanted.
	 */
	private String filterStr,imgPath;
	private ExtGallery galleryLvjing, galleryBian;
	public ImageFilterAdapter filterAdapter;
	private Lvjingdapter bianAdapter,lvjingAdapter;
	private Lvjing_ColorEdit colorEdit;
	private int RecordType;
	/**
	 * Stays -1 when the extra is missing or zero; only a positive value routes confirm to
	 * AddLandContentActivity, and a negative nonzero value starts no activity.
	 */
	private long landid=-1;
	private String resultImgPath;
	private int pageType = 1;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.baby_lvjing);
		super.onCreate(savedInstanceState);		
		colorEdit = new Lvjing_ColorEdit(self);
		Bundle bundle = getIntent().getExtras(); 
		if(bundle != null){
			imgPath = bundle.getString("imgpath");
			RecordType= bundle.getInt("recordtype");
			syso(bundle.getLong("landid")+"；；栏目id");
			// Bundle.getLong returns 0 for an absent key, so zero is treated the same as no land
			// id.
			if(bundle.getLong("landid")!=0){
				landid=bundle.getLong("landid");
			}
		}
		initView();
	}
	
	private Bitmap decodeBitmap() {
		// Returns null when the file cannot be opened or decoding runs out of memory, so callers
		// may get a null bitmap.
		Uri uri = Uri.parse("file://" + imgPath);
		BufferedInputStream is = null;
		Bitmap bitmap = null;
		try {
			is = new BufferedInputStream(getContentResolver()
					.openInputStream(uri));
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {		
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	private void initView() {
		mBitmap=decodeBitmap();
		tvTitle = (TextView) this.findViewById(R.id.tvTitleLayout);
		tvTitle.setBackgroundResource(R.drawable.trans);
		tvTitle.setText("图片美化");
		img = (ImageView) findViewById(R.id.img);
		img.setImageBitmap(mBitmap);
		btnLv = (Button) findViewById(R.id.btnLv);
		btnLv.setOnClickListener(this);
		btnBian = (Button) findViewById(R.id.btnBian);
		btnBian.setOnClickListener(this);
		btnRotate = (Button) findViewById(R.id.btnRotate);
		btnRotate.setOnClickListener(this);
		filterAdapter = new ImageFilterAdapter(self);
		galleryLvjing = (ExtGallery) findViewById(R.id.galleryLv);
		galleryLvjing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(self,"filter");
				if (position >= 0) {
					ImageFilterAdapter.FilterInfo item = (ImageFilterAdapter.FilterInfo) filterAdapter.filterArray
							.get(position);
					filterId=item.filterID;
					filterStr=filterId+"";
					// The original entry decodes again from disk and clears resultBitmap, so a
					// later confirm forwards the untouched source file.
					if (filterId == R.drawable.filter_0) {// 原图
						mBitmap=decodeBitmap();
						img.setImageBitmap(mBitmap);
						resultBitmap=null;
					} else {
						// A hit reuses the earlier result for this filter id without recomputing
						// it.
						if (Lvjing_ImageCache.get(filterStr) != null) {
							resultBitmap = Lvjing_ImageCache.get(filterStr);
							img.setImageBitmap(resultBitmap);
						} else {
							// Frame ids are blended synchronously on the UI thread, by overlay or
							// by alphaLayer, and cached at once; every other id is treated as an
							// IImageFilter.
							switch (filterId) {
							case R.drawable.frame_0:
							case R.drawable.frame_1:
							case R.drawable.frame_6:
							case R.drawable.frame_5:
							case R.drawable.frame_10:
								resultBitmap = colorEdit.overlay(mBitmap, item.imageId);
								Lvjing_ImageCache.put(filterStr, resultBitmap);
								img.setImageBitmap(resultBitmap);
								break;
							case R.drawable.frame_4:
							case R.drawable.frame_7:
							case R.drawable.frame_8:
							case R.drawable.frame_9:
							case R.drawable.frame_11:
							case R.drawable.frame_3:
							case R.drawable.frame_2:
								syso("frame----------");
								resultBitmap = colorEdit.alphaLayer(mBitmap, item.imageId);
								Lvjing_ImageCache.put(filterStr, resultBitmap);
								img.setImageBitmap(resultBitmap);
								break;
							default:
								syso("filter----------");
								IImageFilter filter = ((IImageFilter) filterAdapter.getItem(position));
								// The task caches its result under the filterStr of this tap.
								new processImageTask(self,filter).execute();
								break;
							}
						}
					}
				}
			}
		});
		
		galleryLvjing.setAdapter(filterAdapter);
		bianAdapter = new Lvjingdapter(self,2);
		galleryBian = (ExtGallery) findViewById(R.id.galleryBian);
		galleryBian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		galleryBian.setAdapter(bianAdapter);
		
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnEnter = (Button) findViewById(R.id.btnEnter);
		btnEnter.setVisibility(View.VISIBLE);
		btnEnter.setOnClickListener(this);
		setBianClick();
	}
	
	/** 处理图片,应用不同的Filter效果  */
	public class processImageTask extends AsyncTask<Void, Void, Bitmap> {
		private IImageFilter filter;
		/**
		 * Captured when the task is built, so it holds the filterStr of the tap that started it.
		 * If the user taps A and then B before A finishes, A's result is not shown because
		 * filterStr is now B, but it is still cached under A.
		 */
		private String key = filterStr;
		private Activity activity=null;
		public processImageTask(Activity activity,IImageFilter imageFilter){
			this.filter=imageFilter;
			this.activity=activity;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		public Bitmap doInBackground(Void... params) {
			Image img = null;
			try {
				// Reads mBitmap at run time, so the filter always works on the original and never
				// on a rotated or framed result.
				img = new Image(mBitmap);
				if (filter != null) {
					img = filter.process(img);
					img.copyPixelsFromBuffer();
				}
				return img.getImage();
			} catch (Exception e) {
				if (img != null && img.destImage != null && !img.destImage.isRecycled()) {
					img.destImage.recycle();
					img.destImage = null;
					System.gc(); // 提醒系统及时回收
				}
			} finally {
				if (img != null && img.image.isRecycled()) {
					// 提醒系统及时回收
					img.image.recycle();
					img.image = null;
					System.gc();
				}
			}

			return null;
		}


		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				super.onPostExecute(result);
				// A result that arrives after the user left the screen is dropped and neither
				// shown nor cached.
				if (activity.isFinishing()) {
					return;
				}
				if (key.equals(filterStr)) {
					resultBitmap = result;
					// 实时更新对象
					img.setImageBitmap(resultBitmap);
				}
				
				// Puts the result only if the key is absent, so a result cached earlier under this
				// key is never replaced.
				if(Lvjing_ImageCache.get(key) == null){
					Lvjing_ImageCache.put(key, result);
				}
			}
		}

	}
	
	@Override
	public void onClick(View v) {
		// Path of the incoming image; back deletes it, and confirm deletes it only after a
		// successful save.
		File file=new File(imgPath);
		switch(v.getId()){
		case R.id.btnRotate:
			// Rotation builds on the current result, so taps add up: two taps give 180 degrees.
			// Because it sets resultBitmap, confirm will then save a new file.
			if(resultBitmap!=null){
				resultBitmap=Lvjing_ColorEdit.rotateBitmap(resultBitmap, 90);
			}else{
				resultBitmap=Lvjing_ColorEdit.rotateBitmap(mBitmap, 90);
			}
			img.setImageBitmap(resultBitmap);
			break;
		case R.id.btnLv:
			setBianClick();
			break;
		case R.id.btnBian:
			setLvJingClick();
			break;
		case R.id.btnBack:
			if(file.exists()){
				file.delete();
			}
			self.finish();
			break;
		case R.id.btnEnter:
			// If saving fails, the break leaves the user on this screen with the source file kept.
			if(resultBitmap!=null){//有旋转或者美化操作
				if(saveImage(resultBitmap)){
					if(file.exists()){
						file.delete();
					}
				}else{
					break;
				}
			}else{//直接进入下一页
				resultImgPath=imgPath;
			}
			
			// -1 opens AddRecordActivity; a positive id opens AddLandContentActivity and passes
			// the id along.
			if(landid==-1){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("imgpath", resultImgPath);
				bundle.putInt("recordtype", RecordType);
				intent.putExtras(bundle);
				intent.setClass(self, AddRecordActivity.class);
				startActivity(intent);
			}else if(landid>0){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("imgpath", resultImgPath);
				bundle.putInt("recordtype", RecordType);
				bundle.putLong("landid", landid);
				intent.putExtras(bundle);
				intent.setClass(self, AddLandContentActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
	
    /**
     * True only for MEDIA_MOUNTED; read-only and every other state give false.
     */
    public static boolean externalCardAvailable() {
        boolean available = false;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED))
            available = true;
        else if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
        	available = false;

        return available;
    }

	/**保存图片  */
	public boolean saveImage(Bitmap mBitmap) {
		boolean result = false;
		// Check for the external storage
		if (!externalCardAvailable()) {
			Log.e("FileUtils",
					"The external card is unavailable.[in saveImage method]");
		} else {
			FileOutputStream fOut = null;
			try {
				// The file name has one-second precision, so two saves in the same second share a
				// name, and the second overwrites the first.
				String imgDir = Environment.getExternalStorageDirectory().toString() + "/baby_file/";
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				String filename = dateFormat.format(new Date());// 当前时间
				String temp = filename + ".jpg";
				File file = new File(imgDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(imgDir, temp);
				// createNewFile has no effect on an existing file; the FileOutputStream below
				// truncates it anyway.
				if (file.exists()) {
					syso("源文件存在覆盖掉源文件");
					file.createNewFile();
				}
				fOut = new FileOutputStream(file);
				// JPEG at quality 80; resultImgPath is updated only when compress reports success.
				result = mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
				syso("图片缩小");
				if(result){
				resultImgPath=imgDir+temp;
				}
				
				
			} catch (IOException e) {
				result = false;
				e.printStackTrace();
			} finally {
				try {
					if (fOut != null) {
						fOut.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}




	/**
	 * 选择妙计边框
	 */
	private void setLvJingClick() {
		// Called from btnBian: shows the border gallery, hides the filter gallery and disables
		// btnBian while btnLv stays enabled.
		btnLv.setEnabled(true);
		btnBian.setEnabled(false);
		galleryBian.setVisibility(View.VISIBLE);
		galleryLvjing.setVisibility(View.GONE);
		btnLv.setBackgroundResource(R.drawable.lv_default);
		btnBian.setBackgroundResource(R.drawable.bian_selected);
	}
	
	/**
	 * 选择妙计滤镜
	 */
	private void setBianClick() {
		// Called from btnLv and from initView, so the filter gallery is the one visible at start.
		btnBian.setEnabled(true);
		btnLv.setEnabled(false);
		galleryBian.setVisibility(View.GONE);
		galleryLvjing.setVisibility(View.VISIBLE);
		btnLv.setBackgroundResource(R.drawable.lv_selected);
		btnBian.setBackgroundResource(R.drawable.bian_default);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cache keys are only filter ids, not tied to a particular image, so clearing here keeps
		// results for this photo from being reused for the next one.
		Lvjing_ImageCache.clearMap();
	}
	

}
