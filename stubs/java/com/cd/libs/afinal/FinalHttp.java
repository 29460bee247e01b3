// Stand-in for the com.cd.libs utility library (afinal HTTP): asynchronous GET and POST over
// HttpURLConnection (form fields, or multipart when a file is given); the callback runs on the main thread.
package com.cd.libs.afinal;

import android.os.Handler;
import android.os.Looper;

import com.cd.libs.afinal.http.AjaxCallBack;
import com.cd.libs.afinal.http.AjaxParams;
import com.cd.libs.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void get(String url, AjaxCallBack<String> callBack) {
		send(url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send(url, params == null ? new AjaxParams() : params, callBack);
	}

	private void send(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = request(url, params);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(body);
						}
					});
				} catch (final HttpError e) {
					deliverFailure(callBack, e, e.code, e.getMessage());
				} catch (final Exception e) {
					deliverFailure(callBack, e, 0, String.valueOf(e.getMessage()));
				}
			}
		});
	}

	private void deliverFailure(final AjaxCallBack<String> callBack, final Throwable t, final int code, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, code, msg);
			}
		});
	}

	private static String request(String url, AjaxParams params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (params != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream out;
			if (params.getFileParams().isEmpty()) {
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				}
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				out = conn.getOutputStream();
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				String boundary = "----FinalHttp" + System.nanoTime();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				out = conn.getOutputStream();
				for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
					write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n");
				}
				for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
					write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + e.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
					InputStream in = new FileInputStream(e.getValue());
					Tools.CopyStream(in, out);
					in.close();
					write(out, "\r\n");
				}
				write(out, "--" + boundary + "--\r\n");
			}
			out.close();
		}
		int code = conn.getResponseCode();
		if (code / 100 != 2) {
			throw new HttpError(code, conn.getResponseMessage());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		Tools.CopyStream(in, body);
		in.close();
		return new String(body.toByteArray(), StandardCharsets.UTF_8);
	}

	/** 网址里的中文、空格按 UTF-8 转义 */
	private static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
			int c = url.codePointAt(i);
			if (c > 127 || c == ' ') {
				for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8)) {
					sb.append(String.format("%%%02X", b & 0xff));
				}
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static void write(OutputStream out, String s) throws java.io.IOException {
		out.write(s.getBytes(StandardCharsets.UTF_8));
	}

	private static class HttpError extends Exception {
		final int code;

		HttpError(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}
}
