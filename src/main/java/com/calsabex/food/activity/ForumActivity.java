/*
 * Shows the grouped forum grid with a grid of favourite forums above it. Favourites are loaded
 * from `ForumDao` at create, with the default forum fixed in slot 0. The full list arrives through
 * `ForumListTask`, and the edit button works only once `forumAdapter` is set. In edit mode taps do
 * not open forums, and a drag between slots above 0 reorders favourites. On finish, a changed
 * favourite list replaces the stored one for `favoriteUid` and a broadcast is sent.
 */
package com.calsabex.food.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.adapter.ForumDragAdapter;
import com.calsabex.food.adapter.ForumListAdapter;
import com.calsabex.food.bean.ForumItem;
import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.cache.ForumDao;
import com.calsabex.food.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import lib.tonicartos.stickygridheaders.StickyGridHeadersGridView;

/**
 * All forums by group, with the user's favourite forums above them. In edit mode forums are ticked
 * or unticked as favourites, and favourites are deleted or dragged into another order. A guest's
 * favourites live in the local table under uid "-1"; a logged-in user's go through the server.
 */
public class ForumActivity extends BaseActivity {

    /** The open forum list, closed by SendTopicTask after a post. */
    static ForumActivity instance;

    /**
     * Stays null until set from outside create, so edit mode is off until then.
     */
    ForumListAdapter forumAdapter;
    StickyGridHeadersGridView forumList;
    /** The favourite forums, slot 0 being the default forum. */
    ForumDragAdapter favoriteStore;
    GridView favoriteGrid;
    TextView editButton;
    ForumDao forumDao;
    /**
     * Shared by both grids: while true, taps do not open forums and drags reorder favourites.
     */
    boolean editMode = false;
    /** Position a drag started on, or -1. */
    private int dragStart = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        // The newest instance is kept in the static field for outside access; `onDestroy` clears
        // it.
        instance = this;
        forumDao = ForumDao.getInstance(this);
        forumList = (StickyGridHeadersGridView) findViewById(R.id.forum_list);
        favoriteGrid = (GridView) findViewById(R.id.forum_favorites);
        editButton = (TextView) findViewById(R.id.forum_edit);

        // Favourites are read from the local table before the forum list has loaded.
        favoriteStore = new ForumDragAdapter(this, loadFavorites());
        favoriteGrid.setAdapter(favoriteStore);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode cannot start before the forum list adapter exists.
                if (forumAdapter == null) {
                    return;
                }
                // Both adapters switch together so the two grids always agree on the mode.
                editMode = !editMode;
                favoriteStore.setEditMode(editMode);
                forumAdapter.setEditMode(editMode);
                editButton.setText(editMode ? R.string.forum_done : R.string.forum_edit);
            }
        });
        favoriteGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap does nothing here, leaving the adapters to handle it.
                if (!editMode) {
                    openForum(favoriteStore.getForum(position));
                }
            }
        });
        favoriteGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The grid handles the touch itself whenever this returns false.
                return onFavoriteTouch(event);
            }
        });
        forumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editMode) {
                    openForum(forumAdapter.getForum(position));
                }
            }
        });

        // Loads the full forum list, which fills `forumAdapter`.
        new ForumListTask(this).execute();
    }

    /** In edit mode a favourite dragged onto another slot moves there; slot 0 stays put. */
    boolean onFavoriteTouch(MotionEvent event) {
        // Outside edit mode every touch passes through to the grid.
        if (!editMode) {
            return false;
        }
        // Gives -1 when the finger is not over a cell.
        int position = favoriteGrid.pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragStart = position;
                // Returns false so the grid still sees the press.
                return false;
            case MotionEvent.ACTION_UP:
                int start = dragStart;
                // Cleared on every lift so each drag starts afresh.
                dragStart = -1;
                // The lower bound excludes slot 0 and -1. A drag from 2 to 4 moves the forum,
                // while one from or onto 0, or off the grid, does nothing.
                if (start > 0 && position > 0 && start != position) {
                    favoriteStore.setLockSelect(true);
                    favoriteStore.moveItem(start, position);
                    // Returns true to consume the lift, so no click fires after a move.
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** The uid the favourites are kept under: the user's, or "-1" for a guest. */
    String favoriteUid() {
        String uid = AppPrefs.getUid(this);
        // An empty uid means a guest, whose favourites are kept under "-1".
        return TextUtils.isEmpty(uid) ? "-1" : uid;
    }

    /** The default forum followed by the stored favourites. */
    List<NewForumItem> loadFavorites() {
        List<NewForumItem> favorites = new ArrayList<NewForumItem>();
        // The default forum always takes slot 0.
        NewForumItem defaultForum = new NewForumItem().getDefaultForum();
        favorites.add(defaultForum);
        for (NewForumItem forum : forumDao.getUserForums(favoriteUid())) {
            // A stored copy of the default forum, matched by fid, is skipped so it never appears
            // twice.
            if (!defaultForum.getFid().equals(forum.getFid())) {
                favorites.add(forum);
            }
        }
        return favorites;
    }

    /**
     * Flattens the forum groups into grid rows, each forum carrying its group's name and section,
     * and keeps the forums in the local table the first time.
     */
    List<NewForumItem> formatForumData(ArrayList<ForumItem> groups) {
        List<NewForumItem> forums = flattenGroups(groups);
        // The forums are written only when the table is empty, so a later load never adds
        // duplicates.
        if (forumDao.getAllForums().isEmpty()) {
            forumDao.insertForums(forums);
        }
        return forums;
    }

    /** The forums of the groups in order, each carrying its group's name and section. */
    static List<NewForumItem> flattenGroups(ArrayList<ForumItem> groups) {
        List<NewForumItem> forums = new ArrayList<NewForumItem>();
        for (ForumItem group : groups) {
            // A group without forums adds no rows.
            if (group.getForums() == null) {
                continue;
            }
            for (NewForumItem forum : group.getForums()) {
                // Each forum is given its group's name and section.
                forum.setGruopName(group.getGruopName());
                forum.setSection(group.getSection());
                forums.add(forum);
            }
        }
        return forums;
    }

    void openForum(NewForumItem forum) {
        // A null forum opens nothing.
        if (forum == null) {
            return;
        }
        Intent intent = new Intent(this, ForumTopicActivity.class);
        intent.putExtra("forum", forum);
        startActivity(intent);
    }

    @Override
    public void finish() {
        // A changed order or set of favourites is kept and the forum home told to reload its tabs.
        if (favoriteStore != null && favoriteStore.isDataChanged()) {
            String uid = favoriteUid();
            List<NewForumItem> favorites = new ArrayList<NewForumItem>(favoriteStore.getForums());
            // Slot 0 is left out because `loadFavorites` always adds the default forum back.
            favorites.remove(0);
            // The stored favourites are deleted and re-added in the grid's current order, so
            // removals and moves both take effect.
            forumDao.removeAllUserForums(uid);
            for (NewForumItem forum : favorites) {
                forumDao.addUserForum(uid, forum);
            }
            // The broadcast is sent only after the table is rewritten.
            sendBroadcast(new Intent("com.calsabex.yorkbbs.user.getforum"));
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if no newer instance has taken the field.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
