/*
 * Renders user reviews with name, date, HTML message and score, plus a row of photo thumbnails
 * that open a full-screen gallery. Each getView inflates a new row and builds a new
 * CommentViewHolder, then fills it straight away, so nothing is reused between positions. The
 * pipe-separated image list becomes full URLs by prefixing imageBaseUrl. Those same URLs feed both
 * the thumbnails and GalleryAnimationActivity, which receives the whole list together with the
 * index to start at.
 */
package com.calsabex.food.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.calsabex.food.R;
import com.calsabex.food.bean.YPMSGItem;
import com.calsabex.food.gallery.GalleryAnimationActivity;
import com.calsabex.food.gallery.lib.AnimationRect;
import com.calsabex.food.image.ImageLoader2;
import com.calsabex.food.widget.FontCategoryTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    Activity activity;
    /**
     * Joined directly to each file name with no separator added, so it must already end with
     * whatever the names need.
     */
    private String imageBaseUrl;
    private List<YPMSGItem> comments;

    public CommentAdapter(Activity activity, List<YPMSGItem> comments, String imageBaseUrl) {
        this.activity = activity;
        this.comments = comments;
        this.imageBaseUrl = imageBaseUrl;
    }


    public int getCount() {
        // A null list is shown as empty.
        return comments == null ? 0 : comments.size();
    }

    public Object getItem(int position) {
        return comments.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // A new holder is built on every call and the passed-in view is ignored, so the holder is
        // never stored as a tag.
        CommentViewHolder holder = new CommentViewHolder(this);
        View rowView = activity.getLayoutInflater().inflate(R.layout.comment_item, null);
        holder.userName = (FontCategoryTextView) rowView.findViewById(R.id.user_name_03ac);
        holder.date = (FontCategoryTextView) rowView.findViewById(R.id.date);
        holder.message = (FontCategoryTextView) rowView.findViewById(R.id.message);
        holder.rating = (RatingBar) rowView.findViewById(R.id.rating_bar);
        holder.imageContainer = (LinearLayout) rowView.findViewById(R.id.image_container);
        holder.moreCount = (FontCategoryTextView) rowView.findViewById(R.id.more_count);
        YPMSGItem comment = (YPMSGItem) getItem(position);
        holder.userName.setText(comment.getUname());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // addtime counts seconds, while Date expects milliseconds. For example, 86400 becomes
        // 86400000 ms, one day after the epoch, and it is formatted in the device's default time
        // zone.
        String date = dateFormat.format(new Date(Long.parseLong(comment.getAddtime()) * 1000L));
        holder.date.setTextColor(activity.getResources().getColor(R.color.text_color6));
        holder.date.setText(date);
        holder.message.setText(Html.fromHtml(comment.getMessage()));
        // The score must be numeric text, or parseFloat throws.
        holder.rating.setRating(Float.parseFloat(comment.getScore()));
        if (!TextUtils.isEmpty(comment.getImglist())) {
            // Holds every image URL in order. The click listeners capture it, so the gallery
            // always gets the full list even when only three thumbnails are drawn.
            final ArrayList images = new ArrayList();
            // The pipe is escaped because in a regex a bare pipe means alternation and would split
            // between every character.
            String[] imageNames = comment.getImglist().split("\\|");
            for (int i = 0; i < imageNames.length; i++)
                images.add((new StringBuilder()).append(imageBaseUrl).append(imageNames[i]).toString());

            // A value made only of separators, such as "||", splits into an empty array, so no
            // thumbnails are added.
            if (imageNames.length > 0) {
                // Up to four thumbnails are shown; beyond that three plus the total count
                if (imageNames.length <= 4) {
                    for (int i = 0; i < imageNames.length; i++) {
                        View imageItem = activity.getLayoutInflater().inflate(R.layout.image_item, null);
                        final ImageView img = (ImageView) imageItem.findViewById(R.id.img);
                        // Copied into a final local so each listener opens the gallery at its own
                        // picture.
                        final int imageIndex = i;
                        img.setTag(imageNames[imageIndex]);
                        // The tag was set to this same name just above, so the check always passes
                        // and the image is always requested.
                        if (img.getTag() != null && img.getTag().equals(imageNames[imageIndex]))
                            ImageLoader2.displayImage((new StringBuilder()).append(imageBaseUrl).append(imageNames[imageIndex]).toString(),
                                    img, R.drawable.banner);

                        holder.imageContainer.addView(imageItem);
                        img.setOnClickListener(new android.view.View.OnClickListener() {

                            public void onClick(View view) {
                                ArrayList rects = new ArrayList();
                                for (int i = 0; i < images.size(); i++) {
                                    ImageView imageview = new ImageView(activity);
                                    if (imageview.getVisibility() == View.VISIBLE)
                                        rects.add(AnimationRect.fromView(imageview));
                                }

                                // The gallery gets every URL, with the tapped thumbnail's index as
                                // the starting picture.
                                Intent intent = GalleryAnimationActivity.newIntent(rects, images, imageIndex);
                                activity.startActivity(intent);
                            }
                        });
                    }

                    // Hidden because rows with four or fewer images need no count label.
                    holder.moreCount.setVisibility(View.GONE);
                } else {

                    // With five or more images only the first three get thumbnails. For example,
                    // seven images give three thumbnails and a label counting all seven.
                    for (int i = 0; i < 3; i++) {
                        View imageItem = activity.getLayoutInflater().inflate(R.layout.image_item, null);
                        final ImageView img = (ImageView) imageItem.findViewById(R.id.img);
                        img.setTag(imageNames[i]);
                        final int imageIndex = i;
                        if (img.getTag() != null && img.getTag().equals(imageNames[imageIndex]))
                            ImageLoader2.displayImage((new StringBuilder()).append(imageBaseUrl).append(imageNames[imageIndex]).toString(),
                                    img, R.drawable.banner);

                        holder.imageContainer.addView(imageItem);
                        img.setOnClickListener(new android.view.View.OnClickListener() {

                            public void onClick(View view) {
                                ArrayList rects = new ArrayList();
                                for (int i = 0; i < images.size(); i++) {
                                    ImageView imageview = new ImageView(activity);
                                    if (imageview.getVisibility() == View.VISIBLE)
                                        rects.add(AnimationRect.fromView(imageview));
                                }

                                Intent intent = GalleryAnimationActivity.newIntent(rects, images, imageIndex);
                                activity.startActivity(intent);
                            }
                        });
                    }

                    holder.moreCount.setVisibility(View.VISIBLE);
                    // The label wraps the total number of images in fixed text, not the number
                    // left out.
                    holder.moreCount.setText((new StringBuilder("\u5171")).append(images.size()).append("\u5F20").toString());
                    holder.moreCount.setOnClickListener(new android.view.View.OnClickListener() {

                        public void onClick(View view) {
                            ArrayList rects = new ArrayList();
                            for (int i = 0; i < images.size(); i++) {
                                ImageView imageview = new ImageView(activity);
                                if (imageview.getVisibility() == View.VISIBLE)
                                    rects.add(AnimationRect.fromView(imageview));
                            }

                            // Tapping the count label opens the gallery at the first image rather
                            // than at a thumbnail.
                            Intent intent = GalleryAnimationActivity.newIntent(rects, images, 0);
                            activity.startActivity(intent);
                        }
                    });

                }
            }
        }
        return rowView;
    }
}
