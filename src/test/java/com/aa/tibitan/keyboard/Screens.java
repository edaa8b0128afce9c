/*
 * Two static helpers for Robolectric tests: idle moves the main looper's clock forward and runs
 * whatever becomes due, and texts walks a view tree depth first and joins the text of every
 * visible, non-empty TextView. The other test classes use idle to let delayed work such as ad
 * timers and pager changes happen, and texts to check or print what a screen shows.
 */
package com.aa.tibitan.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

/** Test helpers: runs the main looper on, and tells what a view shows. */
public final class Screens {

    public static void idle(long millis) {
        // Runs every main looper task due within the next millis milliseconds, delayed posts
        // included, so timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the shown text views below the view, in layout order. */
    public static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        // Each text is followed by " | " and trim removes only the final space, so two texts a and
        // b give "a | b |".
        return builder.toString().trim();
    }

    private static void collect(View view, StringBuilder builder) {
        // An invisible or gone view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), builder);
            }
        }
    }
}
