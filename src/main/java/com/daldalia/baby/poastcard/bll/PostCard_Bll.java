package com.daldalia.baby.poastcard.bll;

import android.content.Context;
import android.os.Handler;

import com.daldalia.baby.api.IMP;
import com.daldalia.baby.common.bll.BaseBLL;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 明信片模块BLL：明信片、模板和收件人地址（PCA）
 */
public class PostCard_Bll extends BaseBLL {
	private static PostCard_Bll bll;

	private PostCard_Bll() {

	}

	public static PostCard_Bll getInstance() {
		if (bll == null)
			bll = new PostCard_Bll();
		return bll;
	}

	// 明信片首页 PostCard_Step1
	public void getPostCard_Step1(Context context, Handler handler, int what) {
		post(context, IMP.PostCard_Step1, null, handler, what);
	}

	// 模板列表 PostCardModelList
	public void getPostCardModelList(Context context, Handler handler, int what) {
		post(context, IMP.PostCardModelList, null, handler, what);
	}

	// 模板详情 ModelDetail
	public void getPostModelDetail(Context context, Handler handler, int what,
			int templateid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("modelid", String.valueOf(templateid));
		post(context, IMP.ModelDetail, params, handler, what);
	}

	// 保存明信片 New_AddPostCard（modelid, content, pcaids；文件 bigimg）
	public void getNew_AddPostCard(Context context, Handler handler, int what,
			Map<String, String> params, Map<String, File> files) {
		post(context, IMP.New_AddPostCard, params, files, handler, what);
	}

	// 编辑明信片（支付状态、邮寄方式、金额） New_EditPostCard
	public void New_EditPostCard(Context context, Handler handler, int what,
			int cardid, int payed, int poststyle, float paysum) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cardid", String.valueOf(cardid));
		params.put("payed", String.valueOf(payed));
		params.put("poststyle", String.valueOf(poststyle));
		params.put("paysum", String.valueOf(paysum));
		post(context, IMP.New_EditPostCard, params, handler, what);
	}

	// 收件人地址列表 PCAList
	public void getPCAList(Context context, Handler handler, int what) {
		post(context, IMP.PCAList, null, handler, what);
	}

	// 增加收件人地址 New_AddPCA（name, province, city, area, postcode, address）
	public void getNew_AddPCA(Context context, Handler handler, int what,
			Map<String, String> params) {
		post(context, IMP.New_AddPCA, params, handler, what);
	}

	// 修改收件人地址 UpdatePCA（同上 + recipientid）
	public void updatePca(Context context, Handler handler, int what,
			Map<String, String> params) {
		post(context, IMP.UpdatePCA, params, handler, what);
	}

	// 删除收件人地址 DelPCA
	public void delPca(Context context, Handler handler, int what, int id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("recipientid", String.valueOf(id));
		post(context, IMP.DelPCA, params, handler, what);
	}

	// 我的明信片 MyCardList
	public void MyCardList(Context context, Handler handler, int what) {
		post(context, IMP.MyCardList, null, handler, what);
	}

	// 所有明信片 AllCardList
	public void AllCardList(Context context, Handler handler, int what,
			int pageindex, int pagesize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		post(context, IMP.AllCardList, params, handler, what);
	}
}
