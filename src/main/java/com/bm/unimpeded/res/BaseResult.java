/*
 * Common reply envelope: status equals STATUS_SUCCESS (1) on success; msg explains failures.
 */
package com.bm.unimpeded.res;

import java.io.Serializable;

public class BaseResult implements Serializable{
	private static final long serialVersionUID = -2592849950094769081L;
	
	public static final int STATUS_SUCCESS = 1;
	public int status;
	public String msg;
}
