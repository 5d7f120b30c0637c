/*
 * Runs a finger-drawing screen. onCreate sets up a red, anti-aliased, 6-pixel stroke paint;
 * initViews wires the toolbar buttons to onClick; setInit puts a PaintView over a white bitmap in
 * the workspace layout. After each touch that moved, mOnTouchListener stores a copy of the drawing
 * in pList, a short history that the cancel button pops to rebuild the view. The finish button
 * writes the drawing as a JPEG on external storage and returns its path in the result intent. The
 * color dialog and seek bar callbacks change the paint that every PaintView here is given.
 */
package com.daldalia.baby.today.views;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.daldalia.baby.R;
import com.daldalia.baby.common.views.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class TuYaActivity extends BaseActivity implements View.OnClickListener,
		ColorDialog.OnColorChangedListener, SeekBar.OnSeekBarChangeListener {

	private Activity self = this;
	private Button btnSize;
	private Button btnColor;
	private Button btnCancel;
	private Button btnClear;
	private Button btnFinsih;
	private Button btnShowPic;
	private Button btnBack;
	
	/**
	 * One Paint object is passed to each PaintView made here, so later color or width changes act
	 * on that same object.
	 */
	private Paint mPaint;
	private MaskFilter mEmboss;
	private MaskFilter mBlur;
	private String recordUrl;
	
	
	
	/**
	 * Snapshots, oldest first. The touch listener appends and trims them, cancel removes the
	 * newest, and setInit empties the list.
	 */
	private List<Bitmap> pList;
	
	private PaintView paintView;
	private LinearLayout layoutWorkSpace;
	
	/**
	 * Set by setInit from dimension resources. drawable2Bitmap sizes its output from these, so it
	 * needs setInit to have run first.
	 */
	private int imgWidth;
	private int imgHeight;
	
	/**
	 * The bitmap behind the current PaintView. It is replaced on cancel and clear, and recycled
	 * after a successful save.
	 */
	private Bitmap bgBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.comment_paint);
		super.onCreate(savedInstanceState);
		Bundle b = this.getIntent().getExtras();
		if(b!=null){
		
			recordUrl = b.getString("recordurl");
			System.out.println("获取=" + recordUrl);
		}
		
		mPaint = new Paint();
        mPaint.setAntiAlias(true);
        
        pList = new ArrayList<Bitmap>();
        
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
        mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 },0.4f, 6, 3.5f);
        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
        
        mPaint.setColor(Color.RED);
        
        
        // initViews must come first, because setInit adds the PaintView to layoutWorkSpace, which
        // initViews looks up.
        initViews();
        
        setInit();
        
	}
	
	/**
	 * Also serves the clear button: it builds a new white bitmap and view and drops all undo
	 * history.
	 */
	public void setInit() {
		Resources resources = getResources();
		imgWidth = resources.getDimensionPixelSize(R.dimen.tuya_width);
		imgHeight = resources.getDimensionPixelSize(R.dimen.tuya_height);
		
		bgBitmap = Bitmap.createBitmap(imgWidth, imgHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bgBitmap);
		canvas.drawColor(Color.WHITE);

		paintView = new PaintView(this, bgBitmap, mPaint);
		// Each new view gets a fresh listener, so its moved flag starts at 0.
		paintView.setOnTouchListener(new mOnTouchListener());
		// Removing first keeps exactly one PaintView in the workspace.
		layoutWorkSpace.removeAllViews();
		layoutWorkSpace.addView(paintView);
		
		pList.clear();
	}
	
	public void initViews() {
		layoutWorkSpace = (LinearLayout)findViewById(R.id.layoutWorkspace);
		btnSize = (Button)findViewById(R.id.btnSize);
		btnSize.setOnClickListener(this);
		btnColor = (Button)findViewById(R.id.btnColor);
		btnColor.setOnClickListener(this);
		btnClear = (Button)findViewById(R.id.btnClear);
		btnClear.setOnClickListener(this);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnFinsih = (Button)findViewById(R.id.btnFinsih);
		btnFinsih.setOnClickListener(this);
		btnShowPic = (Button)findViewById(R.id.btnShowPic);
		btnShowPic.setOnClickListener(this);
		btnBack = (Button)findViewById(R.id.btnReturn);
		btnBack.setOnClickListener(this);
	}

	/**
	 * Draws the drawable centred at 1.5 times its intrinsic size on a white imgWidth by imgHeight
	 * bitmap. Bounds that would overflow are clamped to the edges. Any exception yields null.
	 */
	public Bitmap drawable2Bitmap(Drawable drawable) {
		Bitmap bitmap=null;
		try {
			// Opaque drawables get the smaller RGB_565 format; all others keep alpha with
			// ARGB_8888.
			bitmap = Bitmap.createBitmap(
					imgWidth, 
					imgHeight, 
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			System.out.println("imgwidth=" + imgWidth);
			canvas.drawColor(Color.WHITE);
			// Example with imgWidth 600 and intrinsic width 200: scaled width 300, left
			// (600-300)/2 = 150, right 600-150 = 450. With intrinsic width 500, left is -75 and
			// becomes 0, and right is 675 and becomes 600.
			int left = (int)((int)(imgWidth - (drawable.getIntrinsicWidth() * 1.5)) / 2);
			if(left < 0) left = 0;
			int top = (int)((int)(imgHeight - (drawable.getIntrinsicHeight() * 1.5)) / 2);
			if(top < 0) top = 0;
			int right = (int)(imgWidth - ((imgWidth - drawable.getIntrinsicWidth() * 1.5) / 2));
			if(right > imgWidth) right = imgWidth;
			int bottom = (int)(imgHeight - ((imgHeight - drawable.getIntrinsicHeight() * 1.5) / 2));
			if(bottom > imgHeight) bottom = imgHeight;
			drawable.setBounds(
					left, 
					top, 
					right, 
					bottom);
			drawable.draw(canvas);
		} catch (Exception e) {
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * Returns null for null bytes. opts is optional; the overload without options is used when it
	 * is null.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
	           BitmapFactory.Options opts) {
	   if (bytes != null)
	     if (opts != null) {
	      return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,opts);
	    }
	     else {
	      return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	    }
	   return null;
	}
	
	/**
	 * Reads the stream in 4096-byte chunks into a buffer of capacity bufsiz, then returns exactly
	 * the bytes read. bufsiz must be at least the stream length, or put throws
	 * BufferOverflowException.
	 */
	public static byte[] getBytesFromInputStream(InputStream is, int bufsiz)  
		    throws IOException  
		{  
		    int total = 0;  
		    byte[] bytes = new byte[4096];  
		      
		    ByteBuffer bb = ByteBuffer.allocate(bufsiz);  
		      
		    while(true)  
		    {  
		        int read = is.read(bytes);  
		        if(read == -1) break;  
		        bb.put(bytes, 0, read);  
		          
		        total += read;  
		    }  
		      
		    byte[] content = new byte[total];  
		      
		    // flip sets the limit to the bytes written and rewinds, so get copies from the start.
		    bb.flip();  
		    bb.get(content, 0, total);  
		      
		    return content;  
		}
	
	
	
 	public class mOnTouchListener implements View.OnTouchListener{
 		int touchtype = 0;// 1 once the finger has moved since the last release
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) { 
			case MotionEvent.ACTION_MOVE:
				
				touchtype = 1;
				
				break;
			case MotionEvent.ACTION_UP:
				// A tap without movement adds no snapshot.
				if(touchtype == 1) {
					// 保存当前的Bitmap
					Bitmap bitmap = paintView.getBitmap();
					// A new mutable copy is stored, so the snapshot does not share the bitmap
					// object that getBitmap returned.
					Bitmap b = bitmap.copy(Bitmap.Config.ARGB_8888, true);
					// Trimming happens before adding, so the list holds at most six. At six, the
					// oldest is recycled and removed, then the new one makes six again.
					if(pList.size() > 5) {
						Bitmap bb = pList.get(0);
						bb.recycle();
						pList.remove(0);
					}
					pList.add(b);
					touchtype = 0;
				}
				break;
			}
			// Returning false leaves the event unconsumed, so PaintView's own touch handling still
			// receives it.
			return false;
		}
 		
 	}

	@Override
	public void onClick(View v) {
		FileOutputStream fos = null;
		switch(v.getId()) {
		case R.id.btnCancel:
			int size = pList.size();
			// With no history, cancel does nothing.
			if(size > 0) {
				Bitmap listBitmap = pList.get(size - 1);
				// The view is built on a copy because the list bitmap is recycled a few lines
				// below.
				bgBitmap = listBitmap.copy(Bitmap.Config.ARGB_8888, true);
				paintView = new PaintView(this, bgBitmap, mPaint);
				paintView.setOnTouchListener(new mOnTouchListener());
				layoutWorkSpace.removeAllViews();
				layoutWorkSpace.addView(paintView);
				pList.remove(size - 1);
				listBitmap.recycle();
			}
			break;
		case R.id.btnClear:
			setInit();
			break;
		// Saves to baby_file/tuya.jpg under the external storage root at JPEG quality 90, creating
		// the folder if needed. A result is set only when the stream opened, but the activity
		// finishes either way.
		case R.id.btnFinsih:
			bgBitmap = paintView.getBitmap();
			String filepath = Environment.getExternalStorageDirectory().toString()	+ "/baby_file/";
			File out = new File(filepath);
			if(!out.exists()) out.mkdirs();
			filepath += "tuya.jpg";
			try {
				fos = new FileOutputStream(filepath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if(bgBitmap != null && fos != null) {
				bgBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				final Intent intent = new Intent();
				final Bundle bundle = new Bundle();
				bundle.putString("filepath", filepath);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				
				bgBitmap.recycle();
				bgBitmap = null;
				pList.clear();
			}

			// finish does not stop this method, so the stream is still closed afterwards.
			finish();
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.btnColor:
			// The dialog starts at the current color and reports the choice through colorChanged.
			new ColorDialog(this, this, mPaint.getColor()).show();
			break;
		case R.id.btnSize:
			// The float stroke width is truncated for the dialog, so 6.7 shows as 6.
			int Size = (int)mPaint.getStrokeWidth();
			new SizeDialog(this,this,Size).show();
			break;
		case R.id.btnReturn:
			finish();
			break;
		}
		
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The progress value becomes the stroke width directly: progress 12 gives a width of 12.
		mPaint.setStrokeWidth((float)progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void colorChanged(int color) {
		mPaint.setColor(color);
	}

}
