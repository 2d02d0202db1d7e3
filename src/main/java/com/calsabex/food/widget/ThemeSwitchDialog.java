/*
 * Menu dialog of twelve buttons covering sharing, copy, favourite, report, home, theme and cancel,
 * all routed to one caller-supplied click listener. onCreate inflates theme_switch_dialog at full
 * width and content height, then initViews finds the buttons and sets the theme button's icon and
 * label from the stored theme flag. The listener tells the buttons apart by view id.
 */
package com.calsabex.food.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.calsabex.food.AppGl;
import com.calsabex.food.R;
import com.calsabex.food.util.AppPrefs;

public class ThemeSwitchDialog extends Dialog {

	private Context context;
	private View.OnClickListener clickListener;
	private Button wechatButton;
	private Button momentsButton;
	private Button weiboButton;
	private Button facebookButton;
	private Button copyButton;
	private Button favButton;
	private Button reportButton;
	private Button homeButton;
	private Button themeButton;
	private Button shortMessageButton;
	private Button emailButton;
	private Button cancelButton;
	public ThemeSwitchDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.theme_switch_dialog);
		
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		initViews();
	}
	
	private void initViews() {
		wechatButton = (Button) findViewById(R.id.dialog_share_button_wechat);
		momentsButton = (Button) findViewById(R.id.dialog_share_button_wechatmoments);
		weiboButton = (Button) findViewById(R.id.dialog_share_button_weibo);
		facebookButton = (Button) findViewById(R.id.dialog_share_button_facebook);
		shortMessageButton = (Button) findViewById(R.id.dialog_share_button_shortmessage);
		emailButton = (Button) findViewById(R.id.dialog_share_button_email);
		copyButton = (Button) findViewById(R.id.dialog_share_button_copy);
		favButton = (Button) findViewById(R.id.dialog_share_button_menu_fav);
		reportButton = (Button) findViewById(R.id.dialog_share_button_menu_report);
		homeButton = (Button) findViewById(R.id.dialog_share_button_menu_home);
		themeButton = (Button) findViewById(R.id.dialog_share_button_menu_night);
		cancelButton = (Button) findViewById(R.id.dialog_share_button_cancle);
		
		
		
	
		// A true flag gives the button the theme_daily icon and the day-mode label; false gives
		// theme_night and the night-mode label. This runs once, when onCreate first runs, so a
		// later change of the flag does not relabel the button of an existing dialog.
		if (AppPrefs.getTheme(context)) {
			
			// The drawable is loaded through AppGl.getAppContext() rather than the dialog's
			// context, and passing it as the second argument places it above the text at its
			// intrinsic size.
			Drawable nowTheme = AppGl.getAppContext().getResources()
					.getDrawable(R.drawable.theme_daily);
			themeButton
					.setCompoundDrawablesWithIntrinsicBounds(null,
							nowTheme, null, null);
			themeButton.setText("日间模式");
			
		} else {
			
			Drawable nowTheme = AppGl.getAppContext().getResources()
					.getDrawable(R.drawable.theme_night);
			themeButton
					.setCompoundDrawablesWithIntrinsicBounds(null,
							nowTheme, null, null);
			themeButton.setText("夜间模式");
		}
	}
	
	
	/**
	 * Twelve buttons share the listener, cancel included, so closing the dialog is up to the
	 * listener; call only after show, once onCreate has found the buttons.
	 */
	public void setClickListener(View.OnClickListener listener){
		
		clickListener = listener;
		wechatButton.setOnClickListener(clickListener);
		momentsButton.setOnClickListener(clickListener);
		weiboButton.setOnClickListener(clickListener);
		facebookButton.setOnClickListener(clickListener);
		shortMessageButton.setOnClickListener(clickListener);
		emailButton.setOnClickListener(clickListener);
		favButton.setOnClickListener(clickListener);
		copyButton.setOnClickListener(clickListener);
		reportButton.setOnClickListener(clickListener);
		homeButton.setOnClickListener(clickListener);
		themeButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}
}
