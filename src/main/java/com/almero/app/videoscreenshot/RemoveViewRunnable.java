/*
 * Tears the overlay down. It hides the views, removes the window, and releases the click player
 * when isSkipCapture() holds. It then runs failureCallback when isSupportedFeature() holds.
 */
package com.almero.app.videoscreenshot;

import com.almero.app.videoscreenshot.util.Logger;
import com.almero.app.videoscreenshot.feature.DeviceFeatures;

class RemoveViewRunnable implements Runnable {
  final VideoScreenshotController controller;

    RemoveViewRunnable(VideoScreenshotController controller){
        this.controller = controller;
    }

    public void run() {
		controller.setScreenshotVisible(false);
        try {
        	// A removal failure, such as the view not being attached, is only logged, so the
        	// cleanup below still runs.
        	controller.windowManager.removeView(controller.screenshotLayout);

        } catch (Exception e) {
            Logger.error("VideoScreenshot", "e: " + e);
            e.printStackTrace();
        }

        if(DeviceFeatures.isSkipCapture()) {
            controller.destroySoundEffect();
        }
        if(DeviceFeatures.isSupportedFeature()) {
            controller.failureCallback.run();
        }
    }
}
