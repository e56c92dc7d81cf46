/*
 * When the drop-out animator ends, hides the overlay's background, its screenshot and, on the
 * legacy path, its saving panel, then sets the screenshot view's layer type back to none. The
 * window itself stays attached, and RemoveViewRunnable removes it.
 */
package com.almero.app.videoscreenshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.almero.app.videoscreenshot.util.Logger;
import com.almero.app.videoscreenshot.feature.DeviceFeatures;

class HideViewsAnimatorListener extends AnimatorListenerAdapter {
  final VideoScreenshotController controller;
  HideViewsAnimatorListener(VideoScreenshotController videoScreenshotController){
      controller = videoScreenshotController;
  }
    @Override
	public void onAnimationEnd(Animator animation) {
        Logger.info("VideoScreenshot", "onAnimationEnd()");

        controller.backgroundView.setVisibility(View.GONE);
        // savingLayout is only looked up on the legacy path, so without this check the view would
        // be null here.
        if(DeviceFeatures.usesLegacyLayer()) {
            controller.savingLayout.setVisibility(View.GONE);
        }
        controller.screenshotView.setVisibility(View.GONE);
        // LAYER_TYPE_NONE drops any hardware or software layer that was set on the view.
        controller.screenshotView.setLayerType(View.LAYER_TYPE_NONE, null);
	}
}
