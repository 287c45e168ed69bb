/*
 * Serializable pair of strings, a keyword and a cd, each null until set; plain getters and setters
 * with no checks.
 */
package com.welvatra.entity;

import java.io.Serializable;

public class SearchKey implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	
	private String keyWord;//关键字
	private String cd;//漫画cd
	public String getCd() {
		return cd;
	}
	public void setCd(String cd) {
		this.cd = cd;
	}
	public String getKeyWord() {
		return keyWord;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	
	
}
