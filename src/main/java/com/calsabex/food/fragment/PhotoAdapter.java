/*
 * Lists TopicPhotoFragment's selectedPhotos as cells with a delete button, and keeps the
 * fragment's draft, counter and visibility in step. Deleting a photo removes its path from
 * selectedPhotos and aidsMap, saves the draft, and calls notifyDataSetChanged. That override
 * clears the draft's images and hides the area when the list becomes empty, or reports the new
 * count otherwise.
 */
package com.calsabex.food.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calsabex.food.R;
import com.calsabex.food.image.ImageLoader2;

class PhotoAdapter extends BaseAdapter {
    final TopicPhotoFragment fragment;

    PhotoAdapter(TopicPhotoFragment topicPhotoFragment) {
        this.fragment = topicPhotoFragment;
    }

    @Override
    public int getCount() {
        return fragment.selectedPhotos.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.selectedPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled: a new cell stores its views in a PhotoViewHolder tag, and a reused
        // one reads them back.
        PhotoViewHolder holder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(fragment.activity).inflate(R.layout.layout_photo_cell, null);
            holder = new PhotoViewHolder();
            holder.photoView = (ImageView)convertView.findViewById(R.id.photo);
            holder.deleteView = (ImageView)convertView.findViewById(R.id.btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder)convertView.getTag();
        }

        // Captured as final for the delete listener, which removes this trimmed string.
        final String path = fragment.selectedPhotos.get(position).trim();
        // only local files are loaded into the cell
        if (!TextUtils.isEmpty(path) && (path.contains("storage/") || path.contains("sdcard/") || path.contains("mnt/"))) {
            ImageLoader2.displayImage("file://" + path, holder.photoView,
                    R.drawable.ic_fallback_image);
        }

        // Recomputed on every bind with a limit of 10: 3 photos gives 3 used and 7 left.
        fragment.updateCounterView(fragment.selectedPhotos.size(), 10 - fragment.selectedPhotos.size());


        // Replaced on each bind so a recycled cell deletes the photo it now shows.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePhoto(path);
            }
        });

        return convertView;
    }

    final void removePhoto(String path) {
        fragment.selectedPhotos.remove(path);
        fragment.aidsMap.remove(path);

        // The draft is saved right after the removal, before the counter and list are refreshed.
        fragment.postDraft.setAidsMap(fragment.aidsMap);
        fragment.draftStore.saveDraft(fragment.activity.getForum().getFid(), fragment.postDraft);

        fragment.updateCounterView(fragment.selectedPhotos.size(), 10 - fragment.selectedPhotos.size());
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        if (fragment.photoAdapter.getCount() == 0) {
            fragment.postDraft.setImages(null);
            fragment.draftStore.saveDraft(fragment.activity.getForum().getFid(), fragment.postDraft);

            fragment.setPhotosVisibility(View.GONE);

            fragment.activity.onAllPhotosRemoved();
        } else {
            fragment.setPhotosVisibility(View.VISIBLE);

            fragment.activity.onPhotoCountChanged(fragment.selectedPhotos.size());
        }

        // Called last so observers redraw only after the draft and visibility are updated.
        super.notifyDataSetChanged();
    }
}
