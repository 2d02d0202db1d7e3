package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.adapter.SecondListAdapter;
import com.calsabex.food.bean.SecondCity;
import com.calsabex.food.bean.SecondList;
import com.calsabex.food.net.HttpApiClient;
import com.calsabex.food.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Job 2: a category's items. SecondListActivity needs the pull-to-refresh list and popup buttons
 * (not in this build yet), so this sends SecondListTask's request (its params, method
 * SecondListActivity.LIST_METHOD) and shows the rows with SecondListAdapter.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondListTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** SecondListTask's request: count 25, page, cid, areaid, order, type. */
    static List<SecondList> page(String cid, int page, String areaId, int order, int type) throws Exception {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("count", "25");
        maps.put("page", page + "");
        maps.put("cid", cid);
        maps.put("areaid", areaId);
        maps.put("order", order + "");
        maps.put("type", type + "");
        String result = HttpApiClient.sendRequestToDefaultServer("forsale.item.list", maps);
        return new Gson().fromJson(new JSONObject(result).getString("list"), new TypeToken<ArrayList<SecondList>>() {
        }.getType());
    }

    @Test
    public void pagesOf25FilterAndShowAsRows() throws Exception {
        List<SecondList> first = page("1001", 1, "0", 0, -1);
        assertEquals(25, first.size());
        assertEquals(5, page("1001", 2, "0", 0, -1).size()); // fewer than 25: the last page

        // the city filter: SecondCityTask's request, then a city's id as areaid
        String cities = HttpApiClient.sendRequestToDefaultServer("forsale.area", new HashMap<String, String>());
        List<SecondCity> cityList = new Gson().fromJson(new JSONObject(cities).getString("list"), new TypeToken<ArrayList<SecondCity>>() {
        }.getType());
        assertEquals("万锦", cityList.get(1).getCname());
        for (SecondList item : page("1001", 1, cityList.get(1).getId(), 0, -1)) assertEquals("万锦", item.getTag());
        for (SecondList item : page("1001", 1, "0", 0, 2)) assertEquals(2, item.getType());
        List<SecondList> cheapest = page("1001", 1, "0", 1, -1);
        for (int i = 1; i < cheapest.size(); i++)
            assertTrue(Double.parseDouble(cheapest.get(i - 1).getPrice()) <= Double.parseDouble(cheapest.get(i).getPrice()));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SecondListAdapter adapter = new SecondListAdapter(activity, first);
        View row = adapter.getView(0, null, null);
        assertEquals("宜家沙发 1号", ((TextView) row.findViewById(R.id.second_title)).getText().toString());
        assertEquals("面议", ((TextView) row.findViewById(R.id.second_price)).getText().toString());
        assertEquals("出售", ((TextView) row.findViewById(R.id.second_type)).getText().toString());
        View second = adapter.getView(1, null, null);
        assertEquals("$50.0", ((TextView) second.findViewById(R.id.second_price)).getText().toString());
    }
}
