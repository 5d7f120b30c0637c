/*
 * Two-level region picker dialog. The province spinner is filled from R.array.省, and choosing a
 * province refills the city spinner with that province's string array from mapCity. The selection
 * listeners keep province and city current. OK writes "province city" into the TextView given to
 * the constructor and dismisses, while Cancel only dismisses. The content view is attached in
 * show, after super.show.
 */
package com.daldalia.baby.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldalia.baby.R;

import java.util.HashMap;
import java.util.Map;

public class CityDialog extends Dialog implements android.view.View.OnClickListener
{
	private View view;
	private Spinner spRegionProvince;
	private Spinner spRegionCity;

	private String[] provinces;
	private String[] citys;
	private String city;
	private String province;
	private Context context;
	private TextView tvRegion;
	private Button btnOk;
	private Button btnCancel;
	/**
	 * Keys must match the entries of R.array.省 exactly. A province with no key leaves citys, city
	 * and the city spinner unchanged.
	 */
	private Map<String, String[]> mapCity = new HashMap<String, String[]>();
	private int currentProvinceIndex;
	private int currentCityIndex;
	private Resources res;

	public CityDialog(Context context, TextView tvCity) {
		super(context);
		this.context = context;
		this.tvRegion = tvCity;

		res = context.getResources();
		init();
	}

	private void init() {
		view = LayoutInflater.from(context).inflate(R.layout.city_dialog, null);

		spRegionProvince = (Spinner) view.findViewById(R.id.spRegionProvince);
		spRegionCity = (Spinner) view.findViewById(R.id.spRegionCity);

		spRegionProvince.setOnItemSelectedListener(regionProvinceSelectedListener);
		spRegionCity.setOnItemSelectedListener(regionCitySelectedListener);

		// Filled before refreshProvince sets the province adapter, so the spinner's selection
		// callback for its first item can find the cities.
		mapCity.put("北京", res.getStringArray(R.array.北京));
		mapCity.put("上海", res.getStringArray(R.array.上海));
		mapCity.put("天津", res.getStringArray(R.array.天津));
		mapCity.put("重庆", res.getStringArray(R.array.重庆));
		mapCity.put("河北", res.getStringArray(R.array.河北));
		mapCity.put("山西", res.getStringArray(R.array.山西));
		mapCity.put("内蒙古", res.getStringArray(R.array.内蒙古));
		mapCity.put("辽宁", res.getStringArray(R.array.辽宁));
		mapCity.put("吉林", res.getStringArray(R.array.吉林));
		mapCity.put("黑龙江", res.getStringArray(R.array.黑龙江));
		mapCity.put("江苏", res.getStringArray(R.array.江苏));
		mapCity.put("浙江", res.getStringArray(R.array.浙江));
		mapCity.put("安徽", res.getStringArray(R.array.安徽));
		mapCity.put("福建", res.getStringArray(R.array.福建));
		mapCity.put("江西", res.getStringArray(R.array.江西));
		mapCity.put("山东", res.getStringArray(R.array.山东));
		mapCity.put("河南", res.getStringArray(R.array.河南));
		mapCity.put("湖北", res.getStringArray(R.array.湖北));
		mapCity.put("湖南", res.getStringArray(R.array.湖南));
		mapCity.put("广东", res.getStringArray(R.array.广东));
		mapCity.put("广西", res.getStringArray(R.array.广西));
		mapCity.put("海南", res.getStringArray(R.array.海南));
		mapCity.put("四川", res.getStringArray(R.array.四川));
		mapCity.put("贵州", res.getStringArray(R.array.贵州));
		mapCity.put("云南", res.getStringArray(R.array.云南));
		mapCity.put("陕西", res.getStringArray(R.array.陕西));
		mapCity.put("甘肃", res.getStringArray(R.array.甘肃));
		mapCity.put("青海", res.getStringArray(R.array.青海));
		mapCity.put("宁夏", res.getStringArray(R.array.宁夏));
		mapCity.put("新疆", res.getStringArray(R.array.新疆));
		mapCity.put("西藏", res.getStringArray(R.array.西藏));
		mapCity.put("香港", res.getStringArray(R.array.香港));
		mapCity.put("澳门", res.getStringArray(R.array.澳门));
		mapCity.put("台湾", res.getStringArray(R.array.台湾));
		mapCity.put("海外", res.getStringArray(R.array.海外));
		
		refreshProvince();

		btnOk = (Button) view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);

		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnOk:
			// Built from the last spinner selections, e.g. province A and city B give "A B".
			tvRegion.setText(province + " " + city);
			this.dismiss();
			break;
		case R.id.btnCancel:
			this.dismiss();
			break;
		}
	}

	@Override
	public void show() {
		// The background drawable is set on the window before the dialog is shown.
		this.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.trans));
		super.show();
		// The inflated view is attached only after super.show.
		setContentView(view);
	}

	AdapterView.OnItemSelectedListener regionProvinceSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
			currentProvinceIndex = position;
			System.out.println("RegionLevelOneSelectedListener position=" + position + ";;;" + provinces[position]);
			if (mapCity.containsKey(provinces[position])) {

				// province is updated only for a known key, so it always matches the array now in
				// citys.
				province = provinces[position];
				citys = mapCity.get(provinces[position]);
				// Gives the city spinner a new adapter over citys. Its selection callback then
				// reads city from the new array.
				refreshCity();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	AdapterView.OnItemSelectedListener regionCitySelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
			currentCityIndex = position;
			// Indexes citys by the spinner position, so citys must be the array behind the city
			// spinner's current adapter.
			city = citys[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	private void refreshProvince() {
		provinces = res.getStringArray(R.array.省);

		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(context, R.layout.dialog_spinner_text, provinces);
		// The open drop-down uses the platform one-line item layout, while the closed spinner uses
		// dialog_spinner_text.
		cityAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spRegionProvince.setAdapter(cityAdapter);
	}

	private void refreshCity() {
		// A new adapter is built on every province change instead of updating the old one.
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(context, R.layout.dialog_spinner_text, citys);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spRegionCity.setAdapter(cityAdapter);
	}
}
