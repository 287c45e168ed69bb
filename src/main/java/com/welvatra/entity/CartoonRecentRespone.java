/*
 * Serializable holder for three separate Cartoon lists kept under week, month and year. Each
 * starts null, and the getters return the stored lists themselves, so changes made through them
 * show here.
 */
package com.welvatra.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CartoonRecentRespone implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<Cartoon> week;
	private ArrayList<Cartoon> month;
	private ArrayList<Cartoon> year;

	public ArrayList<Cartoon> getWeek() {
		return week;
	}

	public void setWeek(ArrayList<Cartoon> week) {
		this.week = week;
	}

	public ArrayList<Cartoon> getMonth() {
		return month;
	}

	public void setMonth(ArrayList<Cartoon> month) {
		this.month = month;
	}

	public ArrayList<Cartoon> getYear() {
		return year;
	}

	public void setYear(ArrayList<Cartoon> year) {
		this.year = year;
	}

}
