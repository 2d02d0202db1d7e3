package com.calsabex.food.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.util.AppPrefs;

/**
 * Menu of four entries: two open web pages, one needs a session, and one opens the nearby list.
 */
public class DiscoverActivity1 extends Activity
  implements View.OnClickListener
{
  private ParentCategory category;
  private RelativeLayout layoutArticle;
  private RelativeLayout layoutNearby;
  private RelativeLayout layoutRecommend;
  private RelativeLayout layoutTuan;

  private void initViews()
  {
    this.layoutTuan = ((RelativeLayout)findViewById(2131493203));
    this.layoutTuan.setOnClickListener(this);
    this.layoutRecommend = ((RelativeLayout)findViewById(2131493204));
    this.layoutRecommend.setOnClickListener(this);
    this.layoutNearby = ((RelativeLayout)findViewById(2131493205));
    this.layoutNearby.setOnClickListener(this);
    this.layoutArticle = ((RelativeLayout)findViewById(2131493206));
    this.layoutArticle.setOnClickListener(this);
  }

  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    return false;
  }

  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      return;
    case 2131493203:
      Intent localIntent3 = new Intent(this, WebViewActivity.class);
      localIntent3.putExtra("url", "http://info.portal.example/eat/EatDissList.aspx?id=3");
      startActivity(localIntent3);
      return;
    // Recommendations need a stored session. An empty session opens login.
    case 2131493204:
      if (TextUtils.isEmpty(AppPrefs.getSession(this)))
      {
        startActivity(new Intent(this, LoginActivity.class));
        return;
      }
      Intent localIntent2 = new Intent(this, RecommendListActivity.class);
      localIntent2.putExtra("category", this.category);
      startActivity(localIntent2);
      return;
    case 2131493205:
      Intent localIntent1 = new Intent(this, NearCateringActivity.class);
      localIntent1.putExtra("category", this.category);
      localIntent1.putExtra("from", "near");
      localIntent1.putExtra("back", true);
      startActivity(localIntent1);
      return;
    // The article entry falls out of the switch to the web page below. Unknown ids return in
    // default.
    case 2131493206:
    }
    Intent localIntent4 = new Intent(this, WebViewActivity.class);
    localIntent4.putExtra("url", "http://cn.api.example/infoiphone/1521720.html");
    startActivity(localIntent4);
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903071);
    // A fixed category with cid "8" is built here and passed to the recommend and nearby screens.
    this.category = new ParentCategory();
    this.category.setCid("8");
    this.category.setName("美食");
    initViews();
  }
}
