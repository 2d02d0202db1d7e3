/*
 * Shows the categories to post in as a grid with sticky headers. Each onResume reloads it from
 * ParentCategoryDao and CategoryDao into the list the adapter holds. A tapped cell goes through
 * the adapter's getCategory to openEditor. The "全部分类" button opens CategoryEditAllActivity, which
 * uses the same static openEditor. openEditor first checks for a session, then picks a form class
 * from the category's cid and parentId.
 */
package com.calsabex.food.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.ParentCategoryAdapter2;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.cache.CategoryDao;
import com.calsabex.food.cache.ParentCategoryDao;
import com.calsabex.food.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import lib.tonicartos.stickygridheaders.StickyGridHeadersGridView;

/**
 * Tab 3, "发布信息": choose the category to post in. The cached categories under a header per
 * parent, the second-hand categories under 999 ("商城二手"); "全部分类" lists the parents
 * (CategoryEditAllActivity). The chosen category opens its posting screen, login first.
 */
public class CategoryEditItemActivity extends BaseActivity {

	ParentCategory category;
	List<ParentCategory> categories = new ArrayList<ParentCategory>();
	ParentCategoryAdapter2 categoryAdapter;
	StickyGridHeadersGridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_edit_item);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		gridView = (StickyGridHeadersGridView) findViewById(R.id.grid_category);
		categoryAdapter = new ParentCategoryAdapter2(this, categories);
		gridView.setAdapter(categoryAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter maps the grid position, headers included, to its category.
				openEditor(CategoryEditItemActivity.this, categoryAdapter.getCategory(position));
			}
		});
		findViewById(R.id.btn_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CategoryEditItemActivity.this, CategoryEditAllActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cache fills at start-up (and the second-hand categories with the classifieds portal).
		categories.clear();
		categories.addAll(ParentCategoryDao.getInstance(this).queryAll());
		categories.addAll(CategoryDao.getInstance(this).getAllCategories());
		categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens the posting screen of the category: the restaurant form for the food categories (parents
	 * 8 and 9 and their children), the discount form for 11, the second-hand form for the
	 * second-hand categories, and for the other children of 1 the form of their area, by the cids
	 * CategoryWebViewClient2 maps to each area's detail screen; with no session the login screen.
	 */
	static void openEditor(Activity activity, ParentCategory category) {
		// With no session only the login screen opens; the category is not remembered.
		if (TextUtils.isEmpty(AppPrefs.getSession(activity))) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			return;
		}
		String cid = category.getCid();
		String parentId = category.getParentId();
		Class<? extends Activity> editor = null;
		// The first matching branch wins. cid "11" under parent "8" gets the restaurant form, not
		// the discount form, and cid "999" matches no branch.
		if ("8".equals(cid) || "9".equals(cid) || "8".equals(parentId) || "9".equals(parentId)) {
			editor = CateringEditActivity.class;
		} else if ("11".equals(cid)) {
			editor = DiscountEditActivity.class;
		} else if ("999".equals(parentId) && !"999".equals(cid)) {
			editor = SecondEditActivity1.class;
		} else if ("10".equals(cid) || "14".equals(cid) || "15".equals(cid) || "16".equals(cid) || "17".equals(cid)) {
			editor = EventEditActivity.class;
		} else if ("18".equals(cid)) {
			editor = TravelEditActivity.class;
		} else if ("19".equals(cid)) {
			editor = RideEditActivity.class;
		} else if ("20".equals(cid)) {
			editor = ReturnEditActivity.class;
		} else if ("21".equals(cid)) {
			editor = RentalEditActivity.class;
		} else if ("22".equals(cid)) {
			editor = DatingEditActivity.class;
		} else if ("23".equals(cid) || "31".equals(cid)) {
			editor = HelpEditActivity.class;
		}
		// A cid that matches no branch, such as "12", opens nothing and shows nothing.
		if (editor != null) {
			Intent intent = new Intent(activity, editor);
			// The whole ParentCategory goes in as the "category" extra, which the forms read back
			// as a Serializable.
			intent.putExtra("category", category);
			activity.startActivity(intent);
		}
	}
}
