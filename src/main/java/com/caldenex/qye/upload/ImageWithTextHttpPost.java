/*
 * Sends text fields and files in one multipart/form-data POST over HttpURLConnection and reports
 * the outcome through a HTTPRequestFinishCallBack. post_UploadFile writes each text part, then
 * each file part, then the closing boundary, and only then reads the response. The call blocks
 * until the exchange ends and every callback runs on the calling thread, so on Android it has to
 * be called off the main thread. Timeouts and the callback must be set before the call to take
 * effect.
 */
package com.caldenex.qye.upload;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文字和图片一起上传：multipart/form-data 的 POST 请求，
 * 结果通过 HTTPRequestFinishCallBack 回调（在调用线程上）。
 */
public class ImageWithTextHttpPost {

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	private static final String CHARSET = "UTF-8";

	/**
	 * Connect timeout 10 s and read timeout 60 s, both in milliseconds.
	 */
	private int connectTimeout = 10 * 1000;
	private int readTimeout = 60 * 1000;
	private HTTPRequestFinishCallBack mFinishCallBack;

	public interface HTTPRequestFinishCallBack {
		/** 请求成功，返回服务器内容和请求地址 **/
		public void httpReusetSuccess(String returnValue, String url);
		/** 请求过程中出现异常 **/
		public void httpRequestException(Exception e);
		/** 服务器返回了非2xx的状态码 **/
		public void httpRequestFail(int statusCode, String err);
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setFinishCallBack(HTTPRequestFinishCallBack callBack) {
		mFinishCallBack = callBack;
	}

	/**
	 * 上传文字参数和文件，文件的表单字段名就是Map的key
	 */
	public void post_UploadFile(String url, Map<String, Object> textParams,
			Map<String, File> fileParams) {
		// A random UUID serves as boundary, which makes it unlikely to occur inside the uploaded
		// data.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);

			// Each part is "--" plus the boundary, its header lines, a blank line, the content and
			// a CRLF, written straight into the request body.
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// 文字参数
			if (textParams != null) {
				for (Map.Entry<String, Object> entry : textParams.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"")
							.append(entry.getKey()).append("\"").append(LINE_END);
					sb.append("Content-Type: text/plain; charset=").append(CHARSET)
							.append(LINE_END);
					sb.append(LINE_END);
					// A null value is sent as an empty field.
					sb.append(entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
					sb.append(LINE_END);
					out.write(sb.toString().getBytes(CHARSET));
				}
			}
			// 文件
			if (fileParams != null) {
				for (Map.Entry<String, File> entry : fileParams.entrySet()) {
					// A null File throws at getName, and that exception ends in
					// httpRequestException.
					File file = entry.getValue();
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"")
							.append(entry.getKey()).append("\"; filename=\"")
							.append(file.getName()).append("\"").append(LINE_END);
					sb.append("Content-Type: application/octet-stream").append(LINE_END);
					sb.append(LINE_END);
					out.write(sb.toString().getBytes(CHARSET));
					InputStream is = new FileInputStream(file);
					try {
						byte[] buffer = new byte[4096];
						int len;
						while ((len = is.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						is.close();
					}
					out.write(LINE_END.getBytes(CHARSET));
				}
			}
			// 结束标志
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET));
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			if (code >= 200 && code < 300) {
				String result = readStream(conn.getInputStream());
				if (mFinishCallBack != null) {
					mFinishCallBack.httpReusetSuccess(result, url);
				}
			} else {
				InputStream es = conn.getErrorStream();
				// getErrorStream can return null, and the status reason phrase is reported
				// instead.
				String err = es == null ? conn.getResponseMessage() : readStream(es);
				if (mFinishCallBack != null) {
					mFinishCallBack.httpRequestFail(code, err);
				}
			}
		} catch (Exception e) {
			// Any failure, including an exception thrown by httpReusetSuccess or httpRequestFail
			// themselves, is reported here.
			if (mFinishCallBack != null) {
				mFinishCallBack.httpRequestException(e);
			}
		} finally {
			if (conn != null) {
				// disconnect runs on every path, success or failure.
				conn.disconnect();
			}
		}
	}

	private String readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		// The whole response is buffered in memory and decoded as UTF-8.
		return new String(bos.toByteArray(), CHARSET);
	}
}
