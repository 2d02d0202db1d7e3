/*
 * Builds, positions, shows and returns the app's custom dialogs, so callers can attach listeners
 * and later close them through dismissDialog. Every dialog uses the CustomLight style, and its
 * window gets the context's window manager before it is shown. The loading variants sit near the
 * top of the screen and ignore outside taps. All the others are anchored bottom-centre, animate
 * with dialogStyle and close when the user taps outside. Each call creates a new dialog; only the
 * helper itself is kept.
 */
package com.calsabex.food.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.calsabex.food.R;
import com.calsabex.food.widget.FiveButtonDialog;
import com.calsabex.food.widget.FourButtonDialog;
import com.calsabex.food.widget.LoadingDialog;
import com.calsabex.food.widget.MenuDialog;
import com.calsabex.food.widget.OptionDialog;
import com.calsabex.food.widget.QuadButtonDialog;
import com.calsabex.food.widget.ReplyOptionDialog;
import com.calsabex.food.widget.ShareDialog;
import com.calsabex.food.widget.ShareDialog2;
import com.calsabex.food.widget.SixButtonDialog;
import com.calsabex.food.widget.ThemeSwitchDialog;
import com.calsabex.food.widget.ThreeButtonDialog;
import com.calsabex.food.widget.ThreeOptionDialog;
import com.calsabex.food.widget.TwoButtonDialog;

public class DialogHelper {
	/**
	 * Created lazily by getInstance and kept for the life of the process; the helper holds no
	 * other state.
	 */
	private static DialogHelper instance;

	private DialogHelper() {

	}


	/**
	 * Callers reach every method through this shared instance, for example
	 * DialogHelper.getInstance().dismissDialog(d).
	 */
	public static DialogHelper getInstance() {
		if (instance == null) {
			instance = new DialogHelper();
		}
		return instance;
	}

	/**
	 * The caller must keep the returned dialog and dismiss it, since outside taps will not close
	 * it.
	 */
	public LoadingDialog showTopDialog(Context context) {
		LoadingDialog dialog = new LoadingDialog(context, R.style.CustomLight);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.TOP);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Pushes the dialog 60 pixels down from the top edge that Gravity.TOP anchors it to.
		// LayoutParams.y is in pixels, so the visible gap varies with screen density.
		lp.y = 60;
		window.setAttributes(lp);
		// Gives the window the system window manager obtained from the context, leaving the token
		// and app name null.
		window.setWindowManager(wm, null, null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Same placement and behaviour as showTopDialog, plus an optional message.
	 */
	public LoadingDialog showTopMessageDialog(Context context, String msg) {
		LoadingDialog dialog = new LoadingDialog(context, R.style.CustomLight);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.TOP);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.y = 60;
		window.setAttributes(lp);
		window.setWindowManager(wm, null, null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The message is applied after show(); a null or empty msg leaves whatever text the dialog
		// set up itself.
		if (!TextUtils.isEmpty(msg)) {
			dialog.setMessage(msg);
		}
		return dialog;
	}

	/**
	 * Returns the ThemeSwitchDialog already visible; the caller wires up its buttons afterwards.
	 */
	public ThemeSwitchDialog showBottomMenu(Context context) {
		ThemeSwitchDialog dialog = new ThemeSwitchDialog(context, R.style.CustomLight);

		Window window = dialog.getWindow();
		// Bottom-centre gravity plus the dialogStyle window animation make the dialog appear as a
		// sheet along the bottom of the screen.
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		window.setWindowManager(wm, null, null);
		// Tapping outside cancels this dialog, so a caller holding it must expect it to close
		// without any button being pressed.
		dialog.setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.dialogStyle);
		dialog.show();
		return dialog;
	}


	/**
	 * The setup is identical to showBottomMenu; only the dialog class differs. The same holds for
	 * every bottom method below, so a change to placement, cancel behaviour or animation has to be
	 * repeated in each.
	 */
	public ShareDialog2 showBottomList(Context context) {
		ShareDialog2 dialog = new ShareDialog2(context, R.style.CustomLight);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		window.setWindowManager(wm, null, null);
		dialog.setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.dialogStyle);
		dialog.show();
		return dialog;
	}

	/**
	 * PhotoPicker uses this dialog and sets the click listener for its camera, album and cancel
	 * buttons right after this returns.
	 */
	public ReplyOptionDialog showBottomPhotoDialog(Context context) {
		ReplyOptionDialog dialog = new ReplyOptionDialog(context, R.style.CustomLight);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		window.setWindowManager(wm, null, null);
		dialog.setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.dialogStyle);
		dialog.show();
		return dialog;
	}

	public TwoButtonDialog showBottomPicker(Context context) {
		TwoButtonDialog dialog = new TwoButtonDialog(context, R.style.CustomLight);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		window.setWindowManager(wm, null, null);
		dialog.setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.dialogStyle);
		dialog.show();
		return dialog;
	}

	public ThreeOptionDialog showBottomSheet(Context context) {
		ThreeOptionDialog dialog = new ThreeOptionDialog(context,R.style.CustomLight);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		window.setWindowManager(wm, null, null);
		dialog.setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.dialogStyle);
		dialog.show();
		return dialog;
	}

	public ThreeButtonDialog showBottomAction(Context context) {
		ThreeButtonDialog dialog = new ThreeButtonDialog(context,R.style.CustomLight);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		window.setWindowManager(wm, null, null);
		dialog.setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.dialogStyle);
		dialog.show();
		return dialog;
	}


	public OptionDialog showBottomOptionDialog(Context context) {
		OptionDialog dialog = new OptionDialog(context, R.style.CustomLight);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		window.setWindowManager(wm, null, null);
		dialog.setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.dialogStyle);
		dialog.show();
		return dialog;
	}

	public FourButtonDialog showSelectDialog(Context context) {
		FourButtonDialog dialog = new FourButtonDialog(context, R.style.CustomLight);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		window.setWindowManager(wm, null, null);
		dialog.setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.dialogStyle);
		dialog.show();
		return dialog;
	}

	public QuadButtonDialog showActionDialog(Context context) {
		QuadButtonDialog dialog = new QuadButtonDialog(context, R.style.CustomLight);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		window.setWindowManager(wm, null, null);
		dialog.setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.dialogStyle);
		dialog.show();
		return dialog;
	}

	public FiveButtonDialog showOptionDialog(Context context) {
		FiveButtonDialog dialog = new FiveButtonDialog(context, R.style.CustomLight);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		window.setWindowManager(wm, null, null);
		dialog.setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.dialogStyle);
		dialog.show();
		return dialog;
	}

	public MenuDialog showOptionsOverlay(Context context) {
		MenuDialog mOptionOverlay = new MenuDialog(context, R.style.CustomLight);
		Window window = mOptionOverlay.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		window.setWindowManager(wm, null, null);
		mOptionOverlay.setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.dialogStyle);
		mOptionOverlay.show();

		return mOptionOverlay;
	}

	public SixButtonDialog showListDialog(Context context) {
		SixButtonDialog dialog = new SixButtonDialog(context, R.style.CustomLight);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		window.setWindowManager(wm, null, null);
		dialog.setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.dialogStyle);
		dialog.show();
		return dialog;
	}

	public ShareDialog showShareDialog(Context context) {
		ShareDialog dialog = new ShareDialog(context, R.style.CustomLight);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		window.setWindowManager(wm, null, null);
		dialog.setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.dialogStyle);
		dialog.show();
		return dialog;
	}


	/**
	 * Ignores null and dialogs that are no longer showing, so it can be called twice or from
	 * several click paths without error.
	 */
	public void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
