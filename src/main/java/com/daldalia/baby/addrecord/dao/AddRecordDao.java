/*
 * Stores records locally in the AddRecordTable of BABY.DB through the DatabaseHelper base. Each
 * public insert, delete and query first calls createTable so the table exists, then opens the
 * database into the shared db field and closes it in finally. Failures inside insert and delete
 * become -1, and failures inside the query become null. fillModel turns each query row back into
 * an AddRecordModel.
 */
package com.daldalia.baby.addrecord.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldalia.baby.addrecord.model.AddRecordModel;
import com.daldalia.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加记录dao
 */
public class AddRecordDao  extends DatabaseHelper{
	   /**
	    * Columns read by getList, in the same order as the CREATE TABLE statement; fillModel looks
	    * each one up by name, so this order is not relied on there.
	    */
	   String[] Table_ALL_COLUMS = {"ID","BABYCODE","RECORDTYPE",
		"RECORD","HASSOUND","SOUND","TITLE","SHOWSTATE","LONGITUDE","LATITUDE"};
	   SQLiteDatabase db=null;
	public AddRecordDao(Context context) {
		super(context, "BABY.DB");
	}
	public void createTable() {
		// Only builds the table when IsExistTable reports it missing, so calling this before each
		// operation does not try to recreate an existing table.
		if (!IsExistTable("AddRecordTable")) {
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				StringBuilder sb = new StringBuilder();
				sb.append("CREATE TABLE AddRecordTable (");
				sb.append("ID INTEGER PRIMARY KEY AUTOINCREMENT");
				sb.append(",BABYCODE varchar(9)");
				sb.append(",RECORDTYPE INTEGER(2)");
				sb.append(",RECORD varchar(128)");
				sb.append(",HASSOUND INTEGER(2)");
				sb.append(",SOUND varchar(128)");
				sb.append(",TITLE varchar(64)");
				sb.append(",SHOWSTATE INTEGER(2)");
				sb.append(",LONGITUDE varchar(20)");
				sb.append(",LATITUDE Varchar(20))");
				db.execSQL(sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}
	/**
	 * 本地数据库中添加uri
	 * @param model
	 */
	public long addRecordModel(AddRecordModel model){
		createTable();
		long result=0;
		try{
			syso("创建表addRecord");
			db=this.getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put("BABYCODE", model.getBabyCode());
			cv.put("RECORDTYPE", model.getRedcordType());
			cv.put("RECORD", model.getRecord());
			cv.put("HASSOUND", model.getHasSound());
			cv.put("SOUND", model.getSound());
			cv.put("TITLE", model.getTitle());
			cv.put("SHOWSTATE", model.getShowState());
			cv.put("LONGITUDE", model.getLongitude());
			cv.put("LATITUDE", model.getLatitude());
			// insert returns the new row id, or -1 when SQLite rejects the row; an exception is
			// also mapped to -1 below.
			result=db.insert("AddRecordTable", null, cv);
			syso("添加数据;result=="+result);
		}catch(Exception e){
			syso("创建表addRecord"+e);
			result=-1;
			e.printStackTrace();
		}finally{
			db.close();
		}
		return result;
	}
	/**
	 * 本地数据库中删除uri
	 * @param strWhere
	 */
	public long deleteRecordModel(String strWhere){
		createTable();
		long result=0;
		syso("删除数据库列表");
		try{
			db=this.getWritableDatabase();
			// strWhere is passed as the raw where clause with no bound arguments; a null clause
			// deletes every row, and the result is the number of rows removed.
			result=db.delete("AddRecordTable", strWhere, null);
			syso("删除数据'"+strWhere+"';result"+result);
		}catch(Exception e){
			result=-1;
			e.printStackTrace();
		}finally{
			db.close();
		}
		return result;
	}

	/**
	 * 本地数据库中取得uri
	 * @param strWhere
	 */
	public List<AddRecordModel> getList(String strWhere){
		createTable();
		syso("查询数据库列表");
		Cursor cursor = null;
		try{
			List<AddRecordModel>list=new ArrayList<AddRecordModel>();
			db=this.getReadableDatabase();
			cursor=db.query("AddRecordTable", Table_ALL_COLUMS, strWhere, null,
					null, null, null);
			syso("查询数据库列表--cursor----->"+cursor.getCount());
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and an empty list is returned.
			for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
				AddRecordModel model=new AddRecordModel();
				fillModel(model,cursor);
				list.add(model);
			}
			return list;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			closeCursor(cursor);
			db.close();
		}
		return null;
	}
	private void fillModel(AddRecordModel model,Cursor cursor) {
		syso("查询数据库列表---model中填充值");
		model.setId(cursor.getInt(cursor.getColumnIndex("ID")));
		model.setBabyCode(cursor.getString(cursor.getColumnIndex("BABYCODE")));
		model.setRedcordType(cursor.getInt(cursor.getColumnIndex("RECORDTYPE")));
		model.setRecord(cursor.getString(cursor.getColumnIndex("RECORD")));
		model.setHasSound(cursor.getInt(cursor.getColumnIndex("HASSOUND")));
		model.setSound(cursor.getString(cursor.getColumnIndex("SOUND")));
		model.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
		model.setShowState(cursor.getInt(cursor.getColumnIndex("SHOWSTATE")));
		// LONGITUDE and LATITUDE are stored as text and parsed here; a null or non-numeric value
		// makes this throw, which getList catches and turns into a null result.
		model.setLongitude(Double.valueOf(cursor.getString(cursor.getColumnIndex("LONGITUDE"))));
		model.setLatitude(Double.valueOf(cursor.getString(cursor.getColumnIndex("LATITUDE"))));
		syso("model.getId()--" + model.getId());

	}

	private void syso(String string) {
	}
}
