/*
 * Scale and image alpha follow the supplied curve, while background alpha and translation stay
 * linear in t. With a curve that reaches 1 early, the image has fully faded before it stops
 * moving.
 */
package com.almero.app.videoscreenshot;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * This update listener updates the screenshot bg alpha and the image
 * scale, alpha and translation.
 */
class TranslateUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final Interpolator interpolator;

    private final PointF translation;
    final VideoScreenshotController controller;

    TranslateUpdateListener(VideoScreenshotController videoScreenshotController, Interpolator curve, PointF endPt) {
        interpolator = curve;

        translation = endPt;
      controller = videoScreenshotController;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float t = ((Float) animation.getAnimatedValue()).floatValue();

        float scale0 = 0.9f + controller.bgPaddingScale; // adjust image size
        // Example with the quadratic ease and bgPaddingScale 0.04: at t = 0.43 the curve gives
        // about 0.75, so scale = 0.94 - 0.3375 ≈ 0.60.
        float scale = scale0 - 0.45f * interpolator.getInterpolation(t);
        controller.backgroundView.setAlpha(0.5f * (1f - t));
        controller.screenshotView.setAlpha(1f - interpolator.getInterpolation(t));
        controller.screenshotView.setScaleX(scale);
        controller.screenshotView.setScaleY(scale);
        // Translation is endPt scaled by the raw t, so the view reaches endPt exactly at t = 1.
        controller.screenshotView.setTranslationX(translation.x * t);
        controller.screenshotView.setTranslationY(translation.y * t);

    }
}
