/*
 * Moves files over HTTP through one shared instance. upload sends a multipart/form-data POST of
 * text fields and one file and returns the response. download saves a URL's body to a local path.
 * Both report byte counts to an optional callback as they go and use HttpClient's timeouts. upload
 * throws UploadException on failure, while download returns false.
 */
package com.calsabex.food.http;

import com.calsabex.food.imagecache.CacheCallback;
import com.calsabex.food.imagecache.CacheProgressAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUploader {

    private static final String BOUNDARY = "----FoodUploadBoundary";
    private static HttpUploader instance;

    /**
     * Created lazily; synchronized so threads racing on the first call share one instance.
     */
    public static synchronized HttpUploader getInstance() {
        if (instance == null) {
            instance = new HttpUploader();
        }
        return instance;
    }

    /**
     * 以multipart表单上传一个文件和文本参数
     *
     * @return 响应正文
     */
    public String upload(String url, Map<String, String> params, String filePath, String fileField, CacheCallback callback) throws UploadException {
        try {
            File file = new File(filePath);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(HttpClient.TIMEOUT);
            conn.setReadTimeout(HttpClient.TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = conn.getOutputStream();
            // Each text field is its own part, written before the file part; values go out as raw
            // UTF-8 text.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
            // The file part is named by fileField and carries the file's own name.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            long sent = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                sent += n;
                if (callback != null) {
                    // Reports the running total: a 10000-byte file gives 4096, 8192, then 10000.
                    callback.onProgress(sent);
                }
            }
            in.close();
            // This is the closing delimiter; without the trailing "--" the body is not a complete
            // multipart message.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            // The response is read only after the body is closed, and onFinish fires only when the
            // response came back with status 200.
            String result = HttpClient.readBody(conn);
            if (callback != null) {
                callback.onFinish();
            }
            return result;
        } catch (IOException e) {
            throw new UploadException("upload failed: " + url, e);
        }
    }

    /**
     * 下载到本地文件
     */
    public Boolean download(String url, String destPath, CacheProgressAdapter progress) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(HttpClient.TIMEOUT);
            conn.setReadTimeout(HttpClient.TIMEOUT);
            // A non-200 reply is reported as false, and no file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // This is -1 when the server sends no length, and it is handed to onProgress as it is.
            int total = conn.getContentLength();
            File dest = new File(destPath);
            if (dest.getParentFile() != null) {
                // Missing parent folders are created so the FileOutputStream can open.
                dest.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(dest);
            byte[] buffer = new byte[4096];
            int current = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                if (progress != null) {
                    progress.onProgress(current, total);
                }
            }
            out.close();
            in.close();
            if (progress != null) {
                progress.onFinish();
            }
            return true;
        } catch (IOException e) {
            // Any I/O failure is reported as false instead of being thrown.
            return false;
        }
    }
}
