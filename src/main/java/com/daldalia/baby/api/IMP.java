/*
 * Gathers, as string constants, the server page names the app requests, grouped roughly by login
 * and account, third-party login, land content, postcards and PCA, children, records, comments,
 * messages and ads. Each value is a bare file name with no scheme, host, path or query string, so
 * it has to be joined to a server address before use. Every field except forgetpwd is public
 * static final with a literal value, so the compiler copies it into each class that reads it, and
 * changing a value here means recompiling those classes too.
 */
package com.daldalia.baby.api;

/**
 * All members are static, so the class is read through its name; the implicit public constructor
 * would only create an instance with no state of its own.
 */
public class  IMP{
	
	

	// User
	public static  final String Login="Login.aspx";//登陆
	/**
	 * The field name and the page name differ here (Register points at Reg.aspx), so a text search
	 * for Register.aspx finds nothing.
	 */
	public static  final String Register="Reg.aspx";//注册
	public static  final String CheckUpdate="CheckUpdate.aspx";// 检查版本更新
	public static  final String updatepassword="updatepassword.aspx"; // 忘记密码
	public static  final String SetLoginName="SetLoginName.aspx"; // 花瓣用户登录成功后第一步设置登录账号
	/**
	 * About is the only value ending in .htm; every other constant names an .aspx page.
	 */
	public static  final String About="About.htm";// 关于画播APP
	
	//第三方平台登录
	public static final String ThdLogin="ThdLogin.aspx";//第三方平台登录
	public static final String ThdUserSetEmail="ThdUserSetEmail.aspx";//第三方登录提交邮箱
	/**
	 * ThdUserSetEmail717 names a different page from ThdUserSetEmail, and both stay defined side
	 * by side, so each caller picks one explicitly and changing one value leaves the other's
	 * callers untouched. The same holds for UpdateThdVIPInfo717, UpdateVIPInfo717, GetLandList120,
	 * UserList123, MyMessage130 and GetTodayRecordInfo1 against their unsuffixed names.
	 */
	public static final String ThdUserSetEmail717="ThdUserSetEmail717.aspx";//第三方登录提交邮箱
	public static final String UpdateThdVIPInfo="UpdateThdVIPInfo.aspx";//第三方登录完善个人信息
	public static final String UpdateThdVIPInfo717="UpdateThdVIPInfo717.aspx";//第三方登录完善个人信息
    public static final String SetPlatform="SetPlatform.aspx";//设置第三方信息
    public static final String GetPlatform="GetPlatform.aspx";//获取第三方信息
    public static final String ExecTask="ExecTask.aspx";//完成任务接口
    public static final String SendMessage="SendMessage.aspx";//保密接口
    public static final String SignUpEvent="SignUpEvent.aspx"; //参赛报名接口
    public static final String SearchVIP="SearchVIP.aspx";//@功能查找用户
    


	
	/**
	 * CommentLandContent, ContentComment, RecordComment and CommentBabyRecord are four distinct
	 * page names, so swapping one constant for another sends the request to a different page.
	 */
	public static final String CommentLandContent="CommentLandContent.aspx";//评论
	
	//内容
	public static  final String GetLandList="GetLandList.aspx";//获取画界列表，显示在画界上。（用于画界Fragment）
	public static  final String GetLandList120="GetLandList120.aspx";
	public static  final String AddLandContent="AddLandContent.aspx";//添加多个画界内容
	public static  final String GetLandContentList="GetLandContentList.aspx";//获取某宝宝好玩内容列表
	public static  final String GetLandContent="GetLandContent.aspx";//获取画界详细
	public static  final String DeleteLandContent="DeleteLandContent.aspx";//删除画界内容
	
	//个人						
	public static  final String SearchTag="SearchTag.aspx";//搜索话题
	public static  final String GetEventList="GetEventList.aspx";//获取赛事列表
	public static  final String UserGrade="UserGrade.aspx";//获取用户经验值详情
	
	
	public static  final String ModelDetail="ModelDetail.aspx";//获取模板详情
	public static  final String PostCardModelList="PostCardModelList.aspx";//获取模板列表
	public static  final String AddPostCard="AddPostCard.aspx";//保存明信片
	public static  final String UpdateRecord="UpdateRecord.aspx";//修改明信片
	
