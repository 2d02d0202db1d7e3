/*
 * Robolectric tests for restaurant search. The main test goes from the food tab's search button to
 * the search screen. Typing there fetches suggestions, and the search button opens the result
 * screen with the keyword and puts the keyword at the head of the history. Clicking a result row
 * opens that restaurant's detail. Other tests cover a keyword that matches nothing and an empty
 * keyword, which is refused with a toast and leaves the history unchanged; clearing the history
 * empties it. Every test runs against a stub server started and stopped around it.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.AppHarness;
import com.calsabex.food.bean.CategorySearchItem;
import com.calsabex.food.bean.CateringListItem;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategorySearchActivityTest {
    /**
     * A new stub server for each test, stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void suggestsWhileTypingThenSearchesAndKeepsTheHistory() {
        // Tab 1's search button opens the search.
        Intent tab = new Intent().putExtra("category", CateringTestSupport.food());
        CategoryCateringActivity list = Robolectric.buildActivity(CategoryCateringActivity.class, tab).setup().get();
        list.findViewById(R.id.btn_search_page).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CategorySearchActivity.class.getName(), open.getComponent().getClassName());

        CategorySearchActivity activity = Robolectric.buildActivity(CategorySearchActivity.class, open).setup().get();
        // Before anything is typed, only the empty layout shows.
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());

        // setText fires the field's text listener; suggestions arrive asynchronously, so the test
        // waits for the result layout to show.
        activity.searchEdit.setText("火锅");
        await(() -> activity.resultLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.emptyLayout.getVisibility());
        CategorySearchItem first = (CategorySearchItem) activity.searchAdapter.getItem(0);
        // The first suggestion's key must contain the typed word and report a positive match
        // count.
        assertTrue(first.getSukey().contains("火锅"));
        assertTrue(first.getCount() > 0);

        activity.findViewById(R.id.btn_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategorySearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("火锅", next.getStringExtra("keyword"));
        // The keyword just searched is at index 0 of the history, newest first.
        assertEquals("火锅", activity.keywords.get(0));

        CategorySearchResultActivity result = Robolectric.buildActivity(CategorySearchResultActivity.class, next).setup().get();
        // itemAdapter is set only when the search results arrive.
        await(() -> result.itemAdapter != null);
        CateringListItem item = (CateringListItem) result.itemAdapter.getItem(0);
        // A result may match the keyword in its title, its tags or its category name; any one of
        // them is accepted.
        assertTrue(item.getTitle().contains("火锅") || item.getTags().contains("火锅") || item.getCategoryname().contains("火锅"));
        View row = result.itemAdapter.getView(0, null, result.itemListView);
        assertEquals(item.getTitle(), ((TextView) row.findViewById(R.id.text)).getText().toString());
        // The category panel is shown because some categories match; its first entry is "火锅烧烤".
        assertEquals(View.VISIBLE, result.categoryPanel.getVisibility());
        CategorySearchItem category = (CategorySearchItem) result.categoryAdapter.getItem(0);
        assertEquals("火锅烧烤", category.getCategoryname());

        // Clicking row 0 opens the detail with that row's item id as the "itemid" extra.
        result.itemListView.performItemClick(row, 0, 0);
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(CateringDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(item.getItemid(), detail.getStringExtra("itemid"));
    }

    @Test
    public void aKeywordWithNoMatchHidesBothResultLists() {
        // Opens the result screen directly with a "keyword" extra, skipping the search screen.
        Intent intent = new Intent().putExtra("keyword", "没有这家店");
        CategorySearchResultActivity result = Robolectric.buildActivity(CategorySearchResultActivity.class, intent).setup().get();
        // With no match, the category panel and the item list are both gone.
        await(() -> result.categoryPanel.getVisibility() == View.GONE);
        assertEquals(View.GONE, result.itemListView.getVisibility());
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        CategorySearchActivity activity = Robolectric.buildActivity(CategorySearchActivity.class).setup().get();
        // Compares against the size before the click rather than zero, since the test does not
        // assume the history starts empty.
        int kept = activity.keywords.size();
        activity.findViewById(R.id.btn_search).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("请输入关键字", CateringTestSupport.lastToast());
        assertEquals(kept, activity.keywords.size());

        // Clearing the history empties the in-memory keyword list right away, with no wait.
        activity.findViewById(R.id.btn_clear_history).performClick();
        assertTrue(activity.keywords.isEmpty());
    }
}
