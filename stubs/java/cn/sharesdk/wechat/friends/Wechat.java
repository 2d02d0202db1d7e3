/*
 * Stand-in for ShareSDK (Mob's sharing SDK), which can't be had here (no registry serves it): the
 * WeChat friends platform. Its ShareParams is Platform.ShareParams.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME);
	}
}
