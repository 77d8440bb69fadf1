// Stand-in for xUtils' RequestParams: body fields and files of a POST, written as a URL-encoded form,
// or as multipart/form-data when a file is added or that content type is set.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<Object[]> params = new ArrayList<Object[]>();
	private boolean multipart;

	public void setContentType(String contentType) {
		multipart = contentType.startsWith("multipart/");
	}

	public void addBodyParameter(String name, String value) {
		params.add(new Object[] { name, value, null });
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		params.add(new Object[] { name, file, mimeType });
		multipart = true;
	}

	/** Sets the content type and writes the body to the connection; returns the body's length. */
	public long writeTo(HttpURLConnection c) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String boundary = "----xutils" + System.nanoTime();
		for (Object[] p : params) {
			String name = (String) p[0];
			if (!multipart) {
				body.write(((body.size() == 0 ? "" : "&") + URLEncoder.encode(name, "UTF-8") + "="
						+ URLEncoder.encode(p[1] == null ? "" : (String) p[1], "UTF-8")).getBytes("UTF-8"));
			} else if (p[1] instanceof File) {
				File file = (File) p[1];
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: " + p[2] + "\r\n\r\n").getBytes("UTF-8"));
				body.write(Files.readAllBytes(file.toPath()));
				body.write("\r\n".getBytes("UTF-8"));
			} else {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
						+ (p[1] == null ? "" : p[1]) + "\r\n").getBytes("UTF-8"));
			}
		}
		if (multipart) {
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
		c.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=UTF-8");
		c.setDoOutput(true);
		c.setFixedLengthStreamingMode(body.size());
		OutputStream out = c.getOutputStream();
		body.writeTo(out);
		out.close();
		return body.size();
	}
}
