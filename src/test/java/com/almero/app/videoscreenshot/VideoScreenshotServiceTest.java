/*
 * Checks the service end to end on this host, where capture always fails. One start with a title
 * and position must reach the controller, which reports the failure by toast and by notification
 * 789. The failure path's stop runnable must then stop the service.
 */
package com.almero.app.videoscreenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoScreenshotServiceTest {

    @Test
    public void startReachesTheControllerAndStopsTheService() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, VideoScreenshotService.class)
                .putExtra("screenshot_title", "My Movie")
                .putExtra("screenshot_current_position", 3725000);

        VideoScreenshotService service =
                Robolectric.buildService(VideoScreenshotService.class, intent).create().startCommand(0, 1).get();

        assertEquals(context.getString(R.string.capture_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.app_name),
                VideoScreenshotControllerTest.notificationText(context, 789));
        // Proves the stop runnable ran, since the service calls stopSelf only from it.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
