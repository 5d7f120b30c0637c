/*
 * Popup shown for one record's image, offering delete, save (download), report and cancel actions.
 * Delete hands the record to one of two business-logic singletons, chosen by type. Save shows a
 * ProgressDialog and starts a background thread that runs downLoadFile into SDPATH. That method
 * posts numbered messages to progressHandler, which reads the shared fileSize, downLoadFileSize
 * and pBar fields to update or dismiss the progress dialog and show toasts. Report opens
 * Setting_ReportActivity with the record id and report type.
 */
package com.daldalia.baby.today.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;
import com.daldalia.baby.setting.views.Setting_ReportActivity;
import com.daldalia.baby.today.bll.TodayBLL;
import com.daldalia.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;

public class GridDialog extends Dialog implements android.view.View.OnClickListener {
	private Button btnSave;
	private Button btnDelete;
	private Button btnCancel;
	private Button btnReport;
	public ProgressDialog pBar;
	private long recordid;
	private int position;
	private Handler handler;
	private int type; // 1记录2成长档案
	private Context context;
	private String imgRecordUrl;
	/**
	 * Running count of bytes written so far; reset to 0 before each read loop and read by
	 * progressHandler for the percentage.
	 */
	public int downLoadFileSize;
	public int fileSize; //下载文件大小
	public String fileNa; //下载的文件名
	public String fileEx; //下载的文件扩展
	private int reporttype; // 报告的类型
	/**
	 * Used both as the download target directory and as the path whose free space is checked
	 * before writing.
	 */
	private String SDPATH = Environment.getExternalStorageDirectory() + "/baby_file//";
	public String filename;

