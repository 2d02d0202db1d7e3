package com.calsabex.food.util;

/**
 * Common superclass of encoders and decoders.
 */

abstract class Base64Coder {
	/**
	 * Number of bytes written to {@link #output}.
	 */
	public int outputLength;

	/**
	 * Output buffer.
	 */
	public byte[] output;
}
