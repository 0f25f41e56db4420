/*
 * Sends a map of fields as a UTF-8 form POST and wraps the outcome in HttpPostResultVo. HTTP 200
 * gives SUCCESS with the reply text. Any other status gives that status with a server-error
 * message. Any exception gives 0 with a network-error message. serverUrl lets a system property
 * redirect requests to another host, and read drains the response.
 */
package com.yx19196.base;

import android.content.Context;

import com.yx19196.bean.HttpPostResultVo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单 POST 请求(阻塞, 在工作线程中调用)
 */
public class YXHttpPost {

	/**
	 * Success marker in resultCode; the failure paths use an HTTP status or 0 instead.
	 */
	public static final int SUCCESS = 0x00010400;

	public static HttpPostResultVo getAsyncHttpRequest(Map<String, String> params,
			String url, Context context) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Null values are left out of the body entirely.
				if (entry.getValue() == null)
					continue;
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url))
					.openConnection();
			// Connecting waits up to 10 s and reading up to 15 s; a timeout lands in the catch and
			// reports a network error.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				return new HttpPostResultVo(code, "服务器异常，请稍后再试！");
			return new HttpPostResultVo(SUCCESS, read(conn.getInputStream()));
		} catch (Exception e) {
			return new HttpPostResultVo(0, "网络连接失败，请检查网络！");
		}
	}

	/**
	 * 设置了系统属性 yx.server 时, 把请求发往该地址(保留路径)
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("yx.server");
		if (server == null || server.length() == 0)
			return url;
		// The path starts at the first slash after the host, so a path such as /Api/getPayList is
		// appended to the property value. With no such slash, the property value is used alone.
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		// Stops at end of stream. Bytes are decoded only after all of them are read, so multi-byte
		// characters split across reads stay intact.
		for (int n; (n = in.read(bytes)) > 0;)
			buffer.write(bytes, 0, n);
		in.close();
		return buffer.toString("UTF-8");
	}
}
