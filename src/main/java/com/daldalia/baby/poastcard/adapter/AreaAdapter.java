package com.daldalia.baby.poastcard.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.daldalia.baby.R;
import com.daldalia.baby.poastcard.model.AreaModel;

import java.util.List;

/**
 * 区下拉框，显示名称（引用调用者的列表，调用者清空、填充后notifyDataSetChanged）
 */
public class AreaAdapter extends ArrayAdapter<AreaModel> {
	public AreaAdapter(Context context, List<AreaModel> list) {
		super(context, R.layout.dialog_spinner_text, list);
		setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
	}
}
