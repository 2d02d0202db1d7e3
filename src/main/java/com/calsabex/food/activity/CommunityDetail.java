/*
 * Static helpers that fill activity_community_detail for a loaded item. Each helper looks up its
 * views on the given activity, so that layout must already be set. line, pictures and comments
 * append views, so a second call adds them a second time. title can be called first with an empty
 * title and again once the data has arrived.
 */
package com.calsabex.food.activity;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.adapter.MessageListAdapter;
import com.calsabex.food.bean.YPMSGItem;
import com.calsabex.food.image.ImageLoader2;

import java.util.List;

/**
 * The page of an item of the community categories (events, dating, help, returns) on
 * activity_community_detail: title, "label: value" lines, text, pictures and comments.
 */
final class CommunityDetail {
	/**
	 * Static helpers only; never instantiated.
	 */
	private CommunityDetail() {
	}

	/** Title bar text, back button and the item's title. */
	static void title(final Activity activity, String barTitle, String title) {
		((TextView) activity.findViewById(R.id.tvTitle)).setText(barTitle);
		activity.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		((TextView) activity.findViewById(R.id.detail_title)).setText(title == null ? "" : Html.fromHtml(title));
	}

	/** Adds a "label：value" line; an empty value adds nothing. */
	static void line(Activity activity, String label, String value) {
		// Callers can pass "" for an unknown field, for example a gender that is neither boy nor
		// girl, and no row appears.
		if (TextUtils.isEmpty(value)) {
			return;
		}
		TextView line = new TextView(activity);
		// The separator is a full-width colon, so "年龄" with "25" gives "年龄：25".
		line.setText(label + "：" + value);
		line.setTextColor(0xff666666);
		line.setTextSize(14);
		((ViewGroup) activity.findViewById(R.id.detail_lines)).addView(line);
	}

	/** The text of the item (may hold HTML). */
	static void content(Activity activity, String content) {
		((TextView) activity.findViewById(R.id.detail_content)).setText(content == null ? "" : Html.fromHtml(content));
	}

	/** One picture per name of piclist ("a|b"), loaded from baseUrl + name. */
	static void pictures(Activity activity, String baseUrl, String piclist) {
		if (TextUtils.isEmpty(piclist)) {
			return;
		}
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.detail_pictures);
		// The split is on a literal pipe. "a||b" yields an empty middle name that the next check
		// skips, and String.split drops trailing empty strings.
		for (String name : piclist.split("\\|")) {
			if (name.length() == 0) {
				continue;
			}
			ImageView image = new ImageView(activity);
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setPadding(0, 8, 0, 0);
			// The picture spans the full width, and adjustViewBounds lets its height follow the
			// picture's aspect ratio.
			container.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The name is appended to baseUrl with no separator added, so baseUrl must already end
			// the way the names need.
			ImageLoader2.displayImage(baseUrl + name, image, R.drawable.blank_page_bg);
		}
	}

	/** The comments under the item; none (or null) shows no comment heading. */
	static void comments(Activity activity, List<YPMSGItem> comments) {
		if (comments == null || comments.isEmpty()) {
			return;
		}
		activity.findViewById(R.id.detail_comments_title).setVisibility(View.VISIBLE);
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.detail_comments);
		MessageListAdapter adapter = new MessageListAdapter(activity, comments);
		// The adapter only builds the row views. Each row is added straight into the page's
		// container, not a ListView, so every comment is inflated at once.
		for (int i = 0; i < adapter.getCount(); i++) {
			container.addView(adapter.getView(i, null, container));
		}
	}
}
