/*
 * Records up to 60 seconds of microphone audio into a temporary file under a baby_file folder on
 * external storage, or plays an existing recording whose path arrives as the "recordurl" extra,
 * and returns the path and duration to the caller as an activity result. Whether recordUrl is
 * empty decides which controls checkView shows, and initMediaPlayer then loads that file and fills
 * in the seek bar range and total time. Recording and playback each start a one-second Timer that
 * posts to the shared handler, which advances the shared seconds counter and redraws the clock.
 * stopAudio and stopPlay cancel that timer and reset the counter, and isPlay keeps the record and
 * play buttons from starting while either is running.
 */
package com.daldalia.baby.addrecord.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.utils.DialogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MyAudioActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView imgAudio;
	private TextView tvMark,tvTime1,tvTime2,tvDate;
	private Button btnBack,btnPlay,btnStop,btnAudio,btnDelete;
	
	/**
	 * Set true by startPlay and startAudio and cleared by stopPlay and stopAudio, so only one of
	 * recording or playback can be running.
	 */
	private Boolean isPlay = false;
	private File myAudioPath;
	private File myAudioFile;
	/**
	 * Shared by the recording and playback clocks: the handler increments it once per timer tick,
	 * and both stop methods reset it to 0.
	 */
	private int seconds = 0;  //录制音频的时长
	/**
	 * Caps recording through setMaxDuration (60 × 1000 = 60000 ms), and is also the tick count at
	 * which the handler ends recording or playback.
	 */
	private int maxSeconds = 60; //录制音频的最大时长
	private MediaRecorder recorder;
	/**
	 * One field serves both the recording and the playback timer, so either stop method cancels
	 * whichever timer is current.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Message code for recording ticks; playback ticks use R.id.tvTime1 as their code, so the
	 * handler can tell the two apart.
	 */
	private final static int TIME = 1;
	private MediaPlayer mpRec;  //操作音频播放对象
	/**
	 * Null or empty means no recording yet. It is set from the intent extra or from the finished
	 * file at the time limit, and cleared to "" after a delete.
	 */
	public String recordUrl;  //录音文件地址
	public String recordTime; //录音文件录制时长--00:00
	
	private LinearLayout layoutSeekbar;
	private SeekBar skb_audio = null;    //播放音乐时进度条
	private MediaPlayer mediaPlayer = null;  //播放本地录音是操作的对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myaudio);
		super.onCreate(savedInstanceState);
		// Without extras recordUrl stays null and the screen opens in recording mode.
		Bundle b = getIntent().getExtras();
		if(b!=null){
			recordUrl = b.getString("recordurl");
		}
		syso("录音文件---" + recordUrl);
		initViews();
	}
	
	private void initViews(){
		layoutSeekbar = (LinearLayout) findViewById(R.id.layoutSeekbar);
		skb_audio = (SeekBar)findViewById(R.id.SeekBar);
		skb_audio.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		tvMark = (TextView) findViewById(R.id.tvMark);
		tvTime1 = (TextView) findViewById(R.id.tvTime1);
		tvTime2  = (TextView) findViewById(R.id.tvTime2);
		tvDate = (TextView) findViewById(R.id.tvDate);
		SimpleDateFormat dateFull = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calToday = Calendar.getInstance();
	    String time = dateFull.format(calToday.getTime());
		tvDate.setText(time);
		imgAudio = (ImageView) findViewById(R.id.imgAudio);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(this);
		btnStop = (Button) findViewById(R.id.btnStop);
		btnStop.setOnClickListener(this);
		btnAudio = (Button) findViewById(R.id.btnAudio);
		btnAudio.setOnClickListener(this);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		
		try{
			// MediaPlayer.create returns null on failure, so the listener call below can throw;
			// the catch lets the screen open without the cue sound.
			mpRec = MediaPlayer.create(this, R.raw.rec);//左下播放按钮的声音
			mpRec.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp){
					try{
				        mp.pause();//暂停MediaPlayer对象 
				    }
				    catch(Exception e)
				    { 
				      e.printStackTrace();
				    }
				}
			});
		}
	    catch (Exception e){
	      e.printStackTrace();
	    }
		// This order matters: checkView resets tvTime2 to "/00:00", and initMediaPlayer then
		// overwrites it with the real duration.
		checkView();
		initMediaPlayer();
	}
	
	//播放本地录制的音频  mediaPlayer初始化
	public void initMediaPlayer(){
		try {
			// With a null or empty path no player is produced (an exception is caught or create
			// returns null), so mediaPlayer stays null and the block below is skipped.
			mediaPlayer = MediaPlayer.create(this,Uri.parse(recordUrl));
		} catch (Exception e) {
			e.printStackTrace();
		} //读取音频文件根据路径
		if(mediaPlayer!=null){
			// The range is in milliseconds, the same unit as getCurrentPosition, which the
			// playback timer feeds to the bar.
			skb_audio.setMax(mediaPlayer.getDuration());// 获得进度条最大值
			int temp = mediaPlayer.getDuration();//获取时间Duration的值
		    // Example: 75400 ms becomes 75 s, then minutes 1 and seconds 15, giving "01:15".
		    // Minutes wrap at 60, so hours never reach the text.
		    temp /= 1000; //将文件时长的毫秒转化为秒
		    int hours = (temp/60)/60; //时
		    int minutes =( temp/60 )%60; //分
		    int seconds = (temp%60);  //秒
		    recordTime = String.format("%02d:%02d", minutes, seconds);
		    tvTime2.setText("/"+recordTime); //设置播放录音的时长
		}
	}
	
	//录制完成或进入界面时调用此方法
	private void checkView(){
	    // Empty path gives the recording layout: record button and red 00:00 clock, with play,
	    // delete, total time and seek bar hidden. Otherwise the playback layout is shown.
	    if(recordUrl==null||recordUrl.equals("")){
	    	layoutSeekbar.setVisibility(View.GONE);
	    	tvMark.setBackgroundResource(R.drawable.audio_mark_zhunbei);
			btnStop.setBackgroundResource(R.drawable.audio_btn_stop_long);
			layoutSeekbar.setVisibility(View.GONE);
			btnAudio.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
			tvTime2.setVisibility(View.GONE); 
			tvTime1.setVisibility(View.VISIBLE);
			tvTime1.setTextColor(getResources().getColor(R.color._ff0000));
			tvTime1.setText("00:00"); 
	    }else{
	    	layoutSeekbar.setVisibility(View.VISIBLE);
	    	tvMark.setBackgroundResource(R.drawable.audio_mark_zhunbei);
			btnStop.setBackgroundResource(R.drawable.audio_btn_stop);
			layoutSeekbar.setVisibility(View.VISIBLE);
			btnAudio.setVisibility(View.GONE);
			btnDelete.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.VISIBLE);
			tvTime2.setVisibility(View.VISIBLE); 
			tvTime2.setTextColor(getResources().getColor(R.color._69813e));
			tvTime1.setVisibility(View.VISIBLE);
			tvTime1.setTextColor(getResources().getColor(R.color._69813e));
			tvTime1.setText("00:00");
			tvTime2.setText("/00:00"); 
	    }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlay:
			if(!isPlay){
				startPlay();
			}
			break;
		case R.id.btnAudio:
			syso("开始录音---="+isPlay);
			// The cue sound is started first, and its failure is caught so recording still begins.
			if(!isPlay){
				try{
			        mpRec.start();//开启MediaPlayer对象 
			    }
			    catch(Exception e)
			    { 
			      e.printStackTrace();
			    }
				startAudio();
			}
			break;
		case R.id.btnDelete:
			if(recordUrl!=null&&!recordUrl.equals("")){
				DialogUtil.confirm(this, "您确定要删除该录音吗？", 
						new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int whichButton) {
							File file = new File(recordUrl);
							boolean flog = false;
							if(file.exists()){
								flog = file.delete();
							}
							// Only a successful delete resets the screen: playback stops, the
							// player is released and the path is cleared. checkView then shows the
							// recording layout, and initMediaPlayer leaves the player null.
							if(flog){
								syso("录音删除成功");
								recordUrl = "";
								stopPlay();
								if(mediaPlayer!=null){
									mediaPlayer.release();
								}
								mediaPlayer = null;
								checkView();
								initMediaPlayer();
							}
					     }
					}, null);
			}
			
			break;
		case R.id.btnBack:  //返回  删除录音数据
			// An existing recording is returned with its duration as an OK result; with no path no
			// result is set.
			if(recordUrl!=null&&!recordUrl.equals("")){
				stopPlay();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("path", recordUrl);
				bundle.putString("time", recordTime);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			}
			// A recording in progress is stopped and its partial file deleted, so leaving by this
			// button discards it.
			if(recorder!=null){
				stopAudio();
				if(myAudioFile!=null&&myAudioFile.exists()){
					myAudioFile.delete();
				}
			}
			finish();
			break;
		case R.id.btnStop:   //保存
			try{
		        mpRec.start();//启动MediaPlayer对象 
		    }
		    catch(Exception e)
		    { 
		      e.printStackTrace();
		    }
			// Both blocks can fill the bundle; when a new file and recordUrl both exist, the
			// second block runs last and its path and time win. With neither, RESULT_OK is sent
			// with an empty bundle.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			if(myAudioFile!=null&&myAudioFile.exists()){
				bundle.putString("path", myAudioFile.getAbsolutePath());
				// For a fresh recording the duration is the clock text, e.g. "00:42".
				bundle.putString("time", tvTime1.getText().toString());
				stopAudio();
			}
			if(recordUrl!=null&&!recordUrl.equals("")){
				bundle.putString("path", recordUrl);
				bundle.putString("time", recordTime);
				stopPlay();
			}
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	//播放录制的音频
	public void startPlay(){
		syso("开始播放");
		imgAudio.setBackgroundResource(R.drawable.audio_img_select);
		tvMark.setBackgroundResource(R.drawable.audio_mark_bofang);
		btnPlay.setBackgroundResource(R.drawable.audio_btn_play_down);
		if(mediaPlayer!=null){
			 mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {   //播放完毕时调用stopPlay()
					@Override
					public void onCompletion(MediaPlayer mp) {
						stopPlay();
					}
				});
			 // Ticks every 1000 ms starting at once: it moves the seek bar to the current position
			 // and posts R.id.tvTime1 so the handler advances the playback clock.
			 mTimer = new Timer();
			 mTimerTask = new TimerTask() {
					@Override
					public void run() {
						// 设置进度条
						skb_audio.setProgress(mediaPlayer.getCurrentPosition());  //当前播放位置
                        // 发送空的通知
						handler.sendEmptyMessage(R.id.tvTime1);
					}
				};
				mTimer.schedule(mTimerTask, 0, 1000);
				try {
					// A player from MediaPlayer.create is already prepared, so an exception here
					// is caught and start() still runs.
					mediaPlayer.prepare();  //同步
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mediaPlayer.start();
		        isPlay = true;
		}
	}

	//开始录音
	private void startAudio(){
		syso("开始录音");
		// 拿到SD卡的路径 准备用来保存录音
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {  //判断SD卡是否存在
			File file = new File(Environment.getExternalStorageDirectory()
					.toString() + "/" + "/baby_file/" + "/");
			if (file.exists()) { //判断文件夹是否存在
				myAudioPath = file;
			} else {
				file.mkdirs();//不能你只防在根目录下
				myAudioPath = file;
			}
			// isPlay is raised before the recorder is set up; if setup fails, stopAudio in the
			// catch clears it again.
			isPlay = true;
			imgAudio.setBackgroundResource(R.drawable.audio_img_select);
			btnAudio.setBackgroundResource(R.drawable.audio_btn_audio_down);
			tvMark.setBackgroundResource(R.drawable.audio_mark_luyin);
			try {
				// 准备一个录音文件用来存储录音(文件名)
				myAudioFile = File.createTempFile("baby_audio_", ".mp3", myAudioPath);
				// 准备好MediaRecorder用来录音
				recorder = new MediaRecorder(); //实例化录音对象
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC); //设置的声音来源   麦克风
				recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR); //设置录制文件输出的格式
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); //所录制的声音的编码格式
				recorder.setOutputFile(myAudioFile.getAbsolutePath()); //设置所录制的声音保存的路径
				recorder.setMaxDuration(maxSeconds * 1000); //设置录制音频的最大时长
				recorder.prepare();
			
				recorder.start(); //开始录制
				// 先开启一个计时器
				mTimer = new Timer(true);
				mTimerTask = new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(TIME);
					}
				};
				mTimer.schedule(mTimerTask, 0, 1000);
			} catch (Exception e) {
				e.printStackTrace();
				// The recorder is released and nulled first, so stopAudio skips stop() and only
				// resets the flag, timer and button images.
				if (recorder != null) {
					recorder.release();
					recorder = null;
				}
				stopAudio();
			}
		} else {
			Toast.makeText(this, "没有sd卡", Toast.LENGTH_SHORT).show();
		}
	}

	//结束录音
	public void stopAudio(){
		tvMark.setBackgroundResource(R.drawable.audio_mark_zhunbei);
		isPlay = false;
		seconds = 0;
		if (recorder != null) {
			try {
				// An IllegalStateException from stop, reset or release is caught, and the field is
				// cleared in either case.
				recorder.stop();// 停止录音
				recorder.reset();  //如果连续启用的话，那么每次就需要重置一下
				recorder.release();  //一旦确定录音停止，那么就需要释放
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			recorder = null; 
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			mTimerTask = null;
		}
		imgAudio.setBackgroundResource(R.drawable.audio_img_default);
		btnAudio.setBackgroundResource(R.drawable.audio_btn_audio_up);
	}

	//当播放音频完毕后结束播放
	public void stopPlay(){
		tvMark.setBackgroundResource(R.drawable.audio_mark_zhunbei);
		imgAudio.setBackgroundResource(R.drawable.audio_img_default);
		btnPlay.setBackgroundResource(R.drawable.audio_btn_play_up);
		try {
			seconds = 0;
			isPlay = false;
			// mediaPlayer may be null after a delete or a failed load. The exception is caught
			// after seconds and isPlay are already reset, so the timer is still cancelled below.
			mediaPlayer.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			mTimerTask = null;
		}
	}
	
	// 通知更新UI
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The clock shows seconds before it is incremented. The first tick shows 00:00, and
			// the tick that sees 60 shows 01:00, stops the recorder, adopts the file as recordUrl
			// and switches to playback.
			case TIME: //录音的
				updateClockUI();
				if (seconds == maxSeconds) {
					 if (myAudioFile != null) {
						 stopAudio();
						 seconds = 0;
						 recordUrl = myAudioFile.getAbsolutePath();
						 checkView();
						 initMediaPlayer();
					 }
				} else {
					seconds++;
				}
				break;
				// Playback counts the same way and is stopped after 60 ticks, whatever the file's
				// length.
				case R.id.tvTime1: //播放录音的
					updateClockUI();
					if (seconds == maxSeconds) {
						stopPlay();
					} else {
						seconds++;
					}
				break;
			}
		}
};
	
	// 获取分钟格式，如果小于10,前面用0补齐
	public CharSequence getMin() {
		// Example: seconds 75 gives "01" here and "15" from getSec, shown as "01:15".
		int min = seconds / 60;
		return min < 10 ? "0" + min : String.valueOf(min);
    }
	
	// 获取秒钟格式，如果小于10,前面用0补齐
	public CharSequence getSec() {
		int sec = seconds % 60;
		return sec < 10 ? "0" + sec : String.valueOf(sec);
    }
	
	// 修改时间
	private void updateClockUI() {
		tvTime1.setText(getMin() + ":" + getSec());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode != KeyEvent.KEYCODE_BACK) {
				return super.onKeyDown(keyCode, event);
			}
			// This runs for the back key only and always finishes the screen.
			if(recordUrl!=null&&!recordUrl.equals("")){
				stopPlay();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("path", recordUrl);
				bundle.putString("time", recordTime);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			}
			// A recording still running is stopped and its file deleted, the same as with the back
			// button on screen.
			if(recorder!=null){
				stopAudio();
				if(myAudioFile!=null&&myAudioFile.exists()){
					myAudioFile.delete();
				}
			}
			finish();
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopAudio cancels the timer too; the check below covers the playback timer when no
		// recording is running.
		if (recorder != null) {
			stopAudio();
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			mTimerTask = null;
		}
		// Drops ticks already queued, so the handler does not touch the views or players after
		// this point.
		handler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// stop() fails on a cue player that was never started; the catch lets release still run.
		try {
			mpRec.stop();
		}catch (IllegalStateException e) {
			e.printStackTrace();
		}
		mpRec.release();
		mpRec = null;
	}
	
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {  
			// Drags are only logged; they do not move the playback position.
			if (fromUser) {//假如用户操作
				syso("progress--=" + progress);
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
}