	/**
	 * The New_ constants name pages separate from AddPCA, DelPCA, UpdatePCA, AddPostCard and
	 * UpdateRecord; both groups coexist, so moving a caller between them changes which page it
	 * requests.
	 */
	public static  final String New_AddPCA="New_AddPCA.aspx";//发布480明信片
	public static  final String New_DelPCA="New_DelPCA.aspx";//删除480明信片
	public static  final String New_AddPostCard="New_AddPostCard.aspx";//保存480明信片
	public static  final String New_EditPostCard="New_EditPostCard.aspx";//编辑480新明信片
	public static  final String New_EditPCA="New_EditPCA.aspx";//编辑480明信片
	
	
	
	public static  final String PostCard_Step1="PostCard_Step1.aspx";//获取宝宝的设备信息
	public static  final String DeleteRecord="DeleteRecord.aspx";//删除明信片
	/**
	 * ApplyMyStatus and StoreBGImg, like ConsultAdver and OpenAdverNotice, share one existing note
	 * yet hold different page names, so neither pair is an alias.
	 */
	public static  final String ApplyMyStatus="ApplyMyStatus.aspx";//生成打印页。
	public static  final String StoreBGImg="StoreBGImg.aspx";//生成打印页。
	
	public static  final String UpdatePCA="UpdatePCA.aspx";//修改PCA接口
	public static  final String DelPCA="DelPCA.aspx";	//删除PCA接口
	public static  final String PCAList="PCAList.aspx";//获取PCA列表接口
	public static  final String AddPCA="AddPCA.aspx";//增加PCA接口
	public static  final String GetUserBabyList="GetUserBabyList.aspx";//获取宝宝列表
	public static  final String UpdateChild="UpdateChild.aspx";//修改宝宝信息
	public static  final String DeleteChild="DeleteChild.aspx";//删除宝宝信息
	public static  final String AddChild="AddChild.aspx"; //增加宝宝信息
	public static  final String GetTagRecordList="GetTagRecordList.aspx";//根据话题ID获得日志列表
	
	public static  final String UserInfo="UserInfo.aspx";//个人中心用户相关数值，包括生命天数
	public static  final String UserList="UserList.aspx";
	public static  final String UserList123="UserList123.aspx";
	public static  final String GetMomentList="GetMomentList.aspx";//获取当前妈妈生活瞬间
	public static  final String GetRemind="GetRemind.aspx";//获取提醒
	public static  final String GetMyRecordList="GetMyRecordList.aspx";//获取自己的日志
	public static  final String GetProList="GetProList.aspx";//生命体征列表接口
	public static  final String AddRecord="AddRecord.aspx";//发布日志
	public static  final String CameraPrompt="CameraPrompt.aspx";//拍照提示文字
	public static  final String GetMyBabyList="GetMyBabyList.aspx";//发布日志－获取宝宝列表
	public static  final String ContentCommend="ContentCommend.aspx";//内容点赞
	public static  final String ContentComment="ContentComment.aspx";//评论
	public static  final String RecordCommend="RecordCommend.aspx";//日志点赞
	public static  final String RecordComment="RecordComment.aspx";//日志评论
	public static  final String CommentBabyRecord="CommentBabyRecord.aspx";
	public static  final String GetMyLikeRecordList="GetMyLikeRecordList.aspx";//获取自己关注的宝宝的日志列表
	public static  final String GetMyLikeRecordListForVipID="GetMyLikeRecordListForVipID.aspx";//根据vipid获取自己关注的宝宝的日志
	public static  final String GetAttentionList="GetAttentionList.aspx";//获取关注列表
	public static  final String MyMessage="MyMessage.aspx";//获取@留言
	public static  final String SimilarAgeUser="SimilarAgeUser.aspx";//同龄用户
	public static  final String CityPic="CityPic.aspx";//同城活动
	public static  final String SimilarAgePic="SimilarAgePic.aspx";//同龄人图片
	public static  final String GetTodayList="GetTodayList.aspx";// 首页图片和日历
	public static  final String GetTodayRecordInfo="GetTodayRecordInfo.aspx";//获取当天记录
	public static  final String GetTodayRecordInfo1="GetTodayRecordInfo1.aspx";//获取当天记录
	public static  final String GetUserRecord="GetUserRecord.aspx";//获取个人数据
	public static  final String GetRecommendList="GetRecommendList.aspx";//获取推荐话题接口
	public static  final String GetTag="GetTag.aspx";//获取编辑页话题接口
	
