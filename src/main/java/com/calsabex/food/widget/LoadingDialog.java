/*
 * Full-screen dialog showing a message and a progress view whose visibility tracks the dialog:
 * made visible and given a() on show, given b() and hidden on dismiss.
 */
package com.calsabex.food.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.calsabex.food.R;

import lib.material.style.ProgressView;

public class LoadingDialog extends Dialog {

	private TextView messageView;
	private ProgressView progressView;
	
	Context context;

	
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.loading_dialog);
		
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		initViews();
	}
	
	@Override
	public void show() {
		// super.show() runs onCreate the first time, so progressView has been found before it is
		// used here.
		super.show();
		progressView.setVisibility(View.VISIBLE);
		progressView.a();
	}
	
	@Override
	public void dismiss() {
		progressView.b();
		progressView.setVisibility(View.INVISIBLE);
		super.dismiss();
	}
	
	private void initViews() {
		messageView = (TextView) findViewById(R.id.loading_message);
		progressView = (ProgressView) findViewById(R.id.progress_view);
		
	}
	
	
	/**
	 * messageView exists only after the first show, so call this afterwards.
	 */
	public void setMessage(String message){
		messageView.setText(message);
	}
}
