/*
 * Serves pre-built page views from a WorldNewsSlidePagerView to its ViewPager, one page per entry
 * in pageViews. Each page shows the image whose address is stored in the image view's tag and the
 * caption stored in the text view's tag. Tapping a page opens NewsDetailActivity with the content
 * id of the NewsPic at the same position, so newsPics and pageViews must stay aligned by index.
 * saveState returns null, so no pager state is kept.
 */
package com.calsabex.food.widget;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.activity.NewsDetailActivity;
import com.calsabex.food.bean.NewsPic;
import com.calsabex.food.image.ImageLoader2;

class NewsPagerAdapter extends PagerAdapter {
    final WorldNewsSlidePagerView pagerView;

    NewsPagerAdapter(WorldNewsSlidePagerView view) {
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
        // The tag becomes text through "" + tag, so a missing tag is passed on as the string
        // "null".
        ImageLoader2.displayImage("" + imageView.getTag(), imageView, R.drawable.default_icon);
        TextView textView = (TextView) pagerView.pageViews
                .get(position).findViewById(R.id.textview);
        textView.setText("" + textView.getTag());
        View view = pagerView.pageViews.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured when the page was instantiated, and the item is looked up
                // by it at tap time.
                NewsPic newsPic = pagerView.newsPics
                        .get(position);
                Intent intent = new Intent(pagerView.context, NewsDetailActivity.class);
                intent.putExtra("id", newsPic.getContentid());
                pagerView.context.startActivity(intent);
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
