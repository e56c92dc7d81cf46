package com.almero.app.videoscreenshot;

import android.view.animation.Interpolator;

/**
 * Quadratic ease-out that reaches 1 at 0.8604651 of the input and then holds.
 */
class QuadraticEaseOutInterpolator implements Interpolator {
    final VideoScreenshotController controller;

    QuadraticEaseOutInterpolator(VideoScreenshotController controller)
    {
        this.controller = controller;
    }

    @Override
	public float getInterpolation(float x)
    {
    	// For example, x = 0.43 gives 1 - 0.5^2 = 0.75. 0.8604651 of the 430 ms animation is 370
    	// ms.
    	return (x < 0.8604651f)
                ? (float)(1 - Math.pow(1 - x / 0.8604651f, 2))
                : 1.0f;
    }
}
