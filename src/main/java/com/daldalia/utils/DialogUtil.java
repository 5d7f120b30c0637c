/*
 * Builds the app's progress, alert and confirm dialogs. Progress helpers show a ProgressDialog,
 * replace its content with the progress_dialog layout and write the message into its tvMessage
 * view. The overloads that take an existing dialog reuse it and show it again only if it is
 * hidden. Every progress helper returns the dialog so the caller can dismiss it. Alerts use
 * AlertDialog.Builder with the info title and an OK button; the five-argument confirm puts
 * confirm_dialog into a created dialog and wires its buttons itself.
 */
package com.daldalia.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.common.views.BaseActivity;

/**
 * 提示框
 * 
 *
 */
public class DialogUtil {
	
	/**
	 * 显示进度对话框
	 * @param context
	 * @param msg
	 * @return 进度对话框
	 */
	public static ProgressDialog showProgressDialog(Context context,String msg){
		// The context must be a BaseActivity, or the cast throws ClassCastException.
		BaseActivity activity = (BaseActivity)context;
		ProgressDialog progressDailog = new ProgressDialog(activity);
		// show runs first because the dialog builds its default content when first created.
		// Setting the layout afterwards keeps that default from replacing it.
		progressDailog.show();
		progressDailog.setContentView(R.layout.progress_dialog);
		
		TextView tvMessage = (TextView)progressDailog.findViewById(R.id.tvMessage);
		tvMessage.setText(msg);
		
		return progressDailog;
	}
	
	/**
	 * Returns the dialog shown, which is a new one for a null argument, so the caller can dismiss it.
	 */
	public static ProgressDialog showProgress(Context context,ProgressDialog progressDailog,String msg){
		if(progressDailog != null){
			if(!progressDailog.isShowing()){
				progressDailog.show();
				progressDailog.setContentView(R.layout.progress_dialog);
			}
			
			// A null message keeps the text already shown, whereas a newly made dialog gets its
			// text set even when it is null.
			if(msg != null){
				TextView tvMessage = (TextView)progressDailog.findViewById(R.id.tvMessage);
				tvMessage.setText(msg);
			}
		}else{
			progressDailog = new ProgressDialog(context);
			progressDailog.show();
			progressDailog.setContentView(R.layout.progress_dialog);
			
			TextView tvMessage = (TextView)progressDailog.findViewById(R.id.tvMessage);
			tvMessage.setText(msg);
		}
		return progressDailog;
	}
	
	/**
	 * Unlike showProgress, this always rewrites the text from the resource id, even on a dialog
	 * that is already showing.
	 */
	public static ProgressDialog showProgressDialog(Context context,
			ProgressDialog dialog, int messageID) {

	
		if (dialog != null) {
			if (!dialog.isShowing()) {
				dialog.show();
				dialog.setContentView(R.layout.progress_dialog);
			}
			
			// When the dialog is already showing, the layout is not set again. tvMessage is found
			// only if a helper here set progress_dialog earlier.
			TextView tvMessage = (TextView) dialog
					.findViewById(R.id.tvMessage);
			tvMessage.setText(messageID);

		} else {
			dialog = new ProgressDialog(context);
			dialog.show();
			dialog.setContentView(R.layout.progress_dialog);
			
			TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
			tvMessage.setText(messageID);
		}
		return dialog;
    }
	
	/**
	 * 显示进度对话框
	 * @param context
	 * @param msgResourceID
	 * @return 进度对话框
	 */
	public static ProgressDialog showProgressDialog(Context context,int msgResourceID){
		// Same cast rule as the string overload: a non-BaseActivity context throws.
		BaseActivity activity = (BaseActivity)context;
		ProgressDialog progressDailog = new ProgressDialog(activity);
		progressDailog.show();
		progressDailog.setContentView(R.layout.progress_dialog);

		TextView tvMessage = (TextView)progressDailog.findViewById(R.id.tvMessage);
		tvMessage.setText(msgResourceID);

		return progressDailog;
	}
	
	/**
	 * 显示提示框
	 * @param context
	 * @param info
	 */
	public static void alert(Context context,String info,DialogInterface.OnClickListener clickListener){
		new AlertDialog.Builder(context)
							.setTitle(R.string.info)
							.setMessage(info)
							.setPositiveButton(R.string.dialog_ok,clickListener)
							.show();
	}

	public static void alert(Context context,int infoID,DialogInterface.OnClickListener clickListener){
		new AlertDialog.Builder(context)
							.setTitle(R.string.info)
							.setMessage(infoID)
							.setPositiveButton(R.string.dialog_ok,clickListener)
							.show();
	}
	
	/**
	 * The image view becomes the dialog's custom view, so it must not already have a parent view.
	 */
	public static void alert(Context context,String topinfo,ImageView toprecord,DialogInterface.OnClickListener clickListener){
		new AlertDialog.Builder(context)
							.setTitle(R.string.info)
							.setMessage(topinfo)
							.setView(toprecord)
							.setPositiveButton(R.string.dialog_ok,clickListener)
							.show();
	}

	/**
	 * 
	 * @param context
	 * @param info
	 * @param yesListener
	 * @param noListner
	 */
	public static void confirm(Context context,String info,DialogInterface.OnClickListener yesListener,DialogInterface.OnClickListener noListner){	
		// Labels are resolved to strings first; a null listener still lets its button close the
		// dialog.
		new AlertDialog.Builder(context)
							.setTitle(context.getString(R.string.info))
							.setMessage(info)
							.setPositiveButton(context.getString(R.string.ok), yesListener)
							.setNegativeButton(context.getString(R.string.no), noListner)
							.show();
	}

	/**
	 *
	 * @param context
	 * @param title
	 * @param info
     * @param yesListener
     * @param cancleListener
     */
	public static void confirm(Context context,String title,String info, final DialogInterface.OnClickListener yesListener,final DialogInterface.OnClickListener cancleListener){

		// 创建dialog对象
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window content is replaced, for the same reason as the
		// progress dialog. The buttons below are looked up from confirm_dialog.
		dlg.show();
		dlg.getWindow().setContentView(R.layout.confirm_dialog);

		// 初始化控件
		TextView tvTitle = (TextView)dlg.findViewById(R.id.tvDialogTitle);
		TextView tvInfo = (TextView)dlg.findViewById(R.id.tvInfo);
		Button btnYes = (Button)dlg.findViewById(R.id.btnYes);
		Button btnNo = (Button)dlg.findViewById(R.id.btnNo);
		tvTitle.setText(title);
		tvInfo.setText(info);
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(yesListener != null){
					// The listener gets a null dialog and a which value of 0, so it must not rely
					// on either. The dialog is dismissed only after the listener returns.
					yesListener.onClick(null, 0);
				}
				dlg.dismiss();
			}
		});

		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(cancleListener != null){
					cancleListener.onClick(null,0);
				}
				dlg.dismiss();

			}
		});
	}
}
