/*
 * Builds request parameters for the baby screens and hands each set to the inherited post, along
 * with the caller's Handler and what code. A single instance is created lazily by getInstance.
 * Most calls read the baby code from the user that SPM.getUser returns for spm_user.
 * GetUserBabyList sends a vip value instead, and GetCheckUpdate sends no parameters.
 */
package com.daldalia.baby.baby.bll;

import android.content.Context;
import android.os.Handler;

import com.daldalia.baby.common.bll.BaseBLL;
import com.daldalia.utils.SPM;

import java.util.HashMap;
import java.util.Map;

public class BabyBLL extends BaseBLL {
	private static BabyBLL bll;

	private BabyBLL() {

	}

	public static BabyBLL getInstance() {
		if (null == bll) {
			bll = new BabyBLL();
		}
		return bll;
	}
	
	/**
	 * 获取首页内容
	 */
	public void GetRedletterContents(Context context, Handler handler, int what) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("babycode", SPM.getUser(context,"spm_user").getBabyCode());
		// The count is fixed at 4 for this request.
		params.put("count", "4");
		super.post(context, "GetRedletterContents.aspx", params, handler, what);
	}
	
	/**
	 * 获取列表页内容
	 */
	public void GetRecordList(Context context, int PageIndex,int PageSize,
			Handler handler, int what) {
		Map<String, String> params = new HashMap<String, String>();
		String babycode=SPM.getUser(context,"spm_user").getBabyCode();
		params.put("babycode", babycode);
		// Page values are sent as decimal strings, so page 2 of size 20 sends pageindex 2 and
		// pagesize 20.
		params.put("pageindex", String.valueOf(PageIndex));
		params.put("pagesize", String.valueOf(PageSize));
		super.post(context, "GetRecordList.aspx", params, handler, what);
	}
	
	/**
	 * 获取 更多 接口
	 * @param redletterid  红框id
	 */
	public void GetRecordList(Context context,int redletterid,int PageIndex,int PageSize,
			Handler handler,int what){
		// Posts to the same endpoint as the other overload and differs only by the extra
		// redletterid parameter.
		Map<String, String> params = new HashMap<String, String>();
		params.put("babycode", SPM.getUser(context,"spm_user").getBabyCode());
		params.put("pageindex", String.valueOf(PageIndex));
		params.put("pagesize", String.valueOf(PageSize));
		params.put("redletterid", String.valueOf(redletterid));
		super.post(context, "GetRecordList.aspx", params, handler, what);
	}
	
	/**
	 * 获取宝宝列表
	 */
	public void GetMyBabyList(Context context,int PageIndex,int PageSize,
			Handler handler,int what){
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageindex", String.valueOf(PageIndex));
		params.put("pagesize", String.valueOf(PageSize));
		params.put("babycode", SPM.getUser(context,"spm_user").getBabyCode());
		super.post(context, "GetMyBabyList.aspx", params, handler, what);
	}
	
	public void GetCheckUpdate(Context context,Handler handler,int what){
		// Passes null in place of a parameter map.
		super.post(context, "CheckUpdate.aspx", null, handler, what);
	}
	
	public void GetUserBabyList(Context context, int PageIndex,int PageSize,int vipid,
			Handler handler, int what) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageindex", String.valueOf(PageIndex));
		params.put("pagesize", String.valueOf(PageSize));
		// The caller's vipid is sent under the key vip, and no baby code is read for this request.
		params.put("vip", String.valueOf(vipid));
		super.post(context, "GetUserBabyList.aspx", params, handler, what);
	}
}
