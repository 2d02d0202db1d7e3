/*
 * Builds and reads the backend's wire format: MD5 signatures, a device hash, gzip-plus-Base64
 * wrapping, and a small JSON writer for string maps. HttpApiClient runs mapToJson and then
 * gzipAndEncode on outgoing data, and decodeAndGunzip on replies. For that reason the two codec
 * methods must stay inverse to each other, and both use UTF-8.
 */
package com.calsabex.food.net;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calsabex.food.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 请求编译
 */
public class RequestCodec {

    public static String sign(String method) {
        // The signature is the MD5 of the app key, the method name and the secret joined together,
        // so it is identical for every call with the same method name.
        return md5("YOUR_APP_KEY" + method + "YOUR_APP_SECRET");
    }

    public static String getDeviceHash(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String tmDevice = tm.getDeviceId();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Concatenation turns a null device ID or Android ID into the text "null" before hashing.
        String dinfo = tmDevice + androidId;

        return md5(dinfo);
    }

    /**
     * MD5加密
     */
    public static String md5(String param) {
        // Hashes the UTF-8 bytes of param and returns the 16-byte digest as 32 lowercase hex
        // characters.
        MessageDigest alga = null;
        try {
            alga = MessageDigest.getInstance("MD5");
            alga.reset();
            alga.update(param.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] digesta = alga.digest();

        StringBuffer buf = new StringBuffer();
        for (int offset = 0; offset < digesta.length; offset++) {

            // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"), and a
            // single-digit result gets a leading zero, so 0x0a becomes "0a" and every byte stays
            // two characters wide.
            if (Integer.toHexString(0xFF & digesta[offset]).length() == 1) {
                buf.append("0").append(Integer.toHexString(0xFF & digesta[offset]));
            } else {
                buf.append(Integer.toHexString(0xFF & digesta[offset]));
            }
        }

        return buf.toString();
    }

    public static String decodeAndGunzip(String result) {
        String jsonString = "";
        try {
            // Null or empty input skips decoding and returns an empty string.
            if (result != null && result.length() > 0) {
                byte[] compressed = Base64.decodeString(result, 0);
                ByteArrayInputStream bais = new ByteArrayInputStream(compressed);

                GZIPInputStream gzip = new GZIPInputStream(bais);

                // The decompressed data is read in 4096-byte chunks into a growing buffer, so
                // replies of any size are collected.
                int baosByteCount = 4096;

                ByteArrayBuffer baos = new ByteArrayBuffer(baosByteCount);
                byte[] buffer = new byte[baosByteCount];

                int readlength;

                while ((readlength = gzip.read(buffer)) != -1) {
                    baos.append(buffer, 0, readlength);
                }

                // The bytes are turned into text only after the whole stream is read, so
                // multi-byte UTF-8 characters split across chunks stay intact.
                jsonString = new String(baos.toByteArray(), "utf-8");

            }
        } catch (Exception err) {
            // Bad Base64, data that is not gzip, or an I/O error is logged and becomes an empty
            // string instead of an exception.
            Log.e("ziperror", err.getMessage());
            return "";
        }

        return jsonString;

    }

    public static String gzipAndEncode(String json) {
        byte[] output = null;

        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();

            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(json.getBytes("utf-8"));
            // finish writes the gzip trailer, which must happen before the bytes are taken from
            // out, or the stream is truncated.
            gzip.finish();
            gzip.close();
            output = out.toByteArray();
            out.close();
        } catch (Exception err) {
            // If compression fails, output stays null and encodeToString then returns null.
            err.printStackTrace();

        }
        return encodeToString(output);
    }


    public static String encodeToString(byte[] output) {
        String baseString = null;
        if (output != null) {
            try {
                baseString = new String(Base64.encode(output, 0), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return baseString;
    }

    /**
     * Map to json string.
     */
    public static String mapToJson(Map<String, String> map) {
        String jSonStr = null;
        // A null or empty map yields null, not "{}".
        if (map != null && map.size() != 0) {
            StringBuilder json = new StringBuilder();
            json.append("{");
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            String key;
            String value;
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                key = escapeJson(entry.getKey());
                value = escapeJson(entry.getValue());
                // Every value is written as a JSON string, so {a=1} becomes {"a":"1"}. A null key
                // or value is written as the quoted text "null", and fields follow the map's own
                // iteration order.
                json.append("\"").append(key).append("\":\"").append(value).append("\"");

                if (it.hasNext()) {
                    json.append(",");
                }
            }
            json.append("}");
            return json.toString();
        }
        return jSonStr;
    }

    // 转义反斜杠、双引号和控制字符，避免破坏JSON结构
    private static String escapeJson(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, or the backslash added in front of
        // each quote would itself be doubled.
        text = text.replace("\\", "\\\\").replace("\"", "\\\"");
        for (char c = 0; c < ' '; c++) {
            text = text.replace(String.valueOf(c), String.format("\\u%04x", (int) c));
        }
        return text;
    }
}
