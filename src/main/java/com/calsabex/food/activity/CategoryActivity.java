/*
 * Builds the classifieds portal from three parallel tables: TAB_TAGS, TAB_IDS and TAB_INDEXES,
 * where [row][i] in each describes the same tab. onCreate gives every tab its icon, tag and
 * CategoryClickListener, tags each row's panel, loads the portal page into the WebView and starts
 * LoadParentCategoriesTask. refreshTopCategories names the tabs and needs parentCategories,
 * moreCategories and categoryIds filled first. Grid cells and tabs show children with
 * showChildCategories, whose cells open a list by handing a built portal URL to
 * CategoryWebViewClient2.
 */
package com.calsabex.food.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.ParentCategoryAdapter3;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.cache.CategoryDao;
import com.calsabex.food.cache.ParentCategoryDao;
import com.calsabex.food.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类广告: the classifieds portal. A web page whose links open the native screens
 * (CategoryWebViewClient2), rows of parent category tabs that expand a panel of child categories
 * (CategoryClickListener) and a grid of the remaining parents, whose cells show their children in
 * a panel under the grid.
 */
public class CategoryActivity extends BaseActivity {
	/** The portal page; its links are routed by CategoryWebViewClient2. */
	static final String PORTAL_URL = "http://www.localguide.example/";

	/** Tab icons (also the tabs' tags), row by row; the first row follows parentCategories. */
	private static final int[][] TAB_TAGS = {
			{ R.drawable.drawable_0078, R.drawable.drawable_00e5, R.drawable.drawable_01bc, R.drawable.drawable_00ea },
			{ R.drawable.drawable_01f1, R.drawable.drawable_003e, R.drawable.drawable_0158, R.drawable.drawable_01f0 },
			{ R.drawable.drawable_0143, R.drawable.drawable_00f1, R.drawable.drawable_003a, R.drawable.drawable_0002 } };
	/** Position in categoryIds of each tab's parent, as CategoryClickListener reads it. */
	private static final int[][] TAB_INDEXES = { { 0, 1, -1, 11 }, { 3, 4, 5, 6 }, { 7, 8, 9, 10 } };
	/**
	 * Has the same shape as TAB_TAGS and TAB_INDEXES. Both loops over TAB_TAGS index this table
	 * too, so the three tables must stay aligned.
	 */
	private static final int[][] TAB_IDS = {
			{ R.id.category_tab_food, R.id.category_tab_drink, R.id.category_tab_second, R.id.category_tab_last },
			{ R.id.category_tab3, R.id.category_tab4, R.id.category_tab5, R.id.category_tab6 },
			{ R.id.category_tab7, R.id.category_tab8, R.id.category_tab9, R.id.category_tab10 } };
	/**
	 * One panel per tab row, in row order. onCreate tags each panel with row + 1, the same number
	 * each tab of that row passes to CategoryClickListener.
	 */
	private static final int[] PANEL_IDS = { R.id.category_panel1, R.id.category_panel2, R.id.category_panel3 };

	ParentCategoryDao categoryDao;
	CategoryDao forSaleCategoryDao;
	/**
	 * Read here only at positions 3 to 10, for the lower two tab rows, so refreshTopCategories
	 * needs at least 11 entries.
	 */
	List<String> categoryIds = new ArrayList<String>();
	/**
	 * Names the first tab row by position, so it needs at least four entries before
	 * refreshTopCategories runs.
	 */
	ArrayList<ParentCategory> parentCategories = new ArrayList<ParentCategory>();
	ArrayList<ParentCategory> childCategories = new ArrayList<ParentCategory>();
	/**
	 * Backs the grid, which maps a tapped position to an entry here. It is also where
	 * refreshTopCategories finds names for the lower tab rows.
	 */
	List<ParentCategory> moreCategories = new ArrayList<ParentCategory>();
	ParentCategoryAdapter3 moreCategoryAdapter;
	GridView moreCategoryGridView;
	LoadingDialog progressDialog;
	View errorView, coverView, webContainer;
	/** The ad area that CategoryWebViewClient shows when its page loads and hides on an error. */
	View adLayout;
	ViewGroup categoryLayout;
	RelativeLayout expandedLayout;
	TextView selectedTab;
	int selectedIndex = -1;
	private CategoryWebViewClient2 webViewClient;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		AppGl.getInstance().addActivity(this);
		categoryDao = ParentCategoryDao.getInstance(this);
		forSaleCategoryDao = CategoryDao.getInstance(this);

