/*
 * Stand-in for the Baidu location SDK, which can't be had here (no registry serves it): "q" is an
 * obfuscated service class the app only constructs with a Context and keeps (AppGl.baiduService).
 */
package com.baidu.location;

import android.content.Context;

public class q {
	private final Context context;

	public q(Context context) {
		this.context = context;
	}
}
