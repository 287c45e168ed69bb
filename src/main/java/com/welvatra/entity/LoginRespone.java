/*
 * Read-only login reply carrying a state code, a key and, in data, the User it belongs to.
 */
package com.welvatra.entity;

import java.io.Serializable;

/**
 * The login answer: state 0 is ok, 1 an unknown account, 2 a wrong password.
 */
public class LoginRespone implements Serializable {

	private static final long serialVersionUID = 1L;

	private int state;
	private String key;
	private User data;

	public int getState() {
		return state;
	}

	public String getKey() {
		return key;
	}

	public User getData() {
		return data;
	}

}
