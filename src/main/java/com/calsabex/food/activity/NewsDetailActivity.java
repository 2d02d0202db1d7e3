/*
 * Shows one news article in a WebView, starting a NewsDetailTask with the article id when the
 * screen opens. bindNews puts in the title and time. It rewrites the HTML body so every picture is
 * a link, and collects the picture addresses into imageUrls. imageUrls is shared with
 * NewsWebViewClient and used by the share menu. The support and oppose buttons raise their local
 * count and start a SupportAgainstTask. The page script reports its height through a JavaScript
 * bridge, and the WebView is resized to fit.
 */
package com.calsabex.food.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.calsabex.food.BaseActivity;
import com.calsabex.food.R;
import com.calsabex.food.bean.NewsDetail;
import com.calsabex.food.bean.NewsInfo;
import com.calsabex.food.config.SizeLevel;
import com.calsabex.food.sharesdk.ShareUtils;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.util.WebSettingsObservable;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;

/**
 * One news article (extra "id"): its title, time and HTML body in the stored font size and theme,
 * with support and oppose buttons. Pictures in the body open the gallery, other links the web view.
 * The title bar's menu shares the article's link, title and first picture.
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

	String id;
	/**
	 * Used both as the base URL for loading the body and as the link shared from the menu.
	 */
	String url;
	/**
	 * Index 0 counts support and index 1 counts oppose, kept as strings and parsed on each tap.
	 */
	String[] supportCounts = {"0", "0"};
	/**
	 * Set just before SupportAgainstTask starts, so it records which button the task was started
	 * for.
	 */
	String actionType;

	View loadingView;
	View contentView;
	WebView webView;
	TextView titleText;
	TextView timeText;
	TextView supportButton;
	TextView againstButton;

	/**
	 * The same list object goes to NewsWebViewClient; bindNews clears and refills it rather than
	 * replacing it.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		id = getIntent().getStringExtra("id");
		loadingView = findViewById(R.id.news_loading);
		contentView = findViewById(R.id.news_content);
		webView = (WebView) findViewById(R.id.news_web);
		titleText = (TextView) findViewById(R.id.news_title);
		timeText = (TextView) findViewById(R.id.news_time);
		supportButton = (TextView) findViewById(R.id.news_support);
		againstButton = (TextView) findViewById(R.id.news_against);
		supportButton.setOnClickListener(this);
		againstButton.setOnClickListener(this);
		findViewById(R.id.news_menu).setOnClickListener(this);

		// JavaScript must be on for the page to call the bridge registered under the name
		// "newsDetailFontSize".
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new FontSizeBridge(), "newsDetailFontSize");
		webView.setWebViewClient(new NewsWebViewClient(this, imageUrls));
		// The static text size is set before the settings are bound and notified, so the WebView
		// starts at the stored level.
		WebSettingsObservable.textSize = textSize(AppPrefs.getFontSize(this));
		WebSettingsObservable.getInstance().bindSettings(webView.getSettings());
		WebSettingsObservable.getInstance().notifyChange();

		new NewsDetailTask(this).execute(id);
	}

	/** The stored font size level as the WebView text size. */
	static WebSettings.TextSize textSize(int level) {
		// Any level other than LARGE or SMALL, including an unknown value, gives NORMAL.
		if (level == SizeLevel.LARGE.getValue()) {
			return WebSettings.TextSize.LARGER;
		} else if (level == SizeLevel.SMALL.getValue()) {
			return WebSettings.TextSize.SMALLER;
		}
		return WebSettings.TextSize.NORMAL;
	}

	/**
	 * Shows the article. Each picture of the body is wrapped in a link to itself, so a tap on it
	 * reaches NewsWebViewClient, which opens the gallery of all the body's pictures.
	 */
	void bindNews(NewsDetail detail, NewsInfo info) {
		titleText.setText(info.getTitle());
		timeText.setText(info.getPubtime());
		// A null body is parsed as "", leaving an empty page with no pictures.
		Document document = Jsoup.parseBodyFragment(info.getContent() == null ? "" : info.getContent());
		imageUrls.clear();
		for (Element img : document.getElementsByTag("img")) {
			// The fragment is parsed without a base URI, so absUrl is "" for a relative src; the
			// raw attribute is then kept as written.
			String src = img.absUrl("src").isEmpty() ? img.attr("src") : img.absUrl("src");
			imageUrls.add(src);
			// The inline style shrinks wide pictures to the page width while keeping their
			// proportions.
			img.attr("style", "max-width:100%;height:auto;");
			// The address is put into the href as it stands, so the link leads to the same string
			// stored in imageUrls.
			img.wrap("<a href=\"" + src + "\"></a>");
		}
		// Only the body's inner HTML is loaded; url serves as the base for relative links in it.
		webView.loadDataWithBaseURL(url, document.body().html(), "text/html", "utf-8", null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.news_menu) {
			ShareUtils.showNewsShareDialog(this, url, (ClipboardManager) getSystemService(CLIPBOARD_SERVICE),
					titleText.getText().toString(), "", imageUrls.isEmpty() ? null : imageUrls.get(0));
			return;
		}
		if (v == supportButton) {
			actionType = "support";
			// The count goes up on screen before the task runs: from "0", one tap shows 赞(1).
			supportCounts[0] = String.valueOf(Integer.parseInt(supportCounts[0]) + 1);
			supportButton.setText("赞(" + supportCounts[0] + ")");
		} else {
			actionType = "against";
			supportCounts[1] = String.valueOf(Integer.parseInt(supportCounts[1]) + 1);
			againstButton.setText("踩(" + supportCounts[1] + ")");
		}
		// Each tap starts a new task, so repeated taps send repeated requests.
		new SupportAgainstTask(this).execute(id);
	}

	/**
	 * Sets the same three views as applyNightTheme, so switching either way recolours all of them.
	 */
	public void applyDayTheme() {
		contentView.setBackgroundColor(getResources().getColor(R.color.day_main_bg));
		webView.setBackgroundColor(getResources().getColor(R.color.day_main_bg));
		titleText.setTextColor(getResources().getColor(R.color.listview_txt_title));
	}

	public void applyNightTheme() {
		contentView.setBackgroundColor(getResources().getColor(R.color.night_main_bg));
		webView.setBackgroundColor(getResources().getColor(R.color.night_main_bg));
		titleText.setTextColor(getResources().getColor(R.color.ms_white));
	}

	/** Called by the page once loaded, with the body's height in CSS pixels. */
	class FontSizeBridge {
		@JavascriptInterface
		public void webViewResize(final float height) {
			runOnUiThread(new Runnable() {
				public void run() {
					ViewGroup.LayoutParams params = webView.getLayoutParams();
					// CSS pixels times the screen density give device pixels: a height of 1200 at
					// density 2.0 becomes 2400.
					params.height = (int) (height * getResources().getDisplayMetrics().density);
					webView.setLayoutParams(params);
				}
			});
		}
	}
}
