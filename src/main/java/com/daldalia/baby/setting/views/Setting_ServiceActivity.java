/*
 * Shows a fixed terms-of-service text on a titled screen. onCreate sets the layout, writes the
 * title and puts the text held in str into the tvService TextView. The screen makes no network
 * calls and takes no user input.
 */
package com.daldalia.baby.setting.views;

import android.os.Bundle;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.common.views.BaseActivity;

/**
 * 服务条款
 */
public class Setting_ServiceActivity extends BaseActivity {
	private Setting_ServiceActivity self = this;
	private TextView tvTitle;
	private TextView tvService;
	/**
	 * The embedded \n and \t markers and the leading spaces in the pieces lay out the numbered
	 * sections and lettered sub-items. Edits must keep them, or the text shows as one unbroken
	 * block.
	 */
	private String str = "服务条款：\n"
			+" 1、本服务条款是用户（您）与乐芽科技有限公司（下称乐芽）之间的协议。\n  "
			+"2、乐芽服务由乐芽公司所运行的网站和手机应用构成。\n\n"
			+"用户使用规则：\n"
			+"特别提示用户，使用互联网服务及移动互联网服务必须遵守国家有关的政策和法律。\n "
			+" 1、 用户注册成功后，乐芽公司将给予每个用户一个用户帐号及相应的密码，该用户帐号和密码由用户负责保管；\n "
			+"2、 乐芽应用定位于为爸爸妈妈纪录宝贝成长，围绕宝贝构建一个亲朋好友的互动桥梁，让亲情在不经意间传递、留存。基于此，用户在使用乐芽服务过程中不得发布或传播不健康信息、敏感信息和违反国家法律制度的信息，包括但不限于下列信息:\n"
			+"\t(a) 反对宪法所确定的基本原则的；\n"
			+"\t(b) 危害国家安全，泄露国家秘密，颠覆国家政权，破坏国家统一的；\n"
			+"\t(c) 损害国家荣誉和利益的；\n"
			+"\t(d) 煽动民族仇恨、民族歧视，破坏民族团结的；\n"
			+"\t(e) 破坏国家宗教政策，宣扬邪教和封建迷信的；\n"
			+"\t(f) 散布谣言，扰乱社会秩序，破坏社会稳定的；\n"
			+"\t(g) 散布淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪的；\n"
			+"\t(h) 侮辱或者诽谤他人，侵害他人合法权益的；\n"
			+"\t(i) 含有法律、行政法规禁止的其他内容的。\n"
			+"\t 一旦用户发布包含以上信息的内容，其他用户可以进行举报。经乐芽公司审核确属包含以上信息的内容（包含图片、视频、录音、文字），为确保乐芽应用内容的纯净，为大家提供一个和谐、健康的环境，乐芽公司有权直接删除该违反服务条款的内容（包含图片、视频、录音、文字）；\n"
			+" 3、用户在使用乐芽应用服务过程中，必须遵循以下原则:\n"
			+"\t(a) 遵守中国有关的法律和法规；\n"
			+"\t(b) 不得为任何非法目的而使用乐芽服务；\n"
			+"\t(c) 遵守所有与网络服务有关的网络协议、规定和程序；\n"
			+"\t(d) 不得利用乐芽服务系统传输任何骚扰性的、中伤他人的、辱骂性的、恐吓性的、庸俗淫秽的或其他任何非法的信息资料；\n"
			+" 4、使用乐芽移动互联网服务，用户应加强个人资料的保护意识，并注意个人密码的密码保护。\n"
			+" 5、盗取他人用户帐号或利用网络通讯骚扰他人，均属于非法行为。用户不得采用测试、欺骗等任何非法手段，盗取其他用户的帐号和对他人进行骚扰。\n\n"
			+"用户隐私制度\n"
			+"乐芽公司会尊重用户的个人隐私。所以，乐芽公司一定不会公开、编辑或透露用户的注册资料及使用乐芽服务过程中保存的非公开内容。\n";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting_service);
		super.onCreate(savedInstanceState);
		// The report screen uses the same title view id and transparent background, so the two
		// screens' headers look alike.
		tvTitle = (TextView) this.findViewById(R.id.tvTitleLayout);
		tvTitle.setText("服务条款");
		tvTitle.setBackgroundResource(R.drawable.trans);
		tvService = (TextView) this.findViewById(R.id.tvService);
		tvService.setText(str);
	}
}
