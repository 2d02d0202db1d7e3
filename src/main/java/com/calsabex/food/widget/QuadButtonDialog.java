/*
 * Full-width dialog built from quad_button_dialog whose four buttons all report clicks to one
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

public class QuadButtonDialog extends Dialog {

    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private Button fourthButton;

    private View.OnClickListener clickListener;

    private Context context;

    public QuadButtonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quad_button_dialog);
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bindViews();
    }

    private void bindViews() {

        // Each lookup is cast to Button, so these IDs must name Button views in
        // quad_button_dialog.
        firstButton =  (Button) findViewById(R.id.start_loggin);
        secondButton =  (Button) findViewById(R.id.celebrity_swiper);
        thirdButton =  (Button) findViewById(R.id.view_settings);
        fourthButton =  (Button) findViewById(R.id.tips_tricks);
    }

    /**
     * Call only after onCreate has run, such as after show(); before that every button field is
     * null and this throws NullPointerException. The listener tells the buttons apart by the View
     * it receives.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;

        fourthButton.setOnClickListener(clickListener);
        firstButton.setOnClickListener(clickListener);
        secondButton.setOnClickListener(clickListener);
        thirdButton.setOnClickListener(clickListener);
    }
}
