/*
 * Mutable record of a bookshelf chapter. The full constructor builds one from stored values, and
 * setters let every field except id be changed later.
 */
package com.welvatra.entity;

import java.io.Serializable;

/**
 * A chapter kept in the bookshelf. cartoonCd ties it to its StackCartoon.
 */
public class StackChapter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id has no setter, so it comes only from the full constructor; one built empty keeps 0.
	 */
	private int id;
	private String cartoonCd;
	private String chapterCd;
	private String title;
	private String name;
	private String type;
	private int maxPage;

	/**
	 * Leaves every string null and both ints 0, for code that fills the fields through setters.
	 */
	public StackChapter() {}

	/**
	 * Takes five String arguments in declaration order, so swapping two of them compiles without
	 * error and stores them in the wrong fields.
	 */
	public StackChapter(int id, String cartoonCd, String chapterCd, String title, String name,
			String type, int maxPage) {
		super();
		this.id = id;
		this.cartoonCd = cartoonCd;
		this.chapterCd = chapterCd;
		this.title = title;
		this.name = name;
		this.type = type;
		this.maxPage = maxPage;
	}

	public int getId() {
		return id;
	}

	public String getCartoonCd() {
		return cartoonCd;
	}

	public void setCartoonCd(String cartoonCd) {
		this.cartoonCd = cartoonCd;
	}

	public String getChapterCd() {
		return chapterCd;
	}

	public void setChapterCd(String chapterCd) {
		this.chapterCd = chapterCd;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getMaxPage() {
		return maxPage;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}

}
