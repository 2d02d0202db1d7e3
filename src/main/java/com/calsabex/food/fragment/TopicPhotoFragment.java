/*
 * Keeps the list of photos picked for a new topic in SendTopicActivity and mirrors it into the
 * draft stored under the forum's fid. onCreate restores the paths from that draft and takes the
 * activity's attachment map. addPhotos appends the new paths and saves the draft, and
 * PhotoAdapter, handed this fragment, draws the grid. The counter and layout helpers do nothing
 * until the view exists.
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
import com.calsabex.food.activity.SendTopicActivity;
import com.calsabex.food.bean.TopicDetailDraft;
import com.calsabex.food.bean.TopicPicRes;
import com.calsabex.food.cache.DraftManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The photo strip of a new topic: the picked photos with a delete button each and a counter of
 * the slots left. The photos and their uploaded attachments are kept in the forum's draft.
 */
public class TopicPhotoFragment extends Fragment {
    SendTopicActivity activity;
    /** Uploaded attachments by local path: the activity's pictures, so a removed photo is not sent. */
    Map<String, TopicPicRes> aidsMap;
    DraftManager draftStore;
    TopicDetailDraft postDraft;
    PhotoAdapter photoAdapter;
    List<String> selectedPhotos;
    private View photoLayout;
    private TextView counterView;

    public static TopicPhotoFragment newInstance() {
        return new TopicPhotoFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires a SendTopicActivity host.
        this.activity = (SendTopicActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        draftStore = DraftManager.getInstance();
        // The activity must already have its forum at this point; its fid is the draft key for
        // both reading and saving.
        String fid = activity.getForum().getFid();
        postDraft = draftStore.getDraft(fid);
        if (postDraft == null) {
            postDraft = new TopicDetailDraft();
        }
        selectedPhotos = new ArrayList<String>();
        if (postDraft.getImages() != null) {
            // Copied into a new list, so selectedPhotos reaches the draft only through setImages.
            selectedPhotos.addAll(postDraft.getImages());
        }
        aidsMap = activity.getUploadedPics();
        photoAdapter = new PhotoAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_photo, container, false);
        photoLayout = view.findViewById(R.id.topic_photo_layout);
        counterView = (TextView) view.findViewById(R.id.topic_photo_counter);
        ((GridView) view.findViewById(R.id.topic_photo_grid)).setAdapter(photoAdapter);
        // The photo strip starts hidden when the draft had no photos.
        setPhotosVisibility(selectedPhotos.isEmpty() ? View.GONE : View.VISIBLE);
        updateCounterView(selectedPhotos.size(), 10 - selectedPhotos.size());
        return view;
    }

    /**
     * Counts every picked photo, whether or not it has been uploaded.
     */
    public int getPhotoCount() {
        return selectedPhotos.size();
    }

    /** Adds picked photos to the strip and the draft. */
    public void addPhotos(List<String> paths) {
        selectedPhotos.addAll(paths);
        postDraft.setImages(selectedPhotos);
        postDraft.setAidsMap(aidsMap);
        draftStore.saveDraft(activity.getForum().getFid(), postDraft);
        // Ten photos at most: with 4 picked, the counter shows 4 selected and 6 more allowed.
        updateCounterView(selectedPhotos.size(), 10 - selectedPhotos.size());
        photoAdapter.notifyDataSetChanged();
    }

    void setPhotosVisibility(int visibility) {
        if (photoLayout != null) {
            photoLayout.setVisibility(visibility);
        }
    }

    void updateCounterView(int count, int remaining) {
        if (counterView != null) {
            counterView.setText("已选" + count + "张，还可以添加" + remaining + "张");
        }
    }
}
