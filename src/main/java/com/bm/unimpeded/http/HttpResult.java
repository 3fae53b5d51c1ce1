/*
 * Holds one HTTP reply's body, URL and message; the only constructor sets resCode, so its -1
 * default is always replaced.
 */
package com.bm.unimpeded.http;

import java.io.Serializable;

/**
 * HTTP结果信息
 */
public class HttpResult implements Serializable{
	private static final long serialVersionUID = 3289545910542470664L;
	public String result;// 返回值的内容
	public int resCode = -1;// 网络请求返回码
	public String url;
	public String msg;

	public HttpResult(int resCode) {
		super();
		this.resCode = resCode;
	}
}
