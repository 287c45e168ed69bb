/*
 * Read-only value for one bookmark, filled only by reflection or deserialization since it has no
 * setters or constructor.
 */
package com.welvatra.entity;

import java.io.Serializable;

/**
 * A saved reading position: the chapter and the page the user was on.
 */
public class BookMark implements Serializable {

	/**
	 * A fixed serialVersionUID means Java serialization will not reject a stored copy after edits
	 * that keep the fields compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String cd;
	private String chapterCd;
	private String title;
	private String name;
	private String type;
	private int currentPage;
	private int maxPage;
	private String iconData;

	public String getCd() {
		return cd;
	}

	public String getChapterCd() {
		return chapterCd;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getMaxPage() {
		return maxPage;
	}

	public String getIconData() {
		return iconData;
	}

}
