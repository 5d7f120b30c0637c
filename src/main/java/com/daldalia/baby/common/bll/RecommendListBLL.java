package com.daldalia.baby.common.bll;

import android.content.Context;
import android.os.Handler;

import com.daldalia.baby.api.IMP;

import java.util.HashMap;
import java.util.Map;

public class RecommendListBLL extends BaseBLL {
	private static RecommendListBLL bll;

	private RecommendListBLL() {

	}

	public static RecommendListBLL getInstance() {
		if (bll == null)
			bll = new RecommendListBLL();
		return bll;
	}

	// 推荐用户列表 GetRecommendList（type 1 热门，2 最新）
	public void getRecomendList(Context context, Handler handler, int what,
			int type) {
		Map<String, String> input = new HashMap<String, String>();
		input.put("type", String.valueOf(type));
		super.post(context, IMP.GetRecommendList, input, handler, what);
	}

	// 第三方登录提交邮箱 ThdUserSetEmail717
	public void setThdUserEmail717(Context context, Handler handler, int what,
			String email, String city, String phone) {
		Map<String, String> input = new HashMap<String, String>();
		input.put("email", email);
		input.put("city", city);
		input.put("phone", phone);
		super.post(context, IMP.ThdUserSetEmail717, input, handler, what);
	}
}
