/*
 * Sends signed, compressed API calls to the backend and returns the decoded replies. Each public
 * method adds appkey, method and sig entries to the caller's map and serialises it to JSON with
 * RequestCodec. It then gzips and Base64-encodes that JSON into a single "rd" form field, posts
 * it, and reverses the encoding on the reply. The four methods differ only in where they post and,
 * for uploadImage, in sending a file through HttpUploader.
 */
package com.calsabex.food.net;

import android.app.Activity;

import com.calsabex.food.config.ApiConfig;
import com.calsabex.food.http.HttpClient;
import com.calsabex.food.http.HttpUploader;
import com.calsabex.food.http.RequestMethod;
import com.calsabex.food.http.UploadException;
import com.calsabex.food.helper.Logger;
import com.calsabex.food.imagecache.CacheCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class HttpApiClient {

    /**
     * 向后台发送请求
     *
     * @return 解码后的响应数据，失败时为null
     */
    public static String sendRequest(String method, Map<String, String> params) throws UnsupportedEncodingException {
        // Writes into the caller's map, so the map must be mutable, and any earlier values under
        // these three keys are overwritten.
        params.put("appkey", "YOUR_APP_KEY");
        params.put("method", method);
        // The signature depends only on the method name, never on the parameter values.
        params.put("sig", RequestCodec.sign(method));
        Logger.log("HttpImpl", "URL=>" + ApiConfig.apiUrl);

        String json = RequestCodec.mapToJson(params);
        Logger.log("HttpImpl", "JSON参数=>" + json);
        // The whole JSON payload travels as one Base64 string of gzipped bytes under the single
        // form key "rd".
        String rd = RequestCodec.gzipAndEncode(json);

        Map<String, String> form = new HashMap<String, String>();
        form.put("rd", rd);

        String result = null;
        // Only UploadException is caught and it leaves result null. A null or undecodable reply
        // instead comes back from decodeAndGunzip as "", so callers should treat both null and ""
        // as failure.
        try {
            result = HttpClient.send(RequestMethod.Post, ApiConfig.apiUrl, form);
            result = RequestCodec.decodeAndGunzip(result);
            Logger.log("HttpImpl", "rd拆箱数据=>" + result);
        } catch (UploadException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 向后台发送请求
     *
     * @return 解码后的响应数据，失败时为null
     */
    public static String sendRequestToBackup(String method, Map<String, String> params) throws UnsupportedEncodingException {
        params.put("appkey", "YOUR_APP_KEY");
        params.put("method", method);
        params.put("sig", RequestCodec.sign(method));
        // Same pipeline as sendRequest, but posted to ApiConfig.infoUrl.
        Logger.log("HttpImpl", "URL=>" + ApiConfig.infoUrl);

        String json = RequestCodec.mapToJson(params);
        Logger.log("HttpImpl", "JSON参数=>" + json);
        String rd = RequestCodec.gzipAndEncode(json);

        Map<String, String> form = new HashMap<String, String>();
        form.put("rd", rd);

        String result = null;
        try {
            result = HttpClient.send(RequestMethod.Post, ApiConfig.infoUrl, form);
            result = RequestCodec.decodeAndGunzip(result);
            Logger.log("HttpImpl", "rd拆箱数据=>" + result);
        } catch (UploadException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 上传图片并发送请求
     */
    public static String uploadImage(String method, Map<String, String> params, String imagePath, final Activity activity) throws UnsupportedEncodingException {
        params.put("appkey", "YOUR_APP_KEY");
        params.put("method", method);
        params.put("sig", RequestCodec.sign(method));
        Logger.log("HttpImpl", "URL=>" + ApiConfig.apiUrl);

        String json = RequestCodec.mapToJson(params);
        Logger.log("HttpImpl", "JSON参数=>" + json);
        String rd = RequestCodec.gzipAndEncode(json);

        Map<String, String> form = new HashMap<String, String>();
        form.put("rd", rd);

        String result = null;
        try {
            // The file at imagePath goes out under the field name "image" next to the rd field,
            // and the reply is decoded the same way as a plain request.
            result = HttpUploader.getInstance().upload(ApiConfig.apiUrl, form, imagePath, "image", new CacheCallback() {
                @Override
                public void onProgress(long progress) {

                }

                @Override
                public void onFinish() {
                }
            });
            result = RequestCodec.decodeAndGunzip(result);
            Logger.log("HttpImpl", "rd拆箱数据=>" + result);
        } catch (UploadException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 向默认服务器发送请求
     *
     * @return 解码后的响应数据，失败时为null
     */
    public static String sendRequestToDefaultServer(String method, Map<String, String> params) throws UnsupportedEncodingException {
        params.put("appkey", "YOUR_APP_KEY");
        params.put("method", method);
        params.put("sig", RequestCodec.sign(method));
        // Unlike the other methods, the destination is a fixed address rather than a value from
        // ApiConfig.
        String url = "http://server.example/forsale/AppServer.ashx";
        Logger.log("HttpImpl", "URL=>" + url);

        String json = RequestCodec.mapToJson(params);
        Logger.log("HttpImpl", "JSON参数=>" + json);
        String rd = RequestCodec.gzipAndEncode(json);

        Map<String, String> form = new HashMap<String, String>();
        form.put("rd", rd);

        String result = null;
        try {
            result = HttpClient.send(RequestMethod.Post, url, form);
            result = RequestCodec.decodeAndGunzip(result);
            Logger.log("HttpImpl", "rd拆箱数据=>" + result);
        } catch (UploadException e) {
            e.printStackTrace();
        }
        return result;
    }

}
