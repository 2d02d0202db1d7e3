/*
 * Downloads the WebViewActivity's url with Jsoup and puts the page's title text into the
 * activity's titleText. A failed download leaves the document null, and the title view then stays
 * unchanged.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;

import com.calsabex.food.widget.CustomToast;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class LoadPageTitleTask extends AsyncTask<Void, Void, Document> {
    
	final WebViewActivity activity;   
    
    LoadPageTitleTask(WebViewActivity activity) {
		this.activity = activity;
	  }

	@Override
	protected Document doInBackground(Void... params) {
		return fetchPage(params);
	}

	@Override
	protected void onPostExecute(Document result) {
		showPageTitle(result);
	}


	
	protected Document fetchPage(Void... params) {
		Document doc = null;
		try {
				// Uses a ten-second timeout; any IOException is logged and the task yields null.
				doc = Jsoup.connect(activity.url)
					  .timeout(10000).get();
			} catch (IOException e) {
					e.printStackTrace();
			}
		return doc;
	}
	
	
	protected void showPageTitle(Document document) {
		
		if (document != null) {
			try {
				Elements titleTags = document.getElementsByTag("title");
				String title = "";
				// If there are several title tags, the last one wins; with none, the view is set
				// to an empty string.
				for (Element titleTag : titleTags) {
					title = titleTag.text();
				}
				activity.titleText.setText(title);
			} catch (Exception e) {
				e.printStackTrace();
				CustomToast.showMessage(activity, "解析出错");
			}
		}
		
		super.onPostExecute(document);
	}
	
}
