/*
 * Wraps the server calls and the local storage for land content. Each network method packs its
 * arguments into a string map with lower-case keys. It then hands that map, a page name, the
 * caller's Handler and a what code to the inherited post, which in some overloads also takes files
 * or a position. The local methods get a LandContentDao, do one add, delete or query, and close it
 * in a finally block. One shared instance is reached through getInstance.
 */
package com.daldalia.baby.fairlyland.bll;

import android.content.Context;
import android.os.Handler;

import com.daldalia.baby.common.bll.BaseBLL;
import com.daldalia.baby.common.dao.LandContentDao;
import com.daldalia.baby.common.model.LandContentModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FireLandBLL extends BaseBLL {
	private Context daoContext = null;
	/**
	 * The single instance returned by getInstance, created lazily on the first call.
	 */
	private static FireLandBLL bll;
	/**
	 * Set to true by the first getLandContentDao call; while it is true, that method returns the
	 * dao field instead of creating a dao.
	 */
	private boolean cacheDAOInstances = false;
	private LandContentDao dao;
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private FireLandBLL() {

	}
	
	public Context getDaoContext(Context context)
	{
		// Falls back to the given context when no dao context is held.
		return daoContext != null ? daoContext : context;
	}
	
	public boolean isCacheDAOInstances() {
		return cacheDAOInstances;
	}

	public void setCacheDAOInstances(boolean cacheDAOInstances) {
		this.cacheDAOInstances = cacheDAOInstances;
	}
	
	public LandContentDao getLandContentDao(Context context) {
		LandContentDao dao;
		// Only the first call creates a dao. Every later call returns the dao field, which the
		// database methods below assign from this method's result.
		if (this.isCacheDAOInstances()) {
			dao = this.dao;
		} else {
			this.setCacheDAOInstances(true);
			dao = new LandContentDao(context);
		}
		return dao;
	}

	public static FireLandBLL getInstance() {
		if (FireLandBLL.bll == null) {
			FireLandBLL.bll = new FireLandBLL();
		}
		return FireLandBLL.bll;
	}
	
	/**
	 * 得到时光数据
	 * @param activity
	 * @param pageIndex 开始页码
	 * @param pageSize 页面数量
	 * @param handler 发送消息
	 * @param what 消息类型
	 */
	public void getMomentList(Context activity,
			Handler handler, int type, int pageIndex, int pageSize, int what) {
		Map<String, String> params = new HashMap<String, String>();
		// All numbers are sent as decimal strings; for example, page 2 with 20 per page becomes
		// pageindex=2 and pagesize=20.
		params.put("type", String.valueOf(type));
		params.put("pageindex", String.valueOf(pageIndex));
		params.put("pagesize", String.valueOf(pageSize));
		
		post(activity, "GetMomentList.aspx", params, handler, what);	
	}
	
	/**
	 * 获取公帐列表
	 * 
	 * @param activity
	 */
	public void GetLandList(Context activity, int type, int PageIndex, int PageSize, Handler handler,
			int what, int count) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(type));
		params.put("pageindex", String.valueOf(PageIndex));
		params.put("pagesize", String.valueOf(PageSize));
		params.put("count", String.valueOf(count));
		post(activity, "GetLandList120.aspx", params, handler, what);
	}

	/**
	 * 获取某个公帐下的内容列表
	 * 
	 * @param activity
	 */
	public void GetLandContentList(Context activity, long landId,
			int PageIndex, int PageSize, Handler handler, int what) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("landid", String.valueOf(landId));
		params.put("pageindex", String.valueOf(PageIndex));
		// landid selects which land's content is paged.
		params.put("pagesize", String.valueOf(PageSize));
		post(activity, "GetLandContentList.aspx", params, handler, what);
	}

	/**
	 * 获取指定的公帐内容
	 * 
	 * @param activity
	 */
	public void GetLandContentDetail(Context activity, int contentId,
			Handler handler, int what) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("contentid", String.valueOf(contentId));
		// This posts to the same page as GetLandContent below, but takes an int id instead of a
		// long.
		post(activity, "GetLandContent.aspx", params, handler, what);
	}

	/**
	 * 添加公帐内容
	 * 
	 * @param activity
	 */
	public void AddLandContent(Context activity, long LandID, String Title,
			int fairylandType, Map<String, File> mapFiles, Handler handler,
			int what) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("landid", String.valueOf(LandID));
		// String.valueOf turns a null title into the text "null" rather than leaving the key out.
		params.put("title", String.valueOf(Title));
		params.put("fairylandtype", String.valueOf(fairylandType));
		// This overload also sends the given files with the request.
		post(activity, "AddLandContent.aspx", params, mapFiles, handler, what);
	}

	/**
	 * 删除指定的公帐内容
	 * 
	 * @param activity
	 */
	public void DeleteLandContent(Context activity, int contentId,
			Handler handler, int what) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("contentid", String.valueOf(contentId));
		post(activity, "DeleteLandContent.aspx", params, handler, what);
	}
	
	/**
	 * 添加时光数据库
	 * @param activity
	 * @param model
	 * @return
	 */
	public int addLandContentDatabase(Context activity,LandContentModel model){
		// The result is stored in the dao field, which later getLandContentDao calls return once
		// caching is on.
		dao=getLandContentDao(activity);
		try {
			// Add's result is narrowed to int before it is returned.
			return (int) dao.Add(model);
		} finally {
			if (dao!=null) {
				dao.close();
			}
		}
	}
	
	/**
	 * 根据时光ID 删除时光数据库
	 * @param activity
	 * @param landcontentId
	 * @return
	 */
	public int delLandContentFormDataBase(Context activity,long landcontentId){
		dao=getLandContentDao(activity);
		try {
			// Returns whatever delete reports for that id; the dao is closed afterwards either
			// way.
			return dao.delete(landcontentId);
		} finally{
			if (dao!=null) {
				dao.close();
			}
		}
	}
	
	
	/**
	 * 得到本地时光数据
	 * @param activity
	 * @param str
	 * @return
	 */
	public List<LandContentModel> getListDataBase(Context activity,String str){
		dao=getLandContentDao(activity);
		try {
			// str is passed straight to GetList, and the dao decides how to use it.
			return dao.GetList(str);
		} finally {
			if (dao!=null) {
				dao.close();
			}
		}
	}
	
	public void GetLandContent(Context activity, long contentid, Handler handler,
			int what) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("contentid", String.valueOf(contentid));
		post(activity, "GetLandContent.aspx", params, handler, what);
	}
	
	public void ContentComment(Context activity, long contentid, Handler handler,
			int what) {
		Map<String, String> params = new HashMap<String, String>();		
		params.put("contentid", String.valueOf(contentid));
		post(activity, "ContentComment.aspx", params, handler, what);
	}
	
	public void CommentLandContent(Context activity, long contentid, Handler handler,
			int what,int Position) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("contentid", String.valueOf(contentid));
		// attachtype is always 5 here, and Position is also passed through to post.
		params.put("attachtype", String.valueOf(5));
		
		post(activity, "CommentLandContent.aspx", params, handler, what,Position);
	}
	
	public void CommentLandContent(Context activity, Map<String, String> params
			, Map<String, File> mapFile, Handler handler, int what){
		
		// The caller builds the whole parameter map; this overload only adds the files.
		post(activity, "CommentLandContent.aspx", params,mapFile, handler, what);
	}
	
	public void CommentLandContent(Context activity, Map<String, String> params
			, Handler handler, int what){
		
		post(activity, "CommentLandContent.aspx", params, handler, what);
	}
	
	public void DeleteLandContent(Context activity, long contentid, Handler handler,
			int what,int Position) {
		Map<String, String> params = new HashMap<String, String>();		
		params.put("contentid", String.valueOf(contentid));
		// Same page as the shorter DeleteLandContent, but this one also passes Position to post.
		post(activity, "DeleteLandContent.aspx", params, handler, what,Position);
	}
	
	public void ContentCommend(Context activity, long contentid, Handler handler,
			int what) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("contentid", String.valueOf(contentid));
		// Only the content id is sent.
		post(activity, "ContentCommend.aspx", params, handler, what);
	}
	
	/**
	 * 根据标签名字得到图片列表
	 * @param activity
	 * @param handler
	 * @param tagname
	 * @param pageIndex
	 * @param pageSize
	 * @param what
	 * @param type 为1时才传给服务器
	 */
	public void getTagRecordList(Context activity,Handler handler,
			String tagname,int pageIndex, int pageSize,int what,int type) {
		Map<String, String> params = new HashMap<String, String>();
		// tagname goes into the map as given, even when it is null.
		params.put("tagname", tagname);
		params.put("pageindex", String.valueOf(pageIndex));
		params.put("pagesize", String.valueOf(pageSize));
		// type is sent only when it is 1; any other value leaves the key out entirely.
		if (type==1) {
			params.put("type",String.valueOf(type));
		}
		
		post(activity, "GetTagRecordList.aspx", params, handler, what);
	}
	
	/**
	 * 搜索标签
	 * @param activity
	 * @param handler
	 * @param what
	 * @param key
	 * @param pageindex
	 * @param pagesize
	 */
	public void getSearchTag(Context activity,Handler handler,int what,
			String key,int pageindex,int pagesize){
		Map<String, String> params = new HashMap<String, String>();
		// An empty key is left out of the request. key must not be null, because equals is called
		// on it.
		if (!key.equals("")) {
			params.put("key",key);
		}		
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		
		post(activity, "SearchTag.aspx", params, handler, what);
	}
	
	/**
	 * 根据城市名得到同城图片
	 * @param activity
	 * @param handler
	 * @param what
	 * @param city
	 * @param pageindex
	 * @param pagesize
	 */
	public void getCityPic(Context activity,Handler handler,int what,
			String city,int pageindex,int pagesize){
		Map<String, String> params = new HashMap<String, String>();
		// city is stored as given, so a null city is put into the map as a null value.
		params.put("city",city);
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		
		post(activity, "CityPic.aspx", params, handler, what);
	}
	
	/**
	 * 得到相机照片提示
	 * @param activity
	 * @param handler
	 * @param what
	 */
	public void getCameraPrompt(Context activity,Handler handler,int what){
		// No parameters are sent; null is passed in place of a map.
		post(activity, "CameraPrompt.aspx", null, handler, what);
	}
	
	/**
	 * 得到相似年龄用户
	 * @param activity
	 * @param handler
	 * @param what
	 * @param pageindex
	 * @param pagesize
	 */
	public void getSimilarAgeUser(Context activity,Handler handler,int what,
			int pageindex,int pagesize){
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		
		// Only paging values are sent, with no user or filter fields.
		post(activity, "SimilarAgeUser.aspx", params, handler, what);
	}
	
	/**
	 * 得到相似年龄的图片
	 * @param activity
	 * @param handler
	 * @param what
	 * @param pageindex
	 * @param pagesize
	 */
	public void getSimilarAgePic(Context activity,Handler handler, int what,
			int pageindex,int pagesize){
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		
		// As with getSimilarAgeUser, only pageindex and pagesize are sent.
		post(activity, "SimilarAgePic.aspx", params, handler, what);
	}
}
