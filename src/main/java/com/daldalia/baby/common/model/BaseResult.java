/*
 * Holds the integer result code that GetLoginResult and GradeModelResult inherit.
 */
package com.daldalia.baby.common.model;

/**
 * 服务器返回到Model
 * 
 */
public class BaseResult {
	private int resultcode;

	public int getResultcode() {
		return resultcode;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

}
