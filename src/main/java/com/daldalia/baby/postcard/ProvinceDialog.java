/*
 * Lets the user pick a province, city and area from three cascading spinners filled by LinkmanDao
 * and, on OK, writes the chosen names into the TextViews given to the constructor. init loads the
 * provinces, which loads the first province's cities, which loads the first city's areas; later
 * selections reload the levels below through the same refresh methods. The chosen names are held
 * in fields set by the selection listeners and read only on OK, while Cancel just dismisses.
 */
package com.daldalia.baby.postcard;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.poastcard.adapter.AreaAdapter;
import com.daldalia.baby.poastcard.adapter.CityAdapter;
import com.daldalia.baby.poastcard.adapter.ProvinceAdapter;
import com.daldalia.baby.poastcard.dao.LinkmanDao;
import com.daldalia.baby.poastcard.model.AreaModel;
import com.daldalia.baby.poastcard.model.CityModel;
import com.daldalia.baby.poastcard.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

public class ProvinceDialog extends Dialog implements View.OnClickListener {
	
	private TextView tvPro, tvCity, tvArea;
	private Spinner spProvince, spCity, spArea;
	private View view;
	private Context context;
	private Button btnOk, btnCancel;
	private ProvinceAdapter proAdapter;
	private CityAdapter cityAdapter;
	private AreaAdapter areaAdapter;
	
	/**
	 * Names of the current selections; they stay null until a listener sets them, and are blanked
	 * to an empty string when a lower level has no rows.
	 */
	private String province, city, area;
	
	private LinkmanDao dao;
	private Resources res;
	/**
	 * These lists are filled and cleared in place and never reassigned, with the matching adapter
	 * notified after each change.
	 */
	private List<ProvinceModel> listPro = new ArrayList<ProvinceModel>();
	private List<CityModel> listCity = new ArrayList<CityModel>();
	private List<AreaModel> listArea = new ArrayList<AreaModel>();

	/**
	 * No TextViews are kept by this constructor, so OK only dismisses the dialog.
	 */
	public ProvinceDialog(Context context) {
		super(context);
		this.context = context;
		res = context.getResources();
		dao = new LinkmanDao(context);
		init();
	}
	
	public ProvinceDialog(Context context, TextView tvProvince, TextView tvCity, TextView tvArea) {
		super(context);
		this.context = context;
		tvPro = tvProvince;
		this.tvArea = tvArea;
		this.tvCity = tvCity;
		res = context.getResources();
		dao = new LinkmanDao(context);
		init();
	}
	private void init() {
		
		view = LayoutInflater.from(context).inflate(R.layout.province_dialog, null);
		
		spProvince = (Spinner)view.findViewById(R.id.spProvince);
		spCity = (Spinner)view.findViewById(R.id.spCity);
		spArea = (Spinner)view.findViewById(R.id.spArea);
		
		spProvince.setOnItemSelectedListener(regionProvinceSelectedListener);
		spCity.setOnItemSelectedListener(regionCitySelectedListener);
		spArea.setOnItemSelectedListener(regionAreaSelectedListener);
		
		proAdapter = new ProvinceAdapter(context, listPro);
		spProvince.setAdapter(proAdapter);
		
		cityAdapter = new CityAdapter(context, listCity);
		spCity.setAdapter(cityAdapter);
		
		areaAdapter = new AreaAdapter(context, listArea);
		spArea.setAdapter(areaAdapter);
		
		refreshProvince();
		
		btnOk = (Button)view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		
		btnCancel = (Button)view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btnOk:
			// Each target TextView is optional and is skipped when null; a name that was never
			// selected is written as null.
			if (tvPro != null) {
				tvPro.setText(province);
			}
			if (tvCity != null) {
				tvCity.setText(city);
			}
			if (tvArea != null) {
				tvArea.setText(area);
			}
			dismiss();
			break;
		case R.id.btnCancel:
			dismiss();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void show() {
		getWindow().setBackgroundDrawable(
				context.getResources().getDrawable(R.drawable.trans));
		super.show();
		// The view inflated once in init is attached here, after super.show() has run.
		setContentView(view);
	}
	
	private void refreshProvince() {

		List<ProvinceModel> list = dao.getProList();
		if (list != null && list.size() > 0) {

			listPro.addAll(list);
			// This runs only from init, so the provinces go into an empty list, and the first
			// province's cities are loaded at once to fill the lower spinners.
			refreshCity(listPro.get(0).getProvinceid());

		}
		proAdapter.notifyDataSetChanged();

	}
	
	private void refreshCity(int provinceid) {

		List<CityModel> list = dao.getCityList(provinceid);
		if (list != null && list.size() > 0) {

			// Notifying on the emptied list drops the old rows before the refill, and the notify
			// at the end shows the new ones.
			listCity.clear();
			cityAdapter.notifyDataSetChanged();
			listCity.addAll(list);

			refreshArea(listCity.get(0).getCityid());

		} else {
			// A province without cities blanks both lower names and empties both lower lists.
			city = "";
			area = "";
			listCity.clear();
			listArea.clear();
			areaAdapter.notifyDataSetChanged();
		}

		cityAdapter.notifyDataSetChanged();

	}

	/**
	 * A null or empty result blanks the area name and empties the spinner.
	 */
	private void refreshArea(int cityid) {

		List<AreaModel> list = dao.getAreaList(cityid);
		if (list != null) {

			listArea.clear();
			areaAdapter.notifyDataSetChanged();
			listArea.addAll(list);
			if (list.isEmpty()) {
				area = "";
			}

		} else {

			area = "";
			listArea.clear();

		}

		areaAdapter.notifyDataSetChanged();

	}
	
	AdapterView.OnItemSelectedListener regionProvinceSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
			
			// Stores the picked province's name and reloads its cities, which also reloads the
			// areas of the first city.
			int provinceid = listPro.get(index).getProvinceid();
			
			province = listPro.get(index).getName();
			
			refreshCity(provinceid);

		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};
	
	AdapterView.OnItemSelectedListener regionCitySelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {

			// Stores the picked city's name and reloads that city's areas.
			int cityid = listCity.get(index).getCityid();
			
			city = listCity.get(index).getName();

			refreshArea(cityid);

		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};
	
	AdapterView.OnItemSelectedListener regionAreaSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {

			// This guard keeps a selection event on an empty area list from indexing into it.
			if (listArea != null && listArea.size() > 0) {
				
				area = listArea.get(index).getName();

			}


		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};
	

}
