package com.daldalia.baby.poastcard.model;

/**
 * One postcard activity shown on the postcard home.
 */
public class PostActivity {
	private int id;
	private String img;
	private String profile;

	public void setId(int id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

}
