/*
 * Converts between bytes and Base64 by sizing an output buffer and running a Base64Decoder or
 * Base64Encoder over the whole input in one process call. Decoding over-allocates and then trims
 * the result. Encoding computes the exact size first, so the encoder fills its array completely.
 * The flags pass through to the coder, which reports whether padding, line wrapping and CRLF
 * endings apply.
 */
package com.calsabex.food.util;

/**
 * Utilities for encoding and decoding the Base64 representation of
 * binary data.
 */
public class Base64 {
	/**
	 * Decodes the Base-64 encoded input string into a newly created
	 * byte array.
	 *
	 * @param str the input String
	 */
	public static byte[] decodeString(String str, int flags) {
		// The bytes come from the platform default charset; Base64 characters are ASCII, so each
		// maps to one byte in ASCII-compatible charsets.
		return decode(str.getBytes(), flags);
	}

	/**
	 * Decodes the Base-64 encoded input data {@code input}, as if by
	 * the {@link #decodeString(String,int) decodeString(String,flags)} method.
	 */
	public static byte[] decode(byte[] input, int flags) {
		return decodeWithFlags(input, 0, input.length, flags);
	}


	/**
	 * Decodes the Base-64 encoded input data, as if by the {@link
	 * #decodeString(String,int) decodeString(String,flags)} method.
	 *
	 * @throws IllegalArgumentException if the input contains bad
	 *          base-64 formatting
	 */
	public static byte[] decodeWithFlags(byte[] input, int offset, int len, int flags) {
		// Allocate space for the most data the input could represent.
		Base64Decoder decoder = new Base64Decoder(flags, new byte[len * 3 / 4]);

		// A false result from process means malformed input, which is reported as an exception
		// rather than as partial output.
		if (!decoder.process(input, offset, len, true)) {
			throw new IllegalArgumentException("bad base-64");
		}

		// Maybe we got lucky and allocated exactly enough output space.
		if (decoder.outputLength == decoder.output.length) {
			return decoder.output;
		}

		// We need to shorten the array, so allocate a new one of the
		// right size.
		byte[] result = new byte[decoder.outputLength];
		// Example: "TQ==" is 4 bytes, so 3 are allocated but only 1 is decoded, and that single
		// byte is copied into a fresh array.
		System.arraycopy(decoder.output, 0, result, 0, decoder.outputLength);
		return result;
	}


	//
	//  Encoder
	//

	/**
	 * Base64-encodes the given data and returns a newly allocated
	 * byte[] with the result.
	 *
	 * @param flags  controls certain features of the encoded output.
	 */
	public static byte[] encode(byte[] input, int flags) {
		return encodeWithFlags(input, 0, input.length, flags);
	}

	/**
	 * Base64-encodes the given data and returns a newly allocated
	 * byte[] with the result.
	 *
	 * @param flags  controls certain features of the encoded output.
	 */
	public static byte[] encodeWithFlags(byte[] input, int offset, int len, int flags) {
		Base64Encoder encoder = new Base64Encoder(flags, null);

		// Compute the exact length of the array we will produce.
		int output_len = len / 3 * 4;

		// Account for the tail of the data and the padding bytes, if any.
		if (encoder.doPadding) {
			// With padding, every partial group becomes a full four characters: 5 input bytes give
			// 5/3*4 = 4, plus 4, so 8.
			if (len % 3 > 0) {
				output_len += 4;
			}
		} else {
			// Without padding, a leftover of 1 or 2 bytes needs 2 or 3 characters, so 5 bytes give
			// 4 + 3 = 7.
			switch (len % 3) {
				case 0:
					break;
				case 1:
					output_len += 2;
					break;
				case 2:
					output_len += 3;
					break;
			}
		}

		// Account for the newlines, if any.
		if (encoder.wrapLines && len > 0) {
			// Adds one line ending per started 57-byte chunk of input: 114 bytes give 2 and 115
			// give 3, doubled when CRLF is used.
			output_len += (((len - 1) / 57) + 1) *
					(encoder.useCrlf ? 2 : 1);
		}

		encoder.output = new byte[output_len];
		encoder.process(input, offset, len, true);

		// This is checked only when assertions are enabled. The computed size must equal what the
		// encoder writes, since the array is returned without trimming.
		assert encoder.outputLength == output_len;
		return encoder.output;
	}


	/**
	 * Static methods only; the class cannot be instantiated.
	 */
	private Base64() {}
}
