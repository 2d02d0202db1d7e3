/*
 * Stand-in for ShareSDK (Mob's sharing SDK), which can't be had here (no registry serves it): the
 * Sina Weibo platform. Its ShareParams is Platform.ShareParams.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME);
	}
}
