/*
 * Serializable wrapper for one Cartoon list; data is null until set, and getData returns the
 * stored list.
 */
package com.welvatra.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CartoonRespone implements Serializable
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
