/*
 * Mutable record of one download task; every field, id included, can be set after construction.
 */
package com.welvatra.entity;

import java.io.Serializable;

/**
 * One download task as task_info keeps it: where it comes from, how far it got and its status.
 */
public class TaskInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String path;
	private String title;
	/**
	 * seek and length are ints, so neither can go past Integer.MAX_VALUE.
	 */
	private int seek;
	private int length;
	private String status;

	/**
	 * Leaves the strings null and the ints 0.
	 */
	public TaskInfo() {}

	/**
	 * Leaves id at 0, so a new task has no id until setId gives it one.
	 */
	public TaskInfo(String path, String title, int seek, int length, String status) {
		super();
		this.path = path;
		this.title = title;
		this.seek = seek;
		this.length = length;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSeek() {
		return seek;
	}

	public void setSeek(int seek) {
		this.seek = seek;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
