/*
 * Read-only record of one chapter of a cartoon, filled by reflection or deserialization since it
 * has no setters.
 */
package com.welvatra.entity;

import java.io.Serializable;

/**
 * One chapter of a cartoon. title is the cartoon's title and name the chapter's; fee 0 means free.
 */
public class CartoonChapter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cd;
	private String title;
	private String name;
	private String type;
	private int maxPage;
	/**
	 * Price is kept apart from fee, and only fee tells free from paid, so a free chapter can carry
	 * any price value.
	 */
	private double price;
	private int fee;

	public String getCd() {
		return cd;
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

	public int getMaxPage() {
		return maxPage;
	}

	public double getPrice() {
		return price;
	}

	public int getFee() {
		return fee;
	}

}
