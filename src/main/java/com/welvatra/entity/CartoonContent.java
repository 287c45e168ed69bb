/*
 * Serializable type with no fields beyond its serialization version.
 */
package com.welvatra.entity;

import java.io.Serializable;

public class CartoonContent implements Serializable
{

	private static final long serialVersionUID = 1L;

}
