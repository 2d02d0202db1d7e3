/*
 * Two request methods, Get and Post, as a plain enum with no other members.
 */
package com.calsabex.food.http;

public enum RequestMethod {
    Get, Post
}
