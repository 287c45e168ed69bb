/*
 * Read-only reply to an add-bookmark request: with private fields, no setters and no constructor,
 * it is filled only by reflection or deserialization.
 */
package com.welvatra.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer to a new bookmark: state 0 with all of the user's bookmarks, 1 on failure.
 */
public class AddBookMarkRespone implements Serializable {

	private static final long serialVersionUID = 1L;

	private int state;
	private ArrayList<BookMark> data;

	public int getState() {
		return state;
	}

	public ArrayList<BookMark> getData() {
		return data;
	}

}
