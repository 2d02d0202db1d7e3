/*
 * Encodes bytes three at a time into four characters from the standard or URL-safe alphabet,
 * writing them into the output buffer. The flags turn off '=' padding, turn off line breaks, or
 * end lines with CRLF instead of LF.
 */
package com.calsabex.food.util;

/**
 * Base64编码：默认补位，每76个字符换行（含末行）
 */
class Base64Encoder extends Base64Coder {
	static final int NO_PADDING = 1;
	static final int NO_WRAP = 2;
	static final int CRLF = 4;
	static final int URL_SAFE = 8;
	private static final int LINE_GROUPS = 19;
	final boolean doPadding;
	final boolean wrapLines;
	final boolean useCrlf;
	private final char[] alphabet;

	/**
	 * output must hold four characters per group plus the line breaks; its size is not checked.
	 */
	public Base64Encoder(int flags, byte[] output) {
		this.output = output;
		doPadding = (flags & NO_PADDING) == 0;
		wrapLines = (flags & NO_WRAP) == 0;
		useCrlf = (flags & CRLF) != 0;
		alphabet = ((flags & URL_SAFE) != 0
				? "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"
				: "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").toCharArray();
	}

	public boolean process(byte[] input, int offset, int len, boolean finish) {
		int op = 0;
		int groups = 0;
		int end = offset + len;
		for (int i = offset; i < end; i += 3) {
			// n is the number of bytes left. A final group of 1 or 2 bytes gives 2 or 3
			// characters, followed by '=' padding when enabled.
			int n = end - i;
			int v = (input[i] & 0xff) << 16;
			if (n > 1) {
				v |= (input[i + 1] & 0xff) << 8;
			}
			if (n > 2) {
				v |= input[i + 2] & 0xff;
			}
			output[op++] = (byte) alphabet[(v >> 18) & 63];
			output[op++] = (byte) alphabet[(v >> 12) & 63];
			if (n > 1) {
				output[op++] = (byte) alphabet[(v >> 6) & 63];
			} else if (doPadding) {
				output[op++] = '=';
			}
			if (n > 2) {
				output[op++] = (byte) alphabet[v & 63];
			} else if (doPadding) {
				output[op++] = '=';
			}
			groups++;
			// 60 input bytes make 20 groups: one newline after group 19 and another after group
			// 20, the last.
			if (wrapLines && (groups == LINE_GROUPS || i + 3 >= end)) {
				if (useCrlf) {
					output[op++] = '\r';
				}
				output[op++] = '\n';
				groups = 0;
			}
		}
		outputLength = op;
		return true;
	}
}
