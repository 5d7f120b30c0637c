/*
 * Builds request parameter maps for the settings screens and hands each one to the inherited post
 * methods of BaseBLL, naming a server page for each action. No method returns a value: the reply
 * goes to the given Handler under the caller's what code, and some calls also pass an extra int
 * such as a list position. One shared instance is reached through getInstance. Passwords are
 * turned into MD5 strings before sending, and picture uploads switch to a post overload that takes
 * the bytes, a form field name and a file name.
 */
package com.daldalia.baby.setting.bll;

import android.content.Context;
import android.os.Handler;

import com.daldalia.baby.common.bll.BaseBLL;
import com.daldalia.utils.MD5;

import java.util.HashMap;
import java.util.Map;

/**
 * SettingBll.java 设置模块BLL
 */
public class SettingBll extends BaseBLL
{
	
	//单例
	private static SettingBll bll;
	/**
	 * The constructor is private, so instances come only from getInstance.
	 */
	private SettingBll(){}
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static SettingBll getInstance() {
		if(bll == null) {
			bll = new SettingBll();
		}
		return bll;
	}
	
	
	
	/**
	 * 获取宝贝列表
	 */
	public void GetChildList(Context context,Handler handler,int what,String BabyCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("BabyCode", BabyCode);
		post(context, "GetChildList.aspx", params, handler, what);
	}
	
	/**
	 * 删除宝贝信息
	 */
	public void SetDelChildItem(Context context,Handler handler,int what,String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ChildID", id);
		post(context, "DeleteChild.aspx", params, handler, what);
	}
	
	/**
	 * 获取用户详细信息
	 */
	public void GetDetalis(Context context,Handler handler,int what) {
		// Sends a null parameter map. The other parameterless queries below use the same null
		// form.
		post(context, "GetVIPInfo.aspx", null, handler, what);
	}
	
	
	/**
	 * 获取用户详细信息传回话
	 * @param context
	 * @param handler
	 * @param what 
	 */
	public void SaveDetalis(Context context,Handler handler,int what,String realname,String phone,String sex,String city) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("realname", realname);
		params.put("phone", phone);
		params.put("sex", sex);
		params.put("city", city);
		
