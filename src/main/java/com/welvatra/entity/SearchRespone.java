/*
 * Serializable holder for two separate SearchKey lists, hot and history. Both start null, and the
 * getters return the stored lists, not copies.
 */
package com.welvatra.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchRespone implements Serializable
{

	private static final long serialVersionUID = 1L;
	private ArrayList<SearchKey> hot;
	private ArrayList<SearchKey> history;
	
	public ArrayList<SearchKey> getHot() {
		return hot;
	}
	public void setHot(ArrayList<SearchKey> hot) {
		this.hot = hot;
	}
	public ArrayList<SearchKey> getHistory() {
		return history;
	}
	public void setHistory(ArrayList<SearchKey> history) {
		this.history = history;
	}
	
	
}
