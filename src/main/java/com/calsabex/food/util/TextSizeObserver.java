/*
 * Pushes WebSettingsObservable's static text size into one WebSettings whenever that observable
 * notifies. The constructor is package-private, and bindSettings creates one observer per
 * WebSettings.
 */
package com.calsabex.food.util;

import android.webkit.WebSettings;

import java.util.Observable;
import java.util.Observer;

public class TextSizeObserver implements Observer {


	private WebSettings settings;

	TextSizeObserver(WebSettings settings) {
		this.settings = settings;
	}

	@Override
	public void update(Observable observable, Object data) {
		WebSettingsObservable settingsObservable = (WebSettingsObservable) observable;
		settings.setTextSize(settingsObservable.textSize);
	}
}
