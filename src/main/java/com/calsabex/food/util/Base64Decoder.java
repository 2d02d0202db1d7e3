/*
 * Decodes standard or URL-safe Base64 into the output buffer in one pass. Each character adds six
 * bits, and a byte is written whenever eight bits are available.
 */
package com.calsabex.food.util;

/**
 * Base64解码：跳过字母表以外的字符（换行等），遇到补位符结束
 */
class Base64Decoder extends Base64Coder {
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	private static final String URL_SAFE_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
	private final String alphabet;

	public Base64Decoder(int flags, byte[] output) {
		this.output = output;
		alphabet = (flags & Base64Encoder.URL_SAFE) != 0 ? URL_SAFE_ALPHABET : ALPHABET;
	}

	public boolean process(byte[] input, int offset, int len, boolean finish) {
		int value = 0;
		int bits = 0;
		int count = 0;
		int op = 0;
		for (int i = offset; i < offset + len; i++) {
			char c = (char) (input[i] & 0xff);
			if (c == '=') {
				break;
			}
			int d = alphabet.indexOf(c);
			if (d < 0) {
				// Whitespace and control characters (code up to space) are skipped; any other
				// character outside the alphabet makes decoding fail.
				if (c > ' ') {
					return false;
				}
				continue;
			}
			value = (value << 6) | d;
			bits += 6;
			count++;
			if (bits >= 8) {
				bits -= 8;
				output[op++] = (byte) (value >> bits);
				// Keeps only the bits not yet written, so value never holds more than 12 bits.
				value &= (1 << bits) - 1;
			}
		}
		// A single leftover character holds six bits, not a whole byte, so the input is rejected.
		// Five characters fail, while six give four bytes.
		if (count % 4 == 1) {
			return false;
		}
		outputLength = op;
		return true;
	}
}
