/*
 * Shows a list of nearby merchants plus two entry rows, one for hot merchants and one for the
 * user's history. onCreate creates the category store, builds the views and starts a
 * NearShopSearchTask with no arguments. Tapping a merchant looks up its ParentCategory by cid and
 * opens a detail screen chosen first by the category's parent id and then, for some parents, by
 * the merchant's cid. The history row opens only when a uid is stored; otherwise it goes to login.
 */
package com.calsabex.food.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calsabex.food.R;
import com.calsabex.food.adapter.NearMerchantListAdapter;
import com.calsabex.food.bean.NearMerchant;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.cache.ParentCategoryDao;
import com.calsabex.food.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class DiscoverActivity extends Activity
  implements View.OnClickListener
{
  ImageView backButton;
  RelativeLayout historyLayout;
  RelativeLayout hotLayout;
  ImageView icon;
  NearMerchantListAdapter merchantAdapter;
  ListView merchantList;
  List<NearMerchant> merchants = new ArrayList();
  /**
   * Set in onCreate before initViews; the item listener uses it to turn a merchant's cid into its
   * ParentCategory.
   */
  ParentCategoryDao store;

  private void initViews()
  {
    this.backButton = ((ImageView)findViewById(R.id.back_button));
    this.hotLayout = ((RelativeLayout)findViewById(R.id.hot_layout));
    this.hotLayout.setOnClickListener(this);
    this.icon = ((ImageView)findViewById(R.id.icon));
    this.historyLayout = ((RelativeLayout)findViewById(R.id.history_layout));
    this.historyLayout.setOnClickListener(this);
    this.merchantList = ((ListView)findViewById(R.id.merchant_list));
    this.merchantList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        NearMerchant merchant = (NearMerchant)parent.getItemAtPosition(position);
        // The numeric cid is turned into a string for the lookup, and the category found is both
        // sent as the "category" extra and used to pick the target screen.
        ParentCategory parentCategory = DiscoverActivity.this.store.queryByCid(merchant.getCid() + "");
        Intent intent = new Intent();
        intent.putExtra("itemid", merchant.getItemid() + "");
        intent.putExtra("category", parentCategory);
        // parentId is parsed as an int, so it has to be numeric text. For parent 1 an inner switch
        // picks by cid; for example, parent 1 with cid 11 opens DiscountDetailActivity. Ids not
        // listed open nothing.
        switch (Integer.parseInt(parentCategory.getParentId()))
        {
        case 1:
          switch (merchant.getCid())
          {
          case 10:
          case 14:
          case 15:
          case 16:
          case 17:
            intent.setClass(DiscoverActivity.this, EventDetailActivity.class);
            DiscoverActivity.this.startActivity(intent);
            return;
          case 11:
            intent.setClass(DiscoverActivity.this, DiscountDetailActivity.class);
            DiscoverActivity.this.startActivity(intent);
            return;
          case 12:
          case 13:
            intent.setClass(DiscoverActivity.this, FlyerListActivity.class);
            DiscoverActivity.this.startActivity(intent);
            return;
          case 18:
            intent.setClass(DiscoverActivity.this, TravelDetailActivity.class);
            DiscoverActivity.this.startActivity(intent);
            return;
          case 19:
            intent.setClass(DiscoverActivity.this, RideDetailActivity.class);
            DiscoverActivity.this.startActivity(intent);
            return;
          case 20:
            intent.setClass(DiscoverActivity.this, ReturnDetailActivity.class);
            DiscoverActivity.this.startActivity(intent);
            return;
          case 21:
            intent.setClass(DiscoverActivity.this, RentalDetailActivity.class);
            DiscoverActivity.this.startActivity(intent);
            return;
          case 22:
            intent.setClass(DiscoverActivity.this, DatingDetailActivity.class);
            DiscoverActivity.this.startActivity(intent);
            return;
          case 23:
          // Both cid 23 and cid 31 lead to the help detail screen.
          case 31:
            intent.setClass(DiscoverActivity.this, HelpDetailActivity.class);
            DiscoverActivity.this.startActivity(intent);
            return;
          case 24:
            intent.setClass(DiscoverActivity.this, YPDetailActivity.class);
            DiscoverActivity.this.startActivity(intent);
            return;
          default:
            return;
          }
        case 2:
          // Under parent 2 every cid opens YPDetailActivity, and cid 38 also adds "from" with the
          // value "church".
          if (merchant.getCid() == 38)
          {
            intent.putExtra("from", "church");
            intent.setClass(DiscoverActivity.this, YPDetailActivity.class);
            DiscoverActivity.this.startActivity(intent);
            return;
          }
          intent.setClass(DiscoverActivity.this, YPDetailActivity.class);
          DiscoverActivity.this.startActivity(intent);
          return;
        // These parent ids all open YPDetailActivity with no cid check.
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 126:
        case 130:
        case 131:
        case 132:
          intent.setClass(DiscoverActivity.this, YPDetailActivity.class);
          DiscoverActivity.this.startActivity(intent);
          return;
        case 8:
        case 9:
          intent.setClass(DiscoverActivity.this, CateringDetailActivity.class);
          DiscoverActivity.this.startActivity(intent);
          return;
        default:
          return;
        }
      }
    });
  }

  /**
   * Every key is reported as unhandled without calling the superclass, so the activity's default
   * key handling does not run here.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    return false;
  }

  public void onClick(View v)
  {
    Intent intent = new Intent();
    // The default case returns first; the hot row opens HotMerchantActivity, and the history row
    // falls out of the switch into the uid check below.
    switch (v.getId())
    {
    default:
      return;
    case R.id.hot_layout:
      intent.setClass(this, HotMerchantActivity.class);
      startActivity(intent);
      return;
    case R.id.history_layout:
    }
    // History is gated on the stored uid; an empty uid sends the user to LoginActivity instead.
    if (TextUtils.isEmpty(AppPrefs.getUid(this)))
    {
      intent.setClass(this, LoginActivity.class);
      startActivity(intent);
      return;
    }
    intent.setClass(this, MyHistoryActivity.class);
    startActivity(intent);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_discover_activity_0020);
    // store must exist before any tap, so it is created before initViews registers the item
    // listener.
    this.store = ParentCategoryDao.getInstance(this);
    initViews();
    new NearShopSearchTask(this).execute(new String[0]);
  }
}
