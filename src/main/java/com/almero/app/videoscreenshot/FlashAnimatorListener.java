/*
 * Runs the setup and teardown around the screenshot flash animation for the shared
 * VideoScreenshotController. At start it makes the owner's background, flash and capture views
 * fully transparent and then visible, and enlarges the capture view to 1 + bgPaddingScale.
 * FlashAnimatorUpdateListener then animates those same fields frame by frame. At the end only the
 * flash view is hidden.
 */
package com.almero.app.videoscreenshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.view.View;

import com.almero.app.videoscreenshot.feature.DeviceFeatures;
import com.almero.app.videoscreenshot.util.Logger;

class FlashAnimatorListener extends AnimatorListenerAdapter {

	final VideoScreenshotController owner ;

	FlashAnimatorListener ( VideoScreenshotController owner ) {
		this.owner = owner ;
	}

	@SuppressLint("NewApi")
	@Override
	public void onAnimationStart ( Animator animator ) {
		Logger.info ( "VideoScreenshot", "onAnimationStart()" ) ;

		// Alpha is zeroed before the view becomes visible, so no frame shows it opaque before the
		// first update callback sets its alpha.
		owner.backgroundView.setAlpha ( 0f ) ;
		owner.backgroundView.setVisibility ( View.VISIBLE ) ;

		// usesLegacyLayer always returns false in DeviceFeatures, so the else branch is the one
		// that runs with the shown settings.
		if ( DeviceFeatures.usesLegacyLayer() ) {
			owner.savingLayout.setAlpha ( 0f ) ;
			owner.savingLayout.setTranslationX ( 0f ) ;
			owner.savingLayout.setTranslationY ( 0f ) ;
			// The start scale is 1 + bgPaddingScale, the value the update listener computes
			// whenever its scale curve returns 0.
			owner.savingLayout.setScaleX ( 1f + owner.bgPaddingScale ) ;
			owner.savingLayout.setScaleY ( 1f + owner.bgPaddingScale ) ;
			owner.savingLayout.setVisibility ( View.VISIBLE ) ;

			// In legacy mode, saving the bitmap begins here when the animation starts. In the
			// other mode, LayerSetupRunnable calls saveScreenshot before the animator set is
			// started.
			owner.executeGetAndSaveScreenBitmap() ;
		} else {
			owner.screenshotView.setAlpha ( 0f ) ;
			owner.screenshotView.setTranslationX ( 0f ) ;
			owner.screenshotView.setTranslationY ( 0f ) ;
			owner.screenshotView.setScaleX ( 1f + owner.bgPaddingScale ) ;
			owner.screenshotView.setScaleY ( 1f + owner.bgPaddingScale ) ;
			owner.screenshotView.setVisibility ( View.VISIBLE ) ;
		}

		owner.flashView.setAlpha ( 0f ) ;
		owner.flashView.setVisibility ( View.VISIBLE ) ;
	}

	@SuppressLint("NewApi")
	@Override
	public void onAnimationEnd ( Animator animator ) {
		Logger.info ( "VideoScreenshot", "onAnimationEnd()" ) ;

		// GONE also removes the flash view from layout, while the background and screenshot views
		// stay visible after the animation.
		owner.flashView.setVisibility ( View.GONE );
	}
}
