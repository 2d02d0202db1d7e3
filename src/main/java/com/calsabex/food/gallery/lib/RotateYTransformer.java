/*
 * Rotates pages about the Y axis by 90 degrees per unit of page position.
 */
package com.calsabex.food.gallery.lib;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RotateYTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {

        // Pages left of center pivot on their right edge; position -0.5 turns a page -45 degrees
        // about it.
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(position * 90f);

    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
