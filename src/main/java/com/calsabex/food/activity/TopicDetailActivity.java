/*
 * Displays one forum topic page by page and lets the user reply. loadPage records the requested
 * page and starts TopicDetailTask. showTopicDetails builds the page's HTML for the WebView header
 * and feeds the same posts to PostAdapter. openReply opens the reply bar for the topic or for a
 * quoted post, and the bar's picture label follows the TopicDetailTpFragment callbacks. Before
 * ReplyTask runs, sendReply makes sure a draft exists under topicId, which is also the key that
 * getDraftKey returns.
 */
package com.calsabex.food.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.food.BaseFragmentActivity;
import com.calsabex.food.R;
import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.bean.TopicDetail;
import com.calsabex.food.bean.TopicDetailDraft;
import com.calsabex.food.cache.DraftManager;
import com.calsabex.food.fragment.EmotionFragment;
import com.calsabex.food.fragment.TopicDetailTpFragment;
import com.calsabex.food.pullrefreshview.OnRefreshListener;
import com.calsabex.food.pullrefreshview.PullToRefreshBase;
import com.calsabex.food.pullrefreshview.PullToRefreshListView;
import com.calsabex.food.sharesdk.ShareUtils;
import com.calsabex.food.util.AppPrefs;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * One topic (extras tid, fid, forum), 15 posts a page: the page's posts in a WebView (pictures
 * open the gallery, poster names the user's page, other links the web view), under it one row per
 * post to quote or like it (a long press offers a moderator's delete and ban), and a reply bar.
 */
public class TopicDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * The fid extra, or the forum's own fid when that extra is empty; forumId holds the same
	 * value.
	 */
	String fid;
	String forumId;
	String topicId;
	NewForumItem forum;

	/**
	 * Set by loadPage: true when the requested page differs from the page shown before.
	 */
	boolean isRefresh;
	/**
	 * One-based index of the page shown; pageCount bounds the next button and pull-up loading.
	 */
	int pageIndex = 1;
	int pageCount = 1;
	boolean hasMore = true;
	int isFavorites;
	int replyCount;
	String title;
	String url;
	String webUrl;
	ArrayList<TopicDetail> detailList = new ArrayList<TopicDetail>();
	boolean hasReplied;

	DraftManager draftManager;
	PullToRefreshListView refreshListView;
	View loadingView;
	View bottomLayout;
	View replyLayout;
	EditText replyEdit;
	TextView quoteText;
	TextView titleText;
	TextView pageText;
	WebView webView;
	PostAdapter postAdapter;
	TextView picButton;
	TopicDetailTpFragment tpFragment;
	EmotionFragment emotionFragment;

	/** The post being quoted ("0": the topic itself) and the quote put before the reply. */
	String replyPostId = "0";
	String replyQuote = "";

	/**
	 * The pictures of the page shown, in document order; this same list object is given to
	 * TopicWebViewClient.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		topicId = getIntent().getStringExtra("tid");
		forum = (NewForumItem) getIntent().getSerializableExtra("forum");
		fid = getIntent().getStringExtra("fid");
		if (TextUtils.isEmpty(fid) && forum != null) {
			fid = forum.getFid();
		}
		forumId = fid;
		draftManager = DraftManager.getInstance();

		titleText = (TextView) findViewById(R.id.topic_title);
		loadingView = findViewById(R.id.topic_loading);
		bottomLayout = findViewById(R.id.topic_bottom);
		replyLayout = findViewById(R.id.topic_reply_layout);
		replyEdit = (EditText) findViewById(R.id.topic_reply_edit);
		quoteText = (TextView) findViewById(R.id.topic_reply_quote);
		pageText = (TextView) findViewById(R.id.topic_page);
		findViewById(R.id.topic_menu).setOnClickListener(this);
		findViewById(R.id.topic_prev).setOnClickListener(this);
		findViewById(R.id.topic_next).setOnClickListener(this);
		findViewById(R.id.topic_reply).setOnClickListener(this);
		findViewById(R.id.topic_reply_send).setOnClickListener(this);
		findViewById(R.id.topic_reply_emotion).setOnClickListener(this);
		picButton = (TextView) findViewById(R.id.topic_reply_pic);
		picButton.setOnClickListener(this);

		refreshListView = (PullToRefreshListView) findViewById(R.id.topic_list);
		refreshListView.setPullLoadEnabled(true);
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down goes back one page, or reloads page 1 when already there: from page
				// 3 it loads page 2.
				loadPage(pageIndex > 1 ? pageIndex - 1 : 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up goes forward one page, or reloads the current page when it is the
				// last: on page 3 of 3 it loads page 3 again.
				loadPage(pageIndex < pageCount ? pageIndex + 1 : pageIndex);
			}
		});
		ListView listView = refreshListView.getRefreshableView();
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new TopicWebViewClient(this, imageUrls));
		// The WebView is a header row of the list, so PostAdapter's post rows scroll below the
		// rendered page.
		listView.addHeaderView(webView);
		postAdapter = new PostAdapter();
		listView.setAdapter(postAdapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions include the header; the instanceof check skips the WebView row and
				// anything else that is not a post, and the long press is consumed either way.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof TopicDetail) {
					showAdminMenu((TopicDetail) item);
				}
				return true;
			}
		});

		loadPage(1);
	}

	/** Loads page {@code page} of the topic (TopicDetailTask sends pageIndex). */
	void loadPage(int page) {
		// Compared before pageIndex is overwritten: at page 3, loadPage(2) sets it true and
		// loadPage(3) sets it false. The first load from onCreate asks for page 1 while pageIndex
		// is already 1, so it is never a refresh.
		isRefresh = page != pageIndex;
		pageIndex = page;
		new TopicDetailTask(this).execute(page + "");
	}

	void hideLoadingView() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Shows a page: every post with its poster (a link to the user's page), floor and time, and
	 * each picture wrapped in a link to itself so that a tap reaches TopicWebViewClient.
	 */
	void showTopicDetails(ArrayList<TopicDetail> list) {
		titleText.setText(title);
		// Shows, for example, "2/5" for the second of five pages.
		pageText.setText(pageIndex + "/" + pageCount);
		StringBuilder html = new StringBuilder();
		for (TopicDetail d : list) {
			// The author name is HTML-escaped, while the message is inserted as HTML so that its
			// markup and pictures render; a null message adds nothing.
			html.append("<div class=\"post\"><p><a href=\"http://home.forum.example/space.aspx?spaceid=")
					.append(d.getAuthorid()).append("\">").append(Html.escapeHtml(d.getAuthor())).append("</a> #")
					.append(d.getPosition()).append(" ").append(d.getPostdatetime()).append("</p>")
					.append(d.getMessage() == null ? "" : d.getMessage()).append("</div><hr/>");
		}
		Document document = Jsoup.parseBodyFragment(html.toString());
		// Cleared and refilled in place rather than replaced, so the reference given to the web
		// view client always lists the current page's pictures.
		imageUrls.clear();
		for (Element img : document.getElementsByTag("img")) {
			String src = img.attr("src");
			imageUrls.add(src);
			// Pictures are scaled to the view's width and keep their aspect ratio.
			img.attr("style", "max-width:100%;height:auto;");
			img.wrap("<a href=\"" + src + "\"></a>");
		}
		// url is the base against which relative links and picture paths in the posts are
		// resolved.
		webView.loadDataWithBaseURL(url, document.body().html(), "text/html", "utf-8", null);
		// The adapter receives the same list after the HTML is built and copies it, so later
		// changes to this list do not reach the rows until the next setPosts.
		postAdapter.setPosts(list);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.topic_menu) {
			ShareUtils.showTopicShareDialog(this, url, (ClipboardManager) getSystemService(CLIPBOARD_SERVICE),
					topicId, isFavorites, title, getIntent().getStringExtra("image"));
		} else if (id == R.id.topic_prev) {
			// Prev and next only load pages within 1..pageCount; on the first or last page the tap
			// does nothing.
			if (pageIndex > 1) {
				loadPage(pageIndex - 1);
			}
		} else if (id == R.id.topic_next) {
			if (pageIndex < pageCount) {
				loadPage(pageIndex + 1);
			}
		} else if (id == R.id.topic_reply) {
			openReply("0", "");
		} else if (id == R.id.topic_reply_send) {
			sendReply();
		} else if (id == R.id.topic_reply_pic) {
			// The picture and emotion panels share one container; each fragment is created once,
			// and the same instance is put back by replace on every tap.
			if (tpFragment == null) {
				tpFragment = TopicDetailTpFragment.newInstance();
			}
			getSupportFragmentManager().beginTransaction().replace(R.id.topic_reply_extra, tpFragment).commit();
		} else if (id == R.id.topic_reply_emotion) {
			if (emotionFragment == null) {
				emotionFragment = EmotionFragment.newInstance(replyEdit);
			}
			getSupportFragmentManager().beginTransaction().replace(R.id.topic_reply_extra, emotionFragment).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Album results are taken only while the reply picture panel exists; otherwise they are
		// dropped.
		super.onActivityResult(requestCode, resultCode, data);
		// 2: the album of PhotoPicker.showPhotoPickerWithLimit
		if (requestCode == SendTopicActivity.REQUEST_ALBUM && resultCode == RESULT_OK && data != null && tpFragment != null) {
			List<String> paths = data.getStringArrayListExtra("paths");
			if (paths != null && !paths.isEmpty()) {
				tpFragment.addPics(paths);
			}
		}
	}

	public void onAllPicsRemoved() {
		picButton.setText("图片");
	}

	public void updatePicCount(int count) {
		picButton.setText("图片" + count);
	}

	/** Opens the reply bar, replying to the topic (postId "0") or quoting a post. */
	void openReply(String postId, String quote) {
		// Replying needs a session; without one, LoginActivity opens and the reply bar stays
		// closed.
		if (TextUtils.isEmpty(AppPrefs.getSession(this))) {
			startActivity(new android.content.Intent(this, LoginActivity.class));
			return;
		}
		if (draftManager.getDraft(topicId) == null && tpFragment != null) {
			// the last reply took the pictures with it
			tpFragment = null;
			onAllPicsRemoved();
		}
		// The post id and quote are kept until the next openReply, so sendReply uses the post
		// chosen last; the bottom bar's reply button resets them to "0" and no quote.
		replyPostId = postId;
		replyQuote = quote;
		quoteText.setText(quote);
		quoteText.setVisibility(TextUtils.isEmpty(quote) ? View.GONE : View.VISIBLE);
		// The bottom bar and the reply bar take turns: opening the reply hides the bottom bar.
		bottomLayout.setVisibility(View.GONE);
		replyLayout.setVisibility(View.VISIBLE);
		replyEdit.requestFocus();
	}

	void sendReply() {
		// A reply needs text or at least one draft picture; whitespace-only text with no pictures
		// is refused with a toast.
		if (TextUtils.isEmpty(replyEdit.getText().toString().trim()) && getDraftImages() == 0) {
			com.calsabex.food.widget.CustomToast.showMessage(this, "回复内容不能为空");
			return;
		}
		// An empty draft is stored under topicId first, so a draft exists under the key
		// getDraftKey returns when ReplyTask starts.
		if (draftManager.getDraft(topicId) == null) {
			draftManager.saveDraft(topicId, new TopicDetailDraft());
		}
		new ReplyTask(this).execute(replyPostId, replyQuote);
	}

	private int getDraftImages() {
		TopicDetailDraft draft = draftManager.getDraft(topicId);
		// Counts the draft's uploaded pictures; no draft, or a draft without a picture map, counts
		// as 0.
		return draft == null || draft.getAidsMap() == null ? 0 : draft.getAidsMap().size();
	}

	/** A moderator's menu for a post: delete it (the first post: the topic) or ban its poster. */
	void showAdminMenu(final TopicDetail post) {
		new AlertDialog.Builder(this).setItems(new String[] {"删除帖子", "封杀用户"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 deletes the post, passing the topic id and post id as Integers; item 1
				// bans the post's author by author id.
				if (which == 0) {
					new DeletePostTask(TopicDetailActivity.this).execute(Integer.valueOf(topicId), Integer.valueOf(post.getPid()));
				} else {
					new KillUserTask(TopicDetailActivity.this).execute(post.getAuthorid());
				}
			}
		}).show();
	}

	public String getDraftKey() {
		return topicId;
	}

	public NewForumItem getForum() {
		return forum;
	}

	public void applyDayTheme() {
		// Both the root and the WebView get the day colour; applyNightTheme does the same with the
		// night colour.
		findViewById(R.id.topic_root).setBackgroundColor(getResources().getColor(R.color.day_main_bg));
		webView.setBackgroundColor(getResources().getColor(R.color.day_main_bg));
	}

	public void applyNightTheme() {
		findViewById(R.id.topic_root).setBackgroundColor(getResources().getColor(R.color.night_main_bg));
		webView.setBackgroundColor(getResources().getColor(R.color.night_main_bg));
	}

	/**
	 * One row per post of the page: poster and floor, quote and like. It keeps its own copy of the
	 * page, since TopicDetailTask fills detailList on its worker thread.
	 */
	class PostAdapter extends BaseAdapter {
		private final ArrayList<TopicDetail> posts = new ArrayList<TopicDetail>();

		void setPosts(List<TopicDetail> list) {
			posts.clear();
			posts.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return posts.size();
		}

		@Override
		public Object getItem(int position) {
			return posts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; each bind sets the texts and replaces both listeners, so they act
			// on the post at this position.
			if (convertView == null) {
				convertView = LayoutInflater.from(TopicDetailActivity.this).inflate(R.layout.item_topic_post, parent, false);
			}
			final TopicDetail post = posts.get(position);
			((TextView) convertView.findViewById(R.id.topic_post_author)).setText("#" + post.getPosition() + " " + post.getAuthor());
			final TextView like = (TextView) convertView.findViewById(R.id.topic_post_like);
			// An empty like count is shown as 0.
			like.setText("赞(" + (TextUtils.isEmpty(post.getAppr()) ? "0" : post.getAppr()) + ")");
			like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(AppPrefs.getSession(TopicDetailActivity.this))) {
						startActivity(new android.content.Intent(TopicDetailActivity.this, LoginActivity.class));
						return;
					}
					// The count is raised and shown locally, and the button disabled, before
					// ShowTopicTask runs with the post id: a count of "" becomes "1", and "4"
					// becomes "5".
					int n = TextUtils.isEmpty(post.getAppr()) ? 0 : Integer.parseInt(post.getAppr());
					post.setAppr(String.valueOf(n + 1));
					like.setText("赞(" + post.getAppr() + ")");
					like.setEnabled(false);
					new ShowTopicTask(TopicDetailActivity.this).execute(post.getPid());
				}
			});
			convertView.findViewById(R.id.topic_post_quote).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The quote uses the message's plain text, cut to 50 characters plus "...", so
					// an 80-character message keeps its first 50; the result is wrapped as
					// [quote]author: text[/quote].
					String text = Jsoup.parse(post.getMessage() == null ? "" : post.getMessage()).text();
					if (text.length() > 50) {
						text = text.substring(0, 50) + "...";
					}
					openReply(post.getPid(), "[quote]" + post.getAuthor() + ": " + text + "[/quote]");
				}
			});
			return convertView;
		}
	}
}