		// Shares UpdateVIPInfo.aspx with SavePrivate, but this call sends only the four profile
		// fields.
		post(context, "UpdateVIPInfo.aspx", params, handler, what);
	}
	
	
	
	/**
	 * 获取第三方用户详细信息传回话
	 * @param context
	 * @param handler
	 * @param what 
	 */
	public void SaveThdDetalis(Context context,Handler handler,int what,String realname,String phone,String sex,String email,String city) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("realname", realname);
		params.put("phone", phone);
		params.put("sex", sex);
		params.put("email", email);
		params.put("city", city);
		
		
		// The third-party variant adds email and targets its own page, UpdateThdVIPInfo.aspx.
		post(context, "UpdateThdVIPInfo.aspx", params, handler, what);
	}
	
	
	/**
	 * 设置私密请求
	 * @param context
	 * @param handler
	 * @param what
	 * @param isPrivate 0为不设置私密，1为设置
	 */
	public void SavePrivate(Context context,Handler handler,int what,int isPrivate){
		Map<String, String> params = new HashMap<String, String>();
		// The flag is sent as its decimal text, for example 1 becomes "1".
		params.put("isprivate", String.valueOf(isPrivate));
		
		post(context, "UpdateVIPInfo.aspx", params, handler, what);
	}
	
	
	/**
	 * 修改密码
	 */
	public void SavePwd(Context context,Handler handler,int what,String oldPassWord,String newPassWord) {
	
		// Both passwords are hashed with MD5 before they go into the map, so these two fields
		// carry digests rather than the typed text.
		String oldPwd =MD5.getInstance().getMD5ofStr(oldPassWord);//经过编码后
		String newPwd=MD5.getInstance().getMD5ofStr(newPassWord);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("OldPassword", oldPwd);
		params.put("NewPassword", newPwd);
		post(context, "updatepassword.aspx", params, handler, what);
	}
	
	/**
	 * 添加新的宝宝
	 */
	public void SaveNewChild(Context context,Handler handler,int what,String babycode,String nickname,String sex,String Birthday,byte[] picture) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("Babycode", babycode);
		params.put("NickName", nickname);
		params.put("Sex", sex);
		params.put("Birthday", Birthday);
		// With a picture, the upload overload sends the bytes under form field "picture" as
		// BabyPic.jpg. Without one, a plain post carries the same four fields.
		if(picture!=null){
			post(context, "AddChild.aspx", params, picture , "picture" , "BabyPic.jpg" , handler, what);
		} else {
			post(context, "AddChild.aspx", params, handler, what);
		}

	}
	
	//更新宝宝信息
	public void UpdateChild(Context context,Handler handler,int what,String childid,String nickname,String sex,String Birthday,byte[] picture)
	{
		Map<String, String> params = new HashMap<String, String>();
		// The child is identified by ChildID here, whereas SaveNewChild sends a Babycode.
		params.put("ChildID", childid);
		params.put("NickName", nickname);
		params.put("Sex", sex);
		params.put("Birthday", Birthday);
		if(picture!=null){
			post(context, "UpdateChild.aspx", params, picture , "picture" , "BabyPic.jpg" , handler, what);
		} else {
			post(context, "UpdateChild.aspx", params, handler, what);
		}
	}
	
	/**
	 * 取消关联
	 */
	public void DeleteRelation(Context context,Handler handler,int what,String babycode) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("BabyCode", babycode);
		
		post(context, "DeleteRelation.aspx", params, handler, what);

	}
	
	
	/**
	 * 添加关联
	 */
	public void RelateBaby(Context context,Handler handler,int what,String loginname,String password) {
		
		 // The password is hashed with MD5 and sent under "Password". The login name is sent
		 // unchanged.
		 String md5password = MD5.getInstance().getMD5ofStr(password);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("Loginname", loginname);
		params.put("Password", md5password);
		
		post(context, "RelateBaby.aspx", params, handler, what);
	}
	
	
	/**
	 * 获取关注列表
	 */
	public void GetFans(Context context,Handler handler,int what,String type ,String pageIndex,String pagesize) {
		
		
		Map<String, String> params = new HashMap<String, String>();
		// Type and paging values are passed through as the caller's strings, with no parsing or
		// range check here.
		params.put("Type", type);
		params.put("Pageindex", pageIndex);
		params.put("PageSize", pagesize);

		post(context, "GetAttentionList.aspx", params, handler, what);
	}
	
	/**
	 * 删除关注
	 */
	public void SetDelFansItem(Context context,Handler handler,int what,String id,int Position) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("tovipid", id);
		
		// Position is handed to post as an extra int next to what, so the caller's list row index
		// travels with the request.
		post(context, "DeleteAttention.aspx", params, handler, what,Position);
	}
	
	/**
	 * 添加关注
	 * @param context
	 * @param handler
	 * @param what
	 * @param id
	 * @param Position
	 */
	public void SetAddFansItem(Context context,Handler handler,int what,String id,int Position) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("tovipid", id);
		
		// Same shape as SetDelFansItem, tovipid plus position, but aimed at AddAttention.aspx.
		post(context, "AddAttention.aspx", params, handler, what,Position);
	}
	
	
	/**
	 * 查找关注
	 */
	public void FindFans(Context context,Handler handler,int what,String Keyword) {
	
		Map<String, String> params = new HashMap<String, String>();
		params.put("Keyword", Keyword);
		
		post(context, "SearchVIP.aspx", params, handler, what);
	}
	
	
	/**
	 * 发送请求，addattention
	 */
	public void SendMessage(Context context,Handler handler,int what,int touserid,int type) {
		
		// Both ints are sent as decimal text. The find adapter calls this with type 0 for private
		// accounts.
		Map<String, String> params = new HashMap<String, String>();
		params.put("tovipid", String.valueOf(touserid));
		params.put("type", String.valueOf(type));

		post(context, "SendMessage.aspx", params, handler, what);
	}
	
	
	/**
	 * 发送请求，addattention
	 */
	public void SendMessage(Context context,Handler handler,int what,int touserid,int type,int arg1) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("tovipid", String.valueOf(touserid));
		params.put("type", String.valueOf(type));
	
		// Same request as the overload above, with arg1 also forwarded to post.
		post(context, "SendMessage.aspx", params, handler, what,arg1);
	}
	
	
	/**
	 * 更新用户头像
	 * @param context
	 * @param handler
	 * @param what
	 * @param photo
	 */
	public void SetVIPPicture(Context context,Handler handler,int what,byte[] photo) {
		
		Map<String, String> params = new HashMap<String, String>();
		// The map carries a literal "Picture" entry, and the photo bytes travel as UserPhone.jpg
		// under the same field name.
		params.put("Picture", "Picture");
		
		post(context, "SetVIPPicture.aspx", params, photo, "Picture", "UserPhone.jpg" ,handler, what);
	}
	
	
	/**
	 * 个人中心我的消息列表
	 * @param context
	 * @param handler
	 * @param what
	 */
	public void GetMMessage(Context context,Handler handler,int what){
		
		post(context, "MyMessage130.aspx", null, handler, what);
	}
	
	
	/**
	 * 用户发现消息列表
	 * @param context
	 * @param handler
	 * @param what
	 */
	public void GetMFindMessage(Context context,Handler handler,int what){
		
		post(context, "FindMessage.aspx", null, handler, what);
	}
	
	
	
	/**
	 * 确认消息
	 * @param context
	 * @param handler
	 * @param what
	 * @param messageid
	 * @param status
	 */
	public void setConfirmMessage(Context context,Handler handler,int what,String messageid,String status){
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("messageid", messageid);
		params.put("status", status);
		// messageid and status are sent exactly as given, with no validation here.
		post(context, "ConfirmMessage.aspx", params, handler, what);
	}
	
	
	/**
	 * 个人中心其他消息列表
	 * @param context
	 * @param handler
	 * @param what
	 */
	public void GetOMessage(Context context,Handler handler,int what){
		
		post(context, "OtherMessage.aspx", null, handler, what);
	}
	
	/**
	 * 获取可被合并数据列表
	 * @param context
	 * @param handler
	 * @param what
	 * @param babycode
	 */
	public void MyMergeList(Context context,Handler handler,int what,String babycode){
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("babycode", babycode);
		
		post(context, "MyMergeList.aspx", params, handler, what);
	}
	
	
	/**
	 * 申请合并与普通申请获取,进度列表
	 * @param context
	 * @param handler
	 * @param what 
	 */
	public void ApplyMyStatus(Context context,Handler handler,int what){
		
		post(context, "ApplyMyStatus.aspx", null, handler, what);
	}
	
	
	/**
	 * 自定义申请记录
	 * @param context
	 * @param handler
	 * @param what
	 */
	public void MySendMessage(Context context,Handler handler,int what){
		
		post(context, "MySendMessage.aspx", null, handler, what);
	}
	
	/**
	 * 举报
	 * @param context
	 * @param handler
	 * @param what
	 * @param recordid
	 * @param type
	 * @param reason
	 */
	public void sendReport(Context context,Handler handler,int what,long recordid,int type,String reason){
		
		Map<String, String> params = new HashMap<String, String>();
		// The long recordid and int type are sent as decimal text, for example 42L becomes "42".
		params.put("recordid", String.valueOf(recordid));
		params.put("type", String.valueOf(type));
		params.put("reason", reason);
		
		post(context, "Report.aspx", params, handler, what);
	}
	
	
	/**
	 * 获取平台
	 * @param context
	 * @param handler
	 * @param what
	 * 
	 */
	public void GetPlatform(Context context,Handler handler,int what){
		
		
		post(context, "GetPlatform.aspx", null, handler, what);
	}
	
	/**
	 * 设置平台
	 * @param context
	 * @param handler
	 * @param what
	 * 
	 */
	public void SetPlatform(Context context,Handler handler,int what,int platformid,String identifycode,int state){
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("platformid", String.valueOf(platformid));
		// This overload includes identifycode. The overload below posts to the same page without
		// that key.
		params.put("identifycode", identifycode);
		params.put("state", String.valueOf(state));
		
		post(context, "SetPlatform.aspx", params, handler, what);
	}
	
	
	/**
	 * 设置平台
	 * @param context
	 * @param handler
	 * @param what
	 * 
	 */
	public void SetPlatform(Context context,Handler handler,int what,int platformid,int state){
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("platformid", String.valueOf(platformid));
		// Leaves identifycode out of the map entirely rather than sending an empty value.
		params.put("state", String.valueOf(state));
		
		post(context, "SetPlatform.aspx", params, handler, what);
	}
}
