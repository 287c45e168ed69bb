/*
 * Serializable wrapper around a single CartoonChapter list; data starts null, and getData hands
 * back the stored list itself.
 */
package com.welvatra.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CartoonChapterRespone implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	private ArrayList<CartoonChapter> data;

	public ArrayList<CartoonChapter> getData() {
		return data;
	}

	public void setData(ArrayList<CartoonChapter> data) {
		this.data = data;
	}

	
	
	
}
