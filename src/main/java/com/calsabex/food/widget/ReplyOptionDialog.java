/*
 * Dialog with two reply options and a cancel button, all sharing one caller-supplied click
 * listener that tells them apart by view id.
 */
package com.calsabex.food.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.calsabex.food.R;

public class ReplyOptionDialog extends Dialog {

	private Context context;
	private View.OnClickListener clickListener;
	
	private Button secondButton;
	private Button firstButton;
	private Button cancelButton;
	
	public ReplyOptionDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.reply_option_dialog);
		
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		initViews();
	}
	
	private void initViews() {
		
		// reply_option_button1 goes into secondButton and reply_option_button2 into firstButton,
		// so match clicks by id, not by field name.
		secondButton = (Button) findViewById(R.id.reply_option_button1);
		firstButton = (Button) findViewById(R.id.reply_option_button2);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		
		
	}
	
	
	/**
	 * Call after show, since onCreate creates the buttons.
	 */
	public void setClickListener(View.OnClickListener listener){
		
		clickListener = listener;
		cancelButton.setOnClickListener(clickListener);
		firstButton.setOnClickListener(clickListener);
		secondButton.setOnClickListener(clickListener);
	}
}
