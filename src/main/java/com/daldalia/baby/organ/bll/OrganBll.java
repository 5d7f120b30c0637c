/*
 * Issues the organisation-related server requests: the top and bottom advert lists, advert
 * details, events, products, event sign-up, consultation and notices. Each method builds a string
 * parameter map, or passes null when the endpoint takes none. It then calls the inherited post
 * with the context, endpoint name, map, handler and message id, passing the handler and id through
 * unchanged. getInstance lazily creates one shared instance.
 */
package com.daldalia.baby.organ.bll;

import android.content.Context;
import android.os.Handler;

import com.daldalia.baby.common.bll.BaseBLL;

import java.util.HashMap;
import java.util.Map;

public class OrganBll extends BaseBLL {
	/**
	 * Created on the first getInstance call and returned from then on; the public constructor
	 * still allows separate instances.
	 */
	private static OrganBll bll;

	public OrganBll() {
		super();
	}

	public static OrganBll getInstance() {
		if (bll == null) {
			bll = new OrganBll();
		}
		return bll;
	}

	// 获取首页顶部广告列表
	public void getGetAdvTop(Context context, Handler handler, int messageId) {
		post(context, "GetAdvTop.aspx", null, handler, messageId);
	}

	// 获取首页底部广告列表
	public void getGetAdvBottom(Context context, Handler handler, int messageId) {
		post(context, "GetAdvBottom.aspx", null, handler, messageId);
	}

	// 获取广告详细信息
	public void getGetAdverDetail(Context context, Handler handler,
			int messageId, int Id) {
		Map<String, String> parameters = new HashMap<String, String>();
		// Id + "" turns the number into its decimal text, so 42 is sent as "42".
		parameters.put("adverid", Id + "");
		post(context, "GetAdverDetail.aspx", parameters, handler, messageId);
	}

	// 根据广告ID 获取活动信息
	public void getGetEventList(Context context, Handler handler,
			int messageId, int Id) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("adverid", Id + "");
		post(context, "GetEventList.aspx", parameters, handler, messageId);
	}

	// 根据广告ID 获取产品
	public void getGetProList(Context context, Handler handler, int messageId,
			int Id) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("adverid", Id + "");
		post(context, "GetProList.aspx", parameters, handler, messageId);
	}

	// 机构活动报名
	public void getSignUpEvent(Context context, Handler handler,
			int messageId, int Id, String name, String phone, String chldName,
			String chldAge) {
		// Sign-up is keyed by event id rather than advertiser id, and the name, phone, child name
		// and child age strings go into the map exactly as given.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("eventid", Id + "");
		parameters.put("vipname", name);
		parameters.put("phonecode", phone);
		parameters.put("childname", chldName);
		parameters.put("childage", chldAge);

		post(context, "SignUpEvent.aspx", parameters, handler, messageId);
	}

	// 咨询机构
	public void getConsultAdver(Context context, Handler handler,
			int messageId, int Id, String msg) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("adverid", Id + "");
		parameters.put("msg", msg);
		post(context, "ConsultAdver.aspx", parameters, handler, messageId);
	}

	// 机构通知开关
	public void setNoti(Context context, Handler handler, int messageId, int Id) {
		// Only the advertiser id is sent; the request carries no on or off value.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("adverid", Id + "");
		post(context, "OpenAdverNotice.aspx", parameters, handler, messageId);
	}
}
