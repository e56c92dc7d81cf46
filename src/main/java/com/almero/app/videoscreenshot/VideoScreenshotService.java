/*
 * Turns each start request into one screenshot attempt, run by a controller that onCreate makes
 * once, after DeviceFeatures.init. Each start builds its own stop runnable and passes it as both
 * the completion and the failure callback. Whichever path ends the request then stops the service
 * for that startId.
 */
package com.almero.app.videoscreenshot;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.almero.app.videoscreenshot.feature.DeviceFeatures;

/**
 * The module's start: a video player starts this service to take one screenshot. The intent's
 * extras are the request (screenshot_title, screenshot_current_position, screenshot_all_layer),
 * and screenshot_preview picks the preview drop-out.
 */
public class VideoScreenshotService extends Service {

    private VideoScreenshotController controller;

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceFeatures.init(this);
        controller = new VideoScreenshotController(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Runnable stop = new Runnable() {
            @Override
            public void run() {
                // stopSelf(startId) stops the service only if this is still the newest start, so
                // an earlier request that finishes does not end a later one.
                stopSelf(startId);
            }
        };
        controller.takeScreenshot(stop, stop, intent.getExtras(),
                intent.getBooleanExtra("screenshot_all_layer", false),
                intent.getBooleanExtra("screenshot_preview", false));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
