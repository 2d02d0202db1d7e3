/*
 * Supplies one fragment page per entry of the forum list, with FragmentStatePagerAdapter creating
 * and destroying page fragments as the pager needs them.
 */
package com.calsabex.food.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.fragment.ForumFragment;
import com.calsabex.food.fragment.TopicListFragment;

import java.util.List;

public class ForumPagerAdapter extends FragmentStatePagerAdapter {

	private List<NewForumItem> forums = null;

	public ForumPagerAdapter(FragmentManager fragmentManager, List<NewForumItem> forums) {
		super(fragmentManager);
		this.forums = forums;
	}

	@Override
	public Fragment getItem(int position) {
		// Page 0 is always the topic list, whatever the first forum is. Page n for n ≥ 1 opens a
		// ForumFragment for forums.get(n)'s fid.
		if (position == 0) {
			return TopicListFragment.newInstance();
		} else {
			return ForumFragment.newInstance(forums.get(position).getFid());
		}
	}

	@Override
	public int getCount() {
		// The list must not be null; its full size, including the entry behind page 0, is the page
		// count.
		return forums.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

}
