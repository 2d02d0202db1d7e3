/*
 * Shows forums in a grid with sticky section headers and lets the user mark or unmark each one as
 * a favorite. getView binds a row and wires its checkbox. When a uid is stored and the network is
 * up, a click starts AddForumTask or RemoveForumTask; with no uid it writes the local favorites
 * table under uid "-1". Each item's isfav flag is recomputed from the ForumDragAdapter given to
 * setFavoriteStore, which must be called before any row is bound or notifyDataSetChanged runs,
 * since both read it.
 */
package com.calsabex.food.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.cache.ForumDao;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.Analytics;
import com.calsabex.food.util.NetworkUtils;
import com.calsabex.food.util.ResourceUtils;
import com.calsabex.food.widget.CustomToast;

import java.util.List;

import lib.tonicartos.stickygridheaders.StickyGridHeadersSimpleAdapter;

public class ForumListAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private List<NewForumItem> forums = null;
    private LayoutInflater inflater;
    private boolean editMode = false;
    /**
     * Package-private so the add and remove tasks can reach the context, DAO and drag store.
     */
    Context context;
    ForumDragAdapter favoriteStore;
    ForumDao favoriteDao;
    
    @Override
    public Object getItem(int position) {
	return getForum(position);
    }
    public ForumListAdapter(Context context, List<NewForumItem> forums) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.forums = forums;
        this.favoriteDao = ForumDao.getInstance(context);
    }

    @Override
    public int getCount() {
	return forums.size();
    }

    /**
     * Returns null for a null or empty list; any other list is indexed directly, so position must
     * be in range.
     */
    public NewForumItem getForum(int position) {
        if (forums == null || forums.size() == 0) {
            return null;
        } else {
            return forums.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ForumViewHolder holder;
        if (view == null) {
            holder = new ForumViewHolder();
            view = inflater.inflate(R.layout.layout_forum_list_adapter_0092, null);
            holder.name = (TextView) view.findViewById(R.id.forum_name);
            holder.checkBox = (CheckBox) view.findViewById(R.id.forum_favorite);
            view.setTag(holder);
        } else {
            holder = (ForumViewHolder) view.getTag();
        }

	    final NewForumItem item = this.getForum(position);

        holder.name.setText(item.getName());

        // Edit mode only controls whether the checkbox is shown; the listeners below are attached
        // in both modes.
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // Replaced on every bind, so a recycled row's checkbox writes isfav on the item now at
        // this position. The setChecked call further down also fires it.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    item.setIsfav(1);
                } else {
                    item.setIsfav(0);
                }

            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // By the time onClick runs the box has already toggled, so unchecked means the
                // user just removed the favorite.
                CheckBox box = (CheckBox) v;
                if (!box.isChecked()) {
                    Analytics.trackEvent("版块取消收藏");
                    if (isLoggedIn()) {
                        // When a uid is stored but the device is offline, isNetworkAvailable shows
                        // a toast and no change is made.
                        if (isNetworkAvailable()) {
                            new RemoveForumTask(ForumListAdapter.this, item).execute();
                        }
                    } else {
                        // With no stored uid the favorite is kept only locally under uid "-1", and
                        // the drag store follows only when exactly one row changed.
                        if (1 == favoriteDao.removeUserForum("-1", item.getFid())) {
                            favoriteStore.removeForum(item);
                        }
                    }
                } else {
                    Analytics.trackEvent("版块收藏");
                    if (isLoggedIn()) {
                        if (isNetworkAvailable()) {
                            new AddForumTask(ForumListAdapter.this, item).execute();
                        }
                    } else {
                        if (1 == favoriteDao.addUserForum("-1", item)) {
                            favoriteStore.addForum(item);
                        }
                    }
                }
            }
        });
        
        // The default forum's checkbox is hidden after the edit-mode step, so that step cannot
        // show it again.
        final NewForumItem defaultForum = new NewForumItem().getDefaultForum();
        if (defaultForum.getFid().equals(item.getFid())) {
            holder.checkBox.setVisibility(View.GONE);
        }

        // This loop only ever sets isfav to 1; clearing a stale flag is left to
        // notifyDataSetChanged.
        int size = favoriteStore.getForums().size();
        for (int i = 0; i < size; i++) {
            if (favoriteStore.getForums().get(i).getFid().equals(item.getFid())) {
                item.setIsfav(1);
            }
        }

        if (item.getIsfav() == 1) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        
        return view;
    }
    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
	GroupHeaderViewHolder holder;
	if (view == null) {
	    holder = new GroupHeaderViewHolder();
	    view = inflater.inflate(R.layout.layout_forum_list_adapter_0091, null);
	    holder.header = (TextView) view.findViewById(R.id.forum_list_header);
	    view.setTag(holder);
	} else {
	    holder = (GroupHeaderViewHolder) view.getTag();
	}

	holder.header.setText(forums.get(position).getGruopName());

	return view;
    }

    @Override
    public long getHeaderId(int position) {
	// Positions that return the same section value are grouped under one sticky header.
	return forums.get(position).getSection();
    }

    /**
     * For each forum, the inner loop writes 0 for every non-matching favorite until a match writes
     * 1 and breaks, so the final value is 1 exactly when the fid is in the store. With an empty
     * store the inner loop never runs, and every isfav keeps its old value.
     */
    @Override
    public void notifyDataSetChanged() {
    List<NewForumItem> favs = favoriteStore.getForums();
    for (NewForumItem f : forums) {
        for(NewForumItem fav : favs) {
            if (fav.getFid().equals(f.getFid())) {
                f.setIsfav(1);
                break;
            } else {
                f.setIsfav(0);
            }
        }
    }

	super.notifyDataSetChanged();

    }

    public void setFavoriteStore(ForumDragAdapter favoriteStore) {
	this.favoriteStore = favoriteStore;
    }
    
    /**
     * Going through notifyDataSetChanged also re-syncs isfav before rows show or hide their
     * checkboxes.
     */
    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
        this.notifyDataSetChanged();
    }
    
    /**
     * Any non-empty stored uid counts as logged in; an empty one sends favorites to the local "-1"
     * path.
     */
    final boolean isLoggedIn() {
        String uid = AppPrefs.getUid(context);
        return !TextUtils.isEmpty(uid);
    }
    
    /**
     * Shows the offline toast itself, so callers only need the boolean.
     */
    final boolean isNetworkAvailable() {
        boolean isAvailable = false;
        if (!NetworkUtils.isConnected(context)) {
            CustomToast.showMessage(context, ResourceUtils.getString(R.string.string_0031));
        } else {
            isAvailable = true;
        }
        
        return isAvailable;
    }
}
