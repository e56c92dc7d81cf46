/*
 * Drop-out update step without movement: as the animated fraction t runs from 0 to 1, the
 * background fades from 0.5 to 0 and the screenshot fades from 1 to 0.
 */
package com.almero.app.videoscreenshot;

import android.animation.ValueAnimator;

class FadeScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final VideoScreenshotController controller;

    FadeScaleUpdateListener(VideoScreenshotController videoScreenshotController) {
      controller = videoScreenshotController;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float t = ((Float) animation.getAnimatedValue()).floatValue();

        float scale0 = 0.9f + controller.bgPaddingScale; // adjust image size
        // The shrink is linear. For example, with bgPaddingScale 0.04 the scale runs from 0.94 at
        // t = 0 to about 0.64 at t = 1.
        float scale = scale0 - (0.29999995f * t);
        controller.backgroundView.setAlpha(0.5f * (1f - t));
        controller.screenshotView.setAlpha(1f - t);

        controller.screenshotView.setScaleX(scale);
        controller.screenshotView.setScaleY(scale);
    }
}
