/*
 * Capture step of the legacy path: captures the frame, shows it in screenshotView, starts the save
 * and hides the saving panel. If capture fails, captureScreenBitmap has already reported it, so
 * the runnable just stops.
 */
package com.almero.app.videoscreenshot;

import android.view.View;

import com.almero.app.videoscreenshot.util.Logger;

class ShowScreenshotRunnable implements Runnable {
  final VideoScreenshotController controller;

    ShowScreenshotRunnable( VideoScreenshotController controller){
        this.controller = controller;
    }

    public void run() {

        if(!controller.captureScreenBitmap(controller.completionCallback, controller.failureCallback)) {
            Logger.error("VideoScreenshot", "return!!");
            return;
        }

        controller.screenshotView.setImageBitmap(controller.screenBitmap);
        controller.screenshotView.setVisibility(View.VISIBLE);

        controller.saveScreenshot(controller.completionCallback);
        controller.savingLayout.setVisibility(View.GONE);
    }
}
