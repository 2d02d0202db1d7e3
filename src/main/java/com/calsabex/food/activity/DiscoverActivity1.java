/*
 * Offers four entry rows for a food section. Two rows open fixed web pages in WebViewActivity, one
 * opens RecommendListActivity for users with a session, and one opens NearCateringActivity.
 * onCreate builds a ParentCategory with cid "8", which both category screens receive as the
 * "category" extra.
 */
package com.calsabex.food.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.util.AppPrefs;

public class DiscoverActivity1 extends Activity
  implements View.OnClickListener
{
  /**
   * Built in onCreate rather than read from an intent; only cid and name are set, so it carries no
   * parent id.
   */
  private ParentCategory category;
  private RelativeLayout layoutArticle;
  private RelativeLayout layoutNearby;
  private RelativeLayout layoutRecommend;
  private RelativeLayout layoutTuan;

  private void initViews()
  {
    this.layoutTuan = ((RelativeLayout)findViewById(R.id.layout_tuan));
    this.layoutTuan.setOnClickListener(this);
    this.layoutRecommend = ((RelativeLayout)findViewById(R.id.layout_recommend));
    this.layoutRecommend.setOnClickListener(this);
    this.layoutNearby = ((RelativeLayout)findViewById(R.id.layout_nearby));
    this.layoutNearby.setOnClickListener(this);
    // The article row uses the hot_layout id, which is how onClick reaches the article case.
    this.layoutArticle = ((RelativeLayout)findViewById(R.id.hot_layout));
    this.layoutArticle.setOnClickListener(this);
  }

  /**
   * Returns false for every key without calling the superclass, so the default key handling is
   * skipped here as well.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    return false;
  }

  public void onClick(View v)
  {
    // The default case returns; hot_layout ends the switch and falls through to the article page
    // after it.
    switch (v.getId())
    {
    default:
      return;
    case R.id.layout_tuan:
      Intent dealsIntent = new Intent(this, WebViewActivity.class);
      dealsIntent.putExtra("url", "http://info.portal.example/eat/EatDissList.aspx?id=3");
      startActivity(dealsIntent);
      return;
    case R.id.layout_recommend:
      // Recommendations need a session; an empty one sends the user to LoginActivity instead.
      if (TextUtils.isEmpty(AppPrefs.getSession(this)))
      {
        startActivity(new Intent(this, LoginActivity.class));
        return;
      }
      Intent recommendIntent = new Intent(this, RecommendListActivity.class);
      recommendIntent.putExtra("category", this.category);
      startActivity(recommendIntent);
      return;
    case R.id.layout_nearby:
      Intent nearbyIntent = new Intent(this, NearCateringActivity.class);
      nearbyIntent.putExtra("category", this.category);
      // The nearby screen also gets "from" set to "near" and a "back" flag of true, along with the
      // category.
      nearbyIntent.putExtra("from", "near");
      nearbyIntent.putExtra("back", true);
      startActivity(nearbyIntent);
      return;
    case R.id.hot_layout:
    }
    Intent articleIntent = new Intent(this, WebViewActivity.class);
    articleIntent.putExtra("url", "http://cn.api.example/infoiphone/1521720.html");
    startActivity(articleIntent);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_discover_activity1_001f);
    // initViews runs after this, so category is set before any row can be clicked.
    this.category = new ParentCategory();
    this.category.setCid("8");
    this.category.setName("美食");
    initViews();
  }
}
