/*
 * Read-only record of one cartoon; the tests build one with Gson from only cd and title, so code
 * that shows a cartoon must cope with a null icon.
 */
package com.welvatra.entity;

import java.io.Serializable;

/**
 * One cartoon as the server lists it. iconData is the icon's path relative to the server root.
 */
public class Cartoon implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cd;
	private String title;
	private String description;
	private String iconData;

	public String getCd() {
		return cd;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * For example upload/icon/2.png for cd 2.
	 */
	public String getIconData() {
		return iconData;
	}

}
