/*
 * Shows a single fixed web page in a WebView. A progress view is shown by RegularGasWebClient
 * while a page loads and hidden when the load ends or fails. onCreateView finds the views and
 * loads the page, and the settings are applied before loadUrl so they govern the first load.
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

public class RegularGasFragment  extends BaseFragment{

	private WebView webView;
	ProgressView progressView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_regular_gas_layout,
				null);
		initViews(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	private void initViews(View view) {
		webView = (WebView) view.findViewById(R.id.webview);
		// progressView must be assigned before initWebSettings installs the client, because the
		// client's callbacks reach it through this fragment.
		progressView = (ProgressView) view.findViewById(R.id.progress_view);
		initWebSettings();
		webView.loadUrl("http://news.example/news/link/RegularGas_iphone.html");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebSettings() {
		WebSettings webSettings = webView.getSettings();//获取自定义webview设置
		webSettings.setJavaScriptEnabled(true);//允许脚本支持
		webSettings.setSupportZoom(false);//不支持缩放
		webSettings.setDefaultTextEncodingName("utf-8");//设置默认文字编码
		//关闭缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//设置自己支持wideview viewport
		webSettings.setUseWideViewPort(true);
		//设置自己支持概况模式
        webSettings.setLoadWithOverviewMode(true);
        //设置单列布局
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//设置默认缩放密度
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

		webView.setDrawingCacheEnabled(true); // 开启绘图缓存
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
		webView.setVerticalScrollBarEnabled(false);// 将滚动条设置为不显示
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);	
		webView.setWebViewClient(new RegularGasWebClient(this));
	}
}
