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

/**
 * Shows comments with user, date, rating and image thumbnails that open a gallery.
 */
public class CommentAdapter extends BaseAdapter {
    Activity activity;
    private String imageBaseUrl;
    private List<YPMSGItem> comments;

    /**
     * imageBaseUrl is prefixed to every name in a comment's image list to form the full address.
     */
    public CommentAdapter(Activity activity, List<YPMSGItem> comments, String imageBaseUrl) {
        this.activity = activity;
        this.comments = comments;
        this.imageBaseUrl = imageBaseUrl;
    }


    /**
     * A null list counts as empty.
     */
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    public Object getItem(int i) {
        return comments.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * A new row and holder are built on every call. Thumbnails are appended to imageContainer, so
     * a reused row would keep the previous comment's images.
     */
    public View getView(int position, View view, ViewGroup viewgroup) {
        CommentViewHolder holder = new CommentViewHolder(this);
        View mView = activity.getLayoutInflater().inflate(R.layout.comment_item, null);
        holder.userName = (FontCategoryTextView) mView.findViewById(R.id.user_name_03ac);
        holder.date = (FontCategoryTextView) mView.findViewById(R.id.date);
        holder.message = (FontCategoryTextView) mView.findViewById(R.id.message);
        holder.rating = (RatingBar) mView.findViewById(R.id.rating_bar);
        holder.imageContainer = (LinearLayout) mView.findViewById(R.id.image_container);
        holder.moreCount = (FontCategoryTextView) mView.findViewById(R.id.more_count);
        YPMSGItem ypmsgitem = (YPMSGItem) getItem(position);
        holder.userName.setText(ypmsgitem.getUname());
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        // addtime is in seconds and is multiplied by 1000 to give milliseconds. A non-numeric
        // value throws NumberFormatException.
        String s = simpledateformat.format(new Date((long) Long.parseLong(ypmsgitem.getAddtime()) * 1000L));
        holder.date.setTextColor(activity.getResources().getColor(R.color.text_color6));
        holder.date.setText(s);
        holder.message.setText(Html.fromHtml(ypmsgitem.getMessage()));
        // score must parse as a float.
        holder.rating.setRating(Float.parseFloat(ypmsgitem.getScore()));
        if (!TextUtils.isEmpty(ypmsgitem.getImglist())) {
            final ArrayList images = new ArrayList();
            // Names are pipe-separated, e.g. "a.jpg|b.jpg" with base "B" gives "Ba.jpg" and
            // "Bb.jpg". split drops trailing empty entries, so "a|b|" yields two names.
            String as1[] = ypmsgitem.getImglist().split("\\|");
            for (int i = 0; i < as1.length; i++)
                images.add((new StringBuilder()).append(imageBaseUrl).append(as1[i]).toString());

            // A list made only of separators, such as "|", splits into zero names and shows no
            // images.
            if (as1.length > 0) {
                // Up to four thumbnails are shown; beyond that three plus the total count
                if (as1.length <= 4) {
                    for (int i = 0; i < as1.length; i++) {
                        Object obj = activity.getLayoutInflater().inflate(R.layout.image_item, null);
                        final ImageView img = (ImageView) ((View) (obj)).findViewById(R.id.img);
                        // Captured so each thumbnail opens the gallery at its own index within the
                        // full images list.
                        final int position2 = i;
                        img.setTag(as1[position2]);
                        if (img.getTag() != null && img.getTag().equals(as1[position2]))
                            ImageLoader2.displayImage((new StringBuilder()).append(imageBaseUrl).append(as1[position2]).toString(),
                                    img, R.drawable.banner);

                        holder.imageContainer.addView(((View) (obj)));
                        img.setOnClickListener(new android.view.View.OnClickListener() {

                            public void onClick(View view) {
                                ArrayList arraylist = new ArrayList();
                                for (int i = 0; i < images.size(); i++) {
                                    ImageView imageview = new ImageView(activity);
                                    if (imageview.getVisibility() == View.VISIBLE)
                                        arraylist.add(AnimationRect.fromView(imageview));
                                }

                                Intent intent = GalleryAnimationActivity.newIntent(arraylist, images, position2);
                                activity.startActivity(intent);
                            }
                        });
                    }

                    // Hidden because every image already has a thumbnail.
                    holder.moreCount.setVisibility(View.GONE);
                } else {

                    // Only the first three names get thumbnails. The rest are reached through the
                    // gallery.
                    for (int i = 0; i < 3; i++) {
                        Object obj = activity.getLayoutInflater().inflate(R.layout.image_item, null);
                        final ImageView img = (ImageView) ((View) (obj)).findViewById(R.id.img);
                        img.setTag(as1[i]);
                        final int position2 = i;
                        if (img.getTag() != null && img.getTag().equals(as1[position2]))
                            ImageLoader2.displayImage((new StringBuilder()).append(imageBaseUrl).append(as1[position2]).toString(),
                                    img, R.drawable.banner);

                        holder.imageContainer.addView(((View) (obj)));
                        img.setOnClickListener(new android.view.View.OnClickListener() {

                            public void onClick(View view) {
                                ArrayList arraylist = new ArrayList();
                                for (int i = 0; i < images.size(); i++) {
                                    ImageView imageview = new ImageView(activity);
                                    if (imageview.getVisibility() == View.VISIBLE)
                                        arraylist.add(AnimationRect.fromView(imageview));
                                }

                                Intent intent = GalleryAnimationActivity.newIntent(arraylist, images, position2);
                                activity.startActivity(intent);
                            }
                        });
                    }

                    holder.moreCount.setVisibility(View.VISIBLE);
                    // The label wraps images.size(), the total number of names, e.g. 7 for seven
                    // images, not the number left out.
                    holder.moreCount.setText((new StringBuilder("\u5171")).append(images.size()).append("\u5F20").toString());
                    holder.moreCount.setOnClickListener(new android.view.View.OnClickListener() {

                        public void onClick(View view) {
                            ArrayList arraylist = new ArrayList();
                            for (int i = 0; i < images.size(); i++) {
                                ImageView imageview = new ImageView(activity);
                                if (imageview.getVisibility() == View.VISIBLE)
                                    arraylist.add(AnimationRect.fromView(imageview));
                            }

                            // The count label opens the gallery at the first image.
                            Intent intent = GalleryAnimationActivity.newIntent(arraylist, images, 0);
                            activity.startActivity(intent);
                        }
                    });

                }
            }
        }
        return mView;
    }
}
