/*
 * Holds mutable app-wide state in one plain object: the network flag, the server address, the
 * current Activity, a cookie, the last coordinates, shared helpers and two pending-content lists.
 * Plain getters and setters with no checks or locking read and write the fields. Object fields
 * other than serverIp stay null until set, the coordinates read 0.0 and the network flag reads
 * false.
 */
package com.daldalia.baby.app;

import android.app.Activity;
import android.os.Handler;

import com.daldalia.baby.addrecord.model.AddRecordModel;
import com.daldalia.baby.common.model.LandContentModel;
import com.daldalia.baby.common.views.Weibo;
import com.daldalia.utils.ImageLoader;
import com.daldalia.utils.NetworkUtil;

import java.util.List;

public class AppStatus {
	private boolean networkEnable;
	private String serverIp="http://server.example/";
	private Activity currentActivty;
	private Weibo weibo=null;
	private String Cookie=null;
	/**
	 * Both coordinates read 0.0 until GpsLocation stores a fix through the setters below.
	 */
	private double longitude;//经度
	private double latitude;//纬度
	private NetworkUtil networkUtil; //网络串行化封装类
	private Handler addRecordHandler;
	/**
	 * Public as well as having accessors, so it can be replaced directly without setImageLoader.
	 */
	public ImageLoader imageLoader;
	
	public Weibo getWeibo() {
		return weibo;
	}
	public void setWeibo(Weibo weibo) {
		this.weibo = weibo;
	}
	public Handler getAddRecordHandler() {
		return addRecordHandler;
	}
	public void setAddRecordHandler(Handler addRecordHandler) {
		this.addRecordHandler = addRecordHandler;
	}
	//发布日志以及显示发布内容的集合
	private List<AddRecordModel> addRecordModelList;
	//发布画界以及显示发布内容的集合
	private List<LandContentModel> landContentModelList;
	
	public String getServerIp() {
		return serverIp;
	}
	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}
	public boolean isNetworkEnable() {
		return networkEnable;
	}
	public void setNetworkEnable(boolean networkEnable) {
		this.networkEnable = networkEnable;
	}
	public Activity getCurrentActivty() {
		return currentActivty;
	}
	public void setCurrentActivty(Activity currentActivty) {
		this.currentActivty = currentActivty;
	}
	
	public String getCookie() {
		return Cookie;
	}
	public void setCookie(String cookie) {
		Cookie = cookie;
	}
	
	/**
	 * This pair and getNetworkUtil/setNetworkUtil read and write the same networkUtil field, so
	 * either pair can be used.
	 */
	public NetworkUtil getNetWorkUtil() {
		return networkUtil;
	}
	public void setNetWorkUtil(NetworkUtil networkUtil) {
		this.networkUtil = networkUtil;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude){
		this.longitude = longitude;
	}
	public double getLatitude() { 
		return latitude;
	} 
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	
	/**
	 * Both lists are handed out and stored by reference, so an edit made through one holder is
	 * seen by every other holder.
	 */
	public List<AddRecordModel> getAddRecordModelList() {
		return addRecordModelList;
	}
	public void setAddRecordModelList(List<AddRecordModel> addRecordModelList) {
		this.addRecordModelList = addRecordModelList;
	}
	public List<LandContentModel> getLandContentModelList() {
		return landContentModelList;
	}
	public void setLandContentModelList(List<LandContentModel> landContentModelList) {
		this.landContentModelList = landContentModelList;
	}
	
	public ImageLoader getImageLoader() {
		return imageLoader;
	}
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	public NetworkUtil getNetworkUtil() {
		return networkUtil;
	}
	public void setNetworkUtil(NetworkUtil networkUtil) {
		this.networkUtil = networkUtil;
	}
	
	
	
}
