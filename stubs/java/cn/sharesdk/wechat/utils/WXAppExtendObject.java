/*
 * Stand-in for ShareSDK's WeChat support (WeChat's message classes), which can't be had here (no
 * registry serves it): an app-extend payload carrying extInfo text.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
}
