/*
 * Robolectric tests for the category picker that leads to the posting forms. Before each test the
 * stub server is started, any session is cleared, and the local caches are seeded: three
 * parent-cache categories (40 and 41 share "8", 50 has "9") and one classifieds category, 301.
 * Each test builds the picker with the food category extra. It finds a category's grid position by
 * cid, fires the grid's click listener at that position, and checks which activity Robolectric
 * records as started next. Whether a session exists decides between the chosen form and the login
 * screen, so tests that expect a form log in first and tearDown logs out again.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.cache.CategoryDao;
import com.calsabex.food.cache.ParentCategoryDao;
import com.calsabex.food.stubserver.StubServer;
import com.calsabex.food.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryEditItemActivityTest {
    /**
     * Started fresh in every setUp and stopped in tearDown, so no stored posts or records carry
     * over between tests.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        // Clears any session left by another test class, so a test only has a session when it logs
        // in itself; without one, choosing any category opens the login screen.
        DiscoverTestSupport.logout();
        // The categories as the start-up and the classifieds portal cache them.
        ParentCategoryDao parents = ParentCategoryDao.getInstance(RuntimeEnvironment.getApplication());
        parents.insert(DiscoverTestSupport.category("40", "中餐", "8"));
        parents.insert(DiscoverTestSupport.category("41", "粤菜港式", "8"));
        parents.insert(DiscoverTestSupport.category("50", "奶茶饮品", "9"));
        // The classifieds category goes through CategoryDao, not ParentCategoryDao, yet the first
        // test expects it in the same grid under its own header.
        CategoryDao.getInstance(RuntimeEnvironment.getApplication()).insertCategory(DiscoverTestSupport.category("301", "手机数码", "999"));
    }

    @After
    public void tearDown() {
        server.stop();
        // Logs out after each test so a session made here does not change what a later test sees.
        DiscoverTestSupport.logout();
    }

    /**
     * setup() runs the activity through create, start and resume, so the grid and its categories
     * list are filled before the activity is returned.
     */
    private CategoryEditItemActivity open() {
        Intent intent = new Intent().putExtra("category", CateringTestSupport.food());
        return Robolectric.buildActivity(CategoryEditItemActivity.class, intent).setup().get();
    }

    /** Where the category with this cid sits in the grid. */
    private static int position(CategoryEditItemActivity activity, String cid) {
        // Scans the activity's categories list, whose index is the grid position the click
        // listener receives. A missing cid throws with the cid in the message instead of returning
        // -1, which would click a wrong row.
        for (int i = 0; i < activity.categories.size(); i++)
            if (cid.equals(activity.categories.get(i).getCid())) return i;
        throw new AssertionError("category " + cid + " not shown");
    }

    private static void choose(CategoryEditItemActivity activity, int position) {
        // Calls the grid's listener directly, with a null view and the position reused as the id,
        // so no layout pass is needed; this only works while the listener reads nothing but the
        // position.
        activity.gridView.getOnItemClickListener().onItemClick(activity.gridView, null, position, position);
    }

    @Test
    public void showsTheCachedCategoriesUnderTheirParentsAndOpensTheRestaurantForm() {
        DiscoverTestSupport.login(server);
        CategoryEditItemActivity activity = open();
        int chinese = position(activity, "40");
        int cantonese = position(activity, "41");
        int phones = position(activity, "301");
        // The header for a child row carries the title of its group; 41 is expected under "餐饮美食".
        View header = activity.categoryAdapter.getHeaderView(cantonese, null, activity.gridView);
        assertEquals("餐饮美食", ((TextView) header.findViewById(R.id.item_parentcategoryheader2_tv_title)).getText().toString());
        View secondHand = activity.categoryAdapter.getHeaderView(phones, null, activity.gridView);
        assertEquals("商城二手", ((TextView) secondHand.findViewById(R.id.item_parentcategoryheader2_tv_title)).getText().toString());
        // 40 and 41 were seeded with the same third argument, "8", and must fall under one header
        // id.
        assertEquals(activity.categoryAdapter.getHeaderId(chinese), activity.categoryAdapter.getHeaderId(cantonese));

        choose(activity, cantonese);
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // in order.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CateringEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("41", ((ParentCategory) next.getSerializableExtra("category")).getCid());
    }

    @Test
    public void theSecondHandAndDiscountCategoriesOpenTheirForms() {
        DiscoverTestSupport.login(server);
        // Inserted before open() so the picker reads it when it builds the grid.
        ParentCategoryDao.getInstance(RuntimeEnvironment.getApplication()).insert(DiscoverTestSupport.category("11", "优惠打折", "1"));
        CategoryEditItemActivity activity = open();
        choose(activity, position(activity, "301"));
        assertEquals(SecondEditActivity1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The previous getNextStartedActivity already took the second-hand form's intent, so this
        // click's intent is the next one returned.
        choose(activity, position(activity, "11"));
        assertEquals(DiscountEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRentalCategoryOpensTheRentalFormWhosePostIsListed() {
        // Sets the session straight into AppPrefs instead of logging in through the server, which
        // is enough for the picker to open a form rather than the login.
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), TravelTestSupport.SESSION);
        ParentCategoryDao.getInstance(RuntimeEnvironment.getApplication()).insert(TravelTestSupport.category("21", "租房"));
        CategoryEditItemActivity activity = open();
        choose(activity, position(activity, "21"));
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(RentalEditActivity.class.getName(), form.getComponent().getClassName());
        RentalEditActivity edit = Robolectric.buildActivity(RentalEditActivity.class, form).setup().get();
        // The form fills the contact field asynchronously; publishing waits until it is non-empty
        // so the post is sent with a contact.
        await(() -> edit.contactsEdit.getText().length() > 0);
        edit.titleEdit.setText("出租 North York 一房");
        edit.priceEdit.setText("1400");
        edit.contentEdit.setText("即可入住");
        edit.findViewById(R.id.btn_publish).performClick();
        await(edit::isFinishing);
        // Reuses the form's intent so the list is opened with the same rental category extra.
        RentalListActivity list = Robolectric.buildActivity(RentalListActivity.class, form).setup().get();
        // Waits until the list holds 7 posts; the new one is expected at index 0.
        await(() -> list.rentalItems.size() == 7);
        assertEquals("出租 North York 一房", list.rentalItems.get(0).getTitle());
    }

    @Test
    public void withNoSessionAChosenCategoryOpensTheLogin() {
        // No login here, and setUp cleared any session, so choosing 50 must start LoginActivity
        // instead of a form.
        CategoryEditItemActivity activity = open();
        choose(activity, position(activity, "50"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void allCategoriesListsEveryParentAndTheSecondHandTrade() {
        DiscoverTestSupport.login(server);
        CategoryEditItemActivity tab = open();
        tab.findViewById(R.id.btn_all).performClick();
        Intent all = shadowOf(tab).getNextStartedActivity();
        assertEquals(CategoryEditAllActivity.class.getName(), all.getComponent().getClassName());

        CategoryEditAllActivity activity = Robolectric.buildActivity(CategoryEditAllActivity.class, all).setup().get();
        // The adapter stays null until the activity has loaded its categories, so the test polls
        // for it.
        await(() -> activity.categoryAdapter != null);
        assertEquals(14, activity.categoryAdapter.getCount());
        assertEquals("美食", activity.categories.get(0).getName());
        assertEquals("二手交易", activity.categories.get(13).getName());
        View row = activity.categoryAdapter.getView(0, null, activity.categoryListView);
        assertEquals("家庭厨房/川菜湘菜/自助餐厅",
                ((TextView) row.findViewById(R.id.categorylist5_tv_description)).getText().toString());

        // Row 0 ("美食") opens the restaurant form with cid "8", the group cid rather than one of
        // its children.
        activity.categoryListView.performItemClick(row, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CateringEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8", ((ParentCategory) next.getSerializableExtra("category")).getCid());
    }
}
