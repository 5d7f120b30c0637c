/*
 * A single shared instance builds form parameters for the today feed's server calls and passes
 * them, with a Handler and message code, to the post overloads inherited from BaseBLL. It also
 * turns liker lists, comments and tag titles into styled, clickable spans on a TextView. The span
 * builders read the stored "spm_user" VIP id to choose logged-in or no-login profile targets. Each
 * builder ends by setting the text and a LinkMovementMethod, without which ClickableSpans get no
 * taps; the inner span classes then start the profile, tag, picture or audio screens.
 */
package com.daldalia.baby.today.bll;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.daldalia.baby.addrecord.views.TagActivity;
import com.daldalia.baby.api.IMP;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.common.bll.BaseBLL;
import com.daldalia.baby.common.model.CommendModel;
import com.daldalia.baby.common.model.CommentModel;
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.common.views.ProFileActivity_NoLogin;
import com.daldalia.baby.today.views.BabyAudio;
import com.daldalia.baby.today.views.CommentDetail;
import com.daldalia.utils.ImageToUnicode;
import com.daldalia.utils.SPM;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodayBLL extends BaseBLL{

	 /**
	  * Created on the first getInstance call and reused afterwards; the constructor is private so
	  * this is the only way in.
	  */
	 private static TodayBLL bll;
	 private TodayBLL(){
	 }
	 
	 public static TodayBLL getInstance(){
	  if(bll==null){
		  bll = new TodayBLL();
	  }
	  return bll;
	 }
	 
	 public void GetVIPTask(Context context,Handler handler,int what)
	 {
		 Map<String,String> params = new HashMap<String, String>();
		 // Sends an empty parameter map.
		 post(context, "GetVIPTask.aspx", params, handler, what); 
	 }
	 
	 public void ExecTask(Context context,Handler handler,int what)
	 {
		 Map<String,String> params = new HashMap<String, String>();
		 // The task id sent is always 3; callers cannot choose it.
		 params.put("taskid",String.valueOf(3));
		 post(context, "ExecTask.aspx", params, handler, what); 
	 }
	 public void GetTodayList(Context context,int PageIndex,int PageSize,Handler handler,int what)
	 {
		 Map<String,String> params = new HashMap<String, String>();
		 params.put("pageindex",String.valueOf(PageIndex));
		 params.put("pagesize",String.valueOf(PageSize));
		 // The baby code comes from the user stored under "spm_user", not from the caller.
		 String babycode = SPM.getUser(context,"spm_user").getBabyCode();
		 params.put("babycode",babycode);
		 post(context, "GetTodayList.aspx", params, handler, what); 
	 }
	 
	 public void GetRecordInfo(Context context,long RecordID,Handler handler,int what)
	 {
		 Map<String,String> params = new HashMap<String, String>();
		 params.put("recordid",String.valueOf(RecordID));
		 post(context, "GetTodayRecordInfo.aspx", params, handler, what);
	 }
	 /**
	  * Overload chosen by argument type: an int argument selects this one and
	  * GetTodayRecordInfo1.aspx keyed by ordernum, while a long selects the recordid version
	  * above.
	  */
	 public void GetRecordInfo(Context context,int ordernum,Handler handler,int what)
	 {
		 Map<String,String> params = new HashMap<String, String>();
		 params.put("ordernum",String.valueOf(ordernum));
		 post(context, "GetTodayRecordInfo1.aspx", params, handler, what);
	 }
	 
	 public void RecordCommend(Context context,long recordid,Handler handler,int what)
	 {
		 Map<String,String> params = new HashMap<String, String>();
		 params.put("recordid",String.valueOf(recordid));
		 post(context, "RecordCommend.aspx", params, handler, what);
	 }
	 
	 public void RecordComment(Context context,long recordid,Handler handler,int what)
	 {
		 Map<String,String> params = new HashMap<String, String>();
		 params.put("recordid",String.valueOf(recordid));
		 post(context, "RecordComment.aspx", params, handler, what);
	 }
	 
	 public void CommentBabyRecord(Context context,long recordid,Handler handler,int what,int Position)
	 {
		 Map<String,String> params = new HashMap<String, String>();
		 params.put("recordid",String.valueOf(recordid));
		 // attachtype is always 5 here, and Position is forwarded to the six-argument post next to
		 // what.
		 params.put("attachtype",String.valueOf(5));
		 post(context, "CommentBabyRecord.aspx", params, handler, what,Position); 
	 }
	 
	 public void CommentBabyRecord(Context context,Map<String,String> params,Map<String,File> fileMap,Handler handler,int what)
	 {
		 // Caller builds the whole parameter map; fileMap goes to the post overload that takes
		 // files.
		 post(context, "CommentBabyRecord.aspx", params,fileMap, handler, what); 
	 }
	 public void CommentBabyRecord(Context context,Map<String,String> params,Handler handler,int what)
	 {
		 post(context, "CommentBabyRecord.aspx", params, handler, what); 
	 }
	 
	 public void DeleteComment(Context context,int commentid,int type,Handler handler,int what,int Position)
	 {
		 Map<String,String> params = new HashMap<String, String>();
		 params.put("commentid",String.valueOf(commentid));
		 params.put("type",String.valueOf(type));
		 post(context, "DeleteComment.aspx", params, handler, what,Position);
	 }
	 
	 public void DeleteRecord(Context context,long recordid,Handler handler,int what,int Position)
	 {
		 Map<String,String> params = new HashMap<String, String>();
		 params.put("recordid",String.valueOf(recordid));

		 post(context, "DeleteRecord.aspx", params, handler, what,Position); 
	 }
	 
	 public void setBgImg(Context context,Handler handler,int what,byte[] photo)
	 {
		 Map<String,String> params = new HashMap<String, String>();
		 // The photo bytes go to IMP.StoreBGImg under field name "Picture" with file name
		 // "BgImg.jpg".
		 post(context, IMP.StoreBGImg, params, photo, "Picture", "BgImg.jpg", handler, what);
	 }
	 
	 /**
	     * 计算文本在给定宽度和字号下占用的行数
	     * @param strValue
	     * @param ViewWidth
	     * @param fontSize
	     * @return
	     */
		public int GetTextViewLines(String strValue,int ViewWidth,float fontSize)
		{
			// Measures the whole string as one line with a fresh Paint at fontSize, then counts
			// full view widths and adds one. For example, 250px of text in a 100px view gives
			// floor(2.5)+1 = 3, and exactly 200px also gives 3. Word wrapping and typeface are not
			// considered, and ViewWidth must be above zero for a meaningful count.
			Paint FontPaint = new Paint();
			FontPaint.setTextSize(fontSize);
			
			float FontWidth = FontPaint.measureText(strValue);
			int ClearlyLineNumber = (int) Math.floor(FontWidth / ViewWidth);
			
			return ClearlyLineNumber+1;
		}
		/**
         * 设置喜欢列表，每个昵称可点击
         * @param context
         * @param tv
         * @param list
         */
        public void setCommendList(Context context,TextView tv, List<CommendModel> list){
        	// Joins every nickname with a trailing comma, e.g. ["Ann","Bo"] becomes "Ann,Bo,".
        	String CommendString = "";
        	 for (int i = 0; i < list.size(); i++) {// 遍历喜欢列表
        		 CommendString += list.get(i).getNickName() + ",";
                 
             }
        	 // Drops the final comma; an empty list leaves "" and no spans are added.
        	 if(CommendString.length()>1)
        		 CommendString = CommendString.substring(0, CommendString.length()-1);
        	SpannableString ss = new SpannableString(CommendString);
        	
        	// end is inclusive, so spans use end+1. Tracing "Ann,Bo": the first span is 0..3 and
        	// the second 4..6.
        	int start = 0;// start/end 为当前昵称首尾字符的下标
        	int end = 0;
        	for (int i = 0; i < list.size(); i++) {// 遍历喜欢列表
        		if(i==0){
        			start =0;
        			// The unary plus has no effect; end is just the last index of the first
        			// nickname.
        			end = +list.get(i).getNickName().length()-1;
        		}
               
        		System.out.println();
                // A stored VIP id of 0 means no login, so the tap opens the no-login profile
                // screen instead.
                if(SPM.getUser(context,"spm_user").getVipId()==0){
                	ss.setSpan(new ClickTextView_NoLogin(list.get(i).getVIPID(),context,list.get(i).getNickName()), start, end+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                else{
                	ss.setSpan(new ClickTextView(list.get(i).getVIPID(),context,list.get(i).getNickName()), start, end+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                
                
                // Skips the comma after the current name; the next end is computed only while
                // another name remains.
                start= end+2;

                    if(i+1<list.size()){

                    	 end =  start+list.get(i+1).getNickName().length()-1;
                    }
             }
        	tv.setText(ss);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        /**
         * 设置评论
         * @param context
         * @param tv
         * @param model
         */
        public void setCommentItem(final Context context,final TextView tv, CommentModel model){
            String type="[smile]";
        	String blank="  ";
        	String Content = model.getContent();

        	String value = "";
        	// Types outside 2..4 show just the nickname, two spaces and the content.
        	if(model.getAttachType()<2||model.getAttachType()>4)
        	{
        		value = model.getNickName()+blank+Content;
        	}
        	else if(model.getAttachType()==2)
        	{
        		// Empty content is replaced before value is built, so the icon offset computed
        		// later from Content still matches.
        		if(Content.equals(""))
        		{
        			Content="回复了图片";
        		}
	        	 value = model.getNickName()+blank+Content+blank+type;
        	}
        	else if(model.getAttachType()==3)
        	{
        		if(Content.equals(""))
        		{
        			Content="回复了录音";
        		}
	        	value = model.getNickName()+blank+Content+blank+type;
        	}
        	else if(model.getAttachType()==4)
        	{
        		if(Content.equals(""))
        		{
        			Content="回复了涂鸦";
        		}
	         	 value = model.getNickName()+blank+Content+blank+type;
        	}
        	
        	SpannableString ss = new SpannableString(value);
        	
        	ImageToUnicode.setIphoneImage(ss, context, value, (int)tv.getTextSize());
        	if(SPM.getUser(context,"spm_user").getVipId()==0){
        		// Nickname span runs from 0 to the nickname length, matching how value starts.
        		ss.setSpan(new ClickTextView_NoLogin(model.getVIPID(),context,model.getNickName()), 0, model.getNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	}else{
        		ss.setSpan(new ClickTextView(model.getVIPID(),context,model.getNickName()), 0, model.getNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	}
        	
        	// @用户名 设置为可点击
        	String[] ArrayData = value.split("@");
    		// Each piece after an "@" holds a mention; the name is its text up to the first space.
    		// For "Ann  hi @Bo ok", the name is "Bo", indexOf("@Bo") is 8, so the span covers
    		// 9..11. A repeated name resolves to its first occurrence.
    		for(int i=1;i<ArrayData.length;i++)
    		{
    			String tempDataStrings[] = ArrayData[i].split(" ");
    			// A piece made only of spaces splits into an empty array and is skipped.
    			if(tempDataStrings.length>0)
    			{
    				int start=value.indexOf("@"+tempDataStrings[0])+1;
    				int end=start+tempDataStrings[0].length();
    				if(SPM.getUser(context,"spm_user").getVipId()==0){
    					// Mention spans carry vipid 0 and only the name, since no id is known from
    					// the text.
    					ss.setSpan(new ClickTextView_NoLogin(0,context,tempDataStrings[0]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    				}else{
        				ss.setSpan(new ClickTextView(0,context,tempDataStrings[0]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    				}

    				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._0f3255)), start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    				ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    			}
    		}
        	{
        		// Colors and bolds the nickname on top of its click span.
        		int start=0;
				int end=model.getNickName().length();
				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._0f3255)), 0, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	}
        	if(model.getAttachType()>=2&&model.getAttachType()<=4)
        	{
        		Drawable drawable=null;
        		// Types 2 and 4 share the picture icon; type 3 uses the audio icon.
        		if(model.getAttachType()==2||model.getAttachType()==4)
        			drawable=context.getResources().getDrawable(R.drawable.commentpic);
        		else if(model.getAttachType()==3)
        			drawable=context.getResources().getDrawable(R.drawable.commentaudio);
        		// Bounds must be set or the ImageSpan has no size to draw.
        		drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
        		ImageSpan span = new ImageSpan( drawable ,ImageSpan.ALIGN_BOTTOM);
        		// The offset is the length of everything before the placeholder, so the icon and
        		// click span replace exactly "[smile]".
        		int start = (model.getNickName()+blank+Content+blank).length();
    		 	ss.setSpan( span, start , start+type.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    		 	ss.setSpan(new getRecordView(model.getAttachUrl(),context,model.getAttachType()), start, start+type.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	}
        	
        	
        	// #标签# 设置为可点击
        	String[] ArrayTag = value.split("#");
    		{
    			int tag=0;
    			// After splitting on "#", odd indexes hold text between paired hashes. For "a #b#
    			// c", index 1 is "b", start is 2, and end is 2+1+2 = 5, which covers "#b#".
    			for(int i=1;i<ArrayTag.length;i+=2)
    			{
    				int start=value.indexOf("#",tag);
    				int end=start+ArrayTag[i].length()+2;
    				System.out.println(i+"标题"+ArrayTag[i]+";;tag="+tag+"\n start"+start+"  end="+end);
    				String tempStr=value.substring(start);
    				int tempInt=tempStr.indexOf("#");
    				// A span is applied only when a '#' was found and the end falls within the
    				// text.
    				if(start!=-1&&tempInt!=-1&&value.length()>=end)
    				{
	    				// Only users with a non-zero VIP id get a ClickTextView_Tag; color and
	    				// bold follow below.
	    				if(SPM.getUser(context,"spm_user").getVipId()==0){
	    					ss.setSpan(null, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    					}
	    				else{
	    					ss.setSpan(new ClickTextView_Tag(context,ArrayTag[i]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    				}
	    				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._0f3255)), start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    				}
    				// The next search starts after this tag's closing '#', so repeated tags are
    				// found in order.
    				tag=end;
    			}
    		}
    		
			tv.setText(ss);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        
		/**
		 * Ignores time and returns an empty string.
		 */
		private String setBrowseTime(String time){
    		String str = "";
    		return str;
    	}
        
        /**
         * 标签设置
         * @param context
         * @param tv
         * @param title
         */
        public void setTagTitle(final Context context,final TextView tv, String title){
        	String value = title;
        	SpannableString ss = new SpannableString(value);
        	
        	ImageToUnicode.setIphoneImage(ss, context, value, (int)tv.getTextSize());
        	
        	// Same hash-pair scan as in setCommentItem, applied to the raw title without nickname
        	// or mention handling.
        	String[] ArrayTag = value.split("#");
    		{
    			int tag=0;
    			for(int i=1;i<ArrayTag.length;i+=2)
    			{
    				int start=value.indexOf("#",tag);
    				int end=start+ArrayTag[i].length()+2;
    				System.out.println(i+"标题"+ArrayTag[i]+";;tag="+tag+"\n start"+start+"  end="+end);
    				String tempStr=value.substring(start);
    				int tempInt=tempStr.indexOf("#");
    				// Skips the span when no '#' is found at start or the computed end runs past
    				// the title.
    				if(start!=-1&&tempInt!=-1&&value.length()>=end)
    				{
	    				if(SPM.getUser(context,"spm_user").getVipId()==0){
	    					ss.setSpan(null, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    					}
	    				else{
	    					ss.setSpan(new ClickTextView_Tag(context,ArrayTag[i]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    				}
	    				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._0f3255)), start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    				}
    				// Moves the search past the closing '#' so the next pair is looked for after
    				// it.
    				tag=end;
    			}
    		}
			tv.setText(ss);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        
        
        /**
         * Nickname tap target for logged-in users: opens ProFileActivity with the vipid and
         * username extras. context should be an Activity, since the intent sets no new-task flag.
         */
        class ClickTextView extends ClickableSpan implements View.OnClickListener
        ,UpdateAppearance{
        	
        	
        	public Context context;
        	public String username;
        	
        	public int vipid;
        	public ClickTextView(int vipid, Context context,String UserName) {
        		
        		this.vipid=vipid;
        		this.context = context;
        		this.username=UserName;
        	}
        	@Override
        	public void onClick(View v) {
        		Intent intent = new Intent(context, ProFileActivity.class);
        	    Bundle bundle = new Bundle();
        	    bundle.putInt("vipid", vipid);
        	    bundle.putString("username", username);
        	    intent.putExtras(bundle); 							
        	    context.startActivity(intent);
        	}
        	@Override
        	public void updateDrawState(TextPaint ds) {
        		// Removes the default link underline; color and bold come from separate spans.
        		ds.setUnderlineText(false);
        	}
        }
        
        /**
         * Same as ClickTextView, but opens ProFileActivity_NoLogin and is chosen when the stored
         * VIP id is 0.
         */
        class ClickTextView_NoLogin extends ClickableSpan implements View.OnClickListener
        ,UpdateAppearance{
        	
        	
        	public Context context;
        	public String username;
        	
        	public int vipid;
        	public ClickTextView_NoLogin(int vipid, Context context,String UserName) {
        		
        		this.vipid=vipid;
        		this.context = context;
        		this.username=UserName;
        	}
        	@Override
        	public void onClick(View v) {
        		Intent intent = new Intent(context, ProFileActivity_NoLogin.class);
        	    Bundle bundle = new Bundle();
        	    bundle.putInt("vipid", vipid);
        	    bundle.putString("username", username);
        	    intent.putExtras(bundle); 							
        	    context.startActivity(intent);
        	}
        	@Override
        	public void updateDrawState(TextPaint ds) {
        		ds.setUnderlineText(false);
        	}
        }
        /**
         * Tag tap target; title is the text between the hashes, sent as "tagname" to TagActivity.
         */
        class ClickTextView_Tag extends ClickableSpan implements View.OnClickListener
        ,UpdateAppearance{
        	
        	
        	public Context context;
        	public String title;
        	
        	
        	public ClickTextView_Tag( Context context,String title) {
        		
        		
        		this.context = context;
        		this.title=title;
        	}
        	@Override
        	public void onClick(View v) {
        		Intent intent = new Intent(context, TagActivity.class);
        	    Bundle bundle = new Bundle();
        	    bundle.putString("tagname", title);
        	    intent.putExtras(bundle); 							
        	    context.startActivity(intent);
        	}
        	@Override
        	public void updateDrawState(TextPaint ds) {
        		ds.setUnderlineText(false);
        	}
        }
        
        /**
         * Opens the comment's attachment. It does not override updateDrawState, so the default
         * ClickableSpan link styling applies over the icon.
         */
        class getRecordView extends ClickableSpan implements View.OnClickListener {
	    	
        	public String recordUrl;
        	public Context context;
        	public int commentType;
	    	public getRecordView(String url,Context cont,int type) {
	    		this.recordUrl = url;
	    		this.context = cont;
	    		this.commentType=type;
	    	}
		   
				@Override
				public void onClick(View v) {
					// Picture (2) and doodle (4) open CommentDetail, audio (3) opens BabyAudio,
					// and any other type does nothing.
					if(commentType==4||commentType==2){
						Intent intent = new Intent(context, CommentDetail.class);
				    	Bundle bundle = new Bundle();
				    	bundle.putString("recordurl", recordUrl);
				    	intent.putExtras(bundle);
				    	// The screen is started only when BabyApp.ActivityMap has no entry for its
				    	// class.
				    	if(!BabyApp.ActivityMap.containsKey(CommentDetail.class))
				    	{
				    		context.startActivity(intent);
				    	}
					}
					else if(commentType==3){
						Intent intent = new Intent(context, BabyAudio.class);
				    	Bundle bundle = new Bundle();
				    	bundle.putString("recordurl", recordUrl);
				    	intent.putExtras(bundle);
				    	// Same guard for the audio screen.
				    	if(!BabyApp.ActivityMap.containsKey(BabyAudio.class))
				    	{
				    		context.startActivity(intent);
				    	}
					}
			    	
					
				}
			}
    
}
