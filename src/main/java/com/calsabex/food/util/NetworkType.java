/*
 * Classifies the active connection into one of the int codes listed on getNetworkType. Wi-Fi is
 * decided from the network type alone. For mobile data, the preferred APN's user column is first
 * checked for a ctwap prefix, then the network's extra info is compared, ignoring case, with three
 * APN names.
 */
package com.calsabex.food.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class NetworkType {
	private static final String TAG = NetworkType.class.getName();
	public static Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	// 7: wifi, 5: ctwap APN, 4: cmwap/3gwap/uniwap APN, 6: anything else
	public static int getNetworkType(Context context) {
		int networkType;

		try {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			// No active network, a type that is neither Wi-Fi nor mobile, or an unmatched APN all
			// fall through to 6.
			if (networkInfo != null) {
				int type = networkInfo.getType();
				if (type == ConnectivityManager.TYPE_WIFI) {
					return 7;
				}
				if (type == ConnectivityManager.TYPE_MOBILE) {
					Cursor c = context.getContentResolver()
							.query(PREFER_APN_URI, null, null, null, null);
					if (c != null) {
						c.moveToFirst();
						String user = c.getString(c.getColumnIndex("user"));
						if (user != null && !user.equals("") && user.startsWith("ctwap")) {
							c.close();
							return 5;
						}
						c.close();
					}

					String apn = networkInfo.getExtraInfo();
					if (apn != null) {
						apn = apn.toLowerCase();
						if (apn.equals("cmwap") || apn.equals("3gwap") || apn.equals("uniwap")) {
							return 4;
						}
					}
				}
			}
			networkType = 6;
		} catch (Exception e) {
			e.printStackTrace();
			networkType = 6;
		}
		return networkType;
	}
}
