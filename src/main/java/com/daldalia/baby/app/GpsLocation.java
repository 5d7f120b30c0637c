/*
 * Singleton LocationListener that requests updates from the best enabled provider and starts a
 * timeout timer; whichever finishes first decides the result. A fix stops updates and the timer,
 * stores the coordinates in BabyApp.appStatus and sends Location_Success to the caller's Handler.
 * A timeout calls closeGPS and sends Location_Failure. mTimer marks the running attempt, and the
 * methods lock the instance so the timer thread and the listener callbacks don't race over it.
 */
package com.daldalia.baby.app;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class GpsLocation implements LocationListener{
	private static GpsLocation gps;
	/**
	 * Passed as the minimum time between updates; the minimum distance passed beside it is 1.
	 */
	private int locationTime=30000;//定位间隔ms
	private int overTime = 15000;//超时检测
	
	Location mlocation;
	Context context;
	Handler handler;
	int type;
	 // 记录当前的防迷失定时器  
    public Timer mTimer; 
	
	public static  GpsLocation getInstance(){
		if(gps ==null){
			gps = new GpsLocation();
		} 
		return gps;
	}
	
	public LocationManager locationManager;
	public synchronized void startGPS(Context context,final Handler handler){
		this.context = context;
		this.handler = handler;
		locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
		// 查找到服务信息
	    Criteria criteria = new Criteria(); 

	    criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
	    criteria.setAltitudeRequired(false);
	    criteria.setBearingRequired(false);
	    criteria.setCostAllowed(true);
	    criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
	    
	    // With enabledOnly true this returns an enabled provider, or null when there is none. In
	    // that case no updates are requested, but the timer below still runs, so the caller gets
	    // Location_Failure after overTime.
	    String provider = locationManager.getBestProvider(criteria, true); // 获取GPS信息
	    if(provider!=null){
	    	locationManager.requestLocationUpdates(provider, locationTime, 1, this); // 通过GPS获取位置
	    }
	    
	    
	    // Cancelling the earlier timer, together with the identity check in the task, keeps a
	    // repeated startGPS from reporting twice: a task whose timer is no longer mTimer returns
	    // without closing anything or sending a message.
	    if (mTimer != null) mTimer.cancel();
	    // A daemon timer, so its thread does not keep the VM alive.
	    final Timer timer = new Timer(true);
	    mTimer = timer;  
        
        // 定时检测  
        TimerTask mTimerTask = new TimerTask()  
        {  
            @Override  
            public void run()  
            {  
            	
            	synchronized (GpsLocation.this) {
            		if (mTimer != timer) return;
            		closeGPS();
            	}
            
                // 定位超时  
                handler.sendEmptyMessage(BabyApp.Location_Failure);
            }  
        };  
        mTimer.schedule(mTimerTask, overTime);//定位超时时间
        
	}
	
	@Override
	public synchronized void onLocationChanged(Location location) {
		System.out.println("onLocationChanged");
		
		// 获取到了位置信息，则关闭防迷失定时器  
        if (location != null) {  
            // mTimer is null once the attempt has timed out or been closed, so a late fix returns
            // here without storing coordinates or sending a message.
            if (mTimer == null) return;
            locationManager.removeUpdates(this);   
            
            mTimer.cancel();  
            mTimer = null;    
        }  
		
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		
		BabyApp.appStatus.setLatitude(latitude);
		BabyApp.appStatus.setLongitude(longitude);
		
		System.out.println("lat=" + latitude + "---------" + "lng="+ longitude);  
		
		handler.sendEmptyMessage(BabyApp.Location_Success);
		
		

	}
	
	
	/**
	 * 关闭定位对象
	 */
	public synchronized void closeGPS(){
		// Acts only while an attempt is running; after a fix or a timeout mTimer is null and the
		// call does nothing.
		if(mTimer != null){
			locationManager.removeUpdates(this);   
            
			mTimer.cancel();  
			mTimer = null;    
		}
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		System.out.println("onProviderDisabled");
		// Stops updates but leaves the timer running, so the caller still receives
		// Location_Failure when overTime expires.
		locationManager.removeUpdates(this);
	}
	@Override
	public void onProviderEnabled(String provider) {
		System.out.println("onProviderEnabled");
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		System.out.println("onStatusChanged");
	}


}
