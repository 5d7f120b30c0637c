/*
 * Uploads pending records or fairy-land content from a started service, picking by the position
 * extra an item carried in the intent, one item of the pending list on BabyApp.appStatus, or the
 * whole list. onStart first adds local previews to TodayActivity's feed when that screen is open,
 * then sends a request through AddRecordBll or FireLandBLL with handler as the reply target. The
 * handler parses each reply, deletes the uploaded item from the local database and the list, and
 * reports to the add-record handler. A full upload loops between upFileAll and the handler's case
 * 2 until the list is empty. positionRecord, upType, index and bitmap carry state from a request
 * to its reply.
 */
package com.daldalia.baby.addrecord.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.View;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.bll.AddRecordBll;
import com.daldalia.baby.addrecord.model.AddRecordModel;
import com.daldalia.baby.addrecord.model.AddRecordResult;
import com.daldalia.baby.addrecord.views.UpAddRecordFileActivity;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.model.LandContentModel;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;
import com.daldalia.baby.fairlyland.views.LandContentMoreListActivity;
import com.daldalia.baby.today.views.TodayActivity;
import com.daldalia.utils.SPM;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UpFileService extends Service{
	
	private static final String TAG = "开启上传服务";
	private UpFileService self = this;
	//上传文件
	public static final int UPFILE=3;
	/**
	 * Sent with obj "1" when onStart finds no network; the service then stops without uploading.
	 */
	public static final int NOTNETWORK=4;
	private AddRecordBll bll = AddRecordBll.getInstance();
	private FireLandBLL landBll = FireLandBLL.getInstance();
	/**
	 * Set by setTodayActivity and read by the handler when a reply carries a record URL.
	 */
	public Bitmap bitmap;
	//信息的位置
	public int positionRecord = 0;
	/**
	 * 1 selects records (AddRecordModel, AddRecordBll); the if/else branches treat any other value
	 * as fairy-land content, while the switches act only on 1 and 2.
	 */
	public int upType = 1;
	/**
	 * Database ID of the item carried in the intent when positionRecord is -2; the handler's
	 * UPFILE case deletes the row with this ID after a successful reply.
	 */
	public int index = 0;
	
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null because the service is only started, never bound.
		return null;
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Connectivity is checked before any extras are read, so a start without network neither
		// shows previews nor touches the pending lists.
		if(!BabyApp.appStatus.isNetworkEnable()){
			Message msg = new Message();
			msg.what = NOTNETWORK;
			msg.obj = "1";
			BabyApp.appStatus.getAddRecordHandler().sendMessage(msg);
			self.stopSelf();
		}else{
			// A failed read is only logged and both fields keep their current values, so upType
			// stays 1 on a first start.
			try {
				positionRecord = intent.getExtras().getInt("position");
				upType = intent.getExtras().getInt("upType");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Item carried in the intent: its preview is shown first, then it is sent with request
			// type UPFILE.
			if(positionRecord ==-2){   //单个信息上传服务
				index =  intent.getExtras().getInt("index");
				if(upType == 1){
					AddRecordModel model = (AddRecordModel) intent
					.getExtras().getSerializable("model");
					if(BabyApp.ActivityMap.get(TodayActivity.class)!=null){
						TodayActivity activity = (TodayActivity) BabyApp.ActivityMap
								.get(TodayActivity.class);
						setTodayActivity(activity,model);
						activity.adapter.notifyDataSetChanged();
						activity.listBaby.setSelection(0);
					}
					upFileModel(index, model);
				}else{
					
					// Land content shows the loading panel on LandContentMoreListActivity instead
					// of adding a feed preview.
					if(BabyApp.ActivityMap.get(LandContentMoreListActivity.class)!=null){
						LandContentMoreListActivity activity = (LandContentMoreListActivity) BabyApp.ActivityMap
						.get(LandContentMoreListActivity.class);
						activity.layoutUpFile.setVisibility(View.VISIBLE);
						activity.loadingView.startAnim();
						activity.loadingView.showText();
					}
					LandContentModel model = (LandContentModel) intent
					.getExtras().getSerializable("model");
					upFileModel(index, model);
				}
				
			}else if(positionRecord == -1) { //上传所有
				// Previews are added only when TodayActivity is open; upFileAll runs either way.
				if(BabyApp.ActivityMap.get(TodayActivity.class)!=null){
					TodayActivity activity = (TodayActivity) BabyApp.ActivityMap
							.get(TodayActivity.class);
					switch (upType) {
					case 1:
						if(BabyApp.appStatus.getAddRecordModelList()!=null&&BabyApp.appStatus.getAddRecordModelList().size()>0){
							for ( int i = 0; i < BabyApp.appStatus.getAddRecordModelList().size(); i++) {
								AddRecordModel model = BabyApp.appStatus.getAddRecordModelList().get(i);
								setTodayActivity(activity,model);
							}
							activity.adapter.notifyDataSetChanged();
							activity.listBaby.setSelection(0);
						}
						break;
					// Land items are mapped onto an AddRecordModel with no sound so
					// setTodayActivity can show them; their type decides between image and video
					// thumbnail.
					case 2:
						LandContentModel model = null;
						if(BabyApp.appStatus.getLandContentModelList()!=null&&BabyApp.appStatus.getLandContentModelList().size()>0){
							for ( int i = 0; i < BabyApp.appStatus.getLandContentModelList().size(); i++) {
								model = BabyApp.appStatus.getLandContentModelList().get(i);
								AddRecordModel recordModel = new AddRecordModel();
								recordModel.setRecord(model.getContentURL());
								recordModel.setRedcordType(model.getType());
								recordModel.setHasSound(0);
								recordModel.setTitle(model.getTitle());
								setTodayActivity(activity,recordModel);
							}
							activity.adapter.notifyDataSetChanged();
							activity.listBaby.setSelection(0);
						}
						break;
					default:
						break;
					}
				}
				upFileAll();
			}else{  //单个上传
				// Index into the pending list: preview that entry, then upload it with request
				// type 1, which the handler answers in case 1.
				if(BabyApp.ActivityMap.get(TodayActivity.class)!=null){
					TodayActivity activity = (TodayActivity) BabyApp.ActivityMap
							.get(TodayActivity.class);
					AddRecordModel model = null;
					if(upType==1){
						if(BabyApp.appStatus.getAddRecordModelList()!=null&&BabyApp.appStatus.getAddRecordModelList().size()>positionRecord){
							model = BabyApp.appStatus.getAddRecordModelList().get(positionRecord);
						}
					}else{
						LandContentModel landContentModel = BabyApp.appStatus.getLandContentModelList().get(positionRecord);
						model = new AddRecordModel();
						model.setRecord(landContentModel.getContentURL());
						model.setRedcordType(landContentModel.getType());
						model.setHasSound(0);
						model.setTitle(landContentModel.getTitle());
					}
					setTodayActivity(activity,model);
					activity.adapter.notifyDataSetChanged();
					activity.listBaby.setSelection(0);
				}
				upFileOne(positionRecord,1);
			}
		}
		
	}

	/**
	 * Created on the thread that builds the service, the main thread, so handleMessage may touch
	 * activity views. msg.obj is the reply text parsed as JSON, and the what codes line up with
	 * the type passed to addRecord or AddLandContent: 1 from upFileOne for one list item, 2 from
	 * upFileAll, UPFILE from upFileModel.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String data = msg.obj.toString();
			AddRecordResult baseResult = JsonParser.getInstance().parseAddRecord(data);
			// Only resultcode 1 deletes anything; any other code goes to the else branch, which
			// reports "-1" and leaves the item pending.
			if(baseResult.getResultcode()==1){
				switch (msg.what) {
				case 1:
					if(upType==1){
						if(baseResult.getRecordurl()!=null&&!baseResult.getRecordurl().equals("")){
							TodayActivity activity = (TodayActivity) BabyApp.ActivityMap
							.get(TodayActivity.class);
							// Caches the bitmap decoded for the local preview under the server URL
							// as well, so the feed shows it without downloading. bitmap holds only
							// the last one decoded by setTodayActivity. Skipped when Today is closed.
							if(activity!=null)
							activity.imgLoader.addBitmapToCache(baseResult.getRecordurl()+PhotoSize.PicBig , bitmap);
						}
						// The local row is deleted first and the list entry is removed only when
						// the delete counted at least one row, keeping database and list in step.
						if(BabyApp.appStatus.getAddRecordModelList()!= null&&BabyApp.appStatus.getAddRecordModelList().size()>positionRecord){
							AddRecordModel model = BabyApp.appStatus.getAddRecordModelList().get(positionRecord);
							int result = bll.delRecordDataBase(self, "ID="+model.getId());
							if(result>0){
								BabyApp.appStatus.getAddRecordModelList().remove(positionRecord);
							}
						}
						// For records the report and stopSelf run whether or not a row was
						// deleted.
						Message baseMsg = new Message();
						baseMsg.what = UPFILE;
						baseMsg.obj = "1";
						BabyApp.appStatus.getAddRecordHandler().sendMessage(baseMsg);
						if(BabyApp.ActivityMap.get(UpAddRecordFileActivity.class)!=null){
							UpAddRecordFileActivity activity = (UpAddRecordFileActivity) BabyApp.ActivityMap
									.get(UpAddRecordFileActivity.class);
							if(activity.adapter!=null){
								activity.adapter.notifyDataSetChanged();
							}
						}
						self.stopSelf();
					}else{
						// Land content reports with "2" and stops only when its row was deleted.
						LandContentModel model = BabyApp.appStatus.getLandContentModelList().get(positionRecord);
						int result = landBll.delLandContentFormDataBase(self, model.getId());
						if(result>0){
							BabyApp.appStatus.getLandContentModelList().remove(positionRecord);
							Message baseMsg = new Message();
							baseMsg.what = UPFILE;
							baseMsg.obj = "2";
							BabyApp.appStatus.getAddRecordHandler().sendMessage(baseMsg);
							if(BabyApp.ActivityMap.get(UpAddRecordFileActivity.class)!=null){
								UpAddRecordFileActivity activity = (UpAddRecordFileActivity) BabyApp.ActivityMap
										.get(UpAddRecordFileActivity.class);
								if(activity.adapterLand!=null){
									activity.adapterLand.notifyDataSetChanged();
								}
							}
							self.stopSelf();
						}
					}
					break;
				// One step of a full upload: positionRecord is 0 here, so the head of the list is
				// removed and upFileAll sends the new head. Example: with 3 pending records and
				// each delete succeeding, this case runs 3 times, then upFileAll finds the list
				// empty, sends UPFILE "1" and stops.
				case 2:
					if(upType==1){
						AddRecordModel model = BabyApp.appStatus.getAddRecordModelList().get(positionRecord);
						int result = bll.delRecordDataBase(self, "ID="+model.getId());
						if(result>0){
							BabyApp.appStatus.getAddRecordModelList().remove(positionRecord);
							if(BabyApp.ActivityMap.get(UpAddRecordFileActivity.class)!=null){
								UpAddRecordFileActivity activity = (UpAddRecordFileActivity) BabyApp.ActivityMap
										.get(UpAddRecordFileActivity.class);
								if(activity.adapter!=null){
									activity.adapter.notifyDataSetChanged();
								}
							}
						}
						upFileAll();
					}else{
						LandContentModel model = BabyApp.appStatus.getLandContentModelList().get(positionRecord);
						int result = landBll.delLandContentFormDataBase(self, model.getId());
						if(result>0){
							BabyApp.appStatus.getLandContentModelList().remove(positionRecord);
							if(BabyApp.ActivityMap.get(UpAddRecordFileActivity.class)!=null){
								UpAddRecordFileActivity activity = (UpAddRecordFileActivity) BabyApp.ActivityMap
										.get(UpAddRecordFileActivity.class);
								if(activity.adapterLand!=null){
									activity.adapterLand.notifyDataSetChanged();
								}
							}
						}
						upFileAll();
					}
					break;
				case UPFILE:
					if(upType==1){
						// The intent-carried item is not in the pending list, so only its database
						// row, found by index, is deleted; the service stops whatever the delete
						// returned.
						int result = bll.delRecordDataBase(self , "ID="+index);
						if(result > 0){
							if(baseResult.getRecordurl()!=null&&!baseResult.getRecordurl().equals("")){
								TodayActivity activity = (TodayActivity) BabyApp.ActivityMap
								.get(TodayActivity.class);
								if(activity!=null)
								activity.imgLoader.addBitmapToCache(baseResult.getRecordurl()+PhotoSize.PicBig , bitmap);
							}
							Message baseMsg = new Message();
							baseMsg.what = UPFILE;
							baseMsg.obj = "1";
							BabyApp.appStatus.getAddRecordHandler().sendMessage(baseMsg);
						}
					}else{
						int result = landBll.delLandContentFormDataBase(self, index);
						if(result>0){
							Message baseMsg = new Message();
							baseMsg.what = UPFILE;
							baseMsg.obj = "2";
							BabyApp.appStatus.getAddRecordHandler().sendMessage(baseMsg);
						}
					}
					self.stopSelf();
					break;
				default:
					break;
				}
			}else{
				Message baseMsg = new Message();
				baseMsg.what = UPFILE;
				baseMsg.obj = "-1";
				BabyApp.appStatus.getAddRecordHandler().sendMessage(baseMsg);
			}
		}
	};
	
	/**
	 * 解码本地图片
	 */
	private Bitmap decodeBitmap(String imagePath) {
		Bitmap bitmap = null;
		Uri uri = Uri.parse("file://"+imagePath);
		BufferedInputStream bufferedInputStream = null;
		try {
			
			bufferedInputStream = new BufferedInputStream(getContentResolver().openInputStream(uri));
			bitmap = BitmapFactory.decodeStream(bufferedInputStream);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		}finally{
			if(bufferedInputStream != null) {
				try {
					bufferedInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Android 获得视频的缩略图
	 */
	public Bitmap getVideoBitmap(String recordURL){
		Bitmap bitmap = null;
		// ThumbnailUtils exists from API level 8; older devices get the bundled big_video drawable
		// instead of a frame from the video.
		if(getAndroidSDKVersion()>=8){
			bitmap = ThumbnailUtils.createVideoThumbnail(recordURL, Thumbnails.MINI_KIND);
		}else{
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.big_video);
		}
		return bitmap;
	}
	
	public int getAndroidSDKVersion() {
		int version = -1;
		try {
			// Build.VERSION.SDK is a string; an unparsable value leaves -1, which getVideoBitmap
			// treats as an old device.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}
	
	public void setTodayActivity(TodayActivity activity,AddRecordModel model){
		// Builds a feed entry for an upload that has no server ID yet: record ID 0, zero counts,
		// creator details from the stored "spm_user" and the date text 刚刚 (just now). The entry
		// goes to position 0 of the adapter list, and callers then call notifyDataSetChanged and
		// scroll to the top.
		BabyRecordModel babyRecordModel = new BabyRecordModel();
		babyRecordModel.setRecordID(0);
		babyRecordModel.setRecordType(model.getRedcordType());
		babyRecordModel.setRecordUrl(model.getRecord());
		babyRecordModel.setHasSound(model.getHasSound());
		babyRecordModel.setSoundUrl(model.getSound());
		babyRecordModel.setTitle(model.getTitle());
		babyRecordModel.setCreateID(SPM.getUser(self, "spm_user").getVipId());
		babyRecordModel.setCreaterPic(SPM.getUser(self, "spm_user").getVipPic());
		babyRecordModel.setNickName(SPM.getUser(self, "spm_user").getNickName());
		babyRecordModel.setCreateDate("刚刚");
		babyRecordModel.setCommend(0);
		babyRecordModel.setMyCommendStatus(0);
		babyRecordModel.setCommentNum(0);
		babyRecordModel.setCommentList(null);
		babyRecordModel.setCommendList(null);
		// Type 1 is decoded as an image and every other type gets a video thumbnail; either way
		// the bitmap is cached under the local path plus PhotoSize.PicBig.
		if(model.getRedcordType() == 1){
			bitmap = decodeBitmap(model.getRecord());
			activity.imgLoader.addBitmapToCache(model.getRecord()+PhotoSize.PicBig , bitmap);
		}else{
			bitmap = getVideoBitmap(model.getRecord());
			activity.imgLoader.addBitmapToCache(model.getRecord()+PhotoSize.PicBig , bitmap);
		}
		activity.adapter.list.add(0, babyRecordModel);
	}
	
	public void upFileModel(int index,Object object){
		// Sends with request type UPFILE, so the reply lands in the handler's UPFILE case. Records
		// send their file as "record" and, when hasSound is 1, the audio as "sound", with the text
		// fields as string parameters; land content sends one "content" file for its fairy land.
		switch (upType) {
		case 1:
			AddRecordModel model = (AddRecordModel) object;
			Map<String,File> mapFile = new HashMap<String, File>();
			mapFile.put("record",new File(model.getRecord()));
			if(model.getHasSound()==1){
				mapFile.put("sound",new File(model.getSound()));
			}
			Map<String,String> params = new HashMap<String, String>();
			params.put("babycode", model.getBabyCode());
			params.put("recordtype", model.getRedcordType()+"");
			params.put("title", model.getTitle());
			params.put("hassound", model.getHasSound()+"");
			params.put("latitude", model.getLatitude()+"");
			params.put("longitude", model.getLongitude()+"");
			params.put("showstate", model.getShowState()+"");
			bll.addRecord(self,handler, UPFILE , params, mapFile );
			break;
		case 2:
			LandContentModel landContentModel = (LandContentModel) object;
			Map<String,File> mapFileLand = new HashMap<String, File>();
			mapFileLand.put("content",new File(landContentModel.getContentURL()));
	     	landBll.AddLandContent(self,landContentModel.getFairyLandID(),landContentModel.getTitle(),
	     			 landContentModel.getType(),mapFileLand,handler,UPFILE);
			break;
		default:
			break;
		}
	}
	
	//单个上传
	public void upFileOne(int position,int type){
		// Stores position so the handler can find and remove the same list entry when the reply
		// arrives; type becomes the reply's what code, 1 or 2.
		this.positionRecord = position;
		if(upType==1){
			AddRecordModel model = BabyApp.appStatus.getAddRecordModelList().get(position);
			Map<String,String> params = new HashMap<String, String>();
			params.put("babycode", model.getBabyCode());
			params.put("recordtype", model.getRedcordType()+"");
			params.put("title", model.getTitle());
			params.put("hassound", model.getHasSound()+"");
			params.put("latitude", model.getLatitude()+"");
			params.put("longitude", model.getLongitude()+"");
			params.put("showstate", model.getShowState()+"");
			Map<String,File> mapFile = new HashMap<String, File>();
			mapFile.put("record",new File(model.getRecord()));
			if(model.getHasSound()==1){
				mapFile.put("sound",new File(model.getSound()));
			}
			bll.addRecord(self,handler, type , params, mapFile );
		}else{
			LandContentModel landContentModel = BabyApp.appStatus.getLandContentModelList().get(position);
			Map<String,File> mapFileLand = new HashMap<String, File>();
			 mapFileLand.put("content",new File(landContentModel.getContentURL()));
	   		 landBll.AddLandContent(self,landContentModel.getFairyLandID(),landContentModel.getTitle(),
	     			 landContentModel.getType(),mapFileLand,handler,type);
		}
	}
	
	// 完整上传
	public void upFileAll() {
		// Always sends the list head, index 0, because each successful reply removes the head
		// before calling this again; an empty or null list ends the loop with UPFILE "1" or "2"
		// and stops the service.
		switch (upType) {
		case 1:
			if(BabyApp.appStatus.getAddRecordModelList()!=null&&BabyApp.appStatus.getAddRecordModelList().size()>0){
				upFileOne(0,2);
			}else{
				Message msg = new Message();
				msg.what = UPFILE;
				msg.obj = "1";
				BabyApp.appStatus.getAddRecordHandler().sendMessage(msg);
				self.stopSelf();
			}
			break;
		case 2:
			if(BabyApp.appStatus.getLandContentModelList()!=null&&BabyApp.appStatus.getLandContentModelList().size()>0){
				upFileOne(0,2);
			}else{
				Message msg = new Message();
				msg.what = UPFILE;
				msg.obj = "2";
				BabyApp.appStatus.getAddRecordHandler().sendMessage(msg);
				self.stopSelf();
			}
			break;
		default:
			break;
		}
		
		
	}
}
