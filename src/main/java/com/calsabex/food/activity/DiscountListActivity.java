/*
 * Shows a grid of discount listings for the category passed in the launching intent. The list can
 * be filtered by time range, discount type and sort order, each chosen from its own popup list.
 * onCreate reads the category and an optional search key, builds the views and listeners, starts a
 * type-loading task and then triggers a refresh. A filter choice, a returned search key or a pull
 * gesture updates the shared fields page, isRefresh, dayRange, typeIndex, sortIndex or searchKey,
 * then starts a DiscountListLoadTask with "info.item.list". initPopupData builds the type adapter
 * from discountTypes as it stands when called.
 */
package com.calsabex.food.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calsabex.food.AppGl;
import com.calsabex.food.R;
import com.calsabex.food.adapter.DiscountListAdapter;
import com.calsabex.food.bean.DiscountListItem;
import com.calsabex.food.bean.DiscountType;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.cache.ParentCategoryDao;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshGridView;
import com.calsabex.food.pullrefreshview.ScrollListener;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.NetworkUtils;
import com.calsabex.food.util.ResourceUtils;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.GridViewWithHeaderAndFooter;
import com.calsabex.food.widget.popupbtn.PopupButton;
import com.calsabex.food.widget.popupbtn.PopupButtonAdapter;
import com.calsabex.food.widget.popupbtn.PopupTextAdapter;

import java.util.ArrayList;

/**
 * 时效活在列表
 */
public class DiscountListActivity extends Activity implements View.OnClickListener, ScrollListener {
    private ImageView backButton, searchButton, addButton;

    /**
     * Each button hosts one of the popup views below; they are attached at the end of
     * initListeners.
     */
    PopupButton timeButton, typeButton, sortButton;
    /**
     * 弹出窗口
     */
    private View timeView, typeView, sortView;
    /**
     * 弹出框的List
     */
    private ListView timeList, typeList, sortList;
    PopupTextAdapter timeAdapter, sortAdapter;
    PopupButtonAdapter<DiscountType> typeAdapter;

    /**
     * listRefresh wraps gridView, and gridView is taken from it in initViews, so both are null
     * until initViews has run.
     */
    PullToRefreshGridView listRefresh;
    GridView gridView;
    DiscountListAdapter adapter;
    /**
     * 是否刷新
     */
    boolean isRefresh = true;
    /**
     * Page requested by the next load: reset to 1 on pull-down and increased by one on pull-up,
     * with isRefresh set to true or false at the same moment.
     */
    int page = 1;
    /**
     * This same list instance is handed to DiscountListAdapter in initViews, so the grid shows
     * whatever this list holds.
     */
    ArrayList<DiscountListItem> items = new ArrayList<DiscountListItem>();
    private ParentCategory category;
    private ParentCategoryDao store;
    String categoryId, searchKey;
    /** 分类ID */
    private String parentId;

