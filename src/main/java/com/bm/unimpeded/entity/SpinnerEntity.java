/*
 * Serializable option with name, code and sort strings, all null until set.
 */
package com.bm.unimpeded.entity;

import java.io.Serializable;

public class SpinnerEntity implements Serializable {

	private static final long serialVersionUID = 7065437644850838611L;

	public String name;
	public String code;
	public String sort;

}
