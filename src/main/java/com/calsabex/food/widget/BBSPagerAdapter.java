/*
 * Serves pre-built page views from a BBSSlidePagerView to its ViewPager, one page per entry in
 * pageViews. Each page shows the image whose address is stored as the image view's tag and the
 * caption stored as the text view's tag. Tapping a page records its topic id in AppGl and opens
 * TopicDetailActivity for the BBSPic at the same position in pics. This means pics and pageViews
 * must stay aligned by index. saveState returns null and restoreState ignores its argument, so no
 * pager state is kept.
 */
package com.calsabex.food.widget;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.AppGl;
import com.calsabex.food.R;
import com.calsabex.food.activity.TopicDetailActivity;
import com.calsabex.food.bean.BBSPic;
import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.image.ImageLoader2;

class BBSPagerAdapter extends PagerAdapter {
    final BBSSlidePagerView pagerView;

    BBSPagerAdapter(BBSSlidePagerView view) {
        pagerView = view;
    }

    @Override
    public int getCount() {
        return pagerView.pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This matches because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    // 销毁position位置的界面
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pagerView.pageViews.get(position));
    }

    @Override
    public Object instantiateItem(View container, final int position) {

        ImageView imageView = (ImageView) pagerView.pageViews
                .get(position).findViewById(R.id.image_view);
        // The tag is turned into text with "" + tag, so a missing tag is passed on as the string
        // "null".
        ImageLoader2.displayImage("" + imageView.getTag(), imageView, R.drawable.default_icon);
        TextView textView = (TextView) pagerView.pageViews
                .get(position).findViewById(R.id.textview);
        textView.setText("" + textView.getTag());
        View view = pagerView.pageViews.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the page is instantiated, and the pic is looked up by
                // that index in the pics list as it is at tap time.
                BBSPic bbsPic = pagerView.pics
                        .get(position);
                AppGl.getInstance().setCurrentTopicId(bbsPic.getTid());
                Intent intent = new Intent(pagerView.context, TopicDetailActivity.class);
                intent.putExtra("tid", bbsPic.getTid());
                // Without a forum url name, no screen opens and only a toast is shown. With one,
                // getForumByUrlname must find a forum for it, since getFid is called on the result
                // directly.
                if (!TextUtils.isEmpty(bbsPic.getUrlname())) {
                    intent.putExtra("fid", pagerView.forumDao.getForumByUrlname(bbsPic.getUrlname()).getFid());
                    intent.putExtra("forum", new NewForumItem().getDefaultForum());
                    pagerView.context.startActivity(intent);
                } else {
                    CustomToast.showMessage(pagerView.context, "未知版块ID");
                }


            }
        });

        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
