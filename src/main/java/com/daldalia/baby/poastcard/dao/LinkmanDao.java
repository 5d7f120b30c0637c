package com.daldalia.baby.poastcard.dao;

import android.content.Context;

import com.daldalia.baby.R;
import com.daldalia.baby.poastcard.model.AreaModel;
import com.daldalia.baby.poastcard.model.CityModel;
import com.daldalia.baby.poastcard.model.ProvinceModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据，读自随应用发布的 res/raw/china_city.txt
 * 不缩进的行是省；以tab开头的行是该省的一个市，其后以空格分开列出区县；#开头的行是注释。
 * provinceid、cityid 为文件中的顺序号（从1起）。
 */
public class LinkmanDao {

	private List<String> proNames = new ArrayList<String>();
	/** 每个市：所属省id */
	private List<Integer> cityPro = new ArrayList<Integer>();
	private List<String> cityNames = new ArrayList<String>();
	private List<String[]> cityAreas = new ArrayList<String[]>();

	public LinkmanDao(Context context) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context
					.getResources().openRawResource(R.raw.china_city), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("\t")) {
					String[] items = line.trim().split(" ");
					String[] areas = new String[items.length - 1];
					System.arraycopy(items, 1, areas, 0, areas.length);
					cityPro.add(proNames.size());
					cityNames.add(items[0]);
					cityAreas.add(areas);
				} else {
					proNames.add(line.trim());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 全部省
	 */
	public List<ProvinceModel> getProList() {
		List<ProvinceModel> list = new ArrayList<ProvinceModel>();
		for (int i = 0; i < proNames.size(); i++) {
			ProvinceModel model = new ProvinceModel();
			model.setProvinceid(i + 1);
			model.setName(proNames.get(i));
			list.add(model);
		}
		return list;
	}

	/**
	 * 某省的市
	 */
	public List<CityModel> getCityList(int provinceid) {
		List<CityModel> list = new ArrayList<CityModel>();
		for (int i = 0; i < cityNames.size(); i++) {
			if (cityPro.get(i) == provinceid) {
				CityModel model = new CityModel();
				model.setCityid(i + 1);
				model.setName(cityNames.get(i));
				list.add(model);
			}
		}
		return list;
	}

	/**
	 * 某市的区县
	 */
	public List<AreaModel> getAreaList(int cityid) {
		List<AreaModel> list = new ArrayList<AreaModel>();
		for (String name : cityAreas.get(cityid - 1)) {
			AreaModel model = new AreaModel();
			model.setName(name);
			list.add(model);
		}
		return list;
	}
}
