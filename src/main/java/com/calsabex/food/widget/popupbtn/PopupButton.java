/*
 * Button whose click toggles a dropdown popup anchored below it. The popup content is either any
 * view given to setPopupView or a ListView created on the first setAdapter, whose row clicks
 * forward to the listener set with setOnItemClickListener. The PopupWindow is built lazily on the
 * first showPopup and reused until the content view changes.
 */
package com.calsabex.food.widget.popupbtn;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A button that drops a popup below itself when tapped: either a given view (setPopupView) or a
 * list of choices (setAdapter, with setOnItemClickListener for the chosen row). A second tap or
 * hidePopup() closes it.
 */
public class PopupButton extends Button implements View.OnClickListener {

	private View popupView;
	private ListView listView;
	private AdapterView.OnItemClickListener itemClickListener;
	private PopupWindow popupWindow;

	public PopupButton(Context context) {
		this(context, null);
	}

	public PopupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/** The view shown in the popup. */
	public void setPopupView(View view) {
		popupView = view;
		// Dropping the window makes the next showPopup build a new one around the new view.
		popupWindow = null;
	}

	/** Shows the adapter's rows as the popup's list. */
	public void setAdapter(ListAdapter adapter) {
		// The list is made once; later calls only swap its adapter and keep the same popup
		// content.
		if (listView == null) {
			listView = new ListView(getContext());
			listView.setBackgroundColor(0xFFFFFFFF);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The listener is read at click time, so setOnItemClickListener may be called
					// before or after setAdapter. Choosing a row does not close the popup; the
					// listener must call hidePopup.
					if (itemClickListener != null) itemClickListener.onItemClick(parent, view, position, id);
				}
			});
			setPopupView(listView);
		}
		listView.setAdapter(adapter);
	}

	/** Called when a row of the adapter's list is chosen. */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public ListView getListView() {
		return listView;
	}

	public boolean isPopupShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public void showPopup() {
		if (popupView == null) return;
		if (popupWindow == null) {
			// Full width, as tall as its content, and focusable so it takes key and touch focus
			// while open.
			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background must be set for the outside-touch setting to dismiss the popup; colour
			// 0 keeps it transparent.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
		}
		// Does nothing when no content view was ever set, because of the early return above.
		popupWindow.showAsDropDown(this);
	}

	public void hidePopup() {
		if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// A second tap closes an open popup instead of opening another.
		if (isPopupShowing()) hidePopup();
		else showPopup();
	}
}