	/**
	 * recordid, position and handler are only passed on to the delete calls; imgurl is the
	 * download source and reporttype is forwarded to the report screen.
	 */
	public GridDialog(Context context, long recordid, int position, Handler handler, int bdelete, int type,
			String imgurl, int reporttype) {
		super(context);
		Window win = getWindow();
		win.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.grid_dialog);
		this.recordid = recordid;
		this.position = position;
		this.handler = handler;
		this.type = type;
		this.context = context;
		this.imgRecordUrl = imgurl;
		this.reporttype = reporttype;
		btnSave = (Button) this.findViewById(R.id.btnSave);
		btnDelete = (Button) this.findViewById(R.id.btnDelete);
		btnCancel = (Button) this.findViewById(R.id.btnCancel);
		btnReport = (Button) this.findViewById(R.id.btnReport);
		btnReport.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// bdelete == 1 shows Delete and hides Report; any other value hides Delete and leaves
		// Report as the layout defines it.
		if (bdelete == 1) {
			btnDelete.setVisibility(View.VISIBLE);
			btnReport.setVisibility(View.GONE);
		} else {
			btnDelete.setVisibility(View.GONE);
		}
	}

	public void bindEvent(Activity activity) {

	}

	//下载函数
	public void downLoadFile(String downloadUrl, String saveFile) throws IOException {
		// The saved name is the last URL path segment, e.g. ".../img/a.jpg" gives "a.jpg", written
		// as saveFile + filename, so saveFile must end with a separator.
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// 建立URL
			filename = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
			URL url = new URL(downloadUrl);

			// 打开连接
			URLConnection conn = url.openConnection();
			conn.connect();
			// 打开输入流
			is = conn.getInputStream();

			this.fileSize = conn.getContentLength();

			// A missing or zero content length throws, and the catch below turns that into message
			// -2.
			if (this.fileSize <= 0) {
				throw new RuntimeException("无法获知文件大小 ");
			}
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			// Without external storage, message 3 is sent and nothing is written.
			if (!FileUtils.externalCardAvailable()) {
				this.sendMsg(3);
			} else {
				File out = new File(saveFile);
				// saveFile is treated as a directory and created with any missing parents.
				if (!out.exists()) {
					out.mkdirs();
				}
				long availStore = FileUtils.getAvailableStore(SDPATH);

				if (availStore > this.fileSize) {
					fos = new FileOutputStream(saveFile + filename);
					byte buf[] = new byte[1024];
					downLoadFileSize = 0;
					// Message 0 arrives before any progress update, so the handler sets the bar
					// maximum first.
					this.sendMsg(0);
					do {
						// 循环读取
						int numread = is.read(buf);
						// End of stream sends message 2, which dismisses the progress dialog and
						// reports completion.
						if (numread == -1) {
							this.sendMsg(2);
							break;
						}
						fos.write(buf, 0, numread);
						downLoadFileSize += numread;

						// 更新进度条
						this.sendMsg(1);

					} while (true);
					try {
						is.close();
						fos.close();
					} catch (Exception ex) {
						Log.e("tag", "error: " + ex.getMessage(), ex);
					}

				} else {
					this.sendMsg(3);
				}
			}

		} catch (Exception e) {

			// Any exception in the download, including the size and stream checks above, maps to
			// message -2.
			this.sendMsg(-2);
			e.printStackTrace();
		} finally {
			// The streams are closed again here so they are released on the error path too; a
			// second close only logs if it throws.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
					Log.e("tag", "error: " + ex.getMessage(), ex);
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					Log.e("tag", "error: " + ex.getMessage(), ex);
				}
			}
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param flag
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		progressHandler.sendMessage(msg);
	}

	/**
	 * Created with no Looper argument, so it binds to the thread that builds the dialog, and the
	 * download thread's messages run there.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {		
			if(!Thread.currentThread().isInterrupted()){
				// Size in KB truncated to two decimals: fileSize 1536 gives 1536/1024 = 1.5, times
				// 100 = 150, giving 1.5k.
				double size = (int) (fileSize / 1024.0 * 100) / 100.0;
				switch (msg.what) {
				case 0:
					pBar.setMax(fileSize);
					pBar.setMessage("大小:" + size + "k");
					// falls through to the progress update
				case 1:
					pBar.setProgress(downLoadFileSize);
					// Integer percentage: 768 of 1536 bytes gives 76800 / 1536 = 50.
					int result = downLoadFileSize * 100 / fileSize;
					pBar.setMessage("总大小:" + size + "k,已下载 " + result + "%");
					break;
				case 2:
					pBar.dismiss();
					Toast.makeText(context, "文件下载完成,保存到/baby_file/文件夹下", Toast.LENGTH_LONG).show();
					break;
				case -1:
					String error = msg.getData().getString("error");				
					Toast.makeText(context, error, Toast.LENGTH_LONG).show();
					break;
				case 3:
					pBar.dismiss();
					Toast.makeText(context, "内存空间不足", Toast.LENGTH_SHORT).show();
					break;
				case -2:
					pBar.dismiss();
					Toast.makeText(context, "图片不存在", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDelete:
			// type 1 deletes a record; any other type deletes fairyland content.
			if (this.type == 1) {
				TodayBLL.getInstance().DeleteRecord(this.getContext(), recordid, handler, R.id.btnMore, position);
			} else {
				FireLandBLL.getInstance().DeleteLandContent(this.getContext(), recordid, handler, R.id.btnMore,position);
			}
			dismiss();
			break;
		case R.id.btnSave:
			// pBar must exist before the thread starts, since progressHandler dereferences it on
			// every message.
			pBar = new ProgressDialog(context);
			pBar.setTitle("正在下载");
			pBar.setMessage("请稍候...");
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pBar.show();
			new Thread() {
				@Override
				public void run() {
					try {
						downLoadFile(imgRecordUrl, SDPATH);
					} catch (ClientProtocolException e) {
						e.printStackTrace(); 
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
			// Only this popup closes; the progress dialog and download thread keep running.
			dismiss();
			break;
		case R.id.btnReport:			
			Intent intent = new Intent(context, Setting_ReportActivity.class); 
			Bundle bundle=new Bundle();
			bundle.putLong("recordid", recordid);
			bundle.putInt("reporttype", reporttype);			
			intent.putExtras(bundle);
			context.startActivity(intent); 
			dismiss();
			break;
		case R.id.btnCancel:
			dismiss();
			break;
		}
	}

}
