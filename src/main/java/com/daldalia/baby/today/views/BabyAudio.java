/*
 * Plays one audio clip whose URL comes in the "recordurl" intent extra, with a play/pause button,
 * a stop button and a seek bar. onCreate reads the URL and calls startAudio, which builds the
 * MediaPlayer, starts a timer that copies the playback position onto the seek bar, and begins
 * playback. If no player can be built, a background thread waits and then posts to handler, which
 * calls startAudio again unless the activity has been destroyed. Stop, both back buttons,
 * completion and onDestroy all end in back(), which tears down the timer and the player.
 */
package com.daldalia.baby.today.views;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.common.views.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class BabyAudio extends BaseActivity implements View.OnClickListener {
	private SeekBar seekBar = null ;
	private MediaPlayer mediaPlayer=null ;
	public Activity self=this;
	/**
	 * True until the first failed load; startAudio reads it to choose between scheduling a retry
	 * and finishing.
	 */
	private boolean isLoad=true;
	/**
	 * Kept in step with btnStart's drawable: the pause icon while playing, the start icon while
	 * paused.
	 */
	private boolean isPlay=false;
	public String recordUrl;
	
	private Button btnStart,btnStop;
	private TextView tvLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.babyaudio) ;
		super.onCreate(savedInstanceState);
		Bundle b=this.getIntent().getExtras();
		initViews();
		if(b!=null){
			recordUrl=b.getString("recordurl");
		}
		// startAudio releases this instance at once and builds its own from recordUrl, so the URL
		// has to be read before this call.
		mediaPlayer = new MediaPlayer() ;
		startAudio();
	} 
	
	
	// 加载音频；失败时等待5秒重试一次，仍失败则关闭界面
	public void startAudio(){
		// Releasing the old player first keeps a retry from leaving a second instance holding
		// audio resources.
		if(mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer=null;
		}
		try {
			syso("recordUrl====="+recordUrl);
			mediaPlayer = MediaPlayer.create(this,Uri.parse(recordUrl));
		} catch (Exception ex) {
			syso("音频加载错误++++"+ex.getMessage());
			ex.printStackTrace();
		}
		System.out.println("m=null--------"+(mediaPlayer==null));
		if(mediaPlayer!=null){
			tvLoader.setVisibility(View.GONE);
			seekBar.setVisibility(View.VISIBLE);
			btnStart.setEnabled(true);
	    	btnStop.setEnabled(true);
			// Max and progress are both milliseconds, so a 30000 ms clip gives max 30000 and the
			// bar reads 12500 at 12.5 s.
			seekBar.setMax(mediaPlayer.getDuration());
			// On natural end the activity tears down through back() and closes, so the clip plays
			// only once.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.pause();
    				btnStart.setBackgroundResource(R.drawable.baby_audio_start);
    				isPlay=false;
    				back();
    				finish();
				}	
			});  
			mTimer = new Timer();  
	        mTimerTask = new TimerTask() {
	            public void run() {  
	                	seekBar.setProgress(mediaPlayer.getCurrentPosition());
	            }
	        };
	        // Fires at once and then every 10 ms until back() cancels it.
	        mTimer.schedule(mTimerTask, 0,10);  
			try {
				mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaPlayer.start() ;
			isPlay=true;
			btnStart.setBackgroundResource(R.drawable.baby_audio_pause);
		}else{
			seekBar.setVisibility(View.GONE);
			btnStart.setEnabled(false);
	    	btnStop.setEnabled(false);
			if(isLoad){
				isLoad=false;
				tvLoader.setVisibility(View.VISIBLE);
				// The wait runs off the UI thread; the message sent to handler brings the retry
				// back onto the thread that owns the views.
				Thread thread =new Thread(){
					@Override
					public void run() {
						try {
							this.sleep(5*1000);
							// R.id.seekbar serves only as the message code the handler switches
							// on.
							handler.sendEmptyMessage(R.id.seekbar);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
				};
				thread.start();
			}else{
			 	self.finish();
			}
		}
	}
	
	private Handler handler = new Handler(){
	    @Override  
	    public void handleMessage(Message msg) {//重载handleMessage函数  
	        super.handleMessage(msg);  
	        switch(msg.what){
	        case R.id.seekbar:
	        	 // A retry arriving after onDestroy is dropped, so no player is built for a closed
	        	 // screen.
	        	 if(destroyed) break;
	        	 tvLoader.setVisibility(View.GONE);
		         startAudio();
		         break;
			 default:
		         break;
	        }
	    } 
	};
	
	public void initViews(){
		btnStart=(Button) this.findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);
    	// Starts with the pause icon because startAudio begins playback as soon as loading
    	// succeeds.
    	btnStart.setBackgroundResource(R.drawable.baby_audio_pause);
    	
    	btnStop=(Button) this.findViewById(R.id.btnStop);
    	btnStop.setOnClickListener(this);
    	// The title's back button also stops the player (BaseActivity's own listener only finishes).
    	btnBack.setOnClickListener(this);
    	seekBar = (SeekBar) findViewById(R.id.SeekBar01); 
    	seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
    	
    	tvLoader=(TextView) this.findViewById(R.id.tvLoader);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart:
			syso("isplay------"+isPlay);
			if(isPlay){
    			mediaPlayer.pause();
    			btnStart.setBackgroundResource(R.drawable.baby_audio_start);
    			isPlay=false;
    		}else{
    			isPlay=true;
    			mediaPlayer.start();
    			btnStart.setBackgroundResource(R.drawable.baby_audio_pause);
    		}
			break;
		case R.id.btnStop:
			back();
			finish();
			break;
		case R.id.btnBack:
			back();
			finish();
			break;	
		default:
			break;
		}
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {

	  boolean ret = false;

	  switch (keyCode) {
	  case KeyEvent.KEYCODE_BACK:
	   // Only the first press is handled; auto-repeat events and other keys return false.
	   if (event.getRepeatCount() == 0) {
		    back();
		    finish();
		    ret = true;
	    }
	   break;
	  default:
	   break;
	  }
	  return ret;
	 }
	 
	 public void back(){
		 // The timer is cancelled before the player is released so its task stops reading the
		 // position; nulling both makes a later call, such as onDestroy's after a stop, do
		 // nothing.
		 if (mTimer != null) {  
		        mTimer.cancel();  
		        mTimer = null;  
		       
		    }  
		    if(mediaPlayer != null){  
		         mediaPlayer.stop();  
		         mediaPlayer.release();  
		         mediaPlayer = null;
		    } 
	 }

	 @Override
	 public void onDestroy() {
		 // Set before teardown so that a retry message still in the queue sees it.
		 destroyed = true;
		 back();
		 super.onDestroy();
	 }

	private boolean destroyed = false;

	private Timer mTimer;  
	private TimerTask mTimerTask;  
	
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener{
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The timer's own setProgress calls also land here, so only user drags are allowed to
			// move playback.
			if (fromUser) {				
				mediaPlayer.seekTo(progress);
			}
		}
		/**
		 * Playback pauses while the thumb is held and starts again when it is released.
		 */
		public void onStartTrackingTouch(SeekBar seekBar) {
			mediaPlayer.pause();
		}	
		public void onStopTrackingTouch(SeekBar seekBar) {		
			mediaPlayer.start();
		}		
	}
}