		categoryLayout = (ViewGroup) findViewById(R.id.category_layout);
		errorView = findViewById(R.id.category_error);
		coverView = findViewById(R.id.category_cover);
		webContainer = findViewById(R.id.category_web_container);
		moreCategoryGridView = (GridView) findViewById(R.id.category_more_grid);
		moreCategoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped parent's children, in the panel under the grid, as a tab shows its own.
				RelativeLayout panel = (RelativeLayout) findViewById(R.id.category_more_panel);
				showChildCategories(panel, categoryDao.queryByParentId(moreCategories.get(position).getCid()));
				panel.setVisibility(View.VISIBLE);
			}
		});
		for (int row = 0; row < TAB_TAGS.length; row++) {
			// Row 0 gets tag 1, up to tag 3 for the last panel.
			findViewById(PANEL_IDS[row]).setTag(row + 1);
			for (int i = 0; i < TAB_TAGS[row].length; i++) {
				TextView tab = (TextView) findViewById(TAB_IDS[row][i]);
				tab.setTag(TAB_TAGS[row][i]);
				// The tag and the icon drawn above the text are the same drawable id.
				tab.setCompoundDrawablesWithIntrinsicBounds(0, TAB_TAGS[row][i], 0, 0);
				tab.setOnClickListener(new CategoryClickListener(this, TAB_INDEXES[row][i], row + 1, tab, i));
			}
		}

		webView = (WebView) findViewById(R.id.category_web);
		webViewClient = new CategoryWebViewClient2(this);
		webView.setWebViewClient(webViewClient);
		// The page loads in parallel with the category task; its links are handled by
		// webViewClient, not followed in place.
		webView.loadUrl(PORTAL_URL);

		// Tab names stay unset until this task's data arrives and refreshTopCategories runs.
		new LoadParentCategoriesTask(this).execute();
	}

	/** Names the tabs: the first row from parentCategories, the others from the parent each tab loads. */
	void refreshTopCategories() {
		for (int row = 0; row < TAB_TAGS.length; row++) {
			for (int i = 0; i < TAB_TAGS[row].length; i++) {
				TextView tab = (TextView) findViewById(TAB_IDS[row][i]);
				if (row == 0) {
					// The first row is named by position, so its TAB_INDEXES entries, including
					// -1, are never read here.
					tab.setText(parentCategories.get(i).getName());
				} else {
					for (ParentCategory parent : moreCategories) {
						// For example, row 1, tab 0 has index 3, so the tab takes the name of the
						// moreCategories entry whose cid equals categoryIds.get(3). With no match
						// the text stays as it was; with several matches the last one wins.
						if (parent.getCid().equals(categoryIds.get(TAB_INDEXES[row][i]))) {
							tab.setText(parent.getName());
						}
					}
				}
			}
		}
	}

	/** Fills an expanded panel with the children, four a row; a child opens its list like a portal link. */
	void showChildCategories(RelativeLayout panel, List<ParentCategory> children) {
		// Clears earlier children so a panel that is opened again doesn't stack two sets.
		panel.removeAllViews();
		LinearLayout rows = new LinearLayout(this);
		rows.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < children.size(); i++) {
			// A new row starts every fourth child. For example, 6 children give rows at 0 and 4.
			// Each cell has weight 1 of a sum of 4, so the second row's two cells stay a quarter
			// wide instead of stretching.
			if (i % 4 == 0) {
				row = new LinearLayout(this);
				row.setWeightSum(4);
				rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			final ParentCategory child = children.get(i);
			TextView name = new TextView(this);
			name.setText(child.getName());
			name.setPadding(8, 16, 8, 16);
			name.setGravity(Gravity.CENTER);
			name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Routes the URL through the client as if a portal link were tapped; cid 12
					// gives PORTAL_URL + "?cid=12".
					webViewClient.shouldOverrideUrlLoading(webView, PORTAL_URL + "?cid=" + child.getCid());
				}
			});
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// An empty children list still adds an empty vertical layout, so the panel shows nothing.
		panel.addView(rows, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
