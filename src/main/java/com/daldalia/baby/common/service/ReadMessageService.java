/*
 * Runs in the background and polls for new messages on a timer, turning each successful result
 * into a status-bar notification. onCreate schedules a TimerTask that asks ReadMessageBLL for
 * messages, passing a Handler and the GETMESSAGE code; the Handler parses the returned JSON and,
 * when the result code is 1, joins the message contents into one notification. The notification
 * opens TabHome if TodayActivity is in BabyApp.ActivityMap, otherwise User_LogoActivity. onDestroy
 * cancels the timer, drops queued results and posts a final notification.
 */
package com.daldalia.baby.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.common.bll.ReadMessageBLL;
import com.daldalia.baby.common.model.MessageContentModel;
import com.daldalia.baby.common.views.TabHome;
import com.daldalia.baby.common.views.User_LogoActivity;
import com.daldalia.baby.today.views.TodayActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ReadMessageService extends Service {
	// 信息读取
	private String TAG = "ReadMessageService";
	/**
	 * Kept so the anonymous TimerTask can pass the service as a context, since this inside the
	 * task refers to the task.
	 */
	private ReadMessageService self = this;
	private NotificationManager myNotiManager;
	private ReadMessageBLL bll = ReadMessageBLL.getInstance();
	private final static int GETMESSAGE = 1;
	/**
	 * Polling interval in minutes: 5 × 60 × 1000 gives a period of 300000 ms between polls.
	 */
	private int min = 5;

	@Override
	public IBinder onBind(Intent arg0) {
		syso("fuwu---oBind");
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		syso("fuwu---onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		syso("fuwu---onCreate");
		myNotiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// A delay of 0 makes the first poll run at once, then one poll every period.
		mTimer.schedule(mTimerTask, 0, min * 60 * 1000);
	}

	@Override
	public void onDestroy() {
		syso("fuwu---onDestroy");
		// Cancelling the timer stops further polls, and removing GETMESSAGE messages drops results
		// already queued, so no new message notification follows the stop notice.
		mTimer.cancel();
		handler.removeMessages(GETMESSAGE);
		displayNotificationMessage("停止服务");
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		syso("fuwu---onStart");
	}

	/**
	 * Empty body: every syso call in this class has no effect.
	 */
	private void syso(String msgString) {
	}

	private void displayNotificationMessage(String message) {
		// create the notification
		Notification notification = new Notification(R.drawable.icon, message,
				System.currentTimeMillis());
		// create the pending intent and add to the notification
		// 判断程序是否启动，不同启动方式不一样
		PendingIntent pendingIntent;
		// Whether TodayActivity is registered in the app's activity map decides if a tap resumes
		// the running app or goes through the start screen.
		if (BabyApp.ActivityMap.containsKey(TodayActivity.class)) {
			syso("程序已经启动");
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
					TabHome.class), 0);
		} else {
			syso("程序重新启动");
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
					User_LogoActivity.class), 0);
		}

		notification.setLatestEventInfo(this, "新消息提示", message, pendingIntent);

		notification.audioStreamType = Notification.STREAM_DEFAULT;
		// The flags value is assigned, not combined, so auto-cancel is the only flag set; the
		// notification is posted under one fixed id, so each new one replaces the previous.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// send the notification
		myNotiManager.notify(R.id.app_notification_id, notification);
	}

	/**
	 * Field initializers run before onCreate even though these are declared below it, so the timer
	 * and task exist when onCreate schedules them; true makes the timer thread a daemon.
	 */
	private Timer mTimer = new Timer(true);

	private TimerTask mTimerTask = new TimerTask() {

		@Override
		public void run() {
			// Runs on the timer's thread; the handler and GETMESSAGE are handed over so the result
			// can come back as a message handled below.
			bll.getMessage(self, handler, GETMESSAGE);
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with a null payload are ignored entirely, whatever their what code.
			if (msg.obj != null) {
				String json = msg.obj.toString();
				switch (msg.what) {
				case GETMESSAGE:
					syso("获取消息内容" + msg.obj.toString());
					MessageContentModel result = JsonParser.getInstance().getFindNewMessage(json);
					// Only result code 1 produces a notification; each content is followed by a
					// newline, so contents A and B give "A\nB\n", and an empty or null list still
					// posts a notification with empty text.
					if (result.getResultcode() == 1) {
						String mess = "";
						if (result.getList() != null
								&& result.getList().size() > 0) {
							for (MessageContentModel messagecontent : result
									.getList()) {
								mess += messagecontent.getContent() + "\n";
							}
						}
						displayNotificationMessage(mess);
					}
					break;
				default:
					break;
				}
			}
		};
	};
}
