/*
 * Builds styled, clickable nickname and attachment text for rows in the "my messages" lists. It is
 * reached through one lazily created instance. setCommentItem styles the nickname at the start of
 * a comment. For comment types with an attachment, it also draws an icon over one character near
 * the end of the comment, and tapping the icon opens a viewer. setAttionItem appends the extra
 * follower nicknames as a comma-separated list and makes each one its own link. Both methods
 * finish by setting LinkMovementMethod, which lets the ClickableSpans receive taps.
 */
package com.daldalia.baby.message.bll;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UpdateAppearance;
import android.view.View;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.today.views.BabyAudio;
import com.daldalia.baby.today.views.CommentDetail;
import com.daldalia.utils.ImageToUnicode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 实现我的消息里面的所有业务逻辑
 * 
 */
public class MesssageBLL {

	/**
	 * Private, so the only way to get an instance is getInstance.
	 */
	private MesssageBLL() {
	}

	private static MesssageBLL bll;

	/**
	 * 获取实例
	 * 
	 * @return MesssageBLL单例
	 */
	public static MesssageBLL getInstance() {

		// Created on the first call; later calls return the same object.
		if (bll == null) {
			bll = new MesssageBLL();
		}

		return bll;
	}

	/**
	 * 给评论绑定事件
	 * 
	 * @param context
	 * @param tvNickName
	 *            要设值的TextView
	 * @param content
	 *            要显示的内容
	 * @param vipid
	 *            用户vipid
	 * @param nickNameEnd
	 *            昵称长度
	 * @param commentType
	 *            评论类型 0、1、5：文字回复 2：图片回复 3：语音回复 4:画画回复
	 * @param recordUrl
	 *            附件地址 (不是文字回复这里才传值)
	 */
	public void setCommentItem(Context context, TextView tvNickName,
			String content, int vipid, int nickNameEnd, int commentType,
			String recordUrl) {
		// A positive nickNameEnd means the first nickNameEnd characters of content are the
		// nickname; zero or less shows content as plain text with no spans.
		if (nickNameEnd > 0) {	
			// Both the SpannableString and the string passed to setIphoneImage are content plus
			// one space, so offsets found by setIphoneImage match this text.
			SpannableString spanString = new SpannableString(content + " ");
			//设置iphone图片
			ImageToUnicode.setIphoneImage(spanString,context,content + " ",(int)tvNickName.getTextSize());
			
			// The range is end-exclusive: with nickNameEnd 4, characters 0 to 3 become bold,
			// colored and tappable, and tapping opens the profile for vipid.
			spanString.setSpan(new ClickTextView(vipid, context), 0,
					nickNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color._0f3255)), 0, nickNameEnd,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, nickNameEnd,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// Types 0, 1 and 5 are text replies and get no icon; 2 and 4 get the picture icon; 3
			// gets the audio icon.
			if (commentType != 1 && commentType != 0
					&& commentType != 5) {
				Drawable d = null;
				if (commentType == 2
						|| commentType == 4) {

					d = context.getResources().getDrawable(R.drawable.commentpic);

				} else if (commentType == 3)
					d = context.getResources().getDrawable(R.drawable.commentaudio);

				// ImageSpan draws the drawable within its bounds, so the bounds are set to its
				// natural size first.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				// The icon replaces the second-to-last character of content; for content of length
				// 10 it covers index 8, so content must have at least two characters.
				spanString.setSpan(span, content.length() - 2,
						content.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				
				
				// The click span covers the same single character as the icon, so tapping the icon
				// opens the attachment named by recordUrl.
				spanString.setSpan(new getRecordView(recordUrl, context,
						commentType), content.length() - 2, content.length() - 1
						, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tvNickName.setText(spanString);
		} else {
			tvNickName.setText(content);
		}
		// Set in both branches; without it, touches on the ClickableSpans are not delivered.
		tvNickName.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * 关注消息绑定
	 * 
	 * @param tvNickName
	 *            要设置的TextView
	 * @param content
	 *            文字
	 * @param nicknameAtxt
	 *            关注了你
	 * @param vipid
	 *            用户vipid
	 * @param nicknamelength
	 *            关注了你呢称的长度 @param map 如果有多余关注了老公加入的昵称
	 */
	public void setAttionItem(Context context, TextView tvNickName,
			String content, String nicknameAtxt, int vipid,
			int nicknamelength, HashMap<String, Integer> map) {
		// With an empty map, only content is shown and nicknameAtxt is not appended.
		if (map.size() > 0) {
			Set<String> nicknameAttion = map.keySet(); // 获取到多余关注了我的昵称
	
			int iPosition = 0; 
			int iStart = 0;
			int vipid1 = 0;
			content += nicknameAtxt;
			// Offsets of the extra nicknames are counted from nicknameAtxt.length(), not from the
			// length of the combined content.
			iStart += nicknameAtxt.length();

			String attion = content;
			for (String key : nicknameAttion) {
				// Both loops walk the same keySet with no change to the map in between, so
				// nicknames are joined in the same order their spans are placed, even though
				// HashMap order is unspecified.
				attion += key + ", ";
			}
			// Drops the trailing ", " after the last nickname, then adds a closing space.
			attion = attion.substring(0, attion.length() - 2);
			attion += " ";
			SpannableString spanString = new SpannableString(attion);
			// The main follower's nickname occupies [0, nicknamelength).
			spanString.setSpan(new ClickTextView(vipid, context), iPosition,
					nicknamelength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color._0f3255)), iPosition, nicknamelength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new StyleSpan(Typeface.BOLD), iPosition,
					nicknamelength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			for (String key : nicknameAttion) {
				vipid1 = map.get(key);
				// Each step skips the previous name plus its ", " separator. With nicknameAtxt
				// length 6 and keys "Ann" then "Bo", the spans are [6,9) and then [11,13).
				iPosition += iStart;
				iStart = key.length() + 2;
				spanString.setSpan(
						new ClickTextView(vipid1, context), iPosition,
						iPosition + iStart - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(
						new ForegroundColorSpan(context.getResources()
								.getColor(R.color._0f3255)), iPosition,
						iPosition + iStart - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(new StyleSpan(Typeface.BOLD), iPosition,
						iPosition + iStart - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tvNickName.setText(spanString);
		} else {
			tvNickName.setText(content);
		}

		tvNickName.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/** 用户昵称的触发事件 */
	class ClickTextView extends ClickableSpan implements View.OnClickListener,
			UpdateAppearance {

		/**
		 * Profile id passed to ProFileActivity when the span is tapped.
		 */
		public int vipid;
		public Context context;

		public ClickTextView(int vipid, Context context) {
			this.vipid = vipid;
			this.context = context;
		}

		/**
		 * Opens ProFileActivity with the stored vipid in the "vipid" extra.
		 */
		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent(context,ProFileActivity.class);
			Bundle bd = new Bundle();
			bd.putInt("vipid", vipid);
			intent.putExtras(bd);
			context.startActivity(intent);
		}

		/**
		 * Does not call super, so ClickableSpan's default link color and underline are skipped,
		 * and the ForegroundColorSpan color shows without an underline.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}
	}

	/** 回复类型触发事件 */
	class getRecordView extends ClickableSpan implements View.OnClickListener {

		/**
		 * Attachment address passed on as the "recordurl" extra.
		 */
		public String recordUrl;
		public Context context;
		/**
		 * Chooses the target screen on tap; it uses the same codes as setCommentItem.
		 */
		public int commentType;

		public getRecordView(String recordUrl, Context context, int commentType) {

			this.recordUrl = recordUrl;
			this.context = context;
			this.commentType = commentType;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bd = new Bundle();
			// Types 2 and 4 open CommentDetail, and type 3 opens BabyAudio; any other type does
			// nothing on tap.
			if (commentType == 4
					|| commentType == 2) {

				intent.setClass(context, CommentDetail.class);
				bd.putString("recordurl", recordUrl);
				intent.putExtras(bd);
				context.startActivity(intent);
			} else if (commentType == 3) {

				intent.setClass(context, BabyAudio.class);
				bd.putString("recordurl", recordUrl);
				intent.putExtras(bd);
				context.startActivity(intent);
			}
		}

	}


}
