/*
 * Shared helpers for the restaurant tests: a fixed food category, a fixed-size layout pass, a
 * looper-driven wait and toast text lookups. Toast text is always read from the toast's custom
 * view message field, not from the toast itself.
 */
package com.calsabex.food.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the restaurant list tests. */
final class CateringTestSupport {
    private CateringTestSupport() {
    }

    /** The food parent category as MainActivity hands it to the list tabs (the first parent). */
    static ParentCategory food() {
        ParentCategory c = new ParentCategory();
        c.setCid("8");
        c.setName("美食");
        return c;
    }

    /** Lays the screen out at 480x800 so lists make their rows and report their scrolling. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Both specs are EXACTLY, so the root is measured at 480x800 whatever its own layout
        // params say. layout must follow measure for the children to get positions.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Runs the looper (delayed posts included) until the condition holds. */
    static void await(java.util.function.BooleanSupplier condition) {
        // Each poll calls AppHarness.advance(600) before testing the condition, so posted work
        // gets a chance to run between checks.
        AppHarness.waitFor(() -> {
            AppHarness.advance(600);
            return condition.getAsBoolean();
        });
    }

    /** The text of the last CustomToast, or null. */
    static String lastToast() {
        // Only the most recent toast is read here; toastShown scans all of them.
        if (ShadowToast.getLatestToast() == null) return null;
        return text(ShadowToast.getLatestToast());
    }

    /** Whether a CustomToast with this text was shown. */
    static boolean toastShown(String message) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
            if (message.equals(text(toast))) return true;
        return false;
    }

    private static String text(Toast toast) {
        // If the toast's view has no R.id.toast_message, findViewById returns null and getText
        // throws a NullPointerException.
        return ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString();
    }
}
