/*
 * Robolectric tests of OverlayLayout. They cover the progress view it adds and reuses, running a
 * callback after it becomes visible, the fallback for an empty identifier, and closing the soft
 * keyboard when it is hidden. JUnit makes a new instance for each test, so each test gets a fresh
 * activity and overlay.
 */
package com.uzmap.pkg.uzcore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.external.ProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayLayoutTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final OverlayLayout overlay = new OverlayLayout(activity);

    /**
     * A ProgressView's texts are read by position: child 1 holds the title and child 2 the
     * message.
     */
    private static String textOf(ProgressView progress, int child) {
        return ((TextView) progress.getChildAt(child)).getText().toString();
    }

    @Test
    public void progressShowsDismissesAndShowsAgain() {
        // The first show adds a ProgressView as the overlay's only child. With both a title and a
        // message, it lays them out vertically.
        overlay.showProgress(0, "Title", "Loading", false);
        ProgressView progress = (ProgressView) overlay.getChildAt(0);
        assertEquals("Title Loading", textOf(progress, 1) + " " + textOf(progress, 2));
        assertEquals(LinearLayout.VERTICAL, progress.getOrientation());

        // A view is added on top, so the next show has to move the progress view back to the last
        // place.
        overlay.addView(new View(activity));
        // Showing again reuses the same view, raises it to the top and replaces its message.
        overlay.showProgress(1, "Again", "Still loading", true);
        assertSame(progress, overlay.getChildAt(overlay.getChildCount() - 1));
        assertEquals("Still loading", textOf(progress, 2));
        assertEquals(LinearLayout.VERTICAL, progress.getOrientation());

        // Dismissing detaches the view but keeps it, and the next show adds that same instance
        // back.
        overlay.dismissProgress();
        assertNull(progress.getParent());
        // An empty message switches the progress layout to horizontal.
        overlay.showProgress(1, "Back", "", false);
        assertSame(overlay, progress.getParent());
        assertEquals(LinearLayout.HORIZONTAL, progress.getOrientation());
    }

    @Test
    public void showWithCallbackShowsThenCallsBack() {
        // The overlay starts hidden, so the callback can prove it ran only after the overlay
        // became visible.
        overlay.setVisibility(View.GONE);
        boolean[] called = {false};
        // The one-element array lets the lambda record a result, since a lambda can only capture
        // effectively final locals.
        overlay.showWithCallback(() -> called[0] = overlay.getVisibility() == View.VISIBLE);
        assertTrue(called[0]);
    }

    @Test
    public void emptyIdentifierFallsBackToTheHashCode() {
        // An empty identifier gives the hex form of the overlay's hash code. A non-empty one is
        // returned as given.
        overlay.setIdentifier("");
        assertEquals(Integer.toHexString(overlay.hashCode()), overlay.getIdentifier());
        overlay.setIdentifier("main");
        assertEquals("main", overlay.getIdentifier());
    }

    @Test
    public void hidingTheOverlayHidesTheKeyboard() {
        // The overlay must be attached to a window for the input method to show on it.
        activity.setContentView(overlay);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(overlay, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // Setting the visibility to GONE is all it takes to close the soft input, as Robolectric's
        // shadow reports.
        overlay.setVisibility(View.GONE);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
