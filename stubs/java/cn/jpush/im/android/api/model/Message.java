/*
 * Stand-in for the JMessage (JPush IM) Android SDK, which can't be had here (no registry serves it):
 * a single-chat text message, made by JMessageClient.createSingleTextMessage.
 */
package cn.jpush.im.android.api.model;

public class Message {
	private final String fromUser;
	private final String targetUser;
	private final String text;

	public Message(String fromUser, String targetUser, String text) {
		this.fromUser = fromUser;
		this.targetUser = targetUser;
		this.text = text;
	}
}
