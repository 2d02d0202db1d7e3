/*
 * Keeps the upload reply of each new-topic picture, keyed by its local path. When the store is
 * built by create(), the keys stay in the order they were put. getAll returns the live map itself,
 * so put and every reader share one object and one lock.
 */
package com.calsabex.food.activity;

import com.calsabex.food.bean.TopicPicRes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pictures of a new topic that reached the server, by local path, in the order they were
 * uploaded. The photo strip shares the map, so a photo removed there is not sent.
 */
public class TopicPicStore {
	private final Map<String, TopicPicRes> pics;

	TopicPicStore(Map<String, TopicPicRes> pics) {
		this.pics = pics;
	}

	/** The live map, path to upload reply. */
	public Map<String, TopicPicRes> getAll() {
		return pics;
	}

	public void put(String path, TopicPicRes res) {
		synchronized (pics) {
			pics.put(path, res);
		}
	}

	static TopicPicStore create() {
		// LinkedHashMap keeps insertion order. The synchronized wrapper locks on itself, which is
		// the same monitor that put takes.
		return new TopicPicStore(Collections.synchronizedMap(new LinkedHashMap<String, TopicPicRes>()));
	}
}
