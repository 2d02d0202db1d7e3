/*
 * Handles taps on the category screen's tab grid, where each tab's view tag holds a drawable
 * resource id that identifies the tab. For most tabs it first toggles a child-category panel,
 * tracked through the activity's shared expandedLayout, selectedTab and selectedIndex. It then
 * fills that panel from categories cached in categoryDao, or starts LoadChildCategoriesTask to
 * fetch them. Three tags skip the panel: two open CategoryCateringActivity for parent category 0
 * or 1, and one opens SecondActivity. Each panel tab is bound to a fixed index into categoryIds.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsabex.food.R;

class CategoryClickListener implements View.OnClickListener {
	final CategoryActivity activity;
	/**
	 * The tab's label. When its panel opens it becomes the activity's selectedTab and gets the
	 * open indicator drawn below its icon.
	 */
	private TextView textView;
	private int groupIndex; //传入的组件位置标示
	private int tagId; //传入的组件标签Tag
	private int index;
	
	public CategoryClickListener(CategoryActivity activity, int groupIndex, int tagId, TextView textView, int index) {
		this.activity = activity;
		this.groupIndex = groupIndex;
		this.tagId = tagId;
		this.textView = textView;
		this.index = index;
	}

	/**
	 * Runs in two stages: panel toggling, then the per-tab action, which reads the visibility the
	 * first stage just set. The tapped view must carry an Integer tag, since every comparison
	 * unboxes it.
	 */
	@Override
	public void onClick(View view) {
		
		//展开或收起当前分组的子分类面板
		if ((Integer) view.getTag() != R.drawable.drawable_0078
				&& (Integer) view.getTag() != R.drawable.drawable_00e5
				&& (Integer) view.getTag() != R.drawable.drawable_01bc) {
			
			// First tap ever: no panel is tracked yet, so this group's panel is found by tagId
			// inside categoryLayout, shown, and its tab marked. A tab's own tag is its top icon
			// id; drawable_01cb at the bottom marks the tab open and drawable_01cc marks it
			// closed.
			if (activity.expandedLayout == null) {
				activity.expandedLayout = (RelativeLayout) activity.categoryLayout.findViewWithTag(tagId);
				activity.expandedLayout.setVisibility(View.VISIBLE);
				activity.selectedTab = textView;
				activity.selectedTab.setCompoundDrawablesWithIntrinsicBounds(0,
						(Integer) activity.selectedTab.getTag(), 0, R.drawable.drawable_01cb);
			} else {
				// An open panel closes whichever tab was tapped; a closed one reopens only when the
				// same tab is tapped again.
				if (activity.expandedLayout.getVisibility() == View.VISIBLE) {
					activity.expandedLayout.setVisibility(View.GONE);
					activity.selectedTab.setCompoundDrawablesWithIntrinsicBounds(0,
							(Integer) activity.selectedTab.getTag(), 0, R.drawable.drawable_01cc);
				}else if (activity.expandedLayout.getVisibility() == View.GONE) {
					if(activity.selectedIndex == groupIndex){
						activity.expandedLayout.setVisibility(View.VISIBLE);
						activity.selectedTab.setCompoundDrawablesWithIntrinsicBounds(0,
								(Integer) activity.selectedTab.getTag(), 0, R.drawable.drawable_01cb);
					}
				}
				// Tapping a different group, for example group 5 while group 2 is open: the branch
				// above hid group 2's panel and reset its tab, and this step shows group 5's panel
				// and makes its tab selectedTab. With a closed panel and a different tab, the
				// branch above does nothing and only this step runs.
				if (activity.selectedIndex != groupIndex) {
					activity.expandedLayout = (RelativeLayout) activity.categoryLayout.findViewWithTag(tagId);
					activity.expandedLayout.setVisibility(View.VISIBLE);
					activity.selectedTab = textView;
					activity.selectedTab.setCompoundDrawablesWithIntrinsicBounds(0,
							(Integer) activity.selectedTab.getTag(), 0, R.drawable.drawable_01cb);
				}
			}
			
			// Updated only after the comparisons above, because they need the previously selected
			// group.
			activity.selectedIndex = groupIndex;
		}

	
		// The same tag is switched on again. The panel cases read expandedLayout, which the first
		// stage has set for every tag that reaches them.
		switch ((Integer) view.getTag()) {
		
		// Indices 10, 9, 11 and 8 hide coverView once cached children are shown, and show it when
		// the panel has just closed. Children count as cached when queryByParentId returns a
		// non-empty list; otherwise the task loads them and coverView is left as it is.
		case R.drawable.drawable_0002:
			if(activity.expandedLayout.getVisibility() == View.VISIBLE){
				if ((activity.categoryDao.queryByParentId(activity.categoryIds.get(10)) != null)
						&& activity.categoryDao.queryByParentId(activity.categoryIds.get(10)).size() > 0) {
					activity.showChildCategories(activity.expandedLayout, activity.categoryDao.queryByParentId(activity.categoryIds.get(10)));
					activity.coverView.setVisibility(View.GONE);
				}else{
					new LoadChildCategoriesTask(activity).execute(activity.categoryIds.get(10));
				}
			}else{
				activity.coverView.setVisibility(View.VISIBLE);
			}
			break;
		case R.drawable.drawable_003a:
			if(activity.expandedLayout.getVisibility() == View.VISIBLE){
				if ((activity.categoryDao.queryByParentId(activity.categoryIds.get(9)) != null)
						&& activity.categoryDao.queryByParentId(activity.categoryIds.get(9)).size() > 0) {
					activity.showChildCategories(activity.expandedLayout, activity.categoryDao.queryByParentId(activity.categoryIds.get(9)));
					activity.coverView.setVisibility(View.GONE);
				}else{
					new LoadChildCategoriesTask(activity).execute(activity.categoryIds.get(9));
				}
			}else{
				activity.coverView.setVisibility(View.VISIBLE);
			}
			break;
		// Indices 4, 5, 3, 7 and 6 show coverView when cached children are drawn, and do nothing
		// while the panel is closed.
		case R.drawable.drawable_003e:
			if(activity.expandedLayout.getVisibility() == View.VISIBLE){
				if ((activity.categoryDao.queryByParentId(activity.categoryIds.get(4)) != null)
						&& activity.categoryDao.queryByParentId(activity.categoryIds.get(4)).size() > 0) {
					activity.showChildCategories(activity.expandedLayout, activity.categoryDao.queryByParentId(activity.categoryIds.get(4)));
					activity.coverView.setVisibility(View.VISIBLE);
				}else{
					new LoadChildCategoriesTask(activity).execute(activity.categoryIds.get(4));
				}
			}
			break;
		case R.drawable.drawable_0158:
			if(activity.expandedLayout.getVisibility() == View.VISIBLE){
				if ((activity.categoryDao.queryByParentId(activity.categoryIds.get(5)) != null)
						&& activity.categoryDao.queryByParentId(activity.categoryIds.get(5)).size() > 0) {
					activity.showChildCategories(activity.expandedLayout, activity.categoryDao.queryByParentId(activity.categoryIds.get(5)));
					activity.coverView.setVisibility(View.VISIBLE);
				}else{
					new LoadChildCategoriesTask(activity).execute(activity.categoryIds.get(5));
				}
			}
			break;
		case R.drawable.drawable_01f1:
			if(activity.expandedLayout.getVisibility() == View.VISIBLE){
				if ((activity.categoryDao.queryByParentId(activity.categoryIds.get(3)) != null)
						&& activity.categoryDao.queryByParentId(activity.categoryIds.get(3)).size() > 0) {
					activity.showChildCategories(activity.expandedLayout, activity.categoryDao.queryByParentId(activity.categoryIds.get(3)));
					activity.coverView.setVisibility(View.VISIBLE);
				}else{
					new LoadChildCategoriesTask(activity).execute(activity.categoryIds.get(3));
				}
			}
			break;
		// Opens the catering list for parentCategories index 1 either way. When nothing is cached,
		// the child load is started before the screen opens.
		case R.drawable.drawable_00e5:
			if ((activity.categoryDao.queryByParentId(activity.categoryIds.get(1)) != null)
					&& activity.categoryDao.queryByParentId(activity.categoryIds.get(1)).size() > 0) {
				activity.coverView.setVisibility(View.VISIBLE);
				Intent intent = new Intent(activity, CategoryCateringActivity.class);
				intent.putExtra("category", activity.parentCategories.get(1));
				activity.startActivity(intent);
			}else{
				new LoadChildCategoriesTask(activity).execute(activity.categoryIds.get(1));
				Intent intent = new Intent(activity, CategoryCateringActivity.class);
				intent.putExtra("category", activity.parentCategories.get(1));
				activity.startActivity(intent);
			}
			break;
		case R.drawable.drawable_0143:
			if(activity.expandedLayout.getVisibility() == View.VISIBLE){
				if ((activity.categoryDao.queryByParentId(activity.categoryIds.get(7)) != null)
						&& activity.categoryDao.queryByParentId(activity.categoryIds.get(7)).size() > 0) {
					activity.showChildCategories(activity.expandedLayout, activity.categoryDao.queryByParentId(activity.categoryIds.get(7)));
					activity.coverView.setVisibility(View.VISIBLE);
				}else{
					new LoadChildCategoriesTask(activity).execute(activity.categoryIds.get(7));
				}
			}
			break;
		// Same as the index 1 case, for index 0.
		case R.drawable.drawable_0078:
			if ((activity.categoryDao.queryByParentId(activity.categoryIds.get(0)) != null)
					&& activity.categoryDao.queryByParentId(activity.categoryIds.get(0)).size() > 0) {
				activity.coverView.setVisibility(View.VISIBLE);
				Intent intent = new Intent(activity, CategoryCateringActivity.class);
				intent.putExtra("category", activity.parentCategories.get(0));
				activity.startActivity(intent);
			}else{
				new LoadChildCategoriesTask(activity).execute(activity.categoryIds.get(0)); //附近美食入口
				Intent intent = new Intent(activity, CategoryCateringActivity.class);
				intent.putExtra("category", activity.parentCategories.get(0));
				activity.startActivity(intent);
			}
			break;
			
		case R.drawable.drawable_00ea:
			if(activity.expandedLayout.getVisibility() == View.VISIBLE){
				if ((activity.categoryDao.queryByParentId(activity.categoryIds.get(11)) != null)
						&& activity.categoryDao.queryByParentId(activity.categoryIds.get(11)).size() > 0) {
					activity.showChildCategories(activity.expandedLayout, activity.categoryDao.queryByParentId(activity.categoryIds.get(11)));
					activity.coverView.setVisibility(View.GONE);
				}else{
					new LoadChildCategoriesTask(activity).execute(activity.categoryIds.get(11));
				}
			}else{
				activity.coverView.setVisibility(View.VISIBLE);
			}
			break;
		case R.drawable.drawable_00f1:
			if(activity.expandedLayout.getVisibility() == View.VISIBLE){
				if ((activity.categoryDao.queryByParentId(activity.categoryIds.get(8)) != null)
						&& activity.categoryDao.queryByParentId(activity.categoryIds.get(8)).size() > 0) {
					activity.showChildCategories(activity.expandedLayout, activity.categoryDao.queryByParentId(activity.categoryIds.get(8)));
					activity.coverView.setVisibility(View.GONE);
				}else{
					new LoadChildCategoriesTask(activity).execute(activity.categoryIds.get(8));
				}
			}else{
				activity.coverView.setVisibility(View.VISIBLE);
			}
			break;

		case R.drawable.drawable_01f0:
			if(activity.expandedLayout.getVisibility() == View.VISIBLE){
				if ((activity.categoryDao.queryByParentId(activity.categoryIds.get(6)) != null)
						&& activity.categoryDao.queryByParentId(activity.categoryIds.get(6)).size() > 0) {
					activity.showChildCategories(activity.expandedLayout, activity.categoryDao.queryByParentId(activity.categoryIds.get(6)));
					activity.coverView.setVisibility(View.VISIBLE);
				}else{
					new LoadChildCategoriesTask(activity).execute(activity.categoryIds.get(6));
				}
			}
			break;
			
		// Opens SecondActivity without touching panels, since this tag is excluded from the first
		// stage.
		case R.drawable.drawable_01bc:
			Intent intent = new Intent(activity, SecondActivity.class);
			activity.startActivity(intent);
			break;
		// Tags not listed get only the panel toggling.
		default:
			break;
		}

	}

}
