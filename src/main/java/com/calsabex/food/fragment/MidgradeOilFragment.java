/*
 * Shows one fixed remote web page in a WebView, with a progress view in the same layout. initViews
 * runs inside onCreateView, so the WebView is configured and the page requested before the view is
 * returned. Page events go to a MidgradeOilWebClient that is given this fragment.
 */
package com.calsabex.food.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calsabex.food.BaseFragment;
import com.calsabex.food.R;

import lib.material.style.ProgressView;

public class MidgradeOilFragment extends BaseFragment {
    private WebView webView;
    /**
     * Package-private rather than private, so classes in the same package can reach it through the
     * fragment.
     */
    ProgressView progressView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Uses the same layout as PremiumOilFragment; only the loaded page differs.
        View rootView = layoutInflater.inflate(R.layout.fragment_normal_oil, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Nothing else is done here, because all setup already happened in onCreateView.
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View rootView) {
        this.webView = (WebView) rootView.findViewById(R.id.webView);
        this.progressView = (ProgressView) rootView.findViewById(R.id.progressView);
        // Settings and the client are applied before loadUrl, so the first load already uses them.
        initWebView();
        //加载需要显示的网页
        webView.loadUrl("http://cn.foodapi.example/news/link/Midgrade_iphone.html");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(false);
        webSetting.setDefaultTextEncodingName("utf-8");
        // LOAD_NO_CACHE makes every load go to the network instead of the cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Together with overview mode on the next line, this lays the page out at its own viewport
        // width and zooms it out to fit the screen.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webView.setDrawingCacheEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new MidgradeOilWebClient(this));
    }
}
