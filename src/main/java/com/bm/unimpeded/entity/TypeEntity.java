/*
 * Serializable type entry whose only constructor takes the name; typeId stays null until assigned.
 */
package com.bm.unimpeded.entity;

import java.io.Serializable;

public class TypeEntity implements Serializable {

	public TypeEntity(String name){
		super();
		typeName = name;
	}
	
	private static final long serialVersionUID = -3503322159115281914L;

	public String typeName;// 车型名字
	public String typeId;// 车型id
	
}
