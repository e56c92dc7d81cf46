/*
 * Checks ToastManager against ShadowToast. A toast shown with the third argument true becomes the
 * member toast, and each new member toast cancels the one before it. Toasts shown with false are
 * left alone.
 */
package com.almero.app.videoscreenshot.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Toast;

import com.almero.app.videoscreenshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastManagerTest {

    final Context context = RuntimeEnvironment.getApplication();
    final ToastManager toasts = new ToastManager(context);

    @Test
    public void memberToastReplacesThePreviousOneWhileOthersStay() {
        toasts.showToast("other", Toast.LENGTH_SHORT, false);
        // Each latest toast is taken right after its call, to hold a handle on that exact toast.
        Toast other = ShadowToast.getLatestToast();
        toasts.showToast("first", Toast.LENGTH_SHORT, true);
        Toast first = ShadowToast.getLatestToast();

        toasts.showToast("second", Toast.LENGTH_SHORT, true);

        assertTrue(shadowOf(first).isCancelled());
        assertFalse(shadowOf(other).isCancelled());
        assertEquals("second", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showResourceShowsTheStringsText() {
        // Takes the resource-id path, here with false, so no replacement is involved.
        toasts.showResource(R.string.capture_fail, Toast.LENGTH_SHORT, false);

        assertEquals(context.getString(R.string.capture_fail), ShadowToast.getTextOfLatestToast());
    }
}