    /**
     * These hold mapped filter values, not popup positions: dayRange is 0, 1, 2, 7 or 30,
     * sortIndex is 0, 2 or 5, and typeIndex is a row in discountTypes. All start at 0.
     */
    int sortIndex, dayRange, typeIndex;
    ArrayList<DiscountType> discountTypes;
    /**
     * Indexed by popup row, so a clicked position picks the label shown on its button.
     */
    String[] timeLabels, sortLabels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_list);
        AppGl.getInstance().addActivity(this);
        store = ParentCategoryDao.getInstance(this);
        // The intent must carry a ParentCategory under "category"; its parentId and cid are read
        // at once.
        category = (ParentCategory) getIntent().getSerializableExtra("category");
        parentId = category.getParentId();
        categoryId = category.getCid();
        searchKey = getIntent().getStringExtra("skey");
        // A missing key, an empty one or the literal text "null" all become "", so searchKey is
        // not null at this point.
        if (TextUtils.isEmpty(searchKey)) {
            searchKey = "";
        } else if (searchKey.equals("null")) {
            searchKey = "";
        }
        // initViews has to come before the refresh below, because it assigns listRefresh and
        // registers the refresh listener.
        initViews();
        // Loads the discount types in the background, keyed by this category's cid.
        new DiscountTypeLoadTask2(this).execute(categoryId);
        listRefresh.doPullRefreshing(true, 500);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        searchButton = (ImageView) findViewById(R.id.ivSearch);
        searchButton.setOnClickListener(this);
        addButton = (ImageView) findViewById(R.id.ivAdd);
        addButton.setOnClickListener(this);
        typeButton = (PopupButton) findViewById(R.id.btnType);
        timeButton = (PopupButton) findViewById(R.id.btnTime);
        sortButton = (PopupButton) findViewById(R.id.btnSort);

        // The three popups inflate the same layout, so each ListView is looked up by the same id,
        // time_list, within its own inflated view.
        timeView = LayoutInflater.from(this).inflate(R.layout.popup_window_listview, null);
        timeList = (ListView) timeView.findViewById(R.id.time_list);
        typeView = LayoutInflater.from(this).inflate(R.layout.popup_window_listview, null);
        typeList = (ListView) typeView.findViewById(R.id.time_list);
        sortView = LayoutInflater.from(this).inflate(R.layout.popup_window_listview, null);
        sortList = (ListView) sortView.findViewById(R.id.time_list);

        listRefresh = (PullToRefreshGridView) findViewById(R.id.refresh_root);
        listRefresh.setPullRefreshEnabled(true);
        // The pull-up gesture is off while pull-down and scroll loading are on, so further pages
        // come from scrolling rather than from dragging.
        listRefresh.setPullLoadEnabled(false);
        listRefresh.setScrollLoadEnabled(true);
        // Registers this activity for scroll callbacks; onScroll receives them.
        listRefresh.setListViewScrollStateCallBack(this);
        gridView = listRefresh.getRefreshableView();

        adapter = new DiscountListAdapter(items, this);
        gridView.setAdapter(adapter);

        initListeners();
    }

    final void initPopupData() {
        // The order of these labels must match the position switch in the timeList listener.
        timeLabels = new String[] {"开始时间", "今天", "明天", "最近一周", "最近一月"};
        timeAdapter = new PopupTextAdapter(this, R.layout.listitem_popup_selection, timeLabels, R.drawable.ic_selected_right_popup, R.drawable.ic_selected_wrong_popup);
        timeList.setAdapter(timeAdapter);

        // The order of these labels must match the position switch in the sortList listener.
        sortLabels = new String[] {"综合排序", "人气高低", "活动时间"};
        sortAdapter = new PopupTextAdapter(this, R.layout.listitem_popup_selection, sortLabels, R.drawable.ic_selected_right_popup, R.drawable.ic_selected_wrong_popup);
        sortList.setAdapter(sortAdapter);

        typeAdapter = new PopupButtonAdapter<DiscountType>(this, R.layout.listitem_popup_selection, discountTypes, R.drawable.ic_selected_right_popup, R.drawable.ic_selected_wrong_popup);
        typeList.setAdapter(typeAdapter);
    }

    private void initListeners() {
        listRefresh.setOnRefreshListener(new OnRefreshListener<GridViewWithHeaderAndFooter>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                // A pull-down starts over: isRefresh becomes true and page returns to 1, both
                // before the load task is created.
                isRefresh = true;
                page = 1;
                if (checkNetwork()) {
                    new DiscountListLoadTask(DiscountListActivity.this).execute("info.item.list");
                    gridView.invalidate();
                } else {
                    // When the network check fails no task runs, so both completion calls are made
                    // here to stop the refresh indicator.
                    listRefresh.onPullDownRefreshComplete();
                    listRefresh.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                isRefresh = false;
                // Each pull-up moves to the next page; for example, after the first load page goes
                // from 1 to 2.
                page = page + 1;
                if (checkNetwork()) {
                    new DiscountListLoadTask(DiscountListActivity.this).execute("info.item.list");
                } else {
                    listRefresh.onPullDownRefreshComplete();
                    listRefresh.onPullUpRefreshComplete();
                }
            }

        });

        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is taken from the adapter view, and its id and end time are
                // passed to the detail screen.
                DiscountListItem item = (DiscountListItem) parent.getItemAtPosition(position);
                Intent intent = new Intent(DiscountListActivity.this, DiscountDetailActivity.class);
                intent.putExtra("itemid", item.getItemid());
                intent.putExtra("endtime", item.getEndtime());
                // Request code 1 ties this launch to onActivityResult, where an OK result sends a
                // broadcast and closes this list.
                startActivityForResult(intent, 1);
            }

        });

        timeList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                timeAdapter.setSelectedIndex(position);
                timeAdapter.notifyDataSetChanged();
                timeButton.setText(timeLabels[position]);
                // Rows 0 to 2 keep their position as dayRange, row 3 gives 7 and row 4 gives 30;
                // for example, picking "最近一周" sets dayRange to 7 before the reload.
                switch (position) {
                case 0:
                    dayRange = position;
                    break;
                case 1:
                    dayRange = position;
                    break;
                case 2:
                    dayRange = position;
                    break;
                case 3:
                    dayRange = 7;
                    break;
                case 4:
                    dayRange = 30;
                    break;
                }
                listRefresh.doPullRefreshing(true, 500);
                timeButton.hidePopup();
            }

        });

        typeList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeAdapter.setSelectedIndex(position);
                typeAdapter.notifyDataSetChanged();
                // The button shows the type's getValue text, while typeIndex keeps the row
                // position into discountTypes.
                typeButton.setText(discountTypes.get(position).getValue());
                typeIndex = position;
                listRefresh.doPullRefreshing(true, 500);
                typeButton.hidePopup();
            }

        });

        sortList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortAdapter.setSelectedIndex(position);
                sortAdapter.notifyDataSetChanged();
                sortButton.setText(sortLabels[position]);
                // Row 0 gives sortIndex 0, row 1 gives 2 and row 2 gives 5; for example, choosing
                // "活动时间" sets sortIndex to 5.
                switch (position) {
                case 0:
                    sortIndex = position;
                    break;
                case 1:
                    sortIndex = 2;
                    break;
                case 2:
                    sortIndex = 5;
                    break;
                }
                listRefresh.doPullRefreshing(true, 500);
                sortButton.hidePopup();
            }

        });

        // Attaches each inflated popup to its button; the row listeners above hide it again after
        // a choice.
        sortButton.setPopupView(sortView);
        timeButton.setPopupView(timeView);
        typeButton.setPopupView(typeView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivBack:
            finish();
            break;
        case R.id.ivSearch:
            // Request code 0 routes the returned search key to onActivityResult.
            startActivityForResult(new Intent(this, YPSearchActivity.class), 0);
            break;
        case R.id.ivAdd:
            // With no session the user is sent to login; otherwise the current category is passed
            // on to the edit screen.
            if (TextUtils.isEmpty(AppPrefs.getSession(this))) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                Intent intent = new Intent(this, DiscountEditActivity.class);
                intent.putExtra("category", category);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act; any other result code leaves the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 0:
                String key = data.getStringExtra("skey");
                // The returned key is stored as received, without the empty-or-"null" handling
                // done in onCreate, and the refresh then reloads with it.
                searchKey = key;
                listRefresh.doPullRefreshing(true, 500);
                break;
            case 1:
                sendBroadcast(new Intent("com.calsabex.yorkbbs.goto.bbs"));
                finish();
                break;
            }
        }
    }

    @Override
    public void onScroll(int visibleItemCount) {
    }

    /**
     * Shows a toast and returns false when no network is available; the refresh listeners then
     * skip the load and end the indicator.
     */
    protected boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            CustomToast.showMessage(this, ResourceUtils.getString(R.string.network_unavailable));
            return false;
        }
        return true;
    }
}
