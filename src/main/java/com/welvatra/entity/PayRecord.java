/*
 * Read-only record of one purchase, which PayRecordAdapter shows as the title in 《》 followed by
 * the name.
 */
package com.welvatra.entity;

import java.io.Serializable;

/**
 * One bought chapter; cd is the chapter's cd.
 */
public class PayRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cd;
	private String title;
	private String name;

	public String getCd() {
		return cd;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

}
