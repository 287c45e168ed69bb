/*
 * Serializable wrapper for one Cartoon list in data; null until setData, and getData returns the
 * same list.
 */
package com.welvatra.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResultRespone implements Serializable
{

	private static final long serialVersionUID = 1L;

	private ArrayList<Cartoon> data;

	public ArrayList<Cartoon> getData() {
		return data;
	}

	public void setData(ArrayList<Cartoon> data) {
		this.data = data;
	}
	
	
}
