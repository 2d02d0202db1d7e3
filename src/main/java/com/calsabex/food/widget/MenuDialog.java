/*
 * Inflates R.layout.button_bottom_dialog, widens the window to full width with a height that fits
 * the content, and looks up six buttons. setButtonClickListener gives all six the same listener,
 * so the caller tells them apart by the clicked view. The button fields are filled only by
 * onCreate, so setButtonClickListener needs the dialog to have been created, for example by show,
 * before it is called.
 */
package com.calsabex.food.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.calsabex.food.R;

public class MenuDialog extends Dialog {
    private Context context = null;

    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private Button fourthButton;
    private Button fifthButton;
    private Button sixthButton;

    private View.OnClickListener clickListener;

    public MenuDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.button_bottom_dialog);

        // Overrides the window size from the theme: the width is MATCH_PARENT and the height
        // follows the inflated content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        findButtons();
    }

    private void findButtons() {
        sixthButton = (Button) findViewById(R.id.button_sixth);
        firstButton = (Button) findViewById(R.id.button_first);
        secondButton = (Button) findViewById(R.id.button_second);
        thirdButton = (Button) findViewById(R.id.button_third);
        fourthButton = (Button) findViewById(R.id.button_fourth);
        fifthButton = (Button) findViewById(R.id.button_fifth);

    }

    /**
     * Reads each button field directly, so it throws NullPointerException if onCreate has not yet
     * run findButtons.
     */
    public void setButtonClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;

        sixthButton.setOnClickListener(this.clickListener);
        firstButton.setOnClickListener(this.clickListener);
        secondButton.setOnClickListener(this.clickListener);
        thirdButton.setOnClickListener(this.clickListener);
        fourthButton.setOnClickListener(this.clickListener);
        fifthButton.setOnClickListener(this.clickListener);
    }
}
