/*
 * Shows a pull-to-refresh list of picture news and opens the pictures of a tapped item. Pull down
 * and pull up each start a NewsListTask, and refreshing tells the task whether to fetch page 1 and
 * replace the list or fetch the next page and append. The task writes newsList, hasMore, adapter
 * and lastRefreshTime back into these package-private fields. A tap starts a NewsDetailTask, which
 * fills imageUrls, imageAlts and shareLink and then calls openGallery. Both tasks use activity,
 * which onAttach sets.
 */
package com.calsabex.food.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calsabex.food.BaseFragment;
import com.calsabex.food.R;
import com.calsabex.food.activity.NewsPictureGalleryAnimationActivity;
import com.calsabex.food.adapter.NewsAdapter;
import com.calsabex.food.bean.NewsChild;
import com.calsabex.food.gallery.lib.AnimationRect;
import com.calsabex.food.pullrefreshview.ScrollListener;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;
import com.calsabex.food.util.TimeFormatter;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 资讯详情fragment -- 图片广场
 */
public class NewsListFragment extends BaseFragment implements ScrollListener {

	PullToRefreshListView refreshView;	// 资讯列表
	ArrayList<NewsChild> newsList = new ArrayList<NewsChild>();
	ListView listView;
	/**
	 * Read by NewsListTask: true means load page 1 and replace newsList, false means append the
	 * next page.
	 */
	boolean refreshing = true;		// 刷新模式
	/**
	 * Set false by NewsListTask once a reply's page index equals its page count, and reset to true
	 * on each pull-down.
	 */
	boolean hasMore = true;			// 判断是否还有更多
	NewsAdapter adapter;
	/**
	 * Time in milliseconds when NewsListTask last finished. It stays 0 until then, and
	 * setUserVisibleHint treats 0 as never loaded.
	 */
	long lastRefreshTime;

	Activity activity;

	ArrayList<String> imageUrls = new ArrayList<String>();		// 用于存放图片URL的集合
	ArrayList<String> imageAlts = new ArrayList<String>();		// 用于存放图片描述的集合
	String shareLink = null;									// 分享链接url地址

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);
		initListeners();
	}

	private void initViews(View view) {

		refreshView = (PullToRefreshListView) view.findViewById(R.id.lvAllNews);
		refreshView.setPullRefreshEnabled(true);
		refreshView.setPullLoadEnabled(false);
		refreshView.setScrollLoadEnabled(true);

		refreshView.setListViewScrollStateCallBack(this);

		listView = refreshView.getRefreshableView();
		listView.setDivider(null);
	}

	private void initListeners() {
		// The first load starts only when the network is available; otherwise the list stays empty
		// until the user pulls down.
		if (isNetworkAvailable()) {
			refreshView.doPullRefreshing(true, 500L);
		}
		refreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshBase) {
				// Resetting both flags makes the task request page 1, clear the old rows and
				// accept new pages again.
				refreshing = true;
				hasMore = true;
				if (isNetworkAvailable()) {
					new NewsListTask(NewsListFragment.this).execute();
				} else {
					// Without a network both refresh states are completed, so the indicator does
					// not stay open.
					refreshView.onPullDownRefreshComplete();
					refreshView.onPullUpRefreshComplete();
				}
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshBase) {
				// hasMore is left as it is; once it is false, NewsListTask drops any further page
				// it receives.
				refreshing = false;
				if (isNetworkAvailable()) {
					new NewsListTask(NewsListFragment.this).execute();
				} else {
					refreshView.onPullDownRefreshComplete();
					refreshView.onPullUpRefreshComplete();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsChild newsChild=(NewsChild) parent.getItemAtPosition(position);
				if (isNetworkAvailable()) {
					// A tap while offline does nothing.
					new NewsDetailTask(NewsListFragment.this).execute(newsChild.getContentid());
				}
			}
		});
	}

	/**
	 * 从HTML中取图片链接
	 * @param content	:帖子的内容
	 * @return 返回图片集合
	 */
	ArrayList<String> extractImageUrls(String content) {
		// Reads every img tag in document order, so index i here matches index i of
		// extractImageAlts for the same content. An empty or null content gives an empty list.
		ArrayList<String> images = new ArrayList<String>();
		if (!TextUtils.isEmpty(content)) {
			Document doc = Jsoup.parse(content);
			Elements elements = doc.getElementsByTag("img");
			for (Element img : elements) {
				images.add(cleanImageUrl(img.attr("src")));
			}
		}
		return images;
	}
	/**
	 * 从HTML中取图片alt
	 * @param content	:帖子的内容
	 * @return 返回图片alt集合
	 */
	final ArrayList<String> extractImageAlts(String content) {
		// A tag without alt still adds an entry, which keeps this list the same length as the URL
		// list.
		ArrayList<String> images = new ArrayList<String>();
		if (!TextUtils.isEmpty(content)) {
			Document doc = Jsoup.parse(content);
			Elements elements = doc.getElementsByTag("img");
			for (Element img : elements) {
				images.add(img.attr("alt"));
			}
		}
		return images;
	}

	/**
	 * 清洁图片URL：去掉空格、"'/>"和"_iphone"
	 * @param imageUrl
	 * @return
	 */
	private String cleanImageUrl(String imageUrl){
		if (!TextUtils.isEmpty(imageUrl)){

			// Example: "a b_iphone.jpg'/>" loses its space, then "'/>", then "_iphone", and ends
			// as "ab.jpg".
			imageUrl = imageUrl.replace(" ", "").trim();
			imageUrl = imageUrl.replace("'/>", "").trim();
			imageUrl = imageUrl.replace("_iphone", "").trim();
		}
		return imageUrl;
	}

	/**
	 * 打开画廊
	 */
	final void openGallery() {
		// Builds one AnimationRect per image URL from a new, unattached ImageView. A new View is
		// VISIBLE by default, so the check always passes and rectList has the same size as
		// imageUrls.
		ArrayList<AnimationRect> rectList = new ArrayList<AnimationRect>();
		AnimationRect rect;
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageView img = new ImageView(activity);
			if (img.getVisibility()==View.VISIBLE) {
				rect = AnimationRect.fromView(img);
				rectList.add(rect);
			}
		}
		// The gallery starts at index 0 and uses the URL and alt lists as they stand in the
		// fragment's fields.
		Intent intent = NewsPictureGalleryAnimationActivity.newIntent(rectList, imageUrls, imageAlts, 0);
		startActivity(intent);
	}

	@Override
	public void onScroll(int scrollY) {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Refreshing on becoming visible needs an earlier load, a relative time label longer
			// than two characters, and TimeFormatter.formatSecondsAgo parsing to more than 300 (60
			// * 5).
			if (lastRefreshTime > 0) {
				if (TimeFormatter.formatRelative(lastRefreshTime).length() > 2) {
					if (Integer.parseInt(TimeFormatter.formatSecondsAgo(lastRefreshTime)) > 60 * 5){
						refreshView.doPullRefreshing(true, 500L);
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// adapter stays null until the first NewsListTask finishes.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
