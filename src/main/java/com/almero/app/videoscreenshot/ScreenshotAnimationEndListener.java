/*
 * When the whole drop-in and drop-out set ends, posts the overlay removal to the controller's
 * Handler at once rather than after the 800 ms delay.
 */
package com.almero.app.videoscreenshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.almero.app.videoscreenshot.util.Logger;

class ScreenshotAnimationEndListener extends AnimatorListenerAdapter {
  final VideoScreenshotController controller;
  ScreenshotAnimationEndListener(VideoScreenshotController videoScreenshotController) {
            controller = videoScreenshotController;
        }

        @Override
		public void onAnimationEnd(Animator animation) {
            Logger.info("VideoScreenshot", "mScreenshotAnimation onAnimationEnd()");
			controller.executeDelayedRemoveView(false);
		}
	}
