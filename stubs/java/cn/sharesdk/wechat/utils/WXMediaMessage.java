/*
 * Stand-in for ShareSDK's WeChat support (WeChat's message classes), which can't be had here (no
 * registry serves it): a message from WeChat and its media payload.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	/** A message's payload. */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
}
