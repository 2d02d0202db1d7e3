/*
 * Turns a single tap on a web-rendered page into a back press that closes the gallery, after
 * hiding the soft keyboard.
 */
package com.calsabex.food.gallery;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calsabex.food.util.AppVersionUtils;

class GalleryTouchListener implements View.OnTouchListener {

    GestureDetector gestureDetector;
    final WebPageFragment fragment;

    public GalleryTouchListener(final WebPageFragment fragment, final View view) {
        this.fragment = fragment;
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                AppVersionUtils.hideSoftInput(view);
                fragment.getActivity().onBackPressed();
                return true;
            }
            
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning false leaves the event to the WebView, so its own scrolling and zooming still
        // work alongside tap detection.
        return false;
    }

}
