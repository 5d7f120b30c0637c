/*
 * Previews a picture or video file named in the starting intent, asks for a title, and on confirm
 * saves a LandContentModel through FireLandBLL, then starts UpFileService with the returned
 * database id. onCreate sets the layout, wires the buttons in initViews, then reads the extras in
 * getIntentData, which chooses a decoded bitmap preview for type 1 or a video thumbnail that plays
 * on tap for type 2. Back deletes the file and returns result 0, and the decoded bitmap is
 * recycled in onDestroy.
 */
package com.daldalia.baby.fairlyland.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.service.UpFileService;
import com.daldalia.baby.common.model.LandContentModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加乐园内容
 */
public class AddLandContentActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imageView;

	private EditText txtTitle;

	private Button btnBack;
	private Button btnEnter;
	private VideoView videoView;

	private Activity self = this;
	private FireLandBLL bll = FireLandBLL.getInstance();
	private long landid = 0;

	private int RecordType = 1; // 1图片 2视频

	/**
	 * Path from the "imgpath" extra; it feeds the preview URI, the model's content URL, the video
	 * thumbnail and the deletion on back.
	 */
	private String imgPath = "";
	private Uri uri = null;
	private Bitmap imgBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fairly_addcontent);
		super.onCreate(savedInstanceState);
		initViews();

		getIntentData();
	}

	public void getIntentData() {
		// Expects the intent to carry extras holding imgpath, recordtype and landid.
		Bundle b = getIntent().getExtras();
		imgPath = b.getString("imgpath");
		RecordType = b.getInt("recordtype");
		landid = b.getLong("landid");
		log("fairlyLandID--------=" + landid + ";;参与---" + RecordType);

		imageView = (ImageView) findViewById(R.id.img_prv);
		videoView = (VideoView) findViewById(R.id.video_prv);
		uri = Uri.parse("file://" + imgPath);

		if (RecordType == 1) {
			imgBitmap = decodeBitmap(uri);
			// If decoding fails the views keep their layout visibility and no preview is set.
			if (imgBitmap != null) {
				imageView.setImageBitmap(imgBitmap);
				imageView.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.GONE);
			}
		} else if (RecordType == 2) {
			MediaController mediaController = new MediaController(this);
			mediaController.setAnchorView(videoView);
			videoView.setMediaController(mediaController);
			videoView.setVideoURI(uri);
			// The thumbnail starts visible and the video hidden; a tap on the image, handled in
			// onClick, swaps them and starts playback.
			imageView.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);

			imageView.setOnClickListener(this);
			getBitmap();
		}
	}

	private void initViews() {

		btnEnter = (Button) findViewById(R.id.btnEnter);
		btnEnter.setOnClickListener(this);
		btnEnter.setVisibility(View.VISIBLE);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		imageView = (ImageView) findViewById(R.id.img_prv);
		videoView = (VideoView) findViewById(R.id.video_prv);
		txtTitle = (EditText) findViewById(R.id.txtTitle);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnEnter:

			// An empty title stops the save with a toast before anything is written.
			if (txtTitle.getText().toString().equals("")) {
				Toast.makeText(self, "请输入标题", Toast.LENGTH_SHORT).show();
				return;
			}
			// Disabled before saving so further taps do not start a second save while this one
			// runs.
			btnEnter.setEnabled(false);
			String Title = txtTitle.getText().toString();

			 Map<String,File> mapFile=new HashMap<String,File>();
			 mapFile.put("content",new File(imgPath ));

			LandContentModel model = new LandContentModel();
			model.setFairyLandID(landid);
			model.setTitle(Title);
			model.setType(RecordType);
			model.setContentURL(imgPath);

			// The local save must return a positive id; only then does the upload service start,
			// receiving that id as "index" plus the model, and the screen closes. Otherwise the
			// screen stays open.
			int DataBaseID = bll.addLandContentDatabase(self, model);
			System.out.println("DataBaseID-----" + DataBaseID);
			if (DataBaseID > 0) {
				Intent i = new Intent(self, UpFileService.class);
				Bundle b = new Bundle();
				b.putInt("position", -2);
				b.putInt("upType", 2);
				b.putInt("index", DataBaseID);
				b.putSerializable("model", model);
				i.putExtras(b);
				startService(i);
				self.finish();
			}
			break;
		case R.id.btnBack:
			// Backing out removes the captured file if it still exists, then returns result code
			// 0.
			File f = new File(imgPath);
			 if(f.exists()){
				 f.delete();
			 }
			setResult(0);
			this.finish();
			break;

		case R.id.img_prv:
			// Only a video record with a parsed URI switches from thumbnail to playback.
			if (RecordType == 2 && uri != null) {
				imageView.setVisibility(View.GONE);
				videoView.setVisibility(View.VISIBLE);
				videoView.start();
			}
			break;
		}
	}

	/**
	 * Decodes the whole file at full size through the content resolver; on an IOException or
	 * OutOfMemoryError it prints the trace and returns null, and the finally block closes the
	 * stream on every path.
	 */
	private Bitmap decodeBitmap(Uri uri) {
		Bitmap bitmap = null;
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(getContentResolver().openInputStream(
					uri));
			bitmap = BitmapFactory.decodeStream(bis);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check keeps recycle from running twice or on a bitmap that was never decoded.
		if (imgBitmap != null && !imgBitmap.isRecycled()) {
			syso("the preview recycled!!!!");
			imgBitmap.recycle();
			imgBitmap = null;
		}
	}

	public void getBitmap() {

		// ThumbnailUtils.createVideoThumbnail needs SDK 8 or later; older or unparsable versions
		// fall back to the static video drawable.
		if (getAndroidSDKVersion() >= 8) {
			Bitmap bp = ThumbnailUtils.createVideoThumbnail(imgPath, 1);
			imageView.setImageBitmap(bp);

		} else {
			imageView.setImageResource(R.drawable.video);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaving the screen puts a video back to its thumbnail, so returning shows the image
		// again rather than a stopped player.
		if (RecordType == 2) {
			imageView.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses the string Build.VERSION.SDK; a non-numeric value is logged and gives -1, which sends
	 * getBitmap to the drawable fallback.
	 */
	public int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			loge(toString());
			version = -1;
		}
		return version;
	}
}
