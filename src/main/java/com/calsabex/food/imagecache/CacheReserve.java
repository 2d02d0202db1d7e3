/*
 * Empty class declaring no members, so instances hold no state.
 */
package com.calsabex.food.imagecache;

public class CacheReserve {

}
