/*
 * Read-only registration reply whose only content is the state code.
 */
package com.welvatra.entity;

import java.io.Serializable;

/**
 * The registration answer: state 0 is ok, 1 a taken account, 2 a taken email.
 */
public class RegistRespone implements Serializable {

	private static final long serialVersionUID = 1L;

	private int state;

	public int getState() {
		return state;
	}

}
