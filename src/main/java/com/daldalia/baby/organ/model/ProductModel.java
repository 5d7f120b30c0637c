package com.daldalia.baby.organ.model;

import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

/**
 * One product of an advertiser, and also the product list reply.
 */
public class ProductModel extends BaseResult {
	private int id;
	private String img;
	private String name;
	private String profile;
	private String validdate;
	private int totalcount;
	private List<ProductModel> list;

	public void setId(int id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getValiddate() {
		return validdate;
	}

	public void setValiddate(String validdate) {
		this.validdate = validdate;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public List<ProductModel> getList() {
		return list;
	}

	public void setList(List<ProductModel> list) {
		this.list = list;
	}

}
