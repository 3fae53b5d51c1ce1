/*
 * Turns a request entity into a name-to-value map by reflection, walking from the runtime class up
 * towards Object.
 */
package com.bm.unimpeded.post;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 请求参数实体的基类
 */
public class BasePostEntity implements Serializable {

	private static final long serialVersionUID = -1460380787123286377L;

	/**
	 * 本类及父类中不为null的String字段(非static), 字段名为参数名
	 */
	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Starting at the subclass means a field it redeclares wins over a parent's field of the
		// same name, because containsKey skips the later one.
		for (Class<?> cls = getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				// E.g. fields String name = "a", String note = null and int age give only
				// {name=a}. The static serialVersionUID is skipped as well.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
						|| field.getType() != String.class || map.containsKey(field.getName())) {
					continue;
				}
				try {
					// Needed so that private fields of subclasses can be read.
					field.setAccessible(true);
					String value = (String) field.get(this);
					if (value != null) {
						map.put(field.getName(), value);
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}
}
