/*
 * Stand-in for ShareSDK (Mob's sharing SDK), which can't be had here (no registry serves it): the
 * Facebook platform. Its ShareParams is Platform.ShareParams.
 */
package cn.sharesdk.facebook;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {
	public static final String NAME = "Facebook";

	public Facebook(Context context) {
		super(context, NAME);
	}
}
