/*
 * Stand-in for the Baidu location SDK, which can't be had here (no registry serves it): "af" is the
 * obfuscated name of the client's options (mode, coordinate type, scan span). The values are kept;
 * the stand-in client does not act on them.
 */
package com.baidu.location;

public class af {
	ah mode;
	String coordinateType;
	int scanSpanMillis;

	/** Location mode. */
	public void a(ah mode) {
		this.mode = mode;
	}

	/** Coordinate type, e.g. "gcj02". */
	public void a(String coordinateType) {
		this.coordinateType = coordinateType;
	}

	/** Interval between fixes in milliseconds. */
	public void a(int scanSpanMillis) {
		this.scanSpanMillis = scanSpanMillis;
	}
}
