package com.daldalia.baby.fairlyland.model;

import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

/**
 * Camera prompt reply: the baby's age in years and months, the life and camera tips, and sample pictures.
 */
public class CameraPromptResult extends BaseResult {
	private int age;
	private int month;
	private String life;
	private String camera;
	private List<BabyRecordModel> list;

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getLife() {
		return life;
	}

	public void setLife(String life) {
		this.life = life;
	}

	public String getCamera() {
		return camera;
	}

	public void setCamera(String camera) {
		this.camera = camera;
	}

	public void setList(List<BabyRecordModel> list) {
		this.list = list;
	}

}
