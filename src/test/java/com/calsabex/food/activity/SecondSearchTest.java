/*
 * Follows the for-sale search from typing to the item screen against the stub server.
 * SecondSearchActivity shows suggestions while a keyword is typed. On the search button it starts
 * SecondSearchResultActivity with a "keyword" extra. The test builds that activity from the
 * captured intent, reads its rows and taps one to open SecondDetailActivity. A keyword with no
 * matches only shows a toast and leaves the default view in place.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.bean.SecondList;
import com.calsabex.food.cache.CategoryDao;
import com.calsabex.food.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Suggestions while typing, the results, and a result opening the item. */
@RunWith(RobolectricTestRunner.class)
public class SecondSearchTest {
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
    public void typingSuggestsAndSearchingListsResultsThatOpenTheItem() {
        SecondSearchActivity search = Robolectric.buildActivity(SecondSearchActivity.class, new Intent()).setup().get();
        ((EditText) search.findViewById(R.id.searchEdit)).setText("沙发");
        View suggestions = search.findViewById(R.id.suggestionLayout);
        // Suggestions arrive asynchronously, so the wait polls until their layout is visible; the
        // default layout must be hidden by then.
        AppHarness.waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.defaultLayout).getVisibility());
        ListView suggestionList = (ListView) search.findViewById(R.id.suggestionList);
        // Three suggestions are expected for this keyword, and the result list below also expects
        // three rows.
        assertEquals(3, suggestionList.getAdapter().getCount());

        search.findViewById(R.id.btnSearch).performClick();
        // The typed text reaches the result screen unchanged as the "keyword" extra.
        Intent resultIntent = shadowOf(search).getNextStartedActivity();
        assertEquals(SecondSearchResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        assertEquals("沙发", resultIntent.getStringExtra("keyword"));

        // the classifieds portal keeps the for-sale categories in CategoryDao (LoadForSaleCategoriesTask)
        for (JsonObject c : server.store().list("secondCategories")) {
            // Each stored category is parsed with Gson and given parent id "999" before it is
            // inserted. This must happen before the result activity is built, so that its rows can
            // show their sub_category text.
            ParentCategory category = new Gson().fromJson(c, ParentCategory.class);
            category.setParentId("999");
            CategoryDao.getInstance(search).insertCategory(category);
        }
        SecondSearchResultActivity results = Robolectric.buildActivity(SecondSearchResultActivity.class, resultIntent).setup().get();
        ListView resultList = (ListView) results.findViewById(R.id.resultList);
        AppHarness.waitFor(() -> resultList.getAdapter() != null);
        assertEquals(3, resultList.getAdapter().getCount());
        // The row is built straight from the adapter, so its title and sub_category texts are
        // checked without scrolling the list.
        View row = resultList.getAdapter().getView(0, null, resultList);
        assertEquals("宜家沙发 1号", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("家具", ((TextView) row.findViewById(R.id.sub_category)).getText().toString());

        resultList.performItemClick(row, 0, 0);
        // Tapping the first result starts the detail screen with that item, id "1", as the
        // "secondItem" extra.
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(SecondDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", ((SecondList) detail.getSerializableExtra("secondItem")).getItemid());
    }

    @Test
    public void nothingFoundKeepsTheDefaultView() {
        SecondSearchActivity search = Robolectric.buildActivity(SecondSearchActivity.class, new Intent()).setup().get();
        ((EditText) search.findViewById(R.id.searchEdit)).setText("钢琴");
        // An empty result is shown only by the toast. The wait ends on that toast, and the default
        // layout must still be visible.
        AppHarness.waitFor(() -> "暂无搜索结果".equals(SecondActivityTest.lastToast()));
        assertEquals(View.VISIBLE, search.findViewById(R.id.defaultLayout).getVisibility());
    }
}
