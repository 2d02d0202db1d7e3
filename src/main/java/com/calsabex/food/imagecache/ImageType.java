/*
 * Six fixed image categories as lowercase enum constants.
 */
package com.calsabex.food.imagecache;

public enum ImageType {
    avatar_small, avatar_large, picture_thumbnail, picture_bmiddle, picture_large, emotion
}
