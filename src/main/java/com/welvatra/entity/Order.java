/*
 * Empty class: it declares no fields, methods or constructors.
 */
package com.welvatra.entity;

public class Order {}
