/*
 * Business layer for adding baby records: it sends record data, attached files, tag requests and
 * red-letter requests through the inherited post helper, handing it the given Handler and which
 * code for the reply, and it reads and writes the local AddRecordTable through AddRecordDao. Each
 * of the three local-database methods fetches a DAO with getAddRecordDao and stores it in the
 * shared addRecordDao field. It then runs one DAO call and closes the DAO in finally. getInstance
 * lazily creates one shared instance on first use.
 */
package com.daldalia.baby.addrecord.bll;

import android.content.Context;
import android.os.Handler;

import com.daldalia.baby.addrecord.dao.AddRecordDao;
import com.daldalia.baby.addrecord.model.AddRecordModel;
import com.daldalia.baby.common.bll.BaseBLL;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加纪录的业务处理类
 */
public class AddRecordBll extends BaseBLL{
	private static AddRecordBll bll= null;
	private Context daoContext=null;
	private boolean cacheDAOInstances = false;
	private AddRecordDao addRecordDao;
	public static AddRecordBll getInstance(){
		if (bll == null) bll = new AddRecordBll();
		return bll;
	}


	public Context getDaoContext(Context context) {
		return daoContext != null ? daoContext : context;
	}


	public boolean isCacheDAOInstances() {
		return cacheDAOInstances;
	}


	public void setCacheDAOInstances(boolean cacheDAOInstances) {
		this.cacheDAOInstances = cacheDAOInstances;
	}


	/**
	 * The first call creates a DAO and switches caching on; later calls return the addRecordDao
	 * field, which the database methods below fill with the DAO they received.
	 */
	public AddRecordDao getAddRecordDao(Context context){
		AddRecordDao addRecordDao = null;
		if (isCacheDAOInstances()){
				syso("缓存里取得的addRecordDao---");
				addRecordDao = this.addRecordDao;
		}else{
				syso("新建的addRecordDao---");
				setCacheDAOInstances(true);
				addRecordDao = new AddRecordDao(getDaoContext(context));
		}

		return addRecordDao;
	}

	/***
	 * 取得红信设置
	 * @param context
	 * @param mHandler
	 * @param which
	 */
	public void getRedletters(Context context,
			Handler mHandler, int which) {
		Map<String,String>params=new HashMap<String, String>();
		post(context, "GetRedletters.aspx", params, mHandler, which);

	}
	/**
	 * 上传记录及其附件
	 *
	 * @param context
	 * @param mHandler
	 * @param which
	 * @param params
	 * @param mapFile
	 */
	public void addRecord(Context context, Handler mHandler,
			int which, Map<String,String>params,Map<String, File> mapFile) {
		post(context, "AddRecord.aspx", params, mapFile, mHandler, which);
	}

	/**
	 * 本地数据库中添加uri
	 * @param context
	 * @param model
	 */
	public int addRecordDataBase(Context context,AddRecordModel model){
		// Starts at -1 so a failed DAO call still yields -1; otherwise it holds the inserted row
		// id cast to int, e.g. row id 5 gives 5.
		int re=-1;
		addRecordDao=getAddRecordDao(context);
		try{
			long result=addRecordDao.addRecordModel(model);
			re=(int) result;
		}finally{
			if (addRecordDao != null){
				addRecordDao.close();
			}
		}
		return re;
	}

	/**
	 * 本地数据库中删除uri
	 * @param context
	 * @param strWhere
	 */
	public int delRecordDataBase(Context context,String strWhere){
		int re=-1;
		addRecordDao=getAddRecordDao(context);
		try{
			// Holds the count of rows deleted by the raw where clause, or -1 when the DAO caught
			// an exception.
			long result=addRecordDao.deleteRecordModel(strWhere);
			re=(int) result;
		}finally{
			if (addRecordDao != null){
				addRecordDao.close();
			}
		}
		return re;
	}
	/**
	 * 本地数据库中取得uri
	 * @param context
	 * @param strWhere
	 */
	public List<AddRecordModel> getListDataBase(Context context,String strWhere){
		addRecordDao=getAddRecordDao(context);
		try{
			List<AddRecordModel>list=addRecordDao.getList(strWhere);
			return list;
		}finally{
			if (addRecordDao != null){
				addRecordDao.close();
			}
		}
	}

	/**获取记录标签
	 * @param context
	 * @param mHandler
	 * @param which
	 * @param type
	 */
	public void getTagList(Context context, Handler mHandler,
			int which,int type) {
		Map<String, String> params=new HashMap<String, String>();
		// The numeric type is sent as text, so type 2 goes out as "2".
		params.put("type",String.valueOf(type));
		post(context, "GetTag.aspx", params, mHandler, which);
	}

	public void syso(String string) {
	}
}
