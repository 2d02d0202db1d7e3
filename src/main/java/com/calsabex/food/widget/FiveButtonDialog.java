/*
 * Dialog with five buttons that all report to one click listener supplied by the caller. onCreate
 * inflates five_button_dialog, stretches the window to full width with content height, and looks
 * up the buttons; the listener then tells them apart by view id.
 */
package com.calsabex.food.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.calsabex.food.R;

public class FiveButtonDialog extends Dialog {

	private Context context;
	private View.OnClickListener clickListener;
	
	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;
	private Button fourthButton;
	private Button fifthButton;
	
	public FiveButtonDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.five_button_dialog);
		
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		initViews();
	}
	
	private void initViews() {
		
		firstButton = (Button) findViewById(R.id.five_first_button);
		secondButton = (Button) findViewById(R.id.five_second_button);
		thirdButton = (Button) findViewById(R.id.five_third_button);
		fourthButton = (Button) findViewById(R.id.five_fourth_button);
		fifthButton = (Button) findViewById(R.id.five_fifth_button);
	}
	
	
	/**
	 * Buttons exist only after onCreate, which Dialog runs on the first show, so call this after
	 * show; an earlier call meets null buttons.
	 */
	public void setClickListener(View.OnClickListener listener){
		
		clickListener = listener;
		fifthButton.setOnClickListener(clickListener);
		firstButton.setOnClickListener(clickListener);
		secondButton.setOnClickListener(clickListener);
		fourthButton.setOnClickListener(clickListener);
		thirdButton.setOnClickListener(clickListener);
	}
}
