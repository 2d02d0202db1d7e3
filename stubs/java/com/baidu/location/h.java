/*
 * Stand-in for the Baidu location SDK, which can't be had here (no registry serves it): "h" is the
 * obfuscated name of its location listener interface. The app implements it (NearbyLocationListener,
 * LocationCallback) and registers it with the client ac.
 */
package com.baidu.location;

public interface h {
	/** Called with each new location fix. */
	void a(BDLocation location);
}
