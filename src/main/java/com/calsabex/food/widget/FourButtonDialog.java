/*
 * Full-width dialog built from dialog_four_button whose four buttons all report clicks to one
 * shared listener. The caller supplies the theme, onCreate binds the buttons, and setClickListener
 * wires them afterwards.
 */
package com.calsabex.food.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.calsabex.food.R;

public class FourButtonDialog extends Dialog {

    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private Button fourthButton;

    private View.OnClickListener clickListener;

    private Context context;

    public FourButtonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_four_button);
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // bindViews runs only here, so the button fields stay null until the dialog is first
        // created.
        bindViews();
    }

    private void bindViews() {

        firstButton = (Button) findViewById(R.id.dialog_four_button_first_button);
        secondButton = (Button) findViewById(R.id.dialog_four_button_second_button);
        thirdButton = (Button) findViewById(R.id.dialog_four_button_third_button);
        fourthButton = (Button) findViewById(R.id.dialog_four_button_fourth_button);
    }

    /**
     * Call only after onCreate has run, for example after show(); before that the button fields
     * are null and this throws NullPointerException. The one listener tells the four buttons apart
     * by the View it receives.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;

        fourthButton.setOnClickListener(clickListener);
        firstButton.setOnClickListener(clickListener);
        secondButton.setOnClickListener(clickListener);
        thirdButton.setOnClickListener(clickListener);
    }
}
