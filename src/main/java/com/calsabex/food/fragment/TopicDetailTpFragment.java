/*
 * Keeps the pictures attached to a reply in TopicDetailActivity. onCreate restores the picture
 * paths and their attachments from the draft stored under the activity's draft key. addPics
 * appends new paths, saves the draft and starts TopicPicUploadTask for them, and onPicUploaded
 * writes each result back into the same draft. The grid adapter is given this fragment, and both
 * the empty layout and the add button open the photo picker.
 */
package com.calsabex.food.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.activity.TopicDetailActivity;
import com.calsabex.food.bean.TopicDetailDraft;
import com.calsabex.food.bean.TopicPicRes;
import com.calsabex.food.cache.DraftManager;
import com.calsabex.food.util.PhotoPicker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures of a reply: the picked pictures with a delete button each, uploaded as they are
 * added. Paths and uploaded attachments are kept in the topic's draft, which ReplyTask sends.
 */
public class TopicDetailTpFragment extends Fragment implements View.OnClickListener {
	TopicDetailActivity activity;
	DraftManager draftCache;
	TopicDetailDraft topicDraft;
	List<String> picPaths;
	/** Uploaded attachments by local path. */
	Map<String, TopicPicRes> aidsMap;
	TopicPicAdapter picAdapter;
	View emptyLayout;
	View picLayout;
	private TextView counterView;

	public static TopicDetailTpFragment newInstance() {
		return new TopicDetailTpFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if any other activity hosts this fragment.
		this.activity = (TopicDetailActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		draftCache = DraftManager.getInstance();
		// With no saved draft a fresh one is used; its lists are copied into new ones and only
		// return to the draft through setImages and setAidsMap before a save.
		topicDraft = draftCache.getDraft(activity.getDraftKey());
		if (topicDraft == null) {
			topicDraft = new TopicDetailDraft();
		}
		picPaths = new ArrayList<String>();
		if (topicDraft.getImages() != null) {
			picPaths.addAll(topicDraft.getImages());
		}
		// A LinkedHashMap keeps the attachments in the order the uploads finished.
		aidsMap = new LinkedHashMap<String, TopicPicRes>();
		if (topicDraft.getAidsMap() != null) {
			aidsMap.putAll(topicDraft.getAidsMap());
		}
		picAdapter = new TopicPicAdapter(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_topic_detail_tp, container, false);
		emptyLayout = view.findViewById(R.id.topic_tp_empty);
		picLayout = view.findViewById(R.id.topic_tp_pics);
		counterView = (TextView) view.findViewById(R.id.topic_tp_counter);
		emptyLayout.setOnClickListener(this);
		view.findViewById(R.id.topic_tp_add).setOnClickListener(this);
		((GridView) view.findViewById(R.id.topic_tp_grid)).setAdapter(picAdapter);
		emptyLayout.setVisibility(picPaths.isEmpty() ? View.VISIBLE : View.GONE);
		picLayout.setVisibility(picPaths.isEmpty() ? View.GONE : View.VISIBLE);
		// Ten pictures at most: with 3 picked, the counter reads 3 selected and 7 more allowed.
		updateAddButton(picPaths.size(), 10 - picPaths.size());
		return view;
	}

	@Override
	public void onClick(View v) {
		// The picker is told how many pictures are already picked.
		PhotoPicker.showPhotoPickerWithLimit(activity, picPaths.size());
	}

	/** Adds picked pictures to the draft and uploads them. */
	public void addPics(List<String> paths) {
		picPaths.addAll(paths);
		topicDraft.setImages(picPaths);
		topicDraft.setAidsMap(aidsMap);
		draftCache.saveDraft(activity.getDraftKey(), topicDraft);
		picAdapter.notifyDataSetChanged();
		// Only the new paths are uploaded, passed as a copy so later changes to the caller's list
		// do not reach the task.
		new TopicPicUploadTask(this).execute(new ArrayList<String>(paths));
	}

	/** Called on the upload's worker thread: keeps the picture's attachment in the draft. */
	void onPicUploaded(String path, TopicPicRes res) {
		// Locking on the draft means uploads that finish on different threads record and save one
		// at a time.
		synchronized (topicDraft) {
			// A picture removed from the reply during its upload gets no attachment, but the draft
			// is saved either way.
			if (picPaths.contains(path)) {
				aidsMap.put(path, res);
			}
			topicDraft.setAidsMap(aidsMap);
			draftCache.saveDraft(activity.getDraftKey(), topicDraft);
		}
	}

	Map<String, TopicPicRes> getAids() {
		// Returns the live map, so later uploads show up in it.
		return aidsMap;
	}

	void updateAddButton(int count, int remaining) {
		// Does nothing until onCreateView has found the counter.
		if (counterView != null) {
			counterView.setText("已选" + count + "张，还可以添加" + remaining + "张");
		}
	}
}
