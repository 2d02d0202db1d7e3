/*
 * Stand-in for ShareSDK's WeChat support, which can't be had here (no registry serves it): the base of
 * the activity WeChat opens with its requests. No WeChat client is here to send any, so the activity
 * just closes itself; the two handlers do nothing unless overridden.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	/** WeChat asks the app for a message. */
	public void onGetMessageFromWXReq(WXMediaMessage message) {
	}

	/** WeChat asks the app to show a message. */
	public void onShowMessageFromWXReq(WXMediaMessage message) {
	}
}
