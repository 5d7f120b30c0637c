/*
 * Extends the shared result type with integer fields only: ismake, a realwith/realheight pair, a
 * small group (smallwith, smallheight, smallx, smally) and rotat. Each field has a plain getter
 * and setter, with no checks or calculation.
 */
package com.daldalia.baby.poastcard.model;

import com.daldalia.baby.common.model.BaseResult;

public class TemplateDetailResult extends BaseResult{
	private int ismake;
	private int realwith;
	private int realheight;
	
	/**
	 * This group is separate from the real pair. As ints, every field reads 0 until its setter
	 * runs, so an unset value cannot be told apart from an explicit 0.
	 */
	private int smallwith;
	private int smallheight;
	private int smallx;
	private int smally;
	private int rotat;
	
	public int getIsmake() {
		return ismake;
	}
	public void setIsmake(int ismake) {
		this.ismake = ismake;
	}
	public int getRealwith() {
		return realwith;
	}
	public void setRealwith(int realwith) {
		this.realwith = realwith;
	}
	public int getRealheight() {
		return realheight;
	}
	public void setRealheight(int realheight) {
		this.realheight = realheight;
	}
	public int getSmallwith() {
		return smallwith;
	}
	public void setSmallwith(int smallwith) {
		this.smallwith = smallwith;
	}
	public int getSmallheight() {
		return smallheight;
	}
	public void setSmallheight(int smallheight) {
		this.smallheight = smallheight;
	}
	public int getSmallx() {
		return smallx;
	}
	public void setSmallx(int smallx) {
		this.smallx = smallx;
	}
	public int getSmally() {
		return smally;
	}
	public void setSmally(int smally) {
		this.smally = smally;
	}
	public int getRotat() {
		return rotat;
	}
	public void setRotat(int rotat) {
		this.rotat = rotat;
	}
}
