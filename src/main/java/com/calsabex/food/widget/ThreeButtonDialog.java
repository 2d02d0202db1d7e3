/*
 * Dialog with three buttons from three_button_dialog, full width and content height, all reporting
 * to one caller-supplied click listener that tells them apart by view id.
 */
package com.calsabex.food.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.calsabex.food.R;

public class ThreeButtonDialog extends Dialog {

	private Context context;
	private View.OnClickListener clickListener;
	
	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;
	
	public ThreeButtonDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.three_button_dialog);
		
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		initViews();
	}
	
	private void initViews() {
		firstButton = (Button) findViewById(R.id.first_button);
		secondButton = (Button) findViewById(R.id.second_button);
		thirdButton = (Button) findViewById(R.id.third_button);
		
	}
	
	
	/**
	 * The buttons are found in onCreate, which runs on the first show, so set the listener after
	 * showing; before that the fields are null.
	 */
	public void setClickListener(View.OnClickListener listener){
		
		clickListener = listener;
		thirdButton.setOnClickListener(clickListener);
		firstButton.setOnClickListener(clickListener);
		secondButton.setOnClickListener(clickListener);
	}
}
