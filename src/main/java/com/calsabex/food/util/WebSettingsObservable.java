/*
 * Process-wide holder of web view settings whose only broadcast change is the text size.
 * bindSettings registers one TextSizeObserver per WebSettings. After a caller assigns the static
 * textSize, notifyChange makes every bound WebSettings apply it.
 */
package com.calsabex.food.util;

import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.Observable;

public class WebSettingsObservable extends Observable {
	private static WebSettingsObservable instance;
	private static int minimumFontSize = 8;
	private static int minimumLogicalFontSize = 8;
	private static int defaultFixedFontSize = 16;
	private static int defaultFontSize = 13;
	public static WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;
	private static WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
	private boolean loadsImages;
	private boolean javaScriptEnabled;
	private WebSettings.PluginState pluginState;
	private boolean domStorageEnabled;
	private boolean supportZoom;
	private boolean builtInZoomControls;
	private boolean useWideViewPort;
	private boolean saveFormData = true;


	private int textZoom = 0;
	private boolean blockNetworkImage = false;
	private boolean allowFileAccess = false;
	public WebSettings.LayoutAlgorithm layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
	private HashMap<WebSettings, TextSizeObserver> settingsObservers = new HashMap<>();

	private WebSettingsObservable() {
		initDefaults();
	}

	public TextSizeObserver bindSettings(WebSettings settings) {
		// Binding the same WebSettings again replaces its previous observer, so each settings
		// object is updated once per notification.
		TextSizeObserver oldObserver = settingsObservers.get(settings);
		if (oldObserver != null) {
			super.deleteObserver(oldObserver);
		}
		TextSizeObserver observer = new TextSizeObserver(settings);
		settingsObservers.put(settings, observer);

		super.addObserver(observer);
		return observer;
	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static WebSettingsObservable getInstance() {
		if (instance == null)
			instance = new WebSettingsObservable();
		return instance;
	}

	public void notifyChange() {
		// setChanged is required because Observable.notifyObservers does nothing unless the
		// changed flag is set; notifying also clears the flag.
		super.setChanged();
		super.notifyObservers();
	}

	private void initDefaults() {
		loadsImages = true;
		javaScriptEnabled = true;
		pluginState = WebSettings.PluginState.ON;
		domStorageEnabled = false;
		supportZoom = true;
		builtInZoomControls = true;
		useWideViewPort = true;
	}


}
