/*
 * Stand-in for the Baidu location SDK, which can't be had here (no registry serves it): "ah" is the
 * obfuscated name of its location-mode enum. Only the mode the app uses is given.
 */
package com.baidu.location;

public enum ah {
	Hight_Accuracy
}
