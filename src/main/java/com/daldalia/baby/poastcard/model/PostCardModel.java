/*
 * Plain bean for one postcard row, holding text and int fields with getters and setters and no
 * logic. MyPostcardListActivity fills lists of it from parsed JSON. For a picked template, it
 * sends modelid as the "templateid" extra and templateimg as the "imgurl" extra.
 */
package com.daldalia.baby.poastcard.model;

public class PostCardModel {
	private int cardid;
	private String subject;
	private int modelid;
	private String smallimg;
	private String templateimg;
	private String pcalist;
	private int payed;
	public int getCardid() {
		return cardid;
	}
	public void setCardid(int cardid) {
		this.cardid = cardid;
	}
	public String getSmallimg() {
		return smallimg;
	}
	public void setSmallimg(String smallimg) {
		this.smallimg = smallimg;
	}
	public String getTemplateimg() {
		return templateimg;
	}
	public void setTemplateimg(String templateimg) {
		this.templateimg = templateimg;
	}
	public String getPcalist() {
		return pcalist;
	}
	public void setPcalist(String pcalist) {
		this.pcalist = pcalist;
	}
	public int getPayed() {
		return payed;
	}
	public void setPayed(int payed) {
		this.payed = payed;
	}
	public int getModelid() {
		return modelid;
	}
	public void setModelid(int modelid) {
		this.modelid = modelid;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
}
