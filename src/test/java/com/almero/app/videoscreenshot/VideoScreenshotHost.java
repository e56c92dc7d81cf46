/*
 * Drives the real service through Robolectric's service lifecycle with one start command, then
 * prints the results. It reports the toasts shown, the active notifications, the files in the
 * Screenshots folder, whether an overlay window is still attached and whether the service stopped
 * itself. awaitSave from the controller test runs between start and report, so any save the
 * request began has finished and posted its UI part.
 */
package com.almero.app.videoscreenshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Not a test: this class plays the Android host's part. It starts VideoScreenshotService the way
 * Android does for a video player's request, built from the system properties screenshot_title,
 * screenshot_current_position, screenshot_all_layer and screenshot_preview (each optional), and
 * prints what a person would see. Run it with mvn test -Dtest=VideoScreenshotHost (README).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenshotHost {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, VideoScreenshotService.class);
        String title = System.getProperty("screenshot_title");
        // Each extra is set only when its property exists, so an unset property leaves the service
        // with the extra's own default.
        if (title != null) {
            intent.putExtra("screenshot_title", title);
        }
        String position = System.getProperty("screenshot_current_position");
        if (position != null) {
            // A non-numeric value makes parseInt throw, which ends the run before the service
            // starts.
            intent.putExtra("screenshot_current_position", Integer.parseInt(position));
        }
        for (String flag : new String[] {"screenshot_all_layer", "screenshot_preview"}) {
            if (System.getProperty(flag) != null) {
                // Boolean.getBoolean reads the named system property and is true only for "true"
                // in any case, so -Dscreenshot_preview=yes sends false.
                intent.putExtra(flag, Boolean.getBoolean(flag));
            }
        }

        // startCommand(0, 1) passes flags 0 and startId 1, the id the service's stop runnable
        // hands to stopSelf.
        VideoScreenshotService service =
                Robolectric.buildService(VideoScreenshotService.class, intent).create().startCommand(0, 1).get();
        VideoScreenshotControllerTest.awaitSave();

        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : shadowOf(nm).getActiveNotifications()) {
            Notification n = sbn.getNotification();
            System.out.println("notification " + sbn.getId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        File dir = VideoScreenshotControllerTest.screenshotsDir();
        // When the folder was never made, or a file has its place, the run reports zero files
        // instead of failing on listFiles.
        File[] files = dir.isDirectory() ? dir.listFiles() : new File[0];
        System.out.println("files written under " + dir + ": " + files.length);
        for (File file : files) {
            System.out.println("file: " + file + " (" + file.length() + " bytes)");
        }
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // A view still held by the shadow window manager means the overlay was not removed.
        System.out.println("overlay window attached: " + !wm.getViews().isEmpty());
        System.out.println("service stopped itself: " + shadowOf(service).isStoppedBySelf());
    }
}
