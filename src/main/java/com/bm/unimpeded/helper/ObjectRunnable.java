/*
 * Lets a task carry one object, set at construction and possibly null, into run().
 */
package com.bm.unimpeded.helper;

/**
 * 携带一个对象的Runnable, run()中通过obj取用
 */
public abstract class ObjectRunnable implements Runnable {

	protected Object obj;

	public ObjectRunnable(Object obj) {
		this.obj = obj;
	}
}
