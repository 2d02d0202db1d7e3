/*
 * Feeds a grid of emoticon cells from a string array, with one extra delete cell added after the
 * last emoticon. Each cell's bitmap comes from the owning fragment's getEmotionBitmap, and the
 * cell is sized by fragment.itemSize. Tapping an emoticon inserts its text into the fragment's
 * editText at the cursor, with the bitmap drawn over that text as an ImageSpan. Tapping the last
 * cell sends a backspace key event to the same field. editText may be null, and then taps do
 * nothing.
 */
package com.calsabex.food.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calsabex.food.R;

class EmotionGridAdapter extends BaseAdapter {
    final EmotionFragment fragment;
    /**
     * Entries may be null; such cells still get whatever getEmotionBitmap returns for null, but
     * they are made non-clickable.
     */
    private String[] items;

    public EmotionGridAdapter(EmotionFragment emotionFragment, String[] items) {
        super();
        this.fragment = emotionFragment;
        this.items = items;
    }

    @Override
    public int getCount() {
        // One more than the array length, for the trailing delete cell: with 20 items, positions 0
        // to 19 are emoticons and position 20 is delete.
        return items.length + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the string; the emoticon string is kept as the cell
        // view's tag instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The delete cell is built fresh on every call and ignores convertView. Its padding is 2
        // dp scaled by fragment.density, so at density 1.5 Math.round(3.0) gives 3 px on each
        // side.
        if (position == items.length) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(
                    Math.round(2 * fragment.density), // left
                    Math.round(2 * fragment.density), // top
                    Math.round(2 * fragment.density), // right
                    Math.round(2 * fragment.density)); // bottom
            imageView.setLayoutParams(new AbsListView.LayoutParams(fragment.itemSize,
                    fragment.itemSize));
            imageView.setImageResource(R.drawable.del_btn_ftt_normal);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment.editText != null) {
                        // Only an ACTION_DOWN event is sent, straight to the field, which handles
                        // it as a single backspace press.
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        fragment.editText.dispatchKeyEvent(event);
                    }
                }
            });
            return imageView;
        }
        final String item = items[position];
        ImageView imageView;
        // Only new views get their scale type and size here; recycled views keep theirs and just
        // get the new bitmap.
        if (convertView == null) {
            imageView = new ImageView(parent.getContext());
            imageView.setImageBitmap(fragment.getEmotionBitmap(item));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new AbsListView.LayoutParams(fragment.itemSize, fragment.itemSize));
        } else {
            imageView = (ImageView) convertView;
            imageView.setImageBitmap(fragment.getEmotionBitmap(item));
        }
        imageView.setTag(item);
        if (item == null) {
            imageView.setClickable(false);
        } else {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView imageView = (ImageView) v;
                    // The bitmap is read back from the tapped view, whose drawable setImageBitmap
                    // made a BitmapDrawable.
                    BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
                    ImageSpan imageSpan = new ImageSpan(fragment.getActivity(), bd.getBitmap());
                    SpannableString spannableString = new SpannableString(item);
                    // The span covers the whole string, so all of the emoticon text is drawn as
                    // that one image.
                    spannableString.setSpan(imageSpan, 0, item.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Inserts only while the total stays at most 100 characters: 97 existing
                    // characters plus a 4-character code makes 101, and the tap is dropped.
                    if (fragment.editText != null && (item.length() + fragment.editText.getEditableText().toString().length()) <= 100) {
                        fragment.editText.getEditableText().insert(fragment.editText.getSelectionStart(), spannableString);
                    }
                }
            });
        }
        return imageView;
    }
}
