/*
 * Drives an editable, drag-sortable grid of favorite forums held in a shared list. moveItem
 * reorders the list and marks the drop cell for a highlight. removeForum deletes a forum from the
 * ForumDao store and from the list. In edit mode, delete buttons call removeForum directly for
 * guests, or start DeleteForumTask, which calls removeForum after the server confirms. Every
 * change goes through notifyDataSetChanged, which also records that data changed and refreshes the
 * ForumListAdapter given to setDataObserver; that observer must be set before any change.
 */
package com.calsabex.food.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.cache.ForumDao;
import com.calsabex.food.util.Analytics;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.NetworkUtils;
import com.calsabex.food.util.ResourceUtils;
import com.calsabex.food.widget.CustomToast;

import java.util.Iterator;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class ForumDragAdapter extends BaseAdapter {
	/**
	 * DeleteForumTask reads this for the uid and for toasts.
	 */
	Context context;
    private ForumListAdapter dataObserver;
    /** 是否处于编辑状态（显示删除按钮） */
    private boolean editMode = false;
	/** 最后放置的格子是否显示？ */
	private boolean lastSlotEnabled = true;
	/**
	 * When true, moveItem's drop cell keeps its normal look instead of the empty, selected
	 * highlight.
	 */
	private boolean lockSelect = false;
	/** 是否正在被拖拽 */
	private boolean dragPending = false;
	/** 是否发生过数据的变化 */
	private boolean dataChanged = false;
	/** 被拖到的最后一个格子的位置 */
	private int lastDragPosition;

	/** 喜爱版块存储 */
	ForumDao favorStore;

	/**
	 * Held by reference and changed in place by moveItem, addForum and removeForum; getForums
	 * returns this same list.
	 */
	private List<NewForumItem> forums;

	public ForumDragAdapter(Context context,List<NewForumItem> forums) {
		this.context = context;
		this.forums = forums;
		favorStore = ForumDao.getInstance(context);
	}
	
	@Override
	public int getCount() {
		return forums == null ? 0 : forums.size();
	}

	@Override
	public Object getItem(int position) {
		return getForum(position);
	}

	public NewForumItem getForum(int position) {
		// Returns null for a null or empty list; otherwise position must be in range.
		if (forums != null && forums.size() != 0) {
			return forums.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new cell, so the enabled, selected and text state set below starts
		// from the layout defaults every time.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_forum_drag, null);
		TextView textView = (TextView) view.findViewById(R.id.name);
        ImageView delete = (ImageView) view.findViewById(R.id.delete);

		final NewForumItem item = getForum(position);
		textView.setText(item.getName());

        // Position 0 is fixed: it never shows a delete button, and its name is disabled.
        if (editMode && position != 0) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }

		if (position == 0) {// 首个格子不可用
			textView.setEnabled(false);
		}

		// 是否是last一个格子
		if (dragPending && position == lastDragPosition && !lockSelect) {
			// After a drag, the cell at the drop position is drawn once as empty, selected and
			// enabled. Clearing dragPending makes later redraws show it normally; lockSelect
			// suppresses the effect.
			textView.setText("");
			textView.setSelected(true);
			textView.setEnabled(true);
			dragPending = false;
		}
		
		// When lastSlotEnabled is false, the final cell gets the same empty, selected look on
		// every draw.
		if(!lastSlotEnabled&&position==this.forums.size()-1){
			textView.setText("");
			textView.setSelected(true);
			textView.setEnabled(true);
		}

		/**列表中存在相同版块时标记为已收藏*/
		for (int i = 0, size = getCount(); i < size; i++) {
			// Sets isfav to 1 when any list entry has this item's fid.
			if (forums.get(i).getFid().equals(item.getFid())) {
				item.setIsfav(1);
			}
		}

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				/**已经授权登录  取消收藏版块--网络请求*/
				if (isLoggedIn()) {
					// Logged-in users delete on the server first, and only when a network is
					// available; otherwise a toast appears and nothing is removed.
					if (ensureNetwork()){
						new DeleteForumTask(ForumDragAdapter.this,item).execute();
					}/**未登录取消收藏--本地删除*/
				} else {
					// Guests remove the forum from local storage and from the list at once.
					removeForum(item);
				}
				// The event is tracked on every tap, even when no deletion happens.
				Analytics.trackEvent("版块取消收藏");
			}
		});
		return view;
	}

	/**
	 * Moves the forum at startPosition to endPosition by inserting it first and then removing the
	 * original at its index after the shift. From [A,B,C,D], moving 1 to 3 adds B at 4
	 * ([A,B,C,D,B]) and removes index 1, giving [A,C,D,B]. Moving 3 to 1 adds D at 1 ([A,D,B,C,D])
	 * and removes index 4, giving [A,D,B,C].
	 */
	public void moveItem(int startPosition, int endPosition) {
		lastDragPosition = endPosition;
		NewForumItem forum = getForum(startPosition);
		Log.d("DragAdapter", "startPostion=" + startPosition
				+ ";endPosition=" + endPosition);
		if (startPosition < endPosition) {
			forums.add(endPosition + 1, forum);
			forums.remove(startPosition);
		} else {
			forums.add(endPosition, forum);
			forums.remove(startPosition + 1);
		}
		// Flags the drop cell for its one-time highlight in getView.
		dragPending = true;
		notifyDataSetChanged();
	}

    public void addForum(NewForumItem forum) {
        forums.add(forum);
        notifyDataSetChanged();
    }

	public void removeForum(NewForumItem item) {
        // Removes the local entry of the user (uid "-1" for a guest) before touching the list.
        favorStore.removeUserForum(isLoggedIn() ? AppPrefs.getUid(context) : "-1",item.getFid());
        // Matches by fid, not by object identity. If no entry matches, match stays null and the
        // list is left unchanged.
        Iterator<NewForumItem> iterator = forums.iterator();
        NewForumItem match = null;
        while (iterator.hasNext()) {
            NewForumItem favor = iterator.next();
            if (favor.getFid().equals(item.getFid())) {
                match = favor;
                break;
            }
        }
        forums.remove(match);
        notifyDataSetChanged();
    }

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// dataChanged never resets once set, so isDataChanged reports whether any change happened
		// since construction. dataObserver is dereferenced without a check.
		dataChanged = true;
		dataObserver.notifyDataSetChanged();
	}

    public void setDataObserver(ForumListAdapter observer) {
        this.dataObserver = observer;
    }

    /**
     * Shows or hides the delete buttons. The redraw also sets dataChanged, because it goes through
     * notifyDataSetChanged.
     */
    public void setEditMode(boolean edit) {
        this.editMode = edit;
		notifyDataSetChanged();
    }

	public List<NewForumItem> getForums() {
		return forums;
	}

	public boolean isDataChanged() {
		return dataChanged;
	}

	public void setLockSelect(boolean lockSelect) {
		this.lockSelect = lockSelect;
	}
	/**是否已登录*/
	final boolean isLoggedIn() {
		// Logged in means a non-empty stored uid.
		return !TextUtils.isEmpty(AppPrefs.getUid(context));
	}
	/**检查网络，不可用时提示*/
	final boolean ensureNetwork() {
		if (NetworkUtils.isNetworkAvailable(context)) {
			return true;
		} else {
			CustomToast.showMessage(context, ResourceUtils.getString(R.string.network_unavailable_msg));
			return false;
		}
	}
}
