/*
 * Maps each animation frame's float value x onto the controller's views. Screenshot alpha follows
 * x linearly, and background alpha and screenshot scale follow scaleCurve. Flash alpha follows
 * flashAlphaInterpolator. The owner's views must already be visible and transparent, which
 * FlashAnimatorListener.onAnimationStart arranges.
 */
package com.almero.app.videoscreenshot;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.animation.Interpolator;

import com.almero.app.videoscreenshot.feature.DeviceFeatures;
import com.almero.app.videoscreenshot.util.Logger;

class FlashAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final VideoScreenshotController owner ;

	private final Interpolator scaleCurve ;
	private final Interpolator flashAlphaInterpolator ;

	FlashAnimatorUpdateListener ( VideoScreenshotController owner, Interpolator scaleCurve, Interpolator flashAlphaInterpolator ) {
		this.owner = owner ;
		this.scaleCurve = scaleCurve ;
		this.flashAlphaInterpolator = flashAlphaInterpolator ;
	}

	@SuppressLint("NewApi")
	@Override
	public void onAnimationUpdate ( ValueAnimator animation ) {
		Logger.info ( "VideoScreenshot", "onAnimationUpdate()" ) ;

		// The cast requires a float-valued animator, such as one built with ValueAnimator.ofFloat;
		// any other value type throws ClassCastException here.
		float x = ( Float ) animation.getAnimatedValue() ;
		float alpha = x ;
		// The background reaches at most half opacity, when the curve returns 1.
		float bgAlpha = 0.5f * this.scaleCurve.getInterpolation ( x ) ;
		// Scale shrinks by about 0.1 of the curve value from its starting size. For example, with
		// bgPaddingScale 0.1 and a curve value of 0.5, scale = 1.1 - 0.05 = 1.05.
		float scale = 1f + owner.bgPaddingScale - 0.100000024F * this.scaleCurve.getInterpolation ( x ) ;
		owner.backgroundView.setAlpha ( bgAlpha ) ;

		// The legacy branch updates savingLayout and screenshotView with the same alpha and scale,
		// so the two stay in step.
		if ( DeviceFeatures.usesLegacyLayer() ) {
			owner.savingLayout.setAlpha ( alpha ) ;
			owner.savingLayout.setScaleX ( scale ) ;
			owner.savingLayout.setScaleY ( scale ) ;

			owner.screenshotView.setAlpha ( alpha ) ;
			owner.screenshotView.setScaleX ( scale ) ;
			owner.screenshotView.setScaleY ( scale ) ;
		}
		else {
			owner.screenshotView.setAlpha ( alpha ) ;
			owner.screenshotView.setScaleX ( scale ) ;
			owner.screenshotView.setScaleY ( scale ) ;
		}

		owner.flashView.setAlpha ( this.flashAlphaInterpolator.getInterpolation ( x ) ) ;
	}
}
