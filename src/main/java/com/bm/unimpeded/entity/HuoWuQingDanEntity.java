/*
 * Serializable goods-list row with a name and two quantity strings, each pre-filled with a fixed
 * default.
 */
package com.bm.unimpeded.entity;

import java.io.Serializable;

public class HuoWuQingDanEntity implements Serializable {

	private static final long serialVersionUID = -3503322159115281914L;

	public String name = "危险品";// 危险品
	public String much = "200";// 吨
	public String number = "20";// 吨

}
