/*
 * Serializable record of an int id plus cartoon cd, title and icon strings. It can be built empty
 * and filled through setters, or filled at once by the four-argument constructor; neither checks
 * its arguments.
 */
package com.welvatra.entity;

import java.io.Serializable;

public class StackCartoon implements Serializable{
	
	private static final long serialVersionUID = 1L;

	
	private int id;
	private String cartoonCd;
	private String title;
	private String iconData;
	/**
	 * Leaves id at 0 and the strings null.
	 */
	public StackCartoon(){}

	public StackCartoon(int id, String cartoonCd, String title, String iconData) {
		super();
		this.id = id;
		this.cartoonCd = cartoonCd;
		this.title = title;
		this.iconData = iconData;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCartoonCd() {
		return cartoonCd;
	}

	public void setCartoonCd(String cartoonCd) {
		this.cartoonCd = cartoonCd;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconData() {
		return iconData;
	}
	
	public void setIconData(String iconData) {
		this.iconData = iconData;
	}
	
}
