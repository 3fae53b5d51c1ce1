/*
 * Captures the callback's type argument when a subclass is created, so the response JSON can be
 * parsed into that type.
 */
package com.bm.unimpeded.service;

import com.bm.unimpeded.res.BaseResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 接口请求的回调, 在主线程调用. type是泛型参数T, BaseService.get按它解析返回的JSON.
 * type只在本包可见, 以免遮住匿名子类外层的同名变量.
 */
public abstract class ServiceCallback<T> {

	Type type;

	public ServiceCallback() {
		Type superclass = getClass().getGenericSuperclass();
		if (superclass instanceof ParameterizedType) {
			// new ServiceCallback<Foo>() {} gives Foo. A raw subclass, or one whose direct
			// superclass is not parameterized, falls back to BaseResult.
			type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
		} else {
			type = BaseResult.class;
		}
	}

	/**
	 * 请求成功
	 */
	public abstract void done(int what, T obj);

	/**
	 * 请求失败
	 */
	public abstract void error(String msg);
}
