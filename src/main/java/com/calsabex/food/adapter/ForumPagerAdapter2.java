/*
 * Supplies the pages of a ViewPager. Page 0 is a TopicListFragment, and each later page is a
 * ForumFragment built from the fid of the forum at the same index of the list.
 * FragmentStatePagerAdapter creates fragments on demand, then saves their state and destroys them
 * as pages leave range.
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

public class ForumPagerAdapter2 extends FragmentStatePagerAdapter {

    private List<NewForumItem> forums = null;
	
	public ForumPagerAdapter2(FragmentManager fm, List<NewForumItem> forums) {
		super(fm);
		this.forums = forums;
	}

	public Fragment getItem(int position) {
		if(position == 0) {
			return TopicListFragment.newInstance();
		} else {
			// Page n reads forums.get(n), so the list's first element sits in page 0's slot and is
			// read neither here nor by getPageTitle.
			return ForumFragment.newInstance(forums.get(position).getFid());
		}
	}

	public int getCount() {
		// The page count equals the list size, including the slot taken by page 0.
		return forums.size();
	}
	
	@Override  
    public Object instantiateItem(ViewGroup container, int position) { 
        return super.instantiateItem(container, position);
    }
	
	@Override  
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "首页" : forums.get(position).getName();
    } 
	
	@Override  
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

}