	public static  final String MyRecordComment="MyRecordComment.aspx";// 获取用户日志评论
	public static  final String GetChildList="GetChildList.aspx";// 获取所有宝宝的日志列表
	/**
	 * Forgetpwd and the non-final forgetpwd further down hold values that differ only in letter
	 * case, so String.equals treats them as unequal.
	 */
	public static  final String Forgetpwd="Forgetpwd.aspx";//找回密码
	public static  final String SetVIPPicture="SetVIPPicture.aspx";// 设置头像
	public static  final String GetRecordList="GetRecordList.aspx";// 某宝宝和所有日志列表
	public static  final String GetRecordInfo="GetRecordInfo.aspx";// 获取日志
	public static  final String GetHotTag="GetHotTag.aspx";// 获取热门话题
	public static  final String MyMergeList="MyMergeList.aspx"; //我的合并列表
	public static  final String GetVIPTask="GetVIPTask.aspx"; //获取vip任务接口
	public static  final String GetVIPInfo="GetVIPInfo.aspx"; //获取vip信息
	public static  final String UpdateVIPInfo="UpdateVIPInfo.aspx"; //更新vip信息
	public static  final String UpdateVIPInfo717="UpdateVIPInfo717.aspx"; //更新vip信息
	public static  final String GetAdvTop="GetAdvTop.aspx";//获取首页顶部广告图
	public static  final String GetAdvBottom="GetAdvBottom.aspx";//获取首页底部宣传图
	public static  final String GetAdverDetail="GetAdverDetail.aspx";//获取广告图的标题和描述
	public static final  String ConsultAdver="ConsultAdver.aspx";//获取广告图信息
	public static final  String OpenAdverNotice="OpenAdverNotice.aspx";//获取广告图信息
	public static  final String GetRedletters="GetRedletters.aspx";//获取红叶列表
	public static  final String GetRedletterContents="GetRedletterContents.aspx";//获取红叶详情
	public static  final String GetPCAList="GetPCAList.aspx";// 获取某宝宝明信片列表
	public static  final String AddAttention="AddAttention.aspx";//添加关注
	public static  final String DeleteAttention="DeleteAttention.aspx";//删除关注
	public static  final String DeleteComment="DeleteComment.aspx";//删除日志评论
	public static  final String MySendMessage="MySendMessage.aspx";// 我发送的消息
	public static  final String FindMessage="FindMessage.aspx";// 查看提醒
	public static  final String FindNewMessage="FindNewMessage.aspx";// 获取最新@留言
	public static  final String Report="Report.aspx";// 举报



	public static  final String MyMessage130="MyMessage130.aspx";// 消息中心
	public static  final String ConfirmMessage="ConfirmMessage.aspx";// 消息确认
	public static  final String OtherMessage="OtherMessage.aspx";// 他人中心留言
	
	public static  final String UpdateSendType="UpdateSendType.aspx";// 更新日志发布平台信息
	public static  final String RelateBaby="RelateBaby.aspx";
	public static  final String DeleteRelation="DeleteRelation.aspx";//删除应用宝账号关联

	/**
	 * The only field not marked final: any class can reassign it at runtime and every reader sees
	 * the change. Unlike the others, its value is read from the field at runtime rather than
	 * copied in at compile time.
	 */
	public static String forgetpwd="forgetpwd.aspx";
	
	public static final String GetAdvice="GetAdvice.aspx";//获取意见反馈历史
	public static final String MyCardList="MyCardList.aspx"; //获取已经设计的明信片列表
	public static final String AllCardList="AllCardList.aspx"; //获取所有的明信片列表
	
}
