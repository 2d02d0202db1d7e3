/*
 * Stand-in for the JMessage (JPush IM) Android SDK, which can't be had here (no registry serves it):
 * the callback that reports the outcome of a call, 0 meaning success.
 */
package cn.jpush.im.api;

public abstract class BasicCallback {
	public abstract void gotResult(int responseCode, String responseMessage);
}
