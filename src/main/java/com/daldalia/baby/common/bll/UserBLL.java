/*
 * Builds request parameters for account and user-content calls and sends each to a named server
 * endpoint through the inherited post. Each method fills a fresh HashMap of string values,
 * converting int arguments with String.valueOf. It then hands the map, the Handler and the what
 * code through unchanged. One lazily created instance is shared through getInstance, and the
 * private constructor keeps other classes from making more.
 */
package com.daldalia.baby.common.bll;

import android.content.Context;
import android.os.Handler;

import com.daldalia.baby.api.IMP;
import com.daldalia.utils.MD5;

import java.util.HashMap;
import java.util.Map;

public class UserBLL extends BaseBLL {
	private static UserBLL bll;

	private UserBLL() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static UserBLL getInstance() {
		if (bll == null)
			bll = new UserBLL();
		return bll;
	}

	// 用户登录接口 Login
	public void Login(Context context, Handler handler, int what,
			String LoginName, String Password) {

		// Only the string returned by MD5.getInstance().getMD5ofStr goes into the map; the plain
		// Password is not put in it.
		String pwdmd5 = MD5.getInstance().getMD5ofStr(Password);
		Map<String, String> input = new HashMap<String, String>();
		input.put("LoginName", LoginName);
		// Login sends the hashed value under lowercase "password", while Register uses "Password";
		// each key is kept exactly as written here.
		input.put("password", pwdmd5);
		super.post(context, "Login.aspx", input, handler, what);
	}

	// 第三方登录
	public void ThdLogin(Context context, Handler handler, int what,
			String type, String nickname, String identifycode) {
		Map<String, String> input = new HashMap<String, String>();
		input.put("type", type);
		input.put("identifycode", identifycode);
		input.put("nickname", nickname);
		// mobiletype is fixed at "1" rather than taken from an argument.
		input.put("mobiletype", "1");
		// type|类型
		// identifycode|第三方返回的id
		// nickname|第三方返回的昵称
		super.post(context, "ThdLogin.aspx", input, handler, what);
	}

	// 注册
	public void Register(Context context, Handler handler, int what,
			String email, String password, String nickname, String phone,
			String city) {
		String pwdmd5 = MD5.getInstance().getMD5ofStr(password);
		Map<String, String> input = new HashMap<String, String>();
		// The email argument is sent under the LoginName key.
		input.put("LoginName", email);
		input.put("Password", pwdmd5);
		input.put("NickName", nickname);
		input.put("Phone", phone);
		// MobileType and MobileCode are both fixed at "1"; phone and city are passed as given, and
		// HashMap accepts null values for them.
		input.put("MobileType", "1");
		input.put("MobileCode", "1");
		input.put("city", city);
		super.post(context, "Reg.aspx", input, handler, what);
	}

	// 忘记密码 GetLossPwd
	public void GetLossPwd(Context context, Handler handler, int what,
			String Email) {
		Map<String, String> input = new HashMap<String, String>();
		input.put("Email", Email);
		// Unlike the other methods, the endpoint here comes from the IMP.forgetpwd constant
		// instead of a literal .aspx name.
		super.post(context, IMP.forgetpwd, input, handler, what);
	}

	// 用户主页 UserInfo
	public void getUserInfo(Context context, Handler handler, int what,
			int vipId, String username) {
		Map<String, String> input = new HashMap<String, String>();
		// The int id is sent as its decimal string; for example, vipId 25 becomes "25".
		input.put("vip", String.valueOf(vipId));
		input.put("username", username);
		super.post(context, "UserInfo.aspx", input, handler, what);

	}

	// 用户宝宝记录 GetUserRecord
	public void getBabyRecord(Context context, Handler handler, int what,
			int vipId, int pageIndex, int pageSize) {

		Map<String, String> input = new HashMap<String, String>();
		input.put("vip", String.valueOf(vipId));
		// Paging values get no range check, so pageIndex 0 or a negative pageSize reach the server
		// unchanged.
		input.put("pageindex", String.valueOf(pageIndex));
		input.put("pagesize", String.valueOf(pageSize));
		super.post(context, "GetUserRecord.aspx", input, handler, what);

	}

	// 用户的粉丝 关注 UserList123
	public void getUserList(Context context, Handler handler, int what,
			int type, int vipId, int pageindex, int pagesize) {

		Map<String, String> input = new HashMap<String, String>();
		input.put("vip", String.valueOf(vipId));
		// type is forwarded as a plain number, and no allowed values are checked here.
		input.put("type", String.valueOf(type));
		input.put("pageindex", String.valueOf(pageindex));
		input.put("pagesize", String.valueOf(pagesize));
		super.post(context, "UserList123.aspx", input, handler, what);

	}

	// 我的记录 GetMyRecordList
	public void getMyRecordList(Context context, Handler handler, int what,
			int pageindex, int pagesize) {

		Map<String, String> input = new HashMap<String, String>();
		// No vip key is sent here, in contrast to getBabyRecord, so the request names no user id.
		input.put("pageindex", String.valueOf(pageindex));
		input.put("pagesize", String.valueOf(pagesize));
		super.post(context, "GetMyRecordList.aspx", input, handler, what);

	}

	// GetMyLikeRecordList
	public void getMyLikeRecordList(Context context, Handler handler, int what,
			int pageindex, int pagesize) {

		Map<String, String> input = new HashMap<String, String>();
		// The parameters are the same as in getMyRecordList; only the endpoint differs.
		input.put("pageindex", String.valueOf(pageindex));
		input.put("pagesize", String.valueOf(pagesize));
		super.post(context, "GetMyLikeRecordList.aspx", input, handler, what);

	}

	// GetMyLikeRecordListForVipID
	public void getMyLikeRecordListForVipID(Context context, Handler handler,
			int what, int pageindex, int pagesize, int vipid) {

		Map<String, String> input = new HashMap<String, String>();
		input.put("pageindex", String.valueOf(pageindex));
		input.put("pagesize", String.valueOf(pagesize));
		// Adds vip to the same paging pair that getMyLikeRecordList sends.
		input.put("vip", String.valueOf(vipid));

		super.post(context, "GetMyLikeRecordListForVipID.aspx", input, handler,
				what);

	}

	// 我的评论 MyRecordComment
	public void getMyRecordComment(Context context, Handler handler, int what,
			int pageindex, int pagesize) {
		Map<String, String> input = new HashMap<String, String>();
		input.put("pageindex", String.valueOf(pageindex));
		input.put("pagesize", String.valueOf(pagesize));
		super.post(context, "MyRecordComment.aspx", input, handler, what);
	}

	// 用户等级信息 UserGrade
	public void getUserGrade(Context context, Handler handler, int what) {
		// Sends null rather than an empty map, as ReadMessageBLL.getMessage does.
		super.post(context, "UserGrade.aspx", null, handler, what);
	}

}
