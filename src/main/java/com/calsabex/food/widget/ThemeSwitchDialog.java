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

/**
 * Dialog with ten option buttons, a theme toggle and a cancel button, all sharing one click
 * listener.
 */
public class ThemeSwitchDialog extends Dialog {

	private Context context;
	private View.OnClickListener clickListener;
	private Button optionButton1;
	private Button optionButton2;
	private Button optionButton3;
	private Button optionButton4;
	private Button optionButton5;
	private Button optionButton6;
	private Button optionButton7;
	private Button optionButton8;
	private Button themeButton;
	private Button optionButton9;
	private Button optionButton10;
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
		optionButton1 = (Button) findViewById(R.id.dialog_share_button_wechat);
		optionButton2 = (Button) findViewById(R.id.dialog_share_button_wechatmoments);
		optionButton3 = (Button) findViewById(R.id.dialog_share_button_weibo);
		optionButton4 = (Button) findViewById(R.id.dialog_share_button_facebook);
		// Lookup order does not matter; each field is bound to the id with its own number.
		optionButton9 = (Button) findViewById(R.id.dialog_share_button_shortmessage);
		optionButton10 = (Button) findViewById(R.id.dialog_share_button_email);
		optionButton5 = (Button) findViewById(R.id.dialog_share_button_copy);
		optionButton6 = (Button) findViewById(R.id.dialog_share_button_menu_fav);
		optionButton7 = (Button) findViewById(R.id.dialog_share_button_menu_report);
		optionButton8 = (Button) findViewById(R.id.dialog_share_button_menu_home);
		themeButton = (Button) findViewById(R.id.dialog_share_button_menu_night);
		cancelButton = (Button) findViewById(R.id.dialog_share_button_cancle);
		
		
		
	
		// The toggle's icon and label are chosen together here, once per dialog instance. If the
		// preference changes while this dialog exists, the toggle keeps its old look until a new
		// dialog is created.
		if (AppPrefs.getTheme(context)) {
			
			// Loaded through the application context rather than this dialog's context.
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
	 * Call after onCreate. Every button, including themeButton, goes to the same listener, which
	 * must tell them apart by view id. Nothing here dismisses the dialog.
	 */
	public void setClickListener(View.OnClickListener listener){
		
		clickListener = listener;
		optionButton1.setOnClickListener(clickListener);
		optionButton2.setOnClickListener(clickListener);
		optionButton3.setOnClickListener(clickListener);
		optionButton4.setOnClickListener(clickListener);
		optionButton9.setOnClickListener(clickListener);
		optionButton10.setOnClickListener(clickListener);
		optionButton6.setOnClickListener(clickListener);
		optionButton5.setOnClickListener(clickListener);
		optionButton7.setOnClickListener(clickListener);
		optionButton8.setOnClickListener(clickListener);
		themeButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}
}
