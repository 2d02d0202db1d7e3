/*
 * Three-option dialog built from three_option_dialog at full width and content height, with one
 * caller-supplied listener for all three buttons.
 */
package com.calsabex.food.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.calsabex.food.R;

public class ThreeOptionDialog extends Dialog {

	private Context context;
	private View.OnClickListener clickListener;
	
	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;
	
	public ThreeOptionDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.three_option_dialog);
		
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		
		initViews();
	}
	
	private void initViews() {
		// Fields and ids are offset: three_option_button1 is secondButton, three_option_button2 is
		// thirdButton and three_option_button3 is firstButton, so match clicks by id.
		secondButton = (Button) findViewById(R.id.three_option_button1);
		thirdButton = (Button) findViewById(R.id.three_option_button2);
		firstButton = (Button) findViewById(R.id.three_option_button3);
		
	}
	
	
	/**
	 * Call after show; onCreate, run on the first show, finds the buttons.
	 */
	public void setClickListener(View.OnClickListener listener){
		
		clickListener = listener;
		firstButton.setOnClickListener(clickListener);
		secondButton.setOnClickListener(clickListener);
		thirdButton.setOnClickListener(clickListener);
	}
}
