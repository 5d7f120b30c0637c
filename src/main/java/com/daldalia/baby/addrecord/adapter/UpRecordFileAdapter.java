/*
 * Lists added records waiting for upload, one row each with a thumbnail, a title and two buttons.
 * Record type 1 is decoded as an image from its file path, and type 2 shows a video frame or a
 * fallback drawable. Clicks from both buttons arrive in this adapter with the row position read
 * from the button tag. OK brings up the "Today" tab and starts UpFileService with upType 1 for
 * that position. Delete, once confirmed, removes the record by its ID from the database and from
 * the app-wide record list.
 */
package com.daldalia.baby.addrecord.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.bll.AddRecordBll;
import com.daldalia.baby.addrecord.model.AddRecordModel;
import com.daldalia.baby.addrecord.service.UpFileService;
import com.daldalia.baby.addrecord.views.UpAddRecordFileActivity;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.common.views.TabHome;
import com.daldalia.utils.DialogUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.List;

public class UpRecordFileAdapter extends BaseAdapter implements View.OnClickListener {

	private UpAddRecordFileActivity context;
	private List<AddRecordModel> list;
	private LayoutInflater inflater;
	/**
	 * Shared across getView calls and replaced on each one, so it is valid only for the row
	 * currently being bound.
	 */
	private ItemHolder itemHolder;

	public UpRecordFileAdapter(UpAddRecordFileActivity context,
			List<AddRecordModel> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	class ItemHolder {

		public ImageView imgPic;
		public TextView tvTitle;
		public Button btnOk;
		public Button btnDelete;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddRecordModel model = list.get(position);

		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.add_record_upfile_item, parent,false);
			itemHolder = new ItemHolder();
			itemHolder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			itemHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			itemHolder.btnOk = (Button) convertView.findViewById(R.id.btnOk);
			itemHolder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
			convertView.setTag(itemHolder);
		}

		if (model.getRedcordType() == 1) {
			// Turns the stored path into a file URI so decodeBitmap can open it through the
			// content resolver; if decoding fails, the row gets a null bitmap.
			itemHolder.imgPic.setImageBitmap(decodeBitmap(Uri.parse("file://"
					+ model.getRecord())));
		} else if (model.getRedcordType() == 2) {
			if (getBitmap(model.getRecord()) != null) {
				itemHolder.imgPic.setImageBitmap(getBitmap(model.getRecord()));
			} else {
				// Used when no thumbnail comes back, for example on API levels below 8 or for an
				// unreadable video.
				itemHolder.imgPic.setImageResource(R.drawable.video);
			}
		}
		itemHolder.tvTitle.setText(model.getTitle());
		if(model.getTitle()==null||model.getTitle().equals("")){
			itemHolder.tvTitle.setText(model.getTitle());
		}
		itemHolder.btnOk.setOnClickListener(this);
		// The position is set again on every bind, because recycled rows reuse the same button
		// objects.
		itemHolder.btnOk.setTag(position);
		itemHolder.btnDelete.setOnClickListener(this);
		itemHolder.btnDelete.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		final int position = (Integer) v.getTag();
		// The button's direct parent must be a LinearLayout, or the cast throws
		// ClassCastException.
		LinearLayout linearlayout = (LinearLayout) v.getParent();
		Button btnOk = (Button) linearlayout.findViewById(R.id.btnOk);
		Button btnDelete = (Button) linearlayout.findViewById(R.id.btnDelete);

		switch (v.getId()) {

		case R.id.btnOk:
			// TabHome.mth must already exist, which is only the case after a TabHome has been
			// created.
			TabHome.mth.setCurrentTabByTag("Today");
			Intent intentActivity = new Intent(context, TabHome.class);
			context.startActivity(intentActivity);

			Intent intent = new Intent(context, UpFileService.class);
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			// upType 1 tells UpFileService this position refers to a record; land content uses 2.
			bundle.putInt("upType", 1);
			intent.putExtras(bundle);
			context.startService(intent);

			break;

		case R.id.btnDelete:
			DialogUtil.confirm(context, "确实要删除嘛?",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Builds the delete condition from the record at this position in the
							// app-wide list; a record with id 42 gives "ID=42". That list's order
							// must match the rows shown here.
							int result = AddRecordBll
									.getInstance()
									.delRecordDataBase(
											context,
											"ID="
													+ BabyApp.appStatus
															.getAddRecordModelList()
															.get(position)
															.getId());
							// When no row is deleted, the list and the display stay as they are.
							if (result > 0) {
								Toast.makeText(context, "删除成功",
										Toast.LENGTH_SHORT).show();
								// Dropping the entry only after a successful delete keeps the
								// memory list in step with the database.
								BabyApp.appStatus.getAddRecordModelList()
										.remove(position);
								UpRecordFileAdapter.this.notifyDataSetChanged();
							}
						}
					}, null);
			break;
		}
	}

	private Bitmap decodeBitmap(Uri originalUri) {
		BufferedInputStream is = null;
		Bitmap bitmap = null;
		try {
			is = new BufferedInputStream(context.getContentResolver()
					.openInputStream(originalUri));
			// Decodes the whole image without downscaling; a caught OutOfMemoryError leaves the
			// result null.
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {

			System.gc();
			oom.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	/**
	 * Returns a video thumbnail, or null below API level 8.
	 */
	public Bitmap getBitmap(String imgPath) {
		Bitmap bitmap = null;
		if (getAndroidSDKVersion() >= 8) {
			// Kind 1 requests the mini thumbnail size.
			bitmap = ThumbnailUtils.createVideoThumbnail(imgPath, 1);
		}
		return bitmap;
	}

	public int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Parses the SDK string; a parse failure returns -1, so getBitmap skips the thumbnail.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			System.out.println(e.toString());
			version = -1;
		}
		return version;
	}

}
