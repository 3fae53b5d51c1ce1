/*
 * Runs GET and multipart POST requests on a pool of three daemon threads. When a handler is given,
 * it receives one HttpStringResult on the main thread, whether the request succeeded, got a
 * non-2xx answer or threw. Both request kinds use readResponse for the status and body, and
 * deliver for the thread switch. The POST path first encodes every text field and file header to
 * bytes and adds up their lengths with the file sizes. It then streams the body in fixed-length
 * mode and reports byte counts to an optional progress listener.
 */
package com.bm.unimpeded.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP请求: 在后台线程执行, 结果在主线程交给HttpStringHandler.
 * 使用HttpURLConnection, 所以JVM的http.proxyHost/http.proxyPort设置同样生效.
 */
public class HttpHelper {

	private static final String CHARSET = "UTF-8";
	private static final String LINE_END = "\r\n";
	/**
	 * Timeouts are in milliseconds: 15 s to connect, 30 s between reads.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final int BUFFER_SIZE = 8192;

	/**
	 * At most three requests run at once; further ones wait in the pool's queue. Daemon threads do
	 * not keep the process alive.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		// Only read and incremented inside the synchronized newThread, so thread names run
		// HttpHelper-1, -2, -3 without repeats.
		private int count = 0;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpHelper-" + (++count));
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * 请求结果的处理, 在主线程调用
	 */
	public interface HttpStringHandler {
		void handleResponse(HttpStringResult ret);
	}

