/*
 * Serializable wrapper holding one BookMark list; data is null until setData, and getData returns
 * that same list.
 */
package com.welvatra.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BookMarkRespone implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	
	private ArrayList<BookMark> data;

	public ArrayList<BookMark> getData() {
		return data;
	}

	public void setData(ArrayList<BookMark> data) {
		this.data = data;
	}
	
	
}
