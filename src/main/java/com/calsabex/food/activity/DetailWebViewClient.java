package com.calsabex.food.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps JavaScript enabled in the detail web view at every page start and finish.
 */
@SuppressLint("SetJavaScriptEnabled")
class DetailWebViewClient extends WebViewClient {
    final CateringDetailActivity activity;

    public DetailWebViewClient(CateringDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.getSettings().setJavaScriptEnabled(true);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        view.getSettings().setJavaScriptEnabled(true);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    // Opens a tapped link as a new detail screen, taking the item id from its "itemid=" parameter.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i("CateringDetailActivity", "shouldOverrideUrlLoading=====url=====>" + url);
        // After the fixed prefix is removed, the query is split on "&", and the second field must
        // be "itemid=<id>". For example, "a=1&itemid=42" gives "42". A link without one opens
        // nothing.
        String[] parts = url.replaceAll("http://www.catering.example/?", "").split("&");
        if (parts.length < 2) {
            return true;
        }
        Intent intent = new Intent(this.activity, CateringDetailActivity.class);
        intent.putExtra("itemid", parts[1].replaceAll("itemid=", ""));
        // The new screen keeps the current category.
        intent.putExtra("category", this.activity.category);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        // Returning true stops the WebView from loading the link itself.
        return true;
    }
}
