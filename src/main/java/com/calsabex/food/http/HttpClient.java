/*
 * Sends a form as a GET query or a POST body over HttpURLConnection and returns the response text.
 * send encodes the form and opens the connection. readBody, which HttpUploader also uses, accepts
 * only status 200 and reads the whole body as UTF-8. Any I/O failure reaches the caller as
 * UploadException.
 */
package com.calsabex.food.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClient {

    /**
     * Milliseconds, used for both the connect and the read timeout, here and in HttpUploader.
     */
    static final int TIMEOUT = 20000;

    /**
     * 发送表单请求
     *
     * @return 响应正文
     */
    public static String send(RequestMethod method, String url, Map<String, String> form) throws UploadException {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Null values become empty; {a=1, b=x y} encodes to a=1&b=x+y, in the map's
                // iteration order.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            boolean post = method == RequestMethod.Post;
            // Any method other than Post is sent as the connection's default GET, with the form in
            // the query when the form is not empty.
            HttpURLConnection conn = (HttpURLConnection) new URL(post || body.length() == 0 ? url : url + "?" + body).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            return readBody(conn);
        } catch (IOException e) {
            throw new UploadException("request failed: " + url, e);
        }
    }

    static String readBody(HttpURLConnection conn) throws IOException {
        // Any other status, 201 or 304 included, is raised as an IOException.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        conn.disconnect();
        return bytes.toString("UTF-8");
    }
}
