/*
 * Stand-in for ShareSDK (Mob's sharing SDK), which can't be had here (no registry serves it): the
 * entry point that hands out platforms by name (Wechat, WechatMoments, Facebook, SinaWeibo).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static Context appContext;

	private ShareSDK() {
	}

	/**
	 * Only keeps the application context, which getPlatform never reads; the real initSDK sets up
	 * the SDK itself.
	 */
	public static void initSDK(Context context) {
		if (context != null) {
			Context app = context.getApplicationContext();
			appContext = app != null ? app : context;
		}
	}

	/** The named platform, or null for a name this stand-in does not know. */
	public static Platform getPlatform(Context context, String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		}
		if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		}
		if (Facebook.NAME.equals(name)) {
			return new Facebook(context);
		}
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		}
		return null;
	}
}
