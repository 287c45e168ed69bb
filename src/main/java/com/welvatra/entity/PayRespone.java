/*
 * Read-only reply to a purchase; its data list has the ArrayList<PayRecord> type that
 * PayRecordAdapter.setData takes.
 */
package com.welvatra.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer to a purchase: state 0 with all of the user's pay records, 1 when not paid.
 */
public class PayRespone implements Serializable {

	private static final long serialVersionUID = 1L;

	private int state;
	private ArrayList<PayRecord> data;

	public int getState() {
		return state;
	}

	public ArrayList<PayRecord> getData() {
		return data;
	}

}