	/**
	 * GET请求, 参数(UTF-8编码)放在地址后面, 值为null的参数不发送
	 */
	public static void asyncGet(final String url, final HashMap<String, String> params,
								final HttpStringHandler handler) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpStringResult ret = new HttpStringResult();
				HttpURLConnection conn = null;
				try {
					String query = encodeParams(params);
					String fullUrl = url;
					if (query.length() > 0) {
						// Joins with & when the URL already has a query: "a?x=1" plus "y=2" gives
						// "a?x=1&y=2".
						fullUrl += (url.contains("?") ? "&" : "?") + query;
					}
					conn = (HttpURLConnection) new URL(fullUrl).openConnection();
					conn.setConnectTimeout(CONNECT_TIMEOUT);
					conn.setReadTimeout(READ_TIMEOUT);
					conn.setRequestMethod("GET");
					readResponse(conn, ret);
				} catch (Exception e) {
					e.printStackTrace();
					// On any exception the handler still gets a result, with a null result and the
					// exception text; resCode is not set on this path.
					ret.setResult(null);
					ret.setErrorMsg(e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Delivery sits after the try/finally, so it happens once on success and on
				// failure alike.
				deliver(handler, ret);
			}
		});
	}

	/**
	 * multipart/form-data的POST, fileMap中每个文件以其键为字段名
	 */
	public static void asyncFormPost(String url, HashMap<String, String> params,
									 HashMap<String, File> fileMap, HttpStringHandler handler) {
		asyncFormPost(url, params, fileMap, handler, null);
	}

	public static void asyncFormPost(String url, HashMap<String, String> params,
									 HashMap<String, File> fileMap, HttpStringHandler handler,
									 ProgressMultiPartEntity.ProgressListener listener) {
		// Two parallel lists, one field name per file at the same index, are what post() takes
		// from both overloads.
		List<String> fileFields = new ArrayList<String>();
		List<File> files = new ArrayList<File>();
		if (fileMap != null) {
			for (Map.Entry<String, File> entry : fileMap.entrySet()) {
				// Entries with a null name or a null file are dropped without notice.
				if (entry.getKey() != null && entry.getValue() != null) {
					fileFields.add(entry.getKey());
					files.add(entry.getValue());
				}
			}
		}
		post(url, params, fileFields, files, handler, listener);
	}

	/**
	 * multipart/form-data的POST, files中的每个文件都以fileField为字段名
	 */
	public static void asyncFormPost(String url, HashMap<String, String> params, String fileField,
									 List<File> files, HttpStringHandler handler) {
		asyncFormPost(url, params, fileField, files, handler, null);
	}

	public static void asyncFormPost(String url, HashMap<String, String> params, String fileField,
									 List<File> files, HttpStringHandler handler,
									 ProgressMultiPartEntity.ProgressListener listener) {
		List<String> fileFields = new ArrayList<String>();
		List<File> fileList = new ArrayList<File>();
		// A null field name or a null list sends only the text parameters.
		if (files != null && fileField != null) {
			for (File file : files) {
				if (file != null) {
					fileFields.add(fileField);
					fileList.add(file);
				}
			}
		}
		post(url, params, fileFields, fileList, handler, listener);
	}

	private static void post(final String url, final HashMap<String, String> params,
							 final List<String> fileFields, final List<File> files,
							 final HttpStringHandler handler,
							 final ProgressMultiPartEntity.ProgressListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpStringResult ret = new HttpStringResult();
				HttpURLConnection conn = null;
				try {
					// The hex of nanoTime makes the boundary differ from one request to the next.
					String boundary = "----UnimpededFormBoundary" + Long.toHexString(System.nanoTime());
					// 各部分的头(文件部分)和文字部分先编好, 以便算出请求体的总长度
					List<byte[]> textParts = new ArrayList<byte[]>();
					if (params != null) {
						for (Map.Entry<String, String> entry : params.entrySet()) {
							if (entry.getKey() == null || entry.getValue() == null) {
								continue;
							}
							// Each text part is the boundary line, headers, a blank line, the
							// value and a CRLF; null keys and values are skipped above.
							textParts.add(("--" + boundary + LINE_END
									+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
									+ "Content-Type: text/plain; charset=" + CHARSET + LINE_END
									+ LINE_END
									+ entry.getValue() + LINE_END).getBytes(CHARSET));
						}
					}
					List<byte[]> fileHeads = new ArrayList<byte[]>();
					for (int i = 0; i < files.size(); i++) {
						File file = files.get(i);
						// The type is guessed from the file name's extension, falling back to
						// application/octet-stream.
						String contentType = URLConnection.guessContentTypeFromName(file.getName());
						if (contentType == null) {
							contentType = "application/octet-stream";
						}
						// Only the header is encoded here. The file bytes are streamed later and
						// followed by a CRLF, which is why lineEnd is counted once per file.
						fileHeads.add(("--" + boundary + LINE_END
								+ "Content-Disposition: form-data; name=\"" + fileFields.get(i)
								+ "\"; filename=\"" + file.getName() + "\"" + LINE_END
								+ "Content-Type: " + contentType + LINE_END
								+ LINE_END).getBytes(CHARSET));
					}
					byte[] lineEnd = LINE_END.getBytes(CHARSET);
					byte[] end = ("--" + boundary + "--" + LINE_END).getBytes(CHARSET);

					long total = end.length;
					for (byte[] part : textParts) {
						total += part.length;
					}
					for (int i = 0; i < files.size(); i++) {
						// Example: one 120-byte text part, one 150-byte file head and a 1000-byte
						// file give 120 + 150 + 1000 + 2, plus the closing boundary.
						total += fileHeads.get(i).length + files.get(i).length() + lineEnd.length;
					}

					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(CONNECT_TIMEOUT);
					conn.setReadTimeout(READ_TIMEOUT);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					// Fixed-length mode streams the body instead of buffering it. The bytes
					// written must equal total exactly, so a file that changes size after length()
					// was read makes the upload fail.
					conn.setFixedLengthStreamingMode(total);

					if (listener != null) {
						// total is reported once, before any byte is sent, so a listener can size
						// its progress bar first.
						listener.total(total);
					}
					// A one-element array, so that the static write() can add to the running
					// count.
					long[] transferred = new long[1];
					OutputStream out = conn.getOutputStream();
					try {
						for (byte[] part : textParts) {
							write(out, part, transferred, listener);
						}
						byte[] buffer = new byte[BUFFER_SIZE];
						for (int i = 0; i < files.size(); i++) {
							write(out, fileHeads.get(i), transferred, listener);
							// Each file is opened only when its turn comes and is closed before
							// the next one is opened.
							InputStream in = new FileInputStream(files.get(i));
							try {
								int len;
								while ((len = in.read(buffer)) != -1) {
									out.write(buffer, 0, len);
									transferred[0] += len;
									if (listener != null) {
										// Progress is reported after every buffer of up to 8192
										// bytes, so large files call the listener many times.
										listener.transferred(transferred[0]);
									}
								}
							} finally {
								in.close();
							}
							write(out, lineEnd, transferred, listener);
						}
						write(out, end, transferred, listener);
						out.flush();
					} finally {
						// Closing the output completes the body before the response is read.
						out.close();
					}
					readResponse(conn, ret);
				} catch (Exception e) {
					e.printStackTrace();
					ret.setResult(null);
					ret.setErrorMsg(e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				deliver(handler, ret);
			}
		});
	}

	private static void write(OutputStream out, byte[] data, long[] transferred,
							  ProgressMultiPartEntity.ProgressListener listener) throws IOException {
		// Writes one whole block, then reports the new running total.
		out.write(data);
		transferred[0] += data.length;
		if (listener != null) {
			listener.transferred(transferred[0]);
		}
	}

	/**
	 * 参数编码成 a=1&b=2, 值为null的参数跳过
	 */
	private static String encodeParams(HashMap<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() == null || entry.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder uses form encoding, so a space becomes +: {"q":"a b"} gives q=a+b.
				// HashMap iteration decides the order of the parameters.
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(entry.getValue(), CHARSET));
			}
		}
		return sb.toString();
	}

	/**
	 * 读取返回码和返回内容. 返回码不是2xx时result为null, 并记下错误信息
	 */
	private static void readResponse(HttpURLConnection conn, HttpStringResult ret) throws IOException {
		int code = conn.getResponseCode();
		ret.resCode = code;
		if (code >= 200 && code < 300) {
			ret.setResult(readString(conn.getInputStream()));
		} else {
			ret.setResult(null);
			// Any code outside 2xx skips the body and records text such as "HTTP 404 Not Found".
			ret.setErrorMsg("HTTP " + code + " " + conn.getResponseMessage());
		}
	}

	private static String readString(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// The whole body is decoded as UTF-8, whatever charset the server declares.
			return new String(bos.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}

	/**
	 * 在主线程交付结果
	 */
	private static void deliver(final HttpStringHandler handler, final HttpStringResult ret) {
		if (handler == null) {
			// Without a handler the result is dropped.
			return;
		}
		// A new Handler on the main looper means the callback runs on the UI thread, whichever
		// thread made the request.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.handleResponse(ret);
			}
		});
	}
}
