/*
 * Ties the owning PremiumOilFragment's progressView to WebView page events: it is shown at page
 * start and hidden on finish or on error. shouldOverrideUrlLoading logs the URL and returns true,
 * so the WebView keeps its current page and does not load the link.
 */
package com.calsabex.food.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
class PremiumOilWebClient extends WebViewClient {
    final PremiumOilFragment fragment;

    PremiumOilWebClient(PremiumOilFragment premiumOilFragment) {
        this.fragment = premiumOilFragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.fragment.progressView.a();
        this.fragment.progressView.setVisibility(View.VISIBLE);
        // JavaScript is turned on at each page start and finish, regardless of its earlier
        // setting.
        view.getSettings().setJavaScriptEnabled(true);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.fragment.progressView.b();
        this.fragment.progressView.setVisibility(View.GONE);
        view.getSettings().setJavaScriptEnabled(true);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Hidden on error as well, so a failed load does not leave the progress view on screen.
        this.fragment.progressView.b();
        this.fragment.progressView.setVisibility(View.GONE);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Logs under the same tag that NormalOilWebClient uses.
        Log.i("NormalOilFragment", "shouldOverrideUrlLoading=====url=====>" + url);
        // True stops the WebView from loading the URL, and nothing here loads it instead.
        return true;
    }
}
