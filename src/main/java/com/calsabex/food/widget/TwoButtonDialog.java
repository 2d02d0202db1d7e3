/*
 * Full-width dialog built from dialog_two_button with a positive and a negative button that share
 * one click listener. The caller supplies the theme, onCreate binds the buttons, and
 * setClickListener wires them afterwards.
 */
package com.calsabex.food.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.calsabex.food.R;

public class TwoButtonDialog extends Dialog {

    private Button positiveButton;
    private Button negativeButton;

    private View.OnClickListener clickListener;

    private Context context;

    public TwoButtonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two_button);
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bindViews();
    }

    private void bindViews() {

        negativeButton = (Button) findViewById(R.id.dialog_two_button_negative_button);
        positiveButton = (Button) findViewById(R.id.dialog_two_button_positive_button);

    }

    /**
     * Call only after onCreate, such as after show(); before that both button fields are null and
     * this throws NullPointerException. The listener tells positive from negative by the View it
     * receives.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;

        positiveButton.setOnClickListener(clickListener);
        negativeButton.setOnClickListener(clickListener);
    }
}
