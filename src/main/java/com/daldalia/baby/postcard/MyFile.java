package com.daldalia.baby.postcard;

import java.io.Serializable;

/**
 * 手机中的一张图片（id为MediaStore图片id），或一个相册文件夹（num为图片数，封面为第一张图片）
 */
public class MyFile implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String path;
	private String title;
	private int num;
	private boolean select;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
