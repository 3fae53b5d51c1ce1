/*
 * Only holds the progress callback type; HttpHelper's POST calls it from its worker thread.
 */
package com.bm.unimpeded.http;

/**
 * 上传进度: HttpHelper发送multipart请求体时通知监听者
 */
public class ProgressMultiPartEntity {

	/**
	 * 在上传线程中调用: 先total(请求体总字节数)一次, 再transferred(累计已发送字节数)
	 */
	public interface ProgressListener {
		void transferred(long num);

		void total(long num);
	}
}
