/*
 * Polls local storage in the background for saved records and land content, passes any that are
 * found to the app's shared status and notifies a handler. onCreate starts a daemon Timer that
 * runs the task at once and then each minute; the task calls stopSelf after its pass, and
 * onDestroy cancels the timer.
 */
package com.daldalia.baby.addrecord.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.daldalia.baby.addrecord.bll.AddRecordBll;
import com.daldalia.baby.addrecord.model.AddRecordModel;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.common.model.LandContentModel;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddRecordService extends Service
{
    private static final String TAG = "开启服务";
    /**
     * Passing true makes the timer thread a daemon, so it does not keep the process alive.
     */
    private Timer mTimer = new Timer(true);
    public static final int GETADDRACORDLIST = 111;

    @Override
    public void onCreate()
    {
        log("启动服务onCreate");
        super.onCreate();
        // Delay 0 and period 60000 ms; mTimerTask is already set during construction, before
        // onCreate runs.
        mTimer.schedule(mTimerTask, 0, 1000 * 60);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means the service cannot be bound, only started.
        return null;
    }

    @Override
    public void onDestroy()
    {
        log("停止服务--onDestroy");
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        log("开始服务---onStart");
        super.onStart(intent, startId);
    }

    private AddRecordService self = this;

    // 读取本地保存的记录，有数据时通知处理，然后停止服务
    private TimerTask mTimerTask = new TimerTask()
    {
        @Override
        public void run()
        {
            AddRecordBll bllRecord = AddRecordBll.getInstance();
            FireLandBLL bllLand = FireLandBLL.getInstance();
            List<AddRecordModel> listRecord = bllRecord.getListDataBase(self, "");
            List<LandContentModel> listLand = bllLand.getListDataBase(self, "");

            if ((listRecord != null && listRecord.size() > 0) || (listLand != null && listLand.size()> 0))
            {
                // Both lists are stored even if one is null or empty, since data in either one
                // triggers the message.
                BabyApp.appStatus.setAddRecordModelList(listRecord);
                BabyApp.appStatus.setLandContentModelList(listLand);
                
                Message msg = new Message();
                msg.what = GETADDRACORDLIST;
                BabyApp.appStatus.getAddRecordHandler().sendMessage(msg);
            }

            self.stopSelf();
        }
    };

    private void log(String msg)
    {
    }
}
