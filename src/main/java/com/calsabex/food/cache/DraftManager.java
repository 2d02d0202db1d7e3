/*
 * A lazily made singleton wraps one HashMap of drafts; every access is synchronized on that single
 * instance, so all threads share one map.
 */
package com.calsabex.food.cache;

import com.calsabex.food.bean.TopicDetailDraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Unsent drafts (their pictures and uploaded attachments), kept in memory for the app's life and
 * keyed by what they belong to: a forum's fid for a new topic, a topic for a reply.
 */
public class DraftManager {
	/**
	 * Set by the first getInstance call; the static synchronized method keeps two threads from
	 * making two instances.
	 */
	private static DraftManager instance = null;
	private final Map<String, TopicDetailDraft> drafts = new HashMap<String, TopicDetailDraft>();

	private DraftManager() {
	}

	public static synchronized DraftManager getInstance() {
		if (instance == null) {
			instance = new DraftManager();
		}
		return instance;
	}

	/** The draft kept under key, or null. */
	public synchronized TopicDetailDraft getDraft(String key) {
		return drafts.get(key);
	}

	public synchronized void saveDraft(String key, TopicDetailDraft draft) {
		// Replaces any draft already under key.
		drafts.put(key, draft);
	}

	public synchronized void removeDraft(String key) {
		drafts.remove(key);
	}
}
