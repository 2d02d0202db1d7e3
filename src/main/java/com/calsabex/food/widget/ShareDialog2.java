/*
 * Share dialog with five image buttons and a cancel button; one caller-supplied listener receives
 * every click and tells the buttons apart by view id. onCreate inflates share_dialog2, makes the
 * window full width and content height, then looks up the buttons.
 */
package com.calsabex.food.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;

import com.calsabex.food.R;

public class ShareDialog2 extends Dialog {

	private Context context;
	private View.OnClickListener clickListener;
	
	private ImageButton wechatButton;
	private ImageButton momentsButton;
	private ImageButton qqButton;
	private ImageButton weiboButton;
	private ImageButton qrButton;
	private Button cancelButton;
	
	public ShareDialog2(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.share_dialog2);
		
		// Set after setContentView so the window spans the full width and is only as tall as the
		// layout.
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		initViews();
	}
	
	private void initViews() {
		wechatButton = (ImageButton) findViewById(R.id.share_wechat_image);
		momentsButton = (ImageButton) findViewById(R.id.share_moments_image);
		qqButton = (ImageButton) findViewById(R.id.share_qq_image);
		weiboButton = (ImageButton) findViewById(R.id.share_weibo_image);
		qrButton = (ImageButton) findViewById(R.id.share_qr_image);
		cancelButton = (Button) findViewById(R.id.share_cancel_button);
		
	}
	
	
	/**
	 * All six buttons, cancel included, get the same listener, so the listener itself must close
	 * the dialog for cancel; call after show, when the buttons exist.
	 */
	public void setItemClickListener(View.OnClickListener listener){
		
		clickListener = listener;
		wechatButton.setOnClickListener(clickListener);
		momentsButton.setOnClickListener(clickListener);
		qqButton.setOnClickListener(clickListener);
		weiboButton.setOnClickListener(clickListener);
		qrButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}
}
