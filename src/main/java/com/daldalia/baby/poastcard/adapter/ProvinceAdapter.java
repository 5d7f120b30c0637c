package com.daldalia.baby.poastcard.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.daldalia.baby.R;
import com.daldalia.baby.poastcard.model.ProvinceModel;

import java.util.List;

/**
 * 省下拉框，显示名称（引用调用者的列表，调用者清空、填充后notifyDataSetChanged）
 */
public class ProvinceAdapter extends ArrayAdapter<ProvinceModel> {
	public ProvinceAdapter(Context context, List<ProvinceModel> list) {
		super(context, R.layout.dialog_spinner_text, list);
		setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
	}
}
