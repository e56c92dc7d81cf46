/*
 * Robolectric tests for VideoScreenshotController's capture, save and overlay paths. On this host
 * the real capture always fails. Tests that need a frame first run a request to set the title and
 * position, then put a 64x48 bitmap into screenBitmap. They then call saveScreenshot or reach the
 * private startShowScreenshot by reflection. Runnables made by record append their name to calls,
 * which tests clear after the setup request so only the path under test shows. Save work crosses
 * threads, so awaitSave drains the main looper, waits on the AsyncTask serial executor and drains
 * again.
 */
package com.almero.app.videoscreenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.animation.ValueAnimator;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.almero.app.videoscreenshot.feature.DeviceFeatures;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoScreenshotControllerTest {

    /**
     * JUnit builds a new instance for each test, so calls starts empty every time.
     */
    final Context context = RuntimeEnvironment.getApplication();
    final List<String> calls = new ArrayList<>();
    VideoScreenshotController controller;

    @Before
    public void setUp() {
        // Same order as VideoScreenshotService.onCreate: features first, then the controller.
        DeviceFeatures.init(context);
        controller = new VideoScreenshotController(context);
    }

    Runnable record(final String name) {
        return new Runnable() {
            @Override
            public void run() {
                calls.add(name);
            }
        };
    }

    /** A request for "My Movie" at 1:02:05; on this host its capture always fails. */
    void requestScreenshot(boolean allLayer, boolean preview) {
        Bundle request = new Bundle();
        request.putString("screenshot_title", "My Movie");
        // 3725000 ms is 1 h 2 min 5 s, which TimeFormatter renders as 010205.
        request.putInt("screenshot_current_position", 3725000);
        controller.takeScreenshot(record("completion"), record("failure"), request, allLayer, preview);
    }

    /** Runs the UI thread, waits for the save task's background part, then runs its UI part. */
    static void awaitSave() throws InterruptedException {
        // The first idle runs whatever is pending on the main looper, so any save it starts is
        // queued before the marker below.
        shadowOf(Looper.getMainLooper()).idle();
        final CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs its tasks one at a time in order, so this marker runs only
        // after the queued save's doInBackground has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // The ten-second bound makes a stuck save fail the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The second idle delivers onPostExecute, which the task posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String notificationText(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    static File screenshotsDir() {
        // Same folder that SaveScreenshotTask writes to.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
    }

    @Test
    public void captureFailureShowsToastAndNotificationThenRunsFailureAndCompletion() {
        requestScreenshot(false, false);

        // The capture fails inside takeScreenshot itself, so the checks need no looper run first.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(context.getString(R.string.capture_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.app_name), notificationText(context, 789));
        // Order matters: failure runs before completion.
        assertEquals(Arrays.asList("failure", "completion"), calls);
    }

    @Test
    public void saveWritesTheImageNamedFromTitleAndPositionAndTellsTheUser() throws Exception {
        requestScreenshot(false, false);
        // Drops the failure and completion entries left by the setup request.
        calls.clear();
        controller.screenBitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);

        controller.saveScreenshot(record("finisher"));
        awaitSave();

        File[] files = screenshotsDir().listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().contains("My Movie"));
        assertTrue(files[0].getName().contains("010205"));
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(64, saved.getWidth());
        assertEquals(48, saved.getHeight());
        assertEquals(context.getString(R.string.screenshot_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.screenshot_saved), notificationText(context, 789));
        // Only the runnable passed to saveScreenshot runs here.
        assertEquals(Arrays.asList("finisher"), calls);
    }

    @Test
    public void saveThatCannotWriteShowsTheCaptureFailure() throws Exception {
        requestScreenshot(false, false);
        calls.clear();
        controller.screenBitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // A plain file where the Screenshots folder belongs makes mkdirs fail and the stream open
        // throw, so the task returns null.
        screenshotsDir().getParentFile().mkdirs();
        assertTrue(screenshotsDir().createNewFile());
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(789);

        controller.saveScreenshot(record("finisher"));
        awaitSave();

        assertTrue(screenshotsDir().isFile());
        // Two toasts: the setup request's capture failure and the failed save.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(context.getString(R.string.capture_fail), ShadowToast.getTextOfLatestToast());
        // Notification 789 was cancelled before the save, so this one comes from the failed save.
        assertEquals(context.getString(R.string.app_name), notificationText(context, 789));
        assertEquals(Arrays.asList("finisher"), calls);
    }

    /** As takeScreenshot goes on after a good capture: the overlay is added and its setup posted. */
    void showOverlay(boolean allLayer, boolean preview) throws Exception {
        requestScreenshot(allLayer, preview);
        calls.clear();
        controller.screenBitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Method start = VideoScreenshotController.class.getDeclaredMethod("startShowScreenshot",
                Runnable.class, Runnable.class, boolean.class, boolean.class);
        start.setAccessible(true);
        start.invoke(controller, record("completion"), record("failure"), allLayer, preview);
    }

    /** Runs the UI thread until LayerSetupRunnable has started the animator set. */
    void runUntilAnimationStarts() {
        // Capped at 100 tasks, so a setup that never starts the animator ends in the assertion
        // below instead of looping forever.
        for (int i = 0; i < 100 && (controller.animatorSet == null || !controller.animatorSet.isRunning()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(controller.animatorSet.isRunning());
    }

    @Test
    public void overlayFlashesThenFadesInPlaceAndRemovesItself() throws Exception {
        showOverlay(false, false);
        runUntilAnimationStarts();

        assertTrue(controller.screenshotLayout.isAttachedToWindow());
        assertEquals(View.VISIBLE, controller.screenshotLayout.getVisibility());
        MotionEvent touch = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 10f, 10f, 0);
        // A true return means the visible overlay handled the touch.
        assertTrue(controller.screenshotLayout.dispatchTouchEvent(touch));

        // awaitSave also lets the animation finish, after which the overlay is hidden and
        // detached.
        awaitSave();
        assertEquals(View.GONE, controller.screenshotLayout.getVisibility());
        assertEquals(View.GONE, controller.backgroundView.getVisibility());
        assertEquals(View.GONE, controller.screenshotView.getVisibility());
        assertFalse(controller.screenshotLayout.isAttachedToWindow());
        assertEquals(1, Collections.frequency(calls, "failure"));
        // The start scale is 0.9 plus bgPaddingScale. The in-place fade ends 0.3 below it, fully
        // transparent and not moved sideways.
        float scale0 = 0.9f + controller.bgPaddingScale;
        assertEquals(scale0 - 0.3f, controller.screenshotView.getScaleX(), 1e-4f);
        assertEquals(0f, controller.screenshotView.getAlpha(), 1e-4f);
        assertEquals(0f, controller.screenshotView.getTranslationX(), 1e-4f);

        // The flash-in keeps the default interpolator: this fraction gives the value 130/430.
        ValueAnimator flashIn = (ValueAnimator) controller.animatorSet.getChildAnimations().get(0);
        // The default interpolator gives cos((t+1)π)/2 + 0.5, and solving that for 130/430 gives t
        // = 1 − acos(2·130/430 − 1)/π, about 0.371.
        flashIn.setCurrentFraction((float) (1 - Math.acos(2 * 130.0 / 430 - 1) / Math.PI));
        assertEquals(130f / 430, (Float) flashIn.getAnimatedValue(), 1e-4f);
        assertEquals(1f, controller.flashView.getAlpha(), 1e-3f);
        assertEquals(0f, controller.backgroundView.getAlpha(), 1e-4f);
    }

    @Test
    public void allLayerPreviewDropsOutToTheTopLeft() throws Exception {
        showOverlay(true, true);
        awaitSave();

        // A preview with all layers drops out further: the scale ends 0.45 below the start, and
        // the view moves up and to the left.
        assertEquals(0.9f + controller.bgPaddingScale - 0.45f, controller.screenshotView.getScaleX(), 1e-4f);
        assertTrue(controller.screenshotView.getTranslationX() < 0);
        assertTrue(controller.screenshotView.getTranslationY() < 0);
    }

    @Test
    public void requestWhileOverlayIsVisibleIsDropped() throws Exception {
        showOverlay(false, false);
        runUntilAnimationStarts();
        int toasts = ShadowToast.shownToastCount();

        // This second request arrives while the overlay from the first is still visible.
        requestScreenshot(false, false);

        // No toast and no callbacks, so the request is ignored rather than failed.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(calls.isEmpty());
        // Lets the first sequence and its save complete before the test ends.
        awaitSave();
    }
}
