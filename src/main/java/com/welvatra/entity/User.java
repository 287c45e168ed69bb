/*
 * Serializable user record holding string cd, account, email and creation time, two int fields,
 * and lists of search keys, cartoons by week, month and year, bookmarks and pay records. Every
 * member is a plain getter and setter pair with no validation, so the lists are shared with
 * callers rather than copied.
 */
package com.welvatra.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cd;// 用户id
	private String account;// 用户名
	private String email;// 邮箱

	/**
	 * Kept as a string; no parsing or format check happens here.
	 */
	private String createTime;// 创建时间
	/**
	 * Both ints default to 0 until set.
	 */
	private int userRate;// 用户类型
	private int score;// 用户积分

	/**
	 * List fields start null, not empty, so callers must check before iterating.
	 */
	private ArrayList<SearchKey> searchHistoy;// 历史搜索
	/**
	 * Week, month and year mirror the three lists of CartoonRecentRespone.
	 */
	private ArrayList<Cartoon> week;
	private ArrayList<Cartoon> month;
	private ArrayList<Cartoon> year;
	private ArrayList<BookMark> bookMarks;
	private ArrayList<PayRecord> payRecords;

	public String getCd() {
		return cd;
	}

	public void setCd(String cd) {
		this.cd = cd;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getUserRate() {
		return userRate;
	}

	public void setUserRate(int userRate) {
		this.userRate = userRate;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public ArrayList<SearchKey> getSearchHistoy() {
		return searchHistoy;
	}

	public void setSearchHistoy(ArrayList<SearchKey> searchHistoy) {
		this.searchHistoy = searchHistoy;
	}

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

	public ArrayList<BookMark> getBookMarks() {
		return bookMarks;
	}

	public void setBookMarks(ArrayList<BookMark> bookMarks) {
		this.bookMarks = bookMarks;
	}

	public ArrayList<PayRecord> getPayRecords() {
		return payRecords;
	}

	public void setPayRecords(ArrayList<PayRecord> payRecords) {
		this.payRecords = payRecords;
	}

}
