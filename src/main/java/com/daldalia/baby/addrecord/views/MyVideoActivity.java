/*
 * Records a landscape video of up to 20 seconds at 320x240 into a temporary baby_video_*.mp4 file
 * under a baby_file folder on external storage, showing a live preview, and returns the file path
 * as an activity result. The start button switches between startVideo and stopVideo, with isPlay
 * tracking which to call. A one-second timer posts TIME messages to the handler, which shows the
 * elapsed seconds, re-enables the button at three seconds and finishes at maxTime. Cancel stops
 * the recording and deletes the file, and onDestroy releases any recorder still held.
 */
package com.daldalia.baby.addrecord.views;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MyVideoActivity extends Activity implements SurfaceHolder.Callback,View.OnClickListener {

	/**
	 * Used in seconds as the duration cap (20 × 1000 = 20000 ms) and as the handler's stop tick,
	 * and also passed as the frame rate.
	 */
	private int maxTime = 20; //录制时长
	private MediaRecorder recorder;
	private Button btnStart;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private File myVideoFile;
	private File myVideoPath;
	private int seconds=0;//录制时长
	private boolean isPlay = false;
	private Timer mTimer = null; //计时器
	private TimerTask mTimerTask = null; //线程
	private final static int TIME = 1;
	private TextView tv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置横屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.myvideo);
		Toast.makeText(this, "请横屏拍摄", Toast.LENGTH_SHORT).show();
		mSurfaceView = (SurfaceView) findViewById(R.id.videoView);
		mSurfaceHolder = mSurfaceView.getHolder();// 取得holder
		// The callbacks do no setup; the preview surface is read from the holder only when
		// recording starts.
		mSurfaceHolder.addCallback(this); // holder加入回调接口
		/*
		 * SurfaceView本身不管理的Surface,所以就需要调用setType
		 * PUSH_BUFFERS作为显示类型。Surface有两种显示类型：
		 * 第一种是拥有自己的缓冲，数据会自动填充到屏幕；第二种是没有自己的缓冲，需要把数据填充到别人的缓冲区显示。
		 * MediaRecorder 的setPreviewDisplay()需要第二种。
		 */
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 

		tv = (TextView) findViewById(R.id.tv);
		tv.setText("点击按钮，进行摄像");
		
		btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);
		// Without external storage myVideoPath stays null, and createTempFile then uses the
		// default temporary-file directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {  //判断sd卡是否存在
			File file = new File(Environment.getExternalStorageDirectory()
					.toString() + "/" + "/baby_file/" + "/");
			if (file.exists()) {
				myVideoPath = file;
			} else {
				file.mkdirs(); //如果不存在文件目录,则创建文件夹
				myVideoPath = file;
			}
		} else {
			Toast.makeText(this, "没有sd卡", Toast.LENGTH_SHORT).show();
		}
	}
	
	//开始录像
	public void startVideo(){
		try {
			 myVideoFile = File.createTempFile("baby_video_", ".mp4", myVideoPath);
			 recorder = new MediaRecorder();
			 // MediaRecorder requires this order: sources, then output format, then output file
			 // and encoders, then prepare and start. Calls out of order throw
			 // IllegalStateException.
			 recorder.setPreviewDisplay(mSurfaceHolder.getSurface());  //照相预览
			 recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);  //照相的视频源--默认
			 recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);  //录像是否有声音--默认
			 recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT); // 视频输出格式--默认
             recorder.setOutputFile(myVideoFile.getAbsolutePath());   // 视频输出保存地址
             recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT); //视频编码方式--默认
             recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT); //音频编码方式--默认
             recorder.setVideoSize(320, 240);  // 配制视频分辨率大小
             recorder.setVideoFrameRate(maxTime);  //视频拍摄帧率  一秒钟几张
             recorder.setMaxDuration(maxTime*1000);  //视频最大长度，单位毫秒
             recorder.prepare();  //同步
             recorder.start();    //开始视频录制
             mTimer = new Timer(true);
 			mTimerTask = new TimerTask() {
 				@Override
 				public void run() {
 					handler.sendEmptyMessage(TIME);
 				}
 			};
 			mTimer.schedule(mTimerTask, 0, 1000);
		} catch (IOException e) {
			e.printStackTrace();
			if (recorder != null) {
				recorder.release();
				recorder = null;
				myVideoFile.delete();
			}
			btnStart.setEnabled(true);
		}
	}
	
	//结束录像
	public void stopVideo(){
		System.out.println("seconds--="+seconds);
		// When this is called before the first increment, the recorder stays in the field and
		// onDestroy releases it.
		if (recorder != null && seconds>0) { //seconds为0时不停止录制
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
        }
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		seconds = 0;
	}
	
	// 通知更新UI
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME:
				tv.setText("录制时长："+String.valueOf(seconds)+"秒");
				// onClick disables the button on start, so stopping is possible only from the tick
				// showing 3 seconds onward.
				if (seconds == 3) {
					btnStart.setEnabled(true);
				}
				// On the tick that sees 20 (about 20 s in) the recording is finished and its path
				// returned. The second stopVideo call finds the recorder null and only resets the
				// counter and timer.
				if (seconds == maxTime) {
					tv.setText("录制完成，时长："+String.valueOf(seconds)+"秒");
					mTimer.cancel();
					btnStart.setBackgroundResource(R.drawable.video_start);
					isPlay = false;
					if (recorder != null) {
						stopVideo();
						if(myVideoFile!=null&&myVideoFile.exists()){
							stopVideo();
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("path", myVideoFile.getAbsolutePath());
							intent.putExtras(bundle);
							setResult(RESULT_OK, intent);
							finish();
						} 
					} 
				}
				seconds++;
				break;
			}
		}

	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Display display = getWindowManager().getDefaultDisplay();// 取得当前显示参数
		display.getOrientation(); // 获取屏幕方向
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			stopVideo();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("path", myVideoFile.getAbsolutePath());
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btnStart:
			// The recording state is shown only if startVideo left a recorder; after a failure the
			// button is already enabled again.
			if(!isPlay){
				btnStart.setEnabled(false);
				startVideo();
				if (recorder != null) {
					btnStart.setBackgroundResource(R.drawable.video_stop);
					isPlay = true;
				}
			}else{
				btnStart.setBackgroundResource(R.drawable.video_start);
				isPlay = false;
				if (recorder != null) {
					stopVideo();
					if(myVideoFile!=null&&myVideoFile.exists()){
						intent = new Intent();
						bundle = new Bundle();
						bundle.putString("path", myVideoFile.getAbsolutePath());
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();
					} 
				} 
			}
			break;
		case R.id.btnCancel:
			// The file is deleted only when a recorder is held; otherwise the screen just closes.
			if (recorder != null) {
				stopVideo();
				if(myVideoFile!=null&&myVideoFile.exists()){
					myVideoFile.delete();
				}
			}
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Drops queued ticks, so the handler does not finish or update views after destruction.
		handler.removeMessages(TIME);
		if (recorder != null) {
			try {
				// MediaRecorder.stop throws a RuntimeException when no valid data was recorded; it
				// is caught so release still runs.
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}
}
